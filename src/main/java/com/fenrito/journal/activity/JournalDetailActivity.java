/*
 * Shows one journal entry read-only. onCreate inflates the layout and calls initView, which hides
 * the root view and starts loadData. loadData posts the entry's key, taken from the "XH" intent
 * extra, to the journal detail service. On a "true" result the returned data object is bound into
 * the views through CustomViewBinder, and only then is the root made visible; any other result or
 * a request error shows a failure toast.
 */
package com.fenrito.journal.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import com.fenrito.android.platform.http.HttpTask;
import com.fenrito.android.platform.http.ResponseProcessor;
import com.fenrito.android.platform.view.CustomViewBinder;
import com.fenrito.announcement.R;
import com.fenrito.dbdc.library.BaseActivity;
import com.fenrito.dbdc.library.http.ClientServiceType;
import com.fenrito.dbdc.library.http.InvokeParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JournalDetailActivity extends BaseActivity{
	
	private Context mContext=this;
	/**
	 * Binds JSON fields to the views under the root; it is created in initView before loadData, so
	 * the success callback can use it.
	 */
	private CustomViewBinder viewBinder;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_journal_detail);
		initView();
		
	}
	private void initView() {
		this.setCustomTitle("日志详情");
		
		viewBinder=new CustomViewBinder(getRootView(this));
		// Hidden so that empty or half-filled fields are not seen; only a successful response with
		// a data object makes it visible again.
		getRootView(this).setVisibility(View.INVISIBLE);
		
		loadData();
		
	}
	private void loadData(){
		InvokeParams params = new InvokeParams(ClientServiceType.RZGL_DETAIL);
		params.addFormParameter();
		// The key comes from the "XH" extra that the list screen puts on the intent.
		params.addFormData("xh", this.getIntent().getStringExtra("XH"));

		HttpTask task = new HttpTask(this, "正在加载");
		task.setTimeOut(20000);
		task.executePost(params, new ResponseProcessor<JSONObject>() {

			@Override
			public void onSuccessTyped(JSONObject data) {
				if(data.optString("result").equals("true")){
					JSONObject j=data.optJSONObject("data");
					if(j!=null)
					{
						// The SWRY array of person objects is flattened into one comma-joined
						// string of their userName values, e.g. [{userName:"A"},{userName:"B"}]
						// becomes "A,B", and it replaces the array under the same key so the
						// binder sees plain text.
						JSONArray ja=j.optJSONArray("SWRY");
						if(ja!=null)
						{
							StringBuffer sb=new StringBuffer();
							for(int i=0;i<ja.length();i++){
								String s=ja.optJSONObject(i).optString("userName", "");
								// The last element gets no trailing comma; an element without
								// userName adds an empty name.
								if(i==ja.length()-1)
									sb.append(s);
								else
									sb.append(s+",");
								
							}
							try {
								j.put("SWRY", sb.toString());
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// If "data" is missing, the binder is not called and the view stays
						// invisible.
						viewBinder.recursiveBindData(j,true); 
						getRootView(JournalDetailActivity.this).setVisibility(View.VISIBLE);
					}
				}
				else{
					Toast.makeText(JournalDetailActivity.this, "获取日志信息失败", Toast.LENGTH_SHORT).show();
				}
					
				
			}
			
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Toast.makeText(JournalDetailActivity.this, "获取日志信息失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

}
