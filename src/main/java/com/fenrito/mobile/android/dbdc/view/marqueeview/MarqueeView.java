/*
 * An announcement strip that scrolls its lines upward one at a time, each held for three seconds,
 * and shows a single line without moving. Callers pass text through startWithText or
 * startWithList; each call replaces whatever was shown before.
 */
package com.fenrito.mobile.android.dbdc.view.marqueeview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.Collections;
import java.util.List;

/**
 * 公告栏：逐条向上滚动显示文字，只有一条时静止显示。
 */
public class MarqueeView extends ViewFlipper {

	/** 每条停留时间（毫秒） */
	private static final int INTERVAL = 3000;
	/** 切换动画时长（毫秒） */
	private static final int ANIM_DURATION = 500;

	public MarqueeView(Context context) {
		this(context, null);
	}

	public MarqueeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Each child stays up for INTERVAL ms before the next one slides in.
		setFlipInterval(INTERVAL);
		// The incoming line starts one full view height below and moves up into place. The
		// outgoing line moves from its place to one height above, so lines appear to scroll
		// upward.
		setInAnimation(slide(1f, 0f));
		setOutAnimation(slide(0f, -1f));
	}

	/**
	 * Offsets are fractions of the view's own height, and there is no horizontal movement. For
	 * example, slide(1f, 0f) travels from one height down to the resting position.
	 */
	private Animation slide(float fromY, float toY) {
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
		animation.setDuration(ANIM_DURATION);
		return animation;
	}

	/**
	 * 显示一条文字
	 */
	public void startWithText(String notice) {
		// A one-element list never reaches startFlipping, so the text stays still.
		startWithList(Collections.singletonList(notice));
	}

	/**
	 * 依次滚动显示各条文字
	 */
	public void startWithList(List<String> notices) {
		// Flipping is stopped and the old children are removed first, so a repeated call restarts
		// cleanly. notices must not be null; an empty list leaves the view with no children.
		stopFlipping();
		removeAllViews();
		for (String notice : notices) {
			addView(createTextView(notice));
		}
		// With zero or one child there is nothing to flip to, so flipping starts only for two or
		// more.
		if (notices.size() > 1) {
			startFlipping();
		}
	}

	private TextView createTextView(String text) {
		TextView textView = new TextView(getContext());
		textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
		textView.setSingleLine(true);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		textView.setText(text);
		return textView;
	}
}
