/*
 * Shows departments and their users from the local database in an expandable list for picking
 * people, and hands the picks back to the calling screen. onCreate builds the views, and loadData
 * queries every department except ROOT, then the users whose BMBH equals each department's ZZBH.
 * Tapping a user toggles its selected flag, the check-all box sets flags on every department, and
 * confirm returns the department list with ACTION_CONFIRM.
 */
package com.fenrito.dbdc.library.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.fenrito.android.platform.db.DbHelper;
import com.fenrito.android.platform.db.SQLiteDao;
import com.fenrito.dbdc.library.BaseActivity;
import com.fenrito.dbdc.library.R;
import com.fenrito.dbdc.library.adapter.common.PeopleExpandAdapter;
import com.fenrito.dbdc.library.entity.SelectDepart;
import com.fenrito.dbdc.library.entity.SelectUser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.db.Selector;
import org.xutils.ex.DbException;

/**
 * 人员选择界面
 *
 */
public class PeopleSelectActivity extends BaseActivity implements
        ExpandableListView.OnGroupClickListener,
        ExpandableListView.OnChildClickListener, CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Result codes passed to setResult, so the caller tells a back press apart from a confirmed
     * selection.
     */
    public static int ACTION_BACK = 0x15;
    public static int ACTION_CONFIRM = 0x16;

    private ExpandableListView listView;
    private List<SelectDepart> departList;
    /**
     * Parallel to departList: index i holds the users of department i, the same list object also
     * stored on that department through setChilds.
     */
    private List<List<SelectUser>> userLists;
    private PeopleExpandAdapter adapter;
    private CheckBox checkAll;
    private TextView confirm;
    private List<Map<String, Object>> nameList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        setContentView(R.layout.activity_people_select);
        setCustomTitle("请选择");
        listView = (ExpandableListView) findViewById(R.id.people_select_expand_list);
        checkAll = (CheckBox) findViewById(R.id.person_select_check_all);
        confirm = (TextView) findViewById(R.id.people_select_confirm);

        checkAll.setOnCheckedChangeListener(this);
        confirm.setOnClickListener(this);
        loadData();

    }

    private void loadData() {
        SQLiteDao dao;
        try {
            dao = DbHelper.getDao();
            Selector<SelectDepart> selector = dao.selector(SelectDepart.class);
            selector.where("ZZBH", "!=", "ROOT");
            departList = selector.findAll();
            // A null result from findAll is replaced by an empty list, so the loop and the adapter
            // always get a list.
            if (departList == null) {
                departList = new ArrayList<SelectDepart>();
            }
            userLists = new ArrayList<List<SelectUser>>();
            for (int i = 0; i < departList.size(); i++) {
                SelectDepart depart = departList.get(i);
                Selector<SelectUser> userSel = dao.selector(SelectUser.class);
                userSel.where("BMBH", "=", depart.getZzbh());
                List<SelectUser> list = userSel.findAll();
                // The count is cached on the department before its user list is attached.
                depart.setUserCount(list.size());
                depart.setChilds(list);
                userLists.add(list);
            }
            // The adapter and listeners are set only after every query succeeds; on a DbException
            // the stack trace is printed and the list stays empty.
            adapter = new PeopleExpandAdapter(departList, userLists, this);
            listView.setAdapter(adapter);
            listView.setOnGroupClickListener(this);
            listView.setOnChildClickListener(this);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // The first item of the shared main menu is shown but disabled on this screen.
        menu.getItem(0).setEnabled(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Only the home button sets ACTION_BACK; other items fall through to the base
            // handling.
            setResult(ACTION_BACK);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long l) {
        if (view instanceof CheckBox) {

        }
        // Returning false keeps the list's default expand and collapse on group taps.
        return false;
    }

    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {

        // Toggles the tapped user, e.g. group 1, child 2 going from unselected to selected, then
        // redraws so its row shows the new state.
        boolean isCheck = departList.get(groupPosition).getChilds().get(childPosition).isSelected();
        departList.get(groupPosition).getChilds().get(childPosition).setSelected(!isCheck);
        adapter.notifyDataSetChanged();

        return false;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Applies the check-all state to every department's child and own flags, then redraws
        // once.
        for (SelectDepart depart :
                departList) {
            depart.setChildCheck(b);
            depart.setSelected(b);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The whole department list, selected or not, is cast to Serializable and nested as "data"
        // in a bundle stored under the extra "data".
        bundle.putSerializable("data", (Serializable) departList);
        intent.putExtra("data", bundle);
        setResult(ACTION_CONFIRM, intent);
        finish();
    }
}
