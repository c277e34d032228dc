/*
 * A TextView that shows an integer income value, used as a custom view when beans are bound to
 * views. show() converts the value with IncomeUtils.toIncomeUnit and fills it into the view's
 * hint, which works as a template. The result is parsed as HTML only when the value text matches
 * HTML_PATTERN.
 */
package com.my.ui.m;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lf.view.tools.Bean2View;

import java.util.regex.Pattern;

public class IncomeValueText extends TextView implements Bean2View.CustomView {

	public IncomeValueText(Context context) {
		super(context);
	}

	public IncomeValueText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IncomeValueText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP) public IncomeValueText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	/**
	 * Matches any tag, a semicolon with an optional ampersand before it, or a line break.
	 */
	public static final Pattern HTML_PATTERN = Pattern.compile("</?[^>]+>|&?;|<br/>");

	@Override
	public void show(Object bean) {

		// The bean must be an Integer. Any other type throws ClassCastException, and null throws
		// NullPointerException on unboxing.
		CharSequence s = IncomeUtils.toIncomeUnit((Integer) bean);

			if (getHint() != null) {
				String hint = getHint().toString();

				if (HTML_PATTERN.matcher(s).find()) {

					// An "@" in the hint is replaced by the value. For example, the hint "@ coins"
					// with 50 shows "50 coins".
					if (hint.contains("@")) {
						setText(Html.fromHtml(hint.replace("@", s.toString())));
					} else {
						setText(Html.fromHtml(String.format(hint, s)));
					}
				} else {

					if (hint.contains("@")) {
						setText(hint.replace("@", s));
					} else {
						// A hint without "@" is used as a format string. For example, "%s coins"
						// with 50 gives "50 coins", while a hint with no specifier shows the hint
						// unchanged.
						setText(String.format(hint, s));
					}
				}
			} else {

				if (HTML_PATTERN.matcher(s).find()) {
					setText(Html.fromHtml(s.toString()));
				} else {
					setText(s.toString());
				}
			}
	}
}
