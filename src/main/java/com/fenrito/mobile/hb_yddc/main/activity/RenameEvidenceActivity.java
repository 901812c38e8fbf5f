/*
 * Shows a preview of one media file handed over in the launching intent and lets the user type a
 * new name for it. The user never picks the file. processMedia picks image, video or voice from
 * the intent extras, and each branch records the file path, sets the preview and shows the file's
 * suffix. Images are also rotated and re-saved in place before display. Confirming returns the
 * typed name in the launching intent as FILE_NAME with RESULT_OK.
 */
package com.fenrito.mobile.hb_yddc.main.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrito.dbdc.library.BaseActivity;
import com.fenrito.dbdc.library.utils.FileUtils;
import com.fenrito.dbdc.library.utils.ImageHelper;
import com.fenrito.mobile.hb_yddc.R;
import com.fenrito.mobile.hb_yddc.main.model.TYdzfFjb;
import com.fenrito.mobile.hb_yddc.main.util.MediaUtils;

public class RenameEvidenceActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * These three keys are tested in the order image, video, voice, and only the first with a
	 * non-empty value is used.
	 */
	public static final String IMAGE_PATH = "IMAGE_PATH";

	public static final String VIDEO_PATH = "VIDEO_PATH";

	public static final String VOICE_PATH = "VOICE_PATH";
	
	private ImageView picImage;

	private Button submit;
	
	private EditText fileName;
	
	/**
	 * Set by the image, video and voice branches, and stays null when no key matches or video
	 * processing throws.
	 */
	private String mediaFilePath;
	
	private TextView fileSuffixTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rename_evidence_activity);
		setCustomTitle("命名");
		picImage = (ImageView) findViewById(R.id.evidence_image_field);
		submit = (Button) findViewById(R.id.evidence_field_confirm);
		fileSuffixTxt = (TextView) findViewById(R.id.evidence_image_field_txt);
		fileName = (EditText) findViewById(R.id.file_new_name);
		picImage.setOnClickListener(this);
		submit.setOnClickListener(this);
		processMedia();
	}

	private void processMedia() {
		// With none of the three extras present, no preview is set and the suffix label keeps its
		// layout text.
		if (!TextUtils.isEmpty(getIntent().getStringExtra(IMAGE_PATH))) {
			mediaFilePath = getIntent().getStringExtra(IMAGE_PATH);
			processImage(mediaFilePath);
		} else if (!TextUtils.isEmpty(getIntent().getStringExtra(VIDEO_PATH))) {
			processVideo(getIntent());
		} else if (!TextUtils.isEmpty(getIntent().getStringExtra(VOICE_PATH))) {
			processVoice(getIntent());
		}
	}
	
	/**
	 * The file on disk is rewritten: it is decoded at a reduced size, rotated if needed and saved
	 * back at quality 50. Only then is it decoded again for the preview.
	 */
	private void processImage(String imagePath) {
		BitmapFactory.Options opts = new BitmapFactory.Options();  
		// A bounds-only pass fills outWidth/outHeight without allocating pixels, so the sample
		// size can be worked out before the real decode.
		opts.inJustDecodeBounds = true;  
		BitmapFactory.decodeFile(imagePath, opts); 
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);  
		Point point = new Point();
		wm.getDefaultDisplay().getSize(point);
		opts.inSampleSize = MediaUtils.caculateInSampleSize(opts, point.x, point.y);
		opts.inJustDecodeBounds = false;  
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath, opts);  
		int rotateDegree = ImageHelper.getBitmapRotate(imagePath);
		// When the rotation is positive, the rotated copy is saved. When it is zero, the bitmap is
		// saved as it is. When it is negative, nothing is saved and the file is left untouched.
		if (rotateDegree > 0 && bitmap != null) {
			ImageHelper.saveBitmap(ImageHelper.rotateImage(rotateDegree, bitmap), imagePath, 50);
			bitmap.recycle();
		} else if (rotateDegree == 0){
			ImageHelper.saveBitmap(bitmap, imagePath, 50);
			if (bitmap != null) {
				bitmap.recycle();
			}
		}
		ImageView imagePhoto = (ImageView) findViewById(R.id.evidence_image_field);
		// The preview decode uses a fixed sample size of 2, for example 4000x3000 becomes
		// 2000x1500, whatever was computed above.
		opts.inSampleSize = 2;
		opts.inJustDecodeBounds = false;  
		imagePhoto.setImageBitmap(BitmapFactory.decodeFile(imagePath, opts));
		processFileSuffix(imagePath);
	}

	private void processVideo(Intent data) {
		try {
			// Any exception from MediaUtils is only printed, which leaves the preview, path and
			// suffix unset.
			TYdzfFjb fjObj = MediaUtils.processVideo(RenameEvidenceActivity.this, data);
			mediaFilePath = fjObj.getFjdz();
			picImage.setImageBitmap(fjObj.getMediaImg());
			processFileSuffix(mediaFilePath);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void processVoice(Intent data) {
		picImage.setImageResource(R.drawable.sys_icon_default_voice);
		// The path is read from the "mediaFilePath" extra, not from VOICE_PATH, which is used only
		// to choose this branch.
		mediaFilePath = data.getStringExtra("mediaFilePath");
		processFileSuffix(mediaFilePath);
	}
	
	private void processFileSuffix(String imagePath) {
		String fileSuffix = FileUtils.getFileSuffix(imagePath);
		fileSuffixTxt.setText(fileSuffix);
	}

	@Override
	public void onClick(View view) {
		// Only the confirm button acts; a click on the preview image falls through with no effect.
		if (view.getId() == R.id.evidence_field_confirm) {
			Intent intent = getIntent();
			intent.putExtra("FILE_NAME", fileName.getText().toString());
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

}
