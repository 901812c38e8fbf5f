/*
 * ImageView that opens a SignPopWindow when clicked and shows the returned signature image. It
 * also keeps the signer name, time and Base64 string for callers to read through the getters.
 */
package com.fenrito.dbdc.library.signature;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.fenrito.android.platform.util.DateUtils;
import com.fenrito.android.platform.util.StringUtils;
import com.fenrito.dbdc.library.R;
import com.fenrito.dbdc.library.utils.ImageHelper;

import java.util.Date;

/**
 * 作用：签名入口控件的实现，主要的功能就是获取签名图片
 */
public class SignatureView extends ImageView implements View.OnClickListener {

	/**
	 * Both values are pushed into each new popup before it shows, as the sign view's scale factor
	 * and the pen stroke width.
	 */
	private int scaleFactor = 8;
	private int paintStrokeWidth = 8;

	private String signName = ""; // 签字人
	private String signTime = ""; // 签字时间
	/**
	 * Filled by the popup callback or by setSingatureBitmapBase64; starts empty.
	 */
	private String bitmapBase64 = ""; // 签字样式base64字符串

	public SignatureView(Context context) {
		super(context);
		setOnClickListener(this);
		setBackgroundResource(R.drawable.shape_green_stroke_frame);
	}

	public SignatureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
		setBackgroundResource(R.drawable.shape_green_stroke_frame);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
	}

	@Override
	public void onClick(View v) {
		// While disabled, clicks open nothing.
		if (isEnabled()) {
			// 点击后弹出窗口，用于签名的输入
			SignPopWindow window = new SignPopWindow(getContext()) {

				@Override
				public void onConfirmBtnClick(String filePath,
						String filePath2, Bitmap b, String signBitmapStr) {
					// 采用zoomOut2Bitmap作为签字图片
					if (b == null) {
						// A null bitmap only clears the image; the name, time and Base64 from an
						// earlier signature stay as they were.
						SignatureView.this.setImageDrawable(null);
					} else {
						// The time is recorded to the minute when the signature is confirmed, not
						// when it was drawn.
						SignatureView.this.signTime = DateUtils.formatDate(
								new Date(), "yyyy-MM-dd HH:mm");
						SignatureView.this.signName = StringUtils
								.parseFileName(filePath);
						SignatureView.this.bitmapBase64 = signBitmapStr;

						// 签字图片过矮时按控件高度的一半显示
						int maxHeight = SignatureView.this.getHeight();
						int requestHeight = -1;
						if (b.getHeight() < maxHeight / 2) {
							requestHeight = maxHeight / 2;
						}

						// The requested width is the bitmap width minus the view's left padding.
						ImageHelper
								.loadBitmap(getResources(), null, b,
										SignatureView.this, b.getWidth()
												- getPaddingLeft(),
										requestHeight == -1 ? b.getHeight()
												: requestHeight);
					}
				}
			};

			// The stroke width and scale factor are set after the popup is built and before it is
			// shown centred over this view.
			window.getSignView().getPaint().setStrokeWidth(paintStrokeWidth);
			window.setScaleFactor(scaleFactor);

			window.showAtLocation(this, Gravity.CENTER, 0, 0);
		}
	}

	public String getSignatureTime() {

		return signTime;
	}

	public String getSignatureName() {
		return signName;
	}

	public String getSignatureBitmapBase64() {
		return bitmapBase64;
	}

	public void setSingatureBitmapBase64(String bitmap) {
		this.bitmapBase64 = bitmap;
	}
}
