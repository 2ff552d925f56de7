/*
 * Lets the user book a restaurant table: pick a date on a calendar, a booking type, a time slot
 * and a party size, then send the request. callGetBookingHourDetailApi loads the booking types,
 * each holding per-weekday slots and seat limits, plus the list of bookable dates. getTimeSlot
 * rebuilds the slot and party-size lists from the current type and weekday whenever either
 * changes. onBookBtnClick checks the choices, opens a phone dialog, and
 * callSendBookTableRequestApi sends them. The str* fields hold the user's current choices and are
 * shared by all these steps.
 */
package com.jalrefen.ordinaeasy.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.jalrefen.ordinaeasy.CommonBean.JsonArrayResponse;
import com.jalrefen.ordinaeasy.R;
import com.jalrefen.ordinaeasy.activity.ActHome;
import com.jalrefen.ordinaeasy.adapter.BookNumOfPersonAdapter;
import com.jalrefen.ordinaeasy.adapter.BookTimeSlotAdapter;
import com.jalrefen.ordinaeasy.adapter.BookTypeAdapter;
import com.jalrefen.ordinaeasy.api.ApiClient;
import com.jalrefen.ordinaeasy.app.MyAndroidApp;
import com.jalrefen.ordinaeasy.helpers.AppDialogHelper;
import com.jalrefen.ordinaeasy.helpers.CommonUtils;
import com.jalrefen.ordinaeasy.helpers.MessageStatusCode;
import com.jalrefen.ordinaeasy.helpers.NpaLinearLayoutManager;
import com.jalrefen.ordinaeasy.helpers.PreferenceConnector;
import com.jalrefen.ordinaeasy.listners.BookTableDialogListner;
import com.jalrefen.ordinaeasy.model.BookPersonModel;
import com.jalrefen.ordinaeasy.model.BookingHourDetailModel;
import com.jalrefen.ordinaeasy.model.CalendarDate;
import com.jalrefen.ordinaeasy.model.DateAndSlot;
import com.jalrefen.ordinaeasy.model.TimeSlotModel;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateLongClickListener;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers itself as the calendar's date-selected, long-click and month-changed listener; only
 * date selection does any work.
 */
public class FragBookTable extends Fragment implements OnDateSelectedListener, OnDateLongClickListener, OnMonthChangedListener {
    private MaterialCalendarView mCalenderView;
    private View rootView;
    private Context mContext;
    /**
     * Guards the one-time setup in onActivityCreated, so the lists and the server call are not
     * repeated when the cached view is shown again.
     */
    private boolean mAlreadyLoaded;
    private RecyclerView mRecyclerViewTimeSlot;
    private RecyclerView mRecyclerBookPerson;
    private RecyclerView mRecyclerBookType;
    private TextView txtTimeSlotNotAvailable, txtNoRecord;
    private BookTimeSlotAdapter mBookTimeSlotAdapter;
    private BookNumOfPersonAdapter mBookNumOfPersonAdapter;
    private BookTypeAdapter mBookTypeAdapter;
    /**
     * These lists are owned by the fragment and handed to the adapters, so they are cleared and
     * refilled in place and followed by notifyDataSetChanged, never replaced.
     */
    private ArrayList<TimeSlotModel> mTimeSlotModelArrayList = new ArrayList<>();
    private ArrayList<BookPersonModel> mBookPersonModelArrayList = new ArrayList<>();
    private ArrayList<BookingHourDetailModel> mBookTypeArrayList = new ArrayList<>();
    /**
     * Bookable dates from the server; the first and last entries give the calendar's range, and
     * isDateEnabled scans it for every day tile.
     */
    private ArrayList<CalendarDate> mCalenderDateArrayList = new ArrayList<>();
    private EditText edtSpecialNote;
    private TextView btnBook;
    /**
     * strBookTime and strNumberOfSeats start empty so onBookBtnClick can trim and test them before
     * any choice; strBookType stays null until the server returns at least one type.
     */
    private String strNumberOfSeats = "", strBookDate, strWeekDay, strBookTime = "", strBookType;
    private CardView cardTimeSlot;
    private LinearLayout parent, bookTableContainer;
    private ImageView imgCollapse;
    /**
     * Year-month-day form, used both for the request date and for parsing the server's calendar
     * dates.
     */
    private DateTimeFormatter PARAM_DATE_FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private DateTimeFormatter WEEK_DAY_FORMATTER = DateTimeFormatter.ofPattern("EEEE", Locale.ENGLISH);
    /**
     * Day number plus full month name in Italian, shown only in the confirmation dialog.
     */
    private DateTimeFormatter DIALOG_PARAM_DATE_FORMATTER = DateTimeFormatter.ofPattern("d MMMM", Locale.ITALIAN);

    /**
     * Smallest party size allowed for the chosen type and weekday; reset to 0 by getTimeSlot, so
     * no limit applies when no weekday matches.
     */
    private int minPersonToBook = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and reused, so returning to this fragment shows the same
        // calendar and choices instead of a fresh layout.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_book_table, container, false);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Setup runs once per fragment instance, in this order: views first, then adapters bound
        // to the shared lists, and the server call last because its callback fills those lists and
        // calls getTimeSlot.
        if (!mAlreadyLoaded) {
            mContext = getActivity();
            mAlreadyLoaded = true;

            initViews();
            setUpCalenderView();
            setUpTimeSlotRecyclerView();
            setUpPersonsRecyclerView();
            setUpBookTypeRecyclerView();
            callGetBookingHourDetailApi();
        }
        // The toolbar title is set on every call, also when setup is skipped; the cast requires
        // the host activity to be ActHome.
        if (mContext != null) {
            ((ActHome) mContext).setUpToolBar(this, getResources().getString(R.string.book_a_table));
        }
    }

    /**
     * true shows one week per page, false a whole month.
     */
    private void onCalendarModeChanged(boolean useWeekMode) {
        CalendarMode mode = useWeekMode ? CalendarMode.WEEKS : CalendarMode.MONTHS;
        mCalenderView.state().edit()
                .setCalendarDisplayMode(mode)
                .commit();
    }

    /**
     * Returns a filled oval of the given color, used as the background of calendar day tiles.
     */
    private GradientDrawable customView(int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(color);
        return shape;
    }

    private void initViews() {
        mCalenderView = (MaterialCalendarView) rootView.findViewById(R.id.calendarView);
        mRecyclerViewTimeSlot = (RecyclerView) rootView.findViewById(R.id.rv_time_slot);
        mRecyclerBookPerson = (RecyclerView) rootView.findViewById(R.id.rv_num_of_persons);
        mRecyclerBookType = (RecyclerView) rootView.findViewById(R.id.rv_book_type);
        edtSpecialNote = (EditText) rootView.findViewById(R.id.book_table_edt_special_note);
        btnBook = (TextView) rootView.findViewById(R.id.book_table_txt_book);
        txtTimeSlotNotAvailable = (TextView) rootView.findViewById(R.id.book_table_txt_time_slot_not_available);
        txtNoRecord = (TextView) rootView.findViewById(R.id.book_table_txtNoRecord);
        cardTimeSlot = (CardView) rootView.findViewById(R.id.cardTimeSlot);
        parent = (LinearLayout) rootView.findViewById(R.id.parent);
        bookTableContainer = (LinearLayout) rootView.findViewById(R.id.book_table_container);
        imgCollapse = (ImageView) rootView.findViewById(R.id.ic_collapse);

        btnBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBookBtnClick();
            }
        });

        // Rotation 0 matches the initial week mode: a tap turns the arrow to 180 and shows the
        // month, a second tap turns it back and returns to weeks.
        rootView.findViewById(R.id.ll_expand_collapse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (imgCollapse.getRotation() == 0) {
                    imgCollapse.setRotation(180);
                    onCalendarModeChanged(false);
                } else {
                    imgCollapse.setRotation(0);
                    onCalendarModeChanged(true);
                }
            }
        });
    }

    /**
     * Checks run in a fixed order (time, then party size, then minimum) so only the first missing
     * choice is reported. Only digits can reach parseInt, since picking the More item clears
     * strNumberOfSeats. Example: with minPersonToBook 2 and one person chosen, 1 < 2 and the
     * plural message for 2 persons is shown. The request is sent only from the dialog's yes
     * callback, with the phone number it returns.
     */
    private void onBookBtnClick() {
        if (strBookTime.trim().isEmpty())
            CommonUtils.showSnackbarWithoutView(mContext.getResources().getString(R.string.please_select_booking_time), mContext, 0);
        else if (strNumberOfSeats.trim().isEmpty())
            CommonUtils.showSnackbarWithoutView(mContext.getResources().getString(R.string.please_select_num_of_persons), mContext, 0);
        else if (Integer.parseInt(strNumberOfSeats) < minPersonToBook) {
            CommonUtils.showSnackbarWithoutView(mContext.getResources().getQuantityString(R.plurals.numberOfPerson, minPersonToBook, minPersonToBook), mContext, 0);
        } else
            AppDialogHelper.showTableBookRequestDialog(mContext, DIALOG_PARAM_DATE_FORMATTER.format(mCalenderView.getSelectedDate().getDate()), strBookTime, strNumberOfSeats, new BookTableDialogListner() {
                @Override
                public void onYesBtnClick(String userPhone) {
                    callSendBookTableRequestApi(userPhone);
                }

                @Override
                public void onNoBtnClick() {

                }
            });
    }

    private void setUpCalenderView() {
        mCalenderView.setOnDateChangedListener(this);
        mCalenderView.setOnDateLongClickListener(this);
        mCalenderView.setOnMonthChangedListener(this);

        // Today is selected at start, and the request date and weekday are set from it because
        // onDateSelected is not called for this.
        final LocalDate instance = LocalDate.now();

        mCalenderView.setSelectedDate(instance);

        strBookDate = PARAM_DATE_FORMATTER.format(instance);
        // Formatted in English, as the server names its days. getTimeSlot compares it, ignoring
        // case, against the server's day names.
        strWeekDay = WEEK_DAY_FORMATTER.format(instance);

        // Starts in week mode with small tiles; the expand control switches it to months.
        mCalenderView.setAllowClickDaysOutsideCurrentMonth(false);
        mCalenderView.state()
                .edit()
                .setCalendarDisplayMode(CalendarMode.WEEKS)
                .commit();
        mCalenderView.setTileHeightDp(38);
        mCalenderView.setSaveEnabled(true);
        // Adds the oval background to every day; the server's date decorators are added later,
        // once the dates arrive.
        mCalenderView.addDecorator(new HighlightWeekendsDecorator());

        mCalenderView.setShowOtherDates(MaterialCalendarView.SHOW_OTHER_MONTHS);
    }

    /**
     * Matches every day and disables it; EnabledDateDecorator, added right after it, enables again
     * only the dates the server sent.
     */
    private class DisabledDateDecorator implements DayViewDecorator {

        @Override
        public void decorate(DayViewFacade view) {
            view.setDaysDisabled(true);
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            return true;
        }
    }

    private class EnabledDateDecorator implements DayViewDecorator {

        @Override
        public void decorate(DayViewFacade view) {
            view.setDaysDisabled(false);
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            // Called for each day tile the calendar shows, so every tile triggers a full scan of
            // mCalenderDateArrayList.
            return isDateEnabled(day.getDate());
        }
    }

    /**
     * Returns true when the date is one of the calendar dates received from the server.
     */
    private boolean isDateEnabled(LocalDate date) {
        // Each server date is parsed again on every call; a date string that does not fit
        // year-month-day throws DateTimeParseException. An empty list leaves every date disabled.
        boolean isEnabled = false;

        DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
        LocalDate serverDate;
        for (int i = 0; i < mCalenderDateArrayList.size(); i++) {
            serverDate = LocalDate.parse(mCalenderDateArrayList.get(i).getDate(), dateFormatter);
            if (date.isEqual(serverDate)) {
                isEnabled = true;
                break;
            }
        }
        return isEnabled;
    }

    /**
     * shouldDecorate returns true for every day, so every tile, weekend or not, gets the same
     * translucent oval.
     */
    public class HighlightWeekendsDecorator implements DayViewDecorator {
        private final int color = Color.parseColor("#1A747C74");
        private final Drawable highlightDrawable = customView(color);

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            day.getDate().getDayOfWeek();
            return true;
        }

        @Override
        public void decorate(DayViewFacade view) {
            view.setBackgroundDrawable(highlightDrawable);
        }
    }

    @Override
    public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
    }

    /**
     * The selected flag is not read; the date and English weekday are updated and getTimeSlot
     * rebuilds the lists, which also clears the chosen time and party size.
     */
    @Override
    public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
        strBookDate = PARAM_DATE_FORMATTER.format(date.getDate());
        strWeekDay = WEEK_DAY_FORMATTER.format(date.getDate());
        getTimeSlot();
    }

    @Override
    public void onDateLongClick(MaterialCalendarView widget, CalendarDay date) {

    }

    /**
     * The time-slot list scrolls horizontally; tapping an item only stores its slot text in
     * strBookTime, which onBookBtnClick and the request read.
     */
    private void setUpTimeSlotRecyclerView() {
        mBookTimeSlotAdapter = new BookTimeSlotAdapter(mContext, mTimeSlotModelArrayList);
        NpaLinearLayoutManager mLayoutManager = new NpaLinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
        mRecyclerViewTimeSlot.setAdapter(mBookTimeSlotAdapter);
        mRecyclerViewTimeSlot.setLayoutManager(mLayoutManager);

        mBookTimeSlotAdapter.setOnItemClickListener(new BookTimeSlotAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(int position) {
                strBookTime = mTimeSlotModelArrayList.get(position).getTimeSlot();
            }
        });
    }

    /**
     * Party sizes scroll horizontally; the last item is the More text added by
     * addMoreTextToPersonList.
     */
    private void setUpPersonsRecyclerView() {
        mBookNumOfPersonAdapter = new BookNumOfPersonAdapter(mContext, mBookPersonModelArrayList);
        NpaLinearLayoutManager mLayoutManager = new NpaLinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
        mRecyclerBookPerson.setAdapter(mBookNumOfPersonAdapter);
        mRecyclerBookPerson.setLayoutManager(mLayoutManager);

        mBookNumOfPersonAdapter.setOnItemClickListener(new BookNumOfPersonAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(int position) {
                String number = mBookPersonModelArrayList.get(position).getNumber();
                // The More item is recognised by comparing its text, ignoring case, with the same
                // string resource used to create it; it opens an info dialog and clears the party
                // size so Book asks for one again.
                if (number.equalsIgnoreCase(mContext.getResources().getString(R.string.more))) {
                    AppDialogHelper.showInfoAlertDialog(mContext);
                    strNumberOfSeats = "";
                } else
                    strNumberOfSeats = number;
            }
        });
    }

    /**
     * Choosing another booking type rebuilds the slots and party sizes for the current weekday.
     */
    private void setUpBookTypeRecyclerView() {
        mBookTypeAdapter = new BookTypeAdapter(mContext, mBookTypeArrayList);
        NpaLinearLayoutManager mLayoutManager = new NpaLinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
        mRecyclerBookType.setAdapter(mBookTypeAdapter);
        mRecyclerBookType.setLayoutManager(mLayoutManager);

        mBookTypeAdapter.setOnItemClickListener(new BookTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(int position) {
                strBookType = mBookTypeArrayList.get(position).getType();
                getTimeSlot();
            }
        });
    }

    /**
     * Get booking hours and bookable calendar dates from server
     */
    private void callGetBookingHourDetailApi() {
        // Without a connection only a snackbar is shown and nothing is loaded; since setup runs
        // once, the screen stays empty until the fragment is created again.
        if (CommonUtils.isConnectingToInternet(mContext)) {
            CommonUtils.showLoader(mContext);

            String userId = PreferenceConnector.readString(mContext, "KEY_USER_ID", "");
            Call<JsonArrayResponse<BookingHourDetailModel>> call = ApiClient.getClient().getBookingHourDetail(MyAndroidApp.getInstance().managerId, userId);
            call.enqueue(new Callback<JsonArrayResponse<BookingHourDetailModel>>() {
                @Override
                public void onResponse(Call<JsonArrayResponse<BookingHourDetailModel>> call, Response<JsonArrayResponse<BookingHourDetailModel>> response) {
                    CommonUtils.dismissLoader();
                    // Responses other than 200 with a body only dismiss the loader and show no
                    // message.
                    if (response.code() == 200 && response.body() != null) {
                        Log.e("FragCoupon", "url       ===== " + call.request().url());
                        Log.e("FragCoupon", "response  ===== " + new Gson().toJson(response.body()));
                        if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                            // Appends to the list; this call runs once per fragment, so the list
                            // is not duplicated.
                            mBookTypeArrayList.addAll(response.body().getData());
                            if (mBookTypeArrayList.size() > 0) {
                                // The first type is preselected so getTimeSlot has a type to
                                // match; with no types the booking form is hidden and the
                                // no-record text is shown.
                                mBookTypeArrayList.get(0).setSelected(true);
                                strBookType = mBookTypeArrayList.get(0).getType();
                            } else {
                                bookTableContainer.setVisibility(View.GONE);
                                txtNoRecord.setVisibility(View.VISIBLE);
                            }

                            mBookTypeAdapter.notifyDataSetChanged();
                            // Runs after strBookType and strWeekDay are both set, so slots for
                            // today and the first type appear without a tap.
                            getTimeSlot();

                            mCalenderDateArrayList.addAll(response.body().getCalendarDates());
                            if (mCalenderDateArrayList.size() > 0) {
                                DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy-MM-dd");

                                // The range is taken from the first and last entries, so it covers
                                // all dates only when the server sends them in ascending order.
                                String strFromDate = mCalenderDateArrayList.get(0).getDate();
                                String strToDate = mCalenderDateArrayList.get(mCalenderDateArrayList.size() - 1).getDate();

                                LocalDate minDate = LocalDate.parse(strFromDate, format);
                                LocalDate maxDate = LocalDate.parse(strToDate, format);

                                mCalenderView.state().edit().setMinimumDate(minDate).setMaximumDate(maxDate).commit();

                                // Order matters here: every day is disabled first, then the server
                                // dates are enabled, leaving other days inside the range
                                // unclickable.
                                mCalenderView.addDecorator(new DisabledDateDecorator());
                                mCalenderView.addDecorator(new EnabledDateDecorator());
                            }
                        } else
                            MessageStatusCode.showErrorMessageByStatusCode(response.body().getMessage(), mContext);
                    }
                }

                @Override
                public void onFailure(Call<JsonArrayResponse<BookingHourDetailModel>> call, Throwable t) {
                    CommonUtils.dismissLoader();
                    CommonUtils.showSnackbarWithoutView(mContext.getResources().getString(R.string.default_error), mContext, 0);
                }
            });
        } else {
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
        }
    }

    /**
     * Send table booking request to server
     */
    private void callSendBookTableRequestApi(final String userPhone) {
        // Sends the choices held in the str* fields plus the trimmed note and the phone entered in
        // the dialog; strBookDate comes from the last selected date or from today.
        if (CommonUtils.isConnectingToInternet(mContext)) {
            CommonUtils.showLoader(mContext);

            final String userId = PreferenceConnector.readString(mContext, "KEY_USER_ID", "");
            String strSpecialNote = edtSpecialNote.getText().toString().trim();

            Log.e("BookTable", "strBookTime ===== " + strBookTime);

            Call<JsonArrayResponse> call = ApiClient.getClient().sendBookTableRequest(MyAndroidApp.getInstance().managerId, userId, strBookType
                    , strBookDate, strBookTime, strNumberOfSeats, strSpecialNote, userPhone);
            call.enqueue(new Callback<JsonArrayResponse>() {
                @Override
                public void onResponse(Call<JsonArrayResponse> call, Response<JsonArrayResponse> response) {
                    CommonUtils.dismissLoader();
                    if (response.code() == 200 && response.body() != null) {
                        Log.e("FragCoupon", "url       ===== " + call.request().url());
                        Log.e("FragCoupon", "response  ===== " + new Gson().toJson(response.body()));
                        // On success the user goes back to FragHome and the phone is stored
                        // through CommonUtils.setUserPhone; on a NO result the server's message is
                        // passed to MessageStatusCode.
                        if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                            CommonUtils.showSnackbarWithoutView(mContext.getResources().getString(R.string.table_booked_successfully), mContext, 1);

                            ((ActHome) mContext).switchContent(new FragHome(), FragHome.class.getSimpleName(), false);
                            CommonUtils.setUserPhone(mContext, userPhone);
                        } else
                            MessageStatusCode.showErrorMessageByStatusCode(response.body().getMessage(), mContext);
                    }
                }

                @Override
                public void onFailure(Call<JsonArrayResponse> call, Throwable t) {
                    CommonUtils.dismissLoader();
                    CommonUtils.showSnackbarWithoutView(mContext.getResources().getString(R.string.default_error), mContext, 0);
                }
            });
        } else {
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
        }
    }

    /**
     * Rebuilds the slot and party-size lists for strBookType and strWeekDay. Only the first type
     * whose name equals strBookType is searched, because of the break. Example: for a Monday whose
     * entry lists three slots with max seat 4 and minimum 2, the slot list gets three items, the
     * person list gets 1 to 4 plus More, and minPersonToBook becomes 2. Any non-numeric seat value
     * throws NumberFormatException from parseInt.
     */
    private void getTimeSlot() {
        Log.e("BookTable", "strBookType === " + strBookType);
        Log.e("BookTable", "strWeekDay === " + strWeekDay);
        List<String> timeSlotArrayList;
        // Cleared first, so a day or type without slots keeps nothing from the previous choice.
        mTimeSlotModelArrayList.clear();
        mBookPersonModelArrayList.clear();
        minPersonToBook = 0;
        for (BookingHourDetailModel bookingHourDetailModel : mBookTypeArrayList) {
            Log.e("BookTable", "getType === " + bookingHourDetailModel.getType());
            // equals is null-safe only on this side: a null strBookType matches no type and leaves
            // both lists empty.
            if (bookingHourDetailModel.getType().equals(strBookType)) {
                for (DateAndSlot dateAndSlot : bookingHourDetailModel.getDateAndSlot()) {
                    Log.e("BookTable", "getDay === " + dateAndSlot.getDay());
                    // If several entries match the weekday, each one clears the list, so the last
                    // match wins.
                    if (dateAndSlot.getDay().equalsIgnoreCase(strWeekDay)) {
                        mTimeSlotModelArrayList.clear();
                        timeSlotArrayList = dateAndSlot.getTimeSlots();
                        for (String timeSlot : timeSlotArrayList) {
                            TimeSlotModel timeSlotModel = new TimeSlotModel();
                            timeSlotModel.setTimeSlot(timeSlot);
                            mTimeSlotModelArrayList.add(timeSlotModel);
                            Log.e("BookTable", "timeSlot === " + timeSlot);
                        }

                        addNumberOfPerson(Integer.parseInt(dateAndSlot.getMaxSeat()));

                        minPersonToBook = Integer.parseInt(dateAndSlot.getMinimumPreBooking());
                    }
                }
                break;
            }
        }
        // Any earlier chosen time and party size are dropped, so the user must pick them again
        // after a date or type change.
        strBookTime = "";
        strNumberOfSeats = "";
        // Shows either the slot list or the not-available text, never both.
        if (mTimeSlotModelArrayList.size() > 0) {
            txtTimeSlotNotAvailable.setVisibility(View.GONE);
            mRecyclerViewTimeSlot.setVisibility(View.VISIBLE);
        } else {
            txtTimeSlotNotAvailable.setVisibility(View.VISIBLE);
            mRecyclerViewTimeSlot.setVisibility(View.GONE);
        }

        Log.e("BookTable", "mTimeSlotModelArrayList === " + mTimeSlotModelArrayList.size());
        Log.e("BookTable", "strBookTime === " + strBookTime);

        mBookTimeSlotAdapter.notifyDataSetChanged();
        mBookNumOfPersonAdapter.notifyDataSetChanged();
    }

    /**
     * Fills the list with the strings 1 to maxSeat, then the More item; for example maxSeat 3
     * gives 1, 2, 3, More. A maxSeat of 0 or less leaves only More.
     */
    private void addNumberOfPerson(int maxSeat) {
        int number = 0;
        mBookPersonModelArrayList.clear();

        for (int i = 0; i < maxSeat; i++) {
            BookPersonModel model = new BookPersonModel();
            number++;
            model.setNumber(String.valueOf(number));
            mBookPersonModelArrayList.add(model);
        }

        addMoreTextToPersonList();

        mBookNumOfPersonAdapter.notifyDataSetChanged();
    }

    /**
     * The More item's text comes from the string resource, which is what the person click listener
     * compares against.
     */
    private void addMoreTextToPersonList() {
        BookPersonModel model = new BookPersonModel();
        model.setNumber(mContext.getResources().getString(R.string.more));
        mBookPersonModelArrayList.add(model);
    }
}
