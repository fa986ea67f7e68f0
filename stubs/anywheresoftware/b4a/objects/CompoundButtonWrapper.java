// Stand-in for the toolkit runtime's check box wrapper.
package anywheresoftware.b4a.objects;

public class CompoundButtonWrapper {
	public static class CheckBoxWrapper extends TextViewWrapper<android.widget.CheckBox> {
		public boolean getChecked() {
			return getObject().isChecked();
		}
	}
}
