/*
 * Stand-in for the online score server that ScoreSubmitter posts to, which cannot be had. It keeps
 * each player's best score in memory and ranks all players; run: java stubs/ScoreServer.java PORT
 *
 * Request: one writeUTF of "ID=", "score=", "nick=", ... lines. Reply: short payload length (0),
 * UTF message, long player id (-1: no ranking follows), long rankSplit, long n, long totalRanks,
 * long rankBase, then n rows of two UTF strings (name, score): the top rows, then the rows around
 * the sender, numbered by the client as totalRanks - rankBase + i + 1.
 */
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ScoreServer {

	static final int TOP = 3, AROUND = 2;

	static final Map<Long, Object[]> players = new HashMap<>(); // id -> {nick, best score}
	static long lastId;

	public static void main(String[] args) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			byte[] reply;
			try {
				reply = answer(new DataInputStream(exchange.getRequestBody()).readUTF());
			} catch (Exception e) {
				reply = new byte[0];
			}
			exchange.sendResponseHeaders(200, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		server.start();
		System.out.println("score server on 127.0.0.1:" + args[0]);
	}

	static synchronized byte[] answer(String request) throws Exception {
		Map<String, String> fields = new HashMap<>();
		for (String line : request.split("\n")) {
			int eq = line.indexOf('=');
			if (eq > 0)
				fields.put(line.substring(0, eq), line.substring(eq + 1));
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bos);
		out.writeShort(0);
		long id, score;
		String nick;
		try {
			nick = Objects.requireNonNull(fields.get("nick"));
			id = Long.parseLong(fields.get("ID"));
			score = Long.parseLong(fields.get("score"));
		} catch (RuntimeException e) {
			out.writeUTF("Bad request");
			out.writeLong(-1);
			return bos.toByteArray();
		}
		if (id <= 0)
			id = ++lastId;
		lastId = Math.max(lastId, id);
		Object[] player = players.get(id);
		if (player == null)
			players.put(id, player = new Object[] { nick, score });
		player[0] = nick;
		player[1] = Math.max((Long) player[1], score);

		List<Long> ranked = new ArrayList<>(players.keySet());
		ranked.sort((a, b) -> Long.compare((Long) players.get(b)[1], (Long) players.get(a)[1]));
		int total = ranked.size(), own = ranked.indexOf(id);
		int split = Math.min(TOP, total);
		int from = Math.max(split, own - AROUND), to = Math.min(total, own + AROUND + 1);
		List<Long> rows = new ArrayList<>(ranked.subList(0, split));
		if (from < to)
			rows.addAll(ranked.subList(from, to));

		out.writeUTF("");
		out.writeLong(id);
		out.writeLong(split);
		out.writeLong(rows.size());
		out.writeLong(total);
		// row i >= split stands at rank from + 1 + (i - split) = total - rankBase + i + 1
		out.writeLong(total + split - from);
		for (Long row : rows) {
			out.writeUTF((String) players.get(row)[0]);
			out.writeUTF(String.valueOf(players.get(row)[1]));
		}
		return bos.toByteArray();
	}
}
