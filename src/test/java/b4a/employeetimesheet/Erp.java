package b4a.employeetimesheet;

import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

/** Starts the ERP stand-in for a test, and the lines a user types to log in. */
final class Erp {
	static final String DEVICE = "5a1e2b3c4d5e6f70";

	static String start(String dataFile) throws Exception {
		HttpServer server = erp.ErpServer.start(0, dataFile);
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	static String start() throws Exception {
		return start("stubs/erp-data.json");
	}

	static String login(String url, String user, String password) {
		return "type edtUsername " + user + "\ntype edtPassword " + password + "\ntype edtUrl " + url + "\nclick btnLogin\n";
	}

	/** The screen printed after the given line of the session. */
	static String after(String out, String line) {
		int at = out.indexOf("> " + line + "\n");
		assertTrue("no line " + line + " in\n" + out, at >= 0);
		int next = out.indexOf("\n> ", at + 1);
		return out.substring(at, next < 0 ? out.length() : next);
	}

	static void shows(String screen, String... parts) {
		for (String part : parts)
			assertTrue("missing " + part + " in\n" + screen, screen.contains(part));
	}
}
