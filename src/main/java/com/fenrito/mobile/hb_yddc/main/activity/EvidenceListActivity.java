/*
 * Lists the evidence records from the EVIDENCE_LIST service using the shared list screen. A tapped
 * record opens AddEvidenceActivity, editable unless already submitted.
 */
package com.fenrito.mobile.hb_yddc.main.activity;

import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.fenrito.dbdc.library.adapter.common.ViewHolder;
import com.fenrito.dbdc.library.http.yddc.YddcServiceType;
import com.fenrito.mobile.hb_yddc.R;

import java.util.Map;

/**
 * 取证记录列表：当前用户的取证记录，点击打开取证页面（未提交的可编辑、提交），返回时重新加载
 */
@Route(path = "/hb_yddc/EvidenceListActivity")
public class EvidenceListActivity extends YddcListActivity {

    @Override
    protected String title() {
        return "取证记录";
    }

    @Override
    protected String service() {
        return YddcServiceType.EVIDENCE_LIST;
    }

    @Override
    protected void convert(ViewHolder helper, Map<String, Object> item) {
        // QZZT equal to "1" shows as submitted. Any other value, including a missing one, shows as
        // not submitted.
        helper.setText(R.id.yddc_list_title, item.get("QZMC").toString())
                .setText(R.id.yddc_list_content, "任务：" + item.get("RWMC"))
                .setText(R.id.yddc_list_state, "1".equals(item.get("QZZT")) ? "已提交" : "未提交");
    }

    @Override
    protected Intent rowIntent(Map<String, Object> item) {
        Intent intent = new Intent(this, AddEvidenceActivity.class);
        intent.putExtra("XH", item.get("XH").toString());
        // isEdit is the reverse of the submitted test. A record with QZZT "1" opens read-only, and
        // a missing or other value opens editable.
        intent.putExtra("isEdit", !"1".equals(item.get("QZZT")));
        return intent;
    }
}
