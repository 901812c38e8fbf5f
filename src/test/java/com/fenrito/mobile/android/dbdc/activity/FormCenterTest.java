/*
 * Drives the report centre through Robolectric. A home tile starts FormCenterActivity, whose
 * WebView first loads the overview page under the configured server URL, and each of six tabs then
 * reloads it with its own page. Each loaded URL is also fetched over HTTP from the inherited
 * server, so both the address the WebView was given and the content served there are checked.
 */
package com.fenrito.mobile.android.dbdc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.fenrito.mobile.android.dbdc.OaTestCase;
import com.fenrito.mobile.android.dbdc.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

/** The report centre's tabs load their pages from the server setting. */
public class FormCenterTest extends OaTestCase {

	/** The page the stand-in answers at this address (HTTP 200 required). */
	private static String fetch(String url) throws Exception {
		// Opens a real HTTP connection to the server.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// The response code is read first, so a non-200 answer fails the test before any body is
		// read.
		assertEquals(200, c.getResponseCode());
		try (InputStream in = c.getInputStream()) {
			// Reads the whole body and decodes it as UTF-8, which the Chinese texts matched later
			// rely on.
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void eachTabLoadsItsReportFromTheServer() throws Exception {
		MainActivity main = openMain("lina");
		pressTile(main, "报表中心");
		Intent[] next = new Intent[1];
		// The one-element array lets the lambda hand out the intent it polled. Each poll takes the
		// next started activity off the queue, so an earlier intent is consumed rather than
		// retried.
		waitFor("the report centre", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(FormCenterActivity.class.getName(), next[0].getComponent().getClassName());

		FormCenterActivity forms = Robolectric.buildActivity(FormCenterActivity.class, next[0]).setup().get();
		WebView web = forms.findViewById(R.id.chart1);
		// Runs posted main-looper work for 100 ms, so the WebView's first load has been issued
		// before its last URL is read.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		String overview = shadowOf(web).getLastLoadedUrl();
		assertEquals(server.getUrl() + "/pages/android/bbzx/bbzx.jsp", overview);
		String page = fetch(overview);
		assertTrue(page.contains("<title>综合报表</title>"));
		// The expected count comes from the server's notices of type TZGG, so it follows the seed
		// data rather than a fixed number.
		long notices = server.getState().notices().stream().filter(n -> "TZGG".equals(n.get("TYPE").getAsString())).count();
		assertTrue(page.contains("<td>通知公告</td><td>" + notices + "</td>"));

		// Tabs and expected pages pair by index: the first five tabs load cwbb, and the sixth
		// loads bbzx, the same page as the overview.
		int[] tabs = { R.id.form_t2, R.id.form_t3, R.id.form_t4, R.id.form_t5, R.id.form_t6, R.id.form_t7 };
		String[] pages = { "cwbb", "cwbb", "cwbb", "cwbb", "cwbb", "bbzx" };
		for (int i = 0; i < tabs.length; i++) {
			forms.findViewById(tabs[i]).performClick();
			String url = shadowOf(web).getLastLoadedUrl();
			assertEquals(server.getUrl() + "/pages/android/bbzx/" + pages[i] + ".jsp", url);
			assertTrue(forms.findViewById(tabs[i]).isSelected());
			// A cwbb page is told apart from a bbzx page by a text that each is expected to
			// contain.
			assertTrue(fetch(url).contains("cwbb".equals(pages[i]) ? "财政拨款收入" : "办公室"));
		}
	}
}
