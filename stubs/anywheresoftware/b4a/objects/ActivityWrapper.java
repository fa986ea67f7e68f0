// Stand-in for the toolkit runtime's Activity object: loads a layout and binds its views to the
// activity's fields by id, wiring <id>_click where that sub exists.
package anywheresoftware.b4a.objects;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

import java.lang.reflect.Field;

public class ActivityWrapper extends ViewWrapper<BALayout> {
	private final BA ba;

	public ActivityWrapper(BA ba, String eventName) {
		this.ba = ba;
		setObject((BALayout) ba.vg);
	}

	public void reinitializeForShell(BA ba, String eventName) {
	}

	/**
	 * Inflates the Android layout resource named after the layout in lower case, where the real
	 * runtime loads the designer's layout file from the assets. It then binds each view with an id
	 * to the activity's matching _ field.
	 */
	public void LoadLayout(String layout, BA ba) throws Exception {
		Resources res = ba.context.getResources();
		int id = res.getIdentifier(layout.toLowerCase(BA.cul), "layout", ba.context.getPackageName());
		View root = LayoutInflater.from(ba.context).inflate(id, getObject(), false);
		getObject().addView(root);
		bind(root, ba, res);
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private void bind(View v, final BA ba, Resources res) throws Exception {
		if (v.getId() != View.NO_ID) {
			final String name = res.getResourceEntryName(v.getId()).toLowerCase(BA.cul);
			try {
				Field f = ba.activity.getClass().getField("_" + name);
				AbsObjectWrapper w = (AbsObjectWrapper) f.get(ba.activity);
				if (w == null)
					f.set(ba.activity, w = (AbsObjectWrapper) f.getType().getConstructor().newInstance());
				w.setObject(v);
				final Object sender = w;
				if (ba.subExists(name + "_click"))
					v.setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {
							ba.raiseEvent(sender, name + "_click");
						}
					});
			} catch (NoSuchFieldException e) {
				// a view that the activity does not declare stays unbound
			}
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				bind(((ViewGroup) v).getChildAt(i), ba, res);
	}

	public void setTitle(CharSequence title) {
		ba.activity.setTitle(title);
	}

	public int getWidth() {
		return getObject().getWidth();
	}

	public int getHeight() {
		return getObject().getHeight();
	}

	public void Finish() {
		ba.activity.finish();
	}
}
