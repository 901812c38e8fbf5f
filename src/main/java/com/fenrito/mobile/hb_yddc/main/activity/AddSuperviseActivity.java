/*
 * Screen that builds a new task record and posts it to the server. onCreate sets up the form
 * views, then loads two code lists from the local database. Clicks on picker fields open selection
 * dialogs; their callbacks write display text into the views and the chosen codes or ids into
 * fields. Province, city and county are chained: picking one level loads the next level's list and
 * clears the lower choices. submitData merges the bound view values with those fields into a JSON
 * body, posts it, and closes the screen after a successful reply.
 */
package com.fenrito.mobile.hb_yddc.main.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.fenrito.android.platform.db.DbHelper;
import com.fenrito.android.platform.dialog.BaseDialog;
import com.fenrito.android.platform.dialog.MessageDialog;
import com.fenrito.android.platform.dialog.ViewDialog;
import com.fenrito.android.platform.http.HttpTask;
import com.fenrito.android.platform.util.DateUtils;
import com.fenrito.android.platform.util.JsonUtils;
import com.fenrito.android.platform.view.BindableEditText;
import com.fenrito.android.platform.view.BindableTextView;
import com.fenrito.android.platform.view.CustomViewBinder;
import com.fenrito.android.platform.view.DateTimePicker;
import com.fenrito.dbdc.library.BaseActivity;
import com.fenrito.dbdc.library.http.SuperviseResponseProcessor;
import com.fenrito.dbdc.library.http.yddc.UploadParams;
import com.fenrito.dbdc.library.login.LoginManager;
import com.fenrito.dbdc.library.view.CommonSelectDialog;
import com.fenrito.dbdc.library.view.YDDCPeopleSelectDialog;
import com.fenrito.mobile.hb_yddc.R;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddSuperviseActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext = this;
	private BindableTextView rwlxTxt;
	private BindableTextView wtlxTxt;
	private BindableTextView ryfwTxt;
	private BindableTextView provinceTxt;
	private BindableTextView cityTxt;
	private BindableTextView countryTxt;
	private BindableTextView blrTxt;
	private BindableTextView qssjTxt;
	private BindableTextView jssjTxt;
	private BindableEditText rwmcTxt;
	private BindableEditText rymsTxt;
	private CustomViewBinder mViewBinder;
	private Button submitBtn;
	/**
	 * Filled by loadData as one map per active user row.
	 */
	private List<Map<String, Object>> nameList;
	/**
	 * Task-type and problem-type code lists from loadDBData; each row carries DMNR text and a DM
	 * code.
	 */
	private JSONArray itemArray;
	private JSONArray wtlxArray;
	/**
	 * Filled only after a province or city is picked, so the lower-level dialogs read the list for
	 * the current parent.
	 */
	private JSONArray cityArray;
	private JSONArray countryArray;
	/**
	 * Chosen codes and ids stay null until a dialog sets them; submitData sends them as they are,
	 * null included.
	 */
	private String rwlx;
	private String wtlx;
	private String ryfwId;
	private String blrId;
	private String provinceCode;
	private String cityCode;
	private String countryCode;
	/**
	 * Generated once per screen and sent as XH_TEMP. It is a 14-digit yyyyMMddHHmmss stamp
	 * followed by the 32 hex characters of a UUID with its hyphens removed, 46 characters in all.
	 */
	private String recordID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		loadDBData();
	}
	
	
	private void initView(){
		setContentView(R.layout.activity_add_supervise);
		setCustomTitle("添加督查任务");
		mViewBinder = new CustomViewBinder(this.findViewById(R.id.root_view));
		String recordIDPrefix =  DateUtils.formatDate(new Date(), "yyyyMMddHHmmss");
		recordID = recordIDPrefix + UUID.randomUUID().toString().replace("-", "");
		
		rwmcTxt = (BindableEditText) findViewById(R.id.task_item1_edit);
		rwlxTxt = (BindableTextView)findViewById(R.id.task_item2_edit);
		wtlxTxt = (BindableTextView)findViewById(R.id.task_item03_edit);
		ryfwTxt = (BindableTextView)findViewById(R.id.task_item3_edit);
		provinceTxt = (BindableTextView)findViewById(R.id.task_item_provice);
		cityTxt = (BindableTextView)findViewById(R.id.task_item_city);
		countryTxt = (BindableTextView)findViewById(R.id.task_item_country);
		blrTxt = (BindableTextView)findViewById(R.id.task_item5_edit);
		rymsTxt = (BindableEditText)findViewById(R.id.task_item6_edit);
		qssjTxt = (BindableTextView)findViewById(R.id.task_item7_edit);
		jssjTxt = (BindableTextView)findViewById(R.id.task_item8_edit);
		submitBtn = (Button)findViewById(R.id.task_submit);
		
		// These clicks go to onClick(View), which sends each id to its dialog; the two date fields
		// get their own listeners below.
		rwlxTxt.setOnClickListener(this);
		this.wtlxTxt.setOnClickListener(this);
		ryfwTxt.setOnClickListener(this);
		provinceTxt.setOnClickListener(this);
		cityTxt.setOnClickListener(this);
		countryTxt.setOnClickListener(this);
		blrTxt.setOnClickListener(this);
		
	
		// The listener object, and its field s, live as long as this click handler. s therefore
		// keeps the last date picked in any earlier opening, and it stays null only until the
		// picker first reports a change.
		qssjTxt.setOnClickListener(new View.OnClickListener() {
			String s;
			DateTimePicker.OnCalenderChangeListener listener = new DateTimePicker.OnCalenderChangeListener(){

				@Override
				public void onCalenderChange(String formatValue) {
					s = formatValue;
				}
				
			};

			@Override
			public void onClick(View view) {	
					DateTimePicker dateTimePicker = new DateTimePicker(mContext,DateTimePicker.PickType.DATE); // 选择日期,还是时间
			        dateTimePicker.setOnCalenderChangeListener(listener);
			        ViewDialog dialog = new ViewDialog(mContext);
			        dialog.setView(dateTimePicker);
			        dialog.setTitle("请选择时间");
			        dialog.setPositiveButton("确定", new BaseDialog.OnDialogButtonClickListener(){
						@Override
						public void onClick(Dialog dialog, View v) {
							// If the picker never reported a value, confirming writes today's
							// date, e.g. 2024-05-01 in yyyy-MM-dd form.
							qssjTxt.setText(TextUtils.isEmpty(s) ? DateUtils.formatDate(new Date(), "yyyy-MM-dd") : s);
							dialog.dismiss();
						}
					});
			        dialog.setNegativeButton("取消", new BaseDialog.OnDialogButtonClickListener(){
						@Override
						public void onClick(Dialog dialog, View v) {
							dialog.dismiss();
						}
					});
			        dialog.show();				
			}
		});
		
		// Same flow as the start-date handler, writing into the end-date view.
		jssjTxt.setOnClickListener(new View.OnClickListener() {
			
			String s;
			DateTimePicker.OnCalenderChangeListener listener = new DateTimePicker.OnCalenderChangeListener(){

				@Override
				public void onCalenderChange(String formatValue) {
					s = formatValue;
				}
				
			};

			@Override
			public void onClick(View view) {	
					DateTimePicker dateTimePicker = new DateTimePicker(mContext,DateTimePicker.PickType.DATE); // 选择日期,还是时间
			        dateTimePicker.setOnCalenderChangeListener(listener);
			        ViewDialog dialog = new ViewDialog(mContext);
			        dialog.setView(dateTimePicker);
			        dialog.setTitle("请选择时间");
			        dialog.setPositiveButton("确定", new BaseDialog.OnDialogButtonClickListener(){
						@Override
						public void onClick(Dialog dialog, View v) {
							jssjTxt.setText(TextUtils.isEmpty(s) ? DateUtils.formatDate(new Date(), "yyyy-MM-dd") : s);
							dialog.dismiss();
						}
					});
			        dialog.setNegativeButton("取消", new BaseDialog.OnDialogButtonClickListener(){
						@Override
						public void onClick(Dialog dialog, View v) {
							dialog.dismiss();
						}
					});
			        dialog.show();				
			}
		});
		
		
		submitBtn.setOnClickListener(this);
	}
	
	/**
	 * Runs both queries at once, when the screen is created. DMMC is aliased to DMNR so the rows
	 * match the DMNR/DM shape the select dialogs read.
	 */
	private void loadDBData(){
		String itemQuerySql = "SELECT DMMC AS DMNR, DM FROM YDDC_COMMON WHERE DMJBH = 'DCGZ_RWLX';";
		itemArray = DbHelper.getDao().getListValue(itemQuerySql);
		
		String itemQuerySql2 = "SELECT DMMC AS DMNR, DM FROM YDDC_COMMON WHERE DMJBH = 'DCGZ_WTLX';";
		wtlxArray = DbHelper.getDao().getListValue(itemQuerySql2);
	}
	
	/**
	 * Only the task-type id gets itemArray; any other id would open the dialog on an empty array.
	 */
	private void selectCommonCode(final int viewId, final BindableTextView view){
		JSONArray dataArray = new JSONArray();
        String dialogTitle = "请选择";
		if (viewId == R.id.task_item2_edit) {
			dataArray = itemArray;
		}
        
        CommonSelectDialog commonSelectDialog = new CommonSelectDialog(
				mContext, 9001, dataArray) {
        
			@Override
			public void onSelect(List<String> list) {
				// The view is cleared, then the first name is set and the rest appended, so
				// choosing A then B gives "A,B".
				view.setText("");
				for (String text : list) {
					if (TextUtils.isEmpty(view.getText().toString())) {
						view.setText(text);
					}
					else{
						view.append("," + text);
					}
				}
				
			}
			
			@Override
			public void onSelectId(List<String> list) {
				
				// Only the first selected id is kept as the task type, even when several are
				// chosen.
				String selectedcbh = list.get(0).toString();
				if (viewId == R.id.task_item2_edit) {
					rwlx = selectedcbh;
				}
			}
		};
		commonSelectDialog.setDialogTitle(dialogTitle);
		commonSelectDialog.show();
	}
	
	/**
	 * Province choices are queried fresh on every opening. City and county choices reuse the list
	 * loaded when the parent level was picked.
	 */
	private void selectArea(final int viewId, final BindableTextView view){
		JSONArray dataArray = new JSONArray();
        String dialogTitle = "请选择";
        if(viewId == R.id.task_item_provice){
        	dataArray = DbHelper.getDao().getListValue("SELECT JC AS DMNR,XZQHDM DM FROM T_DC_ADDRESS WHERE XZJB='1'");
        }
        else if(viewId == R.id.task_item_city){
        	// Without a chosen province there is no city list, so the dialog is not opened.
        	if(provinceCode == null){
        		Toast.makeText(AddSuperviseActivity.this, "请先选择省份！", Toast.LENGTH_SHORT).show();
        		return;
        	}
        	dataArray = cityArray;
        }
        else if(viewId == R.id.task_item_country){
        	if(cityCode == null){
        		Toast.makeText(AddSuperviseActivity.this, "请先选择地市！", Toast.LENGTH_SHORT).show();
        		return;
        	}
        	dataArray = countryArray;
        }
		
        CommonSelectDialog commonSelectDialog = new CommonSelectDialog(
				this, 9001, dataArray) {

			@Override
			public void onSelect(List<String> list) {
				String text = list.get(0).toString();
				if(viewId == R.id.task_item_provice){
					provinceTxt.setText(text);
					// Lower levels go back to their placeholder labels, so the text matches the
					// codes cleared in onSelectId.
					cityTxt.setText("市");
					countryTxt.setText("区县");
				}
				else if(viewId == R.id.task_item_city){
					cityTxt.setText(text);
					countryTxt.setText("区县");
				}
				else if(viewId == R.id.task_item_country){
					countryTxt.setText(text);
				}
				
			}

			@Override
			public void onSelectId(List<String> list) {
				String selectedcbh = list.get(0).toString();
				if(viewId == R.id.task_item_provice){
					// Loads the level-2 rows whose FDM_XH equals the chosen province code. It also
					// nulls the city and county codes, so codes from an earlier province are not
					// submitted with the new one.
					cityArray = DbHelper.getDao().getListValue("SELECT JC AS DMNR,XZQHDM DM FROM T_DC_ADDRESS WHERE XZJB='2' AND FDM_XH = '" + selectedcbh + "';");
					provinceCode = selectedcbh;
					cityCode = null;
					countryCode = null;
				}
				else if(viewId == R.id.task_item_city){
					// Loads the level-3 rows under the chosen city and drops any county picked
					// before.
					countryArray = DbHelper.getDao().getListValue("SELECT JC AS DMNR,XZQHDM DM FROM T_DC_ADDRESS WHERE XZJB='3' AND FDM_XH = '" + selectedcbh + "';");
					cityCode = selectedcbh;
					countryCode = null;
				}
				else if(viewId == R.id.task_item_country){
					countryCode = selectedcbh;
				}
			}
		};
		commonSelectDialog.setDialogTitle(dialogTitle);
		commonSelectDialog.show();
	}
	
	/**
	 * Opens the people picker in mode 9002 for the range field and 9001 for the handler field.
	 * Names are written into the view, and ids are joined into ryfwId or blrId.
	 */
	private void selectPeople(final int viewId, final BindableTextView view){
		int type = 9001;
        String dialogTitle = "请选择";
        if(viewId == R.id.task_item3_edit){
        	type = 9002;
        }
        else if(viewId == R.id.task_item5_edit){
        	type = 9001;
        }
        YDDCPeopleSelectDialog dialog = new YDDCPeopleSelectDialog(mContext,type,null) {
			
			@Override
			public void onSelect(List<String> list) {
				if(list != null){
					view.setText("");
					for (String text : list) {
						if (TextUtils.isEmpty(view.getText().toString())) {
							view.append(text);
						}
						else{
							view.append("," + text);
						}
					}
				}
			}

			@Override
			public void onSelectId(List<String> list) {
				if(list != null){
					// Ids are joined with commas, e.g. [u1, u2] gives "u1,u2"; submitData splits
					// this string again for RYFW.
					StringBuffer ccryId = new StringBuffer();
					for(String id:list){
						if(ccryId.length() == 0){
							ccryId.append(id);
						}
						else{
							ccryId.append("," + id);
						}
					}
					
					if(viewId == R.id.task_item3_edit){
						ryfwId = ccryId.toString();
					}
					else{
						blrId = ccryId.toString();
					}	
				}
			}
		};
		dialog.setDialogTitle(dialogTitle);
		dialog.show();
		
	}

	@Override
	public void onClick(View v) {
		// Dispatches each click by view id to the dialog that fills that field, or to submitData.
		int viewId = v.getId();
		if (viewId == R.id.task_item2_edit){
			selectCommonCode(viewId,rwlxTxt);
		}
		else if(viewId == R.id.task_item3_edit){
			selectPeople(viewId,ryfwTxt);
		}
		else if(viewId == R.id.task_item_provice){
			selectArea(viewId, provinceTxt);
		}
		else if(viewId == R.id.task_item_city){
			selectArea(viewId, cityTxt);
		}
		else if(viewId == R.id.task_item_country){
			selectArea(viewId, countryTxt);
		}
		else if(viewId == R.id.task_item5_edit){
			selectPeople(viewId,blrTxt);
		}
		else if(viewId == R.id.task_item7_edit){
			
		}
		else if(viewId == R.id.task_item8_edit){
			
		}
		else if(viewId == R.id.task_submit){
			submitData();
		}
		else if(viewId == R.id.task_item03_edit){
			selectWtCommonCode(viewId,this.wtlxTxt);
		}
	}
	/**
	 * Same pattern as selectCommonCode, but for the problem-type list; the first chosen id is
	 * stored in wtlx.
	 */
	private void selectWtCommonCode(final int viewId, final BindableTextView view){
		JSONArray dataArray = new JSONArray();
        String dialogTitle = "请选择";
		if (viewId == R.id.task_item03_edit) {
			dataArray = wtlxArray;
		}
        
        CommonSelectDialog commonSelectDialog = new CommonSelectDialog(
				mContext, 9001, dataArray) {
        
			@Override
			public void onSelect(List<String> list) {
				view.setText("");
				for (String text : list) {
					if (TextUtils.isEmpty(view.getText().toString())) {
						view.setText(text);
					}
					else{
						view.append("," + text);
					}
				}
				
			}
			
			@Override
			public void onSelectId(List<String> list) {
				
				String selectedcbh = list.get(0).toString();
				if (viewId == R.id.task_item03_edit) {
					wtlx = selectedcbh;
				}
			}
		};
		commonSelectDialog.setDialogTitle(dialogTitle);
		commonSelectDialog.show();
	}
	
	private void submitData(){
		JSONObject result = new JSONObject();
		// Collects the values of the bound views into result, and XH_TEMP is added before the keys
		// are copied into map.
		mViewBinder.recursiveFetchJson(result);
		Map<String,Object> map = new HashMap<String, Object>();
		try {
			result.put("XH_TEMP", recordID);
			Iterator<String> it = result.keys();
			while(it.hasNext()){
				String key = it.next();
				map.put(key, result.opt(key));
			}
			// RYFW is sent as a JSON array, e.g. "u1,u2" becomes ["u1","u2"], while BLR stays one
			// comma-joined string.
			if(!TextUtils.isEmpty(ryfwId)){
				String[] ryfwArray = ryfwId.split(",");
				List<String> ryfwList = Arrays.asList(ryfwArray);
				map.put("RYFW", ryfwList);
			}
			if(!TextUtils.isEmpty(blrId)){
				map.put("BLR",blrId);
			}
			// These puts come after the view values, so they replace any same-named keys taken
			// from the views.
			map.put("RWLX", rwlx);
			map.put("WTLX", wtlx);
			map.put("DCDD_1S", provinceCode);
			map.put("DCDD_2S",  cityCode);
			map.put("DCDD_3X",  countryCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		
		// Fixed form fields go with the request, and the body is the merged map as JSON text.
		UploadParams params = new UploadParams("/yddc/dcgzgl/jbxx/dcgzManageController/saveDcgz/");
		params.addFormData("clientType", "Android");
		params.addFormData("verson", "1.0.2");
		params.addFormData("imei", "3C:07:54:04:E2:E5");
		params.addFormData("sim", "android");
		params.addFormData("userid", LoginManager.getLastLoginedUser().getLoginId());
		params.addFormData("password", "1");
		params.setBodyContent(new JSONObject(map).toString());
		params.setAsJsonContent(true);
		HttpTask httpTask = new HttpTask(this,"正在上传");
		
		httpTask.executePost(params, new SuperviseResponseProcessor<JSONObject>(){

			@Override
			public void onSuccessTyped(JSONObject result) {
				// A null result shows no dialog and leaves the screen open.
				if(result != null){
					MessageDialog dialog = new MessageDialog(AddSuperviseActivity.this, "任务添加成功");
					dialog.show();
					dialog.setNegativeButton("确定", new BaseDialog.OnDialogButtonClickListener(){

						@Override
						public void onClick(Dialog dialog, View v) {
							// The activity closes only when the user taps the success dialog's
							// button.
							finish();
						}
						
					});
				}
			}
			
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// The base handler runs first; the screen stays open so the user can submit again.
				super.onError(ex, isOnCallback);
				MessageDialog dialog = new MessageDialog(AddSuperviseActivity.this, "任务添加失败，请稍后重试！");
				dialog.show();
				dialog.setNegativeButton("确定", new BaseDialog.OnDialogButtonClickListener(){

					@Override
					public void onClick(Dialog dialog, View v) {
						dialog.dismiss();
					}
					
				});
			}
			
			});
	}

	
	
	/**
	 * Reads active users (SFYX = '1') into nameList as maps. The department query runs, but its
	 * result is not kept.
	 */
	private void loadData() {
		String namesql = " SELECT * FROM T_YDZF_RMS_YH WHERE SFYX = '1' ";
		String deptsql = " SELECT * FROM T_YDZF_RMS_ZZJG ";
		JSONArray nameArr = DbHelper.getDao().getListValue(namesql);
		DbHelper.getDao().getListValue(deptsql);
		nameList = JsonUtils.parseJsonArrToMapList(nameArr);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds the items of the main menu resource to this screen's options menu.
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}
}
