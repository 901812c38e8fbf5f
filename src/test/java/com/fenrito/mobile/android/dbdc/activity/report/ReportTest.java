/*
 * Checks the work-report screen reached from its home tile. Its two tabs list the reports sent to
 * the user and the user's own, and a report written by the user stays out of the first tab.
 * Clicking a row opens the detail, and the server then records that recipient as having read the
 * report.
 */
package com.fenrito.mobile.android.dbdc.activity.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.fenrito.mobile.android.dbdc.OaTestCase;
import com.fenrito.mobile.android.dbdc.R;
import com.fenrito.mobile.android.dbdc.activity.MainActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

/**
 * The home tile 工作汇报 opens ReportActivity, which lists the seeded reports sent to the user
 * and the user's own, and a row opens its detail.
 */
public class ReportTest extends OaTestCase {

	@Test
	public void aSeededReportListsAndOpens() {
		MainActivity main = openMain("lina");
		pressTile(main, "工作汇报");
		ReportActivity reports = Robolectric.buildActivity(ReportActivity.class, waitForStarted(main)).setup().get();
		ViewPager pager = reports.findViewById(R.id.viewPager);
		// Both tab fragments and both of their list adapters must exist before any row can be
		// read.
		waitFor("both tabs", () -> reports.fragment1 != null && reports.fragment2 != null
				&& list(reports.fragment1.getView()).getAdapter() != null && list(reports.fragment2.getView()).getAdapter() != null);
		ListView toMe = laidOut(list(reports.fragment1.getView()));
		ListView mine = laidOut(list(reports.fragment2.getView()));
		assertTrue(texts(toMe).containsAll(Arrays.asList("三月份环境执法工作周报", "信息系统运维日报", "周")));
		assertTrue(texts(mine).contains("办公室三月工作月报"));
		assertTrue(!texts(toMe).contains("办公室三月工作月报"));

		// 最新的汇报在前：第1行（列表头之后）是运维日报，第2行是执法周报
		toMe.performItemClick(toMe.getChildAt(2), 2, 0);
		// The row clicked maps to the report whose XH is HB0001, which the detail screen loads by
		// that extra.
		Intent toDetail = shadowOf(reports).getNextStartedActivity();
		assertEquals("HB0001", toDetail.getStringExtra("XH"));
		ReportDetailActivity detail = Robolectric.buildActivity(ReportDetailActivity.class, toDetail).setup().get();
		View content = detail.findViewById(android.R.id.content);
		waitFor("the detail", () -> texts(content).contains("三月份环境执法工作周报"));
		assertTrue(texts(content).containsAll(Arrays.asList("王强", "2026-03-20 17:30:00", "张伟,李娜",
				"本周完成重点企业现场检查12家，立案查处3起，下周继续开展涉气企业专项检查。")));
		// Reads the second recipient entry of the first seeded report, matching the recipient
		// order shown in the detail; its SFCY reads "1" once the detail has opened.
		JsonObject seen = server.getState().table("reports").get(0).getAsJsonArray("SJR").get(1).getAsJsonObject();
		assertEquals("1", seen.get("SFCY").getAsString());
		// The pager holds exactly the two tabs.
		assertEquals(2, pager.getAdapter().getCount());
	}

	/**
	 * Both tabs use the same list id inside their own fragment view.
	 */
	private static ListView list(View fragmentView) {
		return fragmentView.findViewById(R.id.report_list);
	}
}
