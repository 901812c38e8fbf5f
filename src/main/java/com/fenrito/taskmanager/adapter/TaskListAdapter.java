/*
 * Fills task-list rows from per-row maps. The state code given to the constructor decides which
 * keys, prefixes and badges appear, and every row of one adapter uses the same branch. Rows reuse
 * a ViewHolder stored in the view tag. After the texts are filled, the title's maximum width is
 * capped from the screen width. getView casts the context to Activity to read the display, so the
 * adapter must be built with an Activity.
 */
package com.fenrito.taskmanager.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrito.android.platform.util.DimensionUtils;
import com.fenrito.dbdc.library.adapter.common.OABaseAdapter;
import com.fenrito.dbdc.library.utils.DateUtils;
import com.fenrito.dbdc.library.utils.OAUtils;
import com.fenrito.taskmanager.R;

import java.util.List;
import java.util.Map;

/**
 * 任务列表适配器
 */
public class TaskListAdapter extends OABaseAdapter {

	/**
	 * Fixed at construction and read for every row. A state outside the constants below reaches
	 * the default branch, which fills no text.
	 */
	private int state;

	/**
	 * The accepted values for state. DAIBAN and CUIBAN share one layout, and each of the others
	 * has its own branch.
	 */
	public static final int DAIBAN = 1, YIBAN = 2, CUIBAN = 3, SHOUWEN = 4,
			FAWEN = 5, HUIBAO = 6, EMAIL = 7;

	public TaskListAdapter(Context mContext,
			List<Map<String, Object>> dataList, int state) {
		super(mContext, dataList);
		this.state = state;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = mLayoutInflater.inflate(R.layout.item_list_task, null);

			holder.typeTxt = (TextView) view.findViewById(R.id.info_type_tx);
			holder.titleTxt = (TextView) view.findViewById(R.id.task_title_txt);
			holder.rightTxt = (TextView) view.findViewById(R.id.task_right_txt);
			holder.contentTxt = (TextView) view
					.findViewById(R.id.task_content_txt);
			holder.endTxt = (TextView) view.findViewById(R.id.task_end_txt);
			holder.endTxt2 = (TextView) view.findViewById(R.id.task_end2_txt);
			view.setTag(holder);
		} else
			holder = (ViewHolder) view.getTag();

		Map<String, Object> map = dataList.get(position);

		switch (state) {
		case DAIBAN:
		case CUIBAN:
			holder.titleTxt.setText(map.get("BT") + "");
			String logo = (String) map.get("LCMC");

			// The type badge shows 告 when LCMC is exactly 通知公告, and otherwise the first character
			// of LCMC.
			if ("通知公告".equals(logo))
				holder.typeTxt.setText("告");
			else
				holder.typeTxt.setText(logo.substring(0, 1));
			String s = (String) map.get("BZKSSJ");
			holder.rightTxt.setText((String) map.get("BZKSSJ"));
			holder.contentTxt.setText(map.get("BZMC") + "");
			holder.endTxt.setText("办理期限：" + map.get("BZQX"));

			String csqk = (String) map.get("SFCS");

			// endTxt2 is visible only when SFCS equals 已超时. Both 未超时 and any other value hide it.
			if ("未超时".equals(csqk))
				holder.endTxt2.setVisibility(View.GONE);
			else {
				if ("已超时".equals(csqk)) {
					holder.endTxt2.setVisibility(View.VISIBLE);
					holder.endTxt2.setText("已超时");
				} else
					holder.endTxt2.setVisibility(View.GONE);
			}
			break;

		case YIBAN:
			// rightTxt is hidden here and never made visible again. This holds because one adapter
			// never mixes states, so recycled rows always come from the same branch.
			holder.endTxt2.setVisibility(View.GONE);
			holder.rightTxt.setVisibility(View.GONE);
			String logo2 = (String) map.get("LCMC");
			holder.titleTxt.setText("标题：" + map.get("TITLE"));
			if ("通知公告".equals(logo2))
				holder.typeTxt.setText("告");
			else
				holder.typeTxt.setText(logo2.substring(0, 1));
			holder.contentTxt.setText("开始时间：" + map.get("LCKSSJ"));
			holder.endTxt.setText("任务状态：" + map.get("ZT"));
			break;

		case SHOUWEN:
			holder.endTxt2.setVisibility(View.GONE);
			holder.rightTxt.setVisibility(View.GONE);
			holder.titleTxt.setText("标题：" + map.get("LWBT"));
			holder.typeTxt.setText("收");
			holder.contentTxt.setText("收文文号：" + map.get("LWWH"));
			holder.endTxt.setText("收文状态：" + map.get("BJZT1"));
			break;

		case FAWEN:
			holder.endTxt2.setVisibility(View.GONE);
			holder.rightTxt.setVisibility(View.GONE);
			holder.titleTxt.setText("标题：" + map.get("BT"));
			holder.typeTxt.setText("发");
			holder.contentTxt.setText("发文文号：" + map.get("WH"));
			holder.endTxt.setText("发文状态：" + map.get("BJZT1"));
			break;

		case HUIBAO:
			holder.endTxt2.setVisibility(View.GONE);
			// The right-hand text is the first ten characters of HBSJ.
			holder.rightTxt.setText(((String) map.get("HBSJ")).substring(0, 10));
			holder.titleTxt.setText((String) map.get("BT"));
			holder.contentTxt.setText("汇报主题：" + map.get("BT"));
			holder.endTxt.setText("主要内容：" + (String) map.get("HBNR"));

			// RB, ZB and YB become 日, 周 and 月 for the badge. Any other HBLX value is shown as it
			// is.
			String hblx = (String) map.get("HBLX");
			if ("RB".equals(hblx))
				hblx = "日";
			else if ("ZB".equals(hblx))
				hblx = "周";
			else if ("YB".equals(hblx))
				hblx = "月";
			holder.typeTxt.setText(hblx);
			break;

		case EMAIL:
			holder.endTxt2.setVisibility(View.GONE);
			// DateUtils.getDayDescription turns FSSJ into the text shown at the right. The smaller
			// 14 size is applied only in this branch.
			holder.rightTxt.setText(DateUtils.getDayDescription((String) map
					.get("FSSJ")));
			holder.rightTxt.setTextSize(14);
			holder.titleTxt.setText((String) map.get("YJBT"));
			holder.typeTxt.setText("发");
			holder.contentTxt.setText((String) map.get("FJR"));
			holder.endTxt.setText((String) map.get("YJNR"));

			// Colour and background follow SFCK. The value "1" and a missing key give gainsboro
			// text on the gray circle, and any other value gives theme-blue text on the orange
			// circle. In all three cases the badge text is OAUtils.getFastStr applied to FJR.
			if (map.containsKey("SFCK")) {
				if (map.get("SFCK").toString().equals("1")) {
					holder.typeTxt.setTextColor(mContext.getResources()
							.getColor(R.color.gainsboro));
					holder.typeTxt.setBackground(mContext.getResources()
							.getDrawable(R.drawable.bg_text_gray_circle));
					holder.typeTxt.setText(""
							+ OAUtils.getFastStr((String) map.get("FJR")));
				} else {
					holder.typeTxt.setTextColor(mContext.getResources()
							.getColor(R.color.oa_theme_blue));
					holder.typeTxt.setBackground(mContext.getResources()
							.getDrawable(R.drawable.bg_text_orange_circle));
					holder.typeTxt.setText(""
							+ OAUtils.getFastStr((String) map.get("FJR")));
				}
			} else {
				holder.typeTxt.setTextColor(mContext.getResources().getColor(
						R.color.gainsboro));
				holder.typeTxt.setBackground(mContext.getResources()
						.getDrawable(R.drawable.bg_text_gray_circle));
				holder.typeTxt.setText(""
						+ OAUtils.getFastStr((String) map.get("FJR")));
			}
			break;

		default:
			break;
		}

		// The title's maximum width is the screen width minus the badge width, the right-text
		// width and 45dp. Example: a 1080 px screen, a 120 px badge, 200 px right text and 45dp at
		// density 3 (135 px) give 625 px. A freshly inflated row reports 0 for both widths before
		// layout, so only the 45dp is subtracted.
		Display display = ((Activity) mContext).getWindowManager()
				.getDefaultDisplay();// 获取屏幕宽
		Point size = new Point();

		display.getSize(size);
		int totalWitdh = size.x - holder.typeTxt.getWidth()
				- holder.rightTxt.getWidth()
				- DimensionUtils.dip2Px(mContext, 45);
		holder.titleTxt.setMaxWidth(totalWitdh);
		return view;
	}

	class ViewHolder {
		TextView typeTxt;
		TextView titleTxt;
		TextView contentTxt;
		TextView endTxt;
		TextView endTxt2;
		TextView rightTxt;
	}

}
