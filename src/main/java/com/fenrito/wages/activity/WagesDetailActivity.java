/*
 * Shows one month's wage detail passed in by the launching Intent: net, payable and deduction
 * totals plus two itemised sections. onCreate runs initView first so that the text views and
 * section layouts exist before loadData fills them. loadData reads the totals and picks the
 * payable and deduction groups out of the "DATA" array, then loadPayable and loadDeduct each
 * rebuild their section from scratch. The flags isExpandP and isExpandD decide whether items past
 * the third are shown. A section's footer flips its own flag and rebuilds only that section, while
 * onClick collapses both sections through reSetDate.
 */
package com.fenrito.wages.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrito.android.platform.util.JsonUtils;
import com.fenrito.announcement.R;
import com.fenrito.dbdc.library.BaseActivity;
import com.fenrito.wages.adapter.WagesListAdapter;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class WagesDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView wagesLast,wagesNext;
    private LinearLayout payableLayout,deductLayout;
    private TextView dateTxt,payableTxt,realTxt,deductTxt;
    /**
     * The calendar starts at the current time when the activity is created; onClick moves it by
     * whole months and initDate formats it.
     */
    private Calendar c = Calendar.getInstance();

    private String yf,sf,kk;
    /**
     * Number of items a section always shows. Items from index 3 onward appear only while that
     * section's expand flag is true, and the more/collapse footer exists only when a section has
     * more than 3 items.
     */
    private final int defaultCount = 3;
    private ExpandableListView mWagesList;
    private WagesListAdapter mAdapter;
    /**
     * Both flags start false, so each section opens collapsed.
     */
    private boolean isExpandD,isExpandP;
    /**
     * Group objects taken from DATA[0] and DATA[1]. Each is null when the array is absent or lacks
     * that index, and then its section shows only its header.
     */
    private JSONObject yfArray,kkArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        loadData();
    }

    private void loadData() {
        JSONObject data = JsonUtils.parseJsonObject(getIntent().getStringExtra("DATA"));
        String time = getIntent().getStringExtra("DATE");
        // When parseJsonObject gives null, the screen keeps the layout's default texts and neither
        // section is built.
        if(data!=null)
        {
            // optString yields an empty string for an absent key, so a missing total shows as the
            // bare currency sign. The same strings are reused by the section headers.
            yf = "￥"+data.optString("YFHJ");
            sf = "￥"+data.optString("SFHJ");
            kk = "￥"+data.optString("KKHJ");
            // Position alone fixes the meaning: the first element is treated as the payable group
            // and the second as the deduction group.
            yfArray = data.optJSONArray("DATA")!=null?data.optJSONArray("DATA").optJSONObject(0):null;
            kkArray = data.optJSONArray("DATA")!=null?data.optJSONArray("DATA").optJSONObject(1):null;
            dateTxt.setText(time);
            payableTxt.setText(yf);
            realTxt.setText(sf);
            deductTxt.setText(kk);
            // These calls must come after yf and kk are set, because each section header shows its
            // total.
            loadPayable();
            loadDeduct();
        }
    }

    private void initView() {

        setContentView(R.layout.activity_wages_detail);
        setCustomTitle("工资详情");
        wagesLast = (ImageView) findViewById(R.id.wages_last);
        wagesNext = (ImageView) findViewById(R.id.wages_next);
        dateTxt = (TextView) findViewById(R.id.wages_date);
        payableTxt = (TextView) findViewById(R.id.wages_payable);
        realTxt = (TextView) findViewById(R.id.wages_real);
        deductTxt = (TextView) findViewById(R.id.wages_deduct);
        payableLayout = (LinearLayout) findViewById(R.id.payable_layout);
        deductLayout = (LinearLayout) findViewById(R.id.deduct_layout);
    }

    /**
     * Collapses both sections and redraws them from the yfArray and kkArray already loaded; the
     * group data itself is not changed here.
     */
    private void reSetDate(){
        isExpandP = false;
        isExpandD = false;
        loadPayable();
        loadDeduct();
    }

    /**
     * Rebuilds the payable section. Every call removes all child views first, so it can run
     * repeatedly (initial load, footer toggle, reSetDate) without duplicating rows. For example,
     * with 5 items in the collapsed state the section gets a header, three divider and item pairs,
     * one more divider and a footer reading 更多. In the expanded state all five pairs appear and
     * the footer reads 收起. With exactly 3 items no footer is added.
     */
    private void loadPayable()
    {
        JSONArray itemArray = null;
        // Stays 0 when the group or its CONTENT array is missing, which skips both the loop and
        // the footer.
        int count = 0;
        if(yfArray!=null) {
            itemArray = yfArray.optJSONArray("CONTENT");
            count = itemArray != null ? itemArray.length() : 0;
        }
        payableLayout.removeAllViews();
        //add header
        View titleL = LayoutInflater.from(this).inflate(R.layout.wages_item_header,null);
        TextView titleTxt = (TextView) titleL.findViewById(R.id.wages_header_title);
        TextView contentTxt = (TextView) titleL.findViewById(R.id.wages_header_content);
        ImageView titleImg = (ImageView) titleL.findViewById(R.id.wages_header_icon);
        titleTxt.setText("应发工资");
        contentTxt.setText(yf);
        titleImg.setImageResource(R.drawable.ic_wages_sum);
        payableLayout.addView(titleL);
        View line ;
        View item;
        for(int i=0;i<count;i++)
        {
            JSONObject itemData = itemArray.optJSONObject(i);
            // The first three items are drawn regardless of the expand flag.
            if(i<defaultCount) {
                //add top divider~
                line = new View(this);
                line.setBackgroundColor(getResources().getColor(R.color.divider_fj));
                line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // The layout height is wrap-content on an empty view, so this minimum is what
                // gives the divider its 1-pixel height.
                line.setMinimumHeight(1);
                payableLayout.addView(line);
                //add content intem
                item = LayoutInflater.from(this).inflate(R.layout.wages_item_content,null);
                ImageView iconImg = (ImageView) item.findViewById(R.id.wages_content_icon);
                TextView itemTitle = (TextView) item.findViewById(R.id.wages_content_title);
                TextView itemContent = (TextView) item.findViewById(R.id.wages_content_content);
                itemTitle.setText(itemData.optString("TITLE"));
                itemContent.setText(itemData.optString("CONTENT"));
                iconImg.setImageResource(R.drawable.ic_wages_point_b);
                payableLayout.addView(item);
            }
            else
            {
                // Items beyond the first three are added only in the expanded state; otherwise
                // they are skipped with no placeholder.
                if(isExpandP) {
                    //add top divider~
                    line = new View(this);
                    line.setBackgroundColor(getResources().getColor(R.color.divider_fj));
                    line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    line.setMinimumHeight(1);
                    payableLayout.addView(line);
                    item = LayoutInflater.from(this).inflate(R.layout.wages_item_content, null);
                    ImageView iconImg = (ImageView) item.findViewById(R.id.wages_content_icon);
                    TextView itemTitle = (TextView) item.findViewById(R.id.wages_content_title);
                    TextView itemContent = (TextView) item.findViewById(R.id.wages_content_content);
                    itemTitle.setText(itemData.optString("TITLE"));
                    itemContent.setText(itemData.optString("CONTENT"));
                    iconImg.setImageResource(R.drawable.ic_wages_point_b);
                    payableLayout.addView(item);
                }
            }

        }
        //if result > 3?
        if (count>defaultCount){
            //add top divider~
            line = new View(this);
            line.setBackgroundColor(getResources().getColor(R.color.divider_fj));
            line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            line.setMinimumHeight(1);
            payableLayout.addView(line);

            View more = LayoutInflater.from(this).inflate(R.layout.wages_item_bottom,null);
            TextView moreTxt = (TextView) more.findViewById(R.id.wages_bottom_more);
            // The footer label reflects the current state: collapse when expanded, more when
            // collapsed.
            moreTxt.setText(isExpandP?"收起":"更多");
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the flag and then redraws only this section; the deduction section
                    // keeps its own state.
                    isExpandP = !isExpandP;
                    loadPayable();
                }
            });
            payableLayout.addView(more);
        }
    }

    /**
     * Follows the same layout steps as loadPayable, but it reads kkArray, shows the kk total in
     * the header, uses the deduction icons, and lets isExpandD govern its extra rows and footer.
     */
    private void loadDeduct()
    {
        JSONArray itemArray = null;
        int count = 0;
        if(kkArray!=null) {
            itemArray = kkArray.optJSONArray("CONTENT");
            count = itemArray != null ? itemArray.length() : 0;
        }
        deductLayout.removeAllViews();
        //add header
        View titleL = LayoutInflater.from(this).inflate(R.layout.wages_item_header,null);
        TextView titleTxt = (TextView) titleL.findViewById(R.id.wages_header_title);
        TextView contentTxt = (TextView) titleL.findViewById(R.id.wages_header_content);
        ImageView titleImg = (ImageView) titleL.findViewById(R.id.wages_header_icon);
        titleTxt.setText("扣款合计");
        contentTxt.setText(kk);
        titleImg.setImageResource(R.drawable.ic_wages_deduct);
        deductLayout.addView(titleL);
        View line ;
        View item;
        for(int i=0;i<count;i++)
        {
            JSONObject itemData = itemArray.optJSONObject(i);
            if(i<defaultCount) {
                //add top divider~
                line = new View(this);
                line.setBackgroundColor(getResources().getColor(R.color.divider_fj));
                line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                line.setMinimumHeight(1);
                deductLayout.addView(line);
                //add content intem
                item = LayoutInflater.from(this).inflate(R.layout.wages_item_content,null);
                ImageView iconImg = (ImageView) item.findViewById(R.id.wages_content_icon);
                TextView itemTitle = (TextView) item.findViewById(R.id.wages_content_title);
                TextView itemContent = (TextView) item.findViewById(R.id.wages_content_content);
                itemTitle.setText(itemData.optString("TITLE"));
                itemContent.setText(itemData.optString("CONTENT"));
                iconImg.setImageResource(R.drawable.ic_wages_point_o);
                deductLayout.addView(item);
            }
            else
            {
                if(isExpandD) {
                    //add top divider~
                    line = new View(this);
                    line.setBackgroundColor(getResources().getColor(R.color.divider_fj));
                    line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    line.setMinimumHeight(1);
                    deductLayout.addView(line);
                    //add content intem
                    item = LayoutInflater.from(this).inflate(R.layout.wages_item_content, null);
                    ImageView iconImg = (ImageView) item.findViewById(R.id.wages_content_icon);
                    TextView itemTitle = (TextView) item.findViewById(R.id.wages_content_title);
                    TextView itemContent = (TextView) item.findViewById(R.id.wages_content_content);
                    itemTitle.setText(itemData.optString("TITLE"));
                    itemContent.setText(itemData.optString("CONTENT"));
                    iconImg.setImageResource(R.drawable.ic_wages_point_o);
                    deductLayout.addView(item);
                }
            }

        }
        //if result > 3?
        if (count>defaultCount){
            //add top divider~
            line = new View(this);
            line.setBackgroundColor(getResources().getColor(R.color.divider_fj));
            line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            line.setMinimumHeight(1);
            deductLayout.addView(line);
            View more = LayoutInflater.from(this).inflate(R.layout.wages_item_bottom,null);
            TextView moreTxt = (TextView) more.findViewById(R.id.wages_bottom_more);
            moreTxt.setText(isExpandD?"收起":"更多");
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles only the deduction state and redraws this section.
                    isExpandD = !isExpandD;
                    loadDeduct();
                }
            });
            deductLayout.addView(more);
        }
    }


    /**
     * Calendar.MONTH counts from 0, hence the +1: a January calendar gives MONTH 0 and a label
     * ending in 1月.
     */
    private void initDate() {
        int years = c.get(Calendar.YEAR);
        int months = c.get(Calendar.MONTH) + 1;
        dateTxt.setText(years + "年" + months + "月");
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onClick(View v) {
        // Calendar.add carries into the year, so one month back from January lands on December of
        // the previous year.
        if (v.getId() == R.id.wages_last) {
            c.add(Calendar.MONTH, -1);
            initDate();
        } else if (v.getId() == R.id.wages_next) {
            c.add(Calendar.MONTH, 1);
            initDate();
        }
        // Runs for any click routed here, collapsing both sections so the new month starts with
        // only the first three items of each.
        reSetDate();
    }
}
