/*
 * Checks that the exit soft key shows the goodbye text and ends the MIDlet, and that destroyApp
 * saved a setting changed just before exit.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest extends GameTestBase {

	@Test
	public void exitSaysGoodbyeSavesTheSettingsAndEndsTheApp() throws Exception {
		Game.soundEnabled = 0;
		press(-7);
		assertEquals(Game.splitLines(Game.getString(39))[0], ((Menu) Screen.current).items[0]);
		waitFor(() -> MIDletBridge.getCurrentMIDlet() != Game.midlet);
		Game.soundEnabled = 1;
		StartupScreen.loadSettings();
		assertEquals(0, Game.soundEnabled);
	}
}
