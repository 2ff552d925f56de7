/*
 * Robolectric tests that drive the home activity against the in-process test server for my orders,
 * order detail, cancel and repeat, favourites and notifications. Each test first seeds server
 * state through call(), usually via addToCart and placeOrder, and only then starts the home
 * screen, so the first list load already sees that data. Navigation goes through click, row,
 * openOrders and openMenu, and assertions check both the views and the server's own answers. Tests
 * that need failures put an endpoint name and status code into server.failing before pressing the
 * button that calls it.
 */
package com.jalrefen.ordinaeasy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jalrefen.ordinaeasy.activity.ActHome;
import com.jalrefen.ordinaeasy.fragment.FragFavouriteList;
import com.jalrefen.ordinaeasy.fragment.FragMyNotification;
import com.jalrefen.ordinaeasy.fragment.FragMyOrders;
import com.jalrefen.ordinaeasy.fragment.FragOrderDetail;
import com.jalrefen.ordinaeasy.fragment.FragOrderSummary;
import com.jalrefen.ordinaeasy.fragment.FragOtherMenus;
import com.jalrefen.ordinaeasy.fragment.FragProductDetail;
import com.jalrefen.ordinaeasy.helpers.AppDialogHelper;
import com.jalrefen.ordinaeasy.helpers.PreferenceConnector;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Clock;
import java.time.LocalDateTime;
import java.time.ZoneId;

/** My orders, order detail, cancel and repeat, favourites and notifications. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrdersTest extends AppTest {

    /**
     * Every server call here passes this user id, and the screens opened by home() are expected to
     * list the records seeded under it.
     */
    private static final String USER = "1";

    /**
     * Runs before each test: placeOrder takes the first day and first slot that verifyOrder
     * returns, so a fixed clock keeps that choice the same on every run.
     */
    @Before
    public void fixClock() {
        // A Monday morning: store 101 offers today's slots from 11:30.
        server.clock = Clock.fixed(LocalDateTime.of(2026, 12, 14, 10, 0).atZone(ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault());
    }

    /** Adds a product to the user's cart of store 101 on the server. */
    private void addToCart(String productId, String quantity, String crustId, String ingredientId) throws Exception {
        // call takes alternating key and value strings; empty crust and ingredient ids add the
        // product with no options, and each call adds one cart line.
        call("AddItemInCart", "manager_id", "101", "user_id", USER, "type", "add", "product_id", productId, "quantity", quantity,
                "crust_id", crustId, "ingredient_id", ingredientId);
    }

    /** Places the user's cart of store 101 as a cash pickup order in the first slot; returns its id. */
    private String placeOrder() throws Exception {
        // Uses the first day in Data; if the server offers no day, Gson's get(0) throws and the
        // test fails here rather than at posting.
        JsonObject day = call("verifyOrder", "manager_id", "101", "user_id", USER).getAsJsonArray("Data").get(0).getAsJsonObject();
        // The first slot's book_time and delivery_time are sent back unchanged, so the order
        // always lands in a slot the server itself offered.
        JsonObject slot = day.getAsJsonArray("time_list").get(0).getAsJsonObject();
        JsonObject answer = call("postOrderByUserV2", "manager_id", "101", "user_id", USER, "book_date", day.get("date").getAsString(),
                "book_time", slot.get("book_time").getAsString(), "delivery_time", slot.get("delivery_time").getAsString(),
                "payment_type", "Cash", "order_type", "Withdrawal", "notes", "");
        // The whole answer is the assertion message, so a refused order shows the server's reply
        // in the failure.
        assertEquals(answer.toString(), "YES", answer.get("RESULT").getAsString());
        return answer.getAsJsonArray("Data").get(0).getAsJsonObject().get("order_id").getAsString();
    }

    /**
     * performClick returns false when no click listener ran, so this fails fast on a view that
     * ignores clicks.
     */
    private static void click(View view) {
        assertTrue(view.performClick());
        waitFor(() -> true);
    }

    /** Waits until the list has laid out the row at position, and returns it. */
    private static View row(RecyclerView list, int position) {
        // The holder is null until the RecyclerView has bound and laid out that position, so this
        // polls instead of reading it at once.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the side drawer and returns the badge of its Notifications row. */
    private static View drawerBadge(ActHome home) {
        // The loop has no upper bound: it relies on finding the Notifications title among the
        // drawer rows.
        DrawerLayout drawer = openDrawer(home);
        RecyclerView rows = home.findViewById(R.id.drawerList);
        for (int i = 0; ; i++) {
            if (text(row(rows, i), R.id.nav_row_title).equals(home.getString(R.string.nav_menu_7))) {
                // Closing without animation (false) brings the drawer shut at once, so later tests
                // can click tabs without waiting for a slide.
                drawer.closeDrawer(GravityCompat.START, false);
                return row(rows, i).findViewById(R.id.nav_row_badge);
            }
        }
    }

    /** Opens the orders tab and returns its list. */
    private static RecyclerView openOrders(ActHome home) {
        // The tab with id layoutTableBookingTab is the one that opens FragMyOrders.
        click(home.findViewById(R.id.layoutTableBookingTab));
        return waitForFragment(home, FragMyOrders.class).getView().findViewById(R.id.recyclerViewMyOrders);
    }

    private static ActHome home() throws Exception {
        // Signs in to store 101 with the account whose data these tests seed.
        return startHome("101", "giulia@example.com", "secret1");
    }

    /** Opens an entry of the "other menus" tab by its title. */
    private static void openMenu(ActHome home, int titleId) {
        click(home.findViewById(R.id.layoutMyAccountTab));
        FragOtherMenus menus = waitForFragment(home, FragOtherMenus.class);
        RecyclerView list = menus.getView().findViewById(R.id.other_menu_rv_other_menu);
        String title = home.getString(titleId);
        // Rows are fetched one at a time through row(), so each is laid out before its title is
        // compared.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (text(row, R.id.title).equals(title)) {
                click(row.findViewById(R.id.root_menu));
                return;
            }
        }
        // Reached only when no row's title matches the requested string.
        throw new AssertionError("no menu " + title);
    }

    /**
     * The tests are paged: ten orders arrive first, and the eleventh only after scrolling to the
     * end of the list.
     */
    @Test
    public void ordersAreListedNewestFirstAndPageIn() throws Exception {
        // 11 orders of 2..12 Margherita (6.00 each): the newest is the 72.00 one.
        for (int q = 2; q <= 12; q++) {
            // Quantity q of product 1001 at 6.00 gives totals from 2 x 6.00 = 12.00 up to 12 x
            // 6.00 = 72.00, one order per quantity.
            addToCart("1001", String.valueOf(q), "", "");
            placeOrder();
        }
        RecyclerView list = openOrders(home());
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertTrue(text(row(list, 0), R.id.orderList_txtPrice).startsWith("72"));
        // A freshly placed order shows the pending status text.
        assertEquals("In attesa", text(row(list, 0), R.id.orderList_txtOrderStatus));
        list.scrollBy(0, 5000);
        // The eleventh entry must appear and have item view type 1 before its row is read.
        waitFor(() -> list.getAdapter().getItemCount() == 11 && list.getAdapter().getItemViewType(10) == 1);
        list.scrollBy(0, 5000);
        // Position 10 is the oldest order, 2 x 6.00 = 12.00, which proves the list runs newest
        // first.
        assertTrue(text(row(list, 10), R.id.orderList_txtPrice).startsWith("12"));
    }

    @Test
    public void orderDetailListsLinesTotalsAndQrCode() throws Exception {
        // Crust 2 and ingredient 3 raise the unit price to 7.80, so the line is 2 x 7.80 = 15.60.
        addToCart("1001", "2", "2", "3");   // Margherita Integrale + Funghi: 7.80 x 2
        addToCart("2001", "1", "", "");     // Coca Cola 2.50
        String orderId = placeOrder();
        ActHome home = home();
        RecyclerView list = openOrders(home);
        click(row(list, 0).findViewById(R.id.root_order_list));
        View detail = waitForFragment(home, FragOrderDetail.class).getView();

        ListView lines = detail.findViewById(R.id.listview_orderItemContainer);
        // Two cart lines give two detail lines; the quantity of 2 stays on one line.
        assertEquals(2, lines.getAdapter().getCount());
        View first = lines.getAdapter().getView(0, null, lines);
        assertEquals("Margherita", text(first, R.id.orderDetail_txtProductName));
        assertTrue(text(first, R.id.orderDetail_txtOptions).contains("Integrale"));
        assertTrue(text(first, R.id.orderDetail_txtOptions).contains("Funghi"));
        assertTrue(text(first, R.id.orderDetail_txtQuantity).startsWith("2"));
        assertTrue(text(first, R.id.orderDetail_txtPrice).startsWith("15.60"));
        // 15.60 + 2.50 = 18.10; the pattern accepts a dot or a comma as decimal separator, then a
        // space and the currency text.
        assertTrue(text(detail, R.id.txtSubtotalPriceOrder).matches("18[.,]10 .*"));
        assertTrue(text(detail, R.id.txtTotalPriceOrder).matches("18[.,]10 .*"));

        // The QR code reads back as the order id.
        Bitmap qr = ((BitmapDrawable) ((ImageView) detail.findViewById(R.id.imgQRCode)).getDrawable()).getBitmap();
        // getPixels copies ARGB values row by row with a stride of the bitmap width, the layout
        // RGBLuminanceSource expects.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // QRCodeReader throws when no code is found, so an unreadable image fails the test here.
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        assertEquals(orderId, read);
    }

    @Test
    public void cancelMovesOrderToCancelledAndRepeatRefillsCart() throws Exception {
        addToCart("1003", "2", "", "");     // Diavola 7.50 x 2
        String orderId = placeOrder();
        ActHome home = home();
        RecyclerView list = openOrders(home);
        click(row(list, 0).findViewById(R.id.root_order_list));
        View detail = waitForFragment(home, FragOrderDetail.class).getView();
        View cancel = detail.findViewById(R.id.txtCancelOrderItems);
        // The cancel action is offered only while the order is still pending.
        assertEquals(View.VISIBLE, cancel.getVisibility());
        click(cancel);

        // Back on a fresh list, which shows the order cancelled, as the server has it.
        FragMyOrders orders = waitForFragment(home, FragMyOrders.class);
        RecyclerView list2 = orders.getView().findViewById(R.id.recyclerViewMyOrders);
        waitFor(() -> list2.getAdapter().getItemCount() == 1);
        View row = row(list2, 0);
        assertEquals("Cancellato", text(row, R.id.orderList_txtOrderStatus));
        // A cancelled row no longer offers its own cancel action.
        assertEquals(View.GONE, row.findViewById(R.id.txtCancelOrder).getVisibility());
        JsonObject stored = call("getOrderDetail", "manager_id", "101", "user_id", USER, "order_id", orderId);
        // The server stores the cancelled state as status code 6.
        assertEquals("6", stored.getAsJsonArray("Data").get(0).getAsJsonObject().get("order_status").getAsString());

        // Repeat: the cart holds the order's line again and the cart screen opens.
        click(row.findViewById(R.id.root_order_list));
        View detail2 = waitForFragment(home, FragOrderDetail.class).getView();
        // The detail of a cancelled order hides cancel but keeps repeat.
        assertEquals(View.GONE, detail2.findViewById(R.id.txtCancelOrderItems).getVisibility());
        click(detail2.findViewById(R.id.txtRepeatOrder));
        waitForFragment(home, FragOrderSummary.class);
        // The toolbar badge counts cart lines, so one line of quantity 2 shows 1.
        assertEquals("1", text(home.findViewById(R.id.toolbar), R.id.txtCartCount));
        JsonArray cart = call("getCartItem", "manager_id", "101", "user_id", USER, "device_id", "").getAsJsonArray("Data");
        assertEquals(1, cart.size());
        // The repeated line keeps the original product and quantity, Diavola x 2.
        assertEquals("1003", cart.get(0).getAsJsonObject().get("product_id").getAsString());
        assertEquals("2", cart.get(0).getAsJsonObject().get("quantity").getAsString());
    }

    @Test
    public void removedFavouriteLeavesListAndServer() throws Exception {
        call("postFavoriteProduct", "type", "add", "manager_id", "101", "user_id", USER, "product_id", "1001");
        call("postFavoriteProduct", "type", "add", "manager_id", "101", "user_id", USER, "product_id", "3001");
        ActHome home = home();
        openMenu(home, R.string.nav_menu_8);
        FragFavouriteList favourites = waitForFragment(home, FragFavouriteList.class);
        RecyclerView list = favourites.getView().findViewById(R.id.recyclerViewFavourite);
        // Both favourites must load before rows are compared.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // 3001 was added last and shows first as Tiramisu, so the list is newest first.
        assertEquals("Tiramisu", text(row(list, 0), R.id.favouriteList_txtTitle));

        // The heart icon removes the favourite; the row must vanish locally and on the server.
        click(row(list, 0).findViewById(R.id.imgFavouriteItem));
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Margherita", text(row(list, 0), R.id.favouriteList_txtTitle));
        JsonArray left = call("getFavouriteList", "manager_id", "101", "user_id", USER, "start_limit", "0").getAsJsonArray("Data");
        assertEquals(1, left.size());
        assertEquals("1001", left.get(0).getAsJsonObject().get("product_id").getAsString());

        // A row opens its product.
        click(row(list, 0).findViewById(R.id.root_favourite_list));
        FragProductDetail product = waitForFragment(home, FragProductDetail.class);
        // The product screen receives the tapped favourite's id in its PRODUCT_ID argument.
        assertEquals("1001", product.getArguments().getString("PRODUCT_ID"));
    }

    @Test
    public void orderNotificationIsListedReadAndDeleted() throws Exception {
        // Placing an order is what produces the one notification listed below.
        addToCart("1001", "2", "", "");
        String orderId = placeOrder();
        ActHome home = home();
        openMenu(home, R.string.nav_menu_7);
        FragMyNotification notifications = waitForFragment(home, FragMyNotification.class);
        RecyclerView list = notifications.getView().findViewById(R.id.recyclerViewNotification);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        View row = row(list, 0);
        assertEquals("Ordine ricevuto", text(row, R.id.notification_txtTitle));
        assertTrue(text(row, R.id.notification_txtMessage).contains(orderId));
        // The unread count is kept in preferences and mirrored by the drawer badge.
        assertEquals("1", PreferenceConnector.readString(home, "USER_NOTIFICATION_COUNT", ""));
        assertEquals("1", ((TextView) drawerBadge(home)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.notification_viewUnread).getVisibility());

        // Opening it shows the popup and reports it read.
        click(row.findViewById(R.id.root_notification_list));
        // getLatestDialog returns the popup just opened by the row click.
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("Ordine ricevuto", ((TextView) popup.findViewById(R.id.dialogLblTitle)).getText().toString());
        // Marking as read happens after the popup opens, so the test waits for the stored count to
        // reach 0.
        waitFor(() -> "0".equals(PreferenceConnector.readString(home, "USER_NOTIFICATION_COUNT", "")));
        // The unread marker turns INVISIBLE, not GONE, so the row keeps its layout.
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.notification_viewUnread).getVisibility());
        // With a count of 0 the drawer badge is hidden entirely.
        assertEquals(View.GONE, drawerBadge(home).getVisibility());
        assertEquals("0", call("getNotificationList", "manager_id", "101", "user_id", USER, "start_limit", "0").get("Notification_count").getAsString());
        // The popup is closed before the next click on the list.
        popup.findViewById(R.id.dialogTxtClose).performClick();

        // Deleting it empties the list here and on the server.
        click(row(list, 0).findViewById(R.id.notification_imgDelete));
        View noRecord = notifications.getView().findViewById(R.id.linearNoRecordNotification);
        waitFor(() -> noRecord.getVisibility() == View.VISIBLE);
        // An empty notification list comes back from the server with the message no_record_found.
        assertEquals("no_record_found", call("getNotificationList", "manager_id", "101", "user_id", USER, "start_limit", "0").get("Message").getAsString());
    }

    @Test
    public void favouriteRemoveErrorKeepsTheRow() throws Exception {
        call("postFavoriteProduct", "type", "add", "manager_id", "101", "user_id", USER, "product_id", "1001");
        ActHome home = home();
        openMenu(home, R.string.nav_menu_8);
        RecyclerView list = waitForFragment(home, FragFavouriteList.class).getView().findViewById(R.id.recyclerViewFavourite);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // From here the server answers postFavoriteProduct with status 500.
        server.failing.put("postFavoriteProduct", 500);
        row(list, 0).findViewById(R.id.imgFavouriteItem).performClick();
        // The latest dialog is the loader shown during the request; waiting for it to close means
        // the failed call has finished.
        Dialog loader = ShadowDialog.getLatestDialog();
        waitFor(() -> !loader.isShowing());
        // After the failure the row stays, so the list still matches the server.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void notificationLinkThatNoAppOpensLeavesThePopup() throws Exception {
        ActHome home = home();
        // With checkActivities(true), Robolectric's startActivity throws when no activity resolves
        // the intent.
        shadowOf(home.getApplication()).checkActivities(true);
        AppDialogHelper.showNotificationPopup(home, "Offerta", "Due pizze al prezzo di una", "", "www.example.com");
        Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.txtOpenUrl).performClick();
        // The popup must survive that failed launch.
        assertTrue(popup.isShowing());
    }

    @Test
    public void drawerOfAnEarlierHomeShowsItsOwnBadge() throws Exception {
        ActHome first = home();
        // A second home is started and left unused, so the drawer of the first one is read
        // afterwards.
        home();
        // Writing the count after both homes exist checks that the first home's drawer reads the
        // stored value when opened.
        PreferenceConnector.writeString(first, "USER_NOTIFICATION_COUNT", "3");
        View badge = drawerBadge(first);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", ((TextView) badge).getText().toString());
    }

    @Test
    public void cancelAndRepeatAnsweredWithAnErrorStayOnTheDetail() throws Exception {
        addToCart("1003", "2", "", "");
        placeOrder();
        ActHome home = home();
        click(row(openOrders(home), 0).findViewById(R.id.root_order_list));
        FragOrderDetail detail = waitForFragment(home, FragOrderDetail.class);
        server.failing.put("cancelOrderByUser", 500);
        server.failing.put("RepeatOrder", 500);
        // Each button's request fails with 500; waiting for its loader to close makes the second
        // click start only after the first call ends.
        for (int button : new int[]{R.id.txtCancelOrderItems, R.id.txtRepeatOrder}) {
            click(detail.getView().findViewById(button));
            Dialog loader = ShadowDialog.getLatestDialog();
            waitFor(() -> !loader.isShowing());
        }
        // Identity, not equality: the same detail fragment must still be the shown one.
        assertTrue(shown(home) == detail);
    }

    @Test
    public void failedOrOfflineOrdersPageCanBeAskedAgain() throws Exception {
        for (int q = 2; q <= 12; q++) {
            addToCart("1001", String.valueOf(q), "", "");
            placeOrder();
        }
        ActHome home = home();
        RecyclerView list = openOrders(home);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        // Waits for the first row to be laid out before scrolling.
        row(list, 0);
        // Both network and nextPageFailsThenOffline receive the home and the getMyOrders endpoint
        // before the next page is requested.
        network(home, nextPageFailsThenOffline(home, list, "getMyOrders"));
        // Scrolling up and then down again reaches the list end once more, which asks for the page
        // again.
        list.scrollBy(0, -500);
        list.scrollBy(0, 5000);
        // The page must still arrive: an eleventh entry of view type 1.
        waitFor(() -> list.getAdapter().getItemCount() == 11 && list.getAdapter().getItemViewType(10) == 1);
    }
}
