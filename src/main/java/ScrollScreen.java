/**
 * The about text, scrolling up a line at a time and starting over.
 */
public class ScrollScreen extends Menu {

	public ScrollScreen() {
		super(35, 36, 9);
		setSoftKey(8);
	}

	public void update() {
		Screen.delay(600);
		scrollIndex = (scrollIndex + 1) % items.length;
		markDirty();
	}
}
