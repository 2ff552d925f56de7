// Stand-in for material-calendarview 2.x's OnMonthChangedListener, written from the app's callers.
package com.prolificinteractive.materialcalendarview;

public interface OnMonthChangedListener {

    /** Called when the shown page changes; date is the first day of the new month (or week). */
    void onMonthChanged(MaterialCalendarView widget, CalendarDay date);
}
