/*
 * Reusable compound view that shows a title, a list of attachments backed by FJListAdapter and an
 * icon for opening a local file. The constructor that takes attributes inflates the layout into
 * this view, reads its styling and creates the adapter. Callers fill the list with setData and
 * register an OpenFile callback with setOpenNative. They read back the related keys with
 * getRelateList, or as a JSON array of {"BH": key} objects with getProcessData.
 */
package com.fenrito.basemodule.view;

import android.view.View.OnClickListener;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrito.android.platform.util.DimensionUtils;
import com.fenrito.basemodule.R;
import com.fenrito.basemodule.adapter.FJListAdapter;
import com.fenrito.dbdc.library.view.FixedListView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 可重用的附件展示view
 */

public class AttachmentLayout extends LinearLayout implements OnClickListener {
    private Context mContext;
    private LinearLayout titleLayout;//title
    private TextView title;//标题
    private FixedListView list;//附件列表
    private ImageView openNative;//打开本地附件
    private FJListAdapter adapter;

    /**
     * Only stores the context: it does not inflate the layout or create the adapter, which only
     * the attribute-taking constructors do.
     */
    public AttachmentLayout(Context context) {
        super(context);
        mContext = context;
    }

    public AttachmentLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AttachmentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        // Passing this as the root attaches the inflated children directly to this LinearLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.attachment_layout, this);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.Attachment);
        // The defaults are left weight 1, right weight 3 and text size 16. getDimension returns
        // pixels, and a missing title_text yields null, which is handled below.
        float leftWeight = array.getFloat(R.styleable.Attachment_left_weight, 1);
        float rightWeight = array.getFloat(R.styleable.Attachment_right_weight, 3);
        float textSize = array.getDimension(R.styleable.Attachment_text_size, 16);
        String titleStr = array.getString(R.styleable.Attachment_title_text);
        // The TypedArray is recycled once all values are read; it must not be used after this.
        array.recycle();


        titleLayout = (LinearLayout) view.findViewById(R.id.attachment_title_layout);
        title = (TextView) view.findViewById(R.id.attachment_title);
        list = (FixedListView) view.findViewById(R.id.attachment_list);
        openNative = (ImageView) view.findViewById(R.id.attachment_open);

        LayoutParams left_param = new LayoutParams(0, LayoutParams.WRAP_CONTENT, leftWeight);
        LayoutParams right_param = new LayoutParams(0, LayoutParams.WRAP_CONTENT, rightWeight);

        // The size read above is in pixels, while setTextSize(float) expects scaled units, so it
        // is truncated to int and passed through px2Dip. With the default of 16 the value is
        // treated as 16 px.
        title.setTextSize(DimensionUtils.px2Dip(context, (int) textSize));
        title.setText(titleStr == null ? "附件：" : titleStr);

        init();
    }

    private void init() {
        adapter = new FJListAdapter(mContext);
        list.setAdapter(adapter);
        openNative.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.attachment_open) {
            // With no callback registered, a tap on the open icon does nothing.
            if (mOpenFile != null)
                mOpenFile.openFile();
        }
    }

    /**
     * 设置传入的数据
     *
     * @param nameList   附件名称list
     * @param pathList   附件存放路径list
     * @param relateList 附件关联的key list
     */
    public void setData(List<String> nameList, List<String> pathList, List<String> relateList) {
        adapter.setData(nameList, pathList, relateList);
    }

    /**
     * 得到附件关联的BH
     *
     * @return
     */
    public List<String> getRelateList() {
        return adapter.getRelateList();
    }

    /**
     * 可以得到篇关联的数据
     *
     * @return 为如下格式：[{"BH":"1212"},{"BH":"1212"},{"BH":"1212"}]
     */
    public JSONArray getProcessData() {
        // Wraps each related key in its own object. For example, keys ["a","b"] give
        // [{"BH":"a"},{"BH":"b"}], and a null list gives an empty array. A JSONException stops the
        // loop, and the array built so far is returned.
        List<String> bhList = getRelateList();
        JSONArray ja = new JSONArray();
        if (bhList != null) {
            try {
                for (int i = 0; i < bhList.size(); i++) {
                    JSONObject object = new JSONObject();
                    object.put("BH", bhList.get(i));
                    ja.put(object);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ja;
    }

    /**
     * Stays null until setOpenNative is called; onClick checks for this before using it.
     */
    private OpenFile mOpenFile;

    public void setOpenNative(OpenFile openFile) {
        mOpenFile = openFile;
    }

    /**
     * 打开本地附件的接口
     */
    public interface OpenFile {
        void openFile();
    }
}
