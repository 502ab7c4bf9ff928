/*
 * Stands in for the app's backend server (its app, msg, mall, img and gif bases), which can't be
 * had. A small JDK HTTP server on a free loopback port, its state in memory, seeded from JSON
 * (stubs/seed.json is a sample). It answers each path the app calls from that state.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubServer {

	/** Role and membership level that translate for free (Contants.PROMOTER, Contants.CROWN) */
	private static final int PROMOTER = 1;
	private static final int CROWN = 2;

	/** The live state: the seed, changed by the requests. Handlers hold its lock. */
	public final JSONObject data;

	private HttpServer server;
	/** The last mark or message time handed out; each new one is greater */
	private long lastIssued;

	private StubServer(JSONObject seed) throws JSONException {
		data = seed;
		String[] lists = { "users", "friends", "messages", "encounters", "gifts", "notes",
				"sentGifts", "reports", "visits" };
		for (String key : lists) {
			if (!data.has(key)) {
				data.put(key, new JSONArray());
			}
		}
	}

	/** The sample seed, stubs/seed.json under the working directory (the project root). */
	public static JSONObject sampleSeed() {
		try {
			byte[] bytes = Files.readAllBytes(Paths.get("stubs", "seed.json"));
			return new JSONObject(new String(bytes, "UTF-8"));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static StubServer start(JSONObject seed) {
		try {
			final StubServer stub = new StubServer(seed);
			stub.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			stub.server.createContext("/", new HttpHandler() {
				@Override
				public void handle(HttpExchange exchange) throws IOException {
					stub.handle(exchange);
				}
			});
			stub.server.start();
			return stub;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** "http://localhost:<port>/"; Contants.setServer takes it. */
	public String root() {
		return "http://localhost:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath().substring(1);
			if (path.startsWith("img/")) {
				reply(exchange, 200, "image/png", picture(path, "png"));
				return;
			}
			if (path.startsWith("gif/") && path.endsWith(".gif")) {
				String name = path.substring(4, path.length() - 4);
				boolean known;
				synchronized (data) {
					known = findGift("name", name, 6) != null;
				}
				if (known) {
					reply(exchange, 200, "image/gif", picture(path, "gif"));
				} else {
					reply(exchange, 404, "text/plain", "no such gift".getBytes("UTF-8"));
				}
				return;
			}
			Map<String, String> values = values(exchange);
			JSONObject answer;
			synchronized (data) {
				answer = answer(path, values);
			}
			if (answer == null) {
				reply(exchange, 404, "text/plain", "no such path".getBytes("UTF-8"));
			} else {
				reply(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// the client went away
		} catch (Exception e) {
			e.printStackTrace();
			reply(exchange, 500, "application/json; charset=utf-8", "{\"status\":0}".getBytes("UTF-8"));
		} finally {
			exchange.close();
		}
	}

	private JSONObject answer(String path, Map<String, String> q) throws JSONException {
		if (path.equals("app/open/login")) return login(q);
		if (path.equals("msg/friend")) return friends(q);
		if (path.equals("msg/poll")) return poll(q);
		if (path.equals("app/global/notice")) return notice(q);
		if (path.startsWith("app/encounter/")) return encounters(path.substring("app/encounter/".length()), q);
		if (path.equals("app/visitor/remove")) return removeEncounter(q);
		if (path.equals("msg/break")) return breakFriend(q);
		if (path.equals("mall/virtual/query")) return queryGifts(q);
		if (path.equals("mall/gift/buy")) return buyGift(q);
		if (path.equals("app/global/translate")) return translate(q);
		if (path.equals("app/user/report")) return report(q);
		if (path.equals("app/user/base")) return base(q);
		if (path.equals("app/open/FriendDynamic")) return notes(q);
		if (path.equals("msg/send")) return send(q);
		return null;
	}

	private JSONObject login(Map<String, String> q) throws JSONException {
		String email = value(q, "email");
		for (JSONObject u : where("users")) {
			String password = u.optString("password");
			if (email.length() > 0 && email.equals(u.optString("email")) && password.length() > 0
					&& password.equals(value(q, "password"))) {
				return result(1).put("data", copy(u, "id", "token", "name", "gender", "role", "membership", "gold",
						"type").put("icon", icon(u)));
			}
		}
		return result(0);
	}

	private JSONObject friends(Map<String, String> q) throws JSONException {
		JSONObject me = session(q);
		if (me == null) {
			return result(500);
		}
		String id = me.optString("id");
		JSONArray rows = new JSONArray();
		for (JSONObject f : friendships(id)) {
			JSONObject u = user(other(f, id));
			if (u != null) {
				rows.put(copy(u, "id", "name", "gender").put("icon", icon(u)).put("active", u.optBoolean("active"))
						.put("lastContent", f.optString("lastContent")).put("updateTime", f.optLong("updateTime")));
			}
		}
		return result(1).put("mark", issue()).put("data", rows);
	}

	/** Messages to the user newer than the mark it sends, the next mark, and its friends' state. */
	private JSONObject poll(Map<String, String> q) throws JSONException {
		String id = value(q, "userId");
		JSONObject me = user(id);
		if (me == null) {
			return result(0);
		}
		long mark = number(q, "mark", 0);
		lastIssued = Math.max(lastIssued, mark);
		List<JSONObject> oldestFirst = newestFirst(where("messages", "receiveId", id), "insertTime");
		Collections.reverse(oldestFirst);
		JSONArray msgs = new JSONArray();
		for (JSONObject m : oldestFirst) {
			if (m.optLong("insertTime") <= mark) {
				continue;
			}
			JSONObject row = copy(m, "id", "receiveId", "sendId", "content", "trans", "insertTime", "type", "url");
			JSONObject sender = user(m.optString("sendId"));
			row.put("profile", new JSONObject().put("icon", sender == null ? "" : icon(sender))
					.put("name", sender == null ? "" : sender.optString("name")));
			msgs.put(row);
		}
		JSONArray life = new JSONArray();
		for (JSONObject f : friendships(id)) {
			JSONObject u = user(other(f, id));
			if (u != null) {
				life.put(new JSONObject().put("id", u.optString("id")).put("active", u.optBoolean("active")));
			}
		}
		return result(1).put("mark", issue()).put("user", copy(me, "role", "membership"))
				.put("msg", msgs).put("life", life);
	}

	private JSONObject notice(Map<String, String> q) throws JSONException {
		JSONObject me = session(q);
		if (me == null) {
			return result(0);
		}
		String id = me.optString("id");
		Set<String> visitors = new HashSet<String>();
		for (JSONObject v : where("visits", "userId", id)) {
			visitors.add(v.optString("visitorId"));
		}
		JSONObject interact = new JSONObject().put("gift", where("sentGifts", "fid", id).size())
				.put("visitor", visitors.size()).put("match", encountersOf(id, "match").size())
				.put("passive", encountersOf(id, "passive").size());
		return result(1).put("interact", interact);
	}

	/** kind: initiative, passive or match; pages count from 1 */
	private JSONObject encounters(String kind, Map<String, String> q) throws JSONException {
		JSONObject me = session(q);
		if (me == null) {
			return result(0);
		}
		List<JSONObject> entries = newestFirst(encountersOf(me.optString("id"), kind), "updateTime");
		JSONArray rows = new JSONArray();
		for (JSONObject e : page(entries, (int) number(q, "no", 1) - 1, (int) number(q, "size", 20))) {
			JSONObject u = user(e.optString("otherId"));
			if (u != null) {
				rows.put(copy(u, "id", "name", "gender", "age").put("icon", icon(u))
						.put("active", u.optBoolean("active")).put("about", about(u).optString(0))
						.put("bindId", e.optString("bindId")).put("updateTime", e.optLong("updateTime")));
			}
		}
		return result(1).put("data", rows);
	}

	private JSONObject removeEncounter(Map<String, String> q) throws JSONException {
		return result(remove("encounters", first(where("encounters", "bindId", value(q, "bindId"), "userId",
				value(q, "userId")))));
	}

	private JSONObject breakFriend(Map<String, String> q) throws JSONException {
		return result(remove("friends", friendship(value(q, "userId"), value(q, "friendId"))));
	}

	/** type 0 common, 6 advanced; index counts pages from 0 */
	private JSONObject queryGifts(Map<String, String> q) throws JSONException {
		int type = (int) number(q, "type", -1);
		if (type != 0 && type != 6) {
			return result(0);
		}
		List<JSONObject> gifts = where("gifts", "type", String.valueOf(type));
		JSONArray rows = new JSONArray();
		for (JSONObject g : page(gifts, (int) number(q, "index", 0), (int) number(q, "size", 40))) {
			JSONObject row = copy(g, "id", "price");
			row.put("url", root() + "img/" + g.optString("url"));
			if (type == 6) {
				row.put("name", g.optString("name"));
			}
			rows.put(row);
		}
		return result(1).put("data", rows);
	}

	/** The request names no sender, so the gift is only recorded for its receiver. */
	private JSONObject buyGift(Map<String, String> q) throws JSONException {
		JSONObject gift = findGift("id", value(q, "gid"), (int) number(q, "type", -1));
		if (gift == null || user(value(q, "fid")) == null) {
			return result(0);
		}
		data.getJSONArray("sentGifts").put(new JSONObject().put("gid", gift.optString("id"))
				.put("type", gift.optInt("type")).put("fid", value(q, "fid")).put("words", value(q, "words"))
				.put("time", System.currentTimeMillis()));
		return result(1);
	}

	/** No translation engine: the text comes back marked with the target language. */
	private JSONObject translate(Map<String, String> q) throws JSONException {
		JSONObject me = session(q);
		if (me == null) {
			return result(0);
		}
		String content = value(q, "content");
		long cents = Math.round(me.optDouble("gold", 0) * 100);
		if (me.optInt("role") != PROMOTER && me.optInt("membership") != CROWN) {
			// 0.01 a character
			if (cents < content.length()) {
				return result(0);
			}
			cents -= content.length();
			me.put("gold", cents / 100.0);
		}
		return result(1).put("data", "[" + value(q, "tl") + "] " + content).put("balance", me.opt("gold"));
	}

	private JSONObject report(Map<String, String> q) throws JSONException {
		JSONObject me = session(q);
		if (me == null || user(value(q, "friendId")) == null) {
			return result(0);
		}
		data.getJSONArray("reports").put(new JSONObject().put("friendId", value(q, "friendId"))
				.put("userId", me.optString("id")).put("time", System.currentTimeMillis()));
		return result(1);
	}

	/** Another user's profile; the visit is recorded for that user's visitor count. */
	private JSONObject base(Map<String, String> q) throws JSONException {
		JSONObject me = session(q);
		JSONObject u = user(value(q, "friendId"));
		if (me == null || u == null) {
			return result(0);
		}
		if (!u.optString("id").equals(me.optString("id"))) {
			data.getJSONArray("visits").put(new JSONObject().put("userId", u.optString("id"))
					.put("visitorId", me.optString("id")).put("time", System.currentTimeMillis()));
		}
		return result(1).put("data", copy(u, "gender", "age", "country").put("active", u.optBoolean("active"))
				.put("about", about(u)));
	}

	/** A user's notes, newest first; pages count from 1 */
	private JSONObject notes(Map<String, String> q) throws JSONException {
		List<JSONObject> notes = newestFirst(where("notes", "userId", value(q, "friendId")), "time");
		JSONArray rows = new JSONArray();
		for (JSONObject n : page(notes, (int) number(q, "no", 1) - 1, (int) number(q, "size", 20))) {
			rows.put(copy(n, "id", "content", "trans", "photos", "type", "time"));
		}
		return result(1).put("data", rows);
	}

	/** Stores the message for the friend's next poll and makes them friends if they weren't. */
	private JSONObject send(Map<String, String> q) throws JSONException {
		JSONObject me = session(q);
		String friendId = value(q, "friendId");
		if (me == null || user(friendId) == null) {
			return result(0);
		}
		String id = me.optString("id");
		long time = issue();
		JSONObject m = new JSONObject().put("id", nextId(data.getJSONArray("messages"))).put("sendId", id)
				.put("receiveId", friendId).put("content", value(q, "content")).put("trans", "").put("type", "0")
				.put("url", "").put("insertTime", time);
		data.getJSONArray("messages").put(m);
		JSONObject friendship = friendship(id, friendId);
		if (friendship == null) {
			friendship = new JSONObject().put("a", id).put("b", friendId);
			data.getJSONArray("friends").put(friendship);
		}
		friendship.put("lastContent", m.optString("content"));
		friendship.put("updateTime", time);
		return result(1).put("data", new JSONObject().put("id", m.optString("id")).put("time", time));
	}

	// ---- state helpers

	/** A time in milliseconds greater than every mark or message time handed out before */
	private long issue() {
		lastIssued = Math.max(System.currentTimeMillis(), lastIssued + 1);
		return lastIssued;
	}

	/** The entries of a list of the state whose fields have the given values (field, value, ...) */
	private List<JSONObject> where(String key, String... fieldValues) throws JSONException {
		JSONArray array = data.getJSONArray(key);
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			boolean matches = true;
			for (int f = 0; f < fieldValues.length; f += 2) {
				matches = matches && item.optString(fieldValues[f]).equals(fieldValues[f + 1]);
			}
			if (matches) {
				found.add(item);
			}
		}
		return found;
	}

	private static JSONObject first(List<JSONObject> list) {
		return list.isEmpty() ? null : list.get(0);
	}

	/** Removes the entry from a list of the state: 1, or 0 when there is none */
	private int remove(String key, JSONObject entry) throws JSONException {
		JSONArray array = data.getJSONArray(key);
		for (int i = 0; i < array.length(); i++) {
			if (array.get(i) == entry) {
				array.remove(i);
				return 1;
			}
		}
		return 0;
	}

	private JSONObject user(String id) throws JSONException {
		return first(where("users", "id", id));
	}

	/** The user the request's userId and token name, or null */
	private JSONObject session(Map<String, String> q) throws JSONException {
		JSONObject u = user(value(q, "userId"));
		if (u == null || u.optString("token").length() == 0 || !u.optString("token").equals(value(q, "token"))) {
			return null;
		}
		return u;
	}

	private List<JSONObject> friendships(String id) throws JSONException {
		List<JSONObject> list = where("friends", "a", id);
		list.addAll(where("friends", "b", id));
		return list;
	}

	private JSONObject friendship(String one, String two) throws JSONException {
		for (JSONObject f : friendships(one)) {
			if (two.equals(other(f, one))) {
				return f;
			}
		}
		return null;
	}

	private static String other(JSONObject friendship, String id) {
		return id.equals(friendship.optString("a")) ? friendship.optString("b") : friendship.optString("a");
	}

	private List<JSONObject> encountersOf(String id, String kind) throws JSONException {
		return where("encounters", "userId", id, "kind", kind);
	}

	private JSONObject findGift(String key, String value, int type) throws JSONException {
		return first(where("gifts", key, value, "type", String.valueOf(type)));
	}

	/** The user's 13 about values, blanks for the missing ones */
	private static JSONArray about(JSONObject u) {
		JSONArray stored = u.optJSONArray("about");
		JSONArray about = new JSONArray();
		for (int i = 0; i < 13; i++) {
			about.put(stored == null ? "" : stored.optString(i));
		}
		return about;
	}

	private String icon(JSONObject u) {
		String icon = u.optString("icon");
		return icon.length() == 0 ? "" : root() + "img/" + icon;
	}

	private static String nextId(JSONArray array) throws JSONException {
		long max = 0;
		for (int i = 0; i < array.length(); i++) {
			try {
				max = Math.max(max, Long.parseLong(array.getJSONObject(i).optString("id")));
			} catch (NumberFormatException e) {
			}
		}
		return String.valueOf(max + 1);
	}

	private static JSONObject copy(JSONObject from, String... keys) throws JSONException {
		JSONObject to = new JSONObject();
		for (String key : keys) {
			to.put(key, from.opt(key));
		}
		return to;
	}

	private static JSONObject result(int status) throws JSONException {
		return new JSONObject().put("status", status);
	}

	private static List<JSONObject> newestFirst(List<JSONObject> list, final String key) {
		List<JSONObject> sorted = new ArrayList<JSONObject>(list);
		Collections.sort(sorted, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject one, JSONObject two) {
				return Long.compare(two.optLong(key), one.optLong(key));
			}
		});
		return sorted;
	}

	/** Page number index (from 0) of the given size */
	private static List<JSONObject> page(List<JSONObject> list, int index, int size) {
		int from = Math.max(0, index) * Math.max(0, size);
		if (from >= list.size()) {
			return new ArrayList<JSONObject>();
		}
		return list.subList(from, Math.min(list.size(), from + size));
	}

	// ---- HTTP helpers

	/** The values of the query string and of a urlencoded form body */
	private static Map<String, String> values(HttpExchange exchange) throws IOException {
		Map<String, String> values = new HashMap<String, String>();
		putForm(values, exchange.getRequestURI().getRawQuery());
		putForm(values, new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
		return values;
	}

	private static void putForm(Map<String, String> values, String form) {
		if (form == null) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (pair.length() > 0) {
				values.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
			}
		}
	}

	private static String decode(String text) {
		try {
			return URLDecoder.decode(text, "UTF-8");
		} catch (Exception e) {
			// a stray % the app did not encode
			return text;
		}
	}

	private static String value(Map<String, String> q, String key) {
		String value = q.get(key);
		return value == null ? "" : value;
	}

	private static long number(Map<String, String> q, String key, long otherwise) {
		try {
			return Long.parseLong(value(q, key).trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	/** A small picture of one colour, the colour taken from the path so pictures differ */
	private static byte[] picture(String path, String format) throws IOException {
		BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		int colour = java.awt.Color.HSBtoRGB((path.hashCode() & 0xff) / 256f, 0.5f, 0.85f);
		for (int x = 0; x < 48; x++) {
			for (int y = 0; y < 48; y++) {
				image.setRGB(x, y, colour);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, format, out);
		return out.toByteArray();
	}

	private static void reply(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
