// Stand-in for the ClickableSpan text library: a tapped span raises <eventname>_click(start, end).
package uk.co.martinpearman.b4a.text.style;

import android.text.Spanned;
import android.text.TextPaint;
import android.view.View;
import android.widget.TextView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

public class ClickableSpan extends AbsObjectWrapper<android.text.style.ClickableSpan> {
	public void Initialize(final BA ba, String eventName, final int color, final boolean underline) {
		final String event = eventName + "_click";
		setObject(new android.text.style.ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Spanned text = (Spanned) ((TextView) widget).getText();
				ba.raiseEvent(ClickableSpan.this, event, text.getSpanStart(this), text.getSpanEnd(this));
			}

			@Override
			public void updateDrawState(TextPaint paint) {
				paint.setColor(color);
				paint.setUnderlineText(underline);
			}
		});
	}
}
