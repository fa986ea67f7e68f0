// Stand-in for the toolkit runtime's view wrapper.
package anywheresoftware.b4a.objects;

import android.view.View;

import anywheresoftware.b4a.AbsObjectWrapper;

public class ViewWrapper<T extends View> extends AbsObjectWrapper<T> {
	public static int lastId;

	public void setEnabled(boolean enabled) {
		getObject().setEnabled(enabled);
	}
}
