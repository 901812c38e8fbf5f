/*
 * Tests downloading and opening attachments, handing them to an editor and uploading the saved
 * result, listing them, and the PDF viewer, all against the stub server's stored files. Most tests
 * open the main screen as a logged-in user, call an Attachment or a view directly, then check the
 * intent the host started, the latest toast, or the bytes the server state holds for a number.
 * `started` polls the host's record of started activities, so tests call it once per expected
 * viewer, in order. The edit test installs a package in the shadow package manager, then sends the
 * save broadcast the app listens for.
 */
package com.fenrito.dbdc.library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ListView;

import com.fenrito.basemodule.view.AttachmentLayout;
import com.fenrito.basemodule.view.PdfViewActivity;
import com.fenrito.dbdc.library.adapter.common.AttachmentListAdapter;
import com.fenrito.dbdc.library.entity.Attachment;
import com.fenrito.dbdc.library.utils.SPUtils;
import com.fenrito.mobile.android.dbdc.OaTestCase;
import com.fenrito.mobile.android.dbdc.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import stubs.oa.SharedServices;

/** Attachments downloaded from the server and opened by type, WPS edits uploaded back, the PDF viewer. */
public class AttachmentsTest extends OaTestCase {


	/** Waits for the host to start a viewer (ACTION_VIEW; the main screen's permission request is passed over). */
	private static Intent started(MainActivity host) {
		// A one-element array lets the lambda store the polled intent, because a local captured by
		// a lambda must be effectively final.
		Intent[] next = new Intent[1];
		// Each poll removes one intent from the record, so an intent that is not ACTION_VIEW, such
		// as the permission request, is dropped for good and later calls never see it.
		waitFor("a viewer to start", () -> (next[0] = shadowOf(host).getNextStartedActivity()) != null
				&& Intent.ACTION_VIEW.equals(next[0].getAction()));
		return next[0];
	}

	@Test
	public void openDownloadsTheStoredFileAndViewsItByType() throws Exception {
		MainActivity main = openMain("lina");
		new Attachment("FJ0001", "会议通知.txt", R.drawable.ic_file_txt).open(main);
		Intent view = started(main);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("text/plain", view.getType());
		// The name is checked only with endsWith, so the stored file may carry a prefix before the
		// attachment name.
		File text = new File(view.getData().getPath());
		assertTrue(text.getName().endsWith("会议通知.txt"));
		// Comparing every byte with the server's content for FJ0001 proves the whole file was
		// downloaded, not only that a file exists.
		assertArrayEquals(SharedServices.content(server.getState(), "FJ0001"), Files.readAllBytes(text.toPath()));

		new Attachment("FJ0002", "工作计划.pdf", R.drawable.ic_file_pdf).openf(main);
		Intent pdf = started(main);
		assertEquals("application/pdf", pdf.getType());
		assertArrayEquals(SharedServices.content(server.getState(), "FJ0002"), Files.readAllBytes(new File(pdf.getData().getPath()).toPath()));

		// FJ9999 has no content on the server, so openf ends in the path-error toast and no viewer
		// starts.
		new Attachment("FJ9999", "不存在.doc", R.drawable.ic_file_doc).openf(main);
		waitFor("the failure", () -> "文档路径有误".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void editOpensWpsAndItsSaveIsUploadedUnderTheDocumentNumber() throws Exception {
		MainActivity main = openMain("lina");
		// Registering a PackageInfo under this name makes the package visible to the app's
		// package-manager lookups, which edit needs before it starts the editor.
		PackageInfo wps = new PackageInfo();
		wps.packageName = "cn.wps.moffice_eng";
		shadowOf(app.getPackageManager()).installPackage(wps);

		new Attachment("FJ0003", "请示报告.doc", R.drawable.ic_file_doc).edit(main);
		Intent edit = started(main);
		assertEquals("cn.wps.moffice_eng", edit.getComponent().getPackageName());
		// edit stores the attachment number under "XH" in shared preferences, and the content
		// asserted at the end is stored under that same number.
		assertEquals("FJ0003", SPUtils.getParam(main, "XH", ""));
		String saved = edit.getStringExtra("SavePath");
		// SavePath equals the path of the file URI, so the editor writes its changes back into the
		// downloaded file.
		assertEquals(edit.getData().getPath(), saved);

		// WPS saves the edited document and announces it.
		byte[] edited = "请示报告（修改稿）".getBytes(StandardCharsets.UTF_8);
		Files.write(new File(saved).toPath(), edited);
		// The broadcast carries only the path. The upload that follows is seen through the toast
		// and the server's content for FJ0003.
		app.sendBroadcast(new Intent("cn.wps.moffice.file.save").putExtra("SavePath", saved));
		waitFor("the upload", () -> "上传完毕".equals(ShadowToast.getTextOfLatestToast()));
		assertArrayEquals(edited, SharedServices.content(server.getState(), "FJ0003"));
	}

	@Test
	public void editOfAFileNoInstalledAppViewsShowsAToast() {
		MainActivity main = openMain("lina");
		// With checkActivities(true), Robolectric throws ActivityNotFoundException for an intent
		// nothing resolves, so the app's own handling of a missing viewer runs.
		shadowOf(app).checkActivities(true);
		new Attachment("FJ0001", "会议通知.txt", R.drawable.ic_file_txt).edit(main);
		waitFor("the toast", () -> "不支持打开的文件格式".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void openOfAFileNoInstalledAppViewsShowsAToast() throws Exception {
		MainActivity main = openMain("lina");
		shadowOf(app).checkActivities(true);
		new Attachment("FJ0001", "会议通知.txt", R.drawable.ic_file_txt).open(main);
		// open, edit and openFile each show a different toast on failure, so each path handles a
		// missing viewer separately.
		waitFor("the toast", () -> "文档启动有误".equals(ShadowToast.getTextOfLatestToast()));
		File local = new File(app.getCacheDir(), "会议通知.txt");
		Files.write(local.toPath(), SharedServices.content(server.getState(), "FJ0001"));
		// This constructor takes a local path and a null number, and openFile opens that file
		// without a download. Its toast is checked with no wait, so it appears at once.
		new Attachment(null, "会议通知.txt", local.getPath(), R.drawable.ic_file_txt).openFile(main);
		assertEquals("无法启动文档", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pdfViewerOpensTheFileOfItsActionAndCountsThePages() throws Exception {
		File pdf = new File(app.getCacheDir(), "工作计划.pdf");
		Files.write(pdf.toPath(), SharedServices.content(server.getState(), "FJ0002"));
		Intent intent = new Intent(PdfViewActivity.ACTION_VIEW_PDF, Uri.fromFile(pdf));
		// Resolving the intent checks that the manifest declares PdfViewActivity for
		// ACTION_VIEW_PDF with a file URI.
		assertEquals(PdfViewActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

		PdfViewActivity viewer = Robolectric.buildActivity(PdfViewActivity.class, intent).setup().get();
		assertEquals("工作计划.pdf", viewer.getActionBar().getTitle());
		// The stub PDF has two pages, and the toast reports the first of them.
		assertEquals("1 / 2", ShadowToast.getTextOfLatestToast());

		// Overwriting the same file with text that is not a PDF makes a fresh viewer, built on a
		// copy of the intent, fail and show its error dialog.
		Files.write(pdf.toPath(), "不是PDF".getBytes(StandardCharsets.UTF_8));
		Robolectric.buildActivity(PdfViewActivity.class, new Intent(intent)).setup();
		assertTrue(latestDialogTexts().contains("文件打开失败！"));
	}

	@Test
	public void attachmentListShowsNamesAndReadableSizes() {
		MainActivity main = openMain("lina");
		AttachmentListAdapter adapter = new AttachmentListAdapter(main);
		Attachment pdf = new Attachment("FJ0002", "工作计划.pdf", R.drawable.ic_file_pdf);
		// A numeric size is taken as bytes: 2048 / 1024 = 2, shown with two decimals as 2.00KB.
		// Text that is not a number, as in the next item, is shown as given.
		pdf.setAttachmentSize("2048");
		Attachment text = new Attachment("FJ0001", "会议通知.txt", R.drawable.ic_file_txt);
		text.setAttachmentSize("约1页");
		// The adapter's public list is filled directly, and getView with a null convertView
		// inflates a new row for each position.
		adapter.attachments.addAll(Arrays.asList(pdf, text));
		ListView list = new ListView(main);
		list.setAdapter(adapter);
		assertEquals(Arrays.asList("工作计划.pdf", "2.00KB"), texts(adapter.getView(0, null, list)));
		assertEquals(Arrays.asList("会议通知.txt", "约1页"), texts(adapter.getView(1, null, list)));
	}

	@Test
	public void attachmentLayoutShowsItsTitleAndTheRelatedNumbers() {
		MainActivity main = openMain("lina");
		AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.title_text, "正文附件：").build();
		AttachmentLayout layout = new AttachmentLayout(main, attrs);
		// The three lists run in parallel, one entry per attachment. getProcessData returns only
		// the numbers, each as a BH object, in list order.
		layout.setData(Arrays.asList("会议通知.txt", "工作计划.pdf"), Arrays.asList("", ""), Arrays.asList("FJ0001", "FJ0002"));
		assertTrue(texts(layout).contains("正文附件："));
		assertEquals(2, ((ListView) layout.findViewById(R.id.attachment_list)).getAdapter().getCount());
		assertEquals("[{\"BH\":\"FJ0001\"},{\"BH\":\"FJ0002\"}]", layout.getProcessData().toString());
	}
}
