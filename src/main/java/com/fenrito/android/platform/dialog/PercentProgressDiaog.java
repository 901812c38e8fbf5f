/*
 * Progress view that shows a titled dialog with a bar and a percent label in BaseDialog's content
 * frame. Each progress value is scaled to a percentage of the maximum from initProgressMax.
 * onFinish dismisses the dialog if it is showing.
 */
package com.fenrito.android.platform.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenrito.android.platform.R;
import com.fenrito.android.platform.http.impl.IProgressChangeView;

/**
 * 显示百分比进度条的对话框，进度结束时关闭
 */
public class PercentProgressDiaog extends BaseDialog implements IProgressChangeView {

	private ProgressBar mProgressBar;

	private TextView mPercentView;

	private long mMax;

	public PercentProgressDiaog(Context context, String title) {
		super(context);
		setTitle(title);
		View view = LayoutInflater.from(context).inflate(R.layout.platform_dialog_percent, null);
		mProgressBar = (ProgressBar) view.findViewById(R.id.platform_percent_bar);
		mPercentView = (TextView) view.findViewById(R.id.platform_percent_text);
		setView(view);
	}

	@Override
	public void initProgressMax(long max) {
		this.mMax = max;
	}

	@Override
	public void onProgressChange(long progress) {
		if (mMax > 0) {
			// Updates are ignored until a positive maximum is known, and the result is capped at
			// 100. Example: with max 300, progress 150 gives 50, while progress 450 gives 150,
			// which is clamped to 100.
			int percent = (int) Math.min(100, progress * 100 / mMax);
			mProgressBar.setProgress(percent);
			mPercentView.setText(percent + "%");
		}
	}

	@Override
	public void onFinish() {
		if (isShowing()) {
			dismiss();
		}
	}
}
