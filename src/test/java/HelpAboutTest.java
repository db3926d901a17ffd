/*
 * Checks the help and about items of the main menu. Help's sample question shows points for a
 * right answer but adds nothing to the score; about scrolls on its own, and Back returns to the
 * menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HelpAboutTest extends GameTestBase {

	@Test
	public void helpPlaysASampleQuestionThatScoresNothing() throws Exception {
		openMenuItem(6);
		waitFor(() -> Screen.current instanceof HelpScreen);
		assertEquals(Game.getString(37), ((Menu) Screen.current).title);
		assertEquals(2, Game.helpMode);
		assertTrue(play(0) > 0);
		waitFor(() -> Screen.current == Game.menuScreen);
		assertEquals(0, Game.scores[0]);
	}

	@Test
	public void aboutScrollsItsTextAndBackReturns() throws Exception {
		openMenuItem(7);
		waitFor(() -> Screen.current instanceof ScrollScreen);
		ScrollScreen about = (ScrollScreen) Screen.current;
		waitFor(() -> about.scrollIndex == 2);
		press(-7);
		waitFor(() -> Screen.current == Game.menuScreen);
	}
}
