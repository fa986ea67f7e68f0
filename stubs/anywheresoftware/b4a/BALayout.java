// Stand-in for the toolkit runtime's BALayout: the activity's root view.
package anywheresoftware.b4a;

public class BALayout extends android.widget.FrameLayout {
	public BALayout(android.content.Context context) {
		super(context);
	}

	public static void setDeviceScale(float scale) {
	}
}
