/*
 * Plays a one-player game through the real screens: a full nine-stage round with right, wrong and
 * timed-out answers, and a game saved from the menu that is resumed after its settings are read
 * back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RoundTest extends GameTestBase {

	@Test
	public void aFullRoundScoresRightWrongAndTimedOutAnswers() throws Exception {
		openMenuItem(0);
		int total = 0;
		for (int stage = 1; stage <= 9; stage++) {
			int before = Game.scores[0];
			// right, wrong and timed out in turn
			int points = play(stage % 3 == 1 ? 0 : stage % 3 == 2 ? 1 : -1);
			int now = stage;
			// The stage changes only after the turn is finished, so the score is checked after
			// that.
			waitFor(() -> Game.stage != now);
			assertEquals(before + points, Game.scores[0]);
			assertEquals(stage % 3 == 1, points > 0);
			total += points;
		}
		// Stages 1, 4 and 7 were answered right, so the count of right answers is 3.
		assertEquals(3, Game.scores[1]);
		waitFor(() -> Screen.current instanceof TransitionMenu);
		assertEquals(total, Game.score);
		press(-6);
		// After OK on the final score, the submit choice puts soft key 4 first, which onKey turns
		// into a score submission.
		assertEquals(4, Screen.current.softKeys[0]);
		press(-7);
		waitFor(() -> Screen.current == Game.menuScreen);
	}

	@Test
	public void menuSavesTheGameAndContinueResumesItAfterAReload() throws Exception {
		openMenuItem(0);
		int points = play(0);
		waitFor(() -> Game.stage == 2 && Screen.current instanceof HelpScreen);
		press(-7);
		waitFor(() -> Screen.current == Game.menuScreen);

		// a restart reads the saved settings into fresh state
		Game.savedLevel = -1;
		Game.scores = new int[4];
		StartupScreen.loadSettings();
		Game.restoreGame();
		openMenuItem(1);
		waitFor(() -> Screen.current instanceof HelpScreen);
		// The question's title is string 63 followed by the stage number, so this shows stage 2
		// was resumed.
		assertEquals(Game.getString(63) + 2, ((Menu) Screen.current).title);
		assertEquals(points, Game.scores[0]);

		// a new game clears the saved one
		openMenuItem(0);
		StartupScreen.loadSettings();
		assertEquals(-1, Game.savedLevel);
		assertTrue(points > 0);
	}
}
