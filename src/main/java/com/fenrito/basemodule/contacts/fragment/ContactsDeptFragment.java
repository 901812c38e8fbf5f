/*
 * Lists departments from the local database, each with a count of its users, and opens a user list
 * for the department a user taps. The view is inflated once and cached, so initView and the first
 * load run only on the first onCreateView. Each load attempt runs one second after it is posted to
 * a Handler. It queries every department except ROOT, counts the users whose BMBH matches each
 * department's ZZBH, and then installs a new adapter. A ContactsDeptEvent triggers a reload once
 * an adapter exists, and onDestroy drops any pending attempt and unregisters from EventBus.
 */
package com.fenrito.basemodule.contacts.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrito.android.platform.db.DbHelper;
import com.fenrito.android.platform.db.SQLiteDao;
import com.fenrito.basemodule.R;
import com.fenrito.basemodule.contacts.activity.ContactsListActivity;
import com.fenrito.basemodule.contacts.adapter.DepartmentAdapter;
import com.fenrito.dbdc.library.entity.Department;
import com.fenrito.dbdc.library.entity.User;
import com.fenrito.dbdc.library.event.ContactsDeptEvent;
import com.fenrito.dbdc.library.fragmengt.BaseFragment;
import com.fenrito.dbdc.library.view.SearchEditView;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.db.Selector;
import org.xutils.ex.DbException;

public class ContactsDeptFragment extends BaseFragment {

    private ListView sortListView;

    /**
     * Shared by the adapter and the click handler, so a click position maps to the department at
     * that index.
     */
    private List<Department> departments;

    private TextView userListNumTxt;

    private DepartmentAdapter departmentAdapter;

    private SearchEditView mSearchEditText;

    private TextView dialogTxt;

    private View view;

    /**
     * Created lazily on the thread that first calls getDepartmentData, here the main thread, so
     * the posted load can touch the list view.
     */
    private Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so refresh events arrive for the
        // whole life of the fragment, even while its view is detached.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_mail_list, container, false);
            initView();
        }
        return view;

    }

    public void initView() {
        sortListView = (ListView) this.view.findViewById(R.id.list_view_user_list);
        // Colour 0 is fully transparent, so tapped rows show no selector highlight.
        sortListView.setSelector(new ColorDrawable(0));
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ContactsListActivity.class);
                // The cast only succeeds if Department implements Serializable; the list activity
                // receives the whole department object.
                intent.putExtra("DEPARTMENT", (Serializable) departments.get(position));
                startActivity(intent);
            }
        });
        getDepartmentData();
    }

    // 延迟加载部门及各部门人数，无数据时每秒重试
    public void getDepartmentData() {
        if (handler == null) {
            handler = new Handler();
        }
        // Posting instead of querying directly defers the load by 1000 ms and keeps the database
        // work off the current call.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    SQLiteDao dao = DbHelper.getDao();
                    Selector<Department> selector = dao.selector(Department.class);
                    // The ROOT node is excluded, so only real departments are listed.
                    selector.where("ZZBH", "!=", "ROOT");
                    departments = selector.findAll();
                    // A null or empty department result schedules another try one second later.
                    // It keeps trying until rows exist or onDestroy removes the pending try.
                    if (departments != null && departments.size() != 0) {
                        // One user query runs per department, so a load with 5 departments makes 6
                        // queries in all.
                        for (int i = 0; i < departments.size(); i++){
                            Department department = departments.get(i);
                            Selector<User> userSelector = dao.selector(User.class);
                            userSelector.where("BMBH", "=", department.getZzbh());
                            List<User> userList = userSelector.findAll();
                            // When the query returns null, the department keeps its previous user
                            // count.
                            if (userList != null) {
                                department.setUserCount(userList.size());

                            }
                        }
                        // A new adapter is built on each successful load, replacing the one shown
                        // before.
                        departmentAdapter = new DepartmentAdapter(getActivity(), departments);
                        sortListView.setAdapter(departmentAdapter);

                    } else {
                        // This only posts another delayed attempt, so retries do not deepen the
                        // call stack.
                        getDepartmentData();
                    }
                } catch (DbException e) {
                    // No retry is scheduled after a DbException, so loading stops until a
                    // ContactsDeptEvent arrives.
                    e.printStackTrace();
                }
            }
        }, 1000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refleshContacts(ContactsDeptEvent event) {
        // A reload is only started after a first successful load; before that, the retry loop is
        // already pending.
        if (departmentAdapter != null) {
            getDepartmentData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // A null token removes every pending runnable, so no queued load runs after
            // destruction.
            handler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
    }
}
