/*
 * Lists the users of one department, taken from the Department passed in the launching intent and
 * read from the local database by department id (BMBH). initView wires the list and calls
 * getMailData, which re-queries once a second until rows appear and then binds a UserListAdapter.
 * Tapping a row opens ContactsDetailActivity with the user id and the department short name, and
 * the options menu opens the search screen. The user field is shared by the info dialog, onClick
 * and addPhoneAddress, so these all act on the last tapped user.
 */
package com.fenrito.basemodule.contacts.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.fenrito.android.platform.db.DbHelper;
import com.fenrito.android.platform.db.SQLiteDao;
import com.fenrito.android.platform.util.DimensionUtils;
import com.fenrito.basemodule.R;
import com.fenrito.basemodule.contacts.adapter.UserListAdapter;
import com.fenrito.dbdc.library.BaseActivity;
import com.fenrito.dbdc.library.entity.Department;
import com.fenrito.dbdc.library.entity.User;

import java.util.List;

import org.json.JSONArray;
import org.xutils.db.Selector;
import org.xutils.ex.DbException;

/**
 * Registered with ARouter under this path so other modules can open the screen by its route
 * string.
 */
@Route(path = "/maillist/ContactsListActivity")
public class ContactsListActivity extends BaseActivity implements
		View.OnClickListener {
    /**
     * Set once in onCreate from the DEPARTMENT extra; its zzbh filters the user query and its zzjc
     * serves as both the title and the BMMC extra.
     */
    private Department department;									//部门实体

	private ListView sortListView;									//ListView列表

	private UserListAdapter adapter;								//数据填充适配器

	private Dialog dialog;											//对话框对象
    private View viewDialog;										//对话框布局对象

	private TextView addresName;									//通讯信息姓名
	private TextView depName;										//通讯信息部门
	private TextView unit;											//通讯信息单位
	private TextView phone;											//通讯信息手机
	private TextView tel;											//通讯信息座机

	/**
	 * Last user tapped in the list; onClick, showInfoDialog and addPhoneAddress read it, so they
	 * need a row to have been tapped first.
	 */
	private User user;												//人员信息实体对象
    /**
     * Result of the latest query; it stays null if the first query throws, and it is bound to an
     * adapter only once it is non-empty.
     */
    private List<User> mUserList;
    /**
     * Created on the first empty result and reused for every retry, so onDestroy has a single
     * queue to clear.
     */
    private Handler handler;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_mail_list);

        // The launching intent must carry a Department under DEPARTMENT; without it, the next line
        // fails on null.
        department = (Department) getIntent().getSerializableExtra("DEPARTMENT");
        setCustomTitle(department.getZzjc());
        initView();
	}




	/**
	 * 初始化布局
	 */
	private void initView() {

		sortListView = (ListView) findViewById(R.id.list_view_user_list);
		// A ColorDrawable of color 0 is fully transparent, so pressed rows show no highlight.
		sortListView.setSelector(new ColorDrawable(0));

        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks can only arrive after getMailData has set the adapter, which it does only
                // with a non-empty mUserList, so position indexes into that same list.
                user = mUserList.get(position);
                //跳转
                Intent intent = new Intent(ContactsListActivity.this, ContactsDetailActivity.class);
                intent.putExtra("YHID", user.getYhid());
                intent.putExtra("BMMC", department.getZzjc());
                startActivity(intent);
            }
        });

		sortListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			// 滚动状态改变时调用
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}

		});

		// The first query runs synchronously on the main thread during creation.
		getMailData();
	}

	/**
	 * 从数据库读取通讯数据，没有数据时每秒重试一次
	 */
	public void getMailData(){
        SQLiteDao dao = DbHelper.getDao();
        try {
            Selector<User> selector = dao.selector(User.class);
            //按部门编号查询人员
            selector.where("BMBH",  "=", department.getZzbh());
            mUserList = selector.findAll();
        } catch (DbException e) {
            // A query error leaves mUserList at its previous value, which is null on the first
            // run, so another try is scheduled below.
            e.printStackTrace();
        }

        // No adapter is set until at least one user is found. The query repeats every 1000 ms for
        // as long as it returns null or an empty list, until onDestroy removes the pending try.
        if (mUserList == null || mUserList.size() == 0) {
            if (handler == null) {
                handler = new Handler();
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getMailData();
                }
            }, 1000);
        } else {
            // The retry chain ends here, because this branch does not reschedule getMailData.
            adapter = new UserListAdapter(ContactsListActivity.this, mUserList);
            sortListView.setAdapter(adapter);
        }
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			// Passing null removes every pending Runnable on this handler, which ends the retry
			// loop after the activity is destroyed.
			handler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * 显示信息对话框
	 */
	private void showInfoDialog() {
		// 加载人员详细信息布局文件
		viewDialog = LayoutInflater.from(this).inflate(
				R.layout.dialog_mail_list, null);
		dialog = new Dialog(this, R.style.ContNobackDialog);
		dialog.setContentView(viewDialog);
		ImageView sendMsg = (ImageView) viewDialog.findViewById(R.id.send_msg_img);
		ImageView callUp = (ImageView) viewDialog.findViewById(R.id.call_up_img);
		Button create = (Button) viewDialog.findViewById(R.id.address_cancel_btn);
		Button cancel = (Button) viewDialog.findViewById(R.id.address_create_btn);
		sendMsg.setOnClickListener(this);
		callUp.setOnClickListener(this);
		create.setOnClickListener(this);
		cancel.setOnClickListener(this);

		//取值
		addresName = (TextView) viewDialog.findViewById(R.id.addres_name_txt);
		depName = (TextView) viewDialog.findViewById(R.id.address_department_txt);
		unit = (TextView) viewDialog.findViewById(R.id.address_unit_txt);
		phone = (TextView) viewDialog.findViewById(R.id.address_phone_txt);
		tel = (TextView) viewDialog.findViewById(R.id.address_tel_txt);

		// Doubling each single quote keeps the department id inside the quoted SQL literal; for
		// example, O'B becomes 'O''B'.
		String sql = "SELECT ZZQC, ZZJC FROM T_ADMIN_RMS_ZZJG WHERE ZZBH='"
				+ String.valueOf(user.getBmbh()).replace("'", "''") + "'";
		// The department names come from the organisation table in the database named oa.db.
		SQLiteDao dao = DbHelper.getDao("oa.db");
		JSONArray list = dao.getListValue(sql);

		addresName.setText("" + user.getYhmc());
		// Both name fields come from the first returned row: ZZQC fills the department line and
		// ZZJC fills the unit line.
		depName.setText(""+ list.optJSONObject(0).optString("ZZQC"));
		unit.setText("" + list.optJSONObject(0).optString("ZZJC"));
		phone.setText("" + user.getYhsj());
		tel.setText("" + user.getBgdh());

		//显示界面
        dialog.show();
        // The width is changed after show(), once the dialog window exists, and written back with
        // setAttributes so the change takes effect.
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = DimensionUtils.getScreenWidth(this, 80);
        dialog.getWindow().setAttributes(p);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.send_msg_img) { //短信
			// smsto: plus the mobile number opens a messaging app addressed to that number.
			Uri smsToUri = Uri.parse("smsto:" + user.getYhsj());
			Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
			startActivity(sendIntent);
		} else if (id == R.id.call_up_img) { //拨打电话
			Uri dialUri = Uri.parse("tel:" + user.getYhsj());
			// ACTION_DIAL only fills in the dialer with the mobile number; it does not place the
			// call.
			Intent callIntent = new Intent(Intent.ACTION_DIAL, dialUri);
			startActivity(callIntent);
		} else if (id == R.id.address_cancel_btn) { //关闭对话框
			dialog.dismiss();
		} else if (id == R.id.address_create_btn) { //添加到通讯录
			// The dialog is closed before the system contact editor is launched.
			dialog.dismiss();
			addPhoneAddress();
		}
	}

	/**
	 * 添加到通讯录
	 */
	private void addPhoneAddress() {
		// Each setType call replaces the previous type, so the intent carries the raw_contact
		// type; the extras prefill the name, a work phone type and the mobile number.
		Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);  
	    intent.setType("vnd.android.cursor.dir/person");  
	    intent.setType("vnd.android.cursor.dir/contact");  
	    intent.setType("vnd.android.cursor.dir/raw_contact");
	    intent.putExtra(Contacts.Intents.Insert.NAME, user.getYhmc());
	    intent.putExtra(Contacts.Intents.Insert.PHONE_TYPE,Contacts.ContactMethodsColumns.TYPE_WORK);
	    intent.putExtra(Contacts.Intents.Insert.PHONE, user.getYhsj());
	    startActivity(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.search, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The search item opens ContactsSearchActivity, and the result still comes from the
		// superclass call below.
		if (id == R.id.action_settings_search) {
			Intent intent = new Intent(this, ContactsSearchActivity.class);
			startActivity(intent);
		}
		return super.onOptionsItemSelected(item);
	}
}
