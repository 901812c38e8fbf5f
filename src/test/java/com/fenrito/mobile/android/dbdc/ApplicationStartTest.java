package com.fenrito.mobile.android.dbdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.fenrito.android.platform.db.DbHelper;
import com.fenrito.dbdc.library.SystemConfig;
import com.fenrito.dbdc.library.graphic.BitmapEngine;
import com.fenrito.dbdc.library.graphic.adaptee.XUtilsLoader;
import com.fenrito.mobile.android.dbdc.activity.LoginActivity;

import org.junit.Test;

public class ApplicationStartTest extends OaTestCase {

	@Test
	public void onCreateSetsUpConfigurationDatabaseImagesAndRouter() {
		assertTrue(app instanceof WorkOAApplication);
		assertEquals(app, SystemConfig.getInstance().getContext());
		assertTrue(DbHelper.getDao().getDbManager().getDatabase().getPath().endsWith("/oa.db"));
		assertTrue(BitmapEngine.getAdaptee() instanceof XUtilsLoader);

		Postcard postcard = ARouter.getInstance().build("/more/LoginActivity");
		LogisticsCenter.completion(postcard);
		assertEquals(LoginActivity.class, postcard.getDestination());
	}
}
