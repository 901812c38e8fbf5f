/*
 * Switches one screen between three lists: the mailbox list, the paged mails of one mailbox, and
 * keyword search results, with showOnly keeping exactly one visible. currentBox records which
 * mailbox is open (-1 for the box list or search) and lets late replies for another mailbox be
 * dropped; currentPage holds the paging position. Returning from the detail or compose screen
 * reloads the counts and whichever list was showing.
 */
package com.fenrito.email.activity.email;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.fenrito.android.platform.http.HttpTask;
import com.fenrito.android.platform.http.ResponseProcessor;
import com.fenrito.android.platform.util.JsonUtils;
import com.fenrito.android.platform.view.XListView;
import com.fenrito.announcement.R;
import com.fenrito.dbdc.library.BaseActivity;
import com.fenrito.dbdc.library.http.ClientServiceType;
import com.fenrito.dbdc.library.http.InvokeParams;
import com.fenrito.email.adapter.EmaiHomeListAdapter;
import com.fenrito.email.adapter.EmailListAdapter;
import com.fenrito.email.adapter.SearchListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 电子邮箱：邮箱列表（收件箱未读数、草稿数，QUERY_MAIL_INDEX），所选邮箱的邮件分页列表
 * （QUERY_MAIL_LIST），按关键字搜索邮件；邮件打开{@link EmailDetailActivity}，写邮件打开
 * {@link CreateMailActivity}。
 */
@Route(path = "/email/EmailActivity")
public class EmailActivity extends BaseActivity {

	/**
	 * 邮箱名称与请求类型LX。EmaiHomeListAdapter在第0行显示收件箱未读数，在第3行显示草稿数，
	 * 顺序与QUERY_MAIL_INDEX返回的NUM一致。
	 */
	public static final String[] BOX_NAMES = { "收件箱", "已发送", "已删除", "草稿箱" };
	/**
	 * Index i in BOX_NAMES, BOX_TYPES and BOX_ICONS describes the same mailbox, and that index is
	 * what currentBox and openDetail pass around, so the three arrays must stay in the same order.
	 */
	public static final String[] BOX_TYPES = { "SJX", "YFS", "YSC", "CGX" };
	private static final int[] BOX_ICONS = { R.drawable.ic_email_inbox, R.drawable.ic_email_sent,
			R.drawable.ic_email_deleted, R.drawable.ic_email_draft };

	/**
	 * Both request codes lead to the same refresh in onActivityResult, which does not look at the
	 * code.
	 */
	private static final int REQUEST_DETAIL = 1;
	private static final int REQUEST_CREATE = 2;

	private Context mContext = this;
	private EditText searchEdt;
	private ListView boxListView;
	private XListView mailListView;
	private ListView searchListView;
	private EmaiHomeListAdapter boxAdapter;
	private EmailListAdapter mailAdapter;
	/**
	 * The mail adapter is built around this exact list, so it is only cleared and appended to,
	 * never reassigned.
	 */
	private List<Map<String, Object>> mailData = new ArrayList<Map<String, Object>>();
	/**
	 * Unlike mailData this list is replaced on each search, and a new SearchListAdapter is built
	 * around the new list.
	 */
	private List<Map<String, Object>> searchData = new ArrayList<Map<String, Object>>();

	/** 当前打开的邮箱，-1为邮箱列表 */
	private int currentBox = -1;
	/** 下一次请求的页码，从1开始 */
	private int currentPage = 1;
	private int pageSize = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_email);
		setCustomTitle("电子邮箱");
		initView();
		queryIndex();
	}

	private void initView() {
		searchEdt = (EditText) findViewById(R.id.email_search_edt);
		boxListView = (ListView) findViewById(R.id.email_box_list);
		mailListView = (XListView) findViewById(R.id.email_mail_list);
		searchListView = (ListView) findViewById(R.id.email_search_list);

		// One map per mailbox in array order, so a tapped row's position equals the mailbox index
		// passed to openBox.
		List<Map<String, Object>> boxes = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < BOX_NAMES.length; i++) {
			Map<String, Object> box = new HashMap<String, Object>();
			box.put("CONTENT", BOX_NAMES[i]);
			box.put("ICON", BOX_ICONS[i]);
			boxes.add(box);
		}
		boxAdapter = new EmaiHomeListAdapter(this, boxes);
		boxListView.setAdapter(boxAdapter);
		boxListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openBox(position);
			}
		});

		mailAdapter = new EmailListAdapter(this, mailData);
		mailListView.setAdapter(mailAdapter);
		mailListView.setPullRefreshEnable(true);
		mailListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 第0行是列表头
				Map<String, Object> mail = mailData.get(position - 1);
				openDetail((String) mail.get("XH"), currentBox);
			}
		});
		// Pull-to-refresh reloads from page one; load-more, switched on only by queryMails, asks
		// for the next page.
		mailListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				queryMails(true);
			}

			@Override
			public void onLoadMore() {
				queryMails(false);
			}
		});

		searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String, Object> mail = searchData.get(position);
				// A result whose LX matches no known type opens as the inbox; if several matched,
				// the last match would win.
				int box = 0;
				for (int i = 0; i < BOX_TYPES.length; i++) {
					if (BOX_TYPES[i].equals(mail.get("LX"))) {
						box = i;
					}
				}
				openDetail((String) mail.get("XH"), box);
			}
		});
		searchEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action runs a query; other actions return false so
				// the default handling still runs.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search(searchEdt.getText().toString().trim());
					return true;
				}
				return false;
			}
		});

		findViewById(R.id.email_write_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(mContext, CreateMailActivity.class), REQUEST_CREATE);
			}
		});
	}

	/** 收件箱未读数与草稿数 */
	private void queryIndex() {
		InvokeParams params = new InvokeParams(ClientServiceType.QUERY_MAIL_INDEX);
		HttpTask task = new HttpTask(mContext, "正在获取邮箱信息");
		task.executePost(params, false, new ResponseProcessor<JSONObject>() {
			@Override
			public void onSuccessTyped(JSONObject result) {
				// A failed or empty reply is ignored silently and the previous counts stay on
				// screen.
				if (result != null && result.optBoolean("result")) {
					JSONArray nums = result.optJSONArray("data");
					// Counts are replaced only when at least two entries arrive; otherwise the
					// adapter keeps what it had.
					if (nums != null && nums.length() > 1) {
						boxAdapter.numDataList = JsonUtils.parseJsonArrToMapList(nums);
						boxAdapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	private void openBox(int box) {
		// Set before the request so queryMails reads this mailbox and the reply can later be
		// checked against it.
		currentBox = box;
		setCustomTitle(BOX_NAMES[box]);
		showOnly(mailListView);
		// Emptied right away so the previous mailbox's mails do not show while the first page
		// loads.
		mailData.clear();
		mailAdapter.notifyDataSetChanged();
		queryMails(true);
	}

	/** 当前邮箱的邮件，reset时从第一页重新加载 */
	private void queryMails(final boolean reset) {
		if (reset) {
			currentPage = 1;
		}
		// The mailbox is captured at send time; if the user switches boxes or leaves to search
		// before the reply, box no longer equals currentBox and the reply is dropped.
		final int box = currentBox;
		InvokeParams params = new InvokeParams(ClientServiceType.QUERY_MAIL_LIST);
		params.add("LX", BOX_TYPES[box]);
		params.add("P_PAGESIZE", String.valueOf(pageSize));
		params.add("P_CURRENT", String.valueOf(currentPage));
		HttpTask task = new HttpTask(mContext, "正在获取邮件列表");
		task.executePost(params, true, new ResponseProcessor<JSONObject>() {
			@Override
			public void onSuccessTyped(JSONObject result) {
				// Both loading indicators stop first, even for a reply that is then dropped or
				// failed, so the list never stays stuck loading.
				mailListView.stopRefresh();
				mailListView.stopLoadMore();
				if (box != currentBox) {
					return;
				}
				if (result == null || !result.optBoolean("result")) {
					Toast.makeText(mContext, "获取邮件列表失败", Toast.LENGTH_SHORT).show();
					return;
				}
				JSONArray rows = result.optJSONArray("data");
				// A reset clears only once the new page has arrived, so a failed refresh leaves
				// the old mails in place.
				if (reset) {
					mailData.clear();
				}
				if (rows != null) {
					mailData.addAll(JsonUtils.parseJsonArrToMapList(rows));
				}
				// The page advances after every successful reply, even one that brought no rows.
				currentPage++;
				// Load-more stays on while fewer mails are held than totalCount: with 23 mails and
				// pages of 10 it is on after 10 and 20 and off at 23; a missing totalCount reads
				// as 0 and turns it off.
				mailListView.setPullLoadEnable(mailData.size() < result.optInt("totalCount"));
				mailAdapter.notifyDataSetChanged();
				if (mailData.isEmpty()) {
					Toast.makeText(mContext, "暂无邮件", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/** 在各邮箱（已删除除外）中按主题、正文、发件人搜索，空关键字回到邮箱列表 */
	private void search(String key) {
		if (TextUtils.isEmpty(key)) {
			showBoxes();
			return;
		}
		// Only KEY is sent, with no LX or paging parameters, so the results come back as one
		// unpaged list.
		InvokeParams params = new InvokeParams(ClientServiceType.QUERY_MAIL_LIST);
		params.add("KEY", key);
		HttpTask task = new HttpTask(mContext, "正在搜索");
		task.executePost(params, true, new ResponseProcessor<JSONObject>() {
			@Override
			public void onSuccessTyped(JSONObject result) {
				if (result == null || !result.optBoolean("result")) {
					Toast.makeText(mContext, "搜索失败", Toast.LENGTH_SHORT).show();
					return;
				}
				JSONArray rows = result.optJSONArray("data");
				searchData = rows == null ? new ArrayList<Map<String, Object>>() : JsonUtils.parseJsonArrToMapList(rows);
				// Setting -1 makes any mail-list reply still in flight be discarded and marks that
				// no mailbox is open.
				currentBox = -1;
				setCustomTitle("搜索结果");
				showOnly(searchListView);
				searchListView.setAdapter(new SearchListAdapter(mContext, searchData));
				if (searchData.isEmpty()) {
					Toast.makeText(mContext, "没有找到相关邮件", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void openDetail(String xh, int box) {
		Intent intent = new Intent(mContext, EmailDetailActivity.class);
		intent.putExtra("XH", xh);
		// The detail screen gets the mailbox type and display name for the chosen index, which for
		// search results comes from the matched LX.
		intent.putExtra("requestType", BOX_TYPES[box]);
		intent.putExtra("title", BOX_NAMES[box]);
		startActivityForResult(intent, REQUEST_DETAIL);
	}

	private void showBoxes() {
		currentBox = -1;
		setCustomTitle("电子邮箱");
		showOnly(boxListView);
		// Counts are reloaded each time the box list comes back, since that is where they are
		// shown.
		queryIndex();
	}

	/** Shows this one of the boxes, mails and search lists and hides the other two. */
	private void showOnly(View list) {
		boxListView.setVisibility(list == boxListView ? View.VISIBLE : View.GONE);
		mailListView.setVisibility(list == mailListView ? View.VISIBLE : View.GONE);
		searchListView.setVisibility(list == searchListView ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 读信、删除、恢复、发送或存草稿后，刷新计数与当前邮箱
		queryIndex();
		// Reloads whichever list was visible: an open mailbox from page one, or the search with
		// the current text; the box list itself needs only queryIndex.
		if (currentBox >= 0) {
			queryMails(true);
		} else if (searchListView.getVisibility() == View.VISIBLE) {
			search(searchEdt.getText().toString().trim());
		}
	}

	@Override
	public void onBackPressed() {
		// Back first steps out of a mailbox or search results to the box list; only from the box
		// list does it leave the screen.
		if (boxListView.getVisibility() != View.VISIBLE) {
			showBoxes();
		} else {
			super.onBackPressed();
		}
	}
}
