/*
 * Checks that the main screen shows the employee and keeps the status button disabled until a
 * location fix arrives. It also checks that each fix writes the address found, together with the
 * provider that gave it.
 */
package b4a.employeetimesheet;

import static b4a.employeetimesheet.Erp.after;
import static b4a.employeetimesheet.Erp.shows;

import device.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	@Test
	public void showsTheEmployeeAndTheAddressOfEachFix() throws Exception {
		String out = Device.run(Erp.DEVICE, "permission grant\n" + Erp.login(Erp.start(), "ana", "tajna1")
				+ "fix network 45.8132 15.9774\nfix gps 45.8008 15.9710\nclick btnStatus\nback\nfix network 46.5 16.5\n");
		shows(after(out, "click btnLogin"), "== Evidencija dolazaka", "lblUser: \"Ana Horvat\nPrimjer d.o.o.\"",
				"lblStatus: \"Trenutni status: Redovni rad - Odjava\nDatum i vrijeme: ", "toast: Traženje lokacije...", "btnStatus: \"Promjena statusa\" [disabled]");
		// The newline right after the caption means the button is no longer marked [disabled] once
		// the first fix is in.
		shows(after(out, "fix network 45.8132 15.9774"), "lblLocation: \"Trg bana Jelačića 1,Zagreb\n", " (network)\"", "btnStatus: \"Promjena statusa\"\n");
		shows(after(out, "fix gps 45.8008 15.9710"), "lblLocation: \"Trg kralja Tomislava 12,Zagreb\n", " (gps)\"");
		// This fix comes after going back from the status screen, at a point for which no address
		// is found.
		shows(after(out, "fix network 46.5 16.5"), "lblLocation: \"Za ovu lokaciju nije pronađena adresa.\"");
		shows(after(out, "click btnStatus"), "== Promjena statusa");
	}
}
