package com.fenrito.meetingroom.view;

import java.util.Calendar;

/**
 * An interface for letting the view know how to interpret the date and time.
 */
public interface DateTimeInterpreter {
    /**
     * Interpret the date to give a date label.
     *
     * @param date The date to interpret.
     * @return The formatted date label.
     */
    String interpretDate(Calendar date);

    /**
     * Interpret the hour to give a time String.
     *
     * @param hour An hour integer
     * @return The time String
     */
    String interpretTime(int hour);
    /**
     * Gives a time String for the given hour.
     *
     * @param hour An hour integer
     * @return The time String
     */
    String getTime(int hour);
}
