/*
 * Runs the score server from stubs/ScoreServer.java in a separate JVM on port 8093 and submits
 * scores to it through ProgressScreen. The tests run in name order, because the second one stops
 * the server that the first one needs.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.Socket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Posts scores to the stand-in of stubs/, started on the port that quiz.jad names.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OnlineTest extends GameTestBase {

	static Process server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ScoreServer.java", "8093").inheritIO().start();
		// The server is polled up to 100 times, 200 ms apart, about 20 s in all, until it accepts
		// a connection.
		for (int i = 0;; i++) {
			try {
				new Socket("127.0.0.1", 8093).close();
				return;
			} catch (Exception e) {
				assertTrue(i < 100);
				Thread.sleep(200);
			}
		}
	}

	@AfterClass
	public static void stopServer() {
		server.destroy();
	}

	static String[] submit(long playerId, String name, int score) throws InterruptedException {
		Screen before = Screen.current;
		ScoreSubmitter.playerId = playerId;
		HighScores.playerName = name;
		Game.score = score;
		new ProgressScreen().open();
		waitFor(() -> Screen.current != before && Screen.current instanceof Menu);
		return ((Menu) Screen.current).items;
	}

	@Test
	public void submissionsComeBackWithTheTableAndTheSenderRank() throws Exception {
		// Yes on the choice after a one-player game
		finishOnePlayerGame(3000);
		// The first OK leaves the final-score announcement; the second answers Yes on the submit
		// choice.
		press(-6);
		press(-6);
		waitFor(() -> Screen.current instanceof Menu && Game.getString(57).equals(((Menu) Screen.current).title));
		assertArrayEquals(new String[] { "1. Player: 3000" }, ((Menu) Screen.current).items);
		long first = ScoreSubmitter.playerId;
		assertTrue(first > 0);

		// Player id 0 gets a new row. Sending again with the first player's id replaces that row,
		// so "Player" becomes "Al".
		assertArrayEquals(new String[] { "1. Bea: 4000", "2. Player: 3000" }, submit(0, "Bea", 4000));
		// the same player id updates its row
		assertArrayEquals(new String[] { "1. Al: 5000", "2. Bea: 4000" }, submit(first, "Al", 5000));
		press(-6);
		waitFor(() -> Screen.current == Game.menuScreen);
	}

	@Test
	public void unreachableServerGivesStatus1AndItsMessage() throws Exception {
		server.destroy();
		// Waiting for the process to end makes sure the port is closed before the submission.
		server.waitFor();
		String[] shown = submit(ScoreSubmitter.playerId, "Al", 100);
		assertTrue(ScoreSubmitter.serverMessage.length() > 0);
		assertEquals(Game.wrapText(ScoreSubmitter.serverMessage, 1, 228)[0], shown[0]);
	}
}
