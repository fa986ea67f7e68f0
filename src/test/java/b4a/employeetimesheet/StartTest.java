/*
 * Checks that the login screen opens with empty credential fields whether the location permission
 * is denied or granted. It also checks that a new launch asks for the permission again.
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
public class StartTest {
	@Test
	public void opensTheLoginScreenWithOrWithoutTheLocationPermission() {
		String out = Device.run(Erp.DEVICE, "permission deny\nback\nlaunch\npermission grant\n");
		String form[] = {"== Postavke", "edtUsername: \"\"", "edtPassword: \"\"", "edtUrl: \"https://www.erp.example\"", "lblCopyright: \"©2015 \"",
				"informacija kontaktirajte support@vendor.example\" [link]", "log: AdvertiseID:" + Erp.DEVICE};
		// This is the output from before the first command, which is what the app printed on
		// start.
		shows(out.substring(0, out.indexOf("> ")), "permission prompt: android.permission.ACCESS_FINE_LOCATION");
		shows(after(out, "permission deny"), "toast: No permission...");
		shows(after(out, "permission deny"), form);
		shows(after(out, "launch"), "permission prompt: android.permission.ACCESS_FINE_LOCATION");
		shows(after(out, "permission grant"), form);
		// Once the permission is granted, no control is disabled and no toast is shown, unlike the
		// deny case.
		assertFalse(after(out, "permission grant").contains("[disabled]"));
		assertFalse(after(out, "permission grant").contains("toast"));
	}
}
