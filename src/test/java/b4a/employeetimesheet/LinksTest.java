/*
 * Device-session test: after granting permissions it clicks the two logos, the message label and
 * the close button. Each logo must open a VIEW intent, the label a SENDTO mail intent, and the
 * close button must return to the home screen.
 */
package b4a.employeetimesheet;

import static b4a.employeetimesheet.Erp.after;
import static b4a.employeetimesheet.Erp.shows;

import device.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LinksTest {
	@Test
	public void logosOpenTheirPagesTheAddressOpensAnEmailAndCloseLeaves() {
		String out = Device.run(Erp.DEVICE, "permission grant\nclick imgSoftCRM\nclick imgSoftWise\nclick lblMessage\nclick btnClose\n");
		shows(after(out, "click imgSoftCRM"), "intent: android.intent.action.VIEW http://vendor.example/");
		shows(after(out, "click imgSoftWise"), "intent: android.intent.action.VIEW http://partner.example");
		shows(after(out, "click lblMessage"), "intent: android.intent.action.SENDTO mailto:support@vendor.example");
		shows(after(out, "click btnClose"), "== (home screen)");
	}
}
