/*
 * Fills each journal row from one map, reading RZBT, SQSJ, TBRY and RZNR, each converted to text
 * through StringUtils.tranToString; convert is the per-row hook of CommonAdapter, and this class
 * adds nothing else.
 */
package com.fenrito.journal.adapter;

import android.content.Context;

import com.fenrito.announcement.R;
import com.fenrito.dbdc.library.adapter.common.CommonAdapter;
import com.fenrito.dbdc.library.adapter.common.ViewHolder;
import com.fenrito.dbdc.library.utils.StringUtils;

import java.util.List;
import java.util.Map;

/**
 * 日志列表适配器：每行显示日志标题、填报日期、填报人和日志内容。
 */
public class JournalListAdapter extends CommonAdapter<Map<String, Object>> {

	/**
	 * @param state 列表类型，日志查询为1（行的显示与它无关）
	 */
	public JournalListAdapter(Context mContext, List<Map<String, Object>> dataList, int state) {
		super(mContext, dataList, R.layout.item_list_journal);
	}

	@Override
	public void convert(ViewHolder holder, Map<String, Object> map) {
		// The submitter line always carries its fixed label, so the label still shows when TBRY is
		// empty.
		holder.setText(R.id.journal_item_title, StringUtils.tranToString(map.get("RZBT")))
				.setText(R.id.journal_item_date, StringUtils.tranToString(map.get("SQSJ")))
				.setText(R.id.journal_item_person, "填报人：" + StringUtils.tranToString(map.get("TBRY")))
				.setText(R.id.journal_item_content, StringUtils.tranToString(map.get("RZNR")));
	}
}
