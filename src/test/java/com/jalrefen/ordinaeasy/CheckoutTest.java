/*
 * Robolectric tests that drive the app's cart, checkout, address map and card payment screens
 * against the local test server that AppTest provides as `server`. Most tests follow one path: fix
 * the server clock, sign in and fill the cart through ApiClient, open the cart, press order, and
 * then act on FragConfirmOrder by clicking its rows and dialogs. Each test then checks what the
 * screen shows, and it calls server endpoints directly to confirm what was stored. Two pieces of
 * server state are shared with AppTest: `server.clock` decides which delivery slots exist, and
 * `server.failing` makes chosen endpoints answer with an HTTP error until it is cleared.
 */
package com.jalrefen.ordinaeasy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalrefen.ordinaeasy.activity.ActHome;
import com.jalrefen.ordinaeasy.api.ApiClient;
import com.jalrefen.ordinaeasy.fragment.FragAddressMap;
import com.jalrefen.ordinaeasy.fragment.FragConfirmOrder;
import com.jalrefen.ordinaeasy.fragment.FragHome;
import com.jalrefen.ordinaeasy.fragment.FragOrderSummary;
import com.jalrefen.ordinaeasy.fragment.FragPaymentSuccess;
import com.jalrefen.ordinaeasy.fragment.FragPaypal;
import com.jalrefen.ordinaeasy.helpers.PreferenceConnector;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Clock;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;

/** Issue 10: cart, checkout (FragConfirmOrder, FragAddressMap) and online payment (FragPaypal). */
public class CheckoutTest extends AppTest {

    /** Saturday 19-12-2026 23:10: today's slots are over, Sunday is evening only, Monday opens 11:00. */
    private void fixClock() {
        ZoneId zone = ZoneId.systemDefault();
        // The fixed instant is built in the system default zone and the clock uses that same zone,
        // so the server reads back the same wall-clock time late on Saturday. The slot checks in
        // the tests depend on that time.
        server.clock = Clock.fixed(LocalDateTime.of(2026, 12, 19, 23, 10).atZone(zone).toInstant(), zone);
    }

    /** Giulia (user 1, wallet 10.00, location Piazza del Duomo) in the store, with the given products in her cart. */
    private ActHome homeWithCart(String store, String... productAndQty) throws Exception {
        // The clock must be fixed before startHome so that every slot the app loads is computed
        // from the fixed time.
        fixClock();
        ActHome home = startHome(store, "giulia@example.com", "secret1");
        // productAndQty is read in pairs of product id and quantity, so ("1001","1","1003","1")
        // adds two lines. An odd count would fail with an index error at i + 1.
        for (int i = 0; i < productAndQty.length; i += 2) {
            // Each add is asserted to answer YES, so a rejected add fails here instead of showing
            // up later as a wrong total.
            assertEquals("YES", ApiClient.getClient().postItemInCart(store, "1", "", "add", "1", productAndQty[i], "", "",
                    productAndQty[i + 1], "", "", "", "[]", "", "").execute().body().getRESULT());
        }
        return home;
    }

    private static FragOrderSummary openCart(ActHome home) {
        home.findViewById(R.id.layoutCart).performClick();
        FragOrderSummary cart = waitForFragment(home, FragOrderSummary.class);
        ListView list = cart.getView().findViewById(R.id.listview_cartItemContainer);
        // The wait ends either when the list has an adapter or when the empty-cart layout is
        // visible, so the helper also works for an empty cart.
        waitFor(() -> list.getAdapter() != null || cart.getView().findViewById(R.id.linearNoRecordInCart).getVisibility() == View.VISIBLE);
        return cart;
    }

    private static FragConfirmOrder checkout(ActHome home) {
        FragOrderSummary cart = openCart(home);
        // Pressing order verifies the cart first; for a cart under the minimum this click shows a
        // popup and FragConfirmOrder is never reached.
        cart.getView().findViewById(R.id.orderSummary_txtOrder).performClick();
        return waitForFragment(home, FragConfirmOrder.class);
    }

    /** Picks a row of the list dialog that the click opened. */
    private static void pick(View clicked, int position) {
        clicked.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.listview_dialog_item);
        // The dialog is never laid out, so getView(position, null, list) builds a fresh row to
        // pass as the clicked view. The id passed equals the position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Idling the main looper lets the selection's posted work run, so callers can read the
        // updated texts right after pick returns.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Calls an endpoint of the stand-in server directly. */
    private JsonArray orders() throws Exception {
        return orders("101");
    }

    private JsonArray orders(String store) throws Exception {
        // start_limit 0 asks for the first page of the user's orders in the given store.
        JsonObject answer = call("getMyOrders", "manager_id", store, "user_id", "1", "start_limit", "0");
        return answer.getAsJsonArray("Data");
    }

    @Test
    public void cartTotalFollowsQuantityAndRemoval() throws Exception {
        // Product 1003 alone costs 7.50: 25.00 in total minus the 17.50 customised line below.
        ActHome home = homeWithCart("101", "1003", "1");
        // Pizza del Mese (11.00) + Integrale 1.00 + Burrata x2 (2.50) + Pesto 0.50 = 17.50
        String groups = "[{\"ingredient_group_id\":\"1\",\"ingredients_list\":[{\"ingredient_id\":\"23\",\"qty\":2}]},"
                + "{\"ingredient_group_id\":\"2\",\"ingredients_list\":[{\"ingredient_id\":\"31\",\"qty\":1}]}]";
        // The ingredient_group JSON carries the extra choices per group, and the same line id,
        // options and price must survive the quantity change further down.
        assertEquals("YES", ApiClient.getClient().postItemInCart("101", "1", "", "add", "1", "1101", "2", "", "1", "", "", "",
                groups, "", "").execute().body().getRESULT());
        FragOrderSummary cart = openCart(home);
        View root = cart.getView();
        ListView list = root.findViewById(R.id.listview_cartItemContainer);
        assertEquals(2, list.getAdapter().getCount());
        // 7.50 for product 1003 plus 17.50 for the customised line gives 25.00.
        assertEquals("25.00 €", text(root, R.id.orderSummary_txtTotalData));
        assertEquals("Integrale, Burrata x2, Pesto x1", text(list.getAdapter().getView(1, null, list), R.id.txtCartProductOptions));
        TextView badge = home.findViewById(R.id.txtCartCount);
        assertEquals("2", badge.getText().toString());

        // The quantity change keeps the line's options.
        list.getAdapter().getView(1, null, list).findViewById(R.id.txtCartIncrease).performClick();
        // Raising the customised line to quantity 2 adds another 17.50, so 25.00 becomes 42.50.
        waitFor(() -> text(root, R.id.orderSummary_txtTotalData).equals("42.50 €"));
        assertEquals("2", text(list.getAdapter().getView(1, null, list), R.id.txtCartQty));

        // Removing row 0 drops the 7.50 line, so 42.50 becomes 35.00, and the badge falls from 2
        // to 1.
        list.getAdapter().getView(0, null, list).findViewById(R.id.txtCartRemove).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("35.00 €", text(root, R.id.orderSummary_txtTotalData));
        assertEquals("1", badge.getText().toString());
        // The server cart is read back so the test checks the stored line as well as the screen;
        // 35.00 is 2 × 17.50.
        JsonArray serverCart = call("getCartItem", "manager_id", "101", "user_id", "1", "device_id", "").getAsJsonArray("Data");
        assertEquals(1, serverCart.size());
        assertEquals("35.00", serverCart.get(0).getAsJsonObject().get("total_price").getAsString());
    }

    @Test
    public void totalUnderMinimumShowsPopup() throws Exception {
        ActHome home = homeWithCart("101", "1002", "1");
        FragOrderSummary cart = openCart(home);
        // Product 1002 on its own stays under store 101's minimum, so the click opens the
        // minimum-order popup and the cart stays on screen.
        cart.getView().findViewById(R.id.orderSummary_txtOrder).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertTrue(text(popup.getWindow().getDecorView(), R.id.dialog_txt_description_minimum_order).contains("10.00"));
        assertTrue(shown(home) instanceof FragOrderSummary);
    }

    @Test
    public void checkoutOffersDatesWithSlotsAndTheirOwnTimes() throws Exception {
        // Subtotal 13.50 is 6.00 for product 1001 plus 7.50 for product 1003. The delivery fee of
        // 2.50 brings the button total to 16.00.
        ActHome home = homeWithCart("101", "1001", "1", "1003", "1");
        FragConfirmOrder confirm = checkout(home);
        View root = confirm.getView();
        // Saturday has no slot left: Sunday comes first, evening only.
        assertTrue(text(root, R.id.txtBookDateString).contains("20/12/2026"));
        assertEquals("18:30", text(root, R.id.txtBookTimeString));
        assertEquals("2.50 €", text(root, R.id.txtDeliveryData));
        assertEquals("16.00 €", text(root, R.id.txtButtonTotalPrice));

        // Row 1 of the date dialog is the next date that has slots. Its first slot is 11:30, so
        // the chosen time follows the date instead of keeping 18:30.
        pick(root.findViewById(R.id.relativeBookDate), 1);
        assertTrue(text(root, R.id.txtBookDateString).contains("21/12/2026"));
        assertEquals("11:30", text(root, R.id.txtBookTimeString));
    }

    @Test
    public void pickupDropsTheDeliveryPrice() throws Exception {
        ActHome home = homeWithCart("101", "1001", "1", "1003", "1");
        View root = checkout(home).getView();
        // Row 1 of the checkout dialog is pickup, which hides the delivery row and leaves the
        // 13.50 subtotal as the total.
        pick(root.findViewById(R.id.relativeCheckout), 1);
        assertEquals("Ritiro io", text(root, R.id.txtCheckoutString));
        assertEquals(View.GONE, root.findViewById(R.id.relativeDeliveryPrice).getVisibility());
        assertEquals("13.50 €", text(root, R.id.txtButtonTotalPrice));
    }

    @Test
    public void percentageCodeIsAppliedThenRemoved() throws Exception {
        ActHome home = homeWithCart("101", "1001", "1", "1003", "1");
        View root = checkout(home).getView();
        ((TextView) root.findViewById(R.id.edtYouHaveDiscountCode)).setText("SCONTO10");
        root.findViewById(R.id.btnApplyDiscountCode).performClick();
        waitFor(() -> root.findViewById(R.id.linearRemoveCode).getVisibility() == View.VISIBLE);
        assertEquals("-1.35 €", text(root, R.id.txtDiscountData));
        assertEquals("14.65 €", text(root, R.id.txtButtonTotalPrice));

        root.findViewById(R.id.btnRemoveDiscountCode).performClick();
        // Once the code is removed, the apply row comes back and the total returns to 16.00 with
        // no discount left over.
        waitFor(() -> root.findViewById(R.id.linearApplyCode).getVisibility() == View.VISIBLE);
        assertEquals("16.00 €", text(root, R.id.txtButtonTotalPrice));
    }

    @Test
    public void walletAmountAboveBalanceIsRefused() throws Exception {
        // Two of product 1001 plus one 1003 make 19.50; with the 2.50 delivery fee the total is
        // 22.00.
        ActHome home = homeWithCart("101", "1001", "2", "1003", "1");
        View root = checkout(home).getView();
        ((TextView) root.findViewById(R.id.edtUseWalletAmount)).setText("12");
        root.findViewById(R.id.btnApplyWalletAmount).performClick();
        waitForSnack(home, R.string.wallet_amount_error);
        assertEquals(View.GONE, root.findViewById(R.id.relativeWallerAmount).getVisibility());
        assertEquals("22.00 €", text(root, R.id.txtButtonTotalPrice));
    }

    @Test
    public void cashOrderIsStoredEmptiesCartAndGoesHome() throws Exception {
        ActHome home = homeWithCart("101", "1001", "1", "1003", "1");
        View root = checkout(home).getView();
        // The later date is picked so the stored order shows its book_date and its first slot of
        // 11:30.
        pick(root.findViewById(R.id.relativeBookDate), 1);
        root.findViewById(R.id.relativeSendtheOrder).performClick();
        waitForFragment(home, FragHome.class);

        JsonArray orders = orders();
        assertEquals(1, orders.size());
        JsonObject order = orders.get(0).getAsJsonObject();
        assertEquals("16.00", order.get("total_price").getAsString());
        assertEquals("21-12-2026", order.get("book_date").getAsString());
        assertEquals("11:30", order.get("delivery_time").getAsString());
        // Only "0" is expected for a cash order; the card failure test expects "5" instead.
        assertEquals("0", order.get("order_status").getAsString());
        // getCartItem answers RESULT NO once the cart has been emptied by a successful order.
        assertEquals("NO", call("getCartItem", "manager_id", "101", "user_id", "1", "device_id", "").get("RESULT").getAsString());
        assertFalse(home.findViewById(R.id.txtCartCount).getVisibility() == View.VISIBLE);
    }

    @Test
    public void deliveryAtTheFreeTimeItselfIsStillCharged() throws Exception {
        // Store 102 delivers free after 22:00 (fee 3.00); Sunday's slots run from 18:30.
        ActHome home = homeWithCart("102", "1005", "2");
        View root = checkout(home).getView();
        // The date at row 1 is used here, and its time list starts at 18:30.
        pick(root.findViewById(R.id.relativeBookDate), 1);
        // Row 14 is 22:00, which is exactly the free-delivery time. The fee is still charged:
        // 17.00 + 3.00 = 20.00.
        pick(root.findViewById(R.id.relativeBookTime), 14);
        assertEquals("22:00", text(root, R.id.txtBookTimeString));
        assertEquals("20.00 €", text(root, R.id.txtButtonTotalPrice));
        // Row 15 comes after 22:00, so the 3.00 fee is dropped and the total is 17.00.
        pick(root.findViewById(R.id.relativeBookTime), 15);
        assertEquals("17.00 €", text(root, R.id.txtButtonTotalPrice));
        // Going back to 22:00 before sending checks that the stored total follows the last choice,
        // 20.00, and not the free one.
        pick(root.findViewById(R.id.relativeBookTime), 14);
        root.findViewById(R.id.relativeSendtheOrder).performClick();
        waitForFragment(home, FragHome.class);
        assertEquals("20.00", orders("102").get(0).getAsJsonObject().get("total_price").getAsString());
    }

    @Test
    public void unpaidCardOrderShowsFailureAndKeepsCart() throws Exception {
        ActHome home = homeWithCart("101", "1001", "1", "1003", "1");
        View root = checkout(home).getView();
        pick(root.findViewById(R.id.relativePaymentMethod), 1);
        assertEquals("Carta di credito", text(root, R.id.txtPaymentMethodString));
        ((TextView) root.findViewById(R.id.edtDeliveryPointData)).setText("Via Torino 10, 20123 Milano MI, Italy");
        root.findViewById(R.id.relativeSendtheOrder).performClick();
        FragPaypal paypal = waitForFragment(home, FragPaypal.class);

        // The browser's part: load the page the app asked for and follow its redirect.
        WebView web = paypal.getView().findViewById(R.id.webview_paypal);
        String page = shadowOf(web).getLastLoadedUrl();
        assertTrue(page.startsWith(server.baseUrl() + "paypalPayment?"));
        HttpURLConnection c = (HttpURLConnection) new URL(page).openConnection();
        // Redirects are not followed, so the test can read the 302 and its Location header, the
        // page the browser would load next.
        c.setInstanceFollowRedirects(false);
        assertEquals(302, c.getResponseCode());
        String next = c.getHeaderField("Location");
        // The WebViewClient is told about both page starts in the order a browser would report
        // them.
        shadowOf(web).getWebViewClient().onPageStarted(web, page, null);
        shadowOf(web).getWebViewClient().onPageStarted(web, next, null);
        // The redirect target is fetched for real before onPageFinished, so the server has handled
        // it when the app reacts to the finished page.
        new URL(next).openStream().close();
        shadowOf(web).getWebViewClient().onPageFinished(web, next);

        Dialog failure = ShadowDialog.getLatestDialog();
        assertTrue(failure.isShowing());
        assertEquals(home.getString(R.string.paypal), text(failure.getWindow().getDecorView(), R.id.singleBtnDialogLblTitle));
        JsonObject order = orders().get(0).getAsJsonObject();
        // The failed card payment leaves the order stored with status "5".
        assertEquals("5", order.get("order_status").getAsString());
        assertEquals("Via Torino 10, 20123 Milano MI, Italy", order.get("location").getAsString());

        // Closing the failure dialog returns to the cart, which still holds both lines and their
        // 13.50 subtotal.
        failure.findViewById(R.id.singleBtnDialogBtnSubmit).performClick();
        FragOrderSummary cart = waitForFragment(home, FragOrderSummary.class);
        ListView list = cart.getView().findViewById(R.id.listview_cartItemContainer);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("13.50 €", text(cart.getView(), R.id.orderSummary_txtTotalData));
    }

    @Test
    public void paidCardOrderKeepsSuccessTextAndOpensGreeting() throws Exception {
        ActHome home = homeWithCart("101", "1001", "1", "1003", "1");
        View root = checkout(home).getView();
        pick(root.findViewById(R.id.relativePaymentMethod), 1);
        root.findViewById(R.id.relativeSendtheOrder).performClick();
        FragPaypal paypal = waitForFragment(home, FragPaypal.class);

        // The billing stand-in answers unpaid; here the test plays a paid answer instead.
        WebView web = paypal.getView().findViewById(R.id.webview_paypal);
        // The success URL uses the order id that the server stored when the order was sent, so the
        // app can match the page to this order.
        String success = server.baseUrl() + "paypalPaymentSuccess?order_id="
                + orders().get(0).getAsJsonObject().get("order_id").getAsString();
        shadowOf(web).getWebViewClient().onPageStarted(web, success, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, success);
        assertEquals(View.VISIBLE, paypal.getView().findViewById(R.id.txt_success_payment).getVisibility());

        // Virtual time is moved on 10 seconds. The success text stays visible until a delayed move
        // to FragPaymentSuccess happens inside that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitForFragment(home, FragPaymentSuccess.class);
    }

    @Test
    public void pinOutsideTheAreaAsksForAnotherPlaceInsidePricesDelivery() throws Exception {
        ActHome home = homeWithCart("101", "1001", "1", "1003", "1");
        // The GPS provider is switched on so the pin button opens the map instead of stopping at a
        // location-settings prompt.
        shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        FragConfirmOrder confirm = checkout(home);
        View root = confirm.getView();

        root.findViewById(R.id.imgPinDeliveryPoint).performClick();
        FragAddressMap map = waitForFragment(home, FragAddressMap.class);
        // A pin outside the delivery area: its address is shown and confirmed, but no delivery
        // price is shown afterwards.
        map.setPinPosition(new LatLng(45.5050, 9.1000));
        waitFor(() -> text(map.getView(), R.id.txtMapAddress).startsWith("Via Gallarate 200"));
        map.getView().findViewById(R.id.btnConfirmAddress).performClick();
        waitForFragment(home, FragConfirmOrder.class);
        waitFor(() -> text(root, R.id.edtDeliveryPointData).startsWith("Via Gallarate 200")
                && root.findViewById(R.id.relativeDeliveryPrice).getVisibility() == View.GONE);
        // Sending with an address outside the area shows the choose-another-place message and
        // stores no order.
        root.findViewById(R.id.relativeSendtheOrder).performClick();
        waitForSnack(home, R.string.choose_other_location);
        assertEquals(0, orders().size());

        root.findViewById(R.id.imgPinDeliveryPoint).performClick();
        FragAddressMap map2 = waitForFragment(home, FragAddressMap.class);
        map2.setPinPosition(new LatLng(45.4780, 9.2100));
        waitFor(() -> text(map2.getView(), R.id.txtMapAddress).startsWith("Corso Buenos Aires 20"));
        map2.getView().findViewById(R.id.btnConfirmAddress).performClick();
        waitForFragment(home, FragConfirmOrder.class);
        // A pin inside the area prices delivery at 2.50 again, so the total is back to 16.00.
        waitFor(() -> text(root, R.id.txtDeliveryData).equals("2.50 €"));
        assertEquals("16.00 €", text(root, R.id.txtButtonTotalPrice));
        // The latitude is kept as text with six decimal places, which is why 45.478 reads
        // "45.478000". The field name is used as it stands.
        assertEquals("45.478000", confirm.latitute);
    }

    @Test
    public void emptyStoredCartShowsZeroInTheBadge() throws Exception {
        ActHome home = startHome("101", null, null);
        // Two entries, even empty objects, count as two cart lines in the badge.
        PreferenceConnector.writeString(home, "KEY_CART_JSON_ARRAY", "[{},{}]");
        home.updateBadges();
        assertEquals(2, home.getCartBadgesCount());
        // An empty cart read back from storage is an empty string, not the literal "" itself.
        PreferenceConnector.writeString(home, "KEY_CART_JSON_ARRAY", new String(""));
        home.updateBadges();
        assertEquals(0, home.getCartBadgesCount());
    }

    @Test
    public void cartAndCheckoutAnsweredWithAnErrorStayOnTheCart() throws Exception {
        ActHome home = homeWithCart("101", "1001", "1", "1003", "1");
        // failing maps an endpoint name to the HTTP status it answers with. Here getCartItem
        // fails, and the loader must still close.
        server.failing.put("getCartItem", 500);
        home.findViewById(R.id.layoutCart).performClick();
        waitForFragment(home, FragOrderSummary.class);
        Dialog loader = ShadowDialog.getLatestDialog();
        waitFor(() -> !loader.isShowing());
        // Clearing the map restores normal answers before the cart is opened again.
        server.failing.clear();

        FragOrderSummary cart = openCart(home);
        // With verifyOrder failing, pressing order must close the verifying dialog and leave the
        // same cart fragment on screen.
        server.failing.put("verifyOrder", 500);
        cart.getView().findViewById(R.id.orderSummary_txtOrder).performClick();
        Dialog verifying = ShadowDialog.getLatestDialog();
        waitFor(() -> !verifying.isShowing());
        assertTrue(shown(home) == cart);
    }
}
