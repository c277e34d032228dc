/*
 * Formats a date string for display, either as a relative time (minutes, hours or days ago, or a
 * short date after a week) or by parsing it with a source pattern and printing it with a target
 * pattern. The patterns come from the XML attributes new_format and res_format, or from the
 * three-argument constructor; an empty res_format falls back to STANDARD_FORMAT. show formats the
 * value, optionally inserts it into the hint used as a template, and renders it as HTML when the
 * text matches HTML_PATTERN.
 */
package com.lf.view.tools;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

public class TimeText extends TextView implements Bean2View.CustomView {

	public static final String SMART_FORMAT = "smart";
	public static final String ATTR_NEW_FORMAT = "new_format";
	public static final String ATTR_RES_FORMAT = "res_format";
	public static final String STANDARD_FORMAT = "yyyy-MM-dd HH:mm:ss.0";
	/**
	 * Any tag-like text or any semicolon makes show render through Html.fromHtml instead of plain
	 * text.
	 */
	public static final Pattern HTML_PATTERN = Pattern
			.compile("</?[^>]+>|&?;|<br/>");

	public static final String DAY = "天前";
	public static final String HOUR = "小时前";
	public static final String MIN = "分钟前";
	public static final String NOW = "刚刚";
	public static final String NORMAL_FORMAT = "MM-dd HH:mm";
	/**
	 * Every constructor overwrites this default, possibly with null; show treats null or empty the
	 * same as smart.
	 */
	private String mFormat = SMART_FORMAT;
	private SimpleDateFormat mNewDateFormat; // 转换需要的日期格式
	private SimpleDateFormat mResDateFormat; // 资源的日期格式.

	/**
	 * Created on first use, only for dates more than 7 days old.
	 */
	private SimpleDateFormat mNormalDateFormat;

	public TimeText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The attribute is read with no namespace. Only a non-empty value other than smart creates
		// mNewDateFormat, which show() needs for non-smart formats; an empty one shows smart.
		mFormat = attrs.getAttributeValue(null, ATTR_NEW_FORMAT);
		// 如果不为空且不为smart
		if (!TextUtils.isEmpty(mFormat) && !SMART_FORMAT.equals(mFormat)) {
			mNewDateFormat = new SimpleDateFormat(mFormat);
		}
		String resFormat = attrs.getAttributeValue(null, ATTR_RES_FORMAT);
		if (!TextUtils.isEmpty(resFormat)) {
			mResDateFormat = new SimpleDateFormat(resFormat);
		} else {
			mResDateFormat = new SimpleDateFormat(STANDARD_FORMAT);
		}
	}

	public TimeText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mFormat = attrs.getAttributeValue(null, ATTR_NEW_FORMAT);
		// 如果不为空且不为smart
		if (!TextUtils.isEmpty(mFormat) && !SMART_FORMAT.equals(mFormat)) {
			mNewDateFormat = new SimpleDateFormat(mFormat);
		}
		String resFormat = attrs.getAttributeValue(null, ATTR_RES_FORMAT);
		if (!TextUtils.isEmpty(resFormat)) {
			mResDateFormat = new SimpleDateFormat(resFormat);
		} else {
			mResDateFormat = new SimpleDateFormat(STANDARD_FORMAT);
		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public TimeText(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		mFormat = attrs.getAttributeValue(null, ATTR_NEW_FORMAT);
		// 如果不为空且不为smart
		if (!TextUtils.isEmpty(mFormat) && !SMART_FORMAT.equals(mFormat)) {
			mNewDateFormat = new SimpleDateFormat(mFormat);
		}
		String resFormat = attrs.getAttributeValue(null, ATTR_RES_FORMAT);
		if (!TextUtils.isEmpty(resFormat)) {
			mResDateFormat = new SimpleDateFormat(resFormat);
		} else {
			mResDateFormat = new SimpleDateFormat(STANDARD_FORMAT);
		}
	}

	/**
	 * A null or empty new_format means smart; a null or empty res_format means STANDARD_FORMAT.
	 */
	public TimeText(Context context, String new_format, String res_format) {
		super(context);
		this.mFormat = new_format;
		if (!TextUtils.isEmpty(mFormat) && !SMART_FORMAT.equals(mFormat)) {
			mNewDateFormat = new SimpleDateFormat(mFormat);
		}
		if (!TextUtils.isEmpty(res_format)) {
			mResDateFormat = new SimpleDateFormat(res_format);
		} else {
			mResDateFormat = new SimpleDateFormat(STANDARD_FORMAT);
		}
	}

	@Override
	public void show(Object dest) {
		try {
			// dest must be a String. A wrong type, a failed parse or a hint that does not fit
			// String.format is caught and printed, leaving the previous text.
			String value = (String) dest;
			if (TextUtils.isEmpty(mFormat) || SMART_FORMAT.equals(mFormat)) {
				value = getSmartTime(value);
			} else {
				// mNewDateFormat is created exactly when mFormat is non-empty and not smart, which
				// is the case for this branch.
				Date date = mResDateFormat.parse(value);
				value = mNewDateFormat.format(date);
			}
			// 兼容html格式
			if (getHint() != null) {
				// The hint works as a template: '@' is replaced by the value, otherwise the hint
				// is a String.format pattern, so hint "Posted %s" with "3小时前" shows "Posted 3小时前".
				String hint = getHint().toString();
				if (HTML_PATTERN.matcher(value).find()) {
					if (hint.contains("@")) {
						super.setText(Html.fromHtml(hint.replace("@", value)));
					} else {
						super.setText(Html.fromHtml(String.format(hint, value)));
					}
				} else {
					if (hint.contains("@")) {
						super.setText(hint.replace("@", value));
					} else {
						super.setText(String.format(hint, value));
					}
				}
			} else {
				if (HTML_PATTERN.matcher(value).find()) {
					super.setText(Html.fromHtml(value));
				} else {
					super.setText(value);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getSmartTime(String time) {
		// Stays empty if the time cannot be parsed with mResDateFormat.
		String result = "";
		try {
			Date date = mResDateFormat.parse(time);
			// A time in the future makes elapsed negative, so every unit is below 1 and NOW is shown.
			long elapsed = new Date().getTime() - date.getTime();
			// For example, 3 days 5 hours ago gives "3天前". More than 7 whole days shows MM-dd HH:mm,
			// so exactly 7 days still shows "7天前".
			long num = elapsed / DateUtils.DAY_IN_MILLIS;
			if (num > 7) {
				if (mNormalDateFormat == null) {
					mNormalDateFormat = new SimpleDateFormat(NORMAL_FORMAT);
				}
				result = mNormalDateFormat.format(date);
			} else if (num >= 1) {
				result = num + DAY;
			} else {
				// Under one day it falls through to hours and then minutes, rounding down each
				// time: 90 minutes gives "1小时前", and 59 seconds gives NOW.
				num = elapsed / DateUtils.HOUR_IN_MILLIS;
				if (num >= 1) {
					result = num + HOUR;
				} else {
					num = elapsed / DateUtils.MINUTE_IN_MILLIS;
					if (num >= 1) {
						result = num + MIN;
					} else {
						result = NOW;
					}
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

}
