/*
 * Device-session test of how long a location fix is waited for and what the main screen shows when
 * none comes. It logs in three times, relaunching first with GPS only and then with network only,
 * and splits the output at each launch so that each session is checked on its own.
 */
package b4a.employeetimesheet;

import static b4a.employeetimesheet.Erp.after;
import static b4a.employeetimesheet.Erp.shows;
import static org.junit.Assert.assertEquals;

import device.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocationRulesTest {
	/**
	 * Expected screen when no fix arrived in time: the error label and a disabled status button.
	 */
	private static final String NO_FIX = "lblLocation: \"Nije moguće odrediti trenutnu lokaciju. Molim pokušajte ponovno.\"\nbtnStatus: \"Promjena statusa\" [disabled]";

	@Test
	public void timeoutsNetworkOnlyAndLocationOff() throws Exception {
		String login = Erp.login(Erp.start(), "ana", "tajna1");
		String out = Device.run(Erp.DEVICE, "permission grant\n" + login + "wait 11\nwait 11.5\nback\n"
				+ "location gps\nlaunch\n" + login + "wait 10.5\nwait 1\nback\n"
				+ "location network\nlaunch\n" + login + "fix network 45.8132 15.9774\nwait 12\n"
				+ "location off\nclick btnStatus\nback\n");
		// sessions[0] runs with the default providers, [1] with GPS only and [2] with network
		// only.
		String[] sessions = out.split("> launch\n");
		// network first, then GPS: each gets about 11 seconds
		shows(after(sessions[0], "wait 11"), "lblLocation: \"\"\nbtnStatus: \"Promjena statusa\" [disabled]");
		// After 22.5 s in total both tries have failed and the no-fix message shows.
		shows(after(sessions[0], "wait 11.5"), NO_FIX);
		// GPS alone
		shows(after(sessions[1], "wait 10.5"), "lblLocation: \"\"");
		shows(after(sessions[1], "wait 1"), NO_FIX);
		// a network fix is final when GPS is off
		String fix = after(sessions[2], "fix network 45.8132 15.9774");
		shows(fix, "Trg bana Jelačića 1,Zagreb", "btnStatus: \"Promjena statusa\"\n");
		// From lblUser on, the screen after a further 12 s matches the one right after the fix, so
		// no timeout replaces it.
		assertEquals(fix.substring(fix.indexOf("lblUser")), after(sessions[2], "wait 12").substring(after(sessions[2], "wait 12").indexOf("lblUser")));
		// With location turned off, coming back from the status screen shows the location-off
		// message and keeps the button disabled.
		shows(after(sessions[2], "back"), "lblLocation: \"Funkcije za određivanje lokacije nisu uključene!\"\nbtnStatus: \"Promjena statusa\" [disabled]");
	}
}
