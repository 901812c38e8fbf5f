/*
 * Colours every literal occurrence of each keyword in a text.
 */
package com.fenrito.dbdc.library.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 关键字高亮
 */
public class KeywordUtil {

	/**
	 * 把 text 中每个关键字的每一处出现都用 color 着色
	 */
	public static SpannableString matcherSearchTitle(int color, String text, String[] keywords) {
		SpannableString ss = new SpannableString(text);
		for (String keyword : keywords) {
			// Null and empty keywords are skipped.
			if (keyword == null || keyword.length() == 0) {
				continue;
			}
			// Pattern.quote makes regex characters literal, so "a.b" matches only "a.b".
			Matcher m = Pattern.compile(Pattern.quote(keyword)).matcher(text);
			// Each search resumes after the previous match, so "aa" is highlighted only once in
			// "aaa".
			while (m.find()) {
				ss.setSpan(new ForegroundColorSpan(color), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return ss;
	}
}
