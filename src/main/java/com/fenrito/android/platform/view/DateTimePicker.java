/*
 * Wraps an inflated DatePicker that starts at the date held in mCalendar. Every date change from
 * the picker is written into mCalendar and, when a listener is set, reported as a string formatted
 * with DateUtils.FORMAT_DATE_01.
 */
package com.fenrito.android.platform.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.DatePicker;
import android.widget.FrameLayout;

import com.fenrito.android.platform.R;
import com.fenrito.dbdc.library.utils.DateUtils;

import java.util.Calendar;

/**
 * 日期选择控件，通常放在ViewDialog中使用。
 * 初始为当天，每次滚动选择后通过{@link OnCalenderChangeListener}回调格式化后的值（DATE: yyyy-MM-dd）；
 * 未改动时不回调。
 */
public class DateTimePicker extends FrameLayout {

	/**
	 * 选择类型
	 */
	public enum PickType {
		/** 日期，格式 yyyy-MM-dd */
		DATE
	}

	/**
	 * Starts at the current date and time; later only year, month and day are replaced, so the
	 * time of day stays as it was at construction.
	 */
	private final Calendar mCalendar = Calendar.getInstance();
	private OnCalenderChangeListener mListener;

	public DateTimePicker(Context context, PickType type) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.platform_view_date_time_picker, this, true);
		DatePicker datePicker = (DatePicker) findViewById(R.id.platform_date_picker);
		// Calendar months and DatePicker's monthOfYear are both zero-based, so values pass through
		// unchanged.
		datePicker.init(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
				mCalendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						mCalendar.set(year, monthOfYear, dayOfMonth);
						// Changes made before a listener is set are stored but not reported.
						if (mListener != null) {
							mListener.onCalenderChange(format());
						}
					}
				});
	}

	private String format() {
		return DateUtils.formatDate(mCalendar.getTime(), DateUtils.FORMAT_DATE_01);
	}

	public void setOnCalenderChangeListener(OnCalenderChangeListener listener) {
		this.mListener = listener;
	}

	/**
	 * 选择变化的回调
	 */
	public interface OnCalenderChangeListener {
		/**
		 * @param formatValue 按选择类型格式化后的值
		 */
		void onCalenderChange(String formatValue);
	}
}
