// Stand-in for the toolkit's Phone library: settings, screen orientation, device names, browser and
// e-mail intents, and keeping the screen on.
package anywheresoftware.b4a.phone;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;

import anywheresoftware.b4a.BA;

public class Phone {
	public String GetSettings(String name) {
		String value = Settings.Secure.getString(BA.applicationContext.getContentResolver(), name);
		return value == null ? "" : value;
	}

	public void SetScreenOrientation(BA ba, int orientation) {
		ba.sharedProcessBA.activityBA.get().activity.setRequestedOrientation(orientation);
	}

	public String getManufacturer() {
		return Build.MANUFACTURER;
	}

	public String getProduct() {
		return Build.PRODUCT;
	}

	/** Keeps the screen on through one wake lock for the process. */
	public static class PhoneWakeState {
		private static PowerManager.WakeLock keepAlive;

		@SuppressWarnings("deprecation")
		public void KeepAlive(BA ba, boolean brightScreen) {
			if (keepAlive == null)
				keepAlive = ((PowerManager) ba.context.getApplicationContext().getSystemService(Context.POWER_SERVICE)).newWakeLock(
						brightScreen ? PowerManager.SCREEN_BRIGHT_WAKE_LOCK : PowerManager.SCREEN_DIM_WAKE_LOCK, "B4A:KeepAlive");
			if (!keepAlive.isHeld())
				keepAlive.acquire();
		}

		public void ReleaseKeepAlive() {
			if (keepAlive != null && keepAlive.isHeld())
				keepAlive.release();
		}
	}

	public static class PhoneIntents {
		public Intent OpenBrowser(String url) {
			return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		}
	}

	public static class Email {
		public anywheresoftware.b4a.objects.collections.List To = new anywheresoftware.b4a.objects.collections.List();
		public anywheresoftware.b4a.objects.collections.List Attachments = new anywheresoftware.b4a.objects.collections.List();
		public String Subject = "";
		public String Body = "";

		public Email() {
			To.Initialize();
			Attachments.Initialize();
		}

		public Intent GetIntent() {
			Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + TextUtils.join(",", To.getObject())));
			i.putExtra(Intent.EXTRA_SUBJECT, Subject);
			i.putExtra(Intent.EXTRA_TEXT, Body);
			for (Object file : Attachments.getObject())
				i.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + file));
			return i;
		}
	}
}
