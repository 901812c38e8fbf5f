/*
 * Popup holding a SimpleSignView drawing area with close, redo and confirm buttons, sized from the
 * screen when no size is given. On confirm it reads the view's full and scaled bitmaps and writes
 * two PNGs named after the last logged-in user into savePath on an AsyncTask. It then dismisses
 * and passes the file paths, a second scaled bitmap and a Base64 string to the subclass's
 * onConfirmBtnClick. clipBitmap separately crops transparent margins from a bitmap.
 */
package com.fenrito.dbdc.library.signature;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.fenrito.android.platform.util.DimensionUtils;
import com.fenrito.android.platform.util.FileUtils;
import com.fenrito.android.platform.util.ResourceUtils;
import com.fenrito.android.platform.view.PureColorButton;
import com.fenrito.dbdc.library.login.LoginManager;
import com.fenrito.dbdc.library.utils.ImageHelper;
import com.fenrito.dbdc.library.utils.OALog;

/**
 * 签名输入内核控件的实现，包括签名输入区域入口，以及签名点击确定之后的操作
 */
public abstract class SignPopWindow extends PopupWindow implements
		View.OnClickListener {

	/**
	 * Fixed ids let onClick tell the buttons apart and serve as anchors for the RelativeLayout
	 * rules in inflateView.
	 */
	private static final int ID_CLOSE_BTN = 0X01;
	private static final int ID_REDO_BTN = 0X02;
	private static final int ID_CONFIRM_BTN = 0X03;

	/**
	 * -1 in both means no size was given; inflateView then fills them in from the screen.
	 */
	int mWidth = -1;
	int mHeight = -1;
	private String mAddr = "";
	private String locationAddrStr;

	private Context mContext;
	private SimpleSignView mSignView;
	private int mScaleFactor = 20;

	String savePath;

	/**
	 * mContext must be assigned before inflateView because createOperateBtn reads it; savePath
	 * gets its default only after the view is built.
	 */
	public SignPopWindow(Context context, int width, int height) {
		super();
		mContext = context;
		this.mWidth = width;
		this.mHeight = height;
		inflateView(context);
		savePath = getDefaultSavePath();
	}

	public SignPopWindow(Context context) {
		this(context, -1, -1);
	}

	public SignPopWindow(Context context, String addr) {
		this(context, -1, -1);
		mAddr = addr;
	}

	/**
	 * 获取默认签名存放的地址，建议使用外部存储设备
	 * 
	 * @return 默认签名存放目录
	 */
	public static String getDefaultSavePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/Boanda/SignCache/";
	}

	public String getSavePath() {
		return savePath;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public SimpleSignView getSignView() {
		return mSignView;
	}

	/**
	 * 设置签名时压缩比例
	 * 
	 * @param scaleFactor 压缩比例
	 */
	public void setScaleFactor(int scaleFactor) {
		// Forwards straight to the sign view, so it depends on inflateView having created
		// mSignView in the constructor.
		this.mSignView.setScaleFactor(scaleFactor);
	}

	private void inflateView(Context context) {

		RelativeLayout container = new RelativeLayout(context);
		int resourceId = ResourceUtils.getResourcesId(context,
				ResourceUtils.ResoureType.DRAWABLE, "basejar_sign_name_bg");
		container.setBackgroundResource(resourceId);

		mSignView = new SimpleSignView(context);
		// Gives the sign view a fixed id taken from the string's hash code.
		mSignView.setId("sign".hashCode());

		// 关闭按钮
		PureColorButton closeBtn = createOperateBtn(ID_CLOSE_BTN, "关闭");
		// 重写按钮
		PureColorButton redoBtn = createOperateBtn(ID_REDO_BTN, "重写");
		// 确定按钮
		PureColorButton confirmBtn = createOperateBtn(ID_CONFIRM_BTN, "确定");

		// 设置签名容器的属性
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		container.setLayoutParams(layoutParams);

		// 设置签名View的属性
		layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// The sign view fills the space above the confirm button, with a 10 dp gap. All three
		// buttons sit on the bottom edge: close at the left, confirm at the right, and redo 5 dp
		// left of confirm.
		layoutParams.addRule(RelativeLayout.ABOVE, confirmBtn.getId());
		layoutParams.bottomMargin = DimensionUtils.dip2Px(context, 10);
		mSignView.setLayoutParams(layoutParams);

		// 设置按钮的属性
		int btnHeight = DimensionUtils.dip2Px(context, 36);
		layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, btnHeight);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		closeBtn.setLayoutParams(layoutParams);

		layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, btnHeight);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams.addRule(RelativeLayout.LEFT_OF, confirmBtn.getId());
		layoutParams.rightMargin = DimensionUtils.dip2Px(context, 5);
		redoBtn.setLayoutParams(layoutParams);

		layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, btnHeight);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		confirmBtn.setLayoutParams(layoutParams);

		container.addView(mSignView);
		container.addView(closeBtn);
		container.addView(redoBtn);
		container.addView(confirmBtn);

		setContentView(container);

		// Default size by device: a tablet in portrait takes the full screen, and a tablet in
		// landscape uses the width and height helpers with 50 and 80. A phone takes the full width
		// and, in portrait, two thirds of the height.
		if (mWidth == -1 && mHeight == -1) {// 则设置默认的宽度和高度
			if (DimensionUtils.isTablet(context)) {// 平板设备的情况
				if (DimensionUtils.isScreenPortait(mContext)) {// 是竖屏的模式
					mWidth = DimensionUtils.getScreenWidth(context);
					mHeight = DimensionUtils.getScreenHeight(context);
				} else {
					mWidth = DimensionUtils.getScreenWidth(context, 50);
					mHeight = DimensionUtils.getScreenHeight(context, 80);
				}
			} else {// 手机端的情况
				mWidth = DimensionUtils.getScreenWidth(context);
				// 考虑到底部导航栏存在的情况
				if (DimensionUtils.isScreenPortait(mContext)) {
					// For example, a 1920 px tall portrait screen gives 1280 px.
					mHeight = DimensionUtils.getScreenHeight(context) * 2 / 3;
				} else {
					mHeight = (DimensionUtils.getScreenHeight(context) - DimensionUtils
							.dip2Px(mContext, 30));
				}
			}
		}

		this.setWidth(mWidth);
		// The window height is always the width divided by 1.6 and truncated, for example 1080 px
		// wide gives 675 px.
		this.setHeight((int) (mWidth / 1.6));// 黄金比例
		// Lets the popup work with the soft keyboard and resize when the keyboard shows.
		this.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	private PureColorButton createOperateBtn(int id, String text) {

		PureColorButton operateBtn = new PureColorButton(mContext);
		operateBtn.setId(id);
		operateBtn.setTextColor(0xffffffff);
		operateBtn.setText(text);
		operateBtn.setTextSize(16);
		operateBtn.setBgColor(0xff0091dd);
		operateBtn.setPressColor(0xff00659a);
		operateBtn.setOnClickListener(this);

		return operateBtn;
	}

	@Override
	public void onClick(View v) {
		final int btnId = v.getId();
		switch (btnId) {
		case ID_CLOSE_BTN:
			dismiss();
			break;
		case ID_REDO_BTN:
			mSignView.clear();
			break;
		case ID_CONFIRM_BTN:
			// With no scaled bitmap nothing is saved, and the callback gets savePath as both paths
			// plus null bitmap and string. SignatureView clears its image on that null.
			if (mSignView.getZoomOutBitmap() == null) {
				dismiss();
				onConfirmBtnClick(savePath, savePath, null,null);
				break;
			}

			Bitmap bitmap = mSignView.getBitmap();
			final Bitmap zoomOutBitmap = mSignView.getZoomOutBitmap();
			final Bitmap zoomOut2Bitmap = mSignView.getZoomOut2Bitmap();

			// Line breaks are stripped so the Base64 text is a single line.
			final String signBitmapStr = ImageHelper.bitmapToBase64(zoomOutBitmap)
				.replaceAll("\n", "");

			// The scaled image is saved as "<user>.png" and the full image as "<user>1.png".
			final String name = LoginManager
					.getLastLoginedUser().getName() + ".png";
			final String name1 = LoginManager
					.getLastLoginedUser().getName() + "1.png";
			final String s = LoginManager
					.getLastLoginedUser().getName() + "2.png";

			// Ensures savePath + name forms a file path inside the directory.
			if (!savePath.endsWith("/"))
				savePath += "/";

			// 后台保存签名图片，完成后回调确认
			new AsyncTask<Object, Object, Object>() {
				@Override
				public Object doInBackground(Object... params) {
					// Both files are written off the UI thread; dismiss and the callback run in
					// onPostExecute only after both saves return.
					FileUtils.saveBitmap(savePath, name1,
							bitmap);
					FileUtils.saveBitmap(savePath, name,
							zoomOutBitmap);
					return null;
				}

				@Override
				public void onPostExecute(Object o) {
					dismiss();

					// The first path is the scaled image and the second the full image.
					// zoomOut2Bitmap is handed over in memory, not saved.
					onConfirmBtnClick(savePath + name, savePath + name1,
							zoomOut2Bitmap, signBitmapStr);
				}
			}.execute("");
			break;
		default:
			break;
		}
	}

	public abstract void onConfirmBtnClick(String filePath, String filePath2,
			Bitmap zoomOut2Bitmap, String signBitmapStr);

	/**
	 * 签名截取的方法
	 *
	 * @param b 原始签名图片
	 * @return 截取后的图片
	 */
	public Bitmap clipBitmap(Bitmap b) {
		// Each edge scan stops at the first pixel whose int value differs from argb(0,0,0,0),
		// which is 0. Any nonzero pixel counts as ink, including a fully transparent one with
		// colour bits set.
		int w = b.getWidth(), h = b.getHeight();
		int lw = -1, rw = -1, th = -1, bh = -1;
		int vb;
		int argh = Color.argb(0, 0, 0, 0);

		// 左边界
		for (int i = 0; i < w && lw == -1; i++) {
			for (int j = 0; j < h; j++) {
				vb = b.getPixel(i, j);
				if (vb != argh) {
					lw = i;
					OALog.print("左边界：" + lw + "#" + vb);
					break;
				}
			}
		}

		// 右边界
		for (int i = w - 1; i >= 0 && rw == -1; i--) {
			for (int j = 0; j < h; j++) {
				vb = b.getPixel(i, j);
				if (vb != argh) {
					rw = i;
					OALog.print("右边界：" + rw + "#" + vb);
					break;
				}
			}
		}

		// 上边界
		for (int i = 0; i < h && th == -1; i++) {
			for (int j = 0; j < w; j++) {
				vb = b.getPixel(j, i);
				if (vb != argh) {
					th = i;
					OALog.print("上边界：" + th + "#" + vb);
					break;
				}
			}
		}

		// 下边界
		for (int i = h - 1; i >= 0 && bh == -1; i--) {
			for (int j = 0; j < w; j++) {
				vb = b.getPixel(j, i);
				if (vb != argh) {
					bh = i;
					OALog.print("下边界：" + bh + "#" + vb);
					break;
				}
			}
		}

		// An edge within 10 px of the bitmap border crops to that border, otherwise 4 px of
		// padding is kept. Example: w=200, lw=30, rw=150 gives x=26 and width=150-26+4=128; with
		// rw=195, 200-195=5 is under 10, so width=200-26=174 reaches the right border.
		int threshold = 10, gap = 4;
		int x = lw < threshold ? 0 : lw - gap, y = th < threshold ? 0 : th
				- gap, width = w - rw < threshold ? w - x : rw - x + gap, height = h
				- bh < threshold ? h - y : bh - y + gap;

		return Bitmap.createBitmap(b, x, y, width, height);
	}
}
