/*
 * Robolectric tests that drive the notice screens against the stub OA server, whose state each
 * test seeds before opening a screen or reads afterwards to check what the app sent. Robolectric
 * records a started activity without launching it. Each step therefore takes the recorded intent
 * and builds the next screen from it, so the extras the app put there reach that screen. Lists and
 * pagers only create row views after a measure and layout pass, which is why the helpers lay a
 * view out before searching it. waitFor polls until a server answer has reached the screen.
 */
package com.fenrito.announcement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.fenrito.announcement.activity.AnnouncementActivity;
import com.fenrito.announcement.activity.AnnouncementAddActivity;
import com.fenrito.announcement.activity.AnnouncementDetailActivity;
import com.fenrito.announcement.activity.AnnouncementFBDetailActivity;
import com.fenrito.announcement.activity.DocDetailActivity;
import com.fenrito.dbdc.library.utils.RouterList;
import com.fenrito.mobile.android.dbdc.OaTestCase;
import com.fenrito.mobile.android.dbdc.R;
import com.fenrito.mobile.android.dbdc.activity.MainActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import stubs.oa.NoticeServices;
import stubs.oa.State;

/** Notice list, notice detail with read statistics and feedback, deleting and posting. */
public class NoticesTest extends OaTestCase {

	/**
	 * Used as the LMXH value of every notice the paging test seeds.
	 */
	private static final String LMXH = "1E34A2BE-9611-4628-B96A-9E808FD2FF77";

	/** Lays the view tree out on a 720 px wide screen, so lists and pagers build their rows. */
	private static View layout(View root) {
		// Both dimensions are EXACTLY, so the root is always 720 by 4000 px whatever it asks for;
		// a ListView only creates views for rows that fit in those 4000 px.
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 4000);
		return root;
	}

	/** The list row that shows this text. */
	private static View row(ListView list, String text) {
		// getChildCount counts only the row views created by the last layout, not the adapter's
		// items. Laying out first ensures freshly loaded rows exist.
		layout(list);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		// The message lists every text the list shows, so a missing row can be told apart from a
		// list that has not loaded yet.
		throw new AssertionError("no row " + text + " in " + texts(list));
	}

	/** Logs in, presses the home tile 通知公告 and opens the notice list it routes to. */
	private AnnouncementActivity openNotices(String user) {
		MainActivity main = openMain(user);
		pressTile(main, "通知公告");
		// The tile starts the list without a result, so the recorded intent is read from the
		// application's queue.
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(AnnouncementActivity.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(AnnouncementActivity.class, started).setup().get();
	}

	private static void waitForTotal(Activity list, String total) {
		// The whole label is compared, so the loaded count and the total must both match.
		waitFor(total, () -> total.equals(((TextView) list.findViewById(R.id.total_count)).getText().toString()));
	}

	/** Opens the route as the app's code does and returns the intent it started. */
	private Intent route(String path, String key, String value) {
		// navigation() is called without a context, so ARouter starts the screen through the
		// application context. The intent is therefore read from the application's shadow, not
		// from an activity's.
		ARouter.getInstance().build(path).withString(key, value).navigation();
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void listPagesSearchesAndMovesAnOpenedNoticeFromUnreadToRead() {
		// Titles end in 第1期 to 第12期 and the dates run from 2024-08-01 to 2024-08-12. The keys
		// TZGG-11 to TZGG-112 do not collide with the seeded TZGG-000x notices.
		for (int i = 1; i <= 12; i++) {
			server.getState().notices().add(stubs.oa.Json.obj("XH", "TZGG-1" + i, "TYPE", "TZGG", "LMXH", LMXH,
					"LMMC", "通知公告", "BT", "学习通报第" + i + "期", "NR", "学习内容" + i, "FBR", "wangqiang",
					"FBRMC", "王强", "FBBM", "ZHC", "CJSJ", String.format("2024-08-%02d 09:00:00", i)));
		}
		AnnouncementActivity list = openNotices("lina");
		// The 12 seeded notices plus the 4 the stub already holds give a total of 16, and the
		// first page shows 10 of them.
		waitForTotal(list, "查询结果:当前加载10条记录/总共16条");
		ListView rows = list.findViewById(R.id.task_list);
		assertTrue(texts(row(rows, "关于召开全局环境执法工作会议的通知")).containsAll(List.of("监察支队", "陈杰", "2024-10-12 16:45:00")));

		// 查看更多: the next page is appended, and paging stops at the total.
		((View) findText(rows, "查看更多").getParent()).performClick();
		waitForTotal(list, "查询结果:当前加载16条记录/总共16条");
		// Once 16 of 16 rows are loaded the footer is gone. The list is laid out again because its
		// rows changed, and findText then returns null.
		assertNull(findText(layout(rows), "查看更多"));

		// Search by title.
		ViewGroup search = list.findViewById(R.id.txt_task_edit);
		((EditText) search.getChildAt(0)).setText("安全");
		// The search box's first child is its input, so the title filter 安全 leaves one match.
		findText(search, "搜索").performClick();
		waitForTotal(list, "查询结果:当前加载1条记录/总共1条");

		// Open it: the detail shows its text, and on return it has left the unread list for the read one.
		View hit = row(rows, "关于开展办公系统安全检查的通知");
		// The position is taken from the row view itself, so the click hits the adapter item that
		// row shows.
		rows.performItemClick(hit, rows.getPositionForView(hit), 0);
		// The list starts the detail for a result, so it is read from the activity's for-result
		// queue.
		Intent detailIntent = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(DocDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
		DocDetailActivity detail = Robolectric.buildActivity(DocDetailActivity.class, detailIntent).setup().get();
		waitFor("the notice text", () -> "关于开展办公系统安全检查的通知".equals(
				((TextView) detail.findViewById(R.id.xbdc_doc_title)).getText().toString()));
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.xbdc_doc_nr_web)).getLastLoadDataWithBaseURL().data
				.contains("信息中心将于下周对办公系统进行安全检查"));
		detail.finish();
		// Robolectric does not return results on its own, so the list's onActivityResult is
		// replayed here with RESULT_CANCELED. Even a cancelled return makes the list reload the
		// unread tab.
		shadowOf(list).receiveResult(detailIntent, Activity.RESULT_CANCELED, null);
		// The counter reads 0/0 as soon as the reload is sent; wait for its answer to empty the list.
		waitFor("the unread reload", () -> !texts(layout(rows)).contains("关于开展办公系统安全检查的通知"));
		waitForTotal(list, "查询结果:当前加载0条记录/总共0条");
		// Switching to the 已读 tab reloads the list with read notices, where the opened notice must
		// now appear.
		findText(decor(list), "已读").performClick();
		waitForTotal(list, "查询结果:当前加载1条记录/总共1条");
		row(rows, "关于开展办公系统安全检查的通知");
	}

	@Test
	public void detailFromTheHomeRouteCountsTheReadAndFeedbackShowsInTheStatistics() {
		// The log-in sets up the session the detail screens' requests use.
		openMain("lina");
		// The home notice pager opens RouterList.ANNOUNCE_DETAIL with "xh".
		Intent docIntent = route(RouterList.getURL("ANNOUNCE_DETAIL"), "xh", "TZGG-0003");
		DocDetailActivity doc = Robolectric.buildActivity(DocDetailActivity.class, docIntent).setup().get();
		waitFor("the notice", () -> texts(decor(doc)).containsAll(List.of("关于报送第三季度工作总结的通知", "王强")));

		// This route keys the notice by GGXH, while the home route above keys it by xh.
		Intent detailIntent = route("/announcement/AnnouncementDetailActivity", "GGXH", "TZGG-0003");
		AnnouncementDetailActivity detail = Robolectric.buildActivity(AnnouncementDetailActivity.class, detailIntent)
				.setup().get();
		layout(decor(detail));
		waitFor("the content", () -> texts(decor(detail)).containsAll(
				List.of("请各处室于本月20日前报送第三季度工作总结。", "综合处", "王强", "2024-10-10 10:15:00")));
		// The second pass lays out the pager pages that were filled by the first answer.
		layout(decor(detail));
		// The layout runs inside the condition so each poll sees rows that arrived after the
		// previous layout.
		waitFor("the department reads", () -> texts(layout(decor(detail))).contains("部门：办公室"));

		shadowOf(detail).clickMenuItem(R.id.action_announcement);
		// The feedback form opens as a popup window, not a dialog, so it is fetched from the
		// application's shadow.
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		((EditText) popup.getContentView().findViewById(R.id.annoucement_feedback_content)).setText("已安排报送。");
		popup.getContentView().findViewById(R.id.ok_btn).performClick();
		waitFor("the reply", () -> latestDialogTexts().contains("回复成功"));
		// get() fails the test if the stub recorded no read by lina for TZGG-0003.
		JsonObject read = server.getState().table(NoticeServices.READS).stream()
				.filter(r -> "TZGG-0003".equals(r.get("TZXH").getAsString()) && "lina".equals(r.get("YHID").getAsString()))
				.findFirst().get();
		assertEquals("已安排报送。", read.get("FKNR").getAsString());
		// The count is 1 even though two screens above opened TZGG-0003.
		assertEquals(1, read.get("YDCS").getAsInt());

		ViewPager pager = detail.findViewById(R.id.viewPager);
		// Item 2 is the pager's third page, the per-person read list, which shows each person's
		// feedback.
		pager.setCurrentItem(2);
		waitFor("the person reads", () -> texts(layout(decor(detail))).contains("反馈内容：已安排报送。"));
		// The pager's last child is taken as the person page that setCurrentItem just built.
		ListView people = (ListView) ((ViewGroup) pager.getChildAt(pager.getChildCount() - 1)).findViewById(R.id.gg_org_list);
		View lina = row(people, "李娜");
		assertTrue(texts(lina).contains("1次"));
		people.performItemClick(lina, people.getPositionForView(lina), 0);
		// A tapped person row opens that person's feedback screen without a result.
		Intent fbIntent = shadowOf(detail).getNextStartedActivity();
		AnnouncementFBDetailActivity fb = Robolectric.buildActivity(AnnouncementFBDetailActivity.class, fbIntent).setup().get();
		waitFor("the feedback", () -> "已安排报送。".equals(((TextView) fb.findViewById(R.id.gg_feedback_data)).getText().toString()));
		assertEquals("李娜", ((TextView) fb.findViewById(R.id.gg_feedback_ry)).getText().toString());
	}

	@Test
	public void detailListsTheAttachmentsOfTheNotice() {
		// The attachment is added to the stored notice before the detail opens, so the detail's
		// request returns it in FJ.
		State.find(server.getState().notices(), "XH", "TZGG-0003").add("FJ", stubs.oa.Json.array(List.of(stubs.oa.Json.obj(
				"XH", "DOCF-0001", "TITLE", "局务会议纪要", "FILE_NAME", "局务会议纪要.txt", "FILE_SIZE", "1KB"))));
		openMain("lina");
		Intent detailIntent = route("/announcement/AnnouncementDetailActivity", "GGXH", "TZGG-0003");
		AnnouncementDetailActivity detail = Robolectric.buildActivity(AnnouncementDetailActivity.class, detailIntent)
				.setup().get();
		waitFor("the attachment row", () -> texts(layout(decor(detail))).containsAll(List.of("局务会议纪要.txt", "1KB")));
	}

	@Test
	public void ownNoticeIsDeletedFromTheMineTab() {
		AnnouncementActivity list = openNotices("zhangwei");
		// zhangwei has read his own notice already (seeded reads): three are unread.
		waitForTotal(list, "查询结果:当前加载3条记录/总共3条");
		findText(decor(list), "我的").performClick();
		waitForTotal(list, "查询结果:当前加载1条记录/总共1条");
		ListView rows = list.findViewById(R.id.task_list);
		// The 删除 button is searched for inside the row, so the click deletes that notice and no
		// other.
		findText(row(rows, "关于做好国庆节期间值班工作的通知"), "删除").performClick();
		assertTrue(latestDialogTexts().contains("是否删除？"));
		clickInLatestDialog("确定");
		waitForTotal(list, "查询结果:当前加载0条记录/总共0条");
		// Only the own notice, TZGG-0001, is removed from the stub; the other notices remain.
		assertNull(State.find(server.getState().notices(), "XH", "TZGG-0001"));
		assertFalse(server.getState().notices().isEmpty());
	}

	@Test
	public void addScreenOpensFromTheListMenuWithItsForm() {
		AnnouncementActivity list = openNotices("lina");
		// The list's menu item starts the add screen without a result.
		shadowOf(list).clickMenuItem(R.id.announcement_add);
		Intent started = shadowOf(list).getNextStartedActivity();
		assertEquals(AnnouncementAddActivity.class.getName(), started.getComponent().getClassName());
		AnnouncementAddActivity add = Robolectric.buildActivity(AnnouncementAddActivity.class, started).setup().get();
		assertTrue(texts(decor(add)).containsAll(List.of("发公告", "公告标题", "紧急程度", "普通公告", "紧急公告", "公告内容")));
	}
}
