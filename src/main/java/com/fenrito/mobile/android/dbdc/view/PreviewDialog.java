/*
 * Dialog that shows one image at full screen width with its height kept in proportion, from a
 * Drawable, a Bitmap or a local path loaded through xUtils. Every constructor stores the context
 * first, because sizing reads the screen metrics from it. It then inflates the layout through
 * initView and runs a setup step for that source. Only the Bitmap path leaves the upload and
 * cancel button row visible.
 */
package com.fenrito.mobile.android.dbdc.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenrito.mobile.android.dbdc.R;

import org.xutils.x;

public class PreviewDialog extends Dialog {

	//图片的本地路径
	private String path;
	//预览图片的图像
	private ImageView previewImage;
	private LinearLayout previewGroup;
	private Button previewUpload;
	private Button previewCancel;
	//放置图片的图像资源
	private Drawable drawable;
	//放置图片的Bitmap资源
	private Bitmap bitmap;
	
	private Context mContext;
	
	public PreviewDialog(Context context, Drawable drawable) {
		super(context);
		this.mContext = context;
		this.drawable = drawable;
		initView();
		initData();
	}
	
	public PreviewDialog(Context context, Bitmap bitmap){
		super(context);
		this.mContext = context;
		this.bitmap = bitmap;
		initView();
		initData1();
	}

	public PreviewDialog(Context context, String path, float ratio) {
		super(context);
		this.mContext = context;
		initView();
		initData2(path, ratio);
	}

	private void initView() {
		// Must come before setContentView, since Android refuses window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.preview_dialog);
		previewImage = (ImageView)findViewById(R.id.preview_image);
		// FIT_XY stretches the image to the view bounds, so the layout size set later is what
		// keeps the aspect ratio.
		previewImage.setScaleType(ImageView.ScaleType.FIT_XY);
		previewUpload = (Button)findViewById(R.id.preview_button_upload);
		previewCancel = (Button)findViewById(R.id.preview_button_cancel);
		previewGroup = (LinearLayout)findViewById(R.id.preview_button);
	}
	
	private void initData() {
		previewGroup.setVisibility(View.GONE);
		if(drawable == null){
			previewImage.setImageDrawable(drawable);
		}
		measureImage();
		previewImage.setImageDrawable(drawable);
	}
	
	/**
	 * Unlike the other two setup paths, this one does not hide the button row.
	 */
	private void initData1(){
		if(drawable == null){
			previewImage.setImageDrawable(drawable);
		}
		measureImage();
		previewImage.setImageBitmap(bitmap);
	}

	private void initData2(String path, float ratio) {
		previewGroup.setVisibility(View.GONE);
		x.image().bind(previewImage, path);
		// The ratio comes from the caller rather than from the loaded image; height is screen
		// width divided by it.
		previewImage.setLayoutParams(new LinearLayout.LayoutParams(mContext.getResources().getDisplayMetrics().widthPixels,
				(int)(mContext.getResources().getDisplayMetrics().widthPixels / ratio)));
	}

	/**
	 * 测量图片大小，显示出来
	 */
	private void measureImage() {
		//bitmap来源
		if(bitmap != null){
			// Example: a 2000x1000 bitmap gives ratio 2.0, so on a 1080-pixel-wide screen the view
			// becomes 1080x540.
			float widthHeightRatio = (float) (bitmap.getWidth()) / bitmap.getHeight();
			previewImage.setLayoutParams(new LinearLayout.LayoutParams(mContext.getResources().getDisplayMetrics().widthPixels,
					(int)(mContext.getResources().getDisplayMetrics().widthPixels / widthHeightRatio)));
		}
		//drawable来源
		if(drawable != null){
			// Same sizing as the bitmap branch, using the drawable's intrinsic size; if both were
			// set, this one would win.
			float widthHeightRatio = (float) (drawable.getIntrinsicWidth()) / drawable.getIntrinsicHeight();
			previewImage.setLayoutParams(new LinearLayout.LayoutParams(mContext.getResources().getDisplayMetrics().widthPixels,
					(int)(mContext.getResources().getDisplayMetrics().widthPixels / widthHeightRatio)));
		}
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		// Releases the view and drawable references; the bitmap field is left as it is.
		previewImage = null;
		drawable = null;
	}
}
