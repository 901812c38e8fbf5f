/*
 * Compound view that shows a titled list of linked business records, with an open icon that
 * reports taps to an OpenRelation listener. The attribute constructors inflate the layout, apply
 * the styled title and text size, then call init to attach a YWGLListAdapter; the data setters and
 * getters pass straight through to that adapter. getProcessData turns the current records into a
 * JSON array.
 */
package com.fenrito.taskmanager.view.businessRelation;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrito.android.platform.util.DimensionUtils;
import com.fenrito.dbdc.library.view.FixedListView;
import com.fenrito.taskmanager.R;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 业务关联展示
 */

public class RelationLayout extends LinearLayout implements View.OnClickListener {

	/**
	 * Called when the open icon is tapped; the owner decides what opening means.
	 */
	public interface OpenRelation{
		void openRelation();
	}
	
	private Context mContext;
	private LinearLayout titleLayout;
	private TextView title;
	private FixedListView list;
	private YWGLListAdapter adapter;
	private OpenRelation mOpenRelation;
	private ImageView openNative;

	public RelationLayout(Context context) {
		super(context);
		// This constructor only stores the context; it does not inflate the layout or create the
		// adapter.
		mContext = context;
	}

	public RelationLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RelationLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		View root = LayoutInflater.from(context).inflate(R.layout.attachment_layout, this);
		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.Attachment);
		float left = array.getFloat(R.styleable.Attachment_left_weight, 1);
		float right = array.getFloat(R.styleable.Attachment_right_weight, 3);
		// getDimension returns pixels; the 16 default is taken as a pixel value when the attribute
		// is absent.
		float size = array.getDimension(R.styleable.Attachment_text_size, 16);
		String titleName = array.getString(R.styleable.Attachment_title_text);
		array.recycle();

		titleLayout = (LinearLayout) root.findViewById(R.id.attachment_title_layout);
		title = (TextView) root.findViewById(R.id.attachment_title);
		list = (FixedListView) root.findViewById(R.id.attachment_list);
		openNative = (ImageView) root.findViewById(R.id.attachment_open);
		openNative.setImageResource(R.drawable.ic_business_open);

		LayoutParams params = new LayoutParams(0, -2, left);
		LayoutParams params2 = new LayoutParams(0, -2, right);
		int px = (int) size;
		// The pixel size is passed through DimensionUtils.px2Dip before setTextSize, which reads
		// its argument in scaled units.
		title.setTextSize(DimensionUtils.px2Dip(context, px));
		// Falls back to 关联： when no title_text attribute is set.
		title.setText(titleName == null ? "关联：" : titleName);

		init();

	}

	private void init() {
		adapter = new YWGLListAdapter(mContext);
		list.setAdapter(adapter);
		openNative.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.attachment_open) {
			// Taps do nothing until setOpenRelation has supplied a listener.
			if(mOpenRelation != null){
				mOpenRelation.openRelation();
			}
		}
	}
	
	public void setData(List<String> nameList, List<String> pathList, List<String> relateList){
		adapter.setData(nameList, pathList, relateList);
	}
	
	/**
	 * Appends to the records already shown; it does not replace them.
	 */
	public void setData(List<Map<String, Object>> dataList){
		adapter.setData(dataList);
	}
	
	public List<Map<String, Object>> getData(){
		// Returns the adapter's live list, so deletions made through the row dialog show up here.
		return adapter.getDataList();
	}
	
	/**
	 * Each record becomes an object with only LYYWXH, MBYWXH, PZXH and YWBT; other keys are
	 * dropped.
	 */
	public JSONArray getProcessData(){
		List<Map<String, Object>> datas = getData();
		JSONArray array = new JSONArray();
		if(datas != null){
			try {
				for (int i = 0; i < datas.size(); i++) {
					JSONObject json = new JSONObject();
					json.put("LYYWXH", datas.get(i).get("LYYWXH"));
					json.put("MBYWXH", datas.get(i).get("MBYWXH"));
					json.put("PZXH", datas.get(i).get("PZXH"));
					json.put("YWBT", datas.get(i).get("YWBT"));
					array.put(json);
				}
			} catch (JSONException e) {
				// A JSONException ends the loop, and the objects already added are still returned.
				e.printStackTrace();
			}
		}
		return array;
	}
	
	public void setOpenRelation(OpenRelation openRelation) {
		this.mOpenRelation = openRelation;
	}
	
}
