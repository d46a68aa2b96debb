/*
 * Stand-in for the app's backend "YuTongService": a small working loopback HTTP server
 * (com.sun.net.httpserver, plain or over TLS) that answers the app's requests, computing every answer from the
 * data set data.json beside this file. Times in data.json are offsets from the server start
 * ("hours") or from today ("day" plus "time"), so the data stays recent on any date.
 */
package backend;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiFunction;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.SSLContext;

public class StandInServer {

	private static final String SERVICES = "/YuTongService/services/";
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private final HttpServer server;
	private final JsonObject data;
	private final LocalDateTime started = LocalDateTime.now().withNano(0);
	/** Issued tokens → user. */
	private final Map<String, JsonObject> tokens = new HashMap<>();
	/** Feedback received (name, content, contact, time). */
	private final JsonArray feedback = new JsonArray();
	/** Path after SERVICES → answer from the token's user and the request parameters. */
	private final Map<String, BiFunction<JsonObject, Map<String, String>, JsonArray>> routes = new HashMap<>();

	private StandInServer(int port, SSLContext tls) throws IOException {
		data = load();
		routes.put("UserService/modify/password", this::password);
		routes.put("SuggestionFeedbackService/save", this::feedback);
		routes.put("BusOverviewService/query/user/province", this::provinces);
		routes.put("BusOverviewService/query/user/city", this::cities);
		routes.put("BusOverviewService/query/user/line", this::lines);
		routes.put("BusOverviewService/query/user/bus", this::lineBuses);
		routes.put("BusSearchService/search/bus", this::search);
		routes.put("BusSearchService/query", this::info);
		routes.put("BusService/bus/meter", this::meter);
		routes.put("BusService/bus/position", this::position);
		routes.put("BusService/bus/position/warn", this::warnings);
		routes.put("BusService/bus/track", this::track);
		routes.put("BusService/bus/warn", this::faults);
		routes.put("BusService/bus/energy", this::energy);
		routes.put("NTCThermistorService/query", this::thermistors);
		routes.put("SuperCapacitanceService/query", this::capacitors);
		routes.put("PushQueryService/history/query", (u, q) -> messages(u, q, true));
		routes.put("PushQueryService/history/query/before/three", (u, q) -> messages(u, q, false));
		server = tls == null ? HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0)
				: HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		if (tls != null) {
			((HttpsServer) server).setHttpsConfigurator(new HttpsConfigurator(tls));
		}
		server.createContext("/", this::handle);
	}

	/** Starts on 127.0.0.1; port 0 takes any free port. */
	public static StandInServer start(int port) throws IOException {
		return start(port, null);
	}

	/** The same over TLS with the given context's certificate. */
	public static StandInServer start(int port, SSLContext tls) throws IOException {
		StandInServer s = new StandInServer(port, tls);
		s.server.start();
		return s;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("YuTongService stand-in at http://127.0.0.1:" + s.getPort());
	}

	/** Reads data.json from the class path. */
	private static JsonObject load() throws IOException {
		try (Reader r = new InputStreamReader(StandInServer.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(r).getAsJsonObject();
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String type = "application/json;charset=UTF-8";
			String body = null;
			if (path.equals("/update/yutong/update.xml")) {
				type = "text/xml;charset=UTF-8";
				body = updateXml(ex.getRequestHeaders().getFirst("Host"));
			} else if (path.startsWith(SERVICES)) {
				Map<String, String> q = query(ex.getRequestURI().getRawQuery());
				if (ex.getRequestMethod().equals("POST")) {
					q.putAll(query(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
				}
				body = answer(path.substring(SERVICES.length()), q);
			}
			if (body == null) {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, bytes.length);
			ex.getResponseBody().write(bytes);
		} finally {
			ex.close();
		}
	}

	/** A query string or form body decoded as UTF-8, blank values kept. */
	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int i = pair.indexOf('=');
				String key = i < 0 ? pair : pair.substring(0, i);
				String value = i < 0 ? "" : pair.substring(i + 1);
				q.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}
		return q;
	}

	/** A missing or unknown token gets [{"code":"000"}]: expired login for every screen. Unknown paths get null (404). */
	private String answer(String path, Map<String, String> q) {
		if (path.equals("UserService/login")) {
			return login(arg(q, "name"), arg(q, "password")).toString();
		}
		BiFunction<JsonObject, Map<String, String>, JsonArray> route = routes.get(path);
		if (route == null) {
			return null;
		}
		JsonObject user = tokens.get(arg(q, "token"));
		return user == null ? code("000").toString() : route.apply(user, q).toString();
	}

	private String updateXml(String host) {
		JsonObject u = data.getAsJsonObject("update");
		String url = str(u, "url");
		if (url.startsWith("/")) {
			url = "http://" + host + url;
		}
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<update>\n\t<version>" + str(u, "version")
				+ "</version>\n\t<content>" + str(u, "content") + "</content>\n\t<url>" + url + "</url>\n</update>\n";
	}

	/** E1 login: 201 blank name or password, 202 unknown user, 203 wrong password, 200 with a new random token. */
	private JsonArray login(String name, String password) {
		JsonObject user = find("users", "name", name);
		String code = name.isEmpty() || password.isEmpty() ? "201" : user == null ? "202"
				: !str(user, "password").equals(password) ? "203" : "200";
		JsonArray reply = code(code);
		JsonObject jo = reply.get(0).getAsJsonObject();
		String token = "";
		if (code.equals("200")) {
			token = UUID.randomUUID().toString();
			tokens.put(token, user);
			JsonArray permission = new JsonArray();
			for (JsonElement id : user.getAsJsonArray("permissions")) {
				permission.add(row("MOBILERESOURCEID", id.getAsString()));
			}
			jo.add("permission", permission);
		}
		jo.addProperty("token", token);
		return reply;
	}

	/** E2 password change: 201 old password wrong, 202 new password blank, 200 changed (in memory). */
	private JsonArray password(JsonObject user, Map<String, String> q) {
		if (!str(user, "password").equals(arg(q, "passwordOld"))) {
			return code("201");
		}
		if (arg(q, "password").isEmpty()) {
			return code("202");
		}
		user.addProperty("password", arg(q, "password"));
		return code("200");
	}

	/** E3 feedback: 201 when the content has fewer than 5 characters or the contact is blank, else stored and 200. */
	private JsonArray feedback(JsonObject user, Map<String, String> q) {
		if (arg(q, "content").length() < 5 || arg(q, "contact").isEmpty()) {
			return code("201");
		}
		feedback.add(row("name", str(user, "name"), "content", arg(q, "content"), "contact", arg(q, "contact"),
				"time", LocalDateTime.now().format(TIME)));
		return code("200");
	}

	/** E4 provinces holding buses of the user, with their bus count. */
	private JsonArray provinces(JsonObject user, Map<String, String> q) {
		JsonArray out = new JsonArray();
		for (JsonObject p : list("provinces")) {
			int n = count(user, 2, str(p, "PROVINCENO"));
			if (n > 0) {
				out.add(row("PROVINCENO", str(p, "PROVINCENO"), "BUSNUM", n + "", "PROVINCENAME", str(p, "PROVINCENAME")));
			}
		}
		return out;
	}

	/** E5 cities of provinceNo holding buses of the user. */
	private JsonArray cities(JsonObject user, Map<String, String> q) {
		JsonArray out = new JsonArray();
		for (JsonObject c : list("cities")) {
			int n = count(user, 1, str(c, "CITYNO"));
			if (n > 0 && str(c, "PROVINCENO").equals(arg(q, "provinceNo"))) {
				out.add(row("CITYNO", str(c, "CITYNO"), "BUSNUM", n + "", "CITYNAME", str(c, "CITYNAME")));
			}
		}
		return out;
	}

	/** E6 lines of cityNo holding buses of the user. */
	private JsonArray lines(JsonObject user, Map<String, String> q) {
		JsonArray out = new JsonArray();
		for (JsonObject l : list("lines")) {
			if (count(user, 0, str(l, "LINENO")) > 0 && str(l, "CITYNO").equals(arg(q, "cityNo"))) {
				out.add(row("LINENO", str(l, "LINENO"), "LINENAME", str(l, "LINENAME")));
			}
		}
		return out;
	}

	/** E7 buses of the user on lineNo. */
	private JsonArray lineBuses(JsonObject user, Map<String, String> q) {
		JsonArray out = new JsonArray();
		for (JsonObject b : buses(user)) {
			if (str(b, "LINENO").equals(arg(q, "lineNo"))) {
				out.add(row("BUS_NO", str(b, "BUSNO"), "BUS_JOB_NO", str(b, "BUSJOBNO"),
						"BATTERYCAPPCITYSOC", str(b.getAsJsonObject("meter"), "batteryCapacitySoc")));
			}
		}
		return out;
	}

	/** E8 fuzzy search: job numbers of the user's buses containing the text (any case); blank text finds none. */
	private JsonArray search(JsonObject user, Map<String, String> q) {
		String text = arg(q, "busJobNo").toUpperCase(Locale.ROOT);
		JsonArray out = new JsonArray();
		for (JsonObject b : buses(user)) {
			if (!text.isEmpty() && str(b, "BUSJOBNO").toUpperCase(Locale.ROOT).contains(text)) {
				out.add(row("BUSNO", str(b, "BUSNO"), "BUSJOBNO", str(b, "BUSJOBNO")));
			}
		}
		return out;
	}

	/** E9 bus details. */
	private JsonArray info(JsonObject user, Map<String, String> q) {
		JsonArray out = new JsonArray();
		JsonObject b = bus(user, "BUSNO", arg(q, "busNo"));
		if (b != null) {
			JsonObject jo = new JsonObject();
			for (String key : new String[] { "BUSNO", "BUSJOBNO", "CARNO", "BUSSERIALNO", "VINCODE", "BATTERYCOMPANY",
					"BATTERYTYPE", "BUSTYPENAME" }) {
				jo.add(key, b.get(key));
			}
			out.add(jo);
		}
		return out;
	}

	/** E10 meter readings, timed now. */
	private JsonArray meter(JsonObject user, Map<String, String> q) {
		JsonArray out = new JsonArray();
		JsonObject b = bus(user, "BUSNO", arg(q, "busNo"));
		if (b != null) {
			JsonObject jo = b.getAsJsonObject("meter").deepCopy();
			jo.addProperty("siteTime", LocalDateTime.now().minusSeconds(5).format(TIME));
			jo.addProperty("uploadTime", LocalDateTime.now().format(TIME));
			out.add(jo);
		}
		return out;
	}

	/** E11 live position, timed now. */
	private JsonArray position(JsonObject user, Map<String, String> q) {
		JsonArray out = new JsonArray();
		JsonObject b = bus(user, "BUSNO", arg(q, "busNo"));
		if (b != null) {
			JsonObject jo = b.getAsJsonObject("position").deepCopy();
			jo.add("busJobNo", b.get("BUSJOBNO"));
			jo.add("busNo", b.get("BUSNO"));
			jo.add("lineNo", find("lines", "LINENO", str(b, "LINENO")).get("LINENAME"));
			jo.add("machNo", b.get("machNo"));
			jo.addProperty("siteTime", LocalDateTime.now().format(TIME));
			out.add(jo);
		}
		return out;
	}

	/** E12 alarms of the last 24 hours, newest first. */
	private JsonArray warnings(JsonObject user, Map<String, String> q) {
		JsonArray out = new JsonArray();
		String now = LocalDateTime.now().format(TIME);
		for (JsonObject r : newest(rows("warnings", bus(user, "BUSNO", arg(q, "busNo")),
				LocalDateTime.now().minusDays(1).format(TIME), now))) {
			out.add(row("INSERTTIME", when(r), "WARNINGMESSAGE", str(r, "msg")));
		}
		return out;
	}

	/** E13 track points in the range, in time order. */
	private JsonArray track(JsonObject user, Map<String, String> q) {
		JsonArray out = new JsonArray();
		JsonObject b = bus(user, "BUSJOBNO", arg(q, "busJobNo"));
		for (JsonObject r : rows("track", b, arg(q, "startTime"), arg(q, "endTime"))) {
			out.add(row("lat", str(r, "lat"), "lng", str(r, "lng"), "siteTime", when(r), "machNo", str(b, "machNo"),
					"speed", str(r, "speed"), "direction", str(r, "direction")));
		}
		return out;
	}

	/** E14 faults in the range, newest first, paged. */
	private JsonArray faults(JsonObject user, Map<String, String> q) {
		JsonArray out = new JsonArray();
		JsonObject b = bus(user, "BUSJOBNO", arg(q, "busJobNo"));
		for (JsonObject r : page(newest(rows("faults", b, arg(q, "startTime"), arg(q, "endTime"))), q)) {
			out.add(row("LINENO", lineName(b), "BUSJOBNO", str(b, "BUSJOBNO"), "WARNINGMESSAGE", str(r, "msg"),
					"INSERTTIME", when(r), "WARNLEVEL", str(r, "level")));
		}
		return out;
	}

	/** E15 one energy row per day from the start date to the end date (both included), in date order. */
	private JsonArray energy(JsonObject user, Map<String, String> q) {
		JsonArray out = new JsonArray();
		JsonObject b = bus(user, "BUSJOBNO", arg(q, "busJobNo"));
		String from = day(arg(q, "startTime"));
		for (JsonObject r : rows("energy", b, from, day(arg(q, "endTime")) + " 23:59:59")) {
			double odo = num(r, "startOdo"), dayOdo = num(r, "dayOdo"), energy = num(r, "startEnergy"), dayEnergy = num(r, "dayEnergy");
			String date = day(when(r));
			out.add(row("lineNo", lineName(b), "busJobNo", str(b, "BUSJOBNO"), "startUploadTime", when(r),
					"endUploadTime", date + " " + str(r, "end"), "startOdemeter", fmt(odo), "endOdemeter", fmt(odo + dayOdo),
					"dayOdometer", fmt(dayOdo), "startEnergyConsum", fmt(energy), "endEnergyConsum", fmt(energy + dayEnergy),
					"dayEnergyConsum", fmt(dayEnergy), "hundredEnergyConsum", fmt(dayEnergy / dayOdo * 100), "energyType", str(b, "energyType")));
		}
		return out;
	}

	/** E16 NTC thermistor rows in the range, newest first, paged. */
	private JsonArray thermistors(JsonObject user, Map<String, String> q) {
		JsonArray out = new JsonArray();
		JsonObject b = bus(user, "BUSNO", arg(q, "busNo"));
		for (JsonObject r : page(newest(rows("thermistors", b, arg(q, "startTime"), arg(q, "endTime"))), q)) {
			out.add(row("BUSNO", str(b, "BUSNO"), "BUSJOBNO", str(b, "BUSJOBNO"), "UPLOADTIME", when(r),
					"DEPENTFAULTTOMODELNO", str(r, "module"), "LINENO", lineName(b)));
		}
		return out;
	}

	/** E17 super-capacitor rows in the range, newest first, paged. */
	private JsonArray capacitors(JsonObject user, Map<String, String> q) {
		JsonArray out = new JsonArray();
		JsonObject b = bus(user, "BUSNO", arg(q, "busNo"));
		for (JsonObject r : page(newest(rows("capacitors", b, arg(q, "startTime"), arg(q, "endTime"))), q)) {
			out.add(row("BUSNO", str(b, "BUSNO"), "BUSJOBNO", str(b, "BUSJOBNO"), "UPLOADTIME", when(r),
					"PRESUREALARMMODELNO", str(r, "module")));
		}
		return out;
	}

	/** E18/E19 messages pushed to the user within the last three days or before, newest first, paged. */
	private JsonArray messages(JsonObject user, Map<String, String> q, boolean lastThreeDays) {
		JsonArray out = new JsonArray();
		String split = LocalDateTime.now().minusDays(3).format(TIME);
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject r : list("messages")) {
			if (str(r, "user").equals(str(user, "name")) && lastThreeDays == (when(r).compareTo(split) >= 0)) {
				rows.add(r);
			}
		}
		for (JsonObject r : page(newest(rows), q)) {
			String time = when(r);
			out.add(row("ADDTIME", time, "CONTENT", str(find("buses", "BUSNO", str(r, "bus")), "BUSJOBNO") + "车上" + time + " " + str(r, "msg")));
		}
		return out;
	}

	/** Rows of a data.json list for the bus (none if null) timed from..to inclusive, in time order. */
	private List<JsonObject> rows(String name, JsonObject bus, String from, String to) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject r : list(name)) {
			String time = when(r);
			if (bus != null && str(r, "bus").equals(str(bus, "BUSNO")) && time.compareTo(from) >= 0 && time.compareTo(to) <= 0) {
				out.add(r);
			}
		}
		out.sort((a, b) -> when(a).compareTo(when(b)));
		return out;
	}

	private List<JsonObject> newest(List<JsonObject> rows) {
		rows.sort((a, b) -> when(b).compareTo(when(a)));
		return rows;
	}

	/** Page currentPage (from 1) of pageSize rows. */
	private static List<JsonObject> page(List<JsonObject> rows, Map<String, String> q) {
		int size = Integer.parseInt(arg(q, "pageSize"));
		int from = Math.max(0, (Integer.parseInt(arg(q, "currentPage")) - 1) * size);
		return from >= rows.size() ? Collections.<JsonObject>emptyList() : rows.subList(from, Math.min(from + size, rows.size()));
	}

	/** A row's time: "hours" after the server start, or "day" days after today at "time". */
	private String when(JsonObject r) {
		if (r.has("hours")) {
			return started.plusHours(r.get("hours").getAsLong()).format(TIME);
		}
		return LocalDate.now().plusDays(r.get("day").getAsLong()) + " " + str(r, "time");
	}

	/** The buses data.json gives the user. */
	private List<JsonObject> buses(JsonObject user) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject b : list("buses")) {
			if (user.getAsJsonArray("buses").contains(b.get("BUSNO"))) {
				out.add(b);
			}
		}
		return out;
	}

	private JsonObject bus(JsonObject user, String key, String value) {
		for (JsonObject b : buses(user)) {
			if (str(b, key).equals(value)) {
				return b;
			}
		}
		return null;
	}

	/** How many of the user's buses have line (level 0), city (1) or province (2) number no. */
	private int count(JsonObject user, int level, String no) {
		int n = 0;
		for (JsonObject b : buses(user)) {
			JsonObject line = find("lines", "LINENO", str(b, "LINENO"));
			JsonObject city = find("cities", "CITYNO", str(line, "CITYNO"));
			String[] where = { str(line, "LINENO"), str(city, "CITYNO"), str(city, "PROVINCENO") };
			if (where[level].equals(no)) {
				n++;
			}
		}
		return n;
	}

	private String lineName(JsonObject bus) {
		return str(find("lines", "LINENO", str(bus, "LINENO")), "LINENAME");
	}

	private List<JsonObject> list(String name) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : data.getAsJsonArray(name)) {
			out.add(e.getAsJsonObject());
		}
		return out;
	}

	private JsonObject find(String name, String key, String value) {
		for (JsonObject o : list(name)) {
			if (str(o, key).equals(value)) {
				return o;
			}
		}
		return null;
	}

	private static JsonArray code(String code) {
		JsonArray a = new JsonArray();
		a.add(row("code", code));
		return a;
	}

	/** An object of string values from key, value pairs. */
	private static JsonObject row(String... keyValues) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < keyValues.length; i += 2) {
			o.addProperty(keyValues[i], keyValues[i + 1]);
		}
		return o;
	}

	private static String arg(Map<String, String> q, String name) {
		return q.getOrDefault(name, "");
	}

	private static String str(JsonObject o, String key) {
		return o.get(key).getAsString();
	}

	private static double num(JsonObject o, String key) {
		return Double.parseDouble(str(o, key));
	}

	private static String fmt(double d) {
		return String.format(Locale.ROOT, "%.1f", d);
	}

	/** The yyyy-MM-dd part of a time or date. */
	private static String day(String time) {
		return time.length() > 10 ? time.substring(0, 10) : time;
	}
}
