/*
 * Searches local users by name as the text changes and shows the matches in a list, with a
 * placeholder built in code when nothing matches. Each text change posts eChanged to the
 * main-thread Handler, which clears the adapter, runs a LIKE query on YHMC and pushes the result
 * into ContactsSearchAdapter. Tapping a match stores it in user and opens a dialog that shows the
 * user's name and phones, plus department names read from oa.db. The dialog's buttons route
 * through onClick to SMS, the dialer, dismissing the dialog, or the system insert-contact screen.
 */
package com.fenrito.basemodule.contacts.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.fenrito.android.platform.db.DbHelper;
import com.fenrito.android.platform.db.SQLiteDao;
import com.fenrito.android.platform.util.DimensionUtils;
import com.fenrito.basemodule.R;
import com.fenrito.basemodule.contacts.adapter.ContactsSearchAdapter;
import com.fenrito.dbdc.library.BaseActivity;
import com.fenrito.dbdc.library.entity.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.xutils.db.Selector;
import org.xutils.ex.DbException;

/**
 * 联系人搜索activity
 */
@Route(path = "/maillist/ContactsSearchActivity")
public class ContactsSearchActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Rebuilt on every showInfoDialog call; onClick dismisses whichever instance is current.
     */
    private AlertDialog dialog;                                 //对话框对象

    /**
     * Built once by setEmptyView and then reused; the ListView switches its visibility.
     */
    private LinearLayout mEmptyView;                            //列表没有数据的View
    /**
     * Created in onCreate on the main thread; afterTextChanged posts eChanged here instead of
     * running it inline.
     */
    private Handler mHandler;                                   //监听搜索消息队列

    /**
     * Guards setEmptyView so the placeholder is created and added to the layout only once.
     */
    private boolean isFirstAdd = true;

    /**
     * Runs once per text change. It reads the current text, clears the adapter, queries, and then
     * attaches the placeholder if the adapter holds nothing. The ListView shows that empty view
     * only while its adapter is empty, so the placeholder hides again when later results arrive.
     */
    Runnable eChanged = new Runnable() {
        public void run() {
            String KEY = mEdtContent.getText().toString();
            reset();
            getUserData(KEY);
            //如果没有数据或数据为0
            if (contactsSearchAdapter.getData() == null || contactsSearchAdapter.getData().size() == 0) {
                setEmptyView();
            }
        }
    };

    /**
     * Item clicks read positions from this list, so it has to line up with the rows the adapter
     * shows.
     */
    private List<User> userList;
    private ListView mUserListView;
    private ContactsSearchAdapter contactsSearchAdapter;

    private TextView addresName;                                //通讯信息姓名
    private TextView depName;                                   //通讯信息部门
    private TextView unit;                                      //通讯信息单位
    private TextView phone;                                     //通讯信息手机
    private TextView tel;                                       //通讯信息座机

    private View viewDialog;                                    //对话框布局对象
    private User user;                                          //人员信息实体对象

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_contacts_search);
        mHandler = new Handler();
        createSearchCustomTitleView();
        initView();
    }

    private void initView() {
        mUserListView = (ListView) findViewById(R.id.list_view_user_list);
        // The adapter starts with an empty list, so no rows appear until the first text change.
        userList = new ArrayList<>();
        contactsSearchAdapter = new ContactsSearchAdapter(this, userList);
        mUserListView.setAdapter(contactsSearchAdapter);

        mUserListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Reads userList, the latest query result, at the tapped position, and then opens
                // the dialog for that user.
                user = userList.get(i);
                //调用用户详情弹出框
                showInfoDialog();
            }
        });

        mEdtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Posting defers the query to a later turn of the main loop, and each keystroke
                // queues its own run.
                mHandler.post(eChanged);
            }
        });
    }

    /**
     * 从本地数据库查找人员数据
     * @param KEY 姓名搜索关键字
     */
    private void getUserData(String KEY) {
        try {
            Selector<User> selector = DbHelper.getDao().selector(User.class);

            // Matches the key anywhere in the name; for example, typing Li gives %Li%. An empty
            // key gives %%, which matches every user whose name is not null.
            selector.where("YHMC", "LIKE", "%"+KEY+"%");

            // The query result, which may be null, replaces userList and is handed to the adapter;
            // eChanged checks the adapter's data for null afterwards.
            userList = selector.findAll();

            contactsSearchAdapter.updateListView(userList);

        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the adapter's data before each new query; the null check covers a call made before
     * initView.
     */
    private void reset() {
        if (contactsSearchAdapter != null) {
            contactsSearchAdapter.clearData();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * 设置listview为空的样式
     */
    private void setEmptyView() {
        if (isFirstAdd) {
            isFirstAdd = false;
            // Starts as GONE; once it is set as the ListView's empty view, the ListView makes it
            // visible only while the adapter has no items.
            mEmptyView = new LinearLayout(this);
            mEmptyView.setVisibility(View.GONE);
            mEmptyView.setId(R.id.select_person_empty_view);
            mEmptyView.setGravity(Gravity.CENTER_HORIZONTAL);
            mEmptyView.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mParams.gravity = Gravity.CENTER;
            // topMargin is in raw pixels, while the spacing between the children below is
            // converted from 5dp.
            mParams.topMargin = 20;
            mEmptyView.setLayoutParams(mParams);

            //imageView
            ImageView mImageView = new ImageView(this);
            mImageView.setImageResource(R.drawable.icon_user);
            //textView
            TextView mTextView = new TextView(this);
            mTextView.setText("没有匹配的结果");
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            mTextView.setTextColor(Color.parseColor("#9F9B95"));

            LinearLayout.LayoutParams mParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mParams2.setMargins(0, DimensionUtils.dip2Px(this, 5), 0, 0);
            mParams2.gravity = Gravity.CENTER_HORIZONTAL;
            mEmptyView.addView(mImageView, mParams2);
            mEmptyView.addView(mTextView, mParams2);

            // The placeholder is appended to the parent of the list's container, or to the
            // container itself when that has no ViewGroup parent.
            ViewGroup parent = getParentView((ViewGroup) mUserListView.getParent());
            parent.addView(mEmptyView);
        }
        mUserListView.setEmptyView(mEmptyView);
    }

    /**
     * 取给定布局的上一级布局，没有上一级时返回其本身
     */
    private ViewGroup getParentView(ViewGroup vg) {
        // Returns the parent of vg when that parent is a ViewGroup, otherwise vg itself. For
        // example, for a list inside a LinearLayout inside a FrameLayout, passing the LinearLayout
        // returns the FrameLayout.
        ViewGroup tempVg = vg;
        if (vg.getParent() != null && vg.getParent() instanceof ViewGroup) {
            tempVg = (ViewGroup) vg.getParent();
            getParentView(tempVg);
        }
        return tempVg;
    }

    /**
     * 显示人员信息对话框
     */
    private void showInfoDialog() {
        // 加载人员详细信息布局文件
        viewDialog = LayoutInflater.from(this).inflate(
                R.layout.dialog_mail_list, null);
        // A new AlertDialog is created on each tap, using the dialog_mail_list layout whose button
        // ids onClick handles.
        dialog = new AlertDialog.Builder(ContactsSearchActivity.this).create();
        dialog.setView(viewDialog);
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
        SQLiteDao dao = DbHelper.getDao("oa.db");
        JSONArray list = dao.getListValue(sql);

        addresName.setText("" + user.getYhmc());
        // When oa.db returns no row, optJSONObject(0) is null, and both organisation fields then
        // show empty text.
        depName.setText(""+ (list.optJSONObject(0) == null ? "" : list.optJSONObject(0).optString("ZZQC")));
        unit.setText("" + (list.optJSONObject(0) == null ? "" : list.optJSONObject(0).optString("ZZJC")));
        phone.setText("" + user.getYhsj());
        tel.setText("" + user.getBgdh());

        //显示
        dialog.show();
        // The width is set after show(), once the dialog window exists, and written back with
        // setAttributes so it applies.
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = DimensionUtils.getScreenWidth(this, 80);
        dialog.getWindow().setAttributes(p);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.send_msg_img) { //短信
            // smsto: plus the mobile number opens a messaging app addressed to that number; the
            // tel: branch below only fills in the dialer.
            Uri smsToUri = Uri.parse("smsto:" + user.getYhsj());
            Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
            startActivity(sendIntent);
        } else if (id == R.id.call_up_img) { //拨打电话
            Uri dialUri = Uri.parse("tel:" + user.getYhsj());
            Intent callIntent = new Intent(Intent.ACTION_DIAL, dialUri);
            startActivity(callIntent);
        } else if (id == R.id.address_cancel_btn) { //关闭对话框
            dialog.dismiss();
        } else if (id == R.id.address_create_btn) { //添加到通讯录
            // The dialog is closed before the system contact editor is launched for the same user.
            dialog.dismiss();
            addPhoneAddress();
        }
    }
    /**
     * 添加到通讯录
     */
    private void addPhoneAddress() {
        // Each setType replaces the previous one, so the raw_contact type is the one sent; the
        // extras prefill the name, a work phone type and the mobile number.
        Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
        intent.setType("vnd.android.cursor.dir/person");
        intent.setType("vnd.android.cursor.dir/contact");
        intent.setType("vnd.android.cursor.dir/raw_contact");
        intent.putExtra(Contacts.Intents.Insert.NAME, user.getYhmc());
        intent.putExtra(Contacts.Intents.Insert.PHONE_TYPE,ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
        intent.putExtra(Contacts.Intents.Insert.PHONE, user.getYhsj());
        startActivity(intent);
    }

}
