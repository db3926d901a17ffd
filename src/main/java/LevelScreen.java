/**
 * A message with OK; OK hands key down the chain in place of its own code.
 */
public class LevelScreen extends Menu {

	public int key;

	public LevelScreen(String text, int key) {
		super(null, text, 9);
		this.key = key;
		setSoftKey(3);
	}

	public void handleKey(int keyCode) {
		super.handleKey(keyCode == 3 ? key : keyCode);
	}
}
