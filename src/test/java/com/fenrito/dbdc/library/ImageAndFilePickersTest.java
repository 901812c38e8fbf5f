/*
 * Tests the album browser, its preview and the file picker. The album test registers
 * TestMediaStore under the "media" authority so the app's image query returns three fixed rows,
 * then drives the grid, the folder list and the preview, each a FragmentContainerActivity started
 * by an action string. Robolectric does not pass results between activities, so the preview's
 * result is handed to the browser with receiveResult. The picker test creates real files on
 * external storage, starts the picker through the LFilePicker builder and checks the names and
 * paths it returns. `layout` gives lists a 720-pixel-wide area so their rows exist to click.
 */
package com.fenrito.dbdc.library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.fenrito.dbdc.library.activitys.FragmentContainerActivity;
import com.fenrito.mobile.android.dbdc.OaTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The album browser and its preview (FragmentContainerActivity actions), the file picker. */
public class ImageAndFilePickersTest extends OaTestCase {

	/** The device's MediaStore for the test: three pictures in two folders, newest first. */
	public static class TestMediaStore extends ContentProvider {
		/**
		 * Static so the test can fill it before Robolectric creates the provider. Each row is {id,
		 * path, bucket id, bucket name}, and it must be set before the app queries.
		 */
		static String[][] images;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Columns follow the caller's projection, so each cell is placed by matching the
			// requested column name, not by a fixed order.
			MatrixCursor c = new MatrixCursor(projection);
			// Only the external images URI gets rows. Any other URI returns an empty cursor with
			// the requested columns.
			if (uri.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())) {
				for (String[] img : images) {
					Object[] row = new Object[projection.length];
					for (int i = 0; i < projection.length; i++) {
						switch (projection[i]) {
						case MediaStore.Images.Media._ID: row[i] = img[0]; break;
						case MediaStore.Images.Media.DATA: row[i] = img[1]; break;
						case MediaStore.Images.Media.BUCKET_ID: row[i] = img[2]; break;
						case MediaStore.Images.Media.BUCKET_DISPLAY_NAME: row[i] = img[3]; break;
						// Every image reports the same size, 3. Columns not listed here come back
						// null.
						case MediaStore.Images.Media.SIZE: row[i] = 3; break;
						default: row[i] = null;
						}
					}
					c.addRow(row);
				}
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Creates the parent folders, then writes the file's own name as its content, so each file is
	 * non-empty and has distinct bytes.
	 */
	private static File file(File dir, String name) throws Exception {
		dir.mkdirs();
		File f = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(name.getBytes("UTF-8"));
		}
		return f;
	}

	/**
	 * The width is exactly 720 and the height at most 4000. After measure and layout, adapter
	 * views create child rows, so getChildAt returns views.
	 */
	private static void layout(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
		view.layout(0, 0, 720, 4000);
	}

	@Test
	public void albumBrowserPicksPreviewsAndReturnsTheImagePath() throws Exception {
		File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		File shots = new File(Environment.getExternalStorageDirectory(), "Pictures/Screenshots");
		String a = file(dcim, "a.jpg").getAbsolutePath();
		String b = file(dcim, "b.jpg").getAbsolutePath();
		String c = file(shots, "c.png").getAbsolutePath();
		// Rows are given newest first: c in bucket 20, then b and a, which share bucket 10.
		TestMediaStore.images = new String[][] { { "3", c, "20", "Screenshots" }, { "2", b, "10", "Camera" },
				{ "1", a, "10", "Camera" } };
		// MediaStore URIs use the "media" authority, so the app's queries reach this provider.
		Robolectric.setupContentProvider(TestMediaStore.class, "media");

		// As AddEvidenceActivity asks for one photo.
		Intent browse = new Intent("boanda.mobile.dboa.action.IMAGE_BROWSER").putExtra("RESULT_NUM", 1);
		assertEquals(FragmentContainerActivity.class.getName(),
				app.getPackageManager().resolveActivity(browse, 0).activityInfo.name);
		FragmentContainerActivity browser = Robolectric.buildActivity(FragmentContainerActivity.class, browse).setup().get();
		// Runs main-looper tasks due within 200 ms, so work that setup posted has finished before
		// the grid is checked.
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertEquals("相册", browser.getHostTitle());

		GridView grid = browser.findViewById(R.id.image_grid);
		// Four cells: the camera cell at position 0, then the three images in provider order.
		assertEquals(4, grid.getAdapter().getCount());
		layout(grid);
		assertTrue(texts(grid.getChildAt(0)).contains("拍照"));
		assertEquals("请选择", texts(browser.findViewById(R.id.complete)).get(0));

		// The positions are 0 camera, 1 c, 2 b, 3 a, so this click selects b. The next click, on
		// c, would go past the limit of one, so it only shows the toast and the count stays at 1.
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		assertEquals("选择(1)", texts(browser.findViewById(R.id.complete)).get(0));
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		assertEquals("已经达到最大数量", ShadowToast.getTextOfLatestToast());
		assertEquals("选择(1)", texts(browser.findViewById(R.id.complete)).get(0));

		// Back shows the folders, with the recent bucket and the counts.
		browser.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		ListView folders = browser.findViewById(R.id.album_folder_list);
		layout(folders);
		// The recent list holds all three images. Camera counts a and b, and Screenshots counts c.
		assertTrue(texts(folders).containsAll(Arrays.asList("最近100张图片(3)", "Camera(2)", "Screenshots(1)")));
		// Rows are found by their text, because the test does not fix the order of the folders.
		for (int i = 0; i < folders.getChildCount(); i++) {
			if (texts(folders.getChildAt(i)).contains("Camera(2)")) {
				folders.performItemClick(folders.getChildAt(i), i, i);
			}
		}
		// The count drops from 4 to 3 because the Camera folder has one image fewer than the
		// recent list.
		assertEquals(3, grid.getAdapter().getCount());

		// The preview shows the selection and confirms it.
		browser.findViewById(R.id.preview_image).performClick();
		// b is still selected after the folder change, and the preview is started for a result.
		Intent preview = shadowOf(browser).getNextStartedActivityForResult().intent;
		assertEquals("boanda.mobile.dboa.action.IMAGE_SHOW", preview.getAction());
		// The selection is passed as a single path string, not as an array.
		assertEquals(b, preview.getStringExtra("image_paths"));
		FragmentContainerActivity show = Robolectric.buildActivity(FragmentContainerActivity.class, new Intent(preview)).setup().get();
		assertTrue(texts(show.getWindow().getDecorView()).containsAll(Arrays.asList("1/1", "完成")));
		show.findViewById(R.id.image_show_confirm).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(show).getResultCode());
		assertTrue(show.isFinishing());

		// receiveResult passes the preview's RESULT_OK back to the browser. The browser then
		// finishes with b's path under IMAGE_PATH.
		shadowOf(browser).receiveResult(preview, Activity.RESULT_OK, null);
		assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());
		assertEquals(b, shadowOf(browser).getResultIntent().getStringExtra("IMAGE_PATH"));
		assertTrue(browser.isFinishing());
	}

	@Test
	public void filePickerOpensAtTheStartPathAndReturnsTheTickedFiles() throws Exception {
		File sd = Environment.getExternalStorageDirectory();
		// The two root files and the one in the subfolder all have extensions the filter allows.
		file(sd, "通知.txt");
		file(sd, "计划.pdf");
		file(new File(sd, "文档"), "旧.doc");
		// A plain Activity is enough as host, because start() only needs something to launch from
		// for a result.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// As the apply forms start it.
		new LFilePicker().withActivity(host).withRequestCode(1000).withTitle("文件选择").withIconStyle(1)
				.withMutilyMode(true).withMaxNum(2).withStartPath(sd.getAbsolutePath())
				.withNotFoundBooks("至少选择一个文件").withIsGreater(false).withFileSize(10 * 1024 * 1024)
				.withChooseMode(true).withFileFilter(new String[] { "doc", "txt", "pdf" }).start();
		// start() launches the picker for a result, and the shadow records that intent instead of
		// running the picker.
		Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
		assertEquals(FileBroweActivity.class.getName(), pick.getComponent().getClassName());

		FileBroweActivity browser = Robolectric.buildActivity(FileBroweActivity.class, pick).setup().get();
		ListView list = browser.findViewById(R.id.common_list_view);
		// The adapter is set after setup returns, so the test waits for it before reading rows.
		waitFor("the folder", () -> list.getAdapter() != null);
		layout(list);
		// It opens on the folder holding the start path; the start folder is a row to enter.
		assertEquals(sd.getParent(), texts(browser.findViewById(R.id.file_path_info)).get(0));
		// Android refuses a view change off the UI thread, so the path line is set where the list is rebuilt.
		List<Thread> pathSetters = new ArrayList<>();
		((android.widget.TextView) browser.findViewById(R.id.file_path_info)).addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			// Records the thread of each change to the path line, so the check below can see where
			// the change came from.
			public void afterTextChanged(Editable s) { pathSetters.add(Thread.currentThread()); }
		});
		// The picker opens on the start path's parent, so the start folder is a row, found here by
		// name and tapped.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(sd.getName())) {
				list.performItemClick(list.getChildAt(i), i, i);
			}
		}
		// Three rows: the 文档 folder and the two root files.
		waitFor("the start folder", () -> list.getAdapter().getCount() == 3);
		layout(list);
		assertEquals(sd.getAbsolutePath(), texts(browser.findViewById(R.id.file_path_info)).get(0));
		// Entering the folder changes the path line exactly once, on the main thread.
		assertEquals(Arrays.asList(Looper.getMainLooper().getThread()), pathSetters);
		// Folders first, then files; a file row shows its size.
		assertEquals("文档", texts(list.getChildAt(0)).get(0));
		// Ticks the radio of each row that is not the folder, so both files are ticked, which is
		// the limit of two.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (!texts(list.getChildAt(i)).contains("文档")) {
				list.getChildAt(i).findViewById(R.id.file_radio).performClick();
			}
		}
		// After a redraw a tap on a ticked file unticks it, and the next tap ticks it again.
		((android.widget.BaseAdapter) list.getAdapter()).notifyDataSetChanged();
		// notifyDataSetChanged drops the old rows, so the list is laid out again before a row is
		// read.
		layout(list);
		// Row 1 is a file, because folders come first.
		android.widget.RadioButton radio = list.getChildAt(1).findViewById(R.id.file_radio);
		// The first tap unticks the file and the second ticks it again, so two files are selected
		// at confirm.
		radio.performClick();
		assertFalse(radio.isChecked());
		radio.performClick();
		// Confirming sets the result code BROWSEFILE and returns the names under FILENAME and the
		// full paths under FILE.
		shadowOf(browser).clickMenuItem(FileBroweActivity.COMFIRE);

		assertEquals(FileBroweActivity.BROWSEFILE, shadowOf(browser).getResultCode());
		Intent result = shadowOf(browser).getResultIntent();
		// Both arrays are sorted before comparing, so the test does not depend on the order in
		// which they were ticked.
		assertArrayEquals(new String[] { "通知.txt", "计划.pdf" }, sorted(result.getStringArrayExtra("FILENAME")));
		assertArrayEquals(new String[] { new File(sd, "通知.txt").getAbsolutePath(), new File(sd, "计划.pdf").getAbsolutePath() },
				sorted(result.getStringArrayExtra("FILE")));
	}

	/**
	 * Sorts a copy, so the result intent's array is left unchanged.
	 */
	private static String[] sorted(String[] a) {
		String[] c = a.clone();
		// The comparator reverses String order. 通 is U+901A and 计 is U+8BA1, so 通知.txt comes
		// before 计划.pdf.
		Arrays.sort(c, (x, y) -> y.compareTo(x));
		return c;
	}
}
