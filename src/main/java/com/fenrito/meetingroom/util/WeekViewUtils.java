/*
 * Turns stored meeting dates and times into values for the week view. StringToLong gives epoch
 * seconds, stringToDate parses with a caller-given pattern, and applyToWeek builds a WeekViewEvent
 * from a MeetingRoomInfo whose date and clock time are in separate fields. Parse failures reach
 * the caller as ParseException.
 */
package com.fenrito.meetingroom.util;

import android.content.Context;

import com.fenrito.announcement.R;
import com.fenrito.meetingroom.view.MeetingRoomInfo;
import com.fenrito.meetingroom.view.WeekViewEvent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class WeekViewUtils {
        /**
         * 将时间转换成秒
         */
public static long StringToLong(String startTime, String startDate) throws ParseException {
        /**
         * 拼接时间
         */
        int index = startTime.indexOf(":");
        // The date part is everything before the three characters ahead of the first colon, e.g.
        // "2020-01-05 09:30" gives index 13 and "2020-01-05". A value without a colon gives index
        // -1, and substring then throws.
        String data = startTime.substring(0,index-3);
        // Here startDate carries the clock time "HH:mm". With "14:00" the parsed text is
        // "2020-01-05 14:00:00", and getTime() / 1000 turns milliseconds into seconds.
        Date date = stringToDate(data + " " + startDate + ":00", "yyyy-MM-dd HH:mm:ss");
        return startTime == null ? 0 : (date.getTime() / 1000);
        }


public static Date stringToDate(String strTime, String formatType)
        throws ParseException {
        SimpleDateFormat formatter = new SimpleDateFormat(formatType);
        return formatter.parse(strTime);
        }

public static WeekViewEvent applyToWeek(MeetingRoomInfo bean, int id, int newYear, int nowMonth, Context context) throws ParseException {

        Calendar startTime = Calendar.getInstance();
        Calendar endTime = Calendar.getInstance();

        int index = bean.getStartDate().indexOf(":");
        String data  = bean.getStartDate().substring(0,index-3);
        String time = bean.getStartTime();


        String stringTime = data+" "+time+":00";
        SimpleDateFormat formatter= new SimpleDateFormat("yyyy-MM-dd HH:mm:00");
        Date startDate = formatter.parse(stringTime);
        startTime.set(Calendar.YEAR, newYear);
        startTime.set(Calendar.MONTH, nowMonth);
        startTime.setTime(startDate);


        // The colon index comes from the start date, so endDate must share startDate's layout or
        // the cut lands in the wrong place.
        String data1  = bean.getEndDate().substring(0,index-3);
        String time1 = bean.getEndTime();

        String endStringTime = data1+" "+time1+":00";
        SimpleDateFormat formatter1= new SimpleDateFormat("yyyy-MM-dd HH:mm:00");
        Date endDate = formatter1.parse(endStringTime);
        endTime.set(Calendar.YEAR, newYear);
        endTime.set(Calendar.MONTH, nowMonth);
        endTime.setTime(endDate);



        bean.getHyTitle();
        WeekViewEvent event = new WeekViewEvent(id, bean.getHyTitle(),startTime, endTime);
        // A meeting whose applicant equals this fixed administrator name gets transparent2, and
        // every other meeting gets transparent1.
        if("系统管理员".equals(bean.getApplyPerson())) {
                event.setColor(context.getResources().getColor(R.color.transparent2));
        } else {
                event.setColor(context.getResources().getColor(R.color.transparent1));
        }
        event.setXh(bean.getXh());



        return event;
}

}
