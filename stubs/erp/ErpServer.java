// The ERP stand-in: a small HTTP server for the company's ERP web service that the app talks to. It
// answers POST /ServiceMeni.svc/JSON/<call> from a data file (users, rights, approved devices, the
// company's settings, places with addresses) and keeps attendance in memory. A reverse geocoder is
// not rebuilt: the nearest place of the list within 300 m stands in for it.
package erp;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ErpServer implements HttpHandler {
	private static final Pattern DATE = Pattern.compile("/Date\\((-?\\d+)[+-]\\d{4}\\)/");
	private final JSONObject data;
	/** Logged-in users by the four tokens that their cookie carries. */
	private final HashMap<String, JSONObject> sessions = new HashMap<>();
	/** Each employee's last passage: {Prijavljen, ProlazakVrsta, DatumProlaska}. */
	private final HashMap<Long, JSONObject> attendance = new HashMap<>();

	private ErpServer(JSONObject data) {
		this.data = data;
	}

	public static HttpServer start(int port, String dataFile) throws IOException, JSONException {
		JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/ServiceMeni.svc/JSON/", new ErpServer(data));
		server.start();
		return server;
	}

	/** Arguments: the port, and optionally the data file (stubs/erp-data.json). */
	public static void main(String[] args) throws Exception {
		HttpServer server = start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "stubs/erp-data.json");
		System.out.println("ERP stand-in at http://127.0.0.1:" + server.getAddress().getPort());
	}

	@Override
	public synchronized void handle(HttpExchange x) throws IOException {
		int status = 200;
		Object answer;
		try {
			String call = x.getRequestURI().getPath().substring(x.getHttpContext().getPath().length());
			String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			JSONObject req = new JSONObject(body.isEmpty() ? "{}" : body);
			JSONObject user = call.equals("GetLoginUser") ? null : sessions.get(tokens(x.getRequestHeaders().getFirst("Cookie")));
			if (call.equals("GetLoginUser"))
				answer = login(req);
			else if (user == null) {
				status = 401;
				answer = new JSONObject().put("ErrorMess", "Niste prijavljeni.");
			} else
				answer = answer(call, req, user);
			if (answer == null) {
				status = 404;
				answer = new JSONObject().put("ErrorMess", "Nepoznat poziv " + call);
			}
		} catch (JSONException e) {
			status = 500;
			answer = "{\"ErrorMess\": \"Greška na poslužitelju.\"}";
		}
		byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
		x.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		x.sendResponseHeaders(status, out.length);
		try (OutputStream o = x.getResponseBody()) {
			o.write(out);
		}
	}

	/** The four tokens of a cookie "Prezime=…; Naziv=…; Zanimanje=…; Titula=…; …", joined. */
	private static String tokens(String cookie) {
		if (cookie == null)
			return "";
		HashMap<String, String> values = new HashMap<>();
		for (String part : cookie.split(";\\s*")) {
			int eq = part.indexOf('=');
			if (eq > 0)
				values.put(part.substring(0, eq), part.substring(eq + 1));
		}
		return values.get("Prezime") + "|" + values.get("Naziv") + "|" + values.get("Zanimanje") + "|" + values.get("Titula");
	}

	private JSONArray login(JSONObject req) throws JSONException {
		JSONArray users = data.getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			JSONObject u = users.getJSONObject(i);
			if (u.getString("KorisnickoIme").equals(req.optString("KorisnickoIme")) && u.getString("Lozinka").equals(req.optString("Lozinka"))) {
				JSONObject answer = new JSONObject();
				for (String key : new String[] {"KorisnickoImeEx", "LozinkaEx", "KorisnikFKEx", "DjelatnikFKEx"})
					answer.put(key, UUID.randomUUID().toString().replace("-", ""));
				sessions.put(answer.getString("KorisnickoImeEx") + "|" + answer.getString("LozinkaEx") + "|" + answer.getString("KorisnikFKEx") + "|" + answer.getString("DjelatnikFKEx"), u);
				for (String key : new String[] {"ID", "Tvrtka", "Ime", "Prezime", "BrojKartice"})
					answer.put(key, u.get(key));
				return new JSONArray().put(answer);
			}
		}
		return new JSONArray();
	}

	private Object answer(String call, JSONObject req, JSONObject user) throws JSONException {
		long id = user.getLong("ID");
		switch (call) {
		case "GetOvlasti":
			return user.getJSONArray("Ovlasti");
		case "GetDjelatnikIMEI": {
			JSONArray devices = user.getJSONArray("Uredaji"), approved = new JSONArray();
			for (int i = 0; i < devices.length(); i++) {
				JSONObject d = devices.getJSONObject(i);
				if (req.optLong("DjelatnikFK") == id && d.getString("IMEI").equals(req.optString("IMEI")) && d.getInt("IndOdobreno") == 1)
					approved.put(d);
			}
			return approved;
		}
		case "GetDefaultValues":
			return new JSONObject().put("LoginBezGPS", data.getBoolean("LoginBezGPS"));
		case "GetDjelatnikAndroid": {
			JSONObject a = attendance.containsKey(id) ? attendance.get(id) : user.optJSONObject("Prolazak");
			JSONObject answer = new JSONObject().put("Prijavljen", a == null ? 0 : a.getInt("Prijavljen")).put("BrojKartice", user.getString("BrojKartice"))
					.put("IsPrijava", 1).put("ProlazakVrsta", a == null ? "" : a.getString("ProlazakVrsta"))
					.put("DatumProlaska", a == null ? "" : a.getString("DatumProlaska")).put("KorisnikFK", user.getLong("KorisnikFK"));
			return new JSONArray().put(answer);
		}
		case "GetGeoMapLocation":
			return geocode(req);
		case "SaveProlazakAndroid":
			return save(req, user);
		default:
			return null;
		}
	}

	private JSONObject geocode(JSONObject req) throws JSONException {
		double lat, lng;
		try {
			lat = Double.parseDouble(req.optString("Lat"));
			lng = Double.parseDouble(req.optString("Lng"));
		} catch (NumberFormatException e) {
			return new JSONObject().put("Status", 2).put("ErrorMess", "Neispravne koordinate lokacije.");
		}
		JSONArray places = data.getJSONArray("places");
		JSONObject nearest = null;
		double best = 300;
		for (int i = 0; i < places.length(); i++) {
			JSONObject p = places.getJSONObject(i);
			double d = distance(lat, lng, p.getDouble("Lat"), p.getDouble("Lng"));
			if (d <= best) {
				best = d;
				nearest = p;
			}
		}
		if (nearest == null)
			return new JSONObject().put("Status", 1).put("ErrorMess", "Za ovu lokaciju nije pronađena adresa.");
		return new JSONObject().put("Status", 0).put("Adresa", nearest.getString("Adresa"));
	}

	/** Metres between two points (haversine). */
	private static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private JSONObject save(JSONObject req, JSONObject user) throws JSONException {
		Matcher date = DATE.matcher(req.optString("DatumProlaska"));
		int state = req.optInt("Prijavljen", -1);
		String error = req.optLong("DjelatnikFK") != user.getLong("ID") ? "Djelatnik nije pronađen."
				: !date.matches() ? "Neispravan datum prolaska." : state != 0 && state != 1 ? "Neispravan status." : null;
		if (error != null)
			return new JSONObject().put("Status", 1).put("ErrorMess", error);
		attendance.put(user.getLong("ID"), new JSONObject().put("Prijavljen", state).put("ProlazakVrsta", user.getString("ProlazakVrsta"))
				.put("DatumProlaska", "/Date(" + date.group(1) + "+0000)/"));
		return new JSONObject().put("Status", 0);
	}
}
