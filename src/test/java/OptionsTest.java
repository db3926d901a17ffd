/*
 * Checks that options and the high-score table are saved and loaded, that a short settings record
 * falls back to the defaults, and how the multi-tap name entry adds, cycles and deletes letters
 * and where it stops.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.DataInputStream;

import org.junit.Test;

public class OptionsTest extends GameTestBase {

	@Test
	public void theSoundToggleIsSavedAndLoaded() throws Exception {
		int sound = Game.soundEnabled;
		openMenuItem(4);
		waitFor(() -> Screen.current instanceof ItemMenu && ((ItemMenu) Screen.current).itemIds == Game.menuLists[1]);
		press(-5);
		Game.soundEnabled = sound;
		StartupScreen.loadSettings();
		assertEquals(1 - sound, Game.soundEnabled);
	}

	@Test
	public void aTruncatedSettingsRecordStartsWithTheDefaults() throws Exception {
		// A 4-byte settings record is too short, so startup uses the defaults: no saved game and
		// level 1.
		ScoreSubmitter.saveRecord(new byte[] { 3, 0, 0, 0 }, "set");
		Game.currentLevel = 0;
		new StartupScreen().open();
		waitFor(() -> Screen.current == Game.menuScreen);
		assertEquals(-1, Game.savedLevel);
		assertEquals(1, Game.currentLevel);
	}

	@Test
	public void multiTapBuildsCyclesDeletesAndStopsAtEight() throws Exception {
		Screen.openNameEntry();
		TextEntryScreen entry = (TextEntryScreen) Screen.current;
		press(0);
		while (TextEntryScreen.text.length() > 0)
			entry.dispatchKey('0');
		entry.dispatchKey(-6);
		assertSame(entry, Screen.current); // an empty name is refused
		// Four presses of '2' cycle through A, B and C to the digit itself.
		for (int i = 0; i < 4; i++)
			entry.dispatchKey('2');
		assertEquals("2", TextEntryScreen.text);
		entry.dispatchKey('3');
		entry.dispatchKey('0');
		entry.dispatchKey('3'); // after a deletion, the same key adds a new letter
		assertEquals("2D", TextEntryScreen.text);
		// Each new key adds its first letter, until the name has eight letters.
		for (char key = '4'; key <= '9'; key++)
			entry.dispatchKey(key);
		assertEquals("2DGJMPTW", TextEntryScreen.text);
		// At eight letters, '9' cycles the last letter from W to X instead of adding a ninth.
		entry.dispatchKey('9');
		assertEquals("2DGJMPTX", TextEntryScreen.text);
		entry.dispatchKey(-6);
		assertEquals("2DGJMPTX", HighScores.playerName);
		DataInputStream saved = StartupScreen.openRecordStream("high");
		assertEquals("2DGJMPTX", saved.readUTF());
	}

	@Test
	public void theTableKeepsFiveRowsInOrderWhenAScoreEnters() throws Exception {
		finishOnePlayerGame(5000);
		// The default table is 10000 down to 2000 in steps of 2000; 5000 goes in at index 3, and
		// 2000 drops out.
		assertArrayEquals(new int[] { 10000, 8000, 6000, 5000, 4000 }, HighScores.scores);
		openMenuItem(5);
		waitFor(() -> Screen.current.next == Game.menuScreen);
		assertEquals(Game.getPlayerName(0) + Game.getString(50) + 5000, ((Menu) Screen.current).items[3]);
	}
}
