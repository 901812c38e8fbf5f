/*
 * Shows the detail of one announcement. On the first onCreateView the layout is inflated, initView
 * looks up its widgets and loadDetailData posts a QUERY_NOTICE_DETAIL request keyed by the "ggxh"
 * argument; later calls return the same view without reloading. When the reply arrives, the "基本信息"
 * object fills the title, HTML content and footer fields through bindValue, and a non-empty "附件"
 * array fills the attachment list through bindAttachments. initView has to run before the request
 * is sent, because both binding methods write to the widgets it sets.
 */
package com.fenrito.announcement.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrito.android.platform.http.HttpTask;
import com.fenrito.android.platform.http.ResponseProcessor;
import com.fenrito.announcement.R;
import com.fenrito.dbdc.library.adapter.common.AttachmentListAdapter;
import com.fenrito.dbdc.library.entity.Attachment;
import com.fenrito.dbdc.library.fragmengt.BaseFragment;
import com.fenrito.dbdc.library.http.ClientServiceType;
import com.fenrito.dbdc.library.http.InvokeParams;
import com.fenrito.dbdc.library.utils.OAUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnnouncemeContentFragment extends BaseFragment {
    /**
     * Kept across onCreateView calls so the loaded content survives the fragment's view being
     * recreated.
     */
    private View view;

    private TextView title, content;
    private TextView org, publisher, emergency, date;//org发布机构，date时间日期,emergency紧急状态

    private ListView mListview;
    private LinearLayout llAttachments;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A view can have only one parent, so a cached view is detached from its old container
        // before being returned; adding it again while still attached throws
        // IllegalStateException.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.announcement_fragment_announcement_content, container, false);
            initView();
            loadDetailData();
        }
        return view;
    }

    private void initView() {
        title = (TextView) view.findViewById(R.id.gg_content_title);
        content = (TextView) view.findViewById(R.id.gg_content_content);
        llAttachments = (LinearLayout) view.findViewById(R.id.RL_gg_content_attachments);
        mListview = (ListView) view.findViewById(R.id.gg_content_attachments_listview);
        org = (TextView) view.findViewById(R.id.gg_bottom_content_org);
        publisher = (TextView) view.findViewById(R.id.gg_bottom_content_publisher);
        emergency = (TextView) view.findViewById(R.id.gg_bottom_content_emergency);
        date = (TextView) view.findViewById(R.id.gg_bottom_content_date);
    }

    private void loadDetailData() {
        InvokeParams params = new InvokeParams(ClientServiceType.QUERY_NOTICE_DETAIL);
        HttpTask task = new HttpTask(mContext, "正在加载公告详情");
        // Needs an arguments bundle to be set, since a null getArguments() throws here; the "ggxh"
        // string is sent as XH.
        params.add("XH", getArguments().getString("ggxh"));
        task.executePost(params, new ResponseProcessor<JSONObject>() {
            @Override
            public void onSuccessTyped(JSONObject result) {
                // optJSONObject yields null when the key is missing or not an object, and then the
                // text fields keep their layout values.
                JSONObject json = result.optJSONObject("基本信息");
                if (json != null) {
                    bindValue(json);
                }
                JSONArray attachments = result.optJSONArray("附件");
                // A missing or empty array leaves the attachment section at the visibility the
                // layout gives it.
                if (attachments != null && attachments.length() != 0) {
                    bindAttachments(attachments);
                }
            }
        });
    }

    /**
     * Each element must be a JSON object, since optJSONObject(i) yields null otherwise. A missing
     * XH, FILE_NAME or FILE_SIZE becomes "" through optString, and the icon is picked from the
     * file name.
     */
    protected void bindAttachments(JSONArray attachments) {
        llAttachments.setVisibility(View.VISIBLE);
        AttachmentListAdapter mAdapter = new AttachmentListAdapter(mContext);
        for (int i = 0; i < attachments.length(); i++) {
            JSONObject item = attachments.optJSONObject(i);
            Attachment a = new Attachment(item.optString("XH"), item.optString("FILE_NAME"),
                    OAUtils.getAttachmentIcon(item.optString("FILE_NAME")));
            a.setAttachmentSize(item.optString("FILE_SIZE"));
            // Items go straight into the adapter's public list before setAdapter, so no change
            // notification is needed.
            mAdapter.attachments.add(a);
        }
        mListview.setAdapter(mAdapter);
    }

    private void bindValue(JSONObject json) {
        title.setText(json.optString("TITLE"));
        String sContent = json.optString("CONTENT");
        // CONTENT is parsed as HTML, so its tags are rendered as styling rather than shown; a
        // missing value gives empty text.
        content.setText(Html.fromHtml(sContent));

        org.setText(json.optString("ZBDW"));
        publisher.setText(json.optString("FBRMC"));
        emergency.setText(json.optString("JJCD"));
        date.setText(json.optString("FBRQ"));
    }

}
