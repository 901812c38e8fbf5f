/*
 * Builds a list of tappable rows, one for each entry in three parallel arrays, and sends each tap
 * to a form screen. initView walks the label array by index and builds a row from the icon and
 * label at that index plus a right arrow. It then wires a click listener that looks up the target
 * at the same index. A target is either an activity class, started with an explicit intent, or a
 * route path string handed to ARouter.
 */
package com.fenrito.taskmanager.activity.start;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.fenrito.android.platform.util.DimensionUtils;
import com.fenrito.dbdc.library.BaseActivity;
import com.fenrito.dbdc.library.utils.RouterList;
import com.fenrito.taskmanager.R;

@Route(path="/taskmanager/StartTaskActivity")
public class StartTaskActivity extends BaseActivity {
	private LinearLayout container;
	/**
	 * The labels set the row count, and icons and acitivtys are read at the same index, so all
	 * three arrays must keep the same length and order (each holds 14 entries).
	 */
	private String[] applys = new String[]{"请假申请","出差申请","加班申请","用车申请","用章申请","信息登记","督办登记","值班申请","公务接待","采购申请","资产转移","资产维修","资产报废","收文登记"};
	private int[] icons = new int[]{R.drawable.icon_yb_qj,R.drawable.icon_yb_ccsq,R.drawable.icon_yb_jb,R.drawable.icon_yb_yc,R.drawable.icon_yb_yz,R.drawable.icon_yb_dasq,R.drawable.icon_yb_dasq,R.drawable.icon_yb_dasq,R.drawable.icon_yb_dasq,R.drawable.icon_yb_dasq,R.drawable.icon_yb_dasq,R.drawable.icon_yb_dasq,R.drawable.icon_yb_dasq,
			R.drawable.icon_yb_dasq};
	/**
	 * Each entry is either a Class, launched directly, or a route path string, navigated through
	 * ARouter; a null entry shows a toast instead of opening a screen.
	 */
	private Object[] acitivtys = new Object[]{QJApplyActivity.class,CCApplyActivity.class,JBApplyActivity.class,YCApplyActivity.class,YZApplyActivity.class,XXDJApplyActivity.class,DBDJApplyActivity.class,ZBApplyActivity.class,GWJDApplyActivity.class,
			RouterList.ASSETS_PURCHASE,RouterList.ASSETS_MOVE,RouterList.ASSETS_REPARI,RouterList.ASSETS_REJECT,RouterList.TASK_SWDJ
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start_task);
		initView();

	}

	private void initView(){
		setCustomTitle("任务发起");
		container = (LinearLayout)findViewById(R.id.container);
		for (int i=0;i<applys.length;i++){
			//每行
			RelativeLayout item = new RelativeLayout(this);
			item.setBackgroundColor(Color.WHITE);
			// 20dp of padding on the left and 10dp on the other sides, so the icon starts further
			// in than the arrow ends.
			item.setPadding(DimensionUtils.dip2Px(this,20),DimensionUtils.dip2Px(this,10),DimensionUtils.dip2Px(this,10),DimensionUtils.dip2Px(this,10));
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			// The 1dp top margin leaves a thin gap above every row.
			lp.setMargins(0, DimensionUtils.dip2Px(this,1),0,0);
			item.setLayoutParams(lp);
				//left Icon
				ImageView iconImage = new ImageView(this);
				iconImage.setImageResource(icons[i]);
				// The generated id gives the title's RIGHT_OF rule an anchor; without an id that
				// rule could not place the title beside the icon.
				iconImage.setId(View.generateViewId());
				RelativeLayout.LayoutParams btnPermissionlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				btnPermissionlp.addRule(RelativeLayout.CENTER_VERTICAL);
				btnPermissionlp.setMargins(0, 0, 0, 0);
				iconImage.setLayoutParams(btnPermissionlp);
			item.addView(iconImage);
				//title
				TextView titleTxt = new TextView(this);
				titleTxt.setText(applys[i]);
				titleTxt.setTextColor(Color.BLACK);
				titleTxt.setTextSize(16f);
				RelativeLayout.LayoutParams titletext = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				titletext.addRule(RelativeLayout.CENTER_VERTICAL);
				titletext.addRule(RelativeLayout.RIGHT_OF,iconImage.getId());
				titletext.setMargins(DimensionUtils.dip2Px(this,15), 0, 0, 0);
				titleTxt.setLayoutParams(titletext);
			item.addView(titleTxt);
				//right Arrow
			ImageView arrowImage = new ImageView(this);
			arrowImage.setImageResource(R.drawable.ic_listitem_right_arrow);
			RelativeLayout.LayoutParams btnModifylp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				btnModifylp.addRule(RelativeLayout.CENTER_VERTICAL);
				// The arrow is pinned to the right edge, and its 20dp right margin adds to the
				// row's 10dp right padding.
				btnModifylp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				btnModifylp.setMargins(0, 0, DimensionUtils.dip2Px(this,20), 0);
			arrowImage.setLayoutParams(btnModifylp);
			item.addView(arrowImage);

			container.addView(item);
			// The listener runs after the loop has moved on, so it captures this row's index in a
			// final copy; the tenth row, for example, keeps num 9 and opens the first route path
			// entry.
			final int num = i;
			item.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent intent = new Intent();
							if(acitivtys[num]==null)
								Toast.makeText(StartTaskActivity.this,"未找到申请页面",Toast.LENGTH_SHORT).show();
							else if(acitivtys[num] instanceof Class){
								intent.setClass(StartTaskActivity.this,(Class)acitivtys[num]);
								startActivity(intent);
							}else if(acitivtys[num] instanceof String) {
								// String entries are route paths that ARouter resolves to a
								// screen.
								ARouter.getInstance().build(acitivtys[num].toString()).navigation();
							}
						}
					}
			);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// Returning true lets the inflated menu be shown.
		return true;
	}
}
