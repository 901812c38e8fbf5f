/*
 * Gives the RadioButton children of an AutoLineFeedLayout the mutual exclusion of a RadioGroup.
 * Every direct RadioButton child gets one shared listener when it is added. The selected id lives
 * in mCheckedId, and every change goes through setCheckedId, which notifies the group listener
 * only when the id really changes. The mProtectFromCheckedChange flag is raised around
 * programmatic setChecked calls so that the shared listener ignores the callbacks those calls set
 * off.
 */
package com.fenrito.android.platform.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

/**
 * 自动换行的单选组
 * 子视图按{@link AutoLineFeedLayout}排列，其中的RadioButton（直接子视图）互斥选中，用法同RadioGroup。
 */
public class AutoLineFeedRadioGroup extends AutoLineFeedLayout {

	/**
	 * -1 means no button is checked.
	 */
	private int mCheckedId = -1;
	private OnCheckedChangeListener mOnCheckedChangeListener;
	/**
	 * 互斥处理时取消其他按钮的选中状态，避免重复回调
	 */
	private boolean mProtectFromCheckedChange = false;

	private final CompoundButton.OnCheckedChangeListener mChildListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (mProtectFromCheckedChange) {
				return;
			}
			if (isChecked) {
				// Unchecking the old button would re-enter this listener with isChecked false and
				// report a brief -1; the flag makes that call return early, so listeners see only
				// the new id.
				mProtectFromCheckedChange = true;
				if (mCheckedId != -1) {
					setCheckedStateForView(mCheckedId, false);
				}
				mProtectFromCheckedChange = false;
				setCheckedId(buttonView.getId());
			} else if (buttonView.getId() == mCheckedId) {
				setCheckedId(-1);
			}
		}
	};

	public AutoLineFeedRadioGroup(Context context) {
		super(context);
	}

	public AutoLineFeedRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		if (child instanceof RadioButton) {
			RadioButton button = (RadioButton) child;
			// Selection is tracked by id, so a button without one gets a generated id.
			if (button.getId() == View.NO_ID) {
				button.setId(View.generateViewId());
			}
			button.setOnCheckedChangeListener(mChildListener);
			// A button added already checked takes the selection and unchecks the earlier one;
			// e.g. inflating two checked buttons leaves only the later one checked.
			if (button.isChecked()) {
				mChildListener.onCheckedChanged(button, true);
			}
		}
	}

	@Override
	public void onViewRemoved(View child) {
		super.onViewRemoved(child);
		// Detaches the shared listener so a removed button no longer affects the group, and clears
		// the selection if the removed button was the checked one.
		if (child instanceof RadioButton) {
			((RadioButton) child).setOnCheckedChangeListener(null);
			if (child.getId() == mCheckedId) {
				setCheckedId(-1);
			}
		}
	}

	/**
	 * 选中指定id的按钮，-1表示清除选中
	 */
	public void check(int id) {
		// Checking the current id again does nothing; check(-1) with nothing checked reaches
		// setCheckedId, which returns without notifying.
		if (id != -1 && id == mCheckedId) {
			return;
		}
		if (mCheckedId != -1) {
			mProtectFromCheckedChange = true;
			setCheckedStateForView(mCheckedId, false);
			mProtectFromCheckedChange = false;
		}
		if (id != -1) {
			// The flag keeps the child listener out of this setChecked, so setCheckedId below
			// records the id and notifies exactly once.
			mProtectFromCheckedChange = true;
			setCheckedStateForView(id, true);
			mProtectFromCheckedChange = false;
		}
		setCheckedId(id);
	}

	/**
	 * 清除选中
	 */
	public void clearCheck() {
		check(-1);
	}

	/**
	 * 当前选中按钮的id，没有选中时为-1
	 */
	public int getCheckedRadioButtonId() {
		return mCheckedId;
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		this.mOnCheckedChangeListener = listener;
	}

	private void setCheckedId(int id) {
		if (id == mCheckedId) {
			return;
		}
		mCheckedId = id;
		if (mOnCheckedChangeListener != null) {
			mOnCheckedChangeListener.onCheckedChanged(this, mCheckedId);
		}
	}

	private void setCheckedStateForView(int viewId, boolean checked) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Only direct children are searched, and the first id match wins; if no child has the
			// id, no button changes, but check() still records that id.
			if (child.getId() == viewId && child instanceof RadioButton) {
				((RadioButton) child).setChecked(checked);
				return;
			}
		}
	}

	/**
	 * 选中项变化的监听
	 */
	public interface OnCheckedChangeListener {
		/**
		 * @param checkedId 新选中按钮的id，清除选中时为-1
		 */
		void onCheckedChanged(AutoLineFeedRadioGroup group, int checkedId);
	}
}
