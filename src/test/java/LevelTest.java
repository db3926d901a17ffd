/*
 * Checks level loading. Choosing a level makes it current, gives it a fresh question order that is
 * saved, and keeps it after a reload. The bonus entry is skipped until a level 4 game ends, and a
 * failed load leaves the level as it was.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class LevelTest extends GameTestBase {

	@Test
	public void loadingALevelChangesTheCurrentLevelAndItsOrder() throws Exception {
		byte[] order = Game.order;
		Game.currentLevel = 1;
		openMenuItem(3);
		waitFor(() -> Screen.current instanceof LevelMenu);
		assertEquals(1, ((LevelMenu) Screen.current).selected);
		press(-5);
		// A finished load ends in an info dialog that returns to the main menu.
		waitFor(() -> Screen.current instanceof Menu && Screen.current.next == Game.menuScreen);
		assertEquals(Game.getString(59), ((Menu) Screen.current).items[0]);
		assertEquals(2, Game.currentLevel);
		assertEquals(Game.levelNames.length, Game.order.length);
		// A new order array replaces the old one, and the same bytes are stored in the "order"
		// record.
		assertNotSame(order, Game.order);
		assertArrayEquals(Game.order, ScoreSubmitter.loadRecord("order"));
		Game.currentLevel = 0;
		StartupScreen.loadSettings();
		assertEquals(2, Game.currentLevel);
	}

	@Test
	public void theLockedBonusIsSkippedUntilALevel4GameEnds() throws Exception {
		Game.bonusUnlocked = 0;
		Game.currentLevel = 4;
		openMenuItem(3);
		waitFor(() -> Screen.current instanceof LevelMenu);
		assertEquals(0, ((LevelMenu) Screen.current).selected);

		// Ending a one-player game on level 4 unlocks the bonus and saves it, so the level menu
		// can then select it.
		finishOnePlayerGame(0);
		Game.bonusUnlocked = 0;
		StartupScreen.loadSettings();
		assertEquals(1, Game.bonusUnlocked);
		openMenuItem(3);
		waitFor(() -> Screen.current instanceof LevelMenu);
		assertEquals(4, ((LevelMenu) Screen.current).selected);
	}

	@Test
	public void anUnreadableLevelShowsTheFailure() throws Exception {
		int level = Game.currentLevel;
		// Data set 6 cannot be read, so the direct load throws, and the screen sets dataIndex to
		// -1 without changing the level.
		assertThrows(Exception.class, () -> DownloadScreen.loadDataSync(6));
		DownloadScreen loader = new DownloadScreen(6);
		loader.open();
		waitFor(() -> loader.dataIndex == -1);
		assertEquals(level, Game.currentLevel);
	}
}
