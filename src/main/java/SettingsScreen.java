/**
 * The overlay while a chosen answer is shown and counted: it draws and updates the answer list
 * under it, and its OK reaches that list.
 */
public class SettingsScreen extends Screen {

	public SettingsScreen() {
		super(9);
		setSoftKey(3);
	}

	public void drawContent() {
		next.drawContent();
	}

	public void update() {
		next.update();
	}
}
