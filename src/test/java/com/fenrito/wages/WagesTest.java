/*
 * Tests the PIN lock that guards the wages tile and the wages screens behind it. Tile presses are
 * routed through the application, so nextStarted polls the application's started-intent queue, and
 * open builds whatever activity that intent names. Each test either starts without a stored PIN
 * (setting flow) or seeds one through SPUtils under password_number. It then drives the lock's own
 * keyboard and reads the hint text and toasts.
 */
package com.fenrito.wages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;

import com.fenrito.dbdc.library.password.PwdMainActivity;
import com.fenrito.dbdc.library.utils.SPUtils;
import com.fenrito.mobile.android.dbdc.OaTestCase;
import com.fenrito.mobile.android.dbdc.R;
import com.fenrito.mobile.android.dbdc.activity.MainActivity;
import com.fenrito.wages.activity.WagesDetailActivity;
import com.fenrito.wages.activity.WagesListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The wages tile, its PIN lock and the wages screens. */
public class WagesTest extends OaTestCase {

	/** Logs in, taps the 工资查询 tile and opens the lock screen it starts. */
	private PwdMainActivity openWagesTile() {
		MainActivity main = openMain("lina");
		pressTile(main, "工资查询");
		// The first started activity is always the lock screen, never the wages list directly.
		return (PwdMainActivity) open(nextStarted(PwdMainActivity.class));
	}

	/** Waits for the app (ARouter starts on the application) to start an activity of the class. */
	private Intent nextStarted(Class<?> type) {
		Intent[] started = new Intent[1];
		// Each poll pops one intent from the application's queue; the first non-null one must be
		// of the expected class, or the test fails.
		waitFor("an activity to start", () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(type.getName(), started[0].getComponent().getClassName());
		return started[0];
	}

	private static Activity open(Intent intent) {
		try {
			// The activity class is resolved by the name in the intent, so one helper opens lock,
			// list and detail screens alike; an unknown name becomes an AssertionError.
			Activity activity = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			// Idling the main looper runs work the activity posted during setup before the test
			// reads its views.
			shadowOf(Looper.getMainLooper()).idle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Types the PIN on the lock screen's own keyboard. */
	private static void typePin(Activity lock, String pin) {
		View keyboard = lock.findViewById(R.id.gpv_normal);
		for (char c : pin.toCharArray()) {
			// Each digit is pressed as the key whose text is that digit.
			clickText(keyboard, String.valueOf(c));
		}
	}

	private static String hint(Activity lock) {
		// The first text under the hint view is taken as the prompt.
		return texts(lock.findViewById(R.id.hint_tv)).get(0);
	}

	@Test
	public void settingThenEnteringThePinOpensTheWagesList() {
		PwdMainActivity lock = openWagesTile();
		assertEquals("请输入密码：", hint(lock));
		typePin(lock, "135790");
		assertEquals("请再次输入密码：", hint(lock));
		typePin(lock, "135790");
		// With no stored PIN, typing it twice saves it and closes this lock; a fresh lock then
		// starts to check the saved PIN.
		assertTrue(lock.isFinishing());

		PwdMainActivity again = (PwdMainActivity) open(nextStarted(PwdMainActivity.class));
		typePin(again, "135790");
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		Activity wages = open(nextStarted(WagesListActivity.class));
		assertTrue(texts(wages.getWindow().getDecorView()).contains("工资列表"));
	}

	@Test
	public void wrongPinIsRefusedAndCountsDownToAReset() {
		SPUtils.setParam(app, "password_number", "135790");
		PwdMainActivity lock = openWagesTile();
		// The prompt counts down the remaining tries: 4, 3, 2, 1 after the first four wrong
		// entries.
		for (int left = 4; left >= 1; left--) {
			typePin(lock, "000000");
			assertEquals("密码不正确,剩余尝试次数" + left + "次", hint(lock));
		}
		assertFalse(lock.isFinishing());

		typePin(lock, "000000");
		assertEquals("请重置密码", ShadowToast.getTextOfLatestToast());
		// The default x would show if the key were absent, so the empty string proves the stored
		// PIN was cleared, not removed.
		assertEquals("", SPUtils.getParam(app, "password_number", "x"));
		PwdMainActivity reset = (PwdMainActivity) open(nextStarted(PwdMainActivity.class));
		// The reset lock is in setting mode again, so a single entry asks for confirmation.
		typePin(reset, "246802");
		assertEquals("请再次输入密码：", hint(reset));
	}

	@Test
	public void theRightPinOnTheLastTryOpensTheWagesList() {
		SPUtils.setParam(app, "password_number", "135790");
		PwdMainActivity lock = openWagesTile();
		for (int left = 4; left >= 1; left--) {
			typePin(lock, "000000");
		}
		// The fifth try succeeds, so the stored PIN is kept.
		typePin(lock, "135790");
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals("135790", SPUtils.getParam(app, "password_number", "x"));
	}

	@Test
	public void aMonthOfTheListOpensItsPayDetail() {
		SPUtils.setParam(app, "password_number", "135790");
		PwdMainActivity lock = openWagesTile();
		typePin(lock, "135790");
		WagesListActivity wages = (WagesListActivity) open(nextStarted(WagesListActivity.class));
		waitFor("lina's pay records", () -> texts(wages.findViewById(R.id.query_count_txt)).contains("查询结果:当前共3条"));
		ExpandableListView list = wages.findViewById(R.id.wages_list);
		// The list is measured and laid out at 720 by 2000 pixels so that it creates its child row
		// views.
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 720, 2000);
		// The 2025 group is expanded and shows its months 2 and 1, while 2024 stays collapsed.
		assertEquals(java.util.Arrays.asList("2025年", "2", "1", "2024年"), texts(list));
		for (int i = 0; i < list.getChildCount(); i++) {
			// contains matches whole texts, so only the month row 2 is clicked, not the 2025年
			// header.
			if (texts(list.getChildAt(i)).contains("2")) {
				list.getChildAt(i).performClick();
			}
		}
		Activity detail = open(waitForStarted(wages));
		assertEquals(WagesDetailActivity.class, detail.getClass());
		// The amounts agree with each other: 9100.00 minus 6950.40 leaves 2149.60.
		assertTrue(texts(detail.getWindow().getDecorView()).containsAll(java.util.Arrays.asList(
				"2025-2", "￥9100.00", "￥6950.40", "￥2149.60", "基本工资", "5000.00", "住房公积金", "1128.00")));
	}
}
