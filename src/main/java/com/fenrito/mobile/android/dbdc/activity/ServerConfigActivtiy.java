/*
 * Lets the user choose the server base URL and a VPN switch, both kept in SharedPreferences
 * through SPUtils under "path" and "vpn". The VPN box writes its value on every change, while the
 * URL is written only when the confirm button is pressed. Each confirmed URL is also saved as a
 * ServerData row stamped with the current time. Earlier URLs are listed from that table, and
 * tapping one only copies it into the text field for confirming.
 */
package com.fenrito.mobile.android.dbdc.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrito.android.platform.db.DbHelper;
import com.fenrito.android.platform.dialog.BaseDialog;
import com.fenrito.android.platform.dialog.MessageDialog;
import com.fenrito.dbdc.library.BaseActivity;
import com.fenrito.dbdc.library.core.GlobalConstant;
import com.fenrito.dbdc.library.utils.SPUtils;
import com.fenrito.mobile.android.dbdc.R;
import com.fenrito.mobile.android.dbdc.entity.ServerData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.db.Selector;
import org.xutils.ex.DbException;

/**
 * 服务Url配置
 *
 */
public class ServerConfigActivtiy extends BaseActivity implements View.OnClickListener {

    private ListView serverList;

    private TextView view;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server_config);
        setCustomTitle("服务器配置");
        view = (TextView) findViewById(R.id.server_url);
        serverList = (ListView) findViewById(R.id.server_list);
        findViewById(R.id.config_confirm).setOnClickListener(this);
        CheckBox vpnState = (CheckBox) findViewById(R.id.vpn_switch);
        vpnState.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SPUtils.setParam(getApplicationContext(), "vpn", isChecked);
            }
        });
        // Shows the stored path, or the built-in default when none has been saved.
        view.setText(SPUtils.getParam(getApplicationContext(), "path", "http://203.0.113.10/dboa").toString());
        // The stored value is cast to Boolean, with GlobalConstant.isVpn as the default; if it is
        // true, setChecked fires the listener above, which writes the same value back.
        vpnState.setChecked((Boolean) SPUtils.getParam(getApplicationContext(), "vpn", GlobalConstant.isVpn));
        initData();

    }

    private void initData() {
        // The table is created first so the selector below has a table to query.
        DbHelper.createTableIfNotExist(ServerData.class);
        try {
            Selector<ServerData> selector = DbHelper.getDao().selector(ServerData.class);
            // Rows are ordered by TIME with the descending flag set, so the most recently
            // confirmed URLs come first.
            selector.orderBy("TIME", true);
           final  List<ServerData> data = selector.findAll();
            final List<String> urlList = new ArrayList<>();
            for (ServerData serverData : data) {
                urlList.add(serverData.getUrl());
            }
            serverList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, urlList));
            serverList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    // urlList is captured final so a row position maps straight to its URL;
                    // nothing is saved until confirm.
                    ServerConfigActivtiy.this.view.setText(urlList.get(position));
                }
            });
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        String url= view.getText().toString();
        // Empty text leaves the stored path unchanged.
        if(TextUtils.isEmpty(url)){
            Toast.makeText(this, "地址为空，设置不生效", Toast.LENGTH_LONG).show();
        }else {
            SPUtils.setParam(getApplicationContext(), "path", url);
            try {
                ServerData data = new ServerData();
                data.setTime(new Date());
                data.setUrl(url);
                // A DbException here is only logged; the preference has already been written.
                DbHelper.getDao().saveOrUpdate(data);
            } catch (DbException e) {
                e.printStackTrace();
            }
            // The path is read back and compared with what was just written; only on a match does
            // the dialog appear, and its button closes both the dialog and the screen.
            if((SPUtils.getParam(getApplicationContext(), "path", "http://203.0.113.10/dboa")).equals(url)){
                MessageDialog dialog=new MessageDialog(this,"服务地址设置成功，点击确定返回！");
                dialog.setNegativeButton("确定", new BaseDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View v) {
                        dialog.dismiss();
                        ServerConfigActivtiy.this.finish();
                    }
                });
                dialog.show();
            }
        }
    }

    private boolean validURL(String newValue) {
        String regex = "^(https|http)://((2[0-4]\\d|25[0-5]|[01]?\\d\\d?)\\.){3}(2[0-4]\\d|25[0-5]|[01]?\\d\\d?)(/|:[0-9]+/)[a-zA-Z_0-9/]+$";
        return newValue.matches(regex);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

}
