/*
 * Lists process steps as a timeline. Each map supplies STEP, CONTENT, REMARK and THEDATE, and each
 * value is shown only when it is non-empty. The first row shows a top padding view. The last row
 * hides the vertical line, switches to ic_time_point_type_2 and colours all text dark orange,
 * while other rows use black. Tapping the sign image opens a dialog that loads an image through an
 * XUtilsLoader, which is created on the first tap and shared by all rows afterwards.
 */
package com.fenrito.taskmanager.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrito.android.platform.util.DimensionUtils;
import com.fenrito.dbdc.library.graphic.adaptee.XUtilsLoader;
import com.fenrito.taskmanager.R;

import java.io.File;
import java.util.List;
import java.util.Map;

public class TaskProcessListAdapter extends BaseAdapter {
	private Activity context;
	private List<Map<String, Object>> list;
	private LayoutInflater inflater;
	private XUtilsLoader mBitmapLoader;

	public TaskProcessListAdapter(Activity context,
			List<Map<String, Object>> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the row's map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// The inflater is taken from the parent's context when a row is first created, and the
			// field is reused only for that purpose.
			inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.item_list_task_process,
					null);
			viewHolder = new ViewHolder();
			viewHolder.paddingView = convertView.findViewById(R.id.padding_view);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.audit_step_tv);
			viewHolder.remark = (TextView) convertView
					.findViewById(R.id.audit_remark_tv);
			viewHolder.opinion = (TextView) convertView
					.findViewById(R.id.audit_opinion_tv);
			viewHolder.point = (TextView) convertView
					.findViewById(R.id.time_point_type);
			viewHolder.shuxian = convertView.findViewById(R.id.view_2);
			viewHolder.date = (TextView) convertView
					.findViewById(R.id.audit_step_date);
			viewHolder.showSign = (ImageView) convertView
					.findViewById(R.id.show_sign);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String step = list.get(position).get("STEP").toString();
		String content = list.get(position).get("CONTENT").toString();
		//判断是环节否有时间
		String remark =list.get(position).get("REMARK").toString();

		// The date line's visibility follows REMARK, not THEDATE. The setText call below can still
		// hide it when THEDATE is empty.
		if(TextUtils.isEmpty(remark))
			viewHolder.date.setVisibility(View.GONE);
		else
			viewHolder.date.setVisibility(View.VISIBLE);
		String theDate = list.get(position).get("THEDATE").toString();
		// These resets are needed because setText only ever hides a view. Without them, a recycled
		// row that had an empty field would stay hidden even when the new value is non-empty.
		viewHolder.title.setVisibility(View.VISIBLE);
		viewHolder.opinion.setVisibility(View.VISIBLE);
		viewHolder.remark.setVisibility(View.VISIBLE);
		setText(viewHolder.title, step);
		setText(viewHolder.opinion, content);
		setText(viewHolder.remark, remark);
		setText(viewHolder.date, theDate);
		// Only the first row gets the top padding. Both branches are set because views are
		// recycled.
		if (position == 0) {
			viewHolder.paddingView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.paddingView.setVisibility(View.GONE);
		}
		//批注
		String picturepath ="";
		// 显示批注图片
		if(TextUtils.isEmpty(picturepath)){
			viewHolder.showSign.setVisibility(View.GONE);
		}else{
			viewHolder.showSign.setVisibility(View.VISIBLE);
		}

		// A new listener is attached on every bind, so a recycled row never keeps an older row's
		// handler.
		viewHolder.showSign.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				final Dialog dialog = new Dialog(context,R.style.NobackDialog);

				final View view = LayoutInflater.from(context).inflate(R.layout.dialog_sign, null);
				final ImageView signView = (ImageView) view.findViewById(R.id.sign);
				TextView confirm = (TextView) view.findViewById(R.id.confirm);

				String url = "http://203.0.113.10/dboa" + File.separator;
				// The loader is created on the first tap and then kept on the adapter for later
				// dialogs.
				if (mBitmapLoader == null)
					mBitmapLoader = new XUtilsLoader();
				mBitmapLoader.load(signView, url);
				confirm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (dialog != null)
							dialog.dismiss();
					}
				});
				dialog.setContentView(view);
				dialog.show();


				// The window width is replaced after show() with the value from
				// DimensionUtils.getScreenWidth(context, 80).
				WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
				params.width = DimensionUtils.getScreenWidth(context, 80);
				dialog.getWindow().setAttributes(params);

			}
		});

		// Every style property is set in both branches so that recycled rows never keep the
		// last-row look.
		if (position == list.size() - 1) { // 最后一条，不显示竖线，颜色暗橙色
			viewHolder.shuxian.setVisibility(View.GONE);
			viewHolder.point
					.setBackgroundResource(R.drawable.ic_time_point_type_2);
			viewHolder.title.setTextColor(context.getResources().getColor(
					R.color.darkorange));
			viewHolder.opinion.setTextColor(context.getResources().getColor(
					R.color.darkorange));
			viewHolder.remark.setTextColor(context.getResources().getColor(
					R.color.darkorange));
			viewHolder.date.setTextColor(context.getResources().getColor(
					R.color.darkorange));
		} else {
			viewHolder.shuxian.setVisibility(View.VISIBLE);
			viewHolder.point
					.setBackgroundResource(R.drawable.ic_time_point_type_1);
			viewHolder.title.setTextColor(context.getResources().getColor(
					R.color.black));
			viewHolder.opinion.setTextColor(context.getResources().getColor(
					R.color.black));
			viewHolder.remark.setTextColor(context.getResources().getColor(
					R.color.black));
			viewHolder.date.setTextColor(context.getResources().getColor(
					R.color.black));
		}
		return convertView;
	}

	/**
	 * An empty or null text only hides the view and leaves any earlier text in place. A non-empty
	 * text is set but does not make the view visible again, which is why callers reset visibility
	 * first.
	 */
	private void setText(TextView view, String text) {
		if (TextUtils.isEmpty(text)) {
			view.setVisibility(View.GONE);
		} else {
			view.setText(text);
		}
	}

	static class ViewHolder {
		public TextView title;
		public TextView remark;
		public TextView opinion;
		public TextView point;
		public TextView date;
		public TextView next;
		public View shuxian;
		public View paddingView;
		public ImageView showSign;
	}
}
