// Stand-in for the toolkit runtime's Common keywords (not served by any registry): messages, dialogs,
// starting activities, delayed sub calls, resumable subs and the number helpers that the modules call.
package anywheresoftware.b4a.keywords;

import android.content.Intent;
import android.widget.Toast;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class Common {
	public static final boolean True = true;
	public static final boolean False = false;
	public static final Object Null = null;
	public static final String CRLF = "\n";
	/**
	 * Fixed at 1 here, whereas the real keyword gives the device's display scale, so sizes scaled
	 * by it stay raw pixels.
	 */
	public static float Density = 1;
	public static DateTime DateTime;

	public static class Colors {
		public static final int Blue = 0xFF0000FF;
	}

	public static class DialogResponse {
		public static final int POSITIVE = -1;
		public static final int CANCEL = -3;
		public static final int NEGATIVE = -2;
	}

	public static class ResumableSubWrapper extends AbsObjectWrapper<BA.ResumableSub> {
	}

	public static void ToastMessageShow(CharSequence message, boolean longDuration) {
		Toast.makeText(BA.applicationContext, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	/**
	 * The line and color arguments are ignored here. The message only goes to the Android log
	 * under the tag B4A.
	 */
	public static void LogImpl(String line, String message, int color) {
		BA.LogInfo(message);
	}

	public static void Msgbox(CharSequence message, CharSequence title, BA ba) {
		Msgbox2(message, title, "OK", "", "", null, ba);
	}

	/**
	 * The icon is ignored in this stub, so no dialog ever shows one.
	 */
	public static int Msgbox2(CharSequence message, CharSequence title, String positive, String cancel, String negative, android.graphics.Bitmap icon, BA ba) {
		return anywheresoftware.b4a.Msgbox.show(message, title, positive, cancel, negative, ba);
	}

	/** Starts an Intent, or the activity module given as its class. */
	public static void StartActivity(BA ba, Object activity) {
		Intent i = activity instanceof Intent ? (Intent) activity : new Intent(ba.context, (Class<?>) activity);
		if (ba.activity == null)
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ba.context.startActivity(i);
	}

	public static void CallSubDelayed(BA ba, Object module, String sub) {
		BA.callSubDelayed((Class<?>) module, sub, new Object[0]);
	}

	public static void CallSubDelayed2(BA ba, Object module, String sub, Object arg) {
		BA.callSubDelayed((Class<?>) module, sub, new Object[] {arg});
	}

	public static void WaitFor(String event, BA ba, BA.ResumableSub rsub, Object sender) {
		BA.addWaiter(event, rsub, sender);
	}

	public static void ReturnFromResumableSub(final BA.ResumableSub rsub, final Object value) {
		BA.handler.post(new Runnable() {
			public void run() {
				BA.resumeWaiter(null, "complete", rsub, new Object[] {value});
			}
		});
	}

	public static boolean Not(boolean value) {
		return !value;
	}

	public static char Chr(int code) {
		return (char) code;
	}

	public static double Power(double base, double exponent) {
		return Math.pow(base, exponent);
	}

	public static long Round(double value) {
		return Math.round(value);
	}

	public static String NumberFormat2(double number, int minimumIntegers, int maximumFractions, int minimumFractions, boolean groupingUsed) {
		DecimalFormat f = new DecimalFormat("0", DecimalFormatSymbols.getInstance(BA.cul));
		f.setMinimumIntegerDigits(minimumIntegers);
		f.setMaximumFractionDigits(maximumFractions);
		f.setMinimumFractionDigits(minimumFractions);
		f.setGroupingUsed(groupingUsed);
		return f.format(number);
	}
}
