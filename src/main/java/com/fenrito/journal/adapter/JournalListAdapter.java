package com.fenrito.journal.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrito.announcement.R;
import com.fenrito.dbdc.library.adapter.common.OABaseAdapter;

import java.util.List;
import java.util.Map;

/**
 * 日志列表适配器：每行显示日志标题、填报日期、填报人和日志内容。
 */
public class JournalListAdapter extends OABaseAdapter {

	/**
	 * 列表类型，日志查询为1
	 */
	private int state;

	public JournalListAdapter(Context mContext, List<Map<String, Object>> dataList, int state) {
		super(mContext, dataList);
		this.state = state;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = mLayoutInflater.inflate(R.layout.item_list_journal, null);
			holder.titleTxt = (TextView) view.findViewById(R.id.journal_item_title);
			holder.dateTxt = (TextView) view.findViewById(R.id.journal_item_date);
			holder.personTxt = (TextView) view.findViewById(R.id.journal_item_person);
			holder.contentTxt = (TextView) view.findViewById(R.id.journal_item_content);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		Map<String, Object> map = dataList.get(position);
		holder.titleTxt.setText(text(map, "RZBT"));
		holder.dateTxt.setText(text(map, "SQSJ"));
		holder.personTxt.setText("填报人：" + text(map, "TBRY"));
		holder.contentTxt.setText(text(map, "RZNR"));
		return view;
	}

	private static String text(Map<String, Object> map, String key) {
		Object value = map.get(key);
		return value == null ? "" : value.toString();
	}

	class ViewHolder {
		TextView titleTxt;
		TextView dateTxt;
		TextView personTxt;
		TextView contentTxt;
	}
}
