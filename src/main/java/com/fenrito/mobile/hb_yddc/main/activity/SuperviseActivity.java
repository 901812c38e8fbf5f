/*
 * Lists supervision tasks from the DC_LIST service using the shared list screen. A tapped task
 * opens SuperviseDetailActivity with its XH, and the options menu opens AddSuperviseActivity.
 */
package com.fenrito.mobile.hb_yddc.main.activity;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.fenrito.dbdc.library.adapter.common.ViewHolder;
import com.fenrito.dbdc.library.http.yddc.YddcServiceType;
import com.fenrito.mobile.hb_yddc.R;

import java.util.Map;

/**
 * 督查任务列表：当前用户的调查工作，点击打开任务详情，菜单新建任务，返回时重新加载
 */
@Route(path = "/hb_yddc/SuperviseActivity")
public class SuperviseActivity extends YddcListActivity {

    @Override
    protected String title() {
        return "督查任务";
    }

    @Override
    protected String service() {
        return YddcServiceType.DC_LIST;
    }

    @Override
    protected void convert(ViewHolder helper, Map<String, Object> item) {
        // The content line joins QSSJ and JSSJ as a range. SFGD equal to "1" shows as archived,
        // and any other value shows as in progress.
        helper.setText(R.id.yddc_list_title, item.get("RWMC").toString())
                .setText(R.id.yddc_list_content, "调查时间：" + item.get("QSSJ") + " 至 " + item.get("JSSJ"))
                .setText(R.id.yddc_list_state, "1".equals(item.get("SFGD")) ? "已归档" : "进行中");
    }

    @Override
    protected Intent rowIntent(Map<String, Object> item) {
        Intent intent = new Intent(this, SuperviseDetailActivity.class);
        intent.putExtra("XH", item.get("XH").toString());
        return intent;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The add_record menu is reused, and its first item is renamed for this screen.
        getMenuInflater().inflate(R.menu.add_record, menu);
        menu.getItem(0).setTitle("新建任务");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add_record) {
            // Request code 1 returns through the base class's onActivityResult, which reloads the
            // list whatever the result.
            startActivityForResult(new Intent(this, AddSuperviseActivity.class), 1);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
