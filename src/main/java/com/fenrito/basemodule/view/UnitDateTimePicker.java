package com.fenrito.basemodule.view;

import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.fenrito.dbdc.library.view.HYSDateTimePicker;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 日期时间选择控件，通常放在ViewDialog中使用；即 {@link HYSDateTimePicker}（日期与时分），
 * 每次滚动选择后通过{@link OnCalenderChangeListener}回调格式化后的值（DATE_TIME: yyyy-MM-dd HH:mm），未改动时不回调。
 */
public class UnitDateTimePicker extends HYSDateTimePicker {

	/**
	 * 选择类型
	 */
	public enum PickType {
		/** 日期和时分，格式 yyyy-MM-dd HH:mm */
		DATE_TIME
	}

	private OnCalenderChangeListener mListener;

	public UnitDateTimePicker(Context context, PickType type) {
		super(context, new PickerOptions(0));
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof DatePicker) {
				((DatePicker) child).setOnDateChangedListener(new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						notifyChange();
					}
				});
			} else if (child instanceof TimePicker) {
				((TimePicker) child).setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
					@Override
					public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
						notifyChange();
					}
				});
			}
		}
	}

	private void notifyChange() {
		if (mListener != null) {
			mListener.onCalenderChange(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(getDate()));
		}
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
