/*
 * Signature pad screen: it sizes a container to the screen width and places a drawable sign view
 * in it. On confirm it writes the drawn bitmaps as PNG files named after the last logged-in user
 * and returns their paths to the caller. Buttons switch between the sign view, a blank white
 * picture area, and clearing the current strokes. isResign and lastId record which mode is showing
 * and which button was last tapped. Saving runs its file work in an AsyncTask and finishes the
 * activity from onPostExecute.
 */
package com.fenrito.taskmanager.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrito.android.platform.util.DimensionUtils;
import com.fenrito.android.platform.util.FileUtils;
import com.fenrito.dbdc.library.BaseActivity;
import com.fenrito.dbdc.library.graphic.IBitmapLoader;
import com.fenrito.dbdc.library.graphic.adaptee.XUtilsLoader;
import com.fenrito.dbdc.library.login.LoginManager;
import com.fenrito.dbdc.library.signature.SimpleSignView;
import com.fenrito.dbdc.library.utils.ImageHelper;
import com.fenrito.taskmanager.R;

/**
 * @Description:签名板
 *
 */
public class TaskSignActivity extends BaseActivity implements
        View.OnLongClickListener, View.OnClickListener {
    /**
     * saveSign reports SIGN_SUCCESS through setResult.
     */
    public static int SIGN_FAIL = 31;
    public static int SIGN_SUCCESS = 32;
    private Context mContext = this;
    private int mSignW = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int mSignH = ViewGroup.LayoutParams.WRAP_CONTENT;
    private FrameLayout signatureContainer;
    private int mZoomInFactor = 4;
    private LinearLayout reSign, signSelect, picSelect;
    private Button confirmButton;

    private SimpleSignView mSignView;
    private IBitmapLoader mBitmapLoader = null;

    String savePath;
    private String localPath;
    private String localPath2;
    /**
     * Holds the id of the last clicked view, or -1 before any click, so a repeated tap on the
     * picture button is ignored.
     */
    private int lastId = -1;
    /**
     * True while the sign view is showing, so the sign button clears strokes instead of rebuilding
     * the view.
     */
    private boolean isResign = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actvity_task_sign);
        initView();
    }


    /**
     * 初始化View
     */
    private void initView() {
        this.setCustomTitle("签名板");
        signatureContainer = (FrameLayout) this.findViewById(R.id.sign_container);
        int padding = DimensionUtils.dip2Px(TaskSignActivity.this, 10);
        int sWidth = getWindowManager().getDefaultDisplay().getWidth();

        // The container is the screen width minus side padding, and half the screen width tall. A
        // 1080 px screen with 30 px padding gives 1020 by 540.
        LinearLayout.LayoutParams lPrms = new LinearLayout.LayoutParams(sWidth - padding * 2, sWidth / 2);
        lPrms.setMargins(padding, padding, padding, padding);
        signatureContainer.setLayoutParams(lPrms);

        picSelect = (LinearLayout) this.findViewById(R.id.sign_pic_select);
        signSelect = (LinearLayout) this.findViewById(R.id.sign_sign_select);
        confirmButton = (Button) this.findViewById(R.id.sign_to_confirm);

        signSelect.setOnClickListener(this);
        picSelect.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        loadData();


        // The screen starts in sign mode. Setting isResign first makes the first tap on the sign
        // button clear strokes rather than rebuild.
        isResign = true;
        ((TextView) signSelect.getChildAt(1)).setText("重写");
        showSign();
    }

    /**
     * 初始化数据
     */
    private void loadData() {

        savePath = getDefaultSavePath();
    }

    /**
     * 获取默认保存路径
     */
    public static String getDefaultSavePath() {
        // The cache folder sits under the external storage root, and the returned path ends with a
        // slash.
        return Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/Acmesoft/SignCache/";
    }

    /**
     * 添加一个签名或图片
     *
     * @param fullPath
     */
    private void addSignItem(String fullPath, Bitmap bitmap) {
        // The container holds a single item, so earlier signs or pictures are dropped first.
        signatureContainer.removeAllViews();

        ImageView child = new ImageView(getApplicationContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        child.setLayoutParams(lp);
        if (!TextUtils.isEmpty(fullPath)) {
            child.setScaleType(ImageView.ScaleType.FIT_CENTER);
            child.setAdjustViewBounds(true);
            child.setOnLongClickListener(this);
            int dp5 = DimensionUtils.dip2Px(getApplicationContext(), 5);
            // After removeAllViews the child count is 0, so the index is -1, which makes ViewGroup
            // append the image.
            signatureContainer.addView(child,
                    signatureContainer.getChildCount() - 1);
            if (mBitmapLoader == null) {
                mBitmapLoader = new XUtilsLoader();
            }
            mBitmapLoader.load(child, fullPath);
        }

    }

    @Override
    public boolean onLongClick(View v) {
        // Returns false so the long click is not consumed.
        return false;
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        MenuItem done = menu.getItem(0);

        // The first menu item starts disabled.
        done.setEnabled(false);

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public void onClick(View view) {

        final int viewId = view.getId();
        if (viewId == R.id.sign_to_confirm) {

            // Confirm does nothing if no sign view has been created.
            if (mSignView != null)
                saveSign();
        }


        if (viewId == R.id.sign_pic_select) {

            // A second tap in a row on the picture button is ignored, which keeps the white area
            // from being reset.
            if (lastId == viewId)
                return;

            showPic();
            isResign = false;
            if (reSign != null && reSign.getVisibility() == View.VISIBLE)
                reSign.setVisibility(View.GONE);
        }
        if (viewId == R.id.sign_sign_select) {
            // Coming from picture mode, the sign view is rebuilt and the label is set to "重写". In
            // sign mode, the tap only clears strokes.
            if (!isResign) {
                isResign = true;
                ((TextView) signSelect.getChildAt(1)).setText("重写");
                showSign();

            } else {

                if (mSignView != null)
                    mSignView.clear();
            }
        }


        // Recorded after every click, including confirm, so a picture tap after any other button
        // is handled again.
        lastId = viewId;

    }


    private void showPic() {


        // Picture mode empties the container and paints it white. mSignView keeps its old
        // reference.
        signatureContainer.removeAllViews();
        signatureContainer.setBackground(new ColorDrawable(Color.WHITE));
    }

    private void showSign() {
        mSignView = new SimpleSignView(this);
        // The id comes from the hash of "sign", so every rebuilt sign view gets the same id.
        mSignView.setId(new String("sign").hashCode());

        LinearLayout.LayoutParams lPrms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lPrms.bottomMargin = DimensionUtils.dip2Px(TaskSignActivity.this, 10);
        // setMargins overwrites the dip-based bottom margin, leaving 10 px on every side.
        lPrms.setMargins(10, 10, 10, 10);
        mSignView.setLayoutParams(lPrms);

        signatureContainer.addView(mSignView);

        signatureContainer.setBackgroundResource(R.drawable.bg_sign);

    }

    private void saveSign() {
        // The sign is saved only when a zoomed-out bitmap is available.
        if (mSignView.getZoomOutBitmap() != null) {
            final Bitmap bitmap = mSignView.getBitmap();
            final Bitmap bitmap1 = mSignView.getZoomOutBitmap();
            final Bitmap bitmap2 = mSignView.getZoomOut2Bitmap();
            String base64String = ImageHelper.bitmapToBase64(bitmap1);
            base64String = base64String.replaceAll("\n", "");

            // For a login name u, the files are u.png for the zoomed-out bitmap and u1.png for the
            // full one, and u2.png is deleted.
            final String name = LoginManager.getLastLoginedUser().getName() + ".png";

            final String name1 = LoginManager.getLastLoginedUser().getName() + "1.png";

            final String name2 = LoginManager.getLastLoginedUser().getName() + "2.png";

            // A trailing slash is added so the name concatenations below form valid paths.
            if (!savePath.endsWith("/"))
                savePath += "/";
            new AsyncTask<Object, Object, Object>() {
                @Override
                protected Object doInBackground(Object... arg0) {

                    // Earlier files are removed before writing, and this work stays off the UI
                    // thread.
                    FileUtils.deleteFiles(savePath + name);
                    FileUtils.deleteFiles(savePath + name2);
                    FileUtils.saveBitmap(savePath, name1, bitmap);
                    FileUtils.saveBitmap(savePath, name, bitmap1);

                    return null;
                }

                @Override
                protected void onPostExecute(Object result) {
                    // onPostExecute runs on the UI thread after the files are written. It returns
                    // the zoomed-out file as path and the full one as path2, in a bundle under the
                    // key data.
                    localPath = savePath + name;
                    localPath2 = savePath + name1;
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("path", localPath);
                    bundle.putString("path2", localPath2);
                    intent.putExtra("data", bundle);
                    setResult(SIGN_SUCCESS, intent);
                    finish();
                }

            }.execute("");
        }
    }

}
