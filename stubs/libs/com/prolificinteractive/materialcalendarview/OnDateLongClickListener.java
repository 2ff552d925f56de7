// Stand-in for material-calendarview 2.x's OnDateLongClickListener, written from the app's callers.
package com.prolificinteractive.materialcalendarview;

public interface OnDateLongClickListener {

    /** Called when the user long-presses an enabled day. */
    void onDateLongClick(MaterialCalendarView widget, CalendarDay date);
}
