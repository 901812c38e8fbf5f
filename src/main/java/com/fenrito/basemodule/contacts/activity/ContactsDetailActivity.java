/*
 * Shows one contact from the local database. The intent's YHID selects a User whose name and duty
 * fill the header, while the department comes from the BMMC extra or, failing that, a lookup of
 * the BMBH extra. Three rows for the office, mobile and emergency numbers are then appended to a
 * container, each offering dial, SMS and add-to-contacts actions through system intents. The user
 * is loaded in onCreate before initView runs, since every row reads its fields.
 */
package com.fenrito.basemodule.contacts.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrito.android.platform.db.DbHelper;
import com.fenrito.basemodule.R;
import com.fenrito.dbdc.library.BaseActivity;
import com.fenrito.dbdc.library.entity.User;

import org.json.JSONObject;
import org.xutils.db.Selector;
import org.xutils.ex.DbException;

/**
 * 通讯录详细信息
 */
public class ContactsDetailActivity extends BaseActivity {

	private LinearLayout container;

	// 姓名
	private TextView name;

	// 部门
	private TextView depart;

	// 职务
	private TextView duty;

	/**
	 * Loaded once by initData and read again by each click listener when it fires.
	 */
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String yhid = getIntent().getStringExtra("YHID");
		initData(yhid);
	}

	/**
	 * Runs the database read before building the screen, because initView and all three phone rows
	 * read user.
	 */
	private void initData(String yhid) {
		try {
			Selector<User> selector = DbHelper.getDao().selector(User.class);
			selector.where("yhid", "=", yhid);
			user = selector.findFirst();
		} catch (DbException e) {
			e.printStackTrace();
		}

		initView();
	}

	private void initView() {
		// The layout is set here, after loading, so the findViewById calls below have to stay
		// after it.
		setContentView(R.layout.activity_contacts_detail);
		setCustomTitle("联系人详情");
		container = (LinearLayout) this.findViewById(R.id.contacts_detail_container);
		name = (TextView) findViewById(R.id.contacts_detail_name);
		depart = (TextView) findViewById(R.id.contacts_detail_depart);
		duty = (TextView) findViewById(R.id.contacts_detail_duty);

		name.setText(user.getYhmc());
		// An explicit BMMC name wins. Otherwise BMBH is looked up in T_ADMIN_RMS_ZZJG, with single
		// quotes doubled so that a quote in the code stays inside the SQL literal. With neither
		// extra, the department view keeps its layout text.
		if (getIntent().getStringExtra("BMMC") != null) {
			depart.setText("所在部门:" + getIntent().getStringExtra("BMMC"));
		} else if (getIntent().getStringExtra("BMBH") != null) { 
			// 通过bmbh去T_ADMIN_RMS_ZZJG表中找部门名称
			JSONObject departName = DbHelper.getDao().getSingleValue("SELECT ZZJC FROM T_ADMIN_RMS_ZZJG WHERE ZZBH = '" + getIntent().getStringExtra("BMBH").replace("'", "''") + "'");
			depart.setText("所在部门:" + departName.optString("ZZJC"));
		}
		duty.setText("职        务:" + user.getYhzw());  

		// The call order sets the order of rows in the container: office, then mobile, then
		// emergency.
		initBGDH();
		initLXDH();
		initYJDH();
	}

	/**
	 * 联系电话
	 */
	private void initLXDH() {
		View root = LayoutInflater.from(this).inflate(R.layout.item_contacts_detail, null);
		TextView tel = (TextView) root.findViewById(R.id.item_contacts_detail_tel);
		TextView title = (TextView) root.findViewById(R.id.item_contacts_detail_tell);
		ImageView img = (ImageView) root.findViewById(R.id.item_contacts_detail_img);
		TextView dial = (TextView) root.findViewById(R.id.contacts_action_dial);
		TextView sms = (TextView) root.findViewById(R.id.contacts_action_sms);
		TextView save = (TextView) root.findViewById(R.id.contacts_action_save);
		title.setText("联系电话:");
		img.setImageResource(R.drawable.ic_constact_detail_phone);
		tel.setText(user.getYhsj());
		dial.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL only opens the dialer with the number filled in; it does not place
				// the call.
				Uri uri = Uri.parse("tel:" + user.getYhsj());
				Intent it = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(it);
			}
		});

		sms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An smsto: URI with ACTION_SENDTO opens a messaging app addressed to this number.
				Uri uri = Uri.parse("smsto:" + user.getYhsj());
				Intent it = new Intent(Intent.ACTION_SENDTO, uri);
				startActivity(it);
			}
		});

		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addPhoneAddress(user.getYhsj());
			}
		});

		// Disabling has to come after setOnClickListener, which makes a view clickable again; with
		// an empty number, none of the three actions respond.
		if (TextUtils.isEmpty(user.getYhsj())) {
			dial.setClickable(false);
			sms.setClickable(false);
			save.setClickable(false);
		}

		container.addView(root);
	}

	/**
	 * 办公电话
	 */
	private void initBGDH() {
		View root = LayoutInflater.from(this).inflate(R.layout.item_contacts_detail, null);
		TextView tel = (TextView) root.findViewById(R.id.item_contacts_detail_tel);
		TextView title = (TextView) root.findViewById(R.id.item_contacts_detail_tell);
		ImageView img = (ImageView) root.findViewById(R.id.item_contacts_detail_img);
		TextView dial = (TextView) root.findViewById(R.id.contacts_action_dial);
		TextView sms = (TextView) root.findViewById(R.id.contacts_action_sms);
		TextView save = (TextView) root.findViewById(R.id.contacts_action_save);
		title.setText("办公电话:");
		img.setImageResource(R.drawable.ic_constact_detail_tel);
		tel.setText(user.getBgdh());
		// Office numbers get no SMS action; INVISIBLE, unlike GONE, keeps the button's space in
		// the row.
		sms.setVisibility(View.INVISIBLE);
		dial.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("tel:" + user.getBgdh());
				Intent it = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(it);
			}
		});

		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addPhoneAddress(user.getBgdh());
			}
		});

		// The hidden SMS button is disabled along with the others when the number is empty.
		if (TextUtils.isEmpty(user.getBgdh())) {
			dial.setClickable(false);
			sms.setClickable(false);
			save.setClickable(false);
		}

		container.addView(root);
	}

	/**
	 * 应急电话
	 */
	private void initYJDH() {
		View root = LayoutInflater.from(this).inflate(R.layout.item_contacts_detail, null);
		TextView tel = (TextView) root.findViewById(R.id.item_contacts_detail_tel);
		TextView title = (TextView) root.findViewById(R.id.item_contacts_detail_tell);
		ImageView img = (ImageView) root.findViewById(R.id.item_contacts_detail_img);
		TextView dial = (TextView) root.findViewById(R.id.contacts_action_dial);
		TextView sms = (TextView) root.findViewById(R.id.contacts_action_sms);
		TextView save = (TextView) root.findViewById(R.id.contacts_action_save);
		title.setText("应急电话:");
		img.setImageResource(R.drawable.ic_constact_detail_phone);
		tel.setText(user.getYjdh());
		// Same pattern as the mobile row, reading the emergency number each time a button fires.
		dial.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("tel:" + user.getYjdh());
				Intent it = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(it);
			}
		});

		sms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("smsto:" + user.getYjdh());
				Intent it = new Intent(Intent.ACTION_SENDTO, uri);
				startActivity(it);
			}
		});

		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addPhoneAddress(user.getYjdh());
			}
		});

		if (TextUtils.isEmpty(user.getYjdh())) {
			dial.setClickable(false);
			sms.setClickable(false);
			save.setClickable(false);
		}
		container.addView(root);
	}

	/**
	 * 功能 : 添加手机联系人
	 * 
	 * @Return void 返回类型
	 * @param tellNubmer
	 *            号码
	 */
	private void addPhoneAddress(String tellNubmer) {
		// Opens the system insert screen prefilled with the user's name and the given number; the
		// number is passed in so that each row can save its own.
		Intent intent = new Intent(Intent.ACTION_INSERT);
		intent.setType("vnd.android.cursor.dir/person");
		intent.setType("vnd.android.cursor.dir/contact");
		intent.setType("vnd.android.cursor.dir/raw_contact");
		intent.putExtra("name", user.getYhmc());
		intent.putExtra("phone_type", 2);
		intent.putExtra("phone", tellNubmer);
		startActivity(intent);// 去新增联系人界面
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// Relies on the main menu having at least one item; the first one is shown disabled.
		menu.getItem(0).setEnabled(false);
		return super.onCreateOptionsMenu(menu);
	}
}
