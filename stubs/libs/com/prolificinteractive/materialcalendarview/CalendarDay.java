// Stand-in for material-calendarview 2.x's CalendarDay, written from the app's callers: one day
// of the calendar, read as an org.threeten.bp.LocalDate.
package com.prolificinteractive.materialcalendarview;

import org.threeten.bp.LocalDate;

import java.util.Calendar;

public final class CalendarDay {

    private final LocalDate mDate;

    private CalendarDay(LocalDate date) {
        mDate = date;
    }

    static CalendarDay from(LocalDate date) {
        return date == null ? null : new CalendarDay(date);
    }

    /**
     * Today on the device clock. Read through java.util.Calendar, so it needs no time zone data.
     */
    public static CalendarDay today() {
        Calendar now = Calendar.getInstance();
        return new CalendarDay(LocalDate.of(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1,
                now.get(Calendar.DAY_OF_MONTH)));
    }

    public LocalDate getDate() {
        return mDate;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CalendarDay && mDate.equals(((CalendarDay) o).mDate);
    }

    @Override
    public int hashCode() {
        return mDate.hashCode();
    }

    @Override
    public String toString() {
        return "CalendarDay{" + mDate + "}";
    }
}
