// Stand-in for the StyleSpan text library.
package uk.co.martinpearman.b4a.text.style;

public class StyleSpan extends anywheresoftware.b4a.AbsObjectWrapper<android.text.style.StyleSpan> {
}
