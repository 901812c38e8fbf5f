/*
 * Round microphone button that shows a press. onSelected switches the fill to the selected color
 * and plays a 500 ms shrink to 80% about the center; when that ends, the listener plays a 500 ms
 * grow back to full size. onUnselected restores only the fill color. Custom colors are kept in
 * fields where 0 means unset, so a color value of 0 falls back to the built-in blue tones.
 */
package com.fenrito.mobile.hb_yddc.main.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenrito.mobile.hb_yddc.R;

/**
 * 自动缩放的圆形按钮，一般作为功能的触发点
 * 
 */
public class CircularAutomaticallyZoomButton extends ImageView implements
		Animation.AnimationListener {
	private final int COLOR_UNSELECTED = Color.rgb(22, 181, 236);
	private final int COLOR_SELECTED = Color.rgb(0, 161, 218);

	private Animation taAmplification;
	private Animation taNarrow;
	private GradientDrawable gd;
	private int backgroundUnselected;
	private int backgroundSelected;

	public CircularAutomaticallyZoomButton(Context context) {
		super(context);
		init();
	}

	public CircularAutomaticallyZoomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		setLayoutParams(rlp);
		setImageBitmap(BitmapFactory.decodeResource(getResources(),
				R.drawable.hold_to_talk_microphone));
		gd = new GradientDrawable();
		// A 360-pixel corner radius gives a circle for square sizes up to 720 pixels and a rounded
		// rectangle above that.
		gd.setCornerRadius(360);// 设置为圆形
		gd.setColor(COLOR_UNSELECTED);// 设置颜色
		// The initial border has the same color as the fill, so it does not show until setStroke
		// changes it.
		gd.setStroke(3, COLOR_UNSELECTED);// 设置边框
		setBackground(gd);
		initTouchAnimation();
	}

	/**
	 * 设置边框
	 * 
	 * @param width
	 * @param color
	 */
	public void setStroke(int width, int color) {
		gd.setStroke(width, color);
	}

	/**
	 * 设置未选中背景颜色
	 * 
	 * @param color
	 */
	public void setBackgroundColorUnselected(int color) {
		backgroundUnselected = color;
		// Applied immediately, unlike the selected color, which is only stored for the next
		// onSelected.
		gd.setColor(color);
	}

	/**
	 * 设置选中背景颜色
	 * 
	 * @param color
	 */
	public void setBackgroundColorSelected(int color) {
		backgroundSelected = color;
	}

	private void initTouchAnimation() {
		taNarrow = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		taNarrow.setDuration(500);
		// Only the shrink animation has this listener, so the grow-back does not start another
		// cycle.
		taNarrow.setAnimationListener(this);

		taAmplification = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		taAmplification.setDuration(500);
	}

	/**
	 * 按中
	 */
	public void onSelected() {
		gd.setColor(backgroundSelected == 0 ? COLOR_SELECTED
				: backgroundSelected);
		startAnimation(taNarrow);
	}

	/**
	 * 未按中
	 */
	public void onUnselected() {
		gd.setColor(backgroundUnselected == 0 ? COLOR_UNSELECTED
				: backgroundUnselected);
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Chains the grow-back after the shrink, giving one press pulse per onSelected call.
		startAnimation(taAmplification);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		startAnimation(taAmplification);
	}
}
