/*
 * Checks that the login screen keeps the screen on when it opens, on every launch. It also checks
 * that the screen stops being kept on once the login screen closes, whether by btnClose or by a
 * successful login.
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
public class StartKeepsScreenOnTest {
	@Test
	public void theLoginScreenKeepsTheScreenOnUntilItCloses() throws Exception {
		String out = Device.run(Erp.DEVICE, "permission grant\nclick btnClose\nlaunch\n" + Erp.login(Erp.start(), "ana", "tajna1"));
		String on = "screen: kept on";
		shows(after(out, "permission grant"), "== Postavke", on);
		// Closing with btnClose must not print the keep-on line again.
		assertFalse(after(out, "click btnClose").contains(on));
		shows(after(out, "launch"), "== Postavke", on);
		shows(after(out, "click btnLogin"), "lblUser: \"Ana Horvat");
		assertFalse(after(out, "click btnLogin").contains(on));
	}
}
