/*
 * Checks that the login fields come back after a relaunch, and log in by themselves, only when
 * chbRemember was ticked.
 */
package b4a.employeetimesheet;

import static b4a.employeetimesheet.Erp.after;
import static b4a.employeetimesheet.Erp.shows;
import static org.junit.Assert.assertFalse;

import device.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RememberTest {
	@Test
	public void tickedFieldsComeBackAndLogInByThemselves() throws Exception {
		String url = Erp.start();
		String fields = "type edtUsername ana\ntype edtPassword tajna1\ntype edtUrl " + url + "\n";
		String out = Device.run(Erp.DEVICE, "permission grant\n" + fields + "back\nlaunch\n" + fields + "click chbRemember\nback\nlaunch\n");
		String[] launches = out.split("> launch\n");
		// Without the tick, the typed name is gone and the URL field shows its default again
		// rather than the typed server URL.
		shows(launches[1], "edtUsername: \"\"", "edtUrl: \"https://www.erp.example\"");
		assertFalse(launches[1].contains("Prijava je u tijeku"));
		shows(launches[2], "== Evidencija dolazaka", "toast: Prijava je u tijeku...");
	}
}
