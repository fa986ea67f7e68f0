/*
 * Checks the successful login. With the location permission granted, ana's credentials reach the
 * main screen and fill the logged-in user record from the server's data.
 */
package b4a.employeetimesheet;

import static b4a.employeetimesheet.Erp.after;
import static b4a.employeetimesheet.Erp.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import device.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	@Test
	public void validUserOnApprovedDeviceReachesTheMainScreen() throws Exception {
		String out = Device.run(Erp.DEVICE, "permission grant\n" + Erp.login(Erp.start(), "ana", "tajna1"));
		shows(after(out, "click btnLogin"), "== Evidencija dolazaka", "toast: Prijava je u tijeku...", "log: ** Activity (main) Pause, UserClosed = true **");
		assertNotNull(majormodule.mostCurrent);
		// The four fields are joined with single spaces so one assertion covers them all.
		assertEquals("Ana Horvat Primjer d.o.o. 000117", main._logeduser.Ime + " " + main._logeduser.Prezime + " " + main._logeduser.Tvrtka + " " + main._logeduser.BrojKartice);
		assertEquals("Redovni rad", main._logeduser.ProlazakVrsta);
		assertEquals(0, main._logeduser.Prijavljen);
		// Two digits, two digits and four digits separated by dots, then hours and minutes. The
		// value itself is the failure message, so a mismatch shows what was stored.
		assertTrue(main._logeduser.DatumProlaska, main._logeduser.DatumProlaska.matches("\\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\d"));
	}
}
