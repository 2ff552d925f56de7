/*
 * Robolectric tests that start ActHome as a guest or a logged-in user, drive the booking, contact,
 * store info, other menus, drawer and article screens through real clicks and touches, and then
 * check both the views and the records the fake server keeps through state(). Most tests go
 * through the other menus screen, opened from the account tab, and pick rows with row(), which
 * scrolls a RecyclerView one position at a time so each row gets bound before its text is read.
 * click() and the drawer tap idle the main looper afterwards, so the UI has settled before the
 * next lookup. The booking tests must call openBooking first, because it fixes the server clock
 * and sets the booker field that their snack and fragment checks read.
 */
package com.jalrefen.ordinaeasy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Instrumentation;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrefen.ordinaeasy.activity.ActHome;
import com.jalrefen.ordinaeasy.activity.ActLoginSignup;
import com.jalrefen.ordinaeasy.adapter.SliderAdapter;
import com.jalrefen.ordinaeasy.api.ApiClient;
import com.jalrefen.ordinaeasy.fragment.FragApp;
import com.jalrefen.ordinaeasy.fragment.FragArticle;
import com.jalrefen.ordinaeasy.fragment.FragArticleDetail;
import com.jalrefen.ordinaeasy.fragment.FragBookTable;
import com.jalrefen.ordinaeasy.fragment.FragContactUs;
import com.jalrefen.ordinaeasy.fragment.FragCredits;
import com.jalrefen.ordinaeasy.fragment.FragHome;
import com.jalrefen.ordinaeasy.fragment.FragOtherMenus;
import com.jalrefen.ordinaeasy.fragment.FragProductList;
import com.jalrefen.ordinaeasy.fragment.FragRegisterForBooking;
import com.jalrefen.ordinaeasy.fragment.FragSolidarityMarket;
import com.jalrefen.ordinaeasy.fragment.FragTermCondition;
import com.jalrefen.ordinaeasy.helpers.ConnectivityReceiver;
import com.jalrefen.ordinaeasy.helpers.PreferenceConnector;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;

import java.time.Clock;
import java.time.Duration;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;


/** Table booking, the guest's booking page, store info, credits, terms, contact form and the drawer rows. */
@SuppressWarnings("unchecked")
public class StoreInfoTest extends AppTest {

    @Test
    public void bookingOnOpenDayIsSentAndConfirmed() throws Exception {
        // openBooking also sets booker, which the waitForSnack and waitForFragment calls below
        // use.
        View book = openBooking();
        // next() never returns today, so the date is one to seven days ahead and always in the
        // future.
        LocalDate monday = next(DayOfWeek.MONDAY);
        pickDay(book, monday);
        // For a non-title text id, row returns the text view itself, and click idles the looper so
        // the slot is selected before the next list is searched.
        click(row(book, R.id.rv_time_slot, R.id.txt_time_slot, "12:30"));
        click(row(book, R.id.rv_num_of_persons, R.id.txt_number, "2"));
        book.findViewById(R.id.book_table_txt_book).performClick();
        // The dialog opened by the book button is the latest one, and it must echo the chosen time
        // before the booking is confirmed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(text(dialog.getWindow().getDecorView(), R.id.dialog_txt_time).contains("12:30"));
        dialog.findViewById(R.id.dialog_txt_confirm).performClick();
        waitForSnack(booker, "Your booking request has been sent.");
        waitForFragment(booker, FragHome.class);
        assertEquals(1, bookings().size());
        JsonObject b = bookings().get(0);
        // The five fields are joined so that one assert shows all of them on failure, e.g.
        // Pranzo|<monday>|12:30|2|1.
        assertEquals("Pranzo|" + monday + "|12:30|2|1", b.get("book_type").getAsString() + "|" + b.get("book_date").getAsString() + "|"
                + b.get("book_time").getAsString() + "|" + b.get("number_of_seats").getAsString() + "|" + b.get("user_id").getAsString());
    }

    @Test
    public void closedDayShowsNoSlotsAndBooksNothing() throws Exception {
        // A phone in Italian, whose language Android may set again over the app's English; the
        // server's day names stay English.
        Locale.setDefault(Locale.ITALIAN);
        View book = openBooking();
        pickDay(book, next(DayOfWeek.MONDAY));
        // A slot and a person count are chosen first, so the test can show that changing the day
        // clears them.
        click(row(book, R.id.rv_time_slot, R.id.txt_time_slot, "12:00"));
        click(row(book, R.id.rv_num_of_persons, R.id.txt_number, "2"));
        // lunch is not served on Sunday: the Monday slots must go
        pickDay(book, next(DayOfWeek.SUNDAY));
        RecyclerView slots = book.findViewById(R.id.rv_time_slot);
        // After the switch to Sunday the slot list is empty and hidden, the not-available label
        // shows, and the person counts are emptied as well.
        assertEquals(0, slots.getAdapter().getItemCount());
        assertEquals(View.GONE, slots.getVisibility());
        assertEquals(View.VISIBLE, book.findViewById(R.id.book_table_txt_time_slot_not_available).getVisibility());
        assertEquals(0, ((RecyclerView) book.findViewById(R.id.rv_num_of_persons)).getAdapter().getItemCount());
        // With nothing left selected, booking is refused with the time snack and the server stores
        // nothing.
        book.findViewById(R.id.book_table_txt_book).performClick();
        waitForSnack(booker, "Please select a time.");
        assertTrue(bookings().isEmpty());
    }

    @Test
    public void partyUnderMinimumAndFullSlotAreRefused() throws Exception {
        View book = openBooking();
        LocalDate monday = next(DayOfWeek.MONDAY);
        // another guest already holds 10 of the 12 dinner seats at 19:00
        assertEquals("YES", ApiClient.getClient().sendBookTableRequest("101", "2", "Cena", monday.toString(), "19:00", "10", "", "").execute().body().getRESULT());
        pickDay(book, monday);
        click(row(book, R.id.rv_book_type, R.id.txt_booking_type, "Cena"));
        click(row(book, R.id.rv_time_slot, R.id.txt_time_slot, "19:00"));
        click(row(book, R.id.rv_num_of_persons, R.id.txt_number, "1"));
        // The latest dialog is captured so that the identity check below proves the minimum-party
        // check runs before any confirm dialog opens.
        Dialog before = ShadowDialog.getLatestDialog();
        book.findViewById(R.id.book_table_txt_book).performClick();
        waitForSnack(booker, "A booking needs at least 2 persons.");
        assertTrue(ShadowDialog.getLatestDialog() == before);

        // Three persons passes the minimum, but the 10 seats already held plus 3 makes 13, more
        // than the 12 free, so the server refuses after confirmation.
        click(row(book, R.id.rv_num_of_persons, R.id.txt_number, "3"));
        book.findViewById(R.id.book_table_txt_book).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_txt_confirm).performClick();
        waitForSnack(booker, "Not enough seats are free at this time.");
        // The screen stays on booking, and only the other guest's booking exists.
        assertTrue(shown(booker) instanceof FragBookTable);
        assertEquals(1, bookings().size());
    }

    @Test
    public void guestGetsRegisterForBookingThatLeadsToLogin() throws Exception {
        // Null email and password start the home screen as a guest, so the booking row leads to
        // the register page instead of the booking form.
        ActHome home = startHome("101", null, null);
        View menus = openOtherMenus(home);
        click(row(menus, R.id.other_menu_rv_other_menu, R.id.title, "Book a table"));
        FragRegisterForBooking frag = waitForFragment(home, FragRegisterForBooking.class);
        frag.getView().findViewById(R.id.btnRegisterForBooking).performClick();
        // The register button has to start ActLoginSignup; the shadow records the intent without
        // launching it.
        assertEquals(ActLoginSignup.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void contactFormIsStoredWithUserIdAndEmptyQueryIsRefused() throws Exception {
        ActHome home = startHome("101", "giulia@example.com", "secret1");
        View menus = openOtherMenus(home);
        click(row(menus, R.id.other_menu_rv_other_menu, R.id.title, "Contact us"));
        View form = waitForFragment(home, FragContactUs.class).getView();
        ((EditText) form.findViewById(R.id.edtName)).setText("Giulia Rossi");
        ((EditText) form.findViewById(R.id.edtEmail)).setText("giulia@example.com");
        ((EditText) form.findViewById(R.id.edtPhone)).setText("3331234567");
        // The privacy box is checked while the query is still empty, so the refusal comes only
        // from the missing message.
        CheckBox privacy = form.findViewById(R.id.checkboxContact);
        privacy.setChecked(true);
        form.findViewById(R.id.btnContactSend).performClick();
        waitForSnack(home, "Please write your message.");
        ((EditText) form.findViewById(R.id.edtQuery)).setText("Avete tavoli all'aperto?");
        form.findViewById(R.id.btnContactSend).performClick();
        waitForSnack(home, "Thank you, your message has been sent.");
        List<JsonObject> contacts = state("contacts");
        assertEquals(1, contacts.size());
        // The stored contact has to carry the same user id the app saved under KEY_USER_ID.
        assertEquals(PreferenceConnector.readString(home, "KEY_USER_ID", "-"), contacts.get(0).get("user_id").getAsString());
        assertEquals("Avete tavoli all'aperto?", contacts.get(0).get("query").getAsString());

        // the privacy link opens the store's terms page
        Spanned text = (Spanned) privacy.getText();
        // The span's onClick is called directly, because performClick on the CheckBox would only
        // toggle it.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(privacy);
        View terms = waitForFragment(home, FragTermCondition.class).getView();
        WebView web = terms.findViewById(R.id.webViewTermCondition);
        // The key is read exactly as written, KET_PRIVACY_PATH, and the WebView must have loaded
        // that same URL.
        String path = PreferenceConnector.readString(home, "KET_PRIVACY_PATH", "");
        assertTrue(path.startsWith("http"));
        assertEquals(path, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void appInfoShowsStoreAndOpeningHoursAndCreditsShowVersion() throws Exception {
        ActHome home = startHome("101", null, null);
        View menus = openOtherMenus(home);
        click(row(menus, R.id.other_menu_rv_other_menu, R.id.title, "Pizzeria Da Mario"));
        View app = waitForFragment(home, FragApp.class).getView();
        assertEquals("Pizzeria Da Mario", text(app, R.id.txtStoreName));
        ListView hours = app.findViewById(R.id.listViewTimetableApp);
        // There are seven timetable rows, one for each weekday; row 0 is Monday with two ranges,
        // and row 6 is Sunday with the evening range only.
        assertEquals(7, hours.getAdapter().getCount());
        assertEquals("Lunedì 11:00 - 15:00 / 18:00 - 23:00", text(hours.getAdapter().getView(0, null, hours), R.id.txtTimeTableName));
        assertEquals("Domenica 18:00 - 23:00", text(hours.getAdapter().getView(6, null, hours), R.id.txtTimeTableName));

        // Back returns to the other menus screen, where the credits row is tapped.
        home.onBackPressed();
        menus = waitForFragment(home, FragOtherMenus.class).getView();
        menus.findViewById(R.id.relativeCredit).performClick();
        View credits = waitForFragment(home, FragCredits.class).getView();
        assertTrue(text(credits, R.id.txtCreditsVersion).contains(BuildConfig.VERSION_NAME));
    }

    @Test
    public void otherMenusHideDisabledRowsAndOpenTheMenuCategory() throws Exception {
        // the store turns scratch cards (menu 1) off in the app
        this.<JsonObject>state("seed").getAsJsonArray("menus").get(0).getAsJsonObject().addProperty("is_show_app", "0");
        ActHome home = startHome("101", null, null);
        View menus = openOtherMenus(home);
        List<String> titles = new ArrayList<>();
        // Passing a list makes row collect every title and return null.
        row(menus, R.id.other_menu_rv_other_menu, R.id.title, titles);
        assertTrue(titles.toString(), !titles.contains("Scratch & win") && titles.contains("Vouchers") && titles.contains("Contact us"));
        // the store's menu category row (Dolci) opens its products under its name
        click(row(menus, R.id.other_menu_rv_other_menu, R.id.title, "Dolci"));
        View list = waitForFragment(home, FragProductList.class).getView();
        assertEquals("Dolci", text(home.getWindow().getDecorView(), R.id.lblHeaderTitle));
        RecyclerView products = list.findViewById(R.id.recyclerViewProduct);
        // Products load asynchronously, so the test polls until the adapter exists and holds 2
        // items.
        waitFor(() -> products.getAdapter() != null && products.getAdapter().getItemCount() == 2);
    }

    @Test
    public void drawerOpensSolidarityAndArticlesThatPageIn() throws Exception {
        // Articles are added before startHome so that the server already has 12 when the list
        // first loads.
        addArticlesUpTo12();
        ActHome home = startHome("101", null, null);
        tapDrawerRow(home, "Solidarity market");
        waitForFragment(home, FragSolidarityMarket.class);
        tapDrawerRow(home, "Tips");
        FragArticle frag = waitForFragment(home, FragArticle.class);
        RecyclerView list = frag.getView().findViewById(R.id.recyclerViewArticle);
        // The first page holds 10 articles; each poll below scrolls again until the second page
        // brings the count to 12.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        waitFor(() -> {
            list.scrollBy(0, 2000);
            return list.getAdapter().getItemCount() == 12;
        });
        View last = row(frag.getView(), R.id.recyclerViewArticle, R.id.article_list_txt_title, "Articolo 12");
        // an article opens its page
        while (last.getId() != R.id.root_article_list) {
            last = (View) last.getParent();
        }
        click(last);
        View detail = waitForFragment(home, FragArticleDetail.class).getView();
        assertEquals("Testo 12", text(detail, R.id.txtDescriptionArticle));
    }

    /** ActHome of the booking screen that openBooking opened. */
    private ActHome booker;

    private View openBooking() throws Exception {
        // server time fixed to 09:00 today, so slots and dates do not depend on the hour of the run
        server.clock = Clock.fixed(java.time.LocalDate.now().atTime(9, 0).atZone(ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault());
        booker = startHome("101", "giulia@example.com", "secret1");
        click(row(openOtherMenus(booker), R.id.other_menu_rv_other_menu, R.id.title, "Book a table"));
        View book = waitForFragment(booker, FragBookTable.class).getView();
        RecyclerView types = book.findViewById(R.id.rv_book_type);
        // The test waits until both booking types are bound, so the Pranzo and Cena rows can be
        // found.
        waitFor(() -> types.getAdapter().getItemCount() == 2);
        return book;
    }

    private static View openOtherMenus(ActHome home) {
        // The account tab shows FragOtherMenus, and its view holds the menu rows.
        home.findViewById(R.id.layoutMyAccountTab).performClick();
        return waitForFragment(home, FragOtherMenus.class).getView();
    }

    private static LocalDate next(DayOfWeek day) {
        // The search starts tomorrow, so if today is Monday, next(MONDAY) gives the date 7 days
        // on.
        LocalDate d = LocalDate.now().plusDays(1);
        while (d.getDayOfWeek() != day) {
            d = d.plusDays(1);
        }
        return d;
    }

    /** Taps the day's tile, turning the calendar's pages forward until it shows. */
    private static void pickDay(View book, LocalDate day) {
        View calendar = book.findViewById(R.id.calendarView);
        // At most six page turns are made; if the tile still isn't found, findViewWithTag returns
        // null and the next line throws.
        for (int i = 0; i < 6 && calendar.findViewWithTag(day.toString()) == null; i++) {
            calendar.findViewWithTag("calendar_next").performClick();
        }
        View tile = calendar.findViewWithTag(day.toString());
        // A disabled tile (a past or unbookable day) fails here instead of being clicked silently.
        assertTrue(tile.isEnabled());
        click(tile);
    }

    private static void click(View v) {
        v.performClick();
        // Idling runs the work the click posted, such as adapter updates, before the caller looks
        // again.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The row view of a list whose text view textId reads text (scrolling the list to it); with a
     * list for text, collects every row's text instead.
     */
    private static View row(View root, int listId, int textId, Object text) {
        RecyclerView rv = root.findViewById(listId);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // Scrolling to each position and idling 50 ms gets the holder bound, so
            // findViewHolderForAdapterPosition does not return null for rows off screen.
            rv.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            View item = rv.findViewHolderForAdapterPosition(i).itemView;
            if (text instanceof List) {
                ((List<String>) text).add(text(item, textId));
            } else if (text.equals(text(item, textId))) {
                // For R.id.title the whole row is returned, because menu rows take their click on
                // the item view; for other ids it is the text view.
                return textId == R.id.title ? item : item.findViewById(textId);
            }
        }
        if (text instanceof List) {
            return null;
        }
        // A search for a single title that runs through the whole list without a match fails the
        // test.
        throw new AssertionError("no row " + text);
    }

    /** Opens the side drawer and taps its row as a finger would. */
    private static void tapDrawerRow(ActHome home, String title) {
        DrawerLayout drawer = openDrawer(home);
        // One second of idle time lets the drawer finish opening before isDrawerOpen is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        View panel = home.findViewById(R.id.fragment_navigation_drawer);
        RecyclerView list = panel.findViewById(R.id.drawerList);
        View r = row(panel, R.id.drawerList, R.id.nav_row_title, title);
        // The climb stops at the list's direct child, so getLeft and getTop are in the list's
        // coordinates.
        while (r.getParent() != list) {
            r = (View) r.getParent();
        }
        // The tap lands at the centre of the row, e.g. left 0, width 400, top 120, height 80 gives
        // (200, 160).
        float x = r.getLeft() + r.getWidth() / 2f, y = r.getTop() + r.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and then an up 50 ms later at the same point reach the row through the list's
        // touch handling, not through performClick.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private List<JsonObject> bookings() throws Exception {
        return state("bookings");
    }

    /** Adds articles 4 to 12 to the seed's three, so the list has a second page. */
    private void addArticlesUpTo12() throws Exception {
        JsonArray articles = this.<JsonObject>state("seed").getAsJsonArray("articles");
        for (int i = 4; i <= 12; i++) {
            // Each article is an array of id, title and text, e.g. i = 4 gives ["4", "Articolo 4",
            // "Testo 4"].
            articles.add(JsonParser.parseString("[\"" + i + "\", \"Articolo " + i + "\", \"Testo " + i + "\"]"));
        }
    }


    @Test
    public void sliderNeverInterceptsTouches() throws Exception {
        // The adapter is built with an empty list, and a plain down event must not be intercepted.
        SliderAdapter slider = new SliderAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>(), 0);
        assertFalse(slider.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
    }

    @Test
    public void resumedHomeHoldsOneConnectivityReceiver() throws Exception {
        ActHome home = startHome("101", null, null);
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Two pause and resume cycles: exactly one registered ConnectivityReceiver shows that
        // resuming does not add another each time.
        for (int i = 0; i < 2; i++) {
            instrumentation.callActivityOnPause(home);
            instrumentation.callActivityOnResume(home);
        }
        int receivers = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(home.getApplication()).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver instanceof ConnectivityReceiver) receivers++;
        }
        assertEquals(1, receivers);
    }

    @Test
    public void articlePagingRecoversFromFailureOfflineAndRefresh() throws Exception {
        addArticlesUpTo12();
        ActHome home = startHome("101", null, null);
        tapDrawerRow(home, "Tips");
        FragArticle frag = waitForFragment(home, FragArticle.class);
        RecyclerView list = frag.getView().findViewById(R.id.recyclerViewArticle);
        SwipeRefreshLayout swipe = frag.getView().findViewById(R.id.swipeRefreshArticleList);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        // a load-more that fails drops its placeholder row
        server.failing.put("getArticleList", 0);
        scrollToEnd(list);
        // Straight after the scroll, the 10 articles plus the loading placeholder make 11; the
        // failure then brings the count back to 10.
        assertEquals(11, list.getAdapter().getItemCount());
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        server.failing.clear();
        // offline, a load-more drops its row and a pull to refresh stops its spinner
        NetworkInfo online = network(home, null);
        scrollToEnd(list);
        waitForSnack(home, R.string.no_network_error);
        assertEquals(10, list.getAdapter().getItemCount());
        pull(swipe);
        // The pull is checked at once, so the spinner must already have stopped when no network is
        // found.
        assertTrue(!swipe.isRefreshing());
        waitForSnack(home, R.string.no_network_error);
        network(home, online);
        // a pull while the next page is on its way: the refresh gives the first page alone
        scrollToEnd(list);
        // The spinner is turned on while the next page is still loading, so the pull below lands
        // during a load-more.
        swipe.setRefreshing(true);
        waitFor(() -> list.getAdapter().getItemCount() != 11);
        pull(swipe);
        waitFor(() -> !swipe.isRefreshing());
        List<String> titles = new ArrayList<>();
        row(frag.getView(), R.id.recyclerViewArticle, R.id.article_list_txt_title, titles);
        // The refresh leaves exactly the first page, 10 titles ending with Articolo 10, and no
        // second-page rows.
        assertEquals(10, titles.size());
        assertEquals("Articolo 10", titles.get(9));
        // and paging goes on
        scrollToEnd(list);
        // A later scroll still loads the second page, up to 12.
        waitFor(() -> list.getAdapter().getItemCount() == 12);
    }

    /** Scrolls the list up a little and then down to its end, as a finger does to ask for more. */
    private static void scrollToEnd(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The list scrolls up first, so that the large downward scroll is a new movement that
        // reaches the end.
        list.scrollBy(0, -300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.scrollBy(0, 100000);
    }

    @Test
    public void articleDetailSurvivesRecreation() throws Exception {
        ActHome home = startHome("101", null, null);
        tapDrawerRow(home, "Tips");
        FragArticle frag = waitForFragment(home, FragArticle.class);
        RecyclerView list = frag.getView().findViewById(R.id.recyclerViewArticle);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        click(list.findViewHolderForAdapterPosition(0).itemView);
        waitForFragment(home, FragArticleDetail.class);
        // the system rebuilds the screen, as after a rotation, from the saved state
        home.recreate();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bookingSeatsResetOnTypeChangeAndFailuresAreShown() throws Exception {
        View book = openBooking();
        pickDay(book, next(DayOfWeek.MONDAY));
        click(row(book, R.id.rv_book_type, R.id.txt_booking_type, "Cena"));
        // Ten persons is picked for dinner; the type change below must clear that count.
        click(row(book, R.id.rv_num_of_persons, R.id.txt_number, "10"));
        // lunch seats at most 8: the count of 10 must be picked again
        click(row(book, R.id.rv_book_type, R.id.txt_booking_type, "Pranzo"));
        click(row(book, R.id.rv_time_slot, R.id.txt_time_slot, "12:30"));
        book.findViewById(R.id.book_table_txt_book).performClick();
        waitForSnack(booker, "Please select the number of persons.");
        // a booking that cannot reach the server says so
        click(row(book, R.id.rv_num_of_persons, R.id.txt_number, "2"));
        // sendBookTableRequest fails from here on; the confirmed booking must show the default
        // error, stay on the screen and store nothing.
        server.failing.put("sendBookTableRequest", 0);
        book.findViewById(R.id.book_table_txt_book).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_txt_confirm).performClick();
        waitForSnack(booker, R.string.default_error);
        assertTrue(shown(booker) instanceof FragBookTable);
        assertTrue(bookings().isEmpty());
        // and so do booking hours that cannot be had
        server.failing.put("getBookingHourDetail", 0);
        click(row(openOtherMenus(booker), R.id.other_menu_rv_other_menu, R.id.title, "Book a table"));
        waitForSnack(booker, R.string.default_error);
    }

    @Test
    public void contactAddressKeepsItsSignsAndAnswerAfterLeavingIsIgnored() throws Exception {
        this.<JsonObject>state("seed").getAsJsonArray("stores").get(0).getAsJsonObject().addProperty("address", "Corte dei Fiori 5 & 7 #2, Milano");
        ActHome home = startHome("101", "giulia@example.com", "secret1");
        click(row(openOtherMenus(home), R.id.other_menu_rv_other_menu, R.id.title, "Contact us"));
        View form = waitForFragment(home, FragContactUs.class).getView();
        assertEquals("Corte dei Fiori 5 & 7 #2, Milano", text(form, R.id.txtxContactAddress));
        form.findViewById(R.id.txtxContactAddress).performClick();
        // The address reaches the maps intent whole, so & and # were encoded and did not split the
        // query or start a fragment.
        assertEquals("Corte dei Fiori 5 & 7 #2, Milano", shadowOf(home).getNextStartedActivity().getData().getQueryParameter("daddr"));
        // the user leaves while the message is on its way
        ((EditText) form.findViewById(R.id.edtName)).setText("Giulia Rossi");
        ((EditText) form.findViewById(R.id.edtEmail)).setText("giulia@example.com");
        ((EditText) form.findViewById(R.id.edtPhone)).setText("3331234567");
        ((EditText) form.findViewById(R.id.edtQuery)).setText("Avete tavoli all'aperto?");
        ((CheckBox) form.findViewById(R.id.checkboxContact)).setChecked(true);
        form.findViewById(R.id.btnContactSend).performClick();
        // The screen is switched right after the send, so the server's answer arrives once the
        // form is gone.
        home.switchContent(new FragHome(), "FragHome", false);
        home.getSupportFragmentManager().executePendingTransactions();
        waitForApiCalls();
        // The message is still stored once, and the late answer reaches a detached fragment
        // without failing the test.
        assertEquals(1, this.<List<JsonObject>>state("contacts").size());
    }

    @Test
    public void appInfoOpensMapsWithTheWholeAddressAndSlidesAgainOnReturn() throws Exception {
        String address = "Via Torino 2, int. 4#B & C, 20123 Milano MI, Italy";
        this.<JsonObject>state("seed").getAsJsonArray("stores").get(0).getAsJsonObject().addProperty("address", address);
        ActHome home = startHome("101", "giulia@example.com", "secret1");
        click(row(openOtherMenus(home), R.id.other_menu_rv_other_menu, R.id.title, "Pizzeria Da Mario"));
        FragApp app = waitForFragment(home, FragApp.class);
        app.getView().findViewById(R.id.txtLocationApp).performClick();
        assertEquals(address, shadowOf(home).getNextStartedActivity().getData().getQueryParameter("daddr"));

        // A pushed message's OK opens the notifications over this screen; back returns to it.
        com.jalrefen.ordinaeasy.service.MyFirebaseMessagingService push =
                org.robolectric.Robolectric.setupService(com.jalrefen.ordinaeasy.service.MyFirebaseMessagingService.class);
        // This builds an FCM message with title and message data and hands it to the service as if
        // it had been pushed.
        push.onMessageReceived(new com.google.firebase.messaging.RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("title", "Offerta").addData("message", "Due pizze").build());
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogOk) != null);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogOk));
        waitForFragment(home, com.jalrefen.ordinaeasy.fragment.FragMyNotification.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        home.onBackPressed();
        // Back returns the same FragApp instance, not a new one.
        assertTrue(waitForFragment(home, FragApp.class) == app);
        androidx.viewpager.widget.ViewPager pager = app.getView().findViewById(R.id.vpSliderAppBanner);
        java.util.Set<Integer> pages = new java.util.HashSet<>();
        // The pager's page is sampled three times, three seconds apart; two different pages show
        // that the slider moves again after the return.
        for (int i = 0; i < 3; i++) {
            pages.add(pager.getCurrentItem());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
        assertEquals(2, pages.size());
    }
}
