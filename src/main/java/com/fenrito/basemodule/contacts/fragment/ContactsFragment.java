/*
 * Hosts the contacts screen, where two tabs and a search box choose which child fragment fills
 * main_container. The internal tab and an empty search box show ContactsDeptFragment; the external
 * tab and any non-empty search text show ConsSearchFragment. Each edit that leaves text posts
 * eChanged to the Handler. eChanged runs a YHMC LIKE query and posts the result as a
 * ContactsEvent, which ConsSearchFragment receives. ARouter registers the fragment under
 * "/maillist/ContactsFragment", and the menu's search item opens ContactsSearchActivity.
 */
package com.fenrito.basemodule.contacts.fragment;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.fenrito.android.platform.db.DbHelper;
import com.fenrito.android.platform.dialog.ViewDialog;
import com.fenrito.basemodule.R;
import com.fenrito.basemodule.contacts.activity.ContactsSearchActivity;
import com.fenrito.basemodule.contacts.adapter.UserListAdapter;
import com.fenrito.basemodule.contacts.contacts.ConsSearchFragment;
import com.fenrito.basemodule.contacts.contacts.ContactsEvent;
import com.fenrito.dbdc.library.entity.SortModel;
import com.fenrito.dbdc.library.entity.User;
import com.fenrito.dbdc.library.fragmengt.BaseFragment;
import com.fenrito.dbdc.library.utils.PinyinComparator;
import com.fenrito.dbdc.library.view.SearchEditText;
import com.fenrito.dbdc.library.view.SearchEditView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.db.Selector;
import org.xutils.ex.DbException;

@Route(path = "/maillist/ContactsFragment")
public class ContactsFragment extends BaseFragment implements TextWatcher {
	
	private ListView sortListView;// 列表
	
	private TextView tel;
	
	public PinyinComparator comparator = new PinyinComparator();// 拼音排序比较器
	
	private UserListAdapter adapter;
	
	private ArrayList<Map<String, Object>> data = null;
	
	private TextView addresName;
	
	private TextView department;
	
	private TextView unit;
	
	private TextView phone;
	
	private View viewDialog = null;
	
	private ViewDialog dialog = null;

	private List<SortModel> sortModelList;

	private TextView dialogTxt;

	private TextView userListNumTxt;

	private SortModel model = null;

	/**
	 * Switched between "INNER" and "OUTER" by the tab listener.
	 */
	private String contactsType = "INNER";

	private SearchEditView mSearchEditText;

	private TabLayout tabContainer;

	private SearchEditText contactsSearch;

	private ConsSearchFragment consSearchFragment;

	/**
	 * Created on the main thread in initView, so eChanged runs on the main thread.
	 */
	private Handler mHandler;

	private  ContactsDeptFragment contactsDeptFragment;

    private View view;

	private FragmentTransaction transaction;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is cached, but onViewCreated still runs each time, so initView rebuilds the
		// child fragments and tabs on every view creation.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_contacts, container, false);
		}
		return view;

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
        initView();
	}

	private void initView() {
		// Both child fragments are recreated in each initView; the tab listener and the text
		// watcher swap between these instances.
		consSearchFragment = new ConsSearchFragment();
		contactsDeptFragment = new ContactsDeptFragment();
		mHandler = new Handler();
		// The department list is the default content of the container.
		getChildFragmentManager().beginTransaction().replace(R.id.main_container, contactsDeptFragment).commit();
		tabContainer = (TabLayout) view.findViewById(R.id.tab_container);
		contactsSearch = (SearchEditText) view.findViewById(R.id.contacts_search);
		contactsSearch.setSingleLine();
		// Removing before adding keeps the watcher from being attached twice when initView runs
		// again on the cached view.
		contactsSearch.removeTextChangedListener(this);
		contactsSearch.addTextChangedListener(this);

		// Listeners and tabs are cleared first for the same reason, so a rerun does not duplicate
		// the two tabs.
		tabContainer.clearOnTabSelectedListeners();
		tabContainer.removeAllTabs();
		tabContainer.setTabMode(TabLayout.MODE_FIXED);
		tabContainer.addTab(tabContainer.newTab().setText("内部通讯录"));
		tabContainer.addTab(tabContainer.newTab().setText("外部联系人"));
		tabContainer.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// The tab is matched by its label, so this string must stay identical to the one
				// passed to addTab.
				if (tab.getText().toString().equals("内部通讯录")) {
					contactsType = "INNER";
					getChildFragmentManager().beginTransaction().replace(R.id.main_container, contactsDeptFragment).commit();
				} else {
					contactsType = "OUTER";
					getChildFragmentManager().beginTransaction().replace(R.id.main_container, consSearchFragment).commit();
				}
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});
	}



	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.main, menu);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_settings_search) {

			Intent intent = new Intent(getActivity(), ContactsSearchActivity.class);
			startActivity(intent);

		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Reads the search text when it runs rather than when it is posted, so the query always uses
	 * the latest text.
	 */
	Runnable eChanged = new Runnable() {
		@Override
		public void run() {
			String data = contactsSearch.getText().toString();
			getUserData(data);
		}
	};

	/**
	 * Wraps the text in wildcards: typing "li" queries YHMC LIKE "%li%", which matches any name
	 * containing li. Posts the result as a ContactsEvent, then returns a second findAll of the
	 * same selector, or null after a DbException.
	 */
	private List<User> getUserData(String data) {
		List<User> list = null;
		try {
			Selector<User> selector = DbHelper.getDao().selector(User.class);
			selector.where("YHMC","LIKE","%" + data + "%");
			ContactsEvent event = new ContactsEvent();
			event.setUserList(selector.findAll());
			// Delivered to subscribers registered at the moment of posting; ConsSearchFragment
			// registers in its onCreateView.
			EventBus.getDefault().post(event);

			list = selector.findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
			return list;
	}


	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// An empty box restores the department list, so clearing the search returns to the default
		// view.
		if (contactsSearch.getText().toString().equals("")) {
			getChildFragmentManager().beginTransaction().replace(R.id.main_container, contactsDeptFragment).commit();
		} else {
			getChildFragmentManager().beginTransaction().replace(R.id.main_container, consSearchFragment).commit();
			// Posted to run after this callback returns, rather than querying inside the text
			// watcher.
			mHandler.post(eChanged);
		}
	}
}
