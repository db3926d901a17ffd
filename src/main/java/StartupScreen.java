/*
 * Splash screen that runs startup one step per update: images at step 15, sounds at 16, high
 * scores at 17, settings at 18, the saved order at 19, the current level's data at 20, game
 * restore and menus at 28, then the main menu once enough time has passed. It also holds the
 * record formats for settings and high scores, and parses downloaded level data for
 * DownloadScreen, reporting progress through chunkIndex.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class StartupScreen extends Screen {

	public final void drawContent() {
		Screen.graphics.setColor(0xffffff);
		Screen.graphics.fillRect(0, 0, 240, 320);

		// The clock starts at the first draw; update reads elapsed time as 0 until then.
		if (startTime == 0)
			startTime = System.currentTimeMillis();
		// Shows image 0 during the first second and image 1 after, since update clamps
		// elapsedSeconds to 1.
		Screen.graphics.drawImage(Game.getImage(elapsedSeconds), 120, 160, 1 | 2);
	}

	public long startTime;
	public int elapsedSeconds;
	public int step;

	public final void update() {
		try {
			int e = (startTime == 0) ? 0 : (int) ((System
					.currentTimeMillis() - startTime) / 1000L);

			if (e > 1)
				e = 1;

			elapsedSeconds = e;

			if (step < 17) {
				if (step == 15)
					Game.loadImages();
				else if (step == 16)
					Game.loadSounds();
			} else if (step == 17) {
				DataInputStream dis = openRecordStream("high");
				if (dis == null)
					HighScores.initDefaults();
				else {
					// noinspection EmptyCatchBlock
					try {
						// Format: player name, then five name and score pairs, as written by
						// saveHighScores; the arrays are replaced only after all are read.
						HighScores.playerName = dis.readUTF();
						String n[] = new String[5];
						int s[] = new int[5];

						for (int i = 0; i < n.length; i++) {
							n[i] = dis.readUTF();
							s[i] = dis.readInt();
						}

						HighScores.names = n;
						HighScores.scores = s;
						dis.close();
					} catch (Exception ignore) {
					}
				}
			} else if (step == 18)
				loadSettings();
			else if (step == 19)
				Game.order = ScoreSubmitter.loadRecord("order");
			else if (step == 20)
				DownloadScreen.loadDataSync(Game.currentLevel);
			else if (step == 28) {
				Game.restoreGame();
				Game.createMenus();
			} else if (step >= 28) {
				// Integer division makes this true from 4000 ms after the first draw.
				if (((System.currentTimeMillis() - startTime) / 2000L) > 1L) {
					Game.showMenu();
					return;
				}

				Screen.delay(100);
			}
		} catch (Exception ex) {
			// A step that fails is skipped, so startup always reaches the menu.
		}

		step++;
		Screen.setDirty();
	}

	public static int chunkIndex;

	public static void loadLevelData(byte[] buffer, int index)
			throws Exception {
		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(
				buffer));

		// Buffer layout: a short count, that many bytes of level data, then that many UTF names.
		int len = dis.readShort();

		byte[] ld = new byte[len];
		dis.readFully(ld);

		String[] levelNames = new String[len];
		for (int i = 0; i < len; i++) {
			int chunk = i / 50;
			// Every 50 names the load checks it is still the registered loader and redraws the
			// bar.
			if (chunkIndex != chunk) {
				DownloadScreen.ensureLoaderThread();
				chunkIndex = chunk;
				Screen.setDirty();
			}

			levelNames[i] = dis.readUTF();
		}

		Game.levelData = ld;
		Game.levelNames = levelNames;

		if (index != Game.currentLevel) {
			Game.currentLevel = index;
			Game.order = null;
		}

		if (Game.order == null)
			Game.createOrder();
	}

	public static void saveOrder() {
		ScoreSubmitter.saveRecord(Game.order, "order");
	}

	public static void loadSettings() throws Exception {
		DataInputStream sis = openRecordStream("set");

		// A record too short to hold the saved score counts as missing.
		if (sis == null || sis.available() < 9) {
			Game.savedLevel = -1;
			Game.currentLevel = 1;
			return;
		}

		// A saved level of -1 is written as the byte 255 by saveSettings and mapped back here.
		Game.savedLevel = sis.read();

		if (Game.savedLevel == 255)
			Game.savedLevel = -1;

		Game.savedScore = sis.readLong();
		// A record of exactly 9 bytes ends before these reads; read returns -1, so the check below
		// resets everything.
		Game.launchCount = sis.read();
		Game.currentLevel = sis.read();

		if (Game.currentLevel <= 0) {
			Game.savedLevel = -1;
			Game.currentLevel = 1;
			Game.savedScore = 0;
			Game.launchCount = 0;
			return;
		}

		Game.bonusUnlocked = sis.read();
		Game.soundEnabled = sis.read();

		// The launch counter rises by one per startup and stops at 5.
		if (Game.launchCount < 5)
			Game.launchCount++;
	}

	public static DataInputStream openRecordStream(String name) {
		byte[] data = ScoreSubmitter.loadRecord(name);

		if (data == null)
			return null;

		return new DataInputStream(new ByteArrayInputStream(data));
	}

	public static void saveSettings() {
		try {
			if (Game.currentLevel == 0)
				return;

			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);

			dos.write(Game.savedLevel);
			dos.writeLong(Game.savedScore);
			dos.write(Game.launchCount);
			dos.write(Game.currentLevel);
			dos.write(Game.bonusUnlocked);
			dos.write(Game.soundEnabled);

			ScoreSubmitter.saveRecord(bos.toByteArray(), "set");
		} catch (IOException ignore) {
		}
	}

	public static void saveHighScores() {
		try {
			if (HighScores.playerName != null) {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(bos);
				dos.writeUTF(HighScores.playerName);

				for (int i = 0; i < HighScores.names.length; i++) {
					dos.writeUTF(HighScores.names[i]);
					dos.writeInt(HighScores.scores[i]);
				}

				ScoreSubmitter.saveRecord(bos.toByteArray(), "high");
				dos.close();
			}
		} catch (Exception ignore) {
		}
	}

	public StartupScreen() {
		super(4);

		update();
	}

}
