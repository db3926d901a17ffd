/*
 * Posts the player's score on a background thread and reads the reply: an optional data block
 * saved as record "run", a server message, a possibly new player id and a rank table. Player id,
 * nick and publication counters live in record "Code", loaded once by initFromSavedData and
 * rewritten after every attempt. Only the latest instance reports to Game.onSubmitResult: 3 by
 * default, 2 with a message, 0 when the id is -1, 1 on any exception.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.rms.RecordStore;

public class ScoreSubmitter implements Runnable {

	public static ScoreSubmitter instance;

	public static String submitUrl, nick, serverMessage, gameUrl;

	public static long playerId, score;

	public static long publicationId;

	public static long publicationViews, publicationActions;

	public static long rankSplit, totalRanks, rankBase;

	public static String[][] rankTable;

	public static String spareText1, spareText2;

	/**
	 * A null nick keeps the previous one.
	 */
	public static void submitScore(String nick, long score) {
		if (nick != null)
			ScoreSubmitter.nick = nick;

		ScoreSubmitter.score = score;
		instance = new ScoreSubmitter();

		new Thread(instance).start();
	}

	/**
	 * Overwrites the newest record (next id minus one) or adds the first one; errors are ignored.
	 */
	public static void saveRecord(byte[] data, String name) {
		try {
			RecordStore recordStore = RecordStore.openRecordStore(
					name, true);

			int n = recordStore.getNumRecords();
			if (n > 0)
				recordStore.setRecord(recordStore.getNextRecordID() - 1, data,
						0, data.length);
			else
				recordStore.addRecord(data, 0, data.length);

			recordStore.closeRecordStore();
		} catch (Exception ignore) {
		}
	}

	public static void saveScoreRecord() {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);

			dos.writeLong(playerId);
			// Appending "" writes "null" rather than passing null to writeUTF.
			dos.writeUTF(nick + "");
			dos.writeLong(publicationViews);
			dos.writeLong(publicationActions);
			dos.writeLong(publicationId);
			saveRecord(bos.toByteArray(), "Code");
		} catch (Exception ignore) {
		}
	}

	public static byte[] loadRecord(String name) {
		try {
			RecordStore recordStore = RecordStore.openRecordStore(name, false);
			int n = recordStore.getNumRecords();
			byte[] data = (n > 0) ? recordStore.getRecord(recordStore
					.getNextRecordID() - 1) : null;
			recordStore.closeRecordStore();
			return data;
		} catch (Exception ignore) {
		}

		return null;
	}

	public final void run() {
		initFromSavedData();

		int status = 3;

		try {
			HttpConnection httpConn = (HttpConnection) Connector.open(
					submitUrl, Connector.READ_WRITE, true);
			httpConn.setRequestMethod(HttpConnection.POST);

			DataOutputStream dout = httpConn
					.openDataOutputStream();
			
			// Newline-separated key=value pairs sent as one writeUTF string, so a two-byte length
			// comes first.
			String params = "ID=" + playerId + '\n' +
			"score=" + score + '\n' +
			"nick=" + nick + '\n' +
			"pubId=" + publicationId + '\n' +
			"pubView=" + publicationViews + '\n' +
			"pubAction=" + publicationActions + '\n' +
			"url=" + gameUrl + '\n' + "\u043f\u043e\u043a\u0430";
			
			dout.writeUTF(params);
			
			DataInputStream dis = httpConn
					.openDataInputStream();

			// Header lines are skipped up to the first line of two characters, the blank CR LF
			// line.
			if (httpConn.getResponseCode() == 100) { // 100 Continue: MIDP names no constant for it
				// skip header
				StringBuffer sb = new StringBuffer();
				for (;;) {
					int b = dis.read();
					if (b < 0)
						break;
					sb.append((char) b);
					if (b == '\n') {
						if (sb.length() == 2)
							break;
						sb = new StringBuffer();
					}
				}
			}

			int len = dis.readShort();
			// The counters are reset on every reply that gets this far and are saved by
			// saveScoreRecord below.
			publicationViews = 0l;
			publicationActions = 0l;
			if (len > 0) {
				byte d[] = new byte[len];
				dis.readFully(d);
				saveRecord(d, "run");
				publicationId = 0l;
			}
			serverMessage = dis.readUTF();

			if (serverMessage.length() > 0)
				status = 2;

			long newPlayerId = dis.readLong();

			if (newPlayerId != -1) {
				playerId = newPlayerId;
				rankSplit = dis.readLong();
				long n = dis.readLong();
				totalRanks = dis.readLong();
				rankBase = dis.readLong();

				// Bounds the rank count before it is used as a loop limit.
				if ((n < 0) || (n > Integer.MAX_VALUE))
					throw new IOException();

				Vector ranks = new Vector();

				for (int i = 0; i < n; i++) {
					String rank[] = new String[3];

					ranks.addElement(rank);

					// The first rankSplit rows are numbered from 1; later rows continue from
					// totalRanks - rankBase, e.g. rankSplit 3, totalRanks 100 and rankBase 5 make
					// the fourth row show 99.
					rank[0] = (i < rankSplit) ? Long.toString(i + 1) : Long
							.toString(totalRanks - rankBase + i + 1);

					rank[1] = dis.readUTF();
					rank[2] = dis.readUTF();
				}

				// Published in one assignment, so readers never see a half-filled table.
				String[][] table = new String[ranks.size()][];
				ranks.copyInto(table);
				rankTable = table;
			} else
				status = 0;

			httpConn.close();
		} catch (Exception ex) {
			serverMessage = ex.toString();
			status = 1;
		}
		
		saveScoreRecord();

		if (instance == this)
			Game.onSubmitResult(status);
	}

	public static void initFromSavedData() {
		// submitUrl doubles as a run-once flag; a record that fails partway keeps the fields read
		// before the error.
		if (submitUrl == null) {
			gameUrl = Game.midlet
					.getAppProperty("MIDlet-Jar-URL");
			submitUrl = Game.serverUrl;

			try {
				byte[] data = loadRecord("Code");

				if ((data != null) && (data.length > 0)) {
					DataInputStream dis = new DataInputStream(
							new ByteArrayInputStream(data));
					playerId = dis.readLong();
					nick = dis.readUTF();
					publicationViews = dis.readLong();
					publicationActions = dis.readLong();
					publicationId = dis.readLong();
					dis.close();
				}
			} catch (Exception ignore) {
			}
		}
	}
}
