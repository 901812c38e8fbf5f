/*
 * Draws one Monday-to-Sunday week as a vertically scrolling hour grid and hit-tests taps against
 * it. mFirstVisibleDay, always a Monday at midnight, drives everything: swipes, flings and
 * goToDate move it by whole weeks and set mRefreshEvents. The next onDraw reports the new first
 * day, reloads events through the loader, clamps the scroll, then draws grid, events and date
 * header. Each draw rebuilds mEventRects, which tap searches to choose between an event callback
 * and an empty-cell callback.
 */
package com.fenrito.meetingroom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * 周视图：顶部一行日期，左侧一列钟点，下面每天一列按小时划分的时间格，事件按起止时间画在当天那一列。
 * 一屏一周（周一到周日）：上下拖动看全天，左右滑动翻到上一周或下一周。点中事件报 EventClickListener，
 * 点中空白格报 EmptyViewClickListener（该格的整点时间），长按同理。事件由 MonthLoader 按月（或按周）提供，
 * 换周和 notifyDatasetChanged 时重新加载。
 */
public class WeekView extends View {

    public interface EventClickListener {
        void onEventClick(WeekViewEvent event, RectF eventRect);
    }

    public interface EventLongPressListener {
        void onEventLongPress(WeekViewEvent event, RectF eventRect);
    }

    public interface EmptyViewClickListener {
        void onEmptyViewClicked(Calendar time);
    }

    public interface EmptyViewLongPressListener {
        void onEmptyViewLongPress(Calendar time);
    }

    public interface ScrollListener {
        /**
         * @param oldFirstVisibleDay 第一次显示时为 null
         */
        void onFirstVisibleDayChanged(Calendar newFirstVisibleDay, Calendar oldFirstVisibleDay);
    }

    private static final int DAYS = 7;
    /** 打开时时间格顶端的钟点（上班时间） */
    private static final int FIRST_HOUR = 8;

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    private final Paint mFillPaint = new Paint();
    private final Paint mEventTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Fixed sizes in pixels, converted from dp once in the constructor.
     */
    private final float mHourHeight;
    private final float mPadding;
    private final float mTimeWidth;
    private final float mHeaderHeight;
    private final GestureDetector mGestureDetector;

    /**
     * Always normalised by mondayOf, so adding 0 to 6 days to it lands on midnight of each
     * weekday.
     */
    private Calendar mFirstVisibleDay;
    /**
     * The first day last reported to the scroll listener; onDraw compares against it so the
     * listener fires once per change, with null as the old value the first time.
     */
    private Calendar mNotifiedFirstDay;
    /**
     * Pixel offset of the grid from midnight; gestures may push it out of range and onDraw clamps
     * it.
     */
    private float mScrollY;
    /**
     * Horizontal drag gathered since touch-down; negative means a leftward drag.
     */
    private float mDragX;
    /**
     * Starts true so the first draw loads events.
     */
    private boolean mRefreshEvents = true;
    private final List<WeekViewEvent> mEvents = new ArrayList<>();
    /**
     * Rebuilt on every draw in painting order; tap relies on that order to find the topmost block.
     */
    private final List<EventRect> mEventRects = new ArrayList<>();

    private WeekViewLoader mWeekViewLoader;
    private DateTimeInterpreter mDateTimeInterpreter;
    private EventClickListener mEventClickListener;
    private EventLongPressListener mEventLongPressListener;
    private EmptyViewClickListener mEmptyViewClickListener;
    private EmptyViewLongPressListener mEmptyViewLongPressListener;
    private ScrollListener mScrollListener;

    /** 一个事件这次画在屏幕上的位置 */
    private static class EventRect {
        final WeekViewEvent event;
        final RectF rect;

        EventRect(WeekViewEvent event, RectF rect) {
            this.event = event;
            this.rect = rect;
        }
    }

    public WeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = dp(12);
        mHourHeight = dp(50);
        mPadding = dp(4);
        mTextPaint.setTextSize(textSize);
        mTextPaint.setColor(0xFF333333);
        mEventTextPaint.setTextSize(textSize);
        mEventTextPaint.setColor(Color.WHITE);
        mLinePaint.setColor(0xFFDDDDDD);
        // The left column fits a clock label plus padding on both sides.
        mTimeWidth = mTextPaint.measureText("00:00") + mPadding * 2;
        // Room for two header text lines with their padding, plus padding at top and bottom.
        mHeaderHeight = (textSize + mPadding) * 2 + mPadding * 2;
        // Opens scrolled to FIRST_HOUR: at 50dp per hour that is 400dp below midnight.
        mScrollY = FIRST_HOUR * mHourHeight;
        mFirstVisibleDay = mondayOf(Calendar.getInstance());
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                mDragX = 0;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The dominant axis decides: horizontal movement only accumulates, for a week flip
                // decided on release, while vertical movement scrolls and redraws at once.
                if (Math.abs(distanceX) > Math.abs(distanceY)) {
                    mDragX -= distanceX;
                } else {
                    mScrollY += distanceY;
                    invalidate();
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) > Math.abs(velocityY)) {
                    // Cleared so the release handling in onTouchEvent does not flip a second week
                    // for the same swipe; a leftward fling, with negative velocity, shows the next
                    // week.
                    mDragX = 0;
                    moveWeeks(velocityX < 0 ? 1 : -1);
                }
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                tap(e.getX(), e.getY(), false);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                tap(e.getX(), e.getY(), true);
            }
        });
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private static Calendar startOfDay(Calendar date) {
        // Works on a clone so the caller's Calendar is left untouched.
        Calendar day = (Calendar) date.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    private static Calendar mondayOf(Calendar date) {
        // After truncating to midnight it steps back (DAY_OF_WEEK+5)%7 days; DAY_OF_WEEK runs
        // Sunday=1 to Saturday=7, so Monday 2 gives 0, Saturday 7 gives 5 and Sunday 1 gives 6.
        Calendar day = startOfDay(date);
        // 周一为一周的第一天，周日算上一周的最后一天
        day.add(Calendar.DATE, -((day.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        return day;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // 横向拖过四分之一宽度即翻周，向左拖看下一周
            if (Math.abs(mDragX) > getWidth() / 4f) {
                moveWeeks(mDragX < 0 ? 1 : -1);
            }
            mDragX = 0;
        }
        // Falls back to the View's own handling only when the detector did not consume the event;
        // onDown always returns true, so the rest of each gesture keeps arriving.
        return handled || super.onTouchEvent(event);
    }

    private void moveWeeks(int weeks) {
        // Cloned so mFirstVisibleDay is never shifted in place; goToDate replaces it with a new
        // Monday.
        Calendar day = (Calendar) mFirstVisibleDay.clone();
        day.add(Calendar.DATE, weeks * DAYS);
        goToDate(day);
    }

    /**
     * 显示这一天所在的周
     */
    public void goToDate(Calendar date) {
        mFirstVisibleDay = mondayOf(date);
        // Any call reloads events, even one that lands in the week already shown.
        mRefreshEvents = true;
        invalidate();
    }

    /**
     * 事件数据变了：下次绘制时重新向 loader 要事件
     */
    public void notifyDatasetChanged() {
        mRefreshEvents = true;
        invalidate();
    }

    private float dayWidth() {
        // Seven equal columns right of the time column: a 1080px view with a 100px time column
        // gives 140px per day.
        return (getWidth() - mTimeWidth) / DAYS;
    }

    private void tap(float x, float y, boolean longPress) {
        // Searched from the last painted block backwards, so where blocks overlap the one drawn on
        // top wins; a hit on an event never also reports an empty cell.
        for (int i = mEventRects.size() - 1; i >= 0; i--) {
            EventRect er = mEventRects.get(i);
            // Blocks can extend under the date header, where they are clipped from view, so hits
            // there are ignored.
            if (y >= mHeaderHeight && er.rect.contains(x, y)) {
                if (!longPress && mEventClickListener != null) {
                    mEventClickListener.onEventClick(er.event, er.rect);
                } else if (longPress && mEventLongPressListener != null) {
                    mEventLongPressListener.onEventLongPress(er.event, er.rect);
                }
                return;
            }
        }
        // Taps on the time column or the header report nothing.
        if (x < mTimeWidth || y < mHeaderHeight) {
            return;
        }
        Calendar time = (Calendar) mFirstVisibleDay.clone();
        // Column from x, capped at Sunday so a tap on the right edge cannot spill into the next
        // week.
        time.add(Calendar.DATE, Math.min(DAYS - 1, (int) ((x - mTimeWidth) / dayWidth())));
        // Hour from the scrolled y: with a 100px header, 400px scroll and 50px per hour, y=175
        // gives (75+400)/50 = 9.5, so 9:00; minutes stay zero because mFirstVisibleDay is at
        // midnight.
        time.set(Calendar.HOUR_OF_DAY, Math.min(23, (int) ((y - mHeaderHeight + mScrollY) / mHourHeight)));
        if (!longPress && mEmptyViewClickListener != null) {
            mEmptyViewClickListener.onEmptyViewClicked(time);
        } else if (longPress && mEmptyViewLongPressListener != null) {
            mEmptyViewLongPressListener.onEmptyViewLongPress(time);
        }
    }

    /** 向 loader 要这一周的事件：先按周要，没有就要本周跨到的各月，同一个事件只取一次 */
    private void loadEvents() {
        // Cleared first so a missing loader leaves an empty week rather than stale events.
        mEvents.clear();
        if (mWeekViewLoader == null) {
            return;
        }
        Calendar last = (Calendar) mFirstVisibleDay.clone();
        last.add(Calendar.DATE, DAYS - 1);
        List<? extends WeekViewEvent> week = null;
        // The per-week hook exists only on MonthLoader; it gets the Monday's month and the week's
        // year from weekYear.
        if (mWeekViewLoader instanceof MonthLoader) {
            week = ((MonthLoader) mWeekViewLoader).getOnMonthChangeListener().onWeekChange(weekYear(mFirstVisibleDay),
                    mFirstVisibleDay.get(Calendar.MONTH) + 1, mFirstVisibleDay.get(Calendar.WEEK_OF_YEAR));
        }
        // Any non-null list, even an empty one, takes the place of month loading.
        if (week != null) {
            mEvents.addAll(week);
            return;
        }
        // De-duplication is by identity: the same object returned for two months is kept once, but
        // equal copies are all kept.
        Set<WeekViewEvent> seen = Collections.newSetFromMap(new IdentityHashMap<WeekViewEvent, Boolean>());
        // The period index has a fractional day part that the int cast drops, leaving whole
        // months: for a week from the 29th of January to the 4th of February, year*12+0 and
        // year*12+1 are both loaded.
        for (int p = (int) mWeekViewLoader.toWeekViewPeriodIndex(mFirstVisibleDay);
             p <= (int) mWeekViewLoader.toWeekViewPeriodIndex(last); p++) {
            List<? extends WeekViewEvent> month = mWeekViewLoader.onLoad(p);
            if (month != null) {
                for (WeekViewEvent e : month) {
                    if (seen.add(e)) {
                        mEvents.add(e);
                    }
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Runs inside onDraw, so the listener hears of a week change only once the view draws; it
        // gets a clone, and the old value is the previous stored clone.
        if (mNotifiedFirstDay == null || !mNotifiedFirstDay.equals(mFirstVisibleDay)) {
            Calendar old = mNotifiedFirstDay;
            mNotifiedFirstDay = (Calendar) mFirstVisibleDay.clone();
            if (mScrollListener != null) {
                mScrollListener.onFirstVisibleDayChanged((Calendar) mFirstVisibleDay.clone(), old);
            }
        }
        if (mRefreshEvents) {
            mRefreshEvents = false;
            loadEvents();
        }
        float gridHeight = getHeight() - mHeaderHeight;
        // Keeps midnight at or below the top and 24:00 at or above the bottom edge; when the grid
        // is taller than 24 hours the upper bound goes negative and 0 wins.
        mScrollY = Math.max(0, Math.min(mScrollY, 24 * mHourHeight - gridHeight));
        float dayWidth = dayWidth();
        // Screen y of midnight; every hour line and event block is placed from it.
        float top = mHeaderHeight - mScrollY;
        Calendar today = Calendar.getInstance();

        // 时间格：今天一列底色，每小时一条横线，每天一条竖线，左侧钟点
        canvas.save();
        // Clips grid lines, labels and events to below the header so scrolled content never covers
        // the dates.
        canvas.clipRect(0, mHeaderHeight, getWidth(), getHeight());
        for (int d = 0; d < DAYS; d++) {
            Calendar day = (Calendar) mFirstVisibleDay.clone();
            day.add(Calendar.DATE, d);
            if (sameDay(day, today)) {
                mFillPaint.setColor(0xFFEAF2FC);
                canvas.drawRect(mTimeWidth + d * dayWidth, mHeaderHeight, mTimeWidth + (d + 1) * dayWidth, getHeight(), mFillPaint);
            }
            canvas.drawLine(mTimeWidth + d * dayWidth, mHeaderHeight, mTimeWidth + d * dayWidth, getHeight(), mLinePaint);
        }
        mTextPaint.setTextAlign(Paint.Align.RIGHT);
        mTextPaint.setColor(0xFF888888);
        for (int h = 0; h < 24; h++) {
            float y = top + h * mHourHeight;
            canvas.drawLine(mTimeWidth, y, getWidth(), y, mLinePaint);
            // Hour labels, like the date header, are drawn only once a DateTimeInterpreter is set;
            // each sits one text height below its hour line, right-aligned to the column edge.
            if (mDateTimeInterpreter != null) {
                canvas.drawText(mDateTimeInterpreter.getTime(h), mTimeWidth - mPadding, y + mTextPaint.getTextSize(), mTextPaint);
            }
        }
        drawEvents(canvas, top, dayWidth);
        canvas.restore();

        // 日期行
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(0xFF333333);
        canvas.drawLine(0, mHeaderHeight, getWidth(), mHeaderHeight, mLinePaint);
        for (int d = 0; d < DAYS && mDateTimeInterpreter != null; d++) {
            Calendar day = (Calendar) mFirstVisibleDay.clone();
            day.add(Calendar.DATE, d);
            // An interpreted date may hold several newline-separated lines, each drawn centred on
            // its own row.
            String[] lines = mDateTimeInterpreter.interpretDate(day).split("\n");
            for (int i = 0; i < lines.length; i++) {
                canvas.drawText(lines[i].trim(), mTimeWidth + (d + 0.5f) * dayWidth,
                        mPadding + (i + 1) * (mTextPaint.getTextSize() + mPadding), mTextPaint);
            }
        }
    }

    /** 画本周的事件；同一天时间重叠的事件并排分列 */
    private void drawEvents(Canvas canvas, float top, float dayWidth) {
        mEventRects.clear();
        long weekStart = mFirstVisibleDay.getTimeInMillis();
        List<WeekViewEvent> week = new ArrayList<>();
        for (WeekViewEvent e : mEvents) {
            long start = e.getStartTime().getTimeInMillis();
            // Keeps events that start on or after Monday midnight and whose start day is within
            // the seven days; an event that starts before the week is not drawn even if it runs
            // into it.
            if (start >= weekStart && dayIndex(e) < DAYS) {
                week.add(e);
            }
        }
        // Sorting by start lets groups be built in one pass, with events of the same day next to
        // each other.
        Collections.sort(week, new Comparator<WeekViewEvent>() {
            @Override
            public int compare(WeekViewEvent a, WeekViewEvent b) {
                return a.getStartTime().compareTo(b.getStartTime());
            }
        });
        int from = 0;
        while (from < week.size()) {
            // 一组：同一天、时间上连成一片的事件；每个事件放进第一个已空出来的列
            int to = from;
            // groupEnd is the latest end seen so far; the next event joins while it starts before
            // that and falls on the same day.
            long groupEnd = week.get(from).getEndTime().getTimeInMillis();
            List<Long> columnEnds = new ArrayList<>();
            // Indexed by position in week, so only the slots of this group's range are filled and
            // read.
            int[] columns = new int[week.size()];
            while (to < week.size() && dayIndex(week.get(to)) == dayIndex(week.get(from))
                    && (to == from || week.get(to).getStartTime().getTimeInMillis() < groupEnd)) {
                WeekViewEvent e = week.get(to);
                int c = 0;
                // Takes the first column whose last event has ended by this start: A 9-10, B
                // 9:30-11 and C 10-10:30 put A in column 0, B in 1 and C back in 0, since A's end
                // of 10:00 is not after C's start.
                while (c < columnEnds.size() && columnEnds.get(c) > e.getStartTime().getTimeInMillis()) {
                    c++;
                }
                if (c == columnEnds.size()) {
                    columnEnds.add(0L);
                }
                columnEnds.set(c, e.getEndTime().getTimeInMillis());
                columns[to] = c;
                groupEnd = Math.max(groupEnd, e.getEndTime().getTimeInMillis());
                to++;
            }
            // Every event in a group shares the group's column count, so in that example each is
            // half a day wide.
            float width = dayWidth / columnEnds.size();
            for (int i = from; i < to; i++) {
                WeekViewEvent e = week.get(i);
                float left = mTimeWidth + dayIndex(e) * dayWidth + columns[i] * width;
                float startHours = hoursOf(e.getStartTime());
                // An event ending on a later day is drawn down to the bottom of its start day
                // only.
                float endHours = sameDay(e.getStartTime(), e.getEndTime()) ? hoursOf(e.getEndTime()) : 24;
                // A one-pixel inset keeps neighbours apart; a block is at least a quarter hour
                // tall, 12.5dp at 50dp per hour, so short events stay visible and tappable.
                RectF rect = new RectF(left + 1, top + startHours * mHourHeight + 1, left + width - 1,
                        top + Math.max(endHours, startHours + 0.25f) * mHourHeight - 1);
                // Colour 0 counts as unset and falls back to the default blue.
                mFillPaint.setColor(e.getColor() != 0 ? e.getColor() : 0xFF1E88E5);
                canvas.drawRect(rect, mFillPaint);
                drawEventText(canvas, e.getName(), rect);
                // Stored with the exact drawn rectangle so tap hits what is on screen.
                mEventRects.add(new EventRect(e, rect));
            }
            from = to;
        }
    }

    /** 事件标题按行画在块里，一行放不下就折行，块里放不下的行不画 */
    private void drawEventText(Canvas canvas, String name, RectF rect) {
        if (name == null) {
            return;
        }
        // Baselines step by text size plus half the padding, the first one a full step below the
        // block top.
        float lineHeight = mEventTextPaint.getTextSize() + mPadding / 2;
        float y = rect.top + lineHeight;
        for (String line : name.split("\n")) {
            while (line.length() > 0 && y <= rect.bottom) {
                // breakText counts the characters that fit the width less padding; at least one is
                // taken so a very narrow block still advances and the loop ends.
                int n = Math.max(1, mEventTextPaint.breakText(line, true, rect.width() - mPadding, null));
                canvas.drawText(line.substring(0, n), rect.left + mPadding / 2, y, mEventTextPaint);
                line = line.substring(n);
                y += lineHeight;
            }
        }
    }

    /** 事件开始那天是本周第几天（0 为周一） */
    private int dayIndex(WeekViewEvent e) {
        Calendar day = startOfDay(e.getStartTime());
        // Rounded rather than truncated so a day 23 or 25 hours long around a clock change still
        // counts as one day.
        return (int) Math.round((day.getTimeInMillis() - mFirstVisibleDay.getTimeInMillis()) / 86400000.0);
    }

    /** WEEK_OF_YEAR 所属的年份：年底的第 1 周算下一年，年初的第 52/53 周算上一年 */
    private static int weekYear(Calendar date) {
        int year = date.get(Calendar.YEAR);
        int week = date.get(Calendar.WEEK_OF_YEAR);
        if (week == 1 && date.get(Calendar.MONTH) == Calendar.DECEMBER) {
            return year + 1;
        }
        if (week >= 52 && date.get(Calendar.MONTH) == Calendar.JANUARY) {
            return year - 1;
        }
        return year;
    }

    private static float hoursOf(Calendar time) {
        // Fractional hours of the day: 9:30 gives 9.5.
        return time.get(Calendar.HOUR_OF_DAY) + time.get(Calendar.MINUTE) / 60f;
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        // Compares the calendar date only, ignoring the time of day.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    public void setMonthChangeListener(MonthLoader.MonthChangeListener listener) {
        // Each call wraps the listener in a new MonthLoader and marks events for reload on the
        // next draw.
        this.mWeekViewLoader = new MonthLoader(listener);
        notifyDatasetChanged();
    }

    public void setDateTimeInterpreter(DateTimeInterpreter dateTimeInterpreter) {
        this.mDateTimeInterpreter = dateTimeInterpreter;
        invalidate();
    }

    public void setOnEventClickListener(EventClickListener listener) {
        this.mEventClickListener = listener;
    }

    public void setEventLongPressListener(EventLongPressListener listener) {
        this.mEventLongPressListener = listener;
    }

    public void setEmptyViewClickListener(EmptyViewClickListener listener) {
        this.mEmptyViewClickListener = listener;
    }

    public void setEmptyViewLongPressListener(EmptyViewLongPressListener listener) {
        this.mEmptyViewLongPressListener = listener;
    }

    public void setScrollListener(ScrollListener listener) {
        this.mScrollListener = listener;
    }
}
