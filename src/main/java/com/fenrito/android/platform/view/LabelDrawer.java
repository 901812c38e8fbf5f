/*
 * Subclass of RedLabel that adds no behaviour; both constructors pass straight to the superclass.
 */
package com.fenrito.android.platform.view;

import com.fenrito.dbdc.library.view.redspinner.RedLabel;

/**
 * 表单控件左侧（或上方）的标签绘制器，与{@link RedLabel}同一实现。
 */
public class LabelDrawer extends RedLabel {

	public LabelDrawer() {
		super();
	}

	public LabelDrawer(String label) {
		super(label);
	}
}
