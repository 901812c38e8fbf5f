/*
 * Turns one MeetingListBean into a WeekViewEvent. It parses the bean's start and end strings into
 * Calendars, builds a title that carries the hour range, and picks the colour by whether HYSQR
 * equals the last logged-in user's name. A parse failure reaches the caller as ParseException.
 */
package com.fenrito.meetingroom.util;

import android.content.Context;

import com.fenrito.announcement.R;
import com.fenrito.dbdc.library.login.LoginManager;
import com.fenrito.meetingroom.entity.MeetingListBean;
import com.fenrito.meetingroom.view.WeekViewEvent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BeanUtils {
/**
 * 把预约记录转换成本地会议记录
 */
public static WeekViewEvent ApplyToWeek(MeetingListBean bean, int id, int newYear, int nowMonth, Context context) throws ParseException {

        Calendar endTime = Calendar.getInstance();
        Calendar startTime = Calendar.getInstance();

        // ":00" is appended so the "yyyy-MM-dd HH:mm" value fits the pattern's trailing seconds,
        // e.g. "2020-01-05 09:30" becomes "2020-01-05 09:30:00".
        String stringTime = bean.getKSSJ()+":00";

        SimpleDateFormat formatter= new SimpleDateFormat("yyyy-MM-dd HH:mm:00");
        Date startDate = formatter.parse(stringTime);
        startTime.setTime(startDate);


        String endStringTime = bean.getJSSJ()+":00";
        Date endDate = formatter.parse(endStringTime);
        endTime.setTime(endDate);

        // This is the first colon, at index 13 in the example, so substring(11, 16) picks "09:30".
        // The same index is applied to JSSJ, so both values need the same layout.
        int index = stringTime.indexOf(":");

        String title = bean.getHYBT()+"\n"+"("+bean.getKSSJ().substring(index -2,index +3)+"—"+bean.getJSSJ().substring(index -2,index +3)+")";
        WeekViewEvent event = new WeekViewEvent(id, title,startTime, endTime);

        // The applicant's own meetings get transparent1 and everyone else's get transparent2.
        if (bean.getHYSQR().equals(LoginManager.getLastLoginedUser().getName())) {
            event.setColor(context.getResources().getColor(R.color.transparent1));
        }else{
                event.setColor(context.getResources().getColor(R.color.transparent2));
        }
        event.setXh(bean.getXH());


        return event;
        }
        }
