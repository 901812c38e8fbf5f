/*
 * Tests the people picker, the people and department dialogs and the filter panel, on base data
 * that openMainSynced fetches from the stub server. Dialog helpers read
 * ShadowDialog.getLatestDialog, so they act on whichever dialog was shown last and must be called
 * after show(). Rows are produced either by laying the list out or, in `rowTexts`, by asking the
 * adapter for a new view at each position, which also covers rows off screen. The panel tests
 * reach their screen through its ARouter route and build the recorded intent with Robolectric.
 */
package com.fenrito.dbdc.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.fenrito.dbdc.library.activitys.PeopleSelectActivity;
import com.fenrito.dbdc.library.entity.SelectDepart;
import com.fenrito.dbdc.library.entity.SelectUser;
import com.fenrito.dbdc.library.view.DepartSelectDialog;
import com.fenrito.dbdc.library.view.PeopleSelectDialog;
import com.fenrito.dbdc.library.view.ScreenView;
import com.fenrito.mobile.android.dbdc.OaTestCase;
import com.fenrito.taskmanager.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The people picker, the select dialogs and the filter panel, on the synced base data. */
public class PeoplePickersTest extends OaTestCase {

	/** The demo screen of the filter panel, opened through its route. */
	private MainActivity openDemo() {
		// With no context passed, the started intent is recorded on the application's shadow,
		// which is where the poll looks.
		ARouter.getInstance().build("/taskmanager/main").navigation();
		Intent[] next = new Intent[1];
		waitFor("the demo screen", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
		// navigation only records the intent, so the activity is built from it here.
		return Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
	}

	/** Lays the view out on a phone-sized area so list rows exist. */
	private static void layout(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
		view.layout(0, 0, 720, 4000);
	}

	/** The list of the dialog shown last, laid out. */
	private static ListView dialogList() {
		// Returns the dialog shown most recently, so a later show() changes which list this finds.
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = dialog.findViewById(R.id.people_select_list);
		layout(list);
		return list;
	}

	private static List<String> rowTexts(ListView list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter inflate a new row for each position, so every
			// item is read even when it is off screen. Each row's texts are joined with single
			// spaces.
			out.add(String.join(" ", texts(list.getAdapter().getView(i, null, list))));
		}
		return out;
	}

	@Test
	public void peopleSelectListsDepartmentsAndReturnsTheTickedPeople() {
		openMainSynced("lina");
		PeopleSelectActivity picker = Robolectric.buildActivity(PeopleSelectActivity.class,
				new Intent(app, PeopleSelectActivity.class)).setup().get();
		ExpandableListView list = picker.findViewById(R.id.people_select_expand_list);
		// The group is chosen by department code rather than by position, because the group order
		// comes from the synced data.
		int office = -1;
		for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
			if (((SelectDepart) list.getExpandableListAdapter().getGroup(g)).getZzbh().equals("BGS")) {
				office = g;
			}
		}
		list.expandGroup(office);
		layout(list);
		assertTrue(texts(list).contains("办公室"));
		assertTrue(texts(list).stream().anyMatch(t -> t.startsWith("李娜")));

		int child = -1;
		for (int c = 0; c < list.getExpandableListAdapter().getChildrenCount(office); c++) {
			if (((SelectUser) list.getExpandableListAdapter().getChild(office, c)).getYhid().equals("lina")) {
				child = c;
			}
		}
		// Converts the group and child to a flat list position, then subtracts the first visible
		// position to get the index among the child views.
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(office, child));
		list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, child);
		picker.findViewById(R.id.people_select_confirm).performClick();

		assertEquals(PeopleSelectActivity.ACTION_CONFIRM, shadowOf(picker).getResultCode());
		// The result carries the whole department tree with a selected flag on each user, inside a
		// Bundle under "data" that itself holds a Serializable under "data".
		Bundle data = shadowOf(picker).getResultIntent().getBundleExtra("data");
		@SuppressWarnings("unchecked")
		List<SelectDepart> departs = (List<SelectDepart>) data.getSerializable("data");
		List<String> ticked = new ArrayList<>();
		// Collects the selected users across every department, so a stray selection in another
		// group would show up in the list.
		for (SelectDepart d : departs) {
			for (SelectUser u : d.getChilds()) {
				if (u.isSelected()) {
					ticked.add(u.getYhid());
				}
			}
		}
		assertEquals(java.util.Arrays.asList("lina"), ticked);
	}

	@Test
	public void peopleDialogListsUsersInPinyinOrderAndReturnsTheTickedNames() {
		openMainSynced("lina");
		MainActivity host = openDemo();
		List<String> picked = new ArrayList<>();
		// An anonymous subclass overrides onSelect to capture the names the dialog returns.
		new PeopleSelectDialog(host, PeopleSelectDialog.MULTI_SELECT, null) {
			@Override
			public void onSelect(List<String> selectResult) {
				picked.addAll(selectResult);
			}
		}.show();
		ListView list = dialogList();
		List<String> rows = rowTexts(list);
		// One row for each user in the server state.
		assertEquals(server.getState().users().size(), rows.size());
		assertTrue(rows.get(0).contains("陈杰"));
		// The last row may be either of two users, so the test does not depend on how those two
		// sort.
		assertTrue(rows.get(rows.size() - 1).contains("张伟") || rows.get(rows.size() - 1).contains("赵敏"));

		// The users are tapped in the reverse of their row order, yet the result below follows row
		// order, not tap order.
		clickAdapterRow(list, "张伟");
		clickAdapterRow(list, "陈杰");
		clickInLatestDialog("确定");
		assertEquals(java.util.Arrays.asList("陈杰", "张伟"), picked);
	}

	@Test
	public void departDialogPicksOneDepartmentByItsCode() {
		openMainSynced("lina");
		MainActivity host = openDemo();
		List<String> codes = new ArrayList<>();
		// SINGLE_SELECT mode. Only onSelectId records anything, because the test checks codes.
		new DepartSelectDialog(host, DepartSelectDialog.SINGLE_SELECT, null) {
			@Override
			public void onSelect(List<String> outputConetent) {
			}

			@Override
			public void onSelectId(List<String> list) {
				codes.addAll(list);
			}
		}.show();
		ListView list = dialogList();
		// No row names the parent organisation on its own, so only departments are offered.
		assertFalse(rowTexts(list).stream().anyMatch(r -> r.contains("生态环境局") && !r.contains("办公室")));
		clickAdapterRow(list, "办公室");
		// A single tap returns the code and closes the dialog, without any confirm button.
		assertEquals(java.util.Arrays.asList("BGS"), codes);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void demoScreenShowsTheStatePanelAndConfirms() {
		openMainSynced("lina");
		MainActivity demo = openDemo();
		View panel = demo.findViewById(R.id.screen_view);
		assertTrue(texts(panel).containsAll(java.util.Arrays.asList("状态", "未办结", "已办结", "全部", "重置", "确定")));

		// Choosing a state disables its button. Reset enables it again.
		View done = demo.findViewById(R.id.screen_state_ybj);
		done.performClick();
		assertFalse(done.isEnabled());
		demo.findViewById(R.id.quert_reset).performClick();
		assertTrue(done.isEnabled());

		demo.findViewById(R.id.quert_confirm).performClick();
		assertEquals("确认提交了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void panelRegionComesFromTheLocalAreaTableLevelByLevel() {
		openMainSynced("lina");
		MainActivity demo = openDemo();
		ScreenView panel = demo.findViewById(R.id.screen_view);
		Map<String, String> area = new HashMap<>();
		// The callback gets a map from each level's key to the code chosen at that level.
		panel.setIAreaSelect(map -> area.putAll(map));
		panel.addArea();

		demo.findViewById(R.id.evidece_item_city).performClick();
		// Choosing a city before a province is refused with a toast.
		assertEquals("请先选择省份！", ShadowToast.getTextOfLatestToast());

		demo.findViewById(R.id.evidece_item_provice).performClick();
		assertEquals(java.util.Arrays.asList("湖北省"), rowTexts(dialogList()));
		// dialogList is called again each time, so the rows it returns are freshly laid out.
		clickAdapterRow(dialogList(), "湖北省");
		assertEquals("420000", area.get("SZQY_1S"));
		assertTrue(texts(panel).contains("湖北省"));

		demo.findViewById(R.id.evidece_item_city).performClick();
		// The city list is limited to the chosen province.
		assertEquals(java.util.Arrays.asList("武汉市", "宜昌市"), rowTexts(dialogList()));
		clickAdapterRow(dialogList(), "武汉市");
		assertEquals("420100", area.get("SZQY_2S"));
		// Runs the remaining main-looper tasks, so nothing the selection posted is still pending
		// when the test ends.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
