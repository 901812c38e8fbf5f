/*
 * Pages through months as a ViewPager whose adapter maps each page position to one year and month.
 * It creates a MonthView for each page only when that page is first needed, and caches it in a
 * sparse array until the pager destroys the page. Day clicks come back from each MonthView through
 * the OnMonthClickListener methods. These remember the day, move the pager when a grey day of an
 * adjacent month is clicked, and forward the date to the outside listener. The page-selected
 * callback then reselects the remembered day, clamped to the new month's length, and reports the
 * page change.
 */
package com.fenrito.schedule.calendar.month;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.fenrito.schedule.listener.OnCalendarClickListener;
import com.fenrito.schedule.utils.CalendarUtils;

import java.util.Calendar;

/**
 * 可左右翻页的月历：每页一个 {@link MonthView}，从1970年1月到2099年12月，打开时在本月。
 * 点击日期回调 {@link OnCalendarClickListener#onClickDate}，翻页回调
 * {@link OnCalendarClickListener#onPageChange}（新的一页选中原来选中的那一天，超出该月天数时取月末）；
 * 月份为0-11。
 */
public class MonthCalendarView extends ViewPager implements OnMonthClickListener {

    private static final int START_YEAR = 1970;
    /**
     * There are 130 years of 12 months, so 1560 pages. Position p is year 1970 + p / 12 and month
     * p % 12, so March 2024 is page (2024 - 1970) * 12 + 2 = 650.
     */
    private static final int MONTH_COUNT = (2100 - START_YEAR) * 12;

    /**
     * Keyed by page position. An entry is dropped in destroyItem, so a page scrolled far away and
     * back is a fresh MonthView without the hints or attendance labels that were added to the old
     * one.
     */
    private final SparseArray<MonthView> mViews = new SparseArray<MonthView>();
    private OnCalendarClickListener mOnCalendarClickListener;
    /**
     * 翻页后要选中的日期
     */
    private int mSelectDay;

    public MonthCalendarView(Context context) {
        this(context, null);
    }

    public MonthCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new MonthAdapter());
        Calendar today = Calendar.getInstance();
        mSelectDay = today.get(Calendar.DAY_OF_MONTH);
        // setCurrentItem needs the adapter in place to know the page count. The page listener is
        // added only after this call, so opening on the current month reports no page change.
        setCurrentItem((today.get(Calendar.YEAR) - START_YEAR) * 12 + today.get(Calendar.MONTH), false);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                MonthView monthView = getMonthView(position);
                int year = monthView.getSelectYear();
                int month = monthView.getSelectMonth();
                // CalendarUtils counts months 1-12, hence month + 1. A 31st selected in January
                // becomes the 28th on February 2023.
                int day = Math.min(mSelectDay, CalendarUtils.getMonthDays(year, month + 1));
                monthView.setSelectDay(day);
                if (mOnCalendarClickListener != null) {
                    mOnCalendarClickListener.onPageChange(year, month, day);
                }
            }
        });
    }

    public void setOnCalendarClickListener(OnCalendarClickListener listener) {
        this.mOnCalendarClickListener = listener;
    }

    /**
     * 当前页的月视图
     */
    public MonthView getCurrentMonthView() {
        return getMonthView(getCurrentItem());
    }

    /**
     * 某一页的月视图，还没有时创建
     */
    private MonthView getMonthView(int position) {
        MonthView monthView = mViews.get(position);
        if (monthView == null) {
            monthView = new MonthView(getContext(), START_YEAR + position / 12, position % 12);
            monthView.setOnDateClickListener(this);
            mViews.put(position, monthView);
        }
        return monthView;
    }

    @Override
    public void onClickThisMonth(int year, int month, int day) {
        // MonthView has already highlighted the day itself, so the day is only remembered here for
        // later page turns.
        mSelectDay = day;
        if (mOnCalendarClickListener != null) {
            mOnCalendarClickListener.onClickDate(year, month, day);
        }
    }

    @Override
    public void onClickLastMonth(int year, int month, int day) {
        // mSelectDay is set before the page moves, so that the new page's selection lands on the
        // clicked grey day.
        mSelectDay = day;
        setCurrentItem(getCurrentItem() - 1, true);
        if (mOnCalendarClickListener != null) {
            mOnCalendarClickListener.onClickDate(year, month, day);
        }
    }

    @Override
    public void onClickNextMonth(int year, int month, int day) {
        mSelectDay = day;
        setCurrentItem(getCurrentItem() + 1, true);
        if (mOnCalendarClickListener != null) {
            mOnCalendarClickListener.onClickDate(year, month, day);
        }
    }

    private class MonthAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return MONTH_COUNT;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            MonthView monthView = getMonthView(position);
            // The view may still be attached from an earlier instantiation, and adding a view that
            // already has a parent would throw.
            if (monthView.getParent() == null) {
                container.addView(monthView);
            }
            return monthView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            mViews.remove(position);
        }
    }
}
