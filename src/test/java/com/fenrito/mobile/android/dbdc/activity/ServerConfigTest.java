/*
 * Checks the server-address screen. It confirms the screen is offered as a launcher entry, and
 * that confirming an address turns it into the service URL, stores the VPN switch and puts the
 * address at the top of the history list. It also confirms that an empty address leaves the stored
 * path unchanged.
 */
package com.fenrito.mobile.android.dbdc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrito.dbdc.library.core.Configuration;
import com.fenrito.dbdc.library.utils.SPUtils;
import com.fenrito.mobile.android.dbdc.OaTestCase;
import com.fenrito.mobile.android.dbdc.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The server setting (a launcher entry) and its history. */
public class ServerConfigTest extends OaTestCase {

	@Test
	public void savedAddressBecomesTheServiceUrlAndJoinsTheHistory() {
		// The launcher lists the setting beside the app, so it is reached before logging in.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		assertTrue(app.getPackageManager().queryIntentActivities(launcher, 0).stream()
				.anyMatch(r -> ServerConfigActivtiy.class.getName().equals(r.activityInfo.name)));
		ServerConfigActivtiy screen = Robolectric.buildActivity(ServerConfigActivtiy.class).setup().get();
		// The screen opens showing the current server URL, taken from the inherited server.
		assertEquals(server.getUrl(), ((TextView) screen.findViewById(R.id.server_url)).getText().toString());
		((TextView) screen.findViewById(R.id.server_url)).setText("http://127.0.0.1:1/dboa");
		((CheckBox) screen.findViewById(R.id.vpn_switch)).setChecked(true);
		screen.findViewById(R.id.config_confirm).performClick();

		assertEquals("http://127.0.0.1:1/dboa/invoke", Configuration.getInstance().getServiceUrl());
		assertEquals(true, SPUtils.getParam(app, "vpn", false));
		assertTrue(latestDialogTexts().contains("服务地址设置成功，点击确定返回！"));

		// A fresh screen must read the history back from storage, with the newest address at
		// position 0.
		ActivityController<ServerConfigActivtiy> again = Robolectric.buildActivity(ServerConfigActivtiy.class).setup();
		ListView history = again.get().findViewById(R.id.server_list);
		assertEquals("http://127.0.0.1:1/dboa", history.getAdapter().getItem(0));
	}

	@Test
	public void emptyAddressIsNotStored() {
		ServerConfigActivtiy screen = Robolectric.buildActivity(ServerConfigActivtiy.class).setup().get();
		((TextView) screen.findViewById(R.id.server_url)).setText("");
		screen.findViewById(R.id.config_confirm).performClick();
		// The stored path still equals the server's URL, so confirming an empty entry writes
		// nothing.
		assertEquals(server.getUrl(), SPUtils.getParam(app, "path", ""));
	}
}
