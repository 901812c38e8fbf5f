/*
 * Reads and writes schedule records, mostly through the xUtils DbManager returned by
 * DbHelper.getDao(), while removal by eid goes through its own JeekSQLiteHelper. Date queries turn
 * the caller's year, month and day into a half-open range on the KSSJ column. They either return
 * the matching schedules or reduce them to the day of month of each start time, for calendar
 * hints. Each DbException is printed and swallowed, so callers get an empty list, an empty id or
 * false instead of an error.
 */
package com.fenrito.schedule.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.fenrito.android.platform.db.DbHelper;
import com.fenrito.schedule.entity.Schedule;
import com.fenrito.schedule.utils.DateExtraUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.xutils.db.Selector;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class ScheduleDao {
    private JeekSQLiteHelper mHelper;

    private ScheduleDao(Context context) {
        mHelper = new JeekSQLiteHelper(context);
    }

    public static ScheduleDao getInstance(Context context) {
        // Each call builds a new instance with its own helper, so closing one instance's helper
        // leaves other instances untouched.
        return new ScheduleDao(context);
    }


    public void saveOrUpdateSchedule(Schedule schedule) {
        try {
            DbHelper.getDao().saveOrUpdate(schedule);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    private String getLastScheduleId() {
        String id = "";
        try {
            List<Schedule> scheduleList = DbHelper.getDao().findAll(Schedule.class);
            id = scheduleList.get(scheduleList.size() - 1).getId();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * 根据日期获取日程
     *
     * @param year
     * @param month
     * @param day
     */
    public List<Schedule> getScheduleByDate(int year, int month, int day) {
        List<Schedule> schedules = new ArrayList<>();
        try {
            Selector<Schedule> selector = DbHelper.getDao().selector(Schedule.class);
            // The month is passed plus one, so a caller's month 0 reaches DateExtraUtils as 1. The
            // range runs from the given day's stamp up to, but not including, the stamp for day
            // plus one.
            selector.where("KSSJ", ">=", DateExtraUtils.date2IimeStamp(year, month + 1, day));
            selector.and("KSSJ", "<", DateExtraUtils.date2IimeStamp(year, month + 1, day + 1));
            schedules = selector.findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        // A null result from findAll is replaced here, so this method never returns null.
        if (schedules == null) {
            schedules = new ArrayList<>();
        }
        return schedules;
    }

    /**
     * 获取对应月份中有日程的日期
     *
     * @param year
     * @param month
     * @return
     */
    public List<Integer> getTaskHintByMonth(int year, int month) {
        List<Integer> taskHint = new ArrayList<Integer>();
        try {
            Selector<Schedule> selector = DbHelper.getDao().selector(Schedule.class);
            // The two-argument form spans month plus one up to month plus two, which is the
            // caller's month up to the start of the next one, with the upper bound excluded.
            selector.where("KSSJ", ">=", DateExtraUtils.date2IimeStamp(year, month + 1));
            selector.and("KSSJ", "<", DateExtraUtils.date2IimeStamp(year, month + 2));
            List<Schedule> all = selector.findAll();
            if (all != null && all.size() > 0) {
                for (int i = 0; i < all.size(); i++) {
                    Schedule schedule = all.get(i);
                    long kssj = schedule.getKssj();
                    Calendar instance = Calendar.getInstance();
                    instance.setTimeInMillis(kssj);
                    int day = instance.get(Calendar.DAY_OF_MONTH);
                    // Each schedule adds one entry, so a day with three schedules appears three
                    // times. The day is read in the default time zone used by
                    // Calendar.getInstance.
                    taskHint.add(day);
                }

            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return taskHint;
    }

    /**
     * 根据开始和结束日期，获取指定日期内有日程的日期
     *
     * @param firstYear
     * @param firstMonth
     * @param firstDay
     * @param endYear
     * @param endMonth
     * @param endDay
     * @return
     */
    public List<Integer> getTaskHintByWeek(int firstYear, int firstMonth, int firstDay, int endYear, int endMonth, int endDay) {
        List<Integer> taskHint = new ArrayList<Integer>();
        try {
            Selector<Schedule> selector = DbHelper.getDao().selector(Schedule.class);
            selector.where("KSSJ", ">=", DateExtraUtils.date2IimeStamp(firstYear, firstMonth + 1, firstDay));
            // The upper bound is the stamp for endDay itself, compared with a strict less-than,
            // whereas getScheduleByDate adds one to the day.
            selector.and("KSSJ", "<", DateExtraUtils.date2IimeStamp(endYear, endMonth + 1, endDay));
            List<Schedule> all = selector.findAll();
            if (all != null && all.size() > 0) {
                for (int i = 0; i < all.size(); i++) {
                    Schedule schedule = all.get(i);
                    long kssj = schedule.getKssj();
                    Calendar instance = Calendar.getInstance();
                    instance.setTimeInMillis(kssj);
                    int day = instance.get(Calendar.DAY_OF_MONTH);
                    // Only the day of month is kept, so when the range crosses into another month
                    // the returned days carry no month.
                    taskHint.add(day);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return taskHint;
    }

    /**
     * 删除某一日程
     *
     * @param id
     * @return
     */
    public boolean removeSchedule(String id) {
        int row = 0;
        try {
            // Matches the ID column to the given id. If an exception is thrown, row stays 0 and
            // the method returns false.
            row = DbHelper.getDao().delete(Schedule.class, WhereBuilder.b("ID", "=", id));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return row != 0;
    }

    /**
     * 根据事项id删除某一事项下的所有日程
     *
     * @param id
     */
    public void removeScheduleByEventSetId(int id) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // Deletes every Schedule row whose eid equals id, binding the value as a query argument
        // instead of splicing it into the SQL.
        db.delete("Schedule", String.format("%s=?", "eid"), new String[]{String.valueOf(id)});
        db.close();
        mHelper.close();
    }


    /**
     * 根据事项id获取所有跟该事项有关的日程
     *
     * @param mId
     * @return
     */
    public List<Schedule> getScheduleByEventSetId(int mId) {
        List<Schedule> list = new ArrayList<>();
        return list;
    }


}
