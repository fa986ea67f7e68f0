/*
 * Runs one scripted device session through five failing logins and checks that each one shows its
 * own dialog and then gives the login form back. Device.run echoes each command after "> " in its
 * transcript, so splitting on the login click gives one piece per attempt. Index 0 holds the
 * output from before the first attempt.
 */
package b4a.employeetimesheet;

import static b4a.employeetimesheet.Erp.shows;
import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import device.Device;

import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginErrorsTest {
	/**
	 * Each button line ends in a newline right after its caption, so a button still marked
	 * [disabled] would not match.
	 */
	private static final String FORM_BACK = "btnLogin: \"Prijava\"\nbtnClose: \"Zatvori\"\n";

	@Test
	public void eachFailureShowsItsMessageAndGivesTheFormBack() throws Exception {
		String url = Erp.start();
		// This server is started and stopped at once, so its URL has nothing answering behind it,
		// which gives the first, unreachable case.
		HttpServer stopped = Erp.server("stubs/erp-data.json");
		stopped.stop(0);
		// The location is switched off only for the fourth attempt and back on for the fifth. The
		// fifth attempt answers its dialog twice.
		String out = Device.run(Erp.DEVICE, "permission grant\n"
				+ Erp.login(Erp.url(stopped), "ana", "tajna1") + "answer OK\n"
				+ Erp.login(url, "ana", "kriva") + "answer OK\n"
				+ Erp.login(url, "marko", "tajna2") + "answer OK\n"
				+ "location off\n" + Erp.login(url, "ana", "tajna1") + "answer OK\n"
				+ "location gps,network\n" + Erp.login(Erp.url(Erp.server(Erp.without("Ovlasti"))), "ana", "tajna1") + "answer OK\nanswer Cancel\n");
		String[] logins = out.split("> click btnLogin\n");
		shows(logins[1], "dialog:  | Greška kod prijave! | [OK]", FORM_BACK);
		shows(logins[2], "dialog: Obavijest | Greška kod prijave. | [OK]", FORM_BACK);
		shows(logins[3], "dialog: Obavijest | Uređaj nije odobren! | [OK]", FORM_BACK);
		shows(logins[4], "dialog: Obavijest | Uključite funkcije za detekciju lokacije u postavkama. | [OK] [Cancel]",
				"intent: android.settings.LOCATION_SOURCE_SETTINGS", FORM_BACK);
		String retry = "dialog: 500 Internal Server Error | Greška kod učitavanja ovlasti. Pokušaj ponovno? | [OK] [Cancel]";
		// With limit -1 the trailing pieces are kept, so 3 pieces mean the retry dialog showed
		// exactly twice: OK asked again, and Cancel ended it.
		assertEquals(3, logins[5].split(Pattern.quote(retry), -1).length);
		shows(logins[5].substring(logins[5].indexOf("> answer Cancel")), FORM_BACK);
	}
}
