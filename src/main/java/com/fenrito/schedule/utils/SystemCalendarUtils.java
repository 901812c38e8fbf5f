/*
 * Works with the Android calendar provider through a ContentResolver. It finds or creates a
 * calendar, inserts events tagged with the schedule's id in UID_2445, and later finds those events
 * by the same id to update or delete them. Reminders are separate rows keyed by event id, so
 * adding or updating an event ends by inserting one reminder. The class holds no state. Adding
 * returns without a change when no calendar is found or created, and updating does the same when
 * no event matches the id.
 */
package com.fenrito.schedule.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;

import com.fenrito.schedule.activity.RemindSetActivity;

import java.util.TimeZone;

/**
 * 把日程写进系统日历（日历提供程序），用于到时提醒。
 * 每个日历事件以日程的 ORIGINAL_ID 为标识（存在事件的 UID_2445 列），据此查找、修改、删除；
 * 事件时长一小时，提醒提前的分钟数见 {@link RemindSetActivity#convertReminType}。
 * 设备上没有日历账户时，新建一个本地日历。
 */
public class SystemCalendarUtils {

    private static final String CALENDAR_NAME = "移动办公";
    private static final String CALENDAR_ACCOUNT_NAME = "oa@local";
    /**
     * One hour in milliseconds, 3,600,000, which is added to the start time to give DTEND.
     */
    private static final long EVENT_DURATION = 60 * 60 * 1000;

    /**
     * 是否已有这个日程的系统日历事件
     */
    public static boolean existCalendarEvent(Context context, String originalId) {
        return findEventId(context, originalId) >= 0;
    }

    /**
     * 新增日历事件并按提醒方式加上提醒
     */
    public static void addCalendarEvent(Context context, String title, String description, long beginTime,
                                        String originalId, RemindSetActivity.RemindType remindType) {
        long calendarId = getCalendarId(context);
        // -1 means no calendar exists and none could be created, so the event is dropped without
        // any report.
        if (calendarId < 0) {
            return;
        }
        ContentValues event = eventValues(title, description, beginTime);
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        // UID_2445 is the only link back to the schedule; findEventId and deleteCalendarEvent both
        // search by it.
        event.put(CalendarContract.Events.UID_2445, originalId);
        Uri uri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
        // A null uri means the insert failed; no reminder is added then, since there is no event
        // id.
        if (uri != null) {
            addReminder(context.getContentResolver(), ContentUris.parseId(uri), remindType);
        }
    }

    /**
     * 修改这个日程的日历事件，提醒换成新的提醒方式
     */
    public static void updateCalendarEvent(Context context, String title, String description, long beginTime,
                                           String originalId, RemindSetActivity.RemindType remindType) {
        long eventId = findEventId(context, originalId);
        if (eventId < 0) {
            // An unknown id is not created here; a new event has to go through addCalendarEvent.
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        // eventValues carries no CALENDAR_ID or UID_2445, so the event keeps its calendar and its
        // link to the schedule.
        resolver.update(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId),
                eventValues(title, description, beginTime), null, null);
        // Old reminders are removed first, so the event ends up with exactly the one reminder
        // added next rather than one per update.
        resolver.delete(CalendarContract.Reminders.CONTENT_URI, CalendarContract.Reminders.EVENT_ID + "=?",
                new String[]{String.valueOf(eventId)});
        addReminder(resolver, eventId, remindType);
    }

    /**
     * 删除这个日程的日历事件（连同其提醒）；没有标识时不做什么
     */
    public static void deleteCalendarEvent(Context context, String originalId) {
        if (originalId == null) {
            return;
        }
        // Deletion matches by UID, so every event carrying this id is removed, not just the first
        // one that findEventId would return.
        context.getContentResolver().delete(CalendarContract.Events.CONTENT_URI,
                CalendarContract.Events.UID_2445 + "=?", new String[]{originalId});
    }

    private static ContentValues eventValues(String title, String description, long beginTime) {
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DESCRIPTION, description);
        event.put(CalendarContract.Events.DTSTART, beginTime);
        event.put(CalendarContract.Events.DTEND, beginTime + EVENT_DURATION);
        event.put(CalendarContract.Events.HAS_ALARM, 1);
        // DTSTART and DTEND are UTC milliseconds, and the provider requires a time zone for events
        // that are not all-day.
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        return event;
    }

    private static void addReminder(ContentResolver resolver, long eventId, RemindSetActivity.RemindType remindType) {
        ContentValues reminder = new ContentValues();
        reminder.put(CalendarContract.Reminders.EVENT_ID, eventId);
        reminder.put(CalendarContract.Reminders.MINUTES, RemindSetActivity.convertReminType(remindType));
        reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder);
    }

    /**
     * 这个日程的日历事件的_ID，没有时为-1
     */
    private static long findEventId(Context context, String originalId) {
        if (originalId == null) {
            return -1;
        }
        Cursor cursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events._ID}, CalendarContract.Events.UID_2445 + "=?",
                new String[]{originalId}, null);
        if (cursor == null) {
            return -1;
        }
        try {
            // When several events match, only the first row's id is returned.
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        } finally {
            cursor.close();
        }
    }

    /**
     * 第一个日历的_ID；没有日历时新建本地日历，失败时为-1
     */
    private static long getCalendarId(Context context) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null);
        if (cursor != null) {
            try {
                // The first calendar the provider returns is used, whichever account it belongs
                // to.
                if (cursor.moveToFirst()) {
                    return cursor.getLong(0);
                }
            } finally {
                cursor.close();
            }
        }
        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars.NAME, CALENDAR_NAME);
        calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CALENDAR_NAME);
        calendar.put(CalendarContract.Calendars.ACCOUNT_NAME, CALENDAR_ACCOUNT_NAME);
        calendar.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        calendar.put(CalendarContract.Calendars.OWNER_ACCOUNT, CALENDAR_ACCOUNT_NAME);
        calendar.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        calendar.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        calendar.put(CalendarContract.Calendars.VISIBLE, 1);
        calendar.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        calendar.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        // The provider only lets sync adapters create calendars, so the insert is made as a sync
        // adapter for the local account named in the values.
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, CALENDAR_ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
        Uri added = resolver.insert(uri, calendar);
        // parseId reads the new calendar's id from the end of the returned uri.
        return added == null ? -1 : ContentUris.parseId(added);
    }
}
