/*
 * Compound view that inflates attachment_layout into itself, takes its title text and size from
 * styled attributes, and shows an AssetsMenuAdapter in a FixedListView. Tapping the open icon
 * calls the OpenAssetsMenu callback given to setAssetsMenu. Rows are appended through setData and
 * read back through getData, or through getProcessData, which copies four fields of each row into
 * a JSONArray.
 */
package com.fenrito.taskmanager.view.assetsmenu;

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
 * 关联业务布局
 */
public class AssetsMenuLayout extends LinearLayout implements View.OnClickListener {
	private Context mContext;
	private LinearLayout titleLayout;
	private ImageView openNative;
	private TextView title;
	private FixedListView list;
	private AssetsMenuAdapter adapter;
	private OpenAssetsMenu mOpenAssetsMenu;

	/**
	 * Only the attribute constructors inflate the children and create the adapter; after this one,
	 * setData and getData hit a null adapter and throw a NullPointerException.
	 */
	public AssetsMenuLayout(Context context) {
		super(context);
		mContext = context;
	}

	public AssetsMenuLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);

	}

	public AssetsMenuLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		View root = LayoutInflater.from(context).inflate(R.layout.attachment_layout, this);
		// Weight defaults are 1 and 3; the title size default is 16 pixels, and a missing
		// title_text leaves titleName null.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.Attachment);
		float leftWeight = ta.getFloat(R.styleable.Attachment_left_weight, 1F);
		float rightWeight = ta.getFloat(R.styleable.Attachment_right_weight, 3F);
		float titleSize = ta.getDimension(R.styleable.Attachment_text_size, 16F);
		String titleName = ta.getString(R.styleable.Attachment_title_text);
		// The TypedArray is recycled once every value has been read.
		ta.recycle();
		titleLayout = (LinearLayout) root.findViewById(R.id.attachment_title_layout);
		title = (TextView) root.findViewById(R.id.attachment_title);
		list = (FixedListView) root.findViewById(R.id.attachment_list);
		openNative = (ImageView) root.findViewById(R.id.attachment_open);
		openNative.setImageResource(R.drawable.ic_business_open);
		LayoutParams left = new LayoutParams(0, LayoutParams.WRAP_CONTENT, leftWeight);
		LayoutParams right = new LayoutParams(0, LayoutParams.WRAP_CONTENT, rightWeight);
		// setTextSize(float) treats its argument as scaled pixels, so the pixel dimension from the
		// attributes is converted first.
		float size = DimensionUtils.px2Dip(context, (int) titleSize);
		title.setTextSize(size);
		title.setText(titleName == null ? "关联：" : titleName);
		// init needs list and openNative, so it must run after the findViewById calls.
		init();
	}

	private void init() {
		adapter = new AssetsMenuAdapter(mContext);
		list.setAdapter(adapter);
		openNative.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.attachment_open:
			// Without a registered callback, the tap does nothing.
			if(mOpenAssetsMenu!=null){
				mOpenAssetsMenu.openAssetsMenu();
			}
			break;
		}
	}

	/**
	 * 追加数据
	 */

	public void setData(List<String> name, List<String> path, List<String> relate) {
		adapter.setData(name, path, relate);
	}

	/**
	 * 追加数据
	 */

	public void setData(List<Map<String, Object>> datas) {
		adapter.setData(datas);
	}

	/**
	 * 获取全部数据
	 */
	public List<Map<String, Object>> getData() {
		return adapter.getDataList();
	}
	
	/**
	 * 获取流转业务数据
	 */
	public JSONArray getProcessData() {
		// For each row, the "LYYWXH", "MBYWXH", "PZXH" and "YWBT" values are copied; a null value
		// makes JSONObject.put drop that key from the object.
		List<Map<String, Object>> ywglList = getData();
		JSONArray ywglArray = new JSONArray();
		if (ywglList != null) {
			try {
				for (int i = 0; i < ywglList.size(); i++) {
					JSONObject ywgl = new JSONObject();
					ywgl.put("LYYWXH", ywglList.get(i).get("LYYWXH"));
					ywgl.put("MBYWXH", ywglList.get(i).get("MBYWXH"));
					ywgl.put("PZXH", ywglList.get(i).get("PZXH"));
					ywgl.put("YWBT", ywglList.get(i).get("YWBT"));
					ywglArray.put(ywgl);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return ywglArray;
	}

	public interface OpenAssetsMenu {
		public void openAssetsMenu();
	}
	
	public void setAssetsMenu(OpenAssetsMenu assetsmenu) {
		// Replaces any earlier callback; passing null turns the open icon into a no-op.
		mOpenAssetsMenu = assetsmenu;
	}
}
