/*
 * Shows a request form, fills its defaults from the logged-in user and the local database, and
 * submits it as a form POST. initView finds the views, wires click handlers and builds a
 * CustomViewBinder, then loadData sets the defaults. Attachments are uploaded as soon as they are
 * picked, and related records are chosen in another activity; both are keyed by the same generated
 * appid that is later sent as XH. Submitting goes confirm, then upload, then turnToNext, and
 * jsonObject and ycryId carry state between those steps.
 */
package com.fenrito.taskmanager.activity.start;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.fenrito.android.platform.db.DbHelper;
import com.fenrito.android.platform.dialog.BaseDialog;
import com.fenrito.android.platform.dialog.CustomProgressDialog;
import com.fenrito.android.platform.dialog.MessageDialog;
import com.fenrito.android.platform.http.HttpTask;
import com.fenrito.android.platform.http.ResponseProcessor;
import com.fenrito.android.platform.http.UploadResponseProcessor;
import com.fenrito.android.platform.util.DimensionUtils;
import com.fenrito.android.platform.view.BindableEditText;
import com.fenrito.android.platform.view.BindableTextView;
import com.fenrito.android.platform.view.CustomViewBinder;
import com.fenrito.dbdc.library.BaseActivity;
import com.fenrito.dbdc.library.LFilePicker;
import com.fenrito.dbdc.library.entity.User;
import com.fenrito.dbdc.library.http.ClientServiceType;
import com.fenrito.dbdc.library.http.InvokeParams;
import com.fenrito.dbdc.library.login.LoginManager;
import com.fenrito.dbdc.library.utils.DataUtils;
import com.fenrito.dbdc.library.view.PeopleSelectDialog;
import com.fenrito.taskmanager.R;
import com.fenrito.taskmanager.activity.TaskDetailsNewActivity;
import com.fenrito.taskmanager.dialog.ScheduleDateTimePicker;
import com.fenrito.taskmanager.dialog.ScheduleDateTimePickerDialog;
import com.fenrito.taskmanager.view.AttachmentLayout;
import com.fenrito.taskmanager.view.businessRelation.BusinessRelationActivity;
import com.fenrito.taskmanager.view.businessRelation.RelationLayout;

import java.io.File;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.DbException;
import org.xutils.ex.HttpException;

@Route(path = "/taskmanager/YCApplyActivity")
public class YCApplyActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Anonymous listeners use this activity reference, because inside them `this` refers to the
	 * listener itself.
	 */
	private Context mContext = this;
	
	public static final int BROWSEFILE = 1002;
	/**
	 * Request code for the relation picker started from relationLayout; onActivityResult matches
	 * it to apply the returned list.
	 */
	public static final int RELATIONFILE = 1003;
	
	/**
	 * Built over the root view in initView; confirm uses it to gather bound values into JSON and
	 * to get the message about empty required fields.
	 */
	private CustomViewBinder viewBinder;
	/**
	 * 申请人
	 */
	private BindableTextView sqry; 
	/**
	 * 申请部门
	 */
	private BindableTextView sqbm; 
	/**
	 * 开始时间
	 */
	private BindableTextView yckssj; 
	/**
	 * 结束时间
	 */
	private BindableTextView ycjssj; 
	/**
	 * 用车人员
	 */
	private BindableTextView ycry;
	/**
	 * 用车类型
	 */
	private BindableEditText yclx; 
	/**
	 * 用车事由
	 */
	private BindableEditText ycsy;
	/**
	 * 备注
	 */
	private BindableEditText bz; 
	/**
	 * Holds the uploaded attachments; its processed data is sent as the FJ form field.
	 */
	private AttachmentLayout attachmentLayout;
	/**
	 * Holds the chosen related records; its processed data is sent as YWGL.
	 */
	private RelationLayout relationLayout;
	//存储用车人员的ID
	private StringBuffer ycryId; 
	private List<String> ycryList; 
	/**
	 * 业务编号
	 */
	private String appid; 
	private Button confirm;
	/**
	 * Created in confirm and extended in upload, so upload only sees a filled object after confirm
	 * has run.
	 */
	private JSONObject jsonObject;
	/**
	 * Empty when every required bound field has a value; any text blocks submission.
	 */
	private String notEmptyMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ycapply);
		// Views must exist before loadData writes the defaults into them.
		initView();
	}

	private void initView() {
		setCustomTitle("用车申请");
		// Generated once per screen, before the listeners that read it, so attachment uploads, the
		// relation picker and the final save all share one key.
		appid = DataUtils.generate();
		
		sqry = (BindableTextView) findViewById(R.id.yc_sqry);
		sqbm = (BindableTextView) findViewById(R.id.yc_sqbm);
		yckssj = (BindableTextView) findViewById(R.id.yc_kssj);
		ycjssj = (BindableTextView) findViewById(R.id.yc_jssj);
		ycry = (BindableTextView) findViewById(R.id.yc_ycry);
		yclx = (BindableEditText) findViewById(R.id.yc_yclx);
		ycsy = (BindableEditText) findViewById(R.id.yc_ycsy);
		bz = (BindableEditText) findViewById(R.id.yc_bz);
		attachmentLayout = (AttachmentLayout) findViewById(R.id.attachment_layout);
		relationLayout = (RelationLayout) findViewById(R.id.relation_layout);
		confirm = (Button) findViewById(R.id.apply_button);
		
		yckssj.setOnClickListener(this);
		ycjssj.setOnClickListener(this);
		ycry.setOnClickListener(this);
		confirm.setOnClickListener(this);
		// The attachment layout's add action opens the file picker and does not handle files
		// itself.
		attachmentLayout.setOpenNative(new AttachmentLayout.OpenFile() {
			@Override
			public void openFile() {
				openFromActivity();
			}
		});
		// The picker is given appid as APPBH, and its result comes back under RELATIONFILE.
		relationLayout.setOpenRelation(new RelationLayout.OpenRelation() {
			@Override
			public void openRelation() {
				Intent intentFile = new Intent(mContext, BusinessRelationActivity.class);
				intentFile.putExtra("APPBH", appid);
				startActivityForResult(intentFile, RELATIONFILE);
			}
		});
		
		// Created after all views are found, so the binder covers the whole layout.
		viewBinder = new CustomViewBinder(getRootView(this));
		loadData();
		
	}
	
	/**
	 * Does nothing unless external storage is mounted. Request code 1000 is the value
	 * onActivityResult checks. At most 2 files are allowed, each no larger than 10 * 1024 * 1024 =
	 * 10,485,760 bytes, and only the listed extensions pass the filter.
	 */
	public void openFromActivity() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath();
            new LFilePicker()
                    .withActivity(this)
                    .withRequestCode(1000)
                    .withTitle("文件选择")
                    .withIconStyle(1)
                    .withMutilyMode(true)
                    .withMaxNum(2)//最大数量
                    .withStartPath(path)//指定初始显示路径
                    .withNotFoundBooks("至少选择一个文件")//没有文件的时候显示的文字
                    .withIsGreater(false)//是否大于设置值，true图片是大于不是无损压缩
                    .withFileSize(10 * 1024 * 1024)//过滤文件大小（字节）
                    .withChooseMode(true) //是否选择文件，true单选   false多选
                    .withFileFilter(new String[]{"doc","docx","xls","xlsx","pdf","png","jpg","gif","bmp","tiff"}) //过滤文件格式
                    .start();
        	
        }
    }

	/**
	 * Fills in the applicant, the department, a default user list of just the current user, and a
	 * one-hour time range.
	 */
	private void loadData() {
		
		sqry.setText(LoginManager.getLastLoginedUser().getName());
		// Looks up the department name locally by the user's department number. Doubling single
		// quotes keeps the value inside the SQL literal: O'B becomes O''B.
		JSONObject bm = DbHelper.getDao().getSingleValue(
                    "SELECT ZZJC FROM T_ADMIN_RMS_ZZJG WHERE ZZBH ='"
                            + String.valueOf(LoginManager.getLastLoginedUser().getBmbh()).replace("'", "''") + "'");
		sqbm.setText(bm.optString("ZZJC").toString());
		ycry.setText(LoginManager.getLastLoginedUser().getName());
		// Starts with only the current user's login id, which matches the name shown in ycry until
		// a new selection is made.
		ycryId = new StringBuffer();
        ycryId.append(LoginManager.getLastLoginedUser().getLoginId());
        
        Date date = new Date();
		
        // The pattern stops at the hour, so minutes are dropped. At 14:37 the start becomes 14:00
        // and the end 15:00. At 23:xx, adding an hour moves the end to 00:00 on the next day.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH");
        String startTime = simpleDateFormat.format(date);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.HOUR, 1);// 增加一小时
        String endTime = simpleDateFormat.format(calendar.getTime());
        
        // Appending ":00" produces yyyy-MM-dd HH:mm, the pattern that onClick and confirm parse.
        yckssj.setText(startTime+":00");
        ycjssj.setText(endTime+":00");
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	
	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Parses the shown start time so the picker opens at that value.
		if (id == R.id.yc_kssj) {
			SimpleDateFormat fromatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date date2 = null;
			try {
				date2 = fromatter1.parse(yckssj.getText().toString());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			getDate(date2.getTime(),R.id.yc_kssj);
		} else if (id == R.id.yc_jssj) {
			SimpleDateFormat fromatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date date1 = null;
			try {
				date1 = fromatter.parse(ycjssj.getText().toString());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			getDate(date1.getTime(),R.id.yc_jssj);
		} else if (id == R.id.yc_ycry) {
			// Display names and ids arrive in separate callbacks, and each is rebuilt as a
			// comma-joined string. A null list keeps the previous value.
			PeopleSelectDialog dialog = new PeopleSelectDialog(this, 9002, null) {
				
				@Override
				public void onSelect(List<String> list) {
					if (list != null) {
				        // Clearing first makes the first name go in without a leading comma: [A,
				        // B] becomes "A,B".
				        ycry.setText("");

				        for (String people : list) {
				            if (TextUtils.isEmpty(ycry.getText().toString())) {
				                ycry.append(people);

				            } else {
				                ycry.append("," + people);

				            }
				        }
				    }
					
				}
				
				@Override
				public void onSelectId(List<String> list) {
					if (list != null) {
						// A new buffer replaces the previous ids, so the old selection never mixes
						// with the new one.
						ycryId = new StringBuffer();

				        for (String people : list) {
				            if (ycryId.length() == 0) {
				                ycryId.append(people);

				            } else {
				                ycryId.append("," + people);

				            }
				        }
				    }
				}
			};
			dialog.show();
		} else if (id == R.id.apply_button) {
			this.confirm();
		}
		
	}

	/**
	 * Checks for required fields first, then the time order, and asks for confirmation. upload
	 * runs only from the positive button of that dialog.
	 */
	private void confirm() {
		jsonObject = new JSONObject();
		viewBinder.recursiveFetchJson(jsonObject);
		
		notEmptyMsg = viewBinder.getNotEmptyMsg();

        if(!TextUtils.isEmpty(notEmptyMsg)){
            MessageDialog dialog = new MessageDialog(this, notEmptyMsg);
            dialog.show();
        }else{

            //1.日期判断 开始时间不能大于结束时间
            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

                long kssj = simpleDateFormat.parse(yckssj.getText().toString()).getTime();
                long jssj = simpleDateFormat.parse(ycjssj.getText().toString()).getTime();
                // A start time equal to the end time passes; only a strictly later start is
                // rejected. If parsing fails, the error is printed and the flow still goes on to
                // the confirmation.
                if (kssj>jssj){
                    Toast.makeText(this,"开始时间不能大于结束时间",Toast.LENGTH_SHORT).show();
                    return;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

            MessageDialog dailog = new MessageDialog(this, "是否提交");
            dailog.setPositiveButton("确定", new BaseDialog.OnDialogButtonClickListener() {
                @Override
                public void onClick(Dialog dialog, View which) {
                    upload();
                }
            }).show();
        }
	}

	/**
	 * Adds the department, the selected ids, the applicant id and today's date (date only,
	 * yyyy-MM-dd) to jsonObject, then sends the save request.
	 */
	private void upload() {

		try {
			jsonObject. put("SQBMBH", LoginManager.getLastLoginedUser().getBmbh());
			jsonObject.put("YCRY", ycryId);
			jsonObject.put("SQRBH", LoginManager.getLastLoginedUser().getLoginId());
			Date date = new Date();
	        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String time = simpleDateFormat.format(date);
			jsonObject.put("SQSJ", time);
		} catch (JSONException e) {
			e.printStackTrace();
		}
        
        // Disabling the button stops double submission; both failure paths re-enable it and
        // restore the normal background.
        confirm.setClickable(false);
        confirm.setBackground(getResources().getDrawable(R.drawable.xb_bg_query_btn1));
		
		InvokeParams invokeParams = new InvokeParams(ClientServiceType.WORKFLOW_YCSQ);
		invokeParams.addFormParameter();
		invokeParams.addFormData("Method", "save");
		// The generated appid is sent as XH, the same key the attachments and relations were
		// stored under.
		invokeParams.addFormData("XH", appid);
		invokeParams.addFormData("KSSJ", yckssj.getText().toString());
        invokeParams.addFormData("JSSJ", ycjssj.getText().toString());
		
		JSONArray jsonArray=new JSONArray();
		// Ids are split on commas and matched in the local User table with "in". Each match
		// becomes an object with userId, userName, phone and departmentId. Ids not found locally
		// are left out, and a database or JSON error leaves the array empty or partial.
		if (!TextUtils.isEmpty(ycryId.toString())) {
            String[] idList = ycryId.toString().split(",");
            try {
                List<User> userList = DbHelper.getDao().selector(User.class).where("YHID", "in", idList).findAll();
                if (userList != null && userList.size() > 0) {
                    JSONObject userObj;
                    for (User user : userList) {
                        userObj = new JSONObject();
                        userObj.put("userId", user.getYhid());
                        userObj.put("userName", user.getYhmc());
                        userObj.put("phone", user.getYhsj());
                        userObj.put("departmentId", user.getBmbh());
                        jsonArray.put(userObj);
                    }
                }
            } catch (DbException e) {
                e.printStackTrace();
            } catch (JSONException e) {
				e.printStackTrace();
			}

        }
		// The form's YCRY field carries user objects, not the raw id string stored in jsonObject.
		invokeParams.addFormData("YCRY",jsonArray.toString());
		invokeParams.addFormData("YCLX", yclx.getBindValue());
		invokeParams.addFormData("YCSY", ycsy.getText().toString());
		invokeParams.addFormData("BZ", bz.getText().toString());
		invokeParams.addFormData("FJ", attachmentLayout.getProcessData().toString());
		invokeParams.addFormData("YWGL", relationLayout.getProcessData().toString());
		HttpTask httpTask = new HttpTask(this,"正在提交");
		// Waits up to 20 * 1000 = 20,000 ms.
		httpTask.setTimeOut(20*1000);
		httpTask.executePost(invokeParams, new ResponseProcessor<JSONObject>() {

			@Override
			public void onSuccessTyped(JSONObject result) {
				// Only a true "result" flag moves on; any other reply shows a failure message and
				// lets the user submit again.
				if (result.optBoolean("result")){
					turnToNext(result,YCApplyActivity.this);
				}else{
					MessageDialog dialog = new MessageDialog(YCApplyActivity.this,"提交失败");
					dialog.show();
					confirm.setClickable(true);
					confirm.setBackground(getResources().getDrawable(R.drawable.xb_bg_query_btn));
				}
			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
                // Closes the task's progress dialog before showing the failure message.
                getDialog().dismiss();
                MessageDialog dialog = new MessageDialog(YCApplyActivity.this,"提交失败");
				dialog.show();
				confirm.setClickable(true);
				confirm.setBackground(getResources().getDrawable(R.drawable.xb_bg_query_btn));
            }
		});
	}

	/**
	 * Opens a centered date-time picker seeded with the given millisecond value. The result is
	 * written to the field chosen by id, in the yyyy-MM-dd HH:mm form that onClick and confirm
	 * parse back.
	 */
	private void getDate(long date2, final int id) {

        ScheduleDateTimePicker.PickerOptions options= new ScheduleDateTimePicker.PickerOptions(0);

        options.friction=4;
        options.date=date2;
        ScheduleDateTimePickerDialog dateTimeDialog= new ScheduleDateTimePickerDialog(this,options);

        WindowManager.LayoutParams lp= dateTimeDialog.getWindow().getAttributes();
        lp.gravity= Gravity.CENTER;

        // The width comes from DimensionUtils with 80, which sets the picker's width from the
        // screen width.
        lp.width= DimensionUtils.getScreenWidth(getApplicationContext(),80);

        dateTimeDialog.setOnDateTimeSetListener(new ScheduleDateTimePickerDialog.OnDateTimeSetListener() {
            @Override
            public void OnDateTimeSet(Dialog dialog, long date2) {

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年M月d日 EEEE HH:mm");
                simpleDateFormat.format(date2);

                SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String format = simpleDateFormat1.format(date2);
                simpleDateFormat1.format(date2);

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date(date2));

                // Ids other than the two time fields are ignored, so no field changes.
                if (id==R.id.yc_kssj){
                    yckssj.setText(format);
                }else if (id== R.id.yc_jssj){
                    ycjssj.setText(format);
                }
            }
        });
        dateTimeDialog.show();
    }
	
	/**
     * 提交成功后跳转到流转页面
     * @param result
     * @param context
     */
	private void turnToNext(JSONObject result, final Context context) {
        final CustomProgressDialog dialog = new CustomProgressDialog(context, "提交成功，正在跳转到流转页面");
        dialog.show();

        JSONObject json = result.optJSONObject("data");
        final Intent intent = new Intent(context, TaskDetailsNewActivity.class);
        intent.putExtra("LCMC", "用车");
        intent.putExtra("LCLXBH", json.optString("LCLXBH"));
        intent.putExtra("XH", json.optString("XH"));
        intent.putExtra("LCSLBH", json.optString("LCSLBH"));
        intent.putExtra("BZBH", json.optString("BZBH"));
        intent.putExtra("ISDB", "1");

        // The Handler is bound to the calling thread's looper. After a 2000 ms delay it starts the
        // next screen, dismisses the progress dialog and finishes this activity, so Back does not
        // return to the submitted form.
        Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                startActivity(intent);
                dialog.dismiss();
                finish();
                return true;
            }
        });
        handler.sendEmptyMessageDelayed(0, 2000);
    }
	
	/**
	 * Holds the names and paths from the most recent file-picker result.
	 */
	private String[] fileName;
    private String[] filePath;
    private String[] relateList;
    
	/**
     * 接收返回数据
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        数据
     */
	@SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null intent, as on a cancelled pick, is ignored for every request code.
        if (data != null) {
            super.onActivityResult(requestCode, resultCode, data);

            switch (requestCode) {
                // Matches the picker's request code. Names and paths are turned into lists that
                // run side by side and are uploaded at once.
                case 1000:
                    fileName = data.getStringArrayExtra("FILENAME");
                    filePath = data.getStringArrayExtra("FILE");
                    if (fileName != null) {
                        List<String> fileNameList1 = Arrays.asList(fileName);
                        List<String> fileAbsolutePath1 = Arrays.asList(filePath);
                        uploadFJ(fileNameList1, fileAbsolutePath1);
                    }
                    break;
                case RELATIONFILE:
                    // The returned list replaces the relation layout's data.
                    List<Map<String, Object>> list = (List<Map<String, Object>>) data.getSerializableExtra("DATA");
                    if (list != null) {
                        relationLayout.setData(list);
                    }
                    break;
            }
        }
    }

    /**
     * Sends every picked file as an FJXX octet-stream part under APPBH = appid. An empty or null
     * path list returns before any request is made.
     */
    private void uploadFJ(final List<String> nameList, final List<String> pathList) {
        InvokeParams params = new InvokeParams(
        		ClientServiceType.ACTION_UPLOAD_FILE_LIST);
		params.addFormParameter();
		params.add("APPBH", appid);

        if (pathList == null || pathList.size() == 0) {
            return;
        } else {
            for (int i = 0; i < pathList.size(); i++) {
                params.addBodyParameter("FJXX", new File(pathList.get(i)), "application/octet-stream");
            }
        }
        new HttpTask(this, "正在添加附件").uploadFile(params, null, new UploadResponseProcessor<JSONObject>() {
            @Override
            public void onSuccessTyped(JSONObject result) {
                // Collects each returned BH in response order and passes it, with the names and
                // paths, to the attachment layout. A missing data array leaves the layout
                // unchanged.
                if (result.optBoolean("result")) {
                    JSONArray array = result.optJSONArray("data");
                    List<String> idList = new ArrayList<>();
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.optJSONObject(i);
                            idList.add(object.optString("BH"));
                        }
                        attachmentLayout.setData(nameList, pathList, idList);
                    }
                }else {
                	Toast.makeText(mContext,"附件添加失败",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            	// Only connection, timeout and HTTP errors go to the base handler; every error,
            	// including these, shows the failure toast.
            	if (ex instanceof ConnectException || ex instanceof SocketTimeoutException || ex instanceof HttpException) {
					super.onError(ex, isOnCallback);
				}
            	Toast.makeText(mContext,"附件添加失败",Toast.LENGTH_SHORT).show();
            }
        });
    }

}
