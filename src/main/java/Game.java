/*
 * The MIDlet that sets up the canvas, runs the frame loop and holds the game's shared static
 * state: the string table, images, sounds, level data, the shuffled question order and the scores.
 * startApp builds a canvas that sends painting and key presses to Screen.current, then a thread
 * runs run, which steps the slide, updates the current screen and repaints when Screen.dirty is
 * set. Keys that no screen consumes reach onKey, which starts games, menus and dialogs. A round
 * goes newGame, nextStage, askQuestion, then finishTurn after each answer; currentIndex alternates
 * the players, and the game ends after stage 9. Settings, the question order and high scores are
 * written through StartupScreen.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: owns the canvas and the frame loop, the game's data and the rules of a round. Every
 * key that no screen keeps ends in onKey.
 */
public class Game extends MIDlet implements Runnable {

	public static Game midlet;
	public static Canvas canvas;
	public static boolean exiting;
	public static String serverUrl;

	public void startApp() {
		// startApp can be called again after a pause; this guard stops a second canvas and a
		// second loop thread from being made.
		if (midlet != null)
			return;
		midlet = this;
		serverUrl = getAppProperty("Score-URL");
		// Painting and keys go to whichever Screen is current, so changing screens only needs
		// Screen.current to change.
		canvas = new Canvas() {
			protected void paint(Graphics g) {
				Screen.current.paintScreen(g);
			}

			protected void keyPressed(int key) {
				Screen.current.dispatchKey(key);
			}
		};
		canvas.setFullScreenMode(true);
		Screen.loadFonts();
		new StartupScreen().open();
		Display.getDisplay(this).setCurrent(canvas);
		// The loop thread starts last, once a current screen exists, because run calls
		// Screen.current.update at once.
		new Thread(this).start();
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
		// Settings are written before exiting is set. The loop then ends once any slide has
		// finished, and the last screen stays for 1.5 s before notifyDestroyed.
		StartupScreen.saveSettings();
		exiting = true;
	}

	/**
	 * One frame a pass: a step of the slide (which keeps the update from sleeping), the screen's
	 * update, and a repaint when something changed. After destroyApp the goodbye screen stays a
	 * moment, then the MIDlet ends.
	 */
	public void run() {
		// After exiting is set, the loop keeps going while a slide is still running, so the slide
		// can finish.
		while (!exiting || Screen.transition > 0) {
			if (Screen.transition > 0) {
				// The slide shrinks by 20 a frame and is clamped at 0; for example, from 240 it
				// takes 12 frames.
				Screen.transition = Math.max(0, Screen.transition - 20);
				Screen.dirty = true;
			}
			Screen.current.update();
			if (Screen.dirty) {
				Screen.dirty = false;
				canvas.repaint();
				canvas.serviceRepaints();
				// Only a frame that was repainted sleeps here; a pass with nothing to draw loops
				// straight on.
				Screen.delay(20);
			}
		}
		Screen.delay(1500);
		notifyDestroyed();
	}

	public static void refresh() {
		canvas.repaint();
	}

	public static String[] strings;
	public static Image[] images = new Image[23];
	public static Player[] sounds = new Player[23];
	public static Random random = new Random();

	public static DataInputStream openResource(int n) {
		// Resource n is the file "/n.dat" at the root of the jar.
		return new DataInputStream(Game.class.getResourceAsStream("/" + n + ".dat"));
	}

	/**
	 * Line id of the UTF-8 string table; a written \n in a line is a line break.
	 */
	public static String getString(int id) {
		// The table is read once and cached. If reading fails, nothing is cached and "" is
		// returned, so the next call tries again.
		if (strings == null) {
			try {
				InputStream in = Game.class.getResourceAsStream("/strings.txt");
				byte[] buf = new byte[1024];
				int n;
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				while ((n = in.read(buf)) > 0)
					bos.write(buf, 0, n);
				in.close();
				String[] lines = splitLines(new String(bos.toByteArray(), "UTF-8"));
				for (int i = 0; i < lines.length; i++) {
					int k;
					// The loop replaces every written backslash-n in a line with a real line
					// break, not just the first one.
					while ((k = lines[i].indexOf("\\n")) >= 0)
						lines[i] = lines[i].substring(0, k) + '\n' + lines[i].substring(k + 2);
				}
				strings = lines;
			} catch (Exception e) {
				return "";
			}
		}
		// Ids count lines from 0; an id past the end of the table throws.
		return strings[id];
	}

	public static String[] splitLines(String text) {
		Vector v = new Vector();
		int start = 0, end;
		// Lines are split on '\n' alone, so a '\r' before it stays in the line. Text that ends in
		// '\n' gives a trailing empty line, and "" gives one empty line.
		while ((end = text.indexOf('\n', start)) >= 0) {
			v.addElement(text.substring(start, end));
			start = end + 1;
		}
		v.addElement(text.substring(start));
		String[] lines = new String[v.size()];
		v.copyInto(lines);
		return lines;
	}

	/**
	 * Splits at every line break and wraps each line at the last space that keeps it within
	 * width; a word wider than width is cut.
	 */
	public static String[] wrapText(String text, int font, int width) {
		String[] parts = splitLines(text);
		Vector v = new Vector();
		for (int p = 0; p < parts.length; p++) {
			String line = parts[p];
			while (Screen.stringWidth(font, line) > width) {
				// The cut starts one character short and moves left until the prefix fits, but it
				// stops at 1, so each pass takes at least one character off and the loop ends.
				int cut = line.length() - 1;
				while (cut > 1 && Screen.stringWidth(font, line.substring(0, cut)) > width)
					cut--;
				// The break moves back to the last space at or before the cut. For example, "hello
				// world" cut at 8 breaks at the space at 5, giving "hello" and then "world" after
				// the trim. A space at index 0 is ignored, so a line is never cut to empty.
				int space = line.lastIndexOf(' ', cut);
				if (space > 0)
					cut = space;
				v.addElement(line.substring(0, cut));
				line = line.substring(cut).trim();
			}
			v.addElement(line);
		}
		String[] lines = new String[v.size()];
		v.copyInto(lines);
		return lines;
	}

	public static String formatNumber(int n) {
		return String.valueOf(n);
	}

	public static int randomIndex(int n) {
		return random.nextInt(n);
	}

	public static String getPlayerName(int player) {
		// Player 1 is always the fixed second-player name; player 0 is the saved name, or the
		// default name if none has been saved.
		if (player == 1)
			return getString(45);
		return HighScores.playerName == null ? getString(46) : HighScores.playerName;
	}

	public static Image getImage(int i) {
		if (images[i] == null) {
			try {
				images[i] = Image.createImage("/" + i + ".png");
			} catch (Exception e) {
				// A missing image becomes a 1×1 blank image. This fills the slot, so callers get
				// an image and the load is not tried again.
				images[i] = Image.createImage(1, 1);
			}
		}
		return images[i];
	}

	public static void loadImages() {
		for (int i = 0; i < images.length; i++)
			getImage(i);
	}

	public static void drawSprite(Graphics g, int i, int x, int y) {
		g.drawImage(getImage(i), x, y, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Tiles image i over the rectangle, clipped to it; the caller resets the clip.
	 */
	public static void drawSpan(Graphics g, int i, int x1, int y1, int x2, int y2) {
		Image img = getImage(i);
		g.setClip(x1, y1, x2 - x1, y2 - y1);
		// Tiles start at x1,y1 and step by the image's size, and the clip trims the last row and
		// column. For example, a 10 px wide image covers 240 px in 24 tiles.
		for (int y = y1; y < y2; y += img.getHeight())
			for (int x = x1; x < x2; x += img.getWidth())
				g.drawImage(img, x, y, Graphics.TOP | Graphics.LEFT);
	}

	public static int soundEnabled = 1, vibrationEnabled = 1;

	public static void loadSounds() {
		// Only these four sound ids are loaded. A sound that fails to load leaves its slot null,
		// and playing a null slot is caught by the try in playSound.
		int[] ids = { 18, 20, 21, 22 };
		for (int i = 0; i < ids.length; i++) {
			try {
				sounds[ids[i]] = Manager.createPlayer(Game.class.getResourceAsStream("/" + ids[i] + ".wav"), "audio/x-wav");
				sounds[ids[i]].prefetch();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Sound 18 (time is up) and 21 (wrong answer) also vibrate.
	 */
	public static void playSound(int id) {
		// Vibration depends only on vibrationEnabled, not on soundEnabled.
		if (vibrationEnabled != 0 && (id == 18 || id == 21))
			Display.getDisplay(midlet).vibrate(300);
		try {
			if (soundEnabled != 0)
				sounds[id].start();
		} catch (Exception e) {
		}
	}

	/**
	 * These are the item ids of the main, options and level menus; each number is also an onKey
	 * case.
	 */
	public static int[][] menuLists = { { 11, 12, 13, 14, 15, 16, 17, 18 }, { 20, 21, 22 }, { 40, 41, 42, 43, 44 } };
	public static Menu menuScreen;

	public static int getDirection(int key) {
		// Key codes -1 and -2 and the keypad keys '2' and '8' all map to up (-1) or down (-2); any
		// other key gives 0.
		if (key == -1 || key == '2')
			return -1;
		if (key == -2 || key == '8')
			return -2;
		return 0;
	}

	public static void createMenus() {
		menuScreen = Screen.createItemMenu(32, 0);
	}

	public static void showMenu() {
		Screen.clearNext(menuScreen);
		// When no name has been set yet, the name entry opens after the menu.
		if (HighScores.playerName == null)
			Screen.openNameEntry();
	}

	/**
	 * A dialog whose OK or Back returns to the main menu.
	 */
	public static void showDialog(Screen dialog) {
		// next must be set before the screen changes, so that leaving the dialog lands on the main
		// menu.
		dialog.next = menuScreen;
		Screen.changeScreen(dialog);
	}

	public static void onKey(int key) {
		switch (key) {
		case 3:
			// On OK from the name entry, the typed name is stored and the high-score record is
			// written before the screen is left.
			if (Screen.current instanceof TextEntryScreen) {
				HighScores.playerName = TextEntryScreen.text;
				StartupScreen.saveHighScores();
			}
			Screen.changeScreen(null);
			break;
		case 4:
			new ProgressScreen().open();
			break;
		case 8:
			Screen.changeScreen(null);
			break;
		case 9:
			// Leaving for the menu mid-game keeps the stage and score, but only in a one-player
			// game that is not help; a two-player game is not kept.
			if (playerCount == 1 && helpMode != 2) {
				savedLevel = stage;
				savedScore = scores[0];
				StartupScreen.saveSettings();
			}
			showMenu();
			break;
		case 10:
			Screen.exitGame();
			break;
		case 52:
			showMenu();
			break;
		case 11:
		case 13:
			newGame(key == 11 ? 1 : 2);
			break;
		case 12:
			// savedLevel is -1 after a new game and after a finished one, so Continue does nothing
			// then.
			if (savedLevel > 0) {
				restoreGame();
				askQuestion();
			}
			break;
		case 14:
			new LevelMenu().open();
			break;
		case 15:
			Screen.createItemMenu(33, 1).open();
			break;
		case 16:
			// The table is built with one "name, separator, score" line per row.
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < HighScores.names.length; i++)
				sb.append(HighScores.names[i]).append(getString(50)).append(HighScores.scores[i]).append('\n');
			Screen.createNamedInfo(getString(34), sb.toString().trim()).open();
			break;
		case 17:
			// Help plays a sample question in mode 2, which addTime and finishTurn treat as
			// scoring nothing.
			timeUnit = 1;
			scores = new int[4];
			currentIndex = 0;
			showQuestion(getString(38), 2);
			question.title = question.textBox.title = getString(37);
			break;
		case 18:
			Screen.createAbout().open();
			break;
		case 20:
		case 21:
			// Each toggle flips between 1 and 0.
			if (key == 20)
				soundEnabled = 1 - soundEnabled;
			else
				vibrationEnabled = 1 - vibrationEnabled;
			Screen.current.markDirty();
			StartupScreen.saveSettings();
			break;
		case 22:
			Screen.openNameEntry();
			break;
		default:
			// Level items 40 to 44 load data sets 1 to 5.
			if (key >= 40 && key <= 44) {
				Screen loader = new DownloadScreen(key - 39);
				loader.setSoftKey(8);
				loader.open();
			}
		}
	}

	public static int currentLevel, savedLevel, launchCount, bonusUnlocked;
	public static long savedScore;
	public static byte[] levelData, order;
	public static String[] levelNames;

	public static void restoreGame() {
		// A saved game is always restored as a one-player game, at the saved stage with the saved
		// score.
		playerCount = 1;
		currentIndex = 0;
		stage = savedLevel;
		scores = new int[4];
		scores[0] = (int) savedScore;
	}

	/**
	 * A fresh shuffle of the level's questions, saved with the settings.
	 */
	public static void createOrder() {
		order = new byte[levelNames.length];
		// This is an inside-out shuffle: each i goes into a random slot j from 0 to i, and the
		// value that was at j moves to i. For n = 2, with j = 0 at i = 1, the order becomes {1,
		// 0}. The result is a permutation of 0 to n-1.
		for (int i = 0; i < order.length; i++) {
			int j = randomIndex(i + 1);
			order[i] = order[j];
			order[j] = (byte) i;
		}
		StartupScreen.saveOrder();
		StartupScreen.saveSettings();
	}

	public static int stage, currentIndex, helpMode, timeUnit, score, playerCount = 1;
	/**
	 * Each player has two slots: 2p holds their points and 2p+1 their count of right answers.
	 */
	public static int[] scores = new int[4];
	public static HelpScreen question;

	public static void newGame(int players) {
		playerCount = players;
		stage = 1;
		currentIndex = 0;
		scores = new int[4];
		// Starting a new game drops any saved one.
		savedLevel = -1;
		createOrder();
		nextStage();
	}

	public static void nextStage() {
		if (playerCount == 2)
			announce(getString(64) + '\n' + getPlayerName(0));
		else
			askQuestion();
	}

	public static void askQuestion() {
		// Stages count from 1, so stage k uses question order[k-1], and levelData gives that
		// question's time unit.
		int q = order[stage - 1];
		timeUnit = levelData[q];
		showQuestion(levelNames[q], 0);
	}

	public static void showQuestion(String text, int mode) {
		helpMode = mode;
		question = new HelpScreen(text);
		question.reset();
		Screen.clearNext(question);
	}

	/**
	 * A TransitionMenu whose last line, the one that blinks, ends the text.
	 */
	public static void announce(String text) {
		TransitionMenu menu = new TransitionMenu(64, 0);
		menu.items = wrapText(text, 2, 232);
		menu.focusIndex = menu.items.length - 1;
		Screen.clearNext(menu);
	}

	public static void addTime(int n) {
		// Points go only to the current player's even slot, and only outside help mode.
		if (helpMode != 2)
			scores[currentIndex * 2] += n;
	}

	public static int countRanks() {
		return scores[currentIndex * 2 + 1];
	}

	/**
	 * The second player answers the same question; after the last stage one player gets the high
	 * score table and the end, two players their result.
	 */
	public static void finishTurn() {
		// Help mode returns straight to the menu without moving on a stage.
		if (helpMode == 2) {
			showMenu();
			return;
		}
		// In a two-player game, player 1 takes the same stage after player 0; the stage only rises
		// after player 1's turn.
		if (playerCount == 2 && currentIndex == 0) {
			currentIndex = 1;
			announce(getString(64) + '\n' + getPlayerName(1));
			return;
		}
		currentIndex = 0;
		// Stages run from 1 to 9. The tenth increment leaves stage at 10, which confirmTransition
		// reads as the end of the game.
		if (++stage <= 9) {
			nextStage();
			return;
		}
		if (playerCount == 2) {
			Screen.clearNext(Screen.createResultScreen());
			return;
		}
		score = scores[0];
		savedLevel = -1;
		// Finishing a one-player game on level 4 unlocks the bonus level.
		if (currentLevel == 4)
			bonusUnlocked = 1;
		StartupScreen.saveSettings();
		// The score goes in above the first row it strictly beats, lower rows move down one and
		// the last row drops off. For example, 5000 into 10000, 8000, 6000, 4000, 2000 lands at
		// index 3. A tie goes below the existing row.
		for (int i = 0; i < HighScores.scores.length; i++) {
			if (score > HighScores.scores[i]) {
				for (int j = HighScores.scores.length - 1; j > i; j--) {
					HighScores.names[j] = HighScores.names[j - 1];
					HighScores.scores[j] = HighScores.scores[j - 1];
				}
				HighScores.names[i] = getPlayerName(0);
				HighScores.scores[i] = score;
				StartupScreen.saveHighScores();
				break;
			}
		}
		announce(getString(48) + '\n' + score);
	}

	public static int demoImage, demoX, speed, doneX, transitionStep;

	public static void setupLevelDemo() {
		demoImage = 7;
		demoX = -32;
	}

	public static void setupHelpDemo() {
		demoImage = 8;
		demoX = -32;
	}

	public static void drawDemo() {
		drawSprite(Screen.graphics, demoImage, demoX, 33);
	}

	public static boolean updateDemo() {
		// The demo sprite comes in from 32 px off the left edge, 8 px a call, and reports that it
		// is done once x reaches 240.
		demoX += 8;
		return demoX < 240;
	}

	public static void waitDemo(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}

	public static void setSpeed(int s) {
		speed = s;
		doneX = -32;
	}

	public static void onLevelDone() {
		drawSprite(Screen.graphics, 9, doneX, 33);
	}

	public static boolean isReady() {
		// The sprite moves 2 × speed px a call from -32; for example, speed 4 reaches 240 after 34
		// calls.
		doneX += 2 * speed;
		return doneX >= 240;
	}

	public static void startTransition() {
		transitionStep = 0;
	}

	public static void drawTransition() {
		Screen.graphics.setColor(0xFFCC00);
		// The bar stays centred on x 120 and grows 8 px wider each step.
		Screen.graphics.fillRect(120 - 4 * transitionStep, 12, 8 * transitionStep, 8);
	}

	/**
	 * OK on a TransitionMenu: the end asks whether to submit the score, the second player replays
	 * the question without its demo, else the stage's question follows.
	 */
	public static void confirmTransition() {
		// stage is above 9 only after finishTurn has passed stage 9 in a one-player game, so this
		// choice is the end of the game.
		if (stage > 9) {
			Menu choice = Screen.createChoice(55, 56);
			choice.setSoftKey(8);
			showDialog(choice);
		} else if (currentIndex == 1) {
			// Mode 1 marks player 1's replay of the same question object.
			helpMode = 1;
			question.reset();
			Screen.clearNext(question);
		} else
			askQuestion();
	}

	public static long caretTime;

	public static void startTextInput() {
		caretTime = System.currentTimeMillis();
	}

	public static void beginTextField() {
		Screen.fontIndex = 0;
	}

	/**
	 * A key press restarts the caret's blink, so it shows right after each letter.
	 */
	public static void updateTextInput() {
		// This cast expects the current screen to be the name entry.
		long t = ((TextEntryScreen) Screen.current).lastKeyTime;
		if (t > caretTime)
			caretTime = t;
	}

	public static void onSubmitResult(int status) {
		StringBuffer sb = new StringBuffer();
		// Status 3 leaves out the server message; status 2 or more adds one "rank. name,
		// separator, score" line per table row.
		if (status != 3)
			sb.append(ScoreSubmitter.serverMessage).append("\n\n");
		if (status >= 2)
			for (int i = 0; i < ScoreSubmitter.rankTable.length; i++) {
				String[] row = ScoreSubmitter.rankTable[i];
				sb.append(row[0]).append(". ").append(row[1]).append(getString(50)).append(row[2]).append('\n');
			}
		showDialog(Screen.createNamedInfo(getString(57), sb.toString().trim()));
	}
}
