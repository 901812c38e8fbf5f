/*
 * Shows one mail loaded from the server by its XH and lets the user act on it. onCreate sets up
 * the views and picks the bottom buttons from the "title" extra. initData then posts a detail
 * query, and its response fills fjData, jbData, jsrData and csrData, which the bind methods turn
 * into text, the attachment list and aligned name and id lists. bindData also stores xh, preXH,
 * nextXH and yjzw and starts UpdateTextTask to render the HTML body. Button clicks reuse these
 * fields to open CreateMailActivity or to post delete and recover requests, while menu items
 * reload with a neighbouring XH.
 */
package com.fenrito.email.activity.email;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrito.android.platform.dialog.MessageDialog;
import com.fenrito.android.platform.http.HttpTask;
import com.fenrito.android.platform.http.ResponseProcessor;
import com.fenrito.android.platform.util.JsonUtils;
import com.fenrito.announcement.R;
import com.fenrito.dbdc.library.BaseActivity;
import com.fenrito.dbdc.library.adapter.common.AttachmentListAdapter;
import com.fenrito.dbdc.library.core.Configuration;
import com.fenrito.dbdc.library.entity.Attachment;
import com.fenrito.dbdc.library.http.ClientServiceType;
import com.fenrito.dbdc.library.http.InvokeParams;
import com.fenrito.dbdc.library.utils.OAUtils;

import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmailDetailActivity extends BaseActivity implements View.OnClickListener{

	private TextView btTitle,fjrTxt,csrTxt,jsrTxt,nrTxt,dateTxt,gNameTxt,fjText;
	private ListView fjList;
	private ImageButton replyBtn,replyAllBtn,deleteBtn,deleteBtn2,forward,edit,recover;
	private LinearLayout attLl;
	private LinearLayout buttonMenuLayout;
	private LinearLayout buttonMenuLayout1;
	private RelativeLayout visibleLayout,goneLayout;
	private AttachmentListAdapter adapter;
	
	/**
	 * Holds the activity itself, for the attachment click listener, where this would be the
	 * anonymous listener.
	 */
	private Context mContext = this;
	
	/**
	 * 附件列表
	 */
	protected ArrayList<Map<String, Object>> fjData;
	
	/**
	 * 基本信息
	 */
	private ArrayList<Map<String, Object>> jbData;
	
	/**
	 * 接收人信息
	 */
	private ArrayList<Map<String, Object>> jsrData;
	
	/**
	 * 抄送人信息
	 */
	protected ArrayList<Map<String, Object>> csrData;
	
	/**
	 * XH keys of the neighbouring mails, taken from the last loaded base record; an empty or null
	 * value means there is no neighbour in that direction.
	 */
	private String preXH,nextXH;
	
	/**
	 * Written by UpdateTextTask on its background thread and read in onPostExecute; each load of a
	 * body overwrites it.
	 */
	protected Spanned sp;
	/**
	 * Sent as LX with the detail and delete requests; it stays null when the intent never carried
	 * a "requestType" extra.
	 */
	private String requestType;
	private String fjrName;
	private String fjrId;
	/**
	 * Names and ids are kept index-aligned by bindJsr and bindCsr. They are null when the response
	 * lacked the array and are passed unchanged to the compose screen.
	 */
	private List<String> csrNameList,jsrNameList;
	private	List<String> csrIdList,jsrIdList;
	private String bt;
	private String yjzw;
	private String xh;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_email_detail);
		getIntent().getStringExtra("title");
		setCustomTitle("邮件详情");
		initView();
		// The "XH" extra picks the first mail; the previous and next menu items call initData
		// again with other keys.
		initData(getIntent().getStringExtra("XH"));
	}
	
	private void initView(){
		goneLayout = (RelativeLayout)findViewById(R.id.email_detail_hide);
		goneLayout.setOnClickListener(this);
		visibleLayout =(RelativeLayout)findViewById(R.id.email_detail_visible);
		visibleLayout.setOnClickListener(this);
		buttonMenuLayout = (LinearLayout)findViewById(R.id.email_bottom_menu);
		buttonMenuLayout1 = (LinearLayout)findViewById(R.id.email_bottom_menu1);
		replyBtn = (ImageButton)findViewById(R.id.email_menu_1);
		replyAllBtn = (ImageButton)findViewById(R.id.email_menu_2);
		deleteBtn = (ImageButton)findViewById(R.id.email_menu_3);
		forward=	 (ImageButton)findViewById(R.id.email_menu_4);
		deleteBtn2 = (ImageButton)findViewById(R.id.email_menu_delete);
		edit = (ImageButton)findViewById(R.id.email_menu_edit);
		recover = (ImageButton)findViewById(R.id.email_menu_recover);
		replyBtn.setOnClickListener(this);
		replyAllBtn.setOnClickListener(this);
		deleteBtn.setOnClickListener(this);
		forward.setOnClickListener(this);
		deleteBtn2.setOnClickListener(this);
		edit.setOnClickListener(this);
		recover.setOnClickListener(this);
		// The button set is chosen once from the title: "收件箱" shows the first menu, "已发送" shows it
		// without the two reply buttons, and "草稿箱" and "已删除" show the second menu with edit and
		// delete or with recover. Any other title leaves visibility as the layout sets it.
		if("收件箱".equals(getIntent().getStringExtra("title")))buttonMenuLayout.setVisibility(View.VISIBLE);
		if("已发送".equals(getIntent().getStringExtra("title"))){
			buttonMenuLayout.setVisibility(View.VISIBLE);
			replyBtn.setVisibility(View.GONE);
			replyAllBtn.setVisibility(View.GONE);
		}
		if("草稿箱".equals(getIntent().getStringExtra("title"))){
			buttonMenuLayout1.setVisibility(View.VISIBLE);
			edit.setVisibility(View.VISIBLE);
			deleteBtn2.setVisibility(View.VISIBLE);
		}
		if("已删除".equals(getIntent().getStringExtra("title"))){
			buttonMenuLayout1.setVisibility(View.VISIBLE);
			recover.setVisibility(View.VISIBLE);
		}
		btTitle =(TextView)findViewById(R.id.email_detail_title);
		fjrTxt = (TextView)findViewById(R.id.email_detail_sender);
		nrTxt = (TextView)findViewById(R.id.email_detail_content);
		jsrTxt = (TextView)findViewById(R.id.email_detail_receiver);
		dateTxt = (TextView)findViewById(R.id.date_email);
		csrTxt = (TextView)findViewById(R.id.email_detail_copy);
		fjList = (ListView)findViewById(R.id.email_detail_attachments_list);
		attLl = (LinearLayout)findViewById(R.id.email_detail_attachments);
		gNameTxt = (TextView)findViewById(R.id.email_sender_name_g);
		fjText = (TextView)findViewById(R.id.email_detail_fj_lable);
	}
	
	private void initData(String xh){
		
		// Without the extra, requestType keeps its earlier value, which is null on the first load.
		if (getIntent().hasExtra("requestType")) {
			requestType = getIntent().getStringExtra("requestType");
		}
		
		HttpTask task = new HttpTask(this, "正在获取邮件详情");
		InvokeParams params = new InvokeParams(ClientServiceType.QUERY_MAIL_DETAIL);
		params.add("LX", requestType);
		params.add("XH", xh);
		task.executePost(params, new ResponseProcessor<JSONObject>() {
			// These arrays belong to this processor, so every initData call starts with them null
			// and one mail's recipients cannot carry over into the next.
			private JSONArray jsrArray;
			private JSONArray csrArray;
			
			@Override
			public void onSuccessTyped(JSONObject result) {
				if(result!=null){
					JSONArray jbArray = result.optJSONArray("基本信息");
					JSONArray fjArray = result.optJSONArray("附件");
					// Recipient and copy arrays are read only from the first base record. If it is
					// missing, they stay null and those lines are cleared.
					if(jbArray !=null && jbArray.optJSONObject(0) !=null){
						jsrArray = jbArray.optJSONObject(0).optJSONArray("JSR");
						csrArray = jbArray.optJSONObject(0).optJSONArray("CSR");
					}
					// bindFj runs in both branches so that a mail without attachments hides a
					// section that a previous load left visible.
					if(fjArray !=null){
						fjData =  (ArrayList<Map<String, Object>>) JsonUtils.parseJsonArrToMapList(fjArray);
						bindFj();
					}else{
						fjData = null;
						bindFj();
					}
					// When there is no base array, bindData is skipped, so the title, sender,
					// date, body, xh and neighbour keys keep the previous mail's values.
					if(jbArray !=null){
						jbData = (ArrayList<Map<String, Object>>) JsonUtils.parseJsonArrToMapList(jbArray);
						bindData();
					}
					if(jsrArray!=null){
						jsrData = (ArrayList<Map<String, Object>>) JsonUtils.parseJsonArrToMapList(jsrArray);
						bindJsr();
					}else{
						jsrData = null;
						jsrNameList = null;
						jsrIdList = null;
						jsrTxt.setText("");
					}
					if(csrArray!=null){
						csrData = (ArrayList<Map<String, Object>>) JsonUtils.parseJsonArrToMapList(csrArray);
						bindCsr();
					}else{
						csrData = null;
						csrNameList = null;
						csrIdList = null;
						csrTxt.setText("");
					}
				}
			}
		});
	}

	protected void bindFj() {
		// A null list and an empty list both hide the attachment section.
		if(fjData!=null&&fjData.size()!=0){
			attLl.setVisibility(View.VISIBLE);
			// A fresh adapter on each call makes navigation replace the list rather than append to
			// it.
			adapter = new AttachmentListAdapter(this);
			for (Map<String, Object> map :fjData) {
				// Each attachment is built from its XH, FILE_NAME and FILE_PATH plus an icon that
				// OAUtils picks from the file name; FILE_SIZE is set afterwards.
				Attachment object=new Attachment((String)map.get("XH"), 
						(String)map.get("FILE_NAME"), 
						(String)map.get("FILE_PATH"), 
								OAUtils.getAttachmentIcon((String)map.get("FILE_NAME")));
				object.setAttachmentSize((String)map.get("FILE_SIZE"));
				adapter.attachments.add(object);
			}
			fjList.setAdapter(adapter);
			fjList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The position indexes the adapter's own list, which this loop filled in
					// fjData order.
					Attachment att = adapter.attachments.get(position);
					att.open(mContext);
				}
			});
		}else{
			attLl.setVisibility(View.GONE);
		}
	}

	private void bindCsr() {
		csrNameList = new ArrayList<String>();
		csrIdList = new ArrayList<String>();
		// Cleared first because append would otherwise add to the previous mail's names.
		csrTxt.setText("");
		for (int i = 0; i < csrData.size(); i++) {
			Map<String,Object> map = csrData.get(i);
			String name = (String) map.get("userName");
			String id = (String)map.get("userId");
			// An entry with an empty userName is dropped together with its id, which keeps both
			// lists aligned. Each kept name is followed by a space, so names A and B show as "A B
			// ".
			if(!TextUtils.isEmpty(name)){
				csrTxt.append(name+" ");
				csrNameList.add(name);
				csrIdList.add(id);
			}
		}
	}

	protected void bindJsr() {
		jsrNameList = new ArrayList<String>();
		jsrIdList = new ArrayList<String>();
		// Same scheme as bindCsr, applied to the JSR entries.
		jsrTxt.setText("");
		for (int i = 0; i < jsrData.size(); i++) {
			Map<String,Object> map = jsrData.get(i);
			String name = (String) map.get("userName");
			String id = (String)map.get("userId");
			if(!TextUtils.isEmpty(name)){
				jsrTxt.append(name+" ");
				jsrNameList.add(name);
				jsrIdList.add(id);
			}
		}
	}
	
	protected void bindData() {
		// Only the first base record is read, whatever the array's length.
		Map<String, Object> map = jbData.get(0);
		fjrName = (String)map.get("FJRMC");
		fjrId = (String)map.get("FJR");
		bt = (String)map.get("TITLE");
		preXH = (String)map.get("PREXH");
		nextXH = (String) map.get("NEXTXH");
		xh = (String) map.get("XH");
		btTitle.setText((String) map.get("TITLE"));
		fjrTxt.setText((String) map.get("FJRMC"));
		gNameTxt.setText((String) map.get("FJRMC"));
		yjzw = (String) map.get("YJZW");
		// The task reads the yjzw field when it runs, so yjzw is stored before the task starts.
		new UpdateTextTask().execute();
		
		String jssj = (String) map.get("JSSJ");
		String fssj = (String) map.get("FSSJ");
		// FSSJ is applied after JSSJ, so when both are set the date shows FSSJ. When both are
		// empty, dateTxt keeps its earlier text.
		if(!TextUtils.isEmpty(jssj)){
			dateTxt.setText(jssj);
		}
		if(!TextUtils.isEmpty(fssj)){
			dateTxt.setText(fssj);
		}
	}

	@Override
	public void onClick(View v) {
		// The intent is built on every click, toggles included, with BT always set; only the
		// reply, forward and edit branches use it.
		Intent intent = new Intent(this, CreateMailActivity.class);
		intent.putExtra("BT", bt);
		int id = v.getId();
		// Tapping either header layout swaps which of the two is visible.
		if (id == R.id.email_detail_hide) {
			goneLayout.setVisibility(View.GONE);
			visibleLayout.setVisibility(View.VISIBLE);
		} else if (id == R.id.email_detail_visible) {
			goneLayout.setVisibility(View.VISIBLE);
			visibleLayout.setVisibility(View.GONE);
		} else if (id == R.id.email_menu_1) {
			// Reply and reply-all send identical extras apart from TYPE. finish() closes this
			// screen once the compose screen starts.
			intent.putExtra("TYPE", "reply");
			intent.putExtra("FJR", fjrName);
			intent.putExtra("FJRID", fjrId);
			intent.putExtra("CSR", (Serializable)csrNameList);
			intent.putExtra("CSRID", (Serializable)csrIdList);
			intent.putExtra("JSR", (Serializable)jsrNameList);
			intent.putExtra("JSRID", (Serializable)jsrIdList);
			startActivity(intent);
			finish();
		} else if (id == R.id.email_menu_2) {
			intent.putExtra("TYPE", "replyAll");
			intent.putExtra("FJR", fjrName);
			intent.putExtra("FJRID", fjrId);
			intent.putExtra("CSR", (Serializable)csrNameList);
			intent.putExtra("CSRID", (Serializable)csrIdList);
			intent.putExtra("JSR", (Serializable)jsrNameList);
			intent.putExtra("JSRID", (Serializable)jsrIdList);
			startActivity(intent);
			finish();
		} else if (id == R.id.email_menu_3) {
			deleteEmail();
		} else if (id == R.id.email_menu_4) {
			// Forwarding omits FJRID but adds the attachment maps and the raw HTML body.
			intent.putExtra("TYPE", "Forward");
			intent.putExtra("FJR", fjrName);
			intent.putExtra("CSR", (Serializable)csrNameList);
			intent.putExtra("CSRID", (Serializable)csrIdList);
			intent.putExtra("JSR", (Serializable)jsrNameList);
			intent.putExtra("JSRID", (Serializable)jsrIdList);
			intent.putExtra("FJ", fjData);
			intent.putExtra("YJNR", yjzw);
			startActivity(intent);
			finish();
		} else if (id == R.id.email_menu_delete) {
			deleteEmail();
		} else if (id == R.id.email_menu_edit) {
			// Edit passes the EDIT flag, xh, body and attachments, but no FJR.
			intent.putExtra("EDIT", "TRUE");
			intent.putExtra("CSR", (Serializable)csrNameList);
			intent.putExtra("CSRID", (Serializable)csrIdList);
			intent.putExtra("JSR", (Serializable)jsrNameList);
			intent.putExtra("JSRID", (Serializable)jsrIdList);
			intent.putExtra("YJNR", yjzw);
			intent.putExtra("XH", xh);
			intent.putExtra("FJ", fjData);
			startActivity(intent);
			finish();
		} else if (id == R.id.email_menu_recover) {
			recover();
		}
	}
	
	private void recover(){
		HttpTask task = new HttpTask(this, "正在恢复");
		InvokeParams params = new InvokeParams(ClientServiceType.RECOVER_MAIL);
		// Recover sends only XH as a query parameter, with no LX.
		params.addQueryStringParameter("XH", xh);
		task.executePost(params, new ResponseProcessor<JSONObject>() {
			@Override
			public void onSuccessTyped(JSONObject result) {
				if(result!=null){
					MessageDialog msg = new MessageDialog(EmailDetailActivity.this);
					msg.setTitle("温馨提示");
					// Dismissing the dialog closes the screen. setResult(1) is called only when
					// "result" is true, so the caller can tell success from failure. A null
					// response shows no dialog and leaves the screen open.
					msg.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							finish();
						}
					});
					if(result.optBoolean("result")){
						setResult(1);
						msg.setMessage("恢复成功");
					}else{
						// On failure, the server's "message" value is appended after the comma.
						msg.setMessage("恢复失败,"+result.opt("message"));
					}
					msg.show();
				}
			}
		});
	}
	
	private void deleteEmail(){
		HttpTask task = new HttpTask(this, "正在删除邮件");
		InvokeParams params = new InvokeParams(ClientServiceType.DELETE_MAIL);
		// Unlike recover, this call also sends the folder type, which comes from the "requestType"
		// extra.
		params.addQueryStringParameter("LX", requestType);
		// Like recover, this deletes the mail shown, by its XH and the folder type LX.
		params.addQueryStringParameter("XH", xh);
		task.executePost(params, new ResponseProcessor<JSONObject>() {
			@Override
			public void onSuccessTyped(JSONObject result) {
				if(result!=null){
					MessageDialog msg = new MessageDialog(EmailDetailActivity.this);
					msg.setTitle("温馨提示");
					msg.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							finish();
						}
					});
					if(result.optBoolean("result")){
						setResult(1);
						msg.setMessage("删除成功");
					}else{
						msg.setMessage("删除失败,"+result.opt("message"));
					}
					msg.show();
				}
			}
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_previous_page) {
			// Navigation reloads in place through initData; the bottom button set chosen in
			// initView is not recomputed for the new mail.
			if(!TextUtils.isEmpty(preXH)){
				initData(preXH);
			}else{
				Toast.makeText(this, "已经是第一封邮件", Toast.LENGTH_SHORT).show();
			}
		} else if (id == R.id.action_next_page) {
			if(!TextUtils.isEmpty(nextXH)){
				initData(nextXH);
			}else{
				Toast.makeText(this, "已经是最后一封邮件", Toast.LENGTH_SHORT).show();
			}
		}
		// The superclass result is returned for every item, handled or not.
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Html.fromHtml runs here in the background because the ImageGetter downloads each image
	 * synchronously over the network; onPostExecute then sets the text on the UI thread.
	 */
	class UpdateTextTask extends AsyncTask<Void, Integer, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {

			// Image paths in the mail body are resolved against the server root (service URL minus its last two segments)
			Html.ImageGetter imgGetter = new Html.ImageGetter() {
				@Override
				public Drawable getDrawable(String source) {
					Drawable drawable = null;
					String baseUrl = Configuration.getInstance().getServiceUrl();
					int lastDotIndex = baseUrl.lastIndexOf("/");
					String temp = baseUrl.substring(0,lastDotIndex);
					int lastDotIndex1 = temp.lastIndexOf("/");
					String httpurl2 = temp.substring(0, lastDotIndex1);
					String httpUrl = httpurl2 + source;
					try {
						URL myFileUrl = new URL(httpUrl);// new一个URL对象
						InputStream is = (InputStream) myFileUrl.getContent();
						// If the stream is not a decodable image, drawable is null here and
						// getIntrinsicWidth throws. The catch then returns null for that image.
						drawable = Drawable.createFromStream(is, "src");
						is.close();
						// Bounds are set to the intrinsic size so the image is laid out at its
						// natural size; a Drawable starts with empty bounds.
						int width = drawable.getIntrinsicWidth();
						int height = drawable.getIntrinsicHeight();
						drawable.setBounds(0, 0, width, height);
					} catch (Exception e) {
						drawable = null;
					}
					return drawable;
				}
			};

			// A null body gives a null sp, which clears the content view.
			sp = yjzw == null ? null : Html.fromHtml(yjzw, imgGetter, null);
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			nrTxt.setText(sp);
			super.onPostExecute(result);
		}
	}
}
