/*
 * Drives ActHome's rewards screens end to end under Robolectric: scratch cards and their prizes,
 * vouchers, wallet, loyalty card and invite. Each test starts logged in at store 101 and reaches a
 * screen through the account tab's menu list, the loyalty tab or the drawer. It then checks what
 * the screen shows against the server's state, read back through call. The helpers all drive the
 * main looper: rowWithText settles it before each look, so waitFor conditions see new rows, and
 * scratch idles past the card's delay before touching the cover. Tests that put a request name
 * into server.failing make that request fail, and then check that the screen left or kept still
 * works.
 */
package com.jalrefen.ordinaeasy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrefen.ordinaeasy.activity.ActHome;
import com.jalrefen.ordinaeasy.fragment.FragOtherMenus;
import com.jalrefen.ordinaeasy.fragment.FragScratch;
import com.jalrefen.ordinaeasy.fragment.FragScratchPrize;
import com.jalrefen.ordinaeasy.fragment.FragScratchWin;

import com.google.gson.JsonObject;
import com.jalrefen.ordinaeasy.fragment.FragCoupon;
import com.jalrefen.ordinaeasy.fragment.FragInvite;
import com.jalrefen.ordinaeasy.fragment.FragLoyaltyCard;
import com.jalrefen.ordinaeasy.fragment.FragPassword;
import com.jalrefen.ordinaeasy.fragment.FragWallet;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Clock;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;

/** Scratch & win, prizes, vouchers, wallet, loyalty card and invite, through ActHome's menus. */
public class RewardsTest extends AppTest {

    @Test
    public void scratchCardsWinLoseThenNoneLeft() throws Exception {
        // Three plays follow; by the assertions the first and third win and the second loses, so
        // the win count reads 1 after the loss and 2 at the end.
        ActHome home = startHome("101", "giulia@example.com", "secret1");
        // First play wins: the win popup, then the prize is listed.
        FragScratchWin win = openMenu(home, R.string.nav_menu_3, FragScratchWin.class);
        // The info text switches to scratch_card_to_play once the card detail has loaded, so Play
        // is not tapped too early.
        waitFor(() -> text(win, R.id.txtScratchWinInfo).equals(home.getString(R.string.scratch_card_to_play)));
        // The result is read from the popup's own title, not from the scratch screen.
        assertEquals("Hai vinto!", scratchAndClosePopup(home, win));
        // Closing a winning popup leads to the prize list with no further tap.
        FragScratchPrize prizes = waitForFragment(home, FragScratchPrize.class);
        RecyclerView list = prizes.getView().findViewById(R.id.recyclerViewScratchPrize);
        // Each try of rowWithText settles the looper, so this waits until the adapter has bound
        // the prize row.
        waitFor(() -> rowWithText(list, "Una bibita omaggio") != null);

        // Second play loses and leads back to the start screen, which counts the prize won.
        FragScratchWin win2 = openMenu(home, R.string.nav_menu_3, FragScratchWin.class);
        // A new FragScratchWin instance is opened, so visibility is checked on its own view.
        waitFor(() -> win2.getView().findViewById(R.id.btnScratchPlay).getVisibility() == View.VISIBLE);
        assertEquals("Peccato!", scratchAndClosePopup(home, win2));
        // After a losing popup the scratch start screen comes back by itself, as another fragment
        // instance.
        FragScratchWin win3 = waitForFragment(home, FragScratchWin.class);
        waitFor(() -> win3.getView().findViewById(R.id.btnScratchPlay).getVisibility() == View.VISIBLE);
        // scratch_win_count is formatted with the number of wins so far: one win, one loss gives
        // 1.
        assertEquals(home.getString(R.string.scratch_win_count, "1"), text(win3, R.id.txtScratchWinCount));

        // The third and last play; afterwards there is no card left.
        assertEquals("Hai vinto!", scratchAndClosePopup(home, win3));
        waitForFragment(home, FragScratchPrize.class);
        FragScratchWin win4 = openMenu(home, R.string.nav_menu_3, FragScratchWin.class);
        // With no card left the info text becomes never_play_again and Play is hidden, while the
        // count reads 2 wins out of three plays.
        waitFor(() -> text(win4, R.id.txtScratchWinInfo).equals(home.getString(R.string.never_play_again)));
        assertEquals(View.GONE, win4.getView().findViewById(R.id.btnScratchPlay).getVisibility());
        assertEquals(home.getString(R.string.scratch_win_count, "2"), text(win4, R.id.txtScratchWinCount));
    }

    @Test
    public void prizeIsCollectedWithTheStorePinOnly() throws Exception {
        // Seeds one won prize for user 1 at store 101, so the prize list has a row without playing
        // first.
        call("postScratchHistory", "manager_id", "101", "user_id", "1", "scratch_card_id", "1", "type_status", "Win");
        ActHome home = startHome("101", "giulia@example.com", "secret1");
        FragScratchWin win = openMenu(home, R.string.nav_menu_3, FragScratchWin.class);
        waitFor(() -> win.getView().findViewById(R.id.btnScratchPlay).getVisibility() == View.VISIBLE);
        // btnScratchPrizes opens the prize list from the scratch start screen.
        win.getView().findViewById(R.id.btnScratchPrizes).performClick();
        FragScratchPrize prizes = waitForFragment(home, FragScratchPrize.class);
        RecyclerView list = prizes.getView().findViewById(R.id.recyclerViewScratchPrize);
        waitFor(() -> rowWithText(list, "Una bibita omaggio") != null);
        rowWithText(list, "Una bibita omaggio").findViewById(R.id.btnCollectThePrize).performClick();
        FragPassword password = waitForFragment(home, FragPassword.class);
        // FragPassword serves several flows; its title tells which one opened it, here prize
        // collection.
        assertEquals(home.getString(R.string.collect_the_prize), text(password, R.id.txtTitle));

        // A wrong PIN is refused and the prize stays.
        typePin(password, "4321");
        // The snackbar, the unchanged screen and the server's one remaining prize together show
        // that the wrong PIN changed nothing.
        waitForSnack(home, R.string.msg_code_invalid_pin);
        assertTrue(shown(home) instanceof FragPassword);
        // start_limit 0 asks for the first page; the rows come back in the Data array.
        assertEquals(1, call("getScratchPrizeList", "manager_id", "101", "user_id", "1", "start_limit", "0").getAsJsonArray("Data").size());

        // The store's PIN collects it: back on the prize list, now empty.
        typePin(password, "1234");
        // After the correct PIN the app returns to a freshly loaded prize list.
        FragScratchPrize after = waitForFragment(home, FragScratchPrize.class);
        waitFor(() -> after.getView().findViewById(R.id.linearNoRecordScratchPrize).getVisibility() == View.VISIBLE);
        // An empty list is reported through Message as no_record_found, which the screen shows as
        // its no-record layout.
        assertEquals("no_record_found", call("getScratchPrizeList", "manager_id", "101", "user_id", "1", "start_limit", "0").get("Message").getAsString());
    }

    @Test
    public void voucherIsRedeemedWithThePin() throws Exception {
        ActHome home = startHome("101", "giulia@example.com", "secret1");
        FragCoupon coupons = openMenu(home, R.string.nav_menu_4, FragCoupon.class);
        RecyclerView list = coupons.getView().findViewById(R.id.recyclerViewCoupon);
        // Both vouchers must be laid out before the tap, so the later check that only one
        // disappeared cannot pass on a list that has not loaded.
        waitFor(() -> rowWithText(list, "Dolce omaggio") != null && rowWithText(list, "Sconto 10% sul ritiro") != null);
        rowWithText(list, "Dolce omaggio").findViewById(R.id.btnUseCoupon).performClick();
        FragPassword password = waitForFragment(home, FragPassword.class);
        assertEquals(home.getString(R.string.use_this_coupon_title), text(password, R.id.txtTitle));
        // While the PIN screen is open for a voucher, the activity's header title reads
        // coupon_discount.
        assertEquals(home.getString(R.string.coupon_discount), ((TextView) home.findViewById(R.id.lblHeaderTitle)).getText().toString());

        typePin(password, "1234");
        // On success the app goes back to the voucher list, reloaded from the server.
        FragCoupon after = waitForFragment(home, FragCoupon.class);
        RecyclerView list2 = after.getView().findViewById(R.id.recyclerViewCoupon);
        waitFor(() -> rowWithText(list2, "Sconto 10% sul ritiro") != null);
        // This runs only after the other voucher's row is found, so an empty, unloaded list cannot
        // satisfy it.
        assertNull(rowWithText(list2, "Dolce omaggio"));
        // Redeeming id 2 again with the right PIN is answered already_redeemed, which shows the
        // server recorded the first use.
        assertEquals("already_redeemed", call("redeemPrizeStatus", "manager_id", "101", "user_id", "1", "id", "2",
                "password", "1234", "type", "Coupon").get("Message").getAsString());
    }

    @Test
    public void walletListsOrderPaymentsAndBalance() throws Exception {
        // User 1 pays 4.00 of the 18.00 order from the wallet.
        placeCashOrder("1", "4.00");
        ActHome home = startHome("101", "giulia@example.com", "secret1");
        FragWallet wallet = openMenu(home, R.string.nav_menu_10, FragWallet.class);
        RecyclerView list = wallet.getView().findViewById(R.id.recyclerViewWallet);
        String euro = home.getString(R.string.euro);
        // List rows put the euro sign before the amount; the balance puts it after.
        waitFor(() -> rowWithText(list, euro + "4.00") != null);
        assertNotNull(rowWithText(list, euro + "10.00"));
        // 6.00 is the 10.00 row less the 4.00 payment, which matches both rows being listed.
        assertEquals("6.00 " + euro, text(wallet, R.id.txtWalletBalance));
    }

    @Test
    public void loyaltyCardShowsPointsEarnedByOrders() throws Exception {
        // User 2 pays nothing from the wallet, so the whole 18.00 is paid in cash.
        placeCashOrder("2", "0");
        ActHome home = startHome("101", "marco@example.com", "secret2");
        home.findViewById(R.id.layoutLoyaltyCardTab).performClick();
        FragLoyaltyCard card = waitForFragment(home, FragLoyaltyCard.class);
        // 95 points + 18 for an 18.00 order: 100 of them became a second 5.00 reward, 13 are left of the 100.
        waitFor(() -> text(card, R.id.txtUserBalancePoints).equals("13/100"));
        // The progress bar shows the same 13 points left over.
        assertEquals(13, ((ProgressBar) card.getView().findViewById(R.id.quest_progress_bar)).getProgress());
        // Two 5.00 rewards make the 10.00 shown.
        assertEquals("10.00 " + home.getString(R.string.euro), text(card, R.id.txtUserLoyaltyRewardData));
    }

    @Test
    public void inviteSharesTheReferCode() throws Exception {
        ActHome home = startHome("101", "giulia@example.com", "secret1");
        FragInvite invite = openMenu(home, R.string.nav_menu_9, FragInvite.class);
        invite.getView().findViewById(R.id.invite_txt_share_code).performClick();
        // The share starts an activity, which Robolectric records so its intent can be read back.
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String message = share.getStringExtra(Intent.EXTRA_TEXT);
        // The message quotes the store name, follows the refer code with a space and gives the
        // reward with two decimals; it is also the failure text, so a mismatch shows it.
        assertTrue(message, message.contains("\"Pizzeria Da Mario\"") && message.contains("codice di invito GIULIA1 ")
                && message.contains("riceverai 5.00\u20AC"));
    }

    // ---- helpers ----

    /** An 18.00 takeaway cash order of the user at store 101, walletAmount of it paid from the wallet. */
    private void placeCashOrder(String userId, String walletAmount) throws Exception {
        // Fixes the server's clock to the morning of the booking day, before the 11:45 pickup, so
        // the order's time is valid whenever the test runs.
        LocalDateTime now = LocalDateTime.of(2026, 12, 16, 10, 0);
        server.clock = Clock.fixed(now.atZone(ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault());
        // Three of product 1001 make the 18.00 total; device_id is left blank.
        JsonObject order = call("postOrderByUserV2", "manager_id", "101", "user_id", userId, "device_id", "",
                "book_date", "16-12-2026", "book_time", "11:45", "delivery_time", "12:00", "order_type", "Withdrawal",
                "order_array", "[{\"product_id\":\"1001\",\"quantity\":\"3\"}]", "payment_type", "Cash",
                "wallet_amount", walletAmount);
        // The whole reply is the failure text, so a rejected order shows what the server answered.
        assertEquals(order.toString(), "YES", order.get("RESULT").getAsString());
    }

    /** Calls the stand-in server directly, to set up or check its state. */
    /** Types the digits on FragPassword's keypad. */
    private static void typePin(FragPassword password, String pin) {
        // Each digit is a keypad cell found by its text; the click goes to that cell's
        // linearPasswordBtn.
        GridView grid = password.getView().findViewById(R.id.gridviewNumber);
        for (char digit : pin.toCharArray()) {
            // A digit not on the keypad makes rowWithText return null and the click throw.
            rowWithText(grid, String.valueOf(digit)).findViewById(R.id.linearPasswordBtn).performClick();
        }
    }

    /** Opens an entry of the account tab's menu list and waits for its screen. */
    private static <T extends androidx.fragment.app.Fragment> T openMenu(ActHome home, int titleRes, Class<T> type) {
        // tapMenu first, then wait for the screen of the expected type.
        tapMenu(home, titleRes);
        return waitForFragment(home, type);
    }

    /** Taps an entry of the account tab's menu list. */
    private static void tapMenu(ActHome home, int titleRes) {
        // The account tab is tapped every time, so an entry can be opened from whatever screen is
        // showing.
        home.findViewById(R.id.layoutMyAccountTab).performClick();
        FragOtherMenus menus = waitForFragment(home, FragOtherMenus.class);
        RecyclerView rv = menus.getView().findViewById(R.id.other_menu_rv_other_menu);
        String title = home.getString(titleRes);
        // The lookup is repeated after waiting, since the row only exists once the menu list has
        // been bound and laid out.
        waitFor(() -> rowWithText(rv, title) != null);
        rowWithText(rv, title).findViewById(R.id.root_menu).performClick();
    }

    /** Plays the card: Play, scratch the cover, then closes the popup; returns the popup's title. */
    private static String scratchAndClosePopup(ActHome home, FragScratchWin win) {
        // before is the latest dialog from before the scratch, so the popup is recognised as a
        // newer one.
        Dialog before = scratch(home, win);
        // Advances the main looper 2.1 s so the delayed work after the scratch, including the
        // popup, can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        // The popup must be both newer than before and showing, since a stale dialog would give
        // the wrong title.
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        Dialog popup = ShadowDialog.getLatestDialog();
        String title = ((TextView) popup.findViewById(R.id.dialog_txt_popup)).getText().toString();
        // Closing the popup is what moves the app on to the next screen.
        popup.findViewById(R.id.dialog_btn_close_popup).performClick();
        return title;
    }

    /** Plays the card: Play, then scratches its whole cover; returns the last dialog shown before. */
    private static Dialog scratch(ActHome home, FragScratchWin win) {
        // Play opens FragScratch, the card with its cover.
        win.getView().findViewById(R.id.btnScratchPlay).performClick();
        FragScratch scratch = waitForFragment(home, FragScratch.class);
        // Taken before any scratching, so callers can tell a dialog the scratch causes from an
        // older one.
        Dialog before = ShadowDialog.getLatestDialog();
        View cover = scratch.getView().findViewById(R.id.scratch_view);
        // The controller is attached 1 s after the card shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // All events carry one timestamp taken once; only the action and position differ.
        long t = SystemClock.uptimeMillis();
        // Size is read after idling, once the cover has been laid out.
        int w = cover.getWidth(), h = cover.getHeight();
        cover.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Sweeps full rows from left to right at steps of h/8: with h = 800 the rows are at 0,
        // 100, ..., 800, nine in all.
        for (int y = 0; y <= h; y += h / 8) {
            cover.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, y, 0));
            cover.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, w, y, 0));
        }
        // ACTION_UP ends the gesture at the bottom-right corner.
        cover.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, w, h, 0));
        return before;
    }

    /** Lets time pass on the main looper so layout frames and short delays run. */
    private static void settle() {
        // 50 ms is short, so settle can be called on each poll of a wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Reads the text of a TextView in a fragment's view; the cast fails if the id names another
     * kind of view.
     */
    private static String text(androidx.fragment.app.Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    /** The row of the list (as laid out on the screen) showing a text, or null. */
    private static View rowWithText(ViewGroup rv, String text) {
        // Settling first lets a pending layout pass add rows, so repeated calls inside waitFor see
        // newly bound data.
        settle();
        // Only laid-out children are searched, so a RecyclerView row scrolled off screen is not
        // found.
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (findText(rv.getChildAt(i), text)) {
                // The row returned is the direct child, so callers can find buttons anywhere
                // inside it.
                return rv.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Searches depth-first, in child order, for a TextView whose text equals the given one
     * exactly.
     */
    private static boolean findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (findText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void walletFromTheDrawerIsTaggedAsWallet() throws Exception {
        ActHome home = startHome("101", "giulia@example.com", "secret1");
        // Opened through onDrawerItemSelected, not the menu list, with null and 0 as its first two
        // arguments.
        home.onDrawerItemSelected(null, 0, R.string.nav_menu_10);
        FragWallet wallet = waitForFragment(home, FragWallet.class);
        // The fragment is tagged with its class's simple name.
        assertEquals(FragWallet.class.getSimpleName(), wallet.getTag());
    }

    @Test
    public void pinAnsweredWithAnHttpErrorKeepsThePinScreen() throws Exception {
        // Seeds one won prize, as in the collection test.
        call("postScratchHistory", "manager_id", "101", "user_id", "1", "scratch_card_id", "1", "type_status", "Win");
        ActHome home = startHome("101", "giulia@example.com", "secret1");
        // From here every redeemPrizeStatus request answers 500, which covers both the prize PIN
        // and the voucher PIN below.
        server.failing.put("redeemPrizeStatus", 500);
        FragScratchWin win = openMenu(home, R.string.nav_menu_3, FragScratchWin.class);
        waitFor(() -> win.getView().findViewById(R.id.btnScratchPlay).getVisibility() == View.VISIBLE);
        win.getView().findViewById(R.id.btnScratchPrizes).performClick();
        RecyclerView prizes = waitForFragment(home, FragScratchPrize.class).getView().findViewById(R.id.recyclerViewScratchPrize);
        waitFor(() -> rowWithText(prizes, "Una bibita omaggio") != null);
        rowWithText(prizes, "Una bibita omaggio").findViewById(R.id.btnCollectThePrize).performClick();
        FragPassword prizePin = waitForFragment(home, FragPassword.class);
        typePin(prizePin, "1234");
        // The latest dialog after typing is the loader; once it closes, the failed answer has been
        // handled.
        Dialog loader = ShadowDialog.getLatestDialog();
        waitFor(() -> !loader.isShowing());
        // The HTTP error leaves the PIN screen in place instead of moving on.
        assertTrue(shown(home) instanceof FragPassword);

        // The voucher flow is checked against the same failing request.
        FragCoupon coupons = openMenu(home, R.string.nav_menu_4, FragCoupon.class);
        RecyclerView list = coupons.getView().findViewById(R.id.recyclerViewCoupon);
        waitFor(() -> rowWithText(list, "Dolce omaggio") != null);
        rowWithText(list, "Dolce omaggio").findViewById(R.id.btnUseCoupon).performClick();
        FragPassword couponPin = waitForFragment(home, FragPassword.class);
        typePin(couponPin, "1234");
        Dialog loader2 = ShadowDialog.getLatestDialog();
        waitFor(() -> !loader2.isShowing());
        assertTrue(shown(home) instanceof FragPassword);
    }

    @Test
    public void scratchCardLeftBeforeThePopupShowsNoPopupThere() throws Exception {
        ActHome home = startHome("101", "giulia@example.com", "secret1");
        // 0 makes postScratchHistory fail, so the play's result is never recorded.
        server.failing.put("postScratchHistory", 0);
        FragScratchWin win = openMenu(home, R.string.nav_menu_3, FragScratchWin.class);
        waitFor(() -> win.getView().findViewById(R.id.btnScratchPlay).getVisibility() == View.VISIBLE);
        // The card is scratched but no popup is closed, because the user leaves right away.
        Dialog before = scratch(home, win);
        // The history post fails, and the user leaves for the account tab before anything answers.
        leaveForMenus(home);
        // Idles past the time a popup would take, to show that none appears over the menus.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertTrue(shown(home) instanceof FragOtherMenus);
        // No dialog newer than the one from before scratching means no popup was shown.
        assertTrue(ShadowDialog.getLatestDialog() == before);

        // The wallet opens under its own name, and the back key works again.
        openMenu(home, R.string.nav_menu_10, FragWallet.class);
        androidx.fragment.app.FragmentManager fm = home.getSupportFragmentManager();
        // The top back stack entry is named FragWallet, so the wallet was added under its own
        // name.
        assertEquals("FragWallet", fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName());
        // Back must pop the wallet and show the menus again.
        home.onBackPressed();
        waitForFragment(home, FragOtherMenus.class);
    }

    @Test
    public void loyaltyCardLeftBeforeTheAnswer() throws Exception {
        ActHome home = startHome("101", "marco@example.com", "secret2");
        // Runs twice: -1 sets no failure, so the points are answered; 0 makes getLoyaltyPoint fail
        // and stays set.
        for (int fail : new int[]{-1, 0}) {
            if (fail == 0) server.failing.put("getLoyaltyPoint", 0);
            home.findViewById(R.id.layoutLoyaltyCardTab).performClick();
            // Runs the tab switch now, so the screen is left while the request is still pending.
            home.getSupportFragmentManager().executePendingTransactions();
            assertTrue(shown(home) instanceof FragLoyaltyCard);
            // The latest dialog here is the loader shown while points are requested.
            Dialog loader = ShadowDialog.getLatestDialog();
            home.findViewById(R.id.layoutMyAccountTab).performClick();
            home.getSupportFragmentManager().executePendingTransactions();
            // Leaving must still let the loader close once the answer or failure comes.
            waitFor(() -> !loader.isShowing());
            assertTrue(shown(home) instanceof FragOtherMenus);
        }
    }

    @Test
    public void inviteWithoutManagerDataSharesTheReferCode() throws Exception {
        ActHome home = startHome("101", "giulia@example.com", "secret1");
        home.findViewById(R.id.layoutMyAccountTab).performClick();
        RecyclerView rv = waitForFragment(home, FragOtherMenus.class).getView().findViewById(R.id.other_menu_rv_other_menu);
        String title = home.getString(R.string.nav_menu_9);
        waitFor(() -> rowWithText(rv, title) != null);
        // Stores an empty JSON array as the manager data just before opening invite, so the screen
        // runs without it.
        com.jalrefen.ordinaeasy.helpers.PreferenceConnector.writeString(home, "KEY_MANAGER_DATA_JSON", "[]");
        rowWithText(rv, title).findViewById(R.id.root_menu).performClick();
        FragInvite invite = waitForFragment(home, FragInvite.class);
        invite.getView().findViewById(R.id.invite_txt_share_code).performClick();
        String message = shadowOf(home).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
        // Without manager data the reward reads 5 with no decimals, and the store name is not
        // checked.
        assertTrue(message, message.contains("codice di invito GIULIA1 ") && message.contains("riceverai 5\u20AC"));
    }

    @Test
    public void rewardScreensLeftBeforeTheAnswer() throws Exception {
        // Seeds a won prize so the prize list has a row to load.
        call("postScratchHistory", "manager_id", "101", "user_id", "1", "scratch_card_id", "1", "type_status", "Win");
        ActHome home = startHome("101", "giulia@example.com", "secret1");
        // Each screen is left for the account tab while its list is asked for: answered, then failed.
        Object[][] screens = {{R.string.nav_menu_3, FragScratchWin.class, "getScratchCardDetail"},
                {R.string.nav_menu_4, FragCoupon.class, "getCouponListV1"}, {R.string.nav_menu_10, FragWallet.class, "getwallettransaction"}};
        for (Object[] screen : screens) {
            for (int fail : new int[]{-1, 0}) {
                // failing is not cleared inside the loops, so each screen's request keeps failing
                // afterwards; each row names a different request.
                if (fail == 0) server.failing.put((String) screen[2], 0);
                tapMenu(home, (int) screen[0]);
                // Runs the switch now, so the screen is left before its list request is answered.
                home.getSupportFragmentManager().executePendingTransactions();
                // isInstance is used because the expected class comes from the table.
                assertTrue(((Class<?>) screen[1]).isInstance(shown(home)));
                leaveForMenus(home);
            }
        }
        // The prize list, opened from the scratch screen.
        server.failing.clear();
        // Only the prize list fails now; the card detail answers, so Play shows.
        server.failing.put("getScratchPrizeList", 0);
        FragScratchWin win = openMenu(home, R.string.nav_menu_3, FragScratchWin.class);
        waitFor(() -> win.getView().findViewById(R.id.btnScratchPlay).getVisibility() == View.VISIBLE);
        win.getView().findViewById(R.id.btnScratchPrizes).performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        // The prize list must open even though its request will fail.
        assertTrue(shown(home) instanceof FragScratchPrize);
        leaveForMenus(home);
    }
}
