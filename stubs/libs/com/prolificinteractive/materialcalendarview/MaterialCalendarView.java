// Stand-in for material-calendarview 2.x's MaterialCalendarView, written from the app's callers
// (FragBookTable). A small calendar built in code: a header with previous/next arrows and the
// month, a row of weekday names and a grid of day tiles for one week (WEEKS) or one month
// (MONTHS). Days outside the minimum/maximum dates or disabled by a decorator are greyed out and
// cannot be picked; tapping an enabled day selects it and calls the OnDateSelectedListener.
// Each day tile carries the tag "yyyy-MM-dd"; the arrows carry "calendar_prev"/"calendar_next".
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.TextStyle;
import org.threeten.bp.temporal.WeekFields;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MaterialCalendarView extends LinearLayout {

    /** setShowOtherDates flag: show the neighbouring months' days in month mode. */
    public static final int SHOW_OTHER_MONTHS = 1;

    private static final int COLOR_TEXT = Color.parseColor("#212121");
    private static final int COLOR_OTHER_MONTH = Color.parseColor("#9E9E9E");
    private static final int COLOR_DISABLED = Color.parseColor("#C8C8C8");

    private final List<DayViewDecorator> mDecorators = new ArrayList<>();
    private final DayOfWeek mFirstDayOfWeek;

    private CalendarMode mMode = CalendarMode.MONTHS;
    private LocalDate mMinDate;
    private LocalDate mMaxDate;
    private LocalDate mPageStart;
    private CalendarDay mSelectedDate;

    private OnDateSelectedListener mDateSelectedListener;
    private OnDateLongClickListener mDateLongClickListener;
    private OnMonthChangedListener mMonthChangedListener;

    private boolean mAllowClickDaysOutsideCurrentMonth = true;
    private int mShowOtherDates;
    private int mTileHeightPx;
    private int mSelectionColor;

    private TextView mTxtTitle;
    private TextView mBtnPrevious;
    private TextView mBtnNext;
    private LinearLayout mGrid;

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mFirstDayOfWeek = WeekFields.of(Locale.getDefault()).getFirstDayOfWeek();
        mTileHeightPx = dp(44);
        mSelectionColor = resolveAccentColor(context);
        buildViews();
        mPageStart = pageStartFor(CalendarDay.today().getDate());
        render();
    }

    // ---- members the app calls ----

    public State state() {
        return new State();
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        mDateSelectedListener = listener;
    }

    public void setOnDateLongClickListener(OnDateLongClickListener listener) {
        mDateLongClickListener = listener;
    }

    public void setOnMonthChangedListener(OnMonthChangedListener listener) {
        mMonthChangedListener = listener;
    }

    /** Selects the day and shows its page; the listener is not called. Null clears the selection. */
    public void setSelectedDate(LocalDate date) {
        mSelectedDate = CalendarDay.from(date);
        if (date != null) {
            mPageStart = pageStartFor(date);
        }
        render();
    }

    /** The selected day, or null when none is selected. */
    public CalendarDay getSelectedDate() {
        return mSelectedDate;
    }

    /** Whether the neighbouring months' days shown in month mode can be tapped. */
    public void setAllowClickDaysOutsideCurrentMonth(boolean enabled) {
        mAllowClickDaysOutsideCurrentMonth = enabled;
        render();
    }

    /** Flags; 1 shows the neighbouring months' days in month mode (greyed). */
    public void setShowOtherDates(int showOtherDates) {
        mShowOtherDates = showOtherDates;
        render();
    }

    public void setTileHeightDp(int tileHeightDp) {
        mTileHeightPx = dp(tileHeightDp);
        render();
    }

    public void addDecorator(DayViewDecorator decorator) {
        if (decorator != null) {
            mDecorators.add(decorator);
            render();
        }
    }

    /** The current settings, changed through edit()...commit(). */
    public class State {

        private State() {
        }

        public StateBuilder edit() {
            return new StateBuilder();
        }
    }

    public class StateBuilder {
        private CalendarMode mNewMode = mMode;
        private LocalDate mNewMin = mMinDate;
        private LocalDate mNewMax = mMaxDate;

        private StateBuilder() {
        }

        public StateBuilder setCalendarDisplayMode(CalendarMode mode) {
            mNewMode = mode;
            return this;
        }

        public StateBuilder setMinimumDate(LocalDate date) {
            mNewMin = date;
            return this;
        }

        public StateBuilder setMaximumDate(LocalDate date) {
            mNewMax = date;
            return this;
        }

        /** Applies the settings and redraws; the page moves into the allowed range if needed. */
        public void commit() {
            applyState(mNewMode, mNewMin, mNewMax);
        }
    }

    // ---- inner workings ----

    private void applyState(CalendarMode mode, LocalDate min, LocalDate max) {
        if (min != null && max != null && min.isAfter(max)) {
            LocalDate swap = min;
            min = max;
            max = swap;
        }
        LocalDate oldPage = mPageStart;
        // A mode change shows the page of the selected day, if any.
        LocalDate anchor = mPageStart;
        if (mode != mMode && mSelectedDate != null) {
            anchor = mSelectedDate.getDate();
        }
        mMode = mode == null ? CalendarMode.MONTHS : mode;
        mMinDate = min;
        mMaxDate = max;
        mPageStart = pageStartFor(anchor);
        if (mMinDate != null && pageEnd(mPageStart).isBefore(mMinDate)) {
            mPageStart = pageStartFor(mMinDate);
        } else if (mMaxDate != null && mPageStart.isAfter(mMaxDate)) {
            mPageStart = pageStartFor(mMaxDate);
        }
        render();
        if (!mPageStart.equals(oldPage)) {
            notifyPageChanged();
        }
    }

    private void buildViews() {
        LinearLayout header = new LinearLayout(getContext());
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);

        mBtnPrevious = headerArrow("\u2039", "calendar_prev", -1);
        mBtnNext = headerArrow("\u203A", "calendar_next", 1);
        mTxtTitle = new TextView(getContext());
        mTxtTitle.setGravity(Gravity.CENTER);
        mTxtTitle.setTextColor(COLOR_TEXT);
        mTxtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mTxtTitle.setTypeface(Typeface.DEFAULT_BOLD);

        header.addView(mBtnPrevious, new LayoutParams(dp(48), dp(40)));
        header.addView(mTxtTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(mBtnNext, new LayoutParams(dp(48), dp(40)));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout weekDays = new LinearLayout(getContext());
        weekDays.setOrientation(HORIZONTAL);
        for (int i = 0; i < 7; i++) {
            TextView name = new TextView(getContext());
            name.setGravity(Gravity.CENTER);
            name.setTextColor(COLOR_OTHER_MONTH);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            name.setText(mFirstDayOfWeek.plus(i).getDisplayName(TextStyle.SHORT, Locale.getDefault()));
            weekDays.addView(name, new LayoutParams(0, dp(24), 1));
        }
        addView(weekDays, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mGrid = new LinearLayout(getContext());
        mGrid.setOrientation(VERTICAL);
        addView(mGrid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private TextView headerArrow(String text, String tag, final int direction) {
        TextView arrow = new TextView(getContext());
        arrow.setText(text);
        arrow.setTag(tag);
        arrow.setGravity(Gravity.CENTER);
        arrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        arrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goToPage(direction);
            }
        });
        return arrow;
    }

    /**
     * Pages change only through the header arrows in this stub; the library's calendar also pages
     * by swiping between weeks or months.
     */
    private void goToPage(int direction) {
        if (direction < 0 ? !canGoBack() : !canGoForward()) {
            return;
        }
        if (mMode == CalendarMode.WEEKS) {
            mPageStart = mPageStart.plusWeeks(direction);
        } else {
            mPageStart = mPageStart.plusMonths(direction);
        }
        render();
        notifyPageChanged();
    }

    private boolean canGoBack() {
        return mMinDate == null || !mPageStart.minusDays(1).isBefore(mMinDate);
    }

    private boolean canGoForward() {
        return mMaxDate == null || !pageEnd(mPageStart).plusDays(1).isAfter(mMaxDate);
    }

    private void notifyPageChanged() {
        if (mMonthChangedListener != null) {
            mMonthChangedListener.onMonthChanged(this, CalendarDay.from(mPageStart));
        }
    }

    /** First day of the week, or of the month, that holds the date. */
    private LocalDate pageStartFor(LocalDate date) {
        if (mMode == CalendarMode.WEEKS) {
            return weekStart(date);
        }
        return date.withDayOfMonth(1);
    }

    private LocalDate pageEnd(LocalDate pageStart) {
        if (mMode == CalendarMode.WEEKS) {
            return pageStart.plusDays(6);
        }
        return pageStart.plusMonths(1).minusDays(1);
    }

    private LocalDate weekStart(LocalDate date) {
        int back = (date.getDayOfWeek().getValue() - mFirstDayOfWeek.getValue() + 7) % 7;
        return date.minusDays(back);
    }

    private boolean isInRange(LocalDate date) {
        return (mMinDate == null || !date.isBefore(mMinDate))
                && (mMaxDate == null || !date.isAfter(mMaxDate));
    }

    private void render() {
        if (mGrid == null || mPageStart == null) {
            return;
        }
        LocalDate pageEnd = pageEnd(mPageStart);
        LocalDate first = weekStart(mPageStart);
        LocalDate last = weekStart(pageEnd).plusDays(6);
        LocalDate today = CalendarDay.today().getDate();

        LocalDate titleDate = mMode == CalendarMode.WEEKS ? mPageStart.plusDays(3) : mPageStart;
        mTxtTitle.setText(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.getDefault()).format(titleDate));
        setArrowEnabled(mBtnPrevious, canGoBack());
        setArrowEnabled(mBtnNext, canGoForward());

        mGrid.removeAllViews();
        LinearLayout row = null;
        // In month mode this builds only the weeks the month touches, four to six rows, so the
        // view's height changes from month to month; the library keeps six rows by default unless
        // dynamic height is turned on.
        for (LocalDate day = first; !day.isAfter(last); day = day.plusDays(1)) {
            if (row == null || row.getChildCount() == 7) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                mGrid.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, mTileHeightPx));
            }
            row.addView(buildTile(day, pageEnd, today), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    private View buildTile(LocalDate date, LocalDate pageEnd, LocalDate today) {
        FrameLayout cell = new FrameLayout(getContext());
        boolean otherMonth = mMode == CalendarMode.MONTHS
                && (date.isBefore(mPageStart) || date.isAfter(pageEnd));
        // Only SHOW_OTHER_MONTHS decides visibility here: a day outside the minimum or maximum
        // date is still drawn, unlike the library, which by default leaves such days blank.
        if (otherMonth && (mShowOtherDates & SHOW_OTHER_MONTHS) == 0) {
            return cell;
        }
        final CalendarDay day = CalendarDay.from(date);

        DayViewFacade facade = new DayViewFacade();
        for (DayViewDecorator decorator : mDecorators) {
            if (decorator.shouldDecorate(day)) {
                decorator.decorate(facade);
            }
        }
        boolean enabled = isInRange(date) && !facade.isDaysDisabled()
                && (!otherMonth || mAllowClickDaysOutsideCurrentMonth);
        boolean selected = day.equals(mSelectedDate);

        TextView tile = new TextView(getContext());
        tile.setTag(date.toString());
        tile.setGravity(Gravity.CENTER);
        tile.setText(String.valueOf(date.getDayOfMonth()));
        tile.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        if (date.equals(today)) {
            tile.setTypeface(Typeface.DEFAULT_BOLD);
        }
        if (selected) {
            GradientDrawable selection = new GradientDrawable();
            selection.setShape(GradientDrawable.OVAL);
            selection.setColor(mSelectionColor);
            tile.setBackground(selection);
            tile.setTextColor(Color.WHITE);
        } else {
            Drawable background = facade.getBackgroundDrawable();
            if (background != null) {
                Drawable.ConstantState constantState = background.getConstantState();
                tile.setBackground(constantState != null ? constantState.newDrawable().mutate() : background);
            }
            tile.setTextColor(!enabled ? COLOR_DISABLED : otherMonth ? COLOR_OTHER_MONTH : COLOR_TEXT);
        }
        tile.setEnabled(enabled);
        if (enabled) {
            tile.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDayClicked(day);
                }
            });
            tile.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mDateLongClickListener != null) {
                        mDateLongClickListener.onDateLongClick(MaterialCalendarView.this, day);
                        return true;
                    }
                    return false;
                }
            });
        }
        int size = Math.max(0, mTileHeightPx - dp(2));
        cell.addView(tile, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        return cell;
    }

    private void onDayClicked(CalendarDay day) {
        mSelectedDate = day;
        LocalDate newPage = pageStartFor(day.getDate());
        boolean pageChanged = !newPage.equals(mPageStart);
        mPageStart = newPage;
        render();
        if (pageChanged) {
            notifyPageChanged();
        }
        if (mDateSelectedListener != null) {
            mDateSelectedListener.onDateSelected(this, day, true);
        }
    }

    private void setArrowEnabled(TextView arrow, boolean enabled) {
        arrow.setEnabled(enabled);
        arrow.setTextColor(enabled ? COLOR_TEXT : COLOR_DISABLED);
    }

    private int resolveAccentColor(Context context) {
        TypedArray values = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        try {
            return values.getColor(0, Color.parseColor("#E53935"));
        } finally {
            values.recycle();
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
