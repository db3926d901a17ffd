import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;

/**
 * Boots the real Game in the emulator's headless mode (empty memory RMS), once for each test
 * class, and drives it with key codes as the canvas would hand them on.
 */
public abstract class GameTestBase {

	static Screen firstScreen;

	@BeforeClass
	public static void boot() throws Exception {
		org.microemu.app.Headless.main(new String[] { "--propertiesjad", "quiz.jad", "--appclassloader", "system", "Game" });
		waitFor(() -> Screen.current instanceof TextEntryScreen);
		firstScreen = Screen.current;
		press(-6); // OK takes the offered name
		waitFor(() -> Screen.current == Game.menuScreen);
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Waits out the input block that follows every switch of screen, then presses key. */
	static void press(int key) throws InterruptedException {
		Thread.sleep(350);
		Screen.current.dispatchKey(key);
	}

	/** Moves the main menu's selection down to item index and selects it. */
	static void openMenuItem(int index) throws InterruptedException {
		Game.showMenu();
		ItemMenu menu = (ItemMenu) Game.menuScreen;
		press(0);
		while (menu.selected != index)
			menu.dispatchKey(-2);
		menu.dispatchKey(-5);
	}

	/**
	 * Plays the question on screen: pick 0 the right answer, 1 a wrong one, -1 lets the time run
	 * out; then OK. Returns the points that the answer earns.
	 */
	static int play(int pick) throws InterruptedException {
		waitFor(() -> Screen.current instanceof HelpScreen);
		ListScreen list = ((HelpScreen) Screen.current).textBox;
		press(-6);
		waitFor(() -> Screen.current == list && list.startTime > 0);
		if (pick < 0)
			list.startTime -= 15000;
		else
			press('1' + (list.rightIndex + pick) % list.items.length);
		int points = list.isRightSelected() ? list.remaining : 0;
		waitFor(() -> Screen.current instanceof SettingsScreen);
		press(-6);
		return points;
	}

	/** Ends a one-player game with these points, as the last turn of stage 9 does. */
	static void finishOnePlayerGame(int points) {
		Game.playerCount = 1;
		Game.helpMode = 0;
		Game.stage = 9;
		Game.currentIndex = 0;
		Game.scores = new int[] { points, 0, 0, 0 };
		Game.finishTurn();
	}
}
