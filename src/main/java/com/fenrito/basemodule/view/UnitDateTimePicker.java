/*
 * Date and time picker that, after each selection change, hands its listener the selected instant
 * formatted as DATE_TIME text; with no listener set, changes produce no callback.
 */
package com.fenrito.basemodule.view;

import android.content.Context;

import com.fenrito.dbdc.library.utils.DateUtils;
import com.fenrito.dbdc.library.view.HYSDateTimePicker;

import java.util.Date;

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

	/**
	 * Single listener: setting a new one replaces the old one, and null stops the callbacks.
	 */
	private OnCalenderChangeListener mListener;

	public UnitDateTimePicker(Context context, PickType type) {
		super(context, new PickerOptions(0));
	}

	@Override
	protected void onDateTimeChanged() {
		if (mListener != null) {
			// getDate is taken as epoch milliseconds by Date and is formatted again on every
			// change.
			mListener.onCalenderChange(DateUtils.formatDate(new Date(getDate()), DateUtils.FORMAT_DATE_TIME_01));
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
