/*
 * Exercises the mobile supervision module end to end against the inherited server. It creates a
 * task and makes it the current one, and records evidence for the current task with a recorded
 * sound and a browsed file, both uploaded at once. It then saves and submits that record, refuses
 * evidence when no current task exists, filters and searches the document archive, and names a
 * captured recording. Screens are built one at a time with Robolectric from the intents the
 * previous screen started, and results are fed back with receiveResult. Each outcome is checked
 * both on screen and in the server's tables, read through State, Json and YddcServices.
 */
package com.fenrito.mobile.hb_yddc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.boanda.android.trace.LocationHelper;
import com.fenrito.mobile.android.dbdc.OaTestCase;
import com.fenrito.dbdc.library.FileBroweActivity;
import com.fenrito.mobile.android.dbdc.activity.MainActivity;
import com.fenrito.mobile.hb_yddc.main.activity.AddEvidenceActivity;
import com.fenrito.mobile.hb_yddc.main.activity.AddSuperviseActivity;
import com.fenrito.mobile.hb_yddc.main.activity.DocListActivity;
import com.fenrito.mobile.hb_yddc.main.activity.DocuDetailActivity;
import com.fenrito.mobile.hb_yddc.main.activity.EvidenceListActivity;
import com.fenrito.mobile.hb_yddc.main.activity.FileDetailActivity;
import com.fenrito.mobile.hb_yddc.main.activity.RenameEvidenceActivity;
import com.fenrito.mobile.hb_yddc.main.activity.SuperviseActivity;
import com.fenrito.mobile.hb_yddc.main.activity.SuperviseDetailActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import stubs.oa.Json;
import stubs.oa.State;
import stubs.oa.YddcServices;

/** The supervision tasks and the current one, evidence records with uploaded files, the document archive. */
public class SupervisionTest extends OaTestCase {

	/** Clicks the home tile with this name and returns the intent it starts (of this class). */
	private Intent clickTile(MainActivity main, String name, Class<?> type) {
		pressTile(main, name);
		Intent[] next = new Intent[1];
		// Keeps taking started activities until one for the expected class appears; intents of
		// other classes, or with no component, are consumed and skipped.
		waitFor("the tile's screen", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null
				&& next[0].getComponent() != null && type.getName().equals(next[0].getComponent().getClassName()));
		return next[0];
	}

	private static void layout(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST));
		view.layout(0, 0, 720, 8000);
	}

	/** Opens the single-select dialog of the view and picks the entry whose text starts with this (people show "name (dept)"). */
	private static void pick(Activity activity, int viewId, String entry) {
		activity.findViewById(viewId).performClick();
		// The list is looked up in the newest dialog's window, so the click just before must have
		// opened that dialog.
		ListView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
		for (int i = 0; i < list.getCount(); i++) {
			// Rows are built straight from the adapter rather than read as children, so entries
			// beyond the visible area are found too; prefix matching lets a person shown as a name
			// with a department match on the name.
			View row = list.getAdapter().getView(i, null, list);
			if (texts(row).stream().anyMatch(t -> t.startsWith(entry))) {
				// Only the first matching row is clicked, and in a single-select dialog that click
				// is the choice.
				list.performItemClick(row, i, i);
				return;
			}
		}
		// Fails with the missing entry's text when no row starts with it.
		throw new AssertionError("no entry " + entry);
	}

	/** Opens the multi-select dialog of the view, ticks the entries with these texts and confirms. */
	private static void pickMany(Activity activity, int viewId, String... entries) {
		activity.findViewById(viewId).performClick();
		ListView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Every row whose text starts with any of the given entries is clicked, so one entry
			// can tick several rows that share the prefix.
			if (texts(row).stream().anyMatch(t -> java.util.Arrays.stream(entries).anyMatch(t::startsWith))) {
				list.performItemClick(row, i, i);
			}
		}
		// The multi-select dialog is closed with its confirm button after ticking.
		clickInLatestDialog("确定");
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The texts of the list's rows (the rows the adapter gives). */
	private static List<String> rowTexts(ListView list) {
		// Builds every adapter row rather than only the laid-out children, so no layout is needed;
		// the texts of all rows are flattened into one list.
		List<String> out = new java.util.ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.addAll(texts(list.getAdapter().getView(i, null, list)));
		}
		return out;
	}

	private List<JsonObject> filesOf(String ywsjid) {
		// Files are linked to their record through YWSJID, which equals the record's XH.
		return server.getState().table(YddcServices.FILES).stream()
				.filter(f -> ywsjid.equals(Json.str(f, "YWSJID"))).collect(Collectors.toList());
	}

	@Test
	public void aNewTaskBecomesTheCurrentTaskAndTakesEvidence() {
		MainActivity main = openMainSynced("liuyang");
		SuperviseActivity tasks = Robolectric.buildActivity(SuperviseActivity.class, clickTile(main, "督查任务", SuperviseActivity.class)).setup().get();
		ListView rows = tasks.findViewById(R.id.yddc_list);
		waitFor("liuyang's tasks", () -> rowTexts(rows).contains("长江岸线固体废物专项督察（宜昌市）"));
		// The add item opens the new-task form; its intent is kept so a result can later be
		// returned to the list for it.
		shadowOf(tasks).clickMenuItem(R.id.action_add_record);
		Intent toAdd = shadowOf(tasks).getNextStartedActivity();
		AddSuperviseActivity add = Robolectric.buildActivity(AddSuperviseActivity.class, toAdd).setup().get();
		((TextView) add.findViewById(R.id.task_item1_edit)).setText("夷陵区化工园区专项督察");
		pick(add, R.id.task_item2_edit, "专项督察");
		pick(add, R.id.task_item03_edit, "水污染");
		pickMany(add, R.id.task_item3_edit, "李娜", "刘洋");
		// Province, city and district are picked in that order, each from its own dialog.
		pick(add, R.id.task_item_provice, "湖北省");
		pick(add, R.id.task_item_city, "宜昌市");
		pick(add, R.id.task_item_country, "夷陵区");
		pick(add, R.id.task_item5_edit, "刘洋");
		((TextView) add.findViewById(R.id.task_item6_edit)).setText("核查园区废水排放");
		add.findViewById(R.id.task_submit).performClick();
		// The form reports success in a dialog, and confirming that dialog finishes the form.
		waitFor("the saved task", () -> latestDialogTexts().contains("任务添加成功"));
		clickInLatestDialog("确定");
		assertTrue(add.isFinishing());
		JsonObject task = State.find(server.getState().table(YddcServices.TASKS), "RWMC", "夷陵区化工园区专项督察");
		assertEquals("RWLX02", Json.str(task, "RWLX"));
		// The people chosen are stored as a JSON array of login ids, in the order they were
		// picked.
		assertEquals("[\"lina\",\"liuyang\"]", task.get("RYFW").toString());
		// DCDD_3X holds a code for the chosen district, not its name.
		assertEquals("420506", Json.str(task, "DCDD_3X"));

		// Back in the list, the new task shows and opens.
		shadowOf(tasks).receiveResult(toAdd, Activity.RESULT_CANCELED, null);
		waitFor("the new task in the list", () -> rowTexts(rows).contains("夷陵区化工园区专项督察"));
		clickRow(rows, "夷陵区化工园区专项督察");
		SuperviseDetailActivity detail = Robolectric.buildActivity(SuperviseDetailActivity.class,
				shadowOf(tasks).getNextStartedActivity()).setup().get();
		waitFor("the task", () -> texts(detail.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("李娜,刘洋",
				"夷陵区化工园区专项督察", "专项督察", "水污染", "湖北省宜昌市夷陵区", "刘洋", "核查园区废水排放", "设为当前任务")));
		detail.findViewById(R.id.supervise_submit).performClick();
		// The button's label changes once the current task has been stored; the server table then
		// links the user to this task's XH.
		waitFor("the current task", () -> "当前任务".equals(text(detail, R.id.supervise_submit)));
		assertEquals(Json.str(task, "XH"), Json.str(State.find(server.getState().table(YddcServices.CURRENT), "YHID", "liuyang"), "DCGZ_XH"));

		shadowOf(detail).clickMenuItem(R.id.action_add_record);
		Intent toEvidence = shadowOf(detail).getNextStartedActivity();
		assertEquals(AddEvidenceActivity.class.getName(), toEvidence.getComponent().getClassName());
		// The evidence form opened from the detail receives the task's XH as DCGZ_XH and shows the
		// task's name.
		assertEquals(Json.str(task, "XH"), toEvidence.getStringExtra("DCGZ_XH"));
		AddEvidenceActivity evidence = Robolectric.buildActivity(AddEvidenceActivity.class, toEvidence).setup().get();
		assertEquals("夷陵区化工园区专项督察", text(evidence, R.id.evidece_item1_edit));
	}

	@Test
	public void anEvidenceRecordOfTheCurrentTaskIsSavedWithItsUploadedFileAndSubmitted() throws Exception {
		MainActivity main = openMainSynced("lina");

		// The task's detail sets it as lina's current task.
		SuperviseDetailActivity detail = Robolectric.buildActivity(SuperviseDetailActivity.class,
				new Intent(app, SuperviseDetailActivity.class).putExtra("XH", "DCGZ0001")).setup().get();
		waitFor("the task", () -> texts(detail.getWindow().getDecorView()).contains("2019年省级生态环境保护督察（武汉市）"));
		assertTrue(texts(detail.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("李娜,王强", "湖北省武汉市武昌区", "例行督察")));
		detail.findViewById(R.id.supervise_submit).performClick();
		waitFor("the current task", () -> "当前任务".equals(text(detail, R.id.supervise_submit)));
		assertEquals("DCGZ0001", Json.str(State.find(server.getState().table(YddcServices.CURRENT), "YHID", "lina"), "DCGZ_XH"));

		// The home tile 取证 opens the evidence form for the current task, located by the device.
		Intent toEvidence = clickTile(main, "取证", AddEvidenceActivity.class);
		assertEquals("QZ", toEvidence.getStringExtra("action"));
		AddEvidenceActivity evidence = Robolectric.buildActivity(AddEvidenceActivity.class, toEvidence).setup().get();
		// The task name and the device location are filled in asynchronously; the null check
		// covers the form's views not existing yet.
		waitFor("the current task", () -> evidence.findViewById(R.id.evidece_item1_edit) != null
				&& "2019年省级生态环境保护督察（武汉市）".equals(text(evidence, R.id.evidece_item1_edit))
				&& LocationHelper.TEST_ADDRESS.equals(text(evidence, R.id.evidece_item_location)));
		pick(evidence, R.id.evidece_item2_select1, "现场调查");
		pick(evidence, R.id.evidece_item2_select2, "现场检查");
		pick(evidence, R.id.evidece_item3_select1, "物证");
		pick(evidence, R.id.evidece_item3_select2, "录音");
		((TextView) evidence.findViewById(R.id.evidece_item4_edit)).setText("企业负责人询问录音");
		pick(evidence, R.id.evidece_item_provice, "湖北省");
		pick(evidence, R.id.evidece_item_city, "武汉市");
		pick(evidence, R.id.evidece_item_country, "武昌区");
		((TextView) evidence.findViewById(R.id.evidece_item6_edit)).setText("中北路1号");
		((TextView) evidence.findViewById(R.id.evidece_item7_edit)).setText("锅炉未按要求安装脱硫设施");

		// The device's recorder answers with its file, which is uploaded at once.
		evidence.findViewById(R.id.evidece_item_voice).performClick();
		// The voice button starts the sound recorder for a result; the recorder's answer is
		// simulated by writing a file and returning its file URI.
		Intent recorder = shadowOf(evidence).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.Audio.Media.RECORD_SOUND_ACTION, recorder.getAction());
		File sound = new File(app.getCacheDir(), "询问录音.amr");
		byte[] soundBytes = "录音内容".getBytes(StandardCharsets.UTF_8);
		Files.write(sound.toPath(), soundBytes);
		shadowOf(evidence).receiveResult(recorder, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(sound)));
		ListView attachments = evidence.findViewById(R.id.evidence_edit_list);
		// The upload is waited for through its file name appearing in the attachment list.
		waitFor("the uploaded file", () -> rowTexts(attachments).contains("询问录音.amr"));
		// The file browser of 附件 answers with the files picked, which are uploaded too.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		evidence.findViewById(R.id.evidece_item_attachment).performClick();
		Intent browser = shadowOf(evidence).getNextStartedActivityForResult().intent;
		File plan = new File(app.getCacheDir(), "整改方案.pdf");
		Files.write(plan.toPath(), "整改方案".getBytes(StandardCharsets.UTF_8));
		// The browser's answer uses BROWSEFILE as its result code, with parallel arrays of paths
		// and names that hold one entry each here.
		shadowOf(evidence).receiveResult(browser, FileBroweActivity.BROWSEFILE, new Intent()
				.putExtra(FileBroweActivity.FILE, new String[] { plan.getPath() }).putExtra(FileBroweActivity.FILENAME, new String[] { plan.getName() }));
		waitFor("the picked file", () -> rowTexts(attachments).contains("整改方案.pdf"));

		// Saving, after the confirmation, stores the record with QZZT "0" and finishes the form.
		evidence.findViewById(R.id.evidence_save).performClick();
		clickInLatestDialog("确定");
		waitFor("the save", evidence::isFinishing);
		JsonObject record = server.getState().table(YddcServices.EVIDENCE).stream()
				.filter(r -> "DCGZ0001".equals(Json.str(r, "DCGZ_XH"))).findFirst().get();
		assertEquals("0", Json.str(record, "QZZT"));
		assertEquals("企业负责人询问录音", Json.str(record, "QZMC"));
		assertEquals("DCBZ0202", Json.str(record, "QZBZ"));
		assertEquals("420106", Json.str(record, "QZDD_3X"));
		assertEquals(LocationHelper.TEST_ADDRESS, Json.str(record, "QZDD"));
		List<JsonObject> files = filesOf(Json.str(record, "XH"));
		assertEquals(2, files.size());
		// files.get(0) is compared with the recording, which was uploaded first.
		assertArrayEquals(soundBytes, YddcServices.bytes(files.get(0)));

		// The saved record opens again from the evidence list with its files, and is submitted.
		EvidenceListActivity records = Robolectric.buildActivity(EvidenceListActivity.class,
				clickTile(main, "取证记录", EvidenceListActivity.class)).setup().get();
		ListView recordRows = records.findViewById(R.id.yddc_list);
		// The list row shows the record name together with its unsubmitted label.
		waitFor("lina's records", () -> rowTexts(recordRows).containsAll(java.util.Arrays.asList("企业负责人询问录音", "未提交")));
		clickRow(recordRows, "企业负责人询问录音");
		Intent toRecord = shadowOf(records).getNextStartedActivity();
		AddEvidenceActivity saved = Robolectric.buildActivity(AddEvidenceActivity.class, toRecord).setup().get();
		ListView savedFiles = saved.findViewById(R.id.evidence_edit_list);
		// The reopened form shows the saved name and, loaded from the server, its files.
		waitFor("the saved record", () -> "企业负责人询问录音".equals(text(saved, R.id.evidece_item4_edit))
				&& rowTexts(savedFiles).contains("询问录音.amr"));
		assertEquals("武昌区", text(saved, R.id.evidece_item_country));
		saved.findViewById(R.id.evidence_confirm).performClick();
		clickInLatestDialog("确定");
		waitFor("the submit", saved::isFinishing);
		// The same record object read earlier is checked again, so the submit must have changed it
		// in the server state from "0" to "1" while keeping both files.
		assertEquals("1", Json.str(record, "QZZT"));
		assertEquals(2, filesOf(Json.str(record, "XH")).size());
		shadowOf(records).receiveResult(toRecord, Activity.RESULT_CANCELED, null);
		// After the result is returned, the list reloads and the row's label becomes the submitted
		// one.
		waitFor("the submitted record", () -> rowTexts(recordRows).contains("已提交"));
		// Reopened, the submitted record takes no new files: 附件 hides like 照片, 视频 and 录音.
		clickRow(recordRows, "企业负责人询问录音");
		AddEvidenceActivity submitted = Robolectric.buildActivity(AddEvidenceActivity.class, shadowOf(records).getNextStartedActivity()).setup().get();
		for (int id : new int[] { R.id.evidece_item_camera, R.id.evidece_item_vedio, R.id.evidece_item_voice, R.id.evidece_item_attachment }) {
			// Every capture button is GONE for a submitted record.
			assertEquals(View.GONE, submitted.findViewById(id).getVisibility());
		}
	}

	@Test
	public void withoutACurrentTaskTheEvidenceScreenSaysSoAndCloses() {
		MainActivity main = openMainSynced("zhangwei");
		AddEvidenceActivity evidence = Robolectric.buildActivity(AddEvidenceActivity.class, clickTile(main, "取证", AddEvidenceActivity.class)).setup().get();
		// For a user with no current task the form shows this message in a dialog and closes once
		// it is confirmed.
		waitFor("the message", () -> latestDialogTexts().contains("没有当前任务"));
		clickInLatestDialog("确定");
		waitFor("the screen to close", evidence::isFinishing);
	}

	@Test
	public void theArchiveFiltersByTagAndOpensADocument() throws Exception {
		MainActivity main = openMainSynced("lina");
		DocListActivity archive = Robolectric.buildActivity(DocListActivity.class, clickTile(main, "档案列表", DocListActivity.class)).setup().get();
		// The count line shows records loaded and total; all six seeded documents load at first.
		waitFor("the archive", () -> text(archive, R.id.xb_query_count_txt).equals("查询结果:当前加载6条记录/总共6条"));

		// The filter panel opens from 筛选; the tag 水 is chosen and confirmed, which leaves two
		// documents.
		clickText(archive.findViewById(R.id.base_search), "筛选");
		clickText(archive.findViewById(R.id.screen_view), "水");
		clickText(archive.findViewById(R.id.screen_view), "确定");
		waitFor("the filtered archive", () -> text(archive, R.id.xb_query_count_txt).equals("查询结果:当前加载2条记录/总共2条"));
		ListView list = archive.findViewById(R.id.base_list);
		assertTrue(rowTexts(list).containsAll(java.util.Arrays.asList("长江岸线整改推进会纪要.pdf", "推进会现场.jpg")));

		// Rows sit after the list's header; the newest row is the photo.
		list.performItemClick(null, 1, 1);
		Intent toDetail = shadowOf(archive).getNextStartedActivityForResult().intent;
		// The detail is started for a result, with document type WD and the document's XH.
		assertEquals("WD", toDetail.getStringExtra("DOC_TYPE"));
		assertEquals("WDGL0002", toDetail.getStringExtra("XH"));
		FileDetailActivity detail = Robolectric.buildActivity(FileDetailActivity.class, toDetail).setup().get();
		ListView files = detail.findViewById(R.id.file_detail_list);
		waitFor("the document", () -> texts(detail.getWindow().getDecorView()).contains("长江岸线整改推进会")
				&& rowTexts(files).contains("长江岸线整改推进会纪要.pdf"));
		assertTrue(texts(detail.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("会议纪要", "王强", "湖北省宜昌市西陵区")));

		// The pdf is downloaded and handed to the device's viewer.
		for (int i = 0; i < files.getAdapter().getCount(); i++) {
			if (texts(files.getAdapter().getView(i, null, files)).contains("长江岸线整改推进会纪要.pdf")) {
				files.performItemClick(null, i, i);
			}
		}
		Intent[] viewer = new Intent[1];
		// The file is downloaded before the viewer starts, so started activities are polled until
		// a VIEW intent appears.
		waitFor("the viewer", () -> (viewer[0] = shadowOf(detail).getNextStartedActivity()) != null
				&& Intent.ACTION_VIEW.equals(viewer[0].getAction()));
		assertEquals("application/pdf", viewer[0].getType());
		// The file handed to the viewer must hold exactly the document's bytes.
		assertArrayEquals("长江岸线整改推进会会议纪要。".getBytes(StandardCharsets.UTF_8),
				Files.readAllBytes(new File(viewer[0].getData().getPath()).toPath()));

		// A search by name; a Word document opens in the preview screen, read from this server.
		clickText(archive.findViewById(R.id.screen_view), "重置");
		find(archive.findViewById(R.id.base_search), EditText.class).setText("工作方案");
		clickText(archive.findViewById(R.id.base_search), "搜索");
		waitFor("the search", () -> text(archive, R.id.xb_query_count_txt).equals("查询结果:当前加载1条记录/总共1条"));
		// The single search result sits at position 1, after the header.
		list.performItemClick(null, 1, 1);
		FileDetailActivity plan = Robolectric.buildActivity(FileDetailActivity.class,
				shadowOf(archive).getNextStartedActivityForResult().intent).setup().get();
		ListView planFiles = plan.findViewById(R.id.file_detail_list);
		waitFor("the plan's file", () -> rowTexts(planFiles).contains("督察进驻工作方案.docx"));
		// Position 0 is the only file; a Word file opens DocuDetailActivity instead of an outside
		// viewer.
		planFiles.performItemClick(null, 0, 0);
		Intent[] preview = new Intent[1];
		waitFor("the preview", () -> (preview[0] = shadowOf(plan).getNextStartedActivity()) != null
				&& DocuDetailActivity.class.getName().equals(preview[0].getComponent().getClassName()));
		DocuDetailActivity docu = Robolectric.buildActivity(DocuDetailActivity.class, preview[0]).setup().get();
		WebView web = docu.findViewById(R.id.doc_webview);
		assertEquals(View.VISIBLE, web.getVisibility());
		// endsWith lets the app put its own prefix before the server URL, the document-detail path
		// and the file id WJ0001.
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith(server.getUrl() + YddcServices.DOC_DETAIL + "WJ0001"));
	}

	@Test
	public void aCapturedRecordingIsNamedAndReturned() throws Exception {
		File sound = new File(app.getCacheDir(), "20190506.amr");
		Files.write(sound.toPath(), new byte[] { 1, 2, 3 });
		// The rename screen gets the file's path both as VOICE_PATH and as mediaFilePath.
		Intent request = new Intent(app, RenameEvidenceActivity.class)
				.putExtra(RenameEvidenceActivity.VOICE_PATH, sound.getPath()).putExtra("mediaFilePath", sound.getPath());
		RenameEvidenceActivity rename = Robolectric.buildActivity(RenameEvidenceActivity.class, request).setup().get();
		// The extension shown, amr, is the part of the file name after its dot.
		assertEquals("amr", text(rename, R.id.evidence_image_field_txt));
		((EditText) rename.findViewById(R.id.file_new_name)).setText("现场询问");
		rename.findViewById(R.id.evidence_field_confirm).performClick();
		// Confirming finishes with RESULT_OK and returns the new name without its extension in
		// FILE_NAME, together with the original path unchanged.
		assertTrue(rename.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(rename).getResultCode());
		assertEquals("现场询问", shadowOf(rename).getResultIntent().getStringExtra("FILE_NAME"));
		assertEquals(sound.getPath(), shadowOf(rename).getResultIntent().getStringExtra(RenameEvidenceActivity.VOICE_PATH));
	}
}
