package b4a.employeetimesheet;

import static b4a.employeetimesheet.Erp.after;
import static b4a.employeetimesheet.Erp.shows;

import device.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SaveStatusLateFixTest {
	@Test
	public void aLateGpsFixAfterCheckingInSavesNothing() throws Exception {
		// the main screen's network fix starts a GPS request, which must end when savestatus comes to the front
		String fix = "fix network 45.8132 15.9774\n";
		String out = Device.run(Erp.DEVICE, "permission grant\n" + Erp.login(Erp.start(), "ana", "tajna1") + fix
				+ "click btnStatus\nclick btnChange\n" + fix + "fix gps 45.8132 15.9774\nwait 15\n");
		String checkedIn[] = {"Redovni rad - Prijava", "btnChange: \"Odjava\"\n"};
		shows(after(out, "fix gps 45.8132 15.9774"), checkedIn);
		shows(after(out, "wait 15"), checkedIn);
	}
}
