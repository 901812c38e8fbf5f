/*
 * Drives one evidence record screen for creating, editing or viewing a record, and uploading,
 * listing, opening and deleting its attachments. onCreate chooses a start path from the intent
 * extras: an existing XH loads the record detail and its file list; action "QZ" first asks the
 * server for the current task; otherwise the task name and DCGZ_XH come from the intent. Header
 * fields and selection dialogs write codes and texts into the shared saveBean, which isComplete
 * finishes filling before saveData or submitData posts it. Files are uploaded as soon as they are
 * captured or picked, keyed by XH or a generated XH_TEMP, and appear as list rows below the
 * header.
 */
package com.fenrito.mobile.hb_yddc.main.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.baidu.location.BDLocation;
import com.boanda.android.trace.LocationHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrito.android.platform.db.DbHelper;
import com.fenrito.android.platform.dialog.BaseDialog;
import com.fenrito.android.platform.dialog.MessageDialog;
import com.fenrito.android.platform.http.DownloadResponseProcessor;
import com.fenrito.android.platform.http.HttpTask;
import com.fenrito.android.platform.http.ResponseProcessor;
import com.fenrito.android.platform.http.UploadResponseProcessor;
import com.fenrito.android.platform.http.impl.IProgressChangeView;
import com.fenrito.android.platform.util.DateUtils;
import com.fenrito.android.platform.util.JsonUtils;
import com.fenrito.android.platform.view.BindableEditText;
import com.fenrito.android.platform.view.BindableTextView;
import com.fenrito.android.platform.view.CustomViewBinder;
import com.fenrito.dbdc.library.BaseActivity;
import com.fenrito.dbdc.library.FileBroweActivity;
import com.fenrito.dbdc.library.LFilePicker;
import com.fenrito.dbdc.library.http.CustomHttpTask;
import com.fenrito.dbdc.library.http.yddc.UploadParams;
import com.fenrito.dbdc.library.http.yddc.YddcParams;
import com.fenrito.dbdc.library.login.LoginManager;
import com.fenrito.dbdc.library.utils.DataUtils;
import com.fenrito.dbdc.library.utils.FileHelper;
import com.fenrito.dbdc.library.utils.FileUtils;
import com.fenrito.dbdc.library.utils.SystemFunctionHelper;
import com.fenrito.dbdc.library.view.CommonSelectDialog;
import com.fenrito.mobile.hb_yddc.R;
import com.fenrito.mobile.hb_yddc.main.adapter.EvidenceEditAdapter;
import com.fenrito.mobile.hb_yddc.main.model.EvidenceBean;
import com.fenrito.mobile.hb_yddc.main.model.TYdzfFjb;
import com.fenrito.mobile.hb_yddc.main.util.YDDCConfig;
import com.fenrito.mobile.hb_yddc.main.view.HoldToTalkView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取证添加页面
 */
@Route(path = "/hb_yddc/AddEvidenceActivity")
public class AddEvidenceActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

	/**
	 * Request codes for edited-media results; onActivityResult reads the path extra and FILE_NAME
	 * for these, while camera, video and voice reuse their view ids as request codes and the file
	 * picker uses 1000.
	 */
	public static final int REQUEST_EDIT_IMAGE = 1001;
	public static final int REQUEST_EDIT_VIDEO = 1002;
	public static final int REQUEST_EDIT_VOICE = 1003;
	public static final int REQUEST_EDIT_ATTACHMENT= 1004;
	private ListView mListView;
	private EvidenceEditAdapter mAdapter;
	/**
	 * Kept so anonymous callbacks can reach the activity context, where a bare this would be the
	 * callback object.
	 */
	private Context mContext = this;
	private HoldToTalkView mHoldToTalkView;
	private ConstraintLayout mLayout;
	private CustomViewBinder mBinder;
	private TextView saveTxt;
	private TextView	subimtTxt;
	/**
	 * Non-null means an existing record; it selects the detail-loading path, the key written into
	 * the save JSON, and the YWSJID sent with uploads.
	 */
	private String XH;
	/**
	 * Read from the "action" extra; only the value "QZ" changes behaviour, and only when XH is
	 * null.
	 */
	private String IS_QZ;
	/**
	 * Shared model that selection dialogs, the location listener and isComplete write into;
	 * loadData replaces the whole object with the parsed detail, so values set before that reply
	 * arrives are dropped.
	 */
	private EvidenceBean saveBean = new EvidenceBean();
	/**
	 * Defaults to true when the extra is absent; false hides the button bar and the capture
	 * buttons and makes back and home exit without asking.
	 */
	private boolean isEdit = false;
	//基本信息
	private BindableEditText eviTaskTxt;//任务
	private BindableTextView eviStep1Txt;//环节
	private BindableTextView eviStep2Txt;
	private BindableTextView eviTarget1Txt;
	private BindableTextView	eviTarget2Txt;
	private BindableEditText eviNameTxt;
	private BindableTextView locationTxt;//取证地点
	private BindableTextView mJDTxt;//地点所在经度
	private BindableTextView mWDTxt;//地点所在纬度
	private BindableTextView proviceTxt;//取证地点省市县
	private BindableTextView cityTxt;
	private BindableTextView	countryTxt;
	private BindableEditText addressTxt;
	private BindableEditText describeTxt;

	private TextView mCamera;//照片
	private TextView mVedio;//视频
	private TextView	mVoice;//录音
	private TextView	mAttachment;//附件

	/**
	 * Option lists for the four selectors; itemArray2 depends on the step-1 code and is re-queried
	 * whenever step 1 is chosen.
	 */
	private JSONArray itemArray1,itemArray2,itemArray3,itemArray4 ;
	/**
	 * Child area lists, re-queried when the parent province or city is chosen and read by
	 * selectArea.
	 */
	private JSONArray cityArray,countryArray;
	/**
	 * Parent code for the itemArray2 query; it is set only from the loaded detail's QZJD, so for a
	 * new record itemArray2 stays unset until step 1 is picked.
	 */
	private String fxh;

	/**
	 * Generated key for a record not yet saved, so attachments can be uploaded against it and then
	 * linked through the save JSON.
	 */
	private String XH_TEMP;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_evidence);
		setCustomTitle("取证");
		XH = getIntent().getStringExtra("XH");
		isEdit = getIntent().getBooleanExtra("isEdit",true);
		 IS_QZ = getIntent().getStringExtra("action");
		// Three start paths; the "QZ" path defers initView until the server reply, so no view
		// field is usable before then.
		if(XH != null) {
			initView();
			loadData();
			loadFJ();
		}
		else if(IS_QZ != null&&IS_QZ.equals("QZ")){
			loadCurrentTask();
		}else {
			initView();
			// Generated before loadDBData and before any upload can happen, because uploadFJ falls
			// back to it when XH is null.
			XH_TEMP = DataUtils.generate();
			eviTaskTxt.setText(getIntent().getStringExtra("RWMC"));
			saveBean.setDCGZ_XH(getIntent().getStringExtra("DCGZ_XH"));
			loadDBData();
		}
	}

	/**
	 * Dismissing the dialog finishes the activity, so a missing or failed current task closes the
	 * page.
	 */
	private void showMessage(){
		MessageDialog messageDialog = new MessageDialog(this, "没有当前任务");
		messageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});
		messageDialog.show();
	}

	/**
	 * On a reply with "successful" true, the model's RWMC and XH fill the task name and DCGZ_XH,
	 * and the page is then built as in the plain new-record path; any other reply or an error ends
	 * in showMessage.
	 */
	private void loadCurrentTask(){
		YddcParams params = new YddcParams("/yddc/dcgzgl/dqrw/dcgzdqrwcontroller/queryDqrw");
		params.addParams();
		HttpTask httpTask = new HttpTask(this, "正在加载数据");
		httpTask.executePost(params, new ResponseProcessor<JSONObject>() {
			@Override
			public void onSuccessTyped(JSONObject result) {
				if(result != null && result.optBoolean("successful")) {
					JSONObject data = result.optJSONObject("model");
					initView();
					XH_TEMP = DataUtils.generate();
					eviTaskTxt.setText(data.optString("RWMC"));
					saveBean.setDCGZ_XH(data.optString("XH"));
					loadDBData();
				}
				else
					showMessage();
			}


			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Dismisses the task's loading dialog itself, instead of calling super.onError,
				// before showing the toast and closing message.
				getDialog().dismiss();
				Toast.makeText(mContext,"数据加载异常",Toast.LENGTH_SHORT).show();
				showMessage();
			}
		});
	}
	/**
	 * Fetches the attachment list for the record in the XH extra; pageSize 999 with pageNum 1 asks
	 * for one large page, and LXDMS matches the LXDM sent by uploadFJ.
	 */
	private void loadFJ(){
		String xh = getIntent().getStringExtra("XH");
		YddcParams params = new YddcParams("/platform/file/filemanagecontroller/queryfileinfos/");
		JSONObject jsonParams = new JSONObject();
		try {
			jsonParams.put("pageSize",999);
			jsonParams.put("pageNum",1);
			jsonParams.put("LXDMS","DCGZ_QZJL");
			jsonParams.put("YWSJID",xh);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.setBodyContent(jsonParams.toString());
		params.setAsJsonContent(true);
		HttpTask httpTask = new HttpTask(this, "正在加载数据");
		httpTask.executePost(params, new ResponseProcessor<JSONObject>() {
			@Override
			public void onSuccessTyped(JSONObject result) {
				// initView runs before loadFJ in onCreate, so the adapter normally exists; only
				// the first entry of zlxList is read.
				if(result != null && mAdapter!= null) {
					JSONArray dataArray = result.optJSONArray("zlxList");
					JSONObject zlx = dataArray != null ? dataArray.optJSONObject(0) : null;
					JSONArray fjArray = zlx != null ? zlx.optJSONArray("fileList") : null;
					if(fjArray != null){
						System.out.println(fjArray.toString());
						List<Map<String, Object>> data = JsonUtils.parseJsonArrToMapList(fjArray);
						// Replaces the adapter's list with the server rows; rows added by uploads
						// before this reply are not kept.
						mAdapter.setData(data);
					}

				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
			}
		});
	}

	/**
	 * Must run before any loader or listener fires, since their callbacks write into the views
	 * found here; the button bar is shown only when editing.
	 */
	private void initView() {
		mListView = (ListView) findViewById(R.id.evidence_edit_list);
		mHoldToTalkView	 = (HoldToTalkView) findViewById(R.id.hold_to_talk);
		mLayout = (ConstraintLayout) findViewById(R.id.button_layout);
		 saveTxt = (TextView)findViewById(R.id.evidence_save);
		 subimtTxt = (TextView)findViewById(R.id.evidence_confirm);
		mLayout.setVisibility(isEdit?View.VISIBLE:View.GONE);

		//保存
		saveTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isComplete both validates and copies the text fields and key into saveBean, so
				// the confirm action only posts what it prepared.
				if(isComplete()){
					MessageDialog Dialog = new MessageDialog(mContext,"是否保存");
					Dialog.setPositiveButton("确定", new BaseDialog.OnDialogButtonClickListener() {
						@Override
						public void onClick(Dialog dialog, View v) {
							saveData();
						}
					}).show();
				}
			}
		});
		//提交
		subimtTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isComplete()){
					MessageDialog Dialog = new MessageDialog(mContext,"是否提交");
					Dialog.setPositiveButton("确定", new BaseDialog.OnDialogButtonClickListener() {
						@Override
						public void onClick(Dialog dialog, View v) {
							submitData();
						}
					}).show();
				}

			}
		});
		// initHead adds the header view before setAdapter below, the order older ListView versions
		// require for headers.
		initHead();
		mAdapter = new EvidenceEditAdapter(this, null,isEdit);
		// Row deletion only forwards the file id to deleteFJ, which posts the server delete.
		mAdapter.setDeleteI(new EvidenceEditAdapter.DeleteI() {
			@Override
			public void delete(String xh) {
				deleteFJ(xh);
			}
		});
		mListView.setAdapter(mAdapter);


	}

	/**
	 * Inflates the header holding every form field, routes their clicks to onClick, and wires the
	 * hold-to-talk recorder to upload finished recordings. Capture buttons are hidden when
	 * read-only, and location starts automatically only for a new editable record.
	 */
	private void initHead() {
		View headView;
		LayoutInflater inflater = LayoutInflater.from(this);
		TextView title;
		headView = inflater.inflate(R.layout.evidence_group_item1, null);
		title = (TextView) headView.findViewById(R.id.evidece_group_item1_title);
		title.setText("基本信息");
		eviTaskTxt =(BindableEditText)headView.findViewById(R.id.evidece_item1_edit);

		eviStep1Txt = (BindableTextView)headView.findViewById(R.id.evidece_item2_select1);
		eviStep2Txt = (BindableTextView)headView.findViewById(R.id.evidece_item2_select2);

		eviTarget1Txt = (BindableTextView)headView.findViewById(R.id.evidece_item3_select1);
		eviTarget2Txt = (BindableTextView)headView.findViewById(R.id.evidece_item3_select2);

		eviNameTxt = (BindableEditText)headView.findViewById(R.id.evidece_item4_edit);

		locationTxt = (BindableTextView)headView.findViewById(R.id.evidece_item_location);
		mJDTxt = (BindableTextView)headView.findViewById(R.id.evidece_item_jd);
		mWDTxt = (BindableTextView)headView.findViewById(R.id.evidece_item_wd);
		proviceTxt = (BindableTextView)headView.findViewById(R.id.evidece_item_provice);
		cityTxt = (BindableTextView)headView.findViewById(R.id.evidece_item_city);
		countryTxt = (BindableTextView)headView.findViewById(R.id.evidece_item_country);
		addressTxt = (BindableEditText)headView.findViewById(R.id.evidece_item6_edit);
		describeTxt = (BindableEditText)headView.findViewById(R.id.evidece_item7_edit);

		//照片、视频、录音、附件
		mCamera = (TextView)headView.findViewById(R.id.evidece_item_camera);
	 	mVedio = (TextView)headView.findViewById(R.id.evidece_item_vedio);
		mVoice = (TextView)headView.findViewById(R.id.evidece_item_voice);
		mAttachment = (TextView)headView.findViewById(R.id.evidece_item_attachment);

		mBinder = new CustomViewBinder(headView);

		eviStep1Txt.setOnClickListener(this);
		eviStep2Txt.setOnClickListener(this);
		eviTarget1Txt.setOnClickListener(this);
		eviTarget2Txt.setOnClickListener(this);

		locationTxt.setOnClickListener(this);

		proviceTxt.setOnClickListener(this);
		cityTxt .setOnClickListener(this);
		countryTxt.setOnClickListener(this);

		mCamera.setOnClickListener(this);
		mVedio.setOnClickListener(this);
		mVoice.setOnClickListener(this);
		mAttachment.setOnClickListener(this);
		mListView.addHeaderView(headView);

		mListView.setOnItemClickListener(this);

		mHoldToTalkView.setOperationListener(new HoldToTalkView.VoiceOperationListener() {
			@Override
			public void onVoiceCancle() {

			}

			@Override
			public void onVoiceComplate(TYdzfFjb voiceFj) {
				// A finished recording is uploaded with an empty file name and the suffix taken
				// from its path, then the recorder view is hidden.
				if(voiceFj != null ){
					String suffix = FileUtils.getFileSuffix(voiceFj.getFjdz());
					uploadFJ("",suffix,voiceFj.getFjdz());
					if(mHoldToTalkView.isShown())
						mHoldToTalkView.setVisibility(View.GONE);
				}
			}
		});
		if(!isEdit){
			mCamera.setVisibility(View.GONE);
			mVedio.setVisibility(View.GONE);
			mVoice.setVisibility(View.GONE);
			mAttachment.setVisibility(View.GONE);
		}
		else{
			// Existing records keep their saved location until the user taps the location field to
			// locate again.
			if(XH == null) {
				this.getLocationPinner().startLocation(mPinLocation);
				locationTxt.setText("定位中");
			}
		}
	}

	/**
	 * 加载基本信息
	 */
	private void loadBaseInfo(){
		// Blank area names fall back to the placeholder labels that isComplete and selectArea
		// compare against; for example an empty SHI_TXT shows "市", and isComplete then skips the
		// address and description checks.
		saveBean.transitonTxt();
		//基本信息
		eviTaskTxt.setText(saveBean.getRWMC());
		eviStep1Txt.setText(saveBean.getQZJD_TXT());
		eviStep2Txt.setText(saveBean.getQZBZ_TXT());
		eviTarget1Txt.setText(saveBean.getQZLX_TXT());
		eviTarget2Txt.setText(saveBean.getQZFS_TXT());
		eviNameTxt.setText(saveBean.getQZMC());
		locationTxt.setText(saveBean.getQZDD());
		mJDTxt.setText("经度:"+ saveBean.getZB_JD());
		mWDTxt.setText("纬度:"+ saveBean.getZB_WD());
		proviceTxt.setText(TextUtils.isEmpty(saveBean.getSHENG_TXT())?"省":saveBean.getSHENG_TXT());
		cityTxt.setText(TextUtils.isEmpty(saveBean.getSHI_TXT())?"市":saveBean.getSHI_TXT());
		countryTxt.setText(TextUtils.isEmpty(saveBean.getQUXIAN_TXT())?"区县":saveBean.getQUXIAN_TXT());
		addressTxt.setText(saveBean.getQZDD_XXDZ());
		describeTxt.setText(saveBean.getXCMS());

	}

	/**
	 * Posts the detail request with XH in the path, parses model into a new saveBean with Gson and
	 * fills the header. In edit mode it sets fxh from QZJD and loads the code tables, so
	 * itemArray2, cityArray and countryArray match the saved codes.
	 */
	private void loadData(){
		YddcParams params = new YddcParams("/yddc/dcgzgl/qzjlgl/dcgzqzjlglcontroller/detailData/"+XH);
		HttpTask httpTask = new HttpTask(this, "正在加载数据");
		httpTask.executePost(params, new ResponseProcessor<JSONObject>() {
			@Override
			public void onSuccessTyped(JSONObject result) {
				if(result != null) {
					JSONObject base = result.optJSONObject("model");
					saveBean = new Gson().fromJson(base.toString(), new TypeToken<EvidenceBean>(){}.getType());
					loadBaseInfo();
					mBinder.recursiveBindData(new JSONObject(),isEdit);
					if(isEdit) {
						fxh = base.optString("QZJD");
						loadDBData();
					}
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				Toast.makeText(mContext,"获取数据失败",Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * Reads selector lists from the local code and area tables; both table kinds are aliased to
	 * the same DMNR and DM column names. itemArray2 loads only once fxh is known, and the city and
	 * county lists only when the saved province or city code is non-null.
	 */
	private void loadDBData(){
		itemArray1 = DbHelper.getDao().getListValue("SELECT DMMC AS DMNR, DM FROM YDDC_COMMON WHERE DMJBH = 'DCGZ_YWJDZLSC' AND FDM = 'DCGZ';");
		itemArray3 =DbHelper.getDao().getListValue("SELECT DMMC AS DMNR, DM FROM YDDC_COMMON WHERE DMJBH = 'QZJL_QZLX';");
		itemArray4 = DbHelper.getDao().getListValue("SELECT DMMC AS DMNR, DM FROM YDDC_COMMON WHERE DMJBH = 'QZJL_QZFS';");
		if(fxh != null)
			itemArray2 = DbHelper.getDao().getListValue("SELECT DMMC AS DMNR, DM FROM YDDC_COMMON WHERE DMJBH = 'DCGZ_YWJDZLSC' AND FDM = '"+fxh+"';");
		if(saveBean.getQZDD_1S() != null)
			cityArray =DbHelper.getDao().getListValue("SELECT JC AS DMNR,XZQHDM DM FROM T_DC_ADDRESS WHERE XZJB='2' AND FDM_XH = '"+saveBean.getQZDD_1S()+"';");
		if(saveBean.getQZDD_2S() != null)
			countryArray  =DbHelper.getDao().getListValue("SELECT JC AS DMNR,XZQHDM DM FROM T_DC_ADDRESS WHERE XZJB='3' AND FDM_XH = '"+saveBean.getQZDD_2S()+"';");
	}

/**
 * The first failing rule sets the message, so order decides which is shown. Selectors still
 * showing "请选择" fail. A province or city still on its placeholder ends the chain with no message,
 * so the address and description are required only after both are chosen, and the county is never
 * checked; for example a chosen province with city "市" passes with an empty address. On success
 * the four text fields go into saveBean with the key XH for an existing record, or XH_TEMP for a
 * new one.
 */
private boolean isComplete(){

	String toastText = null;
	if(TextUtils.isEmpty(eviTaskTxt.getText())){
		toastText = "请填写任务名称";
	}
	else if(eviStep1Txt.getText().equals("请选择")
			||eviStep2Txt.getText().equals("请选择")){
		toastText = "请选择取证环节";
	}
	else if(eviTarget1Txt.getText().equals("请选择")
			||eviTarget2Txt.getText().equals("请选择")){
		toastText = "请选择取证对象";
	}
	else if(TextUtils.isEmpty(eviNameTxt.getText())){
		toastText = "请填写取证名称";
	}
	else if(proviceTxt.getText().equals("省")||cityTxt.getText().equals("市")){
		//未选择省市时不再校验详细地址和现场描述
	}
	else if(TextUtils.isEmpty(addressTxt.getText())){
		toastText = "请填写详细地址";
	}
	else if(TextUtils.isEmpty(describeTxt.getText())){
			toastText = "请填写现场描述";
	}
	boolean isComplate = toastText == null;
	if(isComplate) {
		saveBean.setRWMC(eviTaskTxt.getText().toString());
		saveBean.setQZMC(eviNameTxt.getText().toString());
		saveBean.setQZDD_XXDZ(addressTxt.getText().toString());
		saveBean.setXCMS(describeTxt.getText().toString());

		if (XH != null)
			saveBean.setSaveJson("XH", XH);
		else
			saveBean.setSaveJson("XH_TEMP", XH_TEMP);
	}
	else {
		MessageDialog Dialog = new MessageDialog(mContext, toastText);
		Dialog.show();
	}
	return isComplate;
}
	/**
	 * Posts the prepared save JSON; optBoolean defaults to true, so a reply without a "successful"
	 * key counts as success and closes the page.
	 */
	private void saveData(){
		YddcParams params = new YddcParams("/yddc/dcgzgl/qzjlgl/dcgzqzjlglcontroller/saveDcgzQzjlgl");
		params.setBodyContent(saveBean.getSaveJson().toString());
		params.setAsJsonContent(true);
		HttpTask httpTask = new HttpTask(this, "正在加载数据");
		httpTask.executePost(params, new ResponseProcessor<JSONObject>() {
			@Override
			public void onSuccessTyped(JSONObject result) {
				if(result != null && result.optBoolean("successful", true))
					AddEvidenceActivity.this.finish();
				else
					Toast.makeText(mContext,"保存失败",Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
			}
		});
	}
	/**
	 * Same flow as saveData against the submit endpoint, with the same default-true success check.
	 */
	private void submitData(){

		YddcParams params = new YddcParams("/yddc/dcgzgl/qzjlgl/dcgzqzjlglcontroller/tiQzjl");
		params.setBodyContent(saveBean.getSaveJson().toString());
		params.setAsJsonContent(true);
		HttpTask httpTask = new HttpTask(this, "正在加载数据");
		httpTask.executePost(params, new ResponseProcessor<JSONObject>() {
			@Override
			public void onSuccessTyped(JSONObject result) {
				if(result != null && result.optBoolean("successful", true))
					AddEvidenceActivity.this.finish();
				else
					Toast.makeText(mContext,"提交失败",Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
			}
		});
	}

/**
 * Dispatches header clicks by view id; tapping the location field restarts location and clears the
 * coordinate labels until the listener reports.
 */
@Override
	public void onClick(View v) {
		final int viewId = v.getId();
	if(viewId == R.id.evidece_item2_select1 ){
		selectCommonCode(viewId,eviStep1Txt);
	}
	else if(viewId == R.id.evidece_item2_select2){
		selectCommonCode(viewId,eviStep2Txt);
	}
	else if(viewId == R.id.evidece_item3_select1 ){
		selectCommonCode(viewId,eviTarget1Txt);
	}
	else if(viewId == R.id.evidece_item3_select2 ){
		selectCommonCode(viewId, eviTarget2Txt);
	}
	else if(viewId == R.id.evidece_item_location) {
		this.getLocationPinner().startLocation(mPinLocation);
		locationTxt.setText("定位中");
		mJDTxt.setText("");
		mWDTxt.setText("");
	}
	else if(viewId == R.id.evidece_item_provice){
		selectArea(viewId,proviceTxt);
	}
	else if(viewId == R.id.evidece_item_city) {
		selectArea(viewId,cityTxt);
	}
	else if(viewId == R.id.evidece_item_country){
		selectArea(viewId,countryTxt);
	}
	else if(viewId == R.id.evidece_item_camera) {
		// The image browser is started through an implicit action with RESULT_NUM 1, and the view
		// id is its request code, matched in onActivityResult.
		Intent intent = new Intent();
		intent.setAction("boanda.mobile.dboa.action.IMAGE_BROWSER");
		intent.putExtra("RESULT_NUM", 1);
		startActivityForResult(intent,R.id.evidece_item_camera);
  }
	else if(viewId == R.id.evidece_item_vedio){
			SystemFunctionHelper.startupVideo(this, R.id.evidece_item_vedio,0.5f);
	}
	else if(viewId == R.id.evidece_item_voice){
			SystemFunctionHelper.startupRecordSound(this,R.id.evidece_item_voice);
	}
	else if(viewId == R.id.evidece_item_attachment) {
		// Opens the file picker only when external storage is mounted, and does nothing otherwise;
		// it allows up to 2 files, a size limit of 10L*1024*1024 = 10485760 bytes and the listed
		// extensions, and its result returns under request code 1000.
		String state = Environment.getExternalStorageState();
		if(Environment.MEDIA_MOUNTED.equals(state)){
			String path = Environment.getExternalStorageDirectory().getAbsolutePath();
			new LFilePicker()
					.withActivity(this)
					.withRequestCode(1000)
					.withTitle("文件选择")
					.withIconStyle(1)
					.withMutilyMode(true)
					.withMaxNum(2)
					.withStartPath(path)
					.withNotFoundBooks("至少选择一个文件")
					.withIsGreater(false)
					.withFileSize(10L*1024*1024)
					.withChooseMode(true)
					.withFileFilter(new String[]{"doc", "docx", "xls", "xlsx", "pdf", "png", "jpg", "gif", "bmp", "tiff"})
					.start();
		}

	}
	}

	/**
	 * Step 2 cannot open until step 1 holds a real value, meaning not the placeholder, "null" or
	 * empty. The dialog reports labels through onSelect and codes through onSelectId; only the
	 * first code is stored.
	 */
	private void selectCommonCode(final int viewId, final BindableTextView view){
			JSONArray dataArray = new JSONArray();
		int flag =9001;
		String dialogTitle = "请选择";
		if(viewId == R.id.evidece_item2_select1) {
			dataArray = itemArray1;
		}
		else if(viewId == R.id.evidece_item2_select2){
			if(eviStep1Txt.getText().equals("请选择")
					||eviStep1Txt.getText().equals("null")
					||eviStep1Txt.getText().equals("")
					){
				Toast.makeText(mContext,"请选择取证类型",Toast.LENGTH_SHORT).show();
				return;
			}
			dataArray = itemArray2;
		}
		else if(viewId == R.id.evidece_item3_select1) {
			dataArray = itemArray3;
		}
		else if(viewId == R.id.evidece_item3_select2) {
			dataArray = itemArray4;
		}

		CommonSelectDialog commonSelectDialog = new CommonSelectDialog(mContext,flag,dataArray) {
			@Override
			public void onSelect(List<String> dataList) {
				// Multiple labels are joined with commas, for example a selection of A then B
				// shows "A,B".
				view.setText("");
				for(String value:dataList){
					if(TextUtils.isEmpty(view.getText().toString()))
						view.setText(value);
					else
						view.append(","+value);
				}
			}
			@Override
			public void onSelectId(List<String> dm) {
				//有连动的需要清空
				String value = dm.get(0).toString();
				// Choosing step 1 reloads itemArray2 with that code as parent and resets the
				// step-2 label, so the old child list is not offered for a new parent.
				if(viewId == R.id.evidece_item2_select1) {
					itemArray2 = DbHelper.getDao().getListValue("SELECT DMMC AS DMNR, DM FROM YDDC_COMMON WHERE DMJBH = 'DCGZ_YWJDZLSC' AND FDM = '"+value+"';");
					eviStep2Txt.setText("请选择");
					saveBean.setQZJD(value);
				}
				else if(viewId == R.id.evidece_item2_select2){
					saveBean.setQZBZ(value);
				}
				else if(viewId == R.id.evidece_item3_select1) {
					saveBean.setQZLX(value);
				}
				else if(viewId == R.id.evidece_item3_select2) {
					saveBean.setQZFS(value);
				}
			}
		};
		commonSelectDialog.setDialogTitle(dialogTitle);
		commonSelectDialog.show();
	}

	/**
	 * The province list is queried fresh on each open, while the city and county need the parent
	 * code already in saveBean. onSelect updates labels and onSelectId updates codes, and both
	 * reset the levels below the one chosen.
	 */
	private  void selectArea(final int viewId,final BindableTextView view){
		JSONArray dataArray = new JSONArray();
		int flag =9001;
		String dialogTitle = "请选择";
		if(viewId == R.id.evidece_item_provice) {
			dataArray =DbHelper.getDao().getListValue("SELECT JC AS DMNR,XZQHDM DM FROM T_DC_ADDRESS WHERE XZJB='1'");
		}
		else if(viewId == R.id.evidece_item_city){
			if(TextUtils.isEmpty(saveBean.getQZDD_1S())){
				Toast.makeText(this,"请先选择省份！",Toast.LENGTH_SHORT).show();
				return;
			}
			dataArray = cityArray;
		}
		else if(viewId == R.id.evidece_item_country) {
			if(TextUtils.isEmpty(saveBean.getQZDD_2S())){
				Toast.makeText(this,"请先选择地市！",Toast.LENGTH_SHORT).show();
				return;
			}
			dataArray = countryArray;
		}

		CommonSelectDialog commonSelectDialog = new CommonSelectDialog(this,flag,dataArray) {
			@Override
			public void onSelect(List<String> dataList) {
				String value = dataList.get(0).toString();
				if(viewId == R.id.evidece_item_provice) {
					proviceTxt.setText(value);
					cityTxt.setText("市");
					countryTxt.setText("区县");
				}
				else if(viewId == R.id.evidece_item_city){
					cityTxt.setText(value);
					countryTxt.setText("区县");
				}
				else if(viewId == R.id.evidece_item_country) {
					countryTxt.setText(value);
				}
			}
			@Override
			public void onSelectId(List<String> dm) {
					//有连动的需要清空
					String dm1 = dm.get(0).toString();
				if(viewId == R.id.evidece_item_provice) {
					// Choosing a province clears the stored city and county codes, so a child from
					// another province cannot stay selected.
					cityArray =DbHelper.getDao().getListValue("SELECT JC AS DMNR,XZQHDM DM FROM T_DC_ADDRESS WHERE XZJB='2' AND FDM_XH = '"+dm1+"';");
					saveBean.setQZDD_1S(dm1);
					saveBean.setQZDD_2S("");
					saveBean.setQZDD_3X("");
				}
				else if(viewId == R.id.evidece_item_city){
					countryArray  =DbHelper.getDao().getListValue("SELECT JC AS DMNR,XZQHDM DM FROM T_DC_ADDRESS WHERE XZJB='3' AND FDM_XH = '"+dm1+"';");
					saveBean.setQZDD_2S(dm1);
					saveBean.setQZDD_3X("");
				}
				else if(viewId == R.id.evidece_item_country) {
					saveBean.setQZDD_3X(dm1);
				}
			}
		};
		commonSelectDialog.setDialogTitle(dialogTitle);
		commonSelectDialog.show();
	}
	/**
	 * 地理定位函数
	 *
	 */
	private LocationHelper.PinLocationListener mPinLocation = new LocationHelper.PinLocationListener() {
		@Override
		public void onSuccess(BDLocation location) {
			locationTxt.setText(location.getAddrStr());
			mJDTxt.setText("经度:"+ location.getLongitude());
			mWDTxt.setText("纬度:"+ location.getLatitude());
			getLocationPinner().stopRequestLocation();
			saveBean.setQZDD(location.getAddrStr());
			saveBean.setZB_JD(location.getLongitude());
			saveBean.setZB_WD(location.getLatitude());
		}

		@Override
		public void onFailure(int errorCode) {
			locationTxt.setText("定位失败，请点击重新定位");
			mJDTxt.setText("精度:");
			mWDTxt.setText("纬度:");
		}
	};

	/**
	 * 获取定位对象
	 */
	private LocationHelper getLocationPinner(){
		// Shared location helper instance, so starts and stops here act on the same object.
		return LocationHelper.getInstance();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Home first closes a visible recorder; otherwise read-only pages finish at once and editable
	 * ones ask for confirmation.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean b = true;
		int id = item.getItemId();
		if (id == android.R.id.home) {
			if(mHoldToTalkView.isShown()) {
				mHoldToTalkView.setVisibility(View.GONE);
			}
			else{
				if(!isEdit)
					finish();
				else {
					MessageDialog Dialog = new MessageDialog(this, "是否退出");
					Dialog.setPositiveButton("确定", new BaseDialog.OnDialogButtonClickListener() {
						@Override
						public void onClick(Dialog dialog, View v) {
							finish();
						}
					}).setNegativeButton("取消",null).show();
				}
			}

		} else {
			b = super.onOptionsItemSelected(item);
		}
		return b;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){

		// Read-only pages pass keys straight to the superclass; in edit mode only the first back
		// press with repeat count 0 is handled, either closing the recorder or asking before
		// calling onBackPressed.
		boolean b = false;
		if(!isEdit){
			b = super.onKeyDown(keyCode, event);
			return b;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if(mHoldToTalkView.isShown()) {
				mHoldToTalkView.setVisibility(View.GONE);
				return true;
			}
			else{
				MessageDialog Dialog = new MessageDialog(this, "是否退出");
				Dialog.setPositiveButton("确定", new BaseDialog.OnDialogButtonClickListener() {
					@Override
					public void onClick(Dialog dialog, View v) {
						onBackPressed();
					}
				}).setNegativeButton("取消",null).show();
			}
		}
		return b;
	}

	/**
	 * Posts the delete with the file id in the path; the success reply is ignored.
	 */
	private  void deleteFJ(String wjid){

		YddcParams params = new YddcParams("/platform/file/filemanagecontroller/deletefile/"+wjid);

		HttpTask httpTask = new HttpTask(this,"正在删除");
		httpTask.executePost(params, new ResponseProcessor<JSONObject>() {
			@Override
			public void onSuccessTyped(JSONObject result) {

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
			}
		});
	}
	/**
	 * Sends a multipart upload whose YWSJID ties the file to XH, or to XH_TEMP for an unsaved
	 * record. WJDX is in whole kilobytes by integer division, so a 1500-byte file reports 1. On
	 * success the returned WJMC, WJDX, WJID and WJLX become a new list row, and a list is created
	 * if the adapter had none.
	 */
	private void uploadFJ(String fileName,String suffix,String path){
		UploadParams params = new UploadParams("/platform/file/filemanagecontroller/upload");

		params.addFormData("WJMC",fileName);
		params.addFormData("WJLX",suffix);
		params.addFormData("ZLXDM","QZFJ");
		params.addFormData("LXDM","DCGZ_QZJL");
		params.addFormData("YWSJID",XH!=null?XH:XH_TEMP);
		params.addFormData("clientType", "Android");
		params.addFormData("verson", "1.0.2");
		params.addFormData("imei","3C:07:54:04:E2:E5");
		params.addFormData("sim","android");
		params.addFormData("userid", LoginManager.getLastLoginedUser().getLoginId());
		params.addFormData("password", LoginManager.getLastLoginedUser().getPassword());
		File file = new File(path);
		params.addFormData("WJDX", Long.valueOf(file.length()/1024L));
		params.addBodyParameter("PATH",file, "application/octet-stream");

		HttpTask httpTask = new HttpTask(this,"正在上传");
		httpTask.uploadFile(params, new UploadResponseProcessor<JSONObject>() {
			@Override
			public void onSuccessTyped(JSONObject result) {
				if(result != null){
					List<Map<String, Object>> dataList = mAdapter.getmDataList();
					Map<String,Object> t = new HashMap<>();
					t.put("WJMC",result.optString("WJMC"));
					t.put("WJDX",result.optString("WJDX"));
					t.put("WJID",result.optString("WJID"));
					t.put("WJLX",result.optString("WJLX"));
					if(dataList == null)
						dataList = new ArrayList<>();
					dataList.add(t);
					mAdapter.setData(dataList);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
			}
		});
	}


	/**
	 * Checks the name's type first and refuses unsupported files. The target path is the base
	 * path, the time to the minute in yyyyMMddHHmm format, then the name with no separator, so
	 * downloads of one file within the same minute share a path.
	 */
	private void downLoadFile(Map<String, Object> data ){
		//判断文件类型后下载并打开
		String WJMC = FileHelper.fileType(data.get("WJMC").toString());
		if(TextUtils.isEmpty(WJMC)) {
			Toast.makeText(this, "不支持打开的文件格式", Toast.LENGTH_LONG).show();
			return;
		}
		else{
			String fileName = new File(data.get("WJMC").toString()).getName();
			String destPath = YDDCConfig.BASE_PATH + DateUtils.formatDate(new Date(), "yyyyMMddHHmm") + fileName;
			final String type = data.get("WJLX").toString();
			final String WJID = data.get("WJID").toString();

			YddcParams taskParams = new YddcParams("/platform/file/filemanagecontroller/downloadfilebyid/"+WJID);
			CustomHttpTask httpTask = new CustomHttpTask(this, "正在下载");
			httpTask.downloadFile(destPath, taskParams, new DownloadResponseProcessor() {
				@Override
				public void onDownloadSuccess(File result) {
					if (type != null) {
						FileHelper.openFile(AddEvidenceActivity.this, result);
					}
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					// Ends the progress view before showing the failure dialog.
					IProgressChangeView view = getProgressView();
					if (view != null) view.onFinish();
					MessageDialog Dialog = new MessageDialog(AddEvidenceActivity.this, "文件下载失败");
					Dialog.show();
				}

				@Override
				public void onDownloadFailure(Throwable e) {
					MessageDialog Dialog = new MessageDialog(AddEvidenceActivity.this, "文件下载失败");
					Dialog.show();
				}
		});
		}

	}

	/**
	 * Position 0 is the header, so row n maps to list index n-1; header taps and positions beyond
	 * the list are ignored.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		List<Map<String, Object>> dataList = mAdapter.getmDataList();
		//position 0 是头部视图
		if(dataList == null || position < 1 || position - 1 >= dataList.size())
			return;
		downLoadFile(dataList.get(position-1));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The picker result is matched by its own result code rather than RESULT_OK; the paths and
		// names arrays are parallel, and each file is uploaded under its picked name.
		if (requestCode == 1000 && resultCode == FileBroweActivity.BROWSEFILE) {
			String[] paths = data.getStringArrayExtra(FileBroweActivity.FILE);
			String[] names = data.getStringArrayExtra(FileBroweActivity.FILENAME);
			for (int i = 0; i < paths.length; i++)
				uploadFJ(names[i], FileUtils.getFileSuffix(paths[i]), paths[i]);
		}
		// Camera, video and voice uploads send an empty name, while the edit request codes build
		// the name from FILE_NAME, a dot and the path's suffix.
		if (resultCode == RESULT_OK) {
			String path, fileName, suffix;
			if (requestCode == R.id.evidece_item_camera) {
				path = data.getStringExtra("IMAGE_PATH");
				suffix = FileUtils.getFileSuffix(path);
				uploadFJ("",suffix,path);

			} else if (requestCode == R.id.evidece_item_vedio) {
				path = SystemFunctionHelper.getFileFromUri(this, data);
				suffix = FileUtils.getFileSuffix(path);
				uploadFJ("",suffix,path);

			} else if (requestCode == R.id.evidece_item_voice) {
				path = SystemFunctionHelper.getFileFromUri(this, data);
				suffix = FileUtils.getFileSuffix(path);

				uploadFJ("",suffix,path);

			} else if (requestCode == REQUEST_EDIT_IMAGE) {
				path = data.getStringExtra("IMAGE_PATH");
				fileName = data.getStringExtra("FILE_NAME");
				suffix = FileUtils.getFileSuffix(path);
				uploadFJ(fileName+"."+suffix,suffix,path);

			} else if (requestCode == REQUEST_EDIT_VIDEO) {
				path = data.getStringExtra("VIDEO_PATH");
				fileName = data.getStringExtra("FILE_NAME");
				suffix = FileUtils.getFileSuffix(path);
				uploadFJ(fileName+"."+suffix,suffix,path);

			} else if (requestCode == REQUEST_EDIT_VOICE) {
				path = data.getStringExtra("VOICE_PATH");
				fileName = data.getStringExtra("FILE_NAME");
				suffix = FileUtils.getFileSuffix(path);

				uploadFJ(fileName+"."+suffix,suffix,path);
			}
		}
	}
}
