/*
 * Checks the state right after boot: the name entry came first, the default name was taken, level
 * 1 and its data are loaded, and the table has five rows. It also checks that the main menu moves
 * and wraps with both arrow and keypad keys.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends GameTestBase {

	@Test
	public void startReachesTheMainMenuWithTheDataLoaded() {
		assertTrue(firstScreen instanceof TextEntryScreen);
		assertSame(Game.menuScreen, firstScreen.next);
		assertEquals(Game.getString(46), HighScores.playerName);
		assertEquals(1, Game.currentLevel);
		assertTrue(Game.levelNames.length >= 9);
		assertEquals(Game.levelNames.length, Game.levelData.length);
		assertEquals(Game.levelNames.length, Game.order.length);
		assertEquals(5, HighScores.scores.length);
	}

	@Test
	public void theMenuMovesAndWraps() throws Exception {
		ItemMenu menu = (ItemMenu) Game.menuScreen;
		press(0);
		while (menu.selected != 0)
			menu.dispatchKey(-1);
		// Up from the first item wraps round to the last one.
		menu.dispatchKey(-1);
		assertEquals(menu.items.length - 1, menu.selected);
		menu.dispatchKey(-2);
		assertEquals(0, menu.selected);
		menu.dispatchKey('8');
		assertEquals(1, menu.selected);
		menu.dispatchKey('2');
		assertEquals(0, menu.selected);
	}
}
