// Stand-in for material-calendarview 2.x's DayViewDecorator, written from the app's callers.
// For each shown day, the calendar asks every decorator in the order added whether it applies
// and, if so, lets it decorate that day's facade.
package com.prolificinteractive.materialcalendarview;

public interface DayViewDecorator {

    boolean shouldDecorate(CalendarDay day);

    void decorate(DayViewFacade view);
}
