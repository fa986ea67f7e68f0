// Stand-in for the toolkit runtime's EditText wrapper.
package anywheresoftware.b4a.objects;

public class EditTextWrapper extends TextViewWrapper<android.widget.EditText> {
}
