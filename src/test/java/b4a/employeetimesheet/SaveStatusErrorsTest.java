/*
 * Drives four failing check-ins on the status screen. It checks that each one gives a toast naming
 * its cause and leaves the change button enabled again.
 */
package b4a.employeetimesheet;

import static b4a.employeetimesheet.Erp.shows;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SaveStatusErrorsTest {
	/**
	 * The newline right after the caption rules out a [disabled] mark.
	 */
	private static final String ENABLED = "btnChange: \"Prijava\"\n";

	@Test
	public void eachFailureSaysWhyAndEnablesTheButton() throws Exception {
		// the passage type is missing, so saving a passage fails while the rest works
		HttpServer server = Erp.server(Erp.without("ProlazakVrsta"));
		String fix = "fix network 45.8132 15.9774\n";
		// The attempts run in this order: with location off, at a point with no address, at a
		// known address where saving the passage fails, and after the stop command.
		String out = Erp.run("permission grant\n" + Erp.login(Erp.url(server), "ana", "tajna1") + fix + "click btnStatus\n"
				+ "location off\nclick btnChange\nlocation gps,network\n"
				+ "click btnChange\nfix network 46.5 16.5\n"
				+ "click btnChange\n" + fix
				+ "stop\nclick btnChange\n" + fix, server);
		String[] changes = out.split("> click btnChange\n");
		shows(changes[1], "toast: Funkcije za određivanje lokacije nisu uključene!", ENABLED);
		shows(changes[2], "toast: Za ovu lokaciju nije pronađena adresa.", ENABLED);
		shows(changes[3], "toast: 500 Internal Server Error", ENABLED);
		shows(changes[4], "toast: Greška kod učitavanja lokacije. Pokušajte ponovno.", ENABLED);
	}
}
