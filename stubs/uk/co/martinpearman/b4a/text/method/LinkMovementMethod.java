// Stand-in for the LinkMovementMethod text library.
package uk.co.martinpearman.b4a.text.method;

public class LinkMovementMethod {
	public android.text.method.MovementMethod GetInstance() {
		return android.text.method.LinkMovementMethod.getInstance();
	}
}
