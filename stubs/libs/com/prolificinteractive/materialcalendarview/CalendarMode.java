// Stand-in for material-calendarview 2.x's CalendarMode, written from the app's callers: the
// calendar shows one week or one month at a time.
package com.prolificinteractive.materialcalendarview;

public enum CalendarMode {
    MONTHS, WEEKS
}
