/*
 * Robolectric tests for the contacts tab, which reads departments and people from local tables
 * filled by the base-data sync. A department row opens the people list, and a person opens the
 * contact card, whose phone row starts dial, SMS and insert intents. The tab's search box filters
 * people in place. The people list's search screen shows the match in a dialog instead. Each next
 * screen is built from the intent the previous one started.
 */
package com.fenrito.basemodule.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.fenrito.basemodule.contacts.activity.ContactsDetailActivity;
import com.fenrito.basemodule.contacts.activity.ContactsListActivity;
import com.fenrito.basemodule.contacts.activity.ContactsSearchActivity;
import com.fenrito.basemodule.contacts.fragment.ContactsFragment;
import com.fenrito.mobile.android.dbdc.OaTestCase;
import com.fenrito.mobile.android.dbdc.R;
import com.fenrito.mobile.android.dbdc.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** Browse departments to a contact card; search people by part of a name. */
public class ContactsTest extends OaTestCase {

	/** The main screen's contacts tab once the base-data sync has filled the local tables. */
	private static View contactsTab(MainActivity main) {
		// The tab reads local tables, so it is read only after the sync has filled them.
		waitForSync();
		// The tab is a framework Fragment found on the main screen's fragment manager; get() fails
		// if it is absent.
		ContactsFragment contacts = (ContactsFragment) main.getFragmentManager().getFragments().stream()
				.filter(f -> f instanceof ContactsFragment).findFirst().get();
		return contacts.getView();
	}

	/** The texts of every row the list's adapter holds. */
	private static List<String> rows(ListView list) {
		// Every adapter position is rendered through getView with no recycled view. Rows below the
		// screen are therefore included without a layout pass.
		java.util.ArrayList<String> out = new java.util.ArrayList<>();
		// A list whose adapter is not yet set counts as empty.
		if (list.getAdapter() != null) {
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				out.addAll(texts(list.getAdapter().getView(i, null, list)));
			}
		}
		return out;
	}

	/** Runs the main looper with its clock moving, for the screens' delayed (re)loads. */
	private static void waitWithClock(String what, java.util.function.BooleanSupplier condition) {
		waitFor(what, () -> {
			// Each poll moves the main looper's clock 200 ms, which runs delayed posts that idle()
			// alone would leave queued.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			return condition.getAsBoolean();
		});
	}

	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		// The test fails here if the intent targets another screen.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void departmentOpensItsPeopleAndAPersonOpensTheCard() {
		MainActivity main = openMain("lina");
		View tab = contactsTab(main);
		ListView departments = tab.findViewById(R.id.list_view_user_list);
		waitWithClock("the departments", () -> rows(departments).contains("办公室"));
		List<String> shown = rows(departments);
		// The top-level organisation is not listed as a department row.
		assertFalse(shown.contains("生态环境局"));
		// Each row's texts are in view order, so a department's head count directly follows its
		// name.
		assertEquals("2人", shown.get(shown.indexOf("综合处") + 1));

		clickRow(departments, "办公室");
		ContactsListActivity people = open(ContactsListActivity.class, waitForStarted(main));
		ListView list = people.findViewById(R.id.list_view_user_list);
		// The people are listed in this order, each as name, title and mobile number.
		assertEquals(Arrays.asList("张伟", "主任", "13800000001", "李娜", "科员", "13800000002"), rows(list));

		clickRow(list, "张伟");
		ContactsDetailActivity card = open(ContactsDetailActivity.class, waitForStarted(people));
		List<String> texts = texts(card.findViewById(R.id.contacts_detail_container).getRootView());
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("张伟", "所在部门:办公室", "职        务:主任",
				"办公电话:", "0571-86000011", "联系电话:", "13800000001", "应急电话:", "13900000001")));

		// The mobile number's row: dial, text and add to the phone's contacts.
		android.view.ViewGroup container = card.findViewById(R.id.contacts_detail_container);
		// The loop keeps the last row whose texts include 联系电话:, the mobile number's row.
		View mobile = null;
		for (int i = 0; i < container.getChildCount(); i++) {
			if (texts(container.getChildAt(i)).contains("联系电话:")) {
				mobile = container.getChildAt(i);
			}
		}
		mobile.findViewById(R.id.contacts_action_dial).performClick();
		Intent dial = shadowOf(card).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13800000001", dial.getDataString());
		mobile.findViewById(R.id.contacts_action_sms).performClick();
		Intent sms = shadowOf(card).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13800000001", sms.getDataString());
		mobile.findViewById(R.id.contacts_action_save).performClick();
		Intent insert = shadowOf(card).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, insert.getAction());
		assertEquals("张伟", insert.getStringExtra("name"));
		assertEquals("13800000001", insert.getStringExtra("phone"));
	}

	@Test
	public void searchBoxFindsPeopleByPartOfTheNameAndOpensTheCard() {
		MainActivity main = openMain("lina");
		View tab = contactsTab(main);
		EditText search = tab.findViewById(R.id.contacts_search);

		search.setText("没有这人");
		// The search result list only exists after typing, so the wait is for the view to appear.
		waitFor("the search", () -> tab.findViewById(R.id.contacts_search_list) != null);
		ListView results = tab.findViewById(R.id.contacts_search_list);
		// Idling the looper lets the filter's posted update reach the adapter before the count is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, results.getAdapter().getCount());
		assertEquals(View.VISIBLE, tab.findViewById(R.id.empty_view).getVisibility());

		search.setText("强");
		waitFor("the match", () -> rows(results).contains("王强"));
		assertEquals(Arrays.asList("王强", "处长", "13800000003"), rows(results));
		// The empty view hides again once a name matches.
		assertEquals(View.GONE, tab.findViewById(R.id.empty_view).getVisibility());

		clickRow(results, "王强");
		// The tab's search results open the card from the main screen.
		ContactsDetailActivity card = open(ContactsDetailActivity.class, waitForStarted(main));
		assertTrue(texts(card.getWindow().getDecorView()).containsAll(Arrays.asList("王强", "所在部门:综合处")));
	}

	@Test
	public void searchScreenFromThePeopleListShowsTheContactDialog() {
		MainActivity main = openMain("lina");
		ListView departments = contactsTab(main).findViewById(R.id.list_view_user_list);
		waitWithClock("the departments", () -> rows(departments).contains("综合处"));
		clickRow(departments, "综合处");
		ContactsListActivity people = open(ContactsListActivity.class, waitForStarted(main));
		// The people list's search menu item opens a separate search screen.
		shadowOf(people).clickMenuItem(R.id.action_settings_search);
		ContactsSearchActivity searchScreen = open(ContactsSearchActivity.class, waitForStarted(people));
		EditText box = searchScreen.findViewById(R.id.SEARCHID);
		ListView results = searchScreen.findViewById(R.id.list_view_user_list);

		box.setText("无此人");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, results.getAdapter().getCount());
		// The list's empty view carries the no-match text.
		assertTrue(texts(results.getEmptyView()).contains("没有匹配的结果"));

		box.setText("刘");
		shadowOf(Looper.getMainLooper()).idle();
		clickRow(results, "刘洋");
		// On this screen a tapped result opens a dialog card, not a new screen.
		List<String> card = latestDialogTexts();
		assertTrue(card.toString(), card.containsAll(Arrays.asList("刘洋", "市生态环境局综合处", "综合处",
				"13800000004", "0571-86000022")));
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.call_up_img).performClick();
		Intent dial = shadowOf(searchScreen).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13800000004", dial.getDataString());
	}
}
