// Stand-in for the LabelExtras library.
package uk.co.martinpearman.b4a.objects.labelextras;

public class LabelExtras {
	public void SetMovementMethod(android.widget.TextView label, android.text.method.MovementMethod method) {
		label.setMovementMethod(method);
	}
}
