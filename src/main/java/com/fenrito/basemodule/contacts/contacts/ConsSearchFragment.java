/*
 * Shows contact search results that arrive over EventBus, and opens a detail screen for the
 * contact a user taps. The fragment registers for events when its view is created and unregisters
 * when the view is destroyed. searchContacts runs on the main thread, stores the posted list and
 * passes it to the adapter. The item click handler indexes into that same stored list.
 * showInfoDialog fills a contact card from the tapped user plus a department name looked up in
 * "oa.db".
 */
package com.fenrito.basemodule.contacts.contacts;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrito.android.platform.db.DbHelper;
import com.fenrito.android.platform.db.SQLiteDao;
import com.fenrito.android.platform.util.DimensionUtils;
import com.fenrito.basemodule.R;
import com.fenrito.basemodule.contacts.activity.ContactsDetailActivity;
import com.fenrito.basemodule.contacts.adapter.ContactsSearchAdapter;
import com.fenrito.dbdc.library.entity.User;
import com.fenrito.dbdc.library.fragmengt.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

public class ConsSearchFragment extends BaseFragment implements View.OnClickListener {

    private View view;

    private ListView listView;

    /**
     * Set only by searchContacts, and read by the item click handler by list position.
     */
    private List<User> userList;

    /**
     * Contact last tapped; showInfoDialog reads its name, department number, mobile and office
     * phone.
     */
    private User user;

    private TextView addresName;

    private TextView depName;

    private TextView unit;

    private TextView phone;

    private TextView tel;

    private AlertDialog dialog;

    private View viewDialog;

    //联系人适配器
    private ContactsSearchAdapter contactsSearchAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_cons_search, container, false);
        // The guard matters because onCreateView can run again for the same instance, and EventBus
        // throws if one subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregistering together with the view stops search events from reaching a list that is no
        // longer on screen.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) view.findViewById(R.id.contacts_search_list);
        //在listView为空的时候显示一个emptyview
        TextView emptyView = (TextView) view.findViewById(R.id.empty_view);
        // The adapter starts with an empty list, so the empty view shows until the first search
        // event supplies data.
        contactsSearchAdapter = new ContactsSearchAdapter(mContext, new ArrayList<User>());
        listView.setEmptyView(emptyView);
        listView.setAdapter(contactsSearchAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped user is remembered in the field, and its YHID and BMBH are passed as
                // extras for the detail screen to load.
                user = userList.get(position);
                Intent intent = new Intent(mContext, ContactsDetailActivity.class);
                intent.putExtra("YHID", user.getYhid());
                intent.putExtra("BMBH", user.getBmbh());
                startActivity(intent);
            }
        });
    }

    /**
     * Inflates the contact card, wires its four buttons to onClick and fills its text fields from
     * the field user. The department name comes from the first row of a ZZJG lookup.
     */
    private void showInfoDialog() {

        viewDialog = LayoutInflater.from(mContext).inflate(R.layout.dialog_mail_list, null);
        dialog = new AlertDialog.Builder(mContext).create();
        dialog.setView(viewDialog);

        ImageView msgBtn = (ImageView) viewDialog.findViewById(R.id.send_msg_img);
        ImageView phoneBtn = (ImageView) viewDialog.findViewById(R.id.call_up_img);
        Button cancelBtn = (Button) viewDialog.findViewById(R.id.address_cancel_btn);
        Button createBtn = (Button) viewDialog.findViewById(R.id.address_create_btn);


        msgBtn.setOnClickListener(this);
        phoneBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        createBtn.setOnClickListener(this);

        addresName = (TextView) viewDialog.findViewById(R.id.addres_name_txt);
        depName = (TextView) viewDialog.findViewById(R.id.address_department_txt);
        unit = (TextView) viewDialog.findViewById(R.id.address_unit_txt);
        phone = (TextView) viewDialog.findViewById(R.id.address_phone_txt);
        tel = (TextView) viewDialog.findViewById(R.id.address_tel_txt);

        // Selects the organisation row whose ZZBH equals the user's BMBH; only the first row of
        // the result is read below.
        String sql = "SELECT ZZQC FROM " +
                "T_ADMIN_RMS_ZZJG WHERE ZZBH='" +
                user.getBmbh() + "'";

        SQLiteDao dao = DbHelper.getDao("oa.db");
        JSONArray list = dao.getListValue(sql);
        // The "" + prefix turns each value into a String, so a null field is shown as the text
        // "null".
        addresName.setText("" + user.getYhmc());
        depName.setText("" + list.optJSONObject(0).optString("ZZQC"));
        unit.setText("" + list.optJSONObject(0).optString("ZZJC"));
        phone.setText("" + user.getYhsj());
        tel.setText("" + user.getBgdh());

        dialog.show();

        // The width is set after show(), once the dialog's window exists with its attributes.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = DimensionUtils.getScreenWidth(mContext, 80);
        dialog.getWindow().setAttributes(params);

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Runs on the main thread because it touches the adapter; ContactsFragment.getUserData posts
     * these events with its name query results.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void searchContacts (ContactsEvent event) {
        userList = event.getData();
        contactsSearchAdapter.updateListView(userList);
    }
}
