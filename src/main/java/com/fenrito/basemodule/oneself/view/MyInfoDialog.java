/*
 * Shows the dialog_my_info layout as a dialog. Its back button and its confirm button both just
 * dismiss it, and touching outside the dialog cancels it.
 */
package com.fenrito.basemodule.oneself.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.fenrito.basemodule.R;

import java.util.List;
import java.util.Map;

/**
 * 个人信息Dailog
 */
public class MyInfoDialog extends Dialog implements View.OnClickListener{

	private ListView infoList;
	private List<Map<String, Object>> infoData;
	public MyInfoDialog(Context context,List<Map<String, Object>> infoData) {
		super(context);
		this.infoData = infoData;
		initView();
	}
	private void initView() {
		// The content view must be set before the findViewById calls below, or they find no views.
		setContentView(R.layout.dialog_my_info);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.my_info_confirm).setOnClickListener(this);
		setCanceledOnTouchOutside(true);
	}
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.back) {//退出
			dismiss();
		} else if (id == R.id.my_info_confirm) {//确定
			dismiss();
		}
	}

}
