package b4a.employeetimesheet;

import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import device.Device;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;

/** Starts the ERP stand-in for a test, and the lines a user types to log in. */
final class Erp {
	static final String DEVICE = "5a1e2b3c4d5e6f70";

	static HttpServer server(String dataFile) throws Exception {
		return erp.ErpServer.start(0, dataFile);
	}

	static String url(HttpServer server) {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	static String start() throws Exception {
		return url(server("stubs/erp-data.json"));
	}

	/** A data file whose first user lacks the given field, so that the calls that need it fail. */
	static String without(String field) throws Exception {
		JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/erp-data.json")), "UTF-8"));
		data.getJSONArray("users").getJSONObject(0).remove(field);
		File f = File.createTempFile("erp", ".json");
		Files.write(f.toPath(), data.toString().getBytes("UTF-8"));
		return f.getPath();
	}

	static String login(String url, String user, String password) {
		return "type edtUsername " + user + "\ntype edtPassword " + password + "\ntype edtUrl " + url + "\nclick btnLogin\n";
	}

	/** Runs a session in which the line "stop" stops the server. */
	static String run(String lines, HttpServer server) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		new Device(DEVICE, new BufferedReader(new StringReader(lines)) {
			@Override
			public String readLine() throws IOException {
				String line = super.readLine();
				if ("stop".equals(line)) {
					server.stop(0);
					line = super.readLine();
				}
				return line;
			}
		}, new PrintStream(b, true)).session();
		return b.toString();
	}

	/** The screen printed after the given line of the session. */
	static String after(String out, String line) {
		int at = out.indexOf("> " + line + "\n");
		assertTrue("no line " + line + " in\n" + out, at >= 0);
		int next = out.indexOf("\n> ", at + 1);
		return out.substring(at, next < 0 ? out.length() : next + 1);
	}

	static void shows(String screen, String... parts) {
		for (String part : parts)
			assertTrue("missing " + part + " in\n" + screen, screen.contains(part));
	}
}
