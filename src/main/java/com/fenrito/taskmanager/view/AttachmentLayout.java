/*
 * A compound view that shows a titled attachment list and an open button. The three-argument
 * constructor, which the two-argument one calls, inflates attachment_layout, reads the title text
 * and text size from the Attachment styleable attributes, and sets up an FJListAdapter on the
 * FixedListView. setData passes the attachment name, number and type lists to that adapter, and
 * getProcessData reads back its related list and wraps each entry for sending. A click on the open
 * icon is handed to the OpenFile callback if one has been registered.
 */
package com.fenrito.taskmanager.view;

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
import com.fenrito.taskmanager.adapter.FJListAdapter;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttachmentLayout extends LinearLayout implements View.OnClickListener{

	private Context mContext;
	private TextView title;
	private FixedListView list;
	private FJListAdapter adapter;
	private LinearLayout titleLayout;
	private ImageView openNative;
	private OpenFile mOpenFile;
	/**
	 * Inflates nothing and creates no adapter, so the child views and the adapter stay null when
	 * this constructor is used.
	 */
	public AttachmentLayout(Context context) {
		super(context);
		this.mContext = context;
	}

	public AttachmentLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AttachmentLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.attachment_layout, this);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.Attachment);
		float weightLeft = a.getFloat(R.styleable.Attachment_left_weight, 1);
		float weightRight = a.getFloat(R.styleable.Attachment_right_weight, 3);
		// getDimension returns pixels, with 16 as the default, and the value is converted to dip
		// before setTextSize is called.
		float textSize = a.getDimension(R.styleable.Attachment_text_size, 16);
		String name= a.getString(R.styleable.Attachment_title_text);
		a.recycle();
		titleLayout = (LinearLayout) v
				.findViewById(R.id.attachment_title_layout);
		title = (TextView) v.findViewById(R.id.attachment_title);
		list = (FixedListView) v.findViewById(R.id.attachment_list);
		openNative = (ImageView) v.findViewById(R.id.attachment_open);
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(0,
				LayoutParams.WRAP_CONTENT, weightLeft);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(0,
				LayoutParams.WRAP_CONTENT, weightRight);
		title.setTextSize(DimensionUtils.px2Dip(context,(int)(textSize)));
		// Falls back to the default label when no title_text attribute is set.
		title.setText(name == null?"附件：":name);
		init();
	}

	private void init() {
		adapter = new FJListAdapter(mContext);
		list.setAdapter(adapter);
		openNative.setOnClickListener(this);
	}

	
	public void setData(List<String> fjmcList, List<String> fjbhList,
			List<String> fjlxList) {
		adapter.setData(fjmcList, fjbhList, fjlxList);
	}

	public List<String> getRelateList() {
		return adapter.getRelateList();
	}

	/**
	 * A related list of ["a","b"] gives [{"BH":"a"},{"BH":"b"}]; a null list gives an empty array,
	 * and a JSONException ends the loop and keeps the entries built so far.
	 */
	public JSONArray getProcessData() {
		List<String> list = getRelateList();
		JSONArray result = new JSONArray();
		if (list != null) {
			try {
				for (int i = 0; i < list.size(); i++) {
					JSONObject obj = new JSONObject();
					obj.put("BH", list.get(i));
					result.put(obj);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return result;
	}
	
	@Override
	public void onClick(View v) {
		// Clicks are ignored until setOpenNative has registered a callback.
		if (v.getId() == R.id.attachment_open && mOpenFile != null) {
			mOpenFile.openFile();
		}
	}
	
	public interface OpenFile{
		void openFile();
	}
	
	public void setOpenNative(OpenFile openFile){
		this.mOpenFile = openFile; 
	}

}
