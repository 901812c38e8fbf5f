/*
 * Compound view with three tappable text fields for province, city and county, each opening a
 * CommonSelectDialog filled from the T_DC_ADDRESS table through DbHelper. Choosing a province
 * stores its id in cityCode, which the city query then uses as the parent code (FDM_XH). Choosing
 * a city stores its id in countryCode for the county query. Picks must go in that order: city and
 * county taps are refused with a toast until the level above has been chosen, and choosing a
 * higher level resets the texts below it to "请选择".
 */
package com.fenrito.mobile.hb_yddc.main.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrito.android.platform.db.DbHelper;
import com.fenrito.android.platform.view.BindableTextView;
import com.fenrito.dbdc.library.view.CommonSelectDialog;
import com.fenrito.mobile.hb_yddc.R;

import java.util.List;

import org.json.JSONArray;

public class AddressPickView extends RelativeLayout implements View.OnClickListener
{private TextView proviceTxt; 
	private TextView cityTxt; 
	private TextView countryTxt;
	private Context mContext;
	private String cityCode;
	private String countryCode;
	private String proviceCode;
	public AddressPickView(Context context)
	{
		super(context);
		mContext=context;
		initView();
	}

	public AddressPickView(Context context, AttributeSet attrs)
	{
		// Delegates to the three-argument constructor, so XML inflation also runs initView.
		this(context, attrs, 0);
	}

	public AddressPickView(final Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		mContext=context;
		initView();
	}

	private void initView()
	{
			LayoutInflater inflater=LayoutInflater.from(mContext);
			// Inflates address_layout into this view itself. The three ids looked up below must
			// exist in it, and onClick casts them to BindableTextView, so the layout must declare
			// them with that type.
			View root = inflater.inflate(R.layout.address_layout, this);
			proviceTxt = (TextView)root.findViewById(R.id.evidece_item_provice);
			cityTxt = (TextView)root.findViewById(R.id.evidece_item_city);
			countryTxt = (TextView)root.findViewById(R.id.evidece_item_country);
			proviceTxt.setOnClickListener(this);
			cityTxt.setOnClickListener(this);
			countryTxt.setOnClickListener(this);
	
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
	}
	/**
	 * 根据编号获取代码
	 * @param id
	 * @param view 显示所选代码的控件
	 */
	private void selectCommonCode(int id, final BindableTextView view) {
		//代码表类型
		int type = 9001;
		//弹出框显示标题
		String title = "请选择";
		JSONArray jsonArray = new JSONArray();
		if (id == R.id.evidece_item_provice) {
			// Province rows are those whose XZQHDM contains "0000"; XZQHDM and JC come back under
			// the aliases DM and DMNR.
			jsonArray = DbHelper.getDao()
					.getListValue(" SELECT XZH,FDM_XH,XZQHDM AS DM,JC AS DMNR FROM T_DC_ADDRESS WHERE XZQHDM LIKE '%0000%'; ");
		}else if(id==R.id.evidece_item_city)
		{if(cityCode==null){Toast.makeText(mContext, "请选择省份", Toast.LENGTH_SHORT).show();return;}
			// cityCode holds the id of the chosen province, so this lists the rows whose parent
			// code equals it.
			jsonArray = DbHelper.getDao()
					.getListValue(" SELECT XZH,FDM_XH,XZQHDM AS DM,JC AS DMNR FROM T_DC_ADDRESS WHERE FDM_XH = '"+cityCode+"'; ");
		}else if(id==R.id.evidece_item_country)
		{if(countryCode==null){Toast.makeText(mContext, "请选择区县", Toast.LENGTH_SHORT).show();return;}
			jsonArray = DbHelper.getDao()
					.getListValue(" SELECT XZH,FDM_XH,XZQHDM AS DM,JC AS DMNR FROM T_DC_ADDRESS WHERE FDM_XH = '"+countryCode+"'; ");
		}
		// Captured as a final copy so the anonymous dialog callbacks can tell which field opened
		// them.
		final int id_ = id;
		CommonSelectDialog commonSelectDialog = new CommonSelectDialog(mContext,
				type, jsonArray) {

			@Override
			public void onSelect(List<String> arg) {
				if(id_ == R.id.evidece_item_provice)
				{
				// A new province invalidates the lower levels, so their texts go back to the
				// prompt.
				cityTxt.setText("请选择");
				countryTxt.setText("请选择");
				}else if(id_ == R.id.evidece_item_city)
				{
					countryTxt.setText("请选择");
				}else if(id_ == R.id.evidece_item_country)
				{
				}
				// The chosen names replace the old text and are joined with commas when several
				// are selected, e.g. [A, B] becomes "A,B".
				view.setText("");
				for (String str : arg) {
					if (TextUtils.isEmpty(view.getText().toString())) {
						view.setText(str);
					} else {
						view.append("," +str);
					}
				}
			}

			@Override
			public void onSelectId(List<String> arg) {
				if(id_ == R.id.evidece_item_provice)
				{
					// Only the first selected id is kept as the parent for the next level.
					// Clearing countryCode blocks the county picker until a new city is chosen.
					AddressPickView.this.cityCode=arg.get(0);
					AddressPickView.this.countryCode=null;
				}else if(id_ == R.id.evidece_item_city)
				{
					// Re-choosing a city replaces the county parent code but leaves cityCode
					// untouched.
					AddressPickView.this.countryCode=arg.get(0);
				}else if(id_ == R.id.evidece_item_country)
				{
				}
				StringBuffer clrIds = new StringBuffer();
				for (String str : arg) {
					if (clrIds.length() == 0) {
						clrIds.append(str);
					} else {
						clrIds.append("," + str);
					}
				}
			}
		};

		commonSelectDialog.setDialogTitle(title);
		commonSelectDialog.show();
	}
	@Override
	public void onClick(View v)
	{
		int id=v.getId();
		if(id ==R.id.evidece_item_provice)
		{selectCommonCode(R.id.evidece_item_provice, (BindableTextView) proviceTxt);
		}
		else if(id == R.id.evidece_item_city)
		{selectCommonCode(R.id.evidece_item_city,  (BindableTextView) cityTxt);
		}
		else if(id== R.id.evidece_item_country)
		{selectCommonCode(R.id.evidece_item_country,  (BindableTextView) countryTxt);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
