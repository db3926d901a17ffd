/*
 * Checks two-player games: each turn is announced with the player's name, player 1 replays the
 * same question, the scores stay in separate slots, and the result names the winner or a draw.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class TwoPlayerTest extends GameTestBase {

	static String announced() throws InterruptedException {
		waitFor(() -> Screen.current instanceof TransitionMenu);
		Menu menu = (Menu) Screen.current;
		// The name is the last, blinking line of the announcement.
		return menu.items[menu.items.length - 1];
	}

	@Test
	public void turnsAlternateAndTheScoresStayApart() throws Exception {
		openMenuItem(2);
		assertEquals(Game.getPlayerName(0), announced());
		press(-6);
		int points = play(0);
		waitFor(() -> Game.currentIndex == 1);
		HelpScreen question = Game.question;
		assertEquals(Game.getPlayerName(1), announced());
		press(-6);
		waitFor(() -> Screen.current instanceof HelpScreen);
		assertSame(question, Screen.current);
		assertEquals(1, Game.helpMode);
		play(1);
		waitFor(() -> Game.stage == 2);
		assertEquals(Game.getPlayerName(0), announced());
		// Player 0 has their points and one right answer; player 1's wrong answer leaves both of
		// their slots at 0.
		assertArrayEquals(new int[] { points, 1, 0, 0 }, Game.scores);
	}

	@Test
	public void theResultNamesTheWinnerOrADraw() throws Exception {
		// Each row is player 0's points and right count, then player 1's. In the first, 500 beats
		// 300, so player 1 is named the winner with string 52; in the second, 400 each gives the
		// draw, string 51.
		int[][] scores = { { 300, 1, 500, 2 }, { 400, 1, 400, 1 } };
		String[] first = { Game.getPlayerName(1) + Game.getString(52), Game.getString(51) };
		for (int i = 0; i < 2; i++) {
			Game.playerCount = 2;
			Game.stage = 9;
			Game.currentIndex = 1;
			Game.scores = scores[i];
			Game.finishTurn();
			assertEquals(first[i], ((Menu) Screen.current).items[0]);
			press(-6);
			waitFor(() -> Screen.current == Game.menuScreen);
		}
	}
}
