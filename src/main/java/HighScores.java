/**
 * The player's name and the five best one-player scores, best first.
 */
public class HighScores {

	public static String playerName;
	public static String[] names;
	public static int[] scores;

	public static void initDefaults() {
		names = Game.splitLines(Game.getString(47));
		scores = new int[names.length];
		for (int i = 0; i < scores.length; i++)
			scores[i] = (scores.length - i) * 2000;
	}
}
