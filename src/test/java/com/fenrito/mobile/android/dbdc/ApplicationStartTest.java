/*
 * Checks that starting the application leaves oa.db in its database directory once DbHelper hands
 * out its DAO, and that the router resolves /more/LoginActivity to LoginActivity.
 */
package com.fenrito.mobile.android.dbdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.fenrito.android.platform.db.DbHelper;
import com.fenrito.mobile.android.dbdc.activity.LoginActivity;

import org.junit.Test;

public class ApplicationStartTest extends OaTestCase {

	@Test
	public void onCreateSetsUpTheDatabaseAndTheRouter() {
		DbHelper.getDao();
		assertTrue(app.getDatabasePath("oa.db").isFile());

		Postcard postcard = ARouter.getInstance().build("/more/LoginActivity");
		// completion looks the path up in the route table and fills in the destination.
		LogisticsCenter.completion(postcard);
		assertEquals(LoginActivity.class, postcard.getDestination());
	}
}
