/*
 * Loads both grids of the menu editor and pushes them to the ApplyView. lodeApplyRequest asks the
 * server for the user's saved menu. The MENU1 text from the server, or the locally stored copy on
 * error, goes to JsonUtils.analysisJsonFile together with the common file name. showApply then
 * flattens that result, builds the all-apps list from the dboa file and marks which apps are
 * already added. onItemAddOrRemove repeats only that marking after the caller edits the lists.
 */
package com.fenrito.mobile.android.dbdc.utils;

import android.content.Context;

import com.fenrito.android.platform.db.DbHelper;
import com.fenrito.android.platform.http.HttpTask;
import com.fenrito.android.platform.http.ResponseProcessor;
import com.fenrito.dbdc.library.entity.LoginUser;
import com.fenrito.dbdc.library.http.ClientServiceType;
import com.fenrito.dbdc.library.http.InvokeParams;
import com.fenrito.dbdc.library.login.LoginManager;
import com.fenrito.mobile.android.dbdc.entity.MenuData;
import com.fenrito.mobile.android.dbdc.interfaces.ApplyView;
import com.fenrito.mobile.android.dbdc.interfaces.LoadApplyInterface;
import com.fenrito.mobile.android.dbdc.view.sectionrecyclerview.entity.HotelEntity;
import com.fenrito.mobile.android.dbdc.view.sectionrecyclerview.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;
import org.xutils.ex.DbException;

/**
 * 菜单编辑的数据加载：常用应用取服务端保存的菜单（MOBILE_MENU queryMenu），请求失败时取本地
 * T_ADMIN_MENU_DATA，都没有时用assets的common菜单；全部应用取assets的dboa菜单。
 */
public class LoadApplyImpl implements LoadApplyInterface {

	/** 全部应用菜单文件 */
	private static final String MENU_ALL = "dboa";
	/** 默认常用菜单文件 */
	private static final String MENU_COMMON = "common";

	private final Context mContext;
	private final ApplyView mView;

	/**
	 * @param view 菜单编辑界面
	 */
	public <T extends Context & ApplyView> LoadApplyImpl(T view) {
		this.mContext = view;
		this.mView = view;
	}

	@Override
	public void lodeApplyRequest() {
		LoginUser user = LoginManager.getLastLoginedUser();
		InvokeParams params = new InvokeParams(ClientServiceType.MOBILE_MENU);
		params.addQueryStringParameter("method", "queryMenu");
		params.addQueryStringParameter("yhid", user.getLoginId());
		params.addQueryStringParameter("bmbh", user.getBmbh());
		params.addQueryStringParameter("type", "android");
		HttpTask httpTask = new HttpTask(mContext, "正在加载");
		httpTask.executePost(params, new ResponseProcessor<JSONObject>() {

			@Override
			public void onSuccessTyped(JSONObject result) {
				// A null result gives a null menu string, the same as an empty local store.
				// analysisJsonFile decides what to do with it.
				String menu = result == null ? null : result.optString("MENU1");
				showApply(JsonUtils.analysisJsonFile(mContext, MENU_COMMON, menu));
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				showApply(JsonUtils.analysisJsonFile(mContext, MENU_COMMON, loadLocalMenu()));
			}
		});
	}

	/**
	 * 本地保存的当前用户常用菜单，没有时返回null
	 */
	private String loadLocalMenu() {
		try {
			MenuData menuData = DbHelper.getDao().selector(MenuData.class)
					.where("YHID", "=", LoginManager.getLastLoginedUser().getLoginId())
					.findFirst();
			// findFirst gives null when no row matches. A database error is logged and also gives
			// null, so both cases fall back the same way.
			return menuData == null ? null : menuData.getMenu1();
		} catch (DbException e) {
			e.printStackTrace();
			return null;
		}
	}

	private void showApply(HotelEntity common) {
		ArrayList<HotelEntity.TagsEntity.TagInfo> headTables = new ArrayList<>();
		// Flattens every group of the saved menu into one list, because the added-apps grid has no
		// group titles.
		if (common.allTagsList != null) {
			for (HotelEntity.TagsEntity tags : common.allTagsList) {
				if (tags.tagInfoList != null) {
					headTables.addAll(tags.tagInfoList);
				}
			}
		}

		ArrayList<HotelEntity.TagsEntity.TagInfo> allTables = new ArrayList<>();
		HotelEntity all = JsonUtils.analysisJsonFile(mContext, MENU_ALL);
		if (all.allTagsList != null) {
			for (HotelEntity.TagsEntity tags : all.allTagsList) {
				// 分组名一行：startName为null
				allTables.add(new HotelEntity.TagsEntity.TagInfo(tags.tagsName, null, null, null, null, 0, 0, false));
				if (tags.tagInfoList != null) {
					allTables.addAll(tags.tagInfoList);
				}
			}
		}
		// Marking runs before the lists are handed over, so the all-apps grid binds with correct
		// add buttons from the start.
		markState(headTables, allTables);
		mView.returnMineApply(headTables);
		mView.returnMoreNewsApply(allTables);
	}

	@Override
	public void onItemAddOrRemove(ArrayList<HotelEntity.TagsEntity.TagInfo> headTables, ArrayList<HotelEntity.TagsEntity.TagInfo> allTables) {
		markState(headTables, allTables);
	}

	/**
	 * 常用应用state为0；全部应用中与常用同名的为0（已添加），其余为1（可添加）
	 */
	private static void markState(ArrayList<HotelEntity.TagsEntity.TagInfo> headTables,
			ArrayList<HotelEntity.TagsEntity.TagInfo> allTables) {
		// Matches by tag name, because the two lists hold separate objects parsed from different
		// sources. For example, head names [Mail] set an all-apps Mail cell to 0 and a Calendar
		// cell to 1.
		ArrayList<String> headNames = new ArrayList<>();
		for (HotelEntity.TagsEntity.TagInfo head : headTables) {
			head.setState(0);
			headNames.add(head.getTagName());
		}
		for (HotelEntity.TagsEntity.TagInfo info : allTables) {
			if (info.getStartName() != null) {
				info.setState(headNames.contains(info.getTagName()) ? 0 : 1);
			}
		}
	}
}
