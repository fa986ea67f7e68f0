package b4a.employeetimesheet;

import static b4a.employeetimesheet.Erp.shows;
import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import device.Device;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginErrorsTest {
	private static final String FORM_BACK = "btnLogin: \"Prijava\"\nbtnClose: \"Zatvori\"\n";

	@Test
	public void eachFailureShowsItsMessageAndGivesTheFormBack() throws Exception {
		String url = Erp.start();
		HttpServer stopped = erp.ErpServer.start(0, "stubs/erp-data.json");
		stopped.stop(0);
		// a server whose rights call fails
		JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/erp-data.json")), "UTF-8"));
		data.getJSONArray("users").getJSONObject(0).remove("Ovlasti");
		File broken = File.createTempFile("erp", ".json");
		Files.write(broken.toPath(), data.toString().getBytes("UTF-8"));
		String out = Device.run(Erp.DEVICE, "permission grant\n"
				+ Erp.login("http://127.0.0.1:" + stopped.getAddress().getPort(), "ana", "tajna1") + "answer OK\n"
				+ Erp.login(url, "ana", "kriva") + "answer OK\n"
				+ Erp.login(url, "marko", "tajna2") + "answer OK\n"
				+ "location off\n" + Erp.login(url, "ana", "tajna1") + "answer OK\n"
				+ "location gps,network\n" + Erp.login(Erp.start(broken.getPath()), "ana", "tajna1") + "answer OK\nanswer Cancel\n");
		String[] logins = out.split("> click btnLogin\n");
		shows(logins[1], "dialog:  | Greška kod prijave! | [OK]", FORM_BACK);
		shows(logins[2], "dialog: Obavijest | Greška kod prijave. | [OK]", FORM_BACK);
		shows(logins[3], "dialog: Obavijest | Uređaj nije odobren! | [OK]", FORM_BACK);
		shows(logins[4], "dialog: Obavijest | Uključite funkcije za detekciju lokacije u postavkama. | [OK] [Cancel]",
				"intent: android.settings.LOCATION_SOURCE_SETTINGS", FORM_BACK);
		String retry = "dialog: 400 Bad Request | Greška kod učitavanja ovlasti. Pokušaj ponovno? | [OK] [Cancel]";
		assertEquals(3, logins[5].split(retry.replace("?", "\\?").replace("[", "\\[").replace("]", "\\]").replace("|", "\\|"), -1).length);
		shows(logins[5].substring(logins[5].indexOf("> answer Cancel")), FORM_BACK);
	}
}
