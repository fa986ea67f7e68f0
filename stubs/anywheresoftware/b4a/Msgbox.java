// Stand-in for the toolkit runtime's modal dialogs: shows an AlertDialog and returns only once it is
// answered. The host (the device stand-in) sets waitForAnswer, which runs the app and takes the user's
// input while the dialog is open.
package anywheresoftware.b4a;

import android.app.AlertDialog;
import android.content.DialogInterface;

public class Msgbox {
	public static boolean isDismissing;
	public static Runnable waitForAnswer;
	private static AlertDialog open;

	public static int show(CharSequence message, CharSequence title, String positive, String cancel, String negative, BA ba) {
		final int[] result = {DialogInterface.BUTTON_NEUTRAL};
		DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				result[0] = which;
			}
		};
		AlertDialog.Builder b = new AlertDialog.Builder(ba.activity).setTitle(title).setMessage(message).setCancelable(false);
		if (positive.length() > 0)
			b.setPositiveButton(positive, answer);
		if (cancel.length() > 0)
			b.setNeutralButton(cancel, answer);
		if (negative.length() > 0)
			b.setNegativeButton(negative, answer);
		AlertDialog dialog = open = b.show();
		while (dialog.isShowing())
			waitForAnswer.run();
		return result[0];
	}

	public static void dismiss(boolean cancel) {
		if (open != null && open.isShowing())
			open.dismiss();
	}
}
