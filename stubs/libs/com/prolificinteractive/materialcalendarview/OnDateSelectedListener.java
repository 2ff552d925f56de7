// Stand-in for material-calendarview 2.x's OnDateSelectedListener, written from the app's callers.
package com.prolificinteractive.materialcalendarview;

public interface OnDateSelectedListener {

    /** Called when the user taps an enabled day; selected is true for the newly selected day. */
    void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected);
}
