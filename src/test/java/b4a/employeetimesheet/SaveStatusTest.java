/*
 * Checks in and then out through the status screen. It checks that each change shows today's date
 * and flips the button caption, and that the new status carries back to the main screen.
 */
package b4a.employeetimesheet;

import static b4a.employeetimesheet.Erp.after;
import static b4a.employeetimesheet.Erp.shows;

import anywheresoftware.b4a.keywords.DateTime;

import device.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SaveStatusTest {
	@Test
	public void checksInThenOut() throws Exception {
		String fix = "fix network 45.8132 15.9774\n";
		String out = Device.run(Erp.DEVICE, "permission grant\n" + Erp.login(Erp.start(), "ana", "tajna1") + fix
				+ "click btnStatus\nclick btnChange\n" + fix + "back\n" + fix + "click btnStatus\nclick btnChange\n" + fix);
		// DateTime's format is process-wide. It is set to the dotted day, month, year pattern that
		// the status label is expected to show.
		DateTime.setDateFormat("dd.MM.yyyy");
		String today = "Datum i vrijeme: " + DateTime.Date(DateTime.getNow());
		shows(after(out, "click btnStatus"), "== Promjena statusa", "lblStatus: \"Trenutni status: Redovni rad - Odjava", "btnChange: \"Prijava\"");
		String[] changes = out.split("> click btnChange\n");
		// Right after the click, the button is disabled until a location fix arrives.
		shows(changes[1], "btnChange: \"Prijava\" [disabled]");
		shows(after(changes[1], fix.trim()), "lblStatus: \"Trenutni status: Redovni rad - Prijava\n" + today, "btnChange: \"Odjava\"\n");
		shows(after(changes[1], "back"), "== Evidencija dolazaka", "lblStatus: \"Trenutni status: Redovni rad - Prijava\n" + today);
		// The second change, after going back and reopening, flips the status back and restores
		// the first caption.
		shows(after(changes[2], fix.trim()), "lblStatus: \"Trenutni status: Redovni rad - Odjava\n" + today, "btnChange: \"Prijava\"\n");
	}
}
