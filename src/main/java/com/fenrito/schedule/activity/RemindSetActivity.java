/*
 * Lets the user pick one of six schedule reminder options from a radio group and returns the
 * choice to the launching screen as a result. The current choice arrives in the REMIND_TYPE extra
 * and initView checks its radio button. remindType then follows the checked button, and any menu
 * item returns it under the same key with RESULT_OK and closes the screen. The nested RemindType
 * enum holds each option's Chinese label, parse maps a label back to a value, and convertReminType
 * turns a value into minutes.
 */
package com.fenrito.schedule.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fenrito.announcement.R;
import com.fenrito.dbdc.library.BaseActivity;

/**
 * 
 * <p>
 * Title: RemindSetActivity
 * </p>
 * <p>
 * Description: 设置日程提醒的Activity
 * </p>
 */
public class RemindSetActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private RemindType remindType = RemindType.NONE;
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind);
        setCustomTitle("添加提醒");

        // 进入该页面时携带的当前提醒类型
        remindType = (RemindType) getIntent().getSerializableExtra("REMIND_TYPE");

        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.group_remind);
        radioGroup.setOnCheckedChangeListener(this);

        // Runs after the listener is attached, so checking a button here also fires
        // onCheckedChanged, which sets remindType to the value it already holds.
        initView();
    }

    private void initView() {
        int checkID = R.id.type_one;

        // The switch needs a non-null remindType, so the launching intent must carry a REMIND_TYPE
        // extra; each of the six values maps to one radio button.
        switch (remindType) {
            case NONE:
                checkID = R.id.type_one;
                break;
            case START:
                checkID = R.id.type_two;
                break;
            case FIVE_MINUTES:
                checkID = R.id.type_three;
                break;
            case HALF_HOUR_MINUTES:
                checkID = R.id.type_four;
                break;
            case HOUR:
                checkID = R.id.type_five;
                break;
            case DAY:
                checkID = R.id.type_six;
                break;
        }

        ((RadioButton) findViewById(checkID)).setChecked(true);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A button id not matched in this chain leaves remindType unchanged.
        if (checkedId == R.id.type_one) {
            remindType = RemindType.NONE;
        } else if (checkedId == R.id.type_two) {
            remindType = RemindType.START;
        } else if (checkedId == R.id.type_three) {
            remindType = RemindType.FIVE_MINUTES;
        } else if (checkedId == R.id.type_four) {
            remindType = RemindType.HALF_HOUR_MINUTES;
        } else if (checkedId == R.id.type_five) {
            remindType = RemindType.HOUR;
        } else if (checkedId == R.id.type_six) {
            remindType = RemindType.DAY;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.complete, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, not only the complete action, ends the screen and returns the current
        // choice under the REMIND_TYPE key it was launched with.
        Intent intent = new Intent();
        intent.putExtra("REMIND_TYPE", remindType);
        setResult(Activity.RESULT_OK, intent);
        finish();
        return super.onOptionsItemSelected(item);
    }

    public enum RemindType {
        NONE("不提醒"), START("日程开始时"), FIVE_MINUTES("提前5分钟"), HALF_HOUR_MINUTES("提前30分钟"), HOUR("提前1小时"), DAY("提前1天");

        private final String desc;

        private RemindType(String desc) {
            this.desc = desc;
        }

        public String getDesc() {
            return this.desc;
        }

        /**
         * Compares labels exactly and returns the first match, for example "提前5分钟" gives
         * FIVE_MINUTES; an unknown label or null gives null.
         */
        public static RemindType parse(String desc) {
            RemindType remindType = null;
            RemindType types[] = RemindType.values();
            for (RemindType type : types) {
                String type_desc = type.getDesc();
                if (TextUtils.equals(type_desc, desc)) {
                    remindType = type;
                    break;
                }
            }
            return remindType;
        }

    }
    
    /**
     * 
     * <p>
     * 进行日程提醒类型转换，把枚举类型转化为int型，用于日程设置提醒
     * </p>
     * 
     * @param remindType  日程提醒类型
     * @return  返回日程提醒类型对于的时间代号，单位为 分钟
     */
    public static int convertReminType(RemindType remindType) {
        // NONE and START both give 0, so the number alone cannot tell them apart; DAY gives 24 *
        // 60 = 1440, and a null argument throws from the switch.
        int returnDate = 0;
        switch (remindType) {
            case NONE:
                returnDate = 0;
                break;
            case START:
                returnDate = 0;
                break;
            case FIVE_MINUTES:
                returnDate = 5;
                break;
            case HALF_HOUR_MINUTES:
                returnDate = 30;
                break;
            case HOUR:
                returnDate = 60;
                break;
            case DAY:
                returnDate = 24 * 60;
                break;
        }
        
        return returnDate;
    }
}
