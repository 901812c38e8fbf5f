/*
 * Drives the document query screens, a row's detail with its attachment, the document centre and
 * the older document centre against stub server data, entering each screen from its home tile.
 * Robolectric only records started activities, so `start` builds the activity an intent names, and
 * `dropStarted` empties the record so that the next poll sees only the intent a tap produced.
 * Query screens are checked through their count line, which `waitForCount` waits on, and through
 * the titles of laid-out rows; `search` and `filter` work the search bar and filter panel by
 * visible text. Some tests add rows to the server state before logging in.
 */
package com.fenrito.document;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrito.documentcenter.FilesCenter;
import com.fenrito.mobile.android.dbdc.OaTestCase;
import com.fenrito.mobile.android.dbdc.R;
import com.fenrito.mobile.android.dbdc.activity.FileCenterActivity;
import com.fenrito.mobile.android.dbdc.activity.MainActivity;
import com.fenrito.taskmanager.activity.DocDetailActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import stubs.oa.Json;

/**
 * The document queries from their home tiles, a row's detail with its attachment,
 * the document centre and the older document centre.
 */
public class DocumentsTest extends OaTestCase {

	/** The query screen's class: it is left out of the build while TaskedDetailsActivity, which its list opens, is. */
	private static final String QUERY_DOC = "com.fenrito.document.activity.QueryDocActivity";


	/** Starts the activity the intent names, as Android would. */
	@SuppressWarnings("unchecked")
	private static Activity start(Intent intent) throws ClassNotFoundException {
		// Class.forName resolves the class from the component name at run time, so an activity
		// named only by a string, such as TaskedDetailsActivity, can be started.
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Logs in and waits for the base-data sync (the column filter reads the synced columns); drops
	 * what the main screen started (its permission request).
	 */
	private MainActivity login(String user) {
		MainActivity main = openMainSynced(user);
		dropStarted();
		return main;
	}

	/** Empties the application's record of started activities. */
	private void dropStarted() {
		// The loop has no body because each call removes one recorded intent; it stops when none
		// remain.
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
	}

	/** Presses the home tile and starts the screen its route opens. */
	private Activity openTile(MainActivity main, String tile) throws ClassNotFoundException {
		pressTile(main, tile);
		// The tile's route starts its screen through the application, so the next intent recorded
		// there is the one the tile started.
		return start(shadowOf(app).getNextStartedActivity());
	}

	private static void waitForCount(Activity list, int loaded, int total) {
		// The line must match exactly. For 10 loaded of 13 it reads 查询结果:当前加载10条记录/总共13条.
		String text = "查询结果:当前加载" + loaded + "条记录/总共" + total + "条";
		waitFor(text, () -> text.equals(((TextView) list.findViewById(R.id.xb_query_count_txt)).getText().toString()));
	}

	/** The titles of the query list's rows. */
	private static List<String> titles(Activity list) {
		ListView rows = laidOut((ListView) list.findViewById(R.id.sfw_list));
		List<String> out = new ArrayList<>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			TextView title = rows.getChildAt(i).findViewById(R.id.xbdata_title);
			// Rows without a title view, such as the footer, are skipped.
			if (title != null) {
				out.add(title.getText().toString());
			}
		}
		return out;
	}

	/** Presses the list's footer 查看更多. */
	private static void loadMore(ListView list) {
		laidOut(list);
		for (int i = 0; i < list.getChildCount(); i++) {
			// Only the first footer found is pressed; a list without one fails with its texts in
			// the message.
			if (texts(list.getChildAt(i)).contains("查看更多")) {
				((ViewGroup) list.getChildAt(i)).getChildAt(0).performClick();
				return;
			}
		}
		throw new AssertionError("no 查看更多 in " + texts(list));
	}

	private static void search(Activity list, String keyword) {
		// The search box's first child is its text field; the button is found by its label.
		ViewGroup search = list.findViewById(R.id.query_search);
		((EditText) search.getChildAt(0)).setText(keyword);
		clickText(search, "搜索");
	}

	/** Opens the filter panel, picks the options and confirms. */
	private static void filter(Activity list, String... options) {
		// The panel is opened with 筛选, each option is tapped by its label, then 确定 applies them.
		clickText(list.findViewById(R.id.query_search), "筛选");
		View panel = list.findViewById(R.id.base_screen_view);
		for (String option : options) {
			clickText(panel, option);
		}
		clickText(panel, "确定");
	}

	@Test
	public void eachDocumentQueryListsItsItemsAndNarrowsWithAFilter() throws Exception {
		// Today's time, in the format CJSJ uses, puts the added notice inside the 本周 filter.
		String today = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		server.getState().notices().add(Json.obj("XH", "WXXX-0003", "TYPE", "WXXX", "LMXH", "14c80cc3-2271-403b-9196-d7b33d190b3d",
				"LMMC", "微信信息", "BT", "今日环境质量播报", "NR", "今日空气质量良。", "FBR", "zhaomin", "FBRMC", "赵敏", "FBBM", "XXZX", "CJSJ", today));
		MainActivity main = login("lina");

		Activity sw = openTile(main, "收文查询");
		waitForCount(sw, 4, 4);
		assertEquals(Arrays.asList("关于开展大气污染防治专项检查的通知", "关于印发大气污染防治工作要点的通知", "关于开展2024年度环境统计工作的通知",
				"关于加强危险废物规范化管理的通知"), titles(sw));
		assertTrue(texts(sw.findViewById(R.id.sfw_list)).containsAll(Arrays.asList("收文", "领导批示", "2024-10-09", "未办结", "已办结")));
		// 未办结 removes only the fourth row, so the first three titles remain in their order.
		filter(sw, "未办结");
		waitForCount(sw, 3, 3);
		assertEquals(Arrays.asList("关于开展大气污染防治专项检查的通知", "关于印发大气污染防治工作要点的通知", "关于开展2024年度环境统计工作的通知"), titles(sw));

		Activity fw = openTile(main, "发文查询");
		waitForCount(fw, 3, 3);
		search(fw, "会议");
		waitForCount(fw, 1, 1);
		assertEquals(Arrays.asList("关于召开全市生态环境工作会议的通知"), titles(fw));

		Activity qb = openTile(main, "签报查询");
		waitForCount(qb, 2, 2);
		filter(qb, "已办结");
		waitForCount(qb, 1, 1);
		assertEquals(Arrays.asList("关于购置执法记录仪的请示"), titles(qb));

		// 经办公文: the outgoing documents lina handled.
		Activity jb = openTile(main, "经办公文");
		waitForCount(jb, 2, 2);
		assertEquals(Arrays.asList("关于召开全市生态环境工作会议的通知", "关于报送固定污染源排污许可清理整顿情况的函"), titles(jb));
		search(jb, "排污");
		waitForCount(jb, 1, 1);
		// A state filter keeps the outgoing kind: the answer parses and its row opens.
		filter(jb, "未办结");
		// The count line may not change for this filter, so the test waits for the loading dialog
		// to close instead.
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor("the filtered list", () -> !loading.isShowing());
		clickRow(jb.findViewById(R.id.sfw_list), "关于报送固定污染源排污许可清理整顿情况的函");
		// The row opens a screen for a result, with the document's number under XH.
		assertEquals("FW-0001", shadowOf(jb).getNextStartedActivityForResult().intent.getStringExtra("XH"));

		Activity hy = openTile(main, "会议纪要");
		waitForCount(hy, 2, 2);
		search(hy, "执法");
		waitForCount(hy, 1, 1);
		assertEquals(Arrays.asList("环境执法工作专题会议纪要"), titles(hy));

		// 文档查询: every column, paged by ten; then one column.
		Activity wd = openTile(main, "文档查询");
		// The first page holds 10 of 13 items; loadMore fetches the remaining 3.
		waitForCount(wd, 10, 13);
		loadMore(wd.findViewById(R.id.sfw_list));
		waitForCount(wd, 13, 13);
		filter(wd, "规章制度");
		waitForCount(wd, 1, 1);
		assertEquals(Arrays.asList("机关公文处理办法"), titles(wd));

		Activity wx = openTile(main, "微信信息");
		waitForCount(wx, 3, 3);
		// Only the notice added at the start of the test falls in this week.
		filter(wx, "本周");
		waitForCount(wx, 1, 1);
		assertEquals(Arrays.asList("今日环境质量播报"), titles(wx));
	}

	@Test
	public void aRowOpensItsDetailAndTheAttachmentDownloadsAndOpens() throws Exception {
		MainActivity main = login("lina");
		Activity hy = openTile(main, "会议纪要");
		waitForCount(hy, 2, 2);
		clickRow(hy.findViewById(R.id.sfw_list), "第三季度局务会议纪要");
		Intent toDetail = shadowOf(hy).getNextStartedActivityForResult().intent;
		assertEquals(DocDetailActivity.class.getName(), toDetail.getComponent().getClassName());
		DocDetailActivity detail = (DocDetailActivity) start(toDetail);
		// Clears what the detail screen started, so the attachment's viewer is the next intent
		// recorded.
		dropStarted();
		waitFor("the detail", () -> texts(decor(detail)).containsAll(Arrays.asList("第三季度局务会议纪要", "张伟", "2024-10-08 17:00:00")));
		// The body text is loaded with loadDataWithBaseURL, so it is read from the WebView shadow.
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.xbdc_doc_nr_web)).getLastLoadDataWithBaseURL().data
				.contains("部署了第四季度重点工作"));

		ListView attachments = laidOut((ListView) detail.findViewById(R.id.xbdc_doc_fj));
		assertTrue(texts(attachments).contains("局务会议纪要"));
		attachments.performItemClick(attachments.getChildAt(0), 0, 0);
		Intent[] open = new Intent[1];
		waitFor("the attachment to open", () -> (open[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, open[0].getAction());
		File saved = new File(open[0].getData().getPath());
		assertTrue(saved.getName().endsWith("局务会议纪要.txt"));
		// The downloaded bytes must equal the stub's file for that document.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/docfiles/DOCF-0001.txt")), Files.readAllBytes(saved.toPath()));
		// With no installed app that views it, it shows a toast.
		shadowOf(app).checkActivities(true);
		attachments.performItemClick(attachments.getChildAt(0), 0, 0);
		waitFor("the toast", () -> "文档路径有误".equals(ShadowToast.getTextOfLatestToast()));
		// Turned off again, so later starts are recorded without the resolution check.
		shadowOf(app).checkActivities(false);

		// Opened, it counts as read: the read filter now finds it alone.
		filter(hy, "已办结");
		waitForCount(hy, 1, 1);
		assertEquals(Arrays.asList("第三季度局务会议纪要"), titles(hy));
		filter(hy, "未办结");
		// The unread list also has one item, so the count line would already match; the test waits
		// on the titles instead.
		waitFor("the unread one", () -> titles(hy).equals(Arrays.asList("环境执法工作专题会议纪要")));

		// A workflow document opens the task detail with its flow.
		Activity sw = openTile(main, "收文查询");
		waitForCount(sw, 4, 4);
		clickRow(sw.findViewById(R.id.sfw_list), "关于开展2024年度环境统计工作的通知");
		Intent toTask = shadowOf(sw).getNextStartedActivityForResult().intent;
		// The class is named by string, because the test does not refer to it directly.
		assertEquals("com.fenrito.taskmanager.activity.TaskedDetailsActivity", toTask.getComponent().getClassName());
		assertEquals("SW-0002", toTask.getStringExtra("XH"));
		assertEquals("LC-SW-0002", toTask.getStringExtra("LCSLBH"));
		assertEquals("领导批示", toTask.getStringExtra("BZMC"));
		Activity task = start(toTask);
		waitFor("the detail with its history", () -> texts(laidOut(task.findViewById(R.id.task_detail_content_layout)))
				.containsAll(Arrays.asList("关于开展2024年度环境统计工作的通知", "收文登记", "办理人：李娜", "办理人：张伟（办理中）")));
	}

	@Test
	public void aStatePickedBeforeConfirmingLeavesNoOldRowToOpen() throws Exception {
		Activity sw = openTile(login("lina"), "收文查询");
		waitForCount(sw, 4, 4);
		clickText(sw.findViewById(R.id.query_search), "筛选");
		clickText(sw.findViewById(R.id.base_screen_view), "未办结");
		// Picking a state before confirming clears the old rows at once, so the list is checked
		// without waiting.
		assertEquals(Arrays.asList(), titles(sw));
	}

	/** The labels of the document centre's list rows. */
	private static List<String> entries(FilesCenter centre) {
		// Texts of all rows currently laid out in the centre's list.
		return texts(laidOut((RecyclerView) centre.findViewById(R.id.file_list)));
	}

	private static void clickEntry(FilesCenter centre, String name) {
		RecyclerView list = laidOut((RecyclerView) centre.findViewById(R.id.file_list));
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(name)) {
				list.getChildAt(i).performClick();
				return;
			}
		}
		throw new AssertionError("no entry " + name);
	}

	@Test
	public void documentCentreOpensAFolderSearchesItAndDownloadsAFile() throws Exception {
		MainActivity main = login("lina");
		FilesCenter centre = (FilesCenter) openTile(main, "文档中心");
		List<String> root = Arrays.asList("制度文件", "业务资料", "个人文档", "机关通讯录.txt");
		// Folders come first, then the file.
		waitFor("the root folder", () -> entries(centre).equals(root));
		assertEquals(Arrays.asList("文档中心/"), texts(centre.findViewById(R.id.path_layout)));

		clickEntry(centre, "制度文件");
		waitFor("the folder", () -> entries(centre).equals(Arrays.asList("行政管理", "公文处理办法.pdf")));
		assertEquals(Arrays.asList("文档中心/", "制度文件/"), texts(centre.findViewById(R.id.path_layout)));

		ViewGroup search = centre.findViewById(R.id.file_search);
		((EditText) search.getChildAt(0)).setText("考勤");
		clickText(search, "搜索");
		waitFor("the search", () -> entries(centre).equals(Arrays.asList("机关考勤管理规定.txt")));

		clickEntry(centre, "机关考勤管理规定.txt");
		Intent[] open = new Intent[1];
		waitFor("the file to open", () -> (open[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, open[0].getAction());
		File saved = new File(open[0].getData().getPath());
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/docfiles/DOCF-0011.txt")), Files.readAllBytes(saved.toPath()));
		// Opening a file leaves the folder: the next search still looks in 制度文件.
		((EditText) search.getChildAt(0)).setText("办法");
		clickText(search, "搜索");
		// The search after opening a file still finds only the folder's PDF, so the current folder
		// was kept.
		waitFor("the search in the folder", () -> entries(centre).equals(Arrays.asList("公文处理办法.pdf")));

		// The breadcrumb leads back to the top.
		clickText(centre.findViewById(R.id.path_layout), "文档中心/");
		waitFor("the root folder again", () -> entries(centre).equals(root));
	}

	@Test
	public void documentCentreFileNoInstalledAppViewsShowsAToast() throws Exception {
		FilesCenter centre = (FilesCenter) openTile(login("lina"), "文档中心");
		waitFor("the root folder", () -> entries(centre).contains("机关通讯录.txt"));
		shadowOf(app).checkActivities(true);
		clickEntry(centre, "机关通讯录.txt");
		// The centre's failure toast differs from the detail screen's 文档路径有误.
		waitFor("the toast", () -> "无法打开文件".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void oldDocumentCentreListsPagesAndDownloads() throws Exception {
		List<JsonObject> tree = server.getState().table("doc_tree");
		for (int i = 1; i <= 18; i++) {
			// %02d pads the numbers, giving 工作笔记01 to 工作笔记18 in WJJ-03.
			tree.add(Json.obj("XH", "DOCF-1" + i, "WJJXH", "WJJ-03", "LX", "file", "MC", String.format("工作笔记%02d.txt", i)));
		}
		login("lina");
		// The older centre is built directly rather than through a home tile.
		FileCenterActivity centre = Robolectric.buildActivity(FileCenterActivity.class).setup().get();
		ListView list = centre.findViewById(R.id.file_center_list_view);
		waitFor("the root", () -> texts(laidOut(list)).containsAll(Arrays.asList("制度文件", "业务资料", "个人文档", "机关通讯录.txt")));

		clickRow(list, "个人文档");
		waitFor("the first page", () -> texts(laidOut(list)).contains("工作笔记15.txt"));
		// With the folder's own entries, the first page reaches 工作笔记15 but not 工作笔记16; the second
		// page ends at 18 and drops the footer.
		assertTrue(!texts(list).contains("工作笔记16.txt"));
		loadMore(list);
		waitFor("the second page", () -> texts(laidOut(list)).contains("工作笔记18.txt"));
		assertTrue(!texts(laidOut(list)).contains("查看更多"));

		// Back to the root, then into a library's file: confirm, and it downloads and opens.
		centre.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		waitFor("the root again", () -> texts(laidOut(list)).contains("机关通讯录.txt"));
		clickRow(list, "业务资料");
		waitFor("the folder", () -> texts(laidOut(list)).contains("环境执法工作手册.doc"));
		clickRow(list, "环境执法工作手册.doc");
		// A confirmation dialog comes before any download.
		assertTrue(latestDialogTexts().contains("确认下载？"));
		clickInLatestDialog("确定");
		Intent[] open = new Intent[1];
		waitFor("the file to open", () -> (open[0] = shadowOf(app).getNextStartedActivity()) != null);
		File saved = new File(open[0].getData().getPath());
		// The file is saved under exactly the document's name.
		assertEquals("环境执法工作手册.doc", saved.getName());
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/docfiles/DOCF-0013.doc")), Files.readAllBytes(saved.toPath()));
		// Opened again with no installed app that views it, it shows a toast.
		shadowOf(app).checkActivities(true);
		clickRow(list, "环境执法工作手册.doc");
		clickInLatestDialog("确定");
		waitFor("the toast", () -> "文件路径有误".equals(ShadowToast.getTextOfLatestToast()));

		// A search with no hits empties the list.
		((TextView) centre.findViewById(R.id.file_center_search_edit_view)).setText("没有这个文件");
		// Sending IME_ACTION_SEARCH runs the search on the text field's contents; the view
		// argument is null.
		centre.onEditorAction(null, EditorInfo.IME_ACTION_SEARCH, null);
		waitFor("the empty result", () -> !texts(laidOut(list)).contains("环境执法工作手册.doc"));
	}
}
