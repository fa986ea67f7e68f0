// The device stand-in: a phone with GPS and network location, booted under Robolectric (the host) with
// a device id. It starts the activities and services that the app asks for, keeps the newest activity
// in front, lets time pass, takes the user's lines (see README) and after each one runs the app until
// it is quiet and prints what the phone shows.
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.Msgbox;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.StringReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

public class Device {
	/** Thrown to end the session: at `quit` or at the end of the input. */
	public static class Quit extends RuntimeException {
	}

	private final BufferedReader in;
	private final PrintStream out;
	private final Application app = RuntimeEnvironment.getApplication();
	private final ArrayList<ActivityController<? extends Activity>> activities = new ArrayList<>();
	private final HashMap<String, ServiceController<? extends Service>> services = new HashMap<>();
	private ShadowActivity.PermissionsRequest answered;
	private AlertDialog shown;
	private int toastsShown, logsShown;

	public Device(String deviceId, BufferedReader in, PrintStream out) {
		this.in = in;
		this.out = out;
		if (deviceId.length() > 0)
			Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_NETWORK, true);
		location("gps,network");
	}

	/** Runs a session over the given lines and answers all that the phone showed. */
	public static String run(String deviceId, String lines) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		new Device(deviceId, new BufferedReader(new StringReader(lines)), new PrintStream(b, true)).session();
		return b.toString();
	}

	public static void main(String[] args) {
		System.setProperty("device.id", args.length > 0 ? args[0] : "");
		try {
			Result r = new JUnitCore().run(Request.runner(new RobolectricTestRunner(Boot.class)));
			r.getFailures().forEach(f -> System.err.println(f.getTrace()));
			System.exit(r.wasSuccessful() ? 0 : 1);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The phone's boot under Robolectric, for main. */
	public static class Boot {
		@Test
		public void boot() {
			new Device(System.getProperty("device.id", ""), new BufferedReader(new InputStreamReader(System.in)), System.out).session();
		}
	}

	public void session() {
		Msgbox.waitForAnswer = () -> {
			if (ShadowAlertDialog.getLatestAlertDialog() != shown)
				show();
			step(true);
		};
		try {
			launch();
			settle();
			show();
			while (true)
				step(false);
		} catch (Quit q) {
			// the session is over
		} finally {
			Msgbox.waitForAnswer = null;
		}
	}

	/** Takes one line; in a modal dialog's loop, the screen is shown once the dialog has returned. */
	private void step(boolean modal) {
		String line;
		try {
			line = in.readLine();
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
		if (line == null)
			throw new Quit();
		out.println("> " + line);
		String[] w = line.trim().split("\\s+", 3);
		try {
			command(w, line.trim());
		} catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
			out.println("cannot: " + e.getMessage());
		}
		settle();
		if (!modal || shown.isShowing())
			show();
	}

	private void command(String[] w, String line) {
		switch (w[0]) {
		case "type":
			((EditText) view(w[1])).setText(w.length > 2 ? w[2] : "");
			break;
		case "click":
			click(view(w[1]));
			break;
		case "answer":
			answer(line.substring(7));
			break;
		case "permission":
			permission(w[1].equals("grant"));
			break;
		case "location":
			location(w[1]);
			break;
		case "fix":
			fix(line.split("\\s+"));
			break;
		case "wait":
			// Unlike a real phone, time passes only on the main looper's clock, 100 ms at a time
			// with the app settled after each step, so a wait of 2.5 takes 25 steps and background
			// threads see no extra time.
			for (long ms = (long) (Double.parseDouble(w[1]) * 1000); ms > 0; ms -= 100) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, ms)));
				settle();
			}
			break;
		case "back":
			Activity a = front();
			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			break;
		case "launch":
			launch();
			break;
		case "quit":
			throw new Quit();
		default:
			out.println("unknown command: " + w[0]);
		}
	}

	private void launch() {
		app.startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	private Activity front() {
		return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
	}

	private View view(String name) {
		int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
		View v = front() == null || id == 0 ? null : front().findViewById(id);
		if (v == null)
			throw new IllegalArgumentException("no view " + name + " on this screen");
		return v;
	}

	/** Taps the view; on a label that holds a link, taps the link. */
	private void click(View v) {
		if (!v.isEnabled()) {
			out.println("disabled: the tap does nothing");
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText() instanceof Spanned) {
			Spanned text = (Spanned) ((TextView) v).getText();
			ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
			if (links.length > 0) {
				// Only the first link in the text is tapped, where on a real screen the finger
				// picks the link under it.
				links[0].onClick(v);
				return;
			}
		}
		v.performClick();
	}

	private void answer(String button) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		for (int which = -3; d != null && d.isShowing() && which <= -1; which++) {
			Button b = d.getButton(which);
			if (b != null && b.getVisibility() == View.VISIBLE && b.getText().toString().equals(button)) {
				b.performClick();
				return;
			}
		}
		out.println("no button " + button);
	}

	private void permission(boolean grant) {
		ShadowActivity.PermissionsRequest r = front() == null ? null : shadowOf(front()).getLastRequestedPermission();
		if (r == null || r == answered) {
			out.println("no permission prompt");
			return;
		}
		answered = r;
		int[] results = new int[r.requestedPermissions.length];
		if (grant)
			shadowOf(app).grantPermissions(r.requestedPermissions);
		else
			java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
		front().onRequestPermissionsResult(r.requestCode, r.requestedPermissions, results);
	}

	/** The phone's location setting: a list of providers, or "off". */
	private void location(String providers) {
		String allowed = providers.equals("off") ? "" : providers;
		PrintStream stdout = System.out;
		System.setOut(new PrintStream(java.io.OutputStream.nullOutputStream())); // Robolectric's note on each broadcast
		LocationManager lm = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
		shadowOf(lm).setLocationEnabled(allowed.length() > 0);
		for (String p : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER})
			shadowOf(lm).setProviderEnabled(p, allowed.contains(p));
		Settings.Secure.putString(app.getContentResolver(), "location_providers_allowed", allowed);
		System.setOut(stdout);
	}

	private void fix(String[] w) {
		Location l = new Location(w[1]);
		l.setLatitude(Double.parseDouble(w[2]));
		l.setLongitude(Double.parseDouble(w[3]));
		l.setAltitude(w.length > 4 ? Double.parseDouble(w[4]) : 0);
		// Accuracy is fixed at 5 m for gps and 50 m for any other provider, unlike a real
		// receiver, whose accuracy changes from fix to fix.
		l.setAccuracy(w[1].equals("gps") ? 5 : 50);
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(l);
	}

	/** Runs the app until nothing is due soon and no answer is awaited. */
	private void settle() {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		for (int round = 0; round < 10000; round++) {
			looper.idle();
			if (startComponents())
				continue;
			if (BA.working.get() > 0) {
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
				continue;
			}
			long due = looper.getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
			// Work due more than 50 ms ahead, such as a timer's next tick, is left for a wait
			// line, where a real phone would run it when its time came.
			if (looper.getNextScheduledTaskTime().isZero() || due > 50)
				return;
			looper.idleFor(Duration.ofMillis(Math.max(due, 0)));
		}
	}

	@SuppressWarnings("unchecked")
	private boolean startComponents() {
		boolean changed = false;
		Intent i;
		while ((i = shadowOf(app).getNextStartedService()) != null) {
			changed = true;
			String name = i.getComponent().getClassName();
			ServiceController<? extends Service> s = services.get(name);
			if (s == null) {
				try {
					services.put(name, s = Robolectric.buildService((Class<? extends Service>) Class.forName(name), i).create());
				} catch (ClassNotFoundException e) {
					throw new RuntimeException(e);
				}
			}
			// The start id is always 1, where Android gives each start request of a running
			// service the next higher id.
			s.withIntent(i).startCommand(0, 1);
		}
		while ((i = shadowOf(app).getNextStartedActivity()) != null) {
			changed = true;
			// The system's permission dialog is never opened as an activity here; the prompt is
			// printed by show() and answered by a permission line.
			if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(i.getAction()))
				continue;
			// Intents for other apps, such as a browser or a mail app, are only printed, where a
			// real phone would open the app that handles them.
			if (i.getComponent() == null || !i.getComponent().getPackageName().equals(app.getPackageName())) {
				out.println("intent: " + i.getAction() + " " + i.getDataString());
				continue;
			}
			ActivityController<? extends Activity> before = activities.isEmpty() ? null : activities.get(activities.size() - 1);
			if (before != null)
				before.pause();
			try {
				activities.add(Robolectric.buildActivity((Class<? extends Activity>) Class.forName(i.getComponent().getClassName()), i).setup());
			} catch (ClassNotFoundException e) {
				throw new RuntimeException(e);
			}
			if (before != null)
				before.stop();
		}
		for (int n = activities.size() - 1; n >= 0; n--) {
			ActivityController<? extends Activity> c = activities.get(n);
			if (c.get().isFinishing()) {
				changed = true;
				// The finishing activity is stopped and destroyed before the one beneath it is
				// restarted and resumed, the reverse of Android, which resumes the next activity
				// before stopping the one that finishes.
				boolean wasFront = n == activities.size() - 1;
				if (wasFront)
					c.pause().stop();
				c.destroy();
				activities.remove(n);
				if (wasFront && !activities.isEmpty())
					activities.get(activities.size() - 1).restart().resume();
			}
		}
		return changed;
	}

	/** Prints the screen in front, an open dialog, and what appeared since the last line. */
	private void show() {
		Activity a = front();
		out.println("== " + (a == null ? "(home screen)" : a.getTitle()));
		if (a != null)
			showViews(a.findViewById(android.R.id.content));
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		if (lock != null && lock.isHeld()) {
			int level = (Integer) ReflectionHelpers.getField(lock, "mFlags") & 0xffff;
			if (level == PowerManager.SCREEN_DIM_WAKE_LOCK || level == PowerManager.SCREEN_BRIGHT_WAKE_LOCK || level == PowerManager.FULL_WAKE_LOCK)
				out.println("screen: kept on");
		}
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		if (d != null && d.isShowing()) {
			shown = d;
			ShadowAlertDialog sd = shadowOf(d);
			StringBuilder buttons = new StringBuilder();
			for (int which = -1; which >= -3; which--)
				if (d.getButton(which) != null && d.getButton(which).getVisibility() == View.VISIBLE)
					buttons.append(" [").append(d.getButton(which).getText()).append(']');
			out.println("dialog: " + sd.getTitle() + " | " + sd.getMessage() + " |" + buttons);
		}
		List<Toast> toasts = shadowOf(app).getShownToasts();
		for (; toastsShown < toasts.size(); toastsShown++)
			out.println("toast: " + ReflectionHelpers.getField(shadowOf(toasts.get(toastsShown)), "text"));
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("B4A");
		for (; logsShown < logs.size(); logsShown++)
			out.println("log: " + logs.get(logsShown).msg);
		if (a != null && shadowOf(a).getLastRequestedPermission() != null && shadowOf(a).getLastRequestedPermission() != answered)
			out.println("permission prompt: " + String.join(", ", shadowOf(a).getLastRequestedPermission().requestedPermissions));
	}

	private void showViews(View v) {
		if (v.getId() != View.NO_ID && v.getId() != android.R.id.content && app.getPackageName().equals(app.getResources().getResourcePackageName(v.getId()))) {
			StringBuilder s = new StringBuilder(app.getResources().getResourceEntryName(v.getId()));
			if (v instanceof TextView)
				s.append(": \"").append(((TextView) v).getText()).append('"');
			if (!v.isEnabled())
				s.append(" [disabled]");
			if (v instanceof CheckBox && ((CheckBox) v).isChecked())
				s.append(" [checked]");
			if (v instanceof TextView && ((TextView) v).getText() instanceof Spanned && ((Spanned) ((TextView) v).getText()).getSpans(0, ((TextView) v).length(), ClickableSpan.class).length > 0)
				s.append(" [link]");
			out.println(s);
		}
		if (v instanceof ViewGroup)
			for (int n = 0; n < ((ViewGroup) v).getChildCount(); n++)
				showViews(((ViewGroup) v).getChildAt(n));
	}
}
