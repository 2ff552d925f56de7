// Stand-in for material-calendarview 2.x's DayViewFacade, written from the app's callers: what
// decorators may change on a day. A later decorator overrides an earlier one.
package com.prolificinteractive.materialcalendarview;

import android.graphics.drawable.Drawable;

public class DayViewFacade {

    private boolean mDaysDisabled;
    private Drawable mBackgroundDrawable;

    DayViewFacade() {
    }

    /** A disabled day is greyed out and cannot be selected. */
    public void setDaysDisabled(boolean daysDisabled) {
        mDaysDisabled = daysDisabled;
    }

    /** Background drawn behind the day's number. */
    public void setBackgroundDrawable(Drawable drawable) {
        if (drawable == null) {
            throw new IllegalArgumentException("Cannot be null");
        }
        mBackgroundDrawable = drawable;
    }

    boolean isDaysDisabled() {
        return mDaysDisabled;
    }

    Drawable getBackgroundDrawable() {
        return mBackgroundDrawable;
    }
}
