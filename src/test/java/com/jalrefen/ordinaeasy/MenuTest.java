/*
 * Robolectric tests for finding a store and browsing its menu: the address search, the store list,
 * the switch between stores, categories, sub-category and category chips, product options and the
 * cart line they add, search paging, favourites and the deep link. The helpers build each screen
 * by real clicks. searchAddress runs the Places screen for an activity result, row forces
 * RecyclerView layout until a row exists, and choose ticks items in the option dialogs. After
 * acting, tests wait for the expected fragment or count and then check the screen, app preferences
 * or direct endpoint calls. Some tests also change test server state through AppTest: seed data,
 * the failing endpoints, or network availability.
 */
package com.jalrefen.ordinaeasy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jalrefen.ordinaeasy.activity.ActHome;
import com.jalrefen.ordinaeasy.activity.ActSplash;
import com.jalrefen.ordinaeasy.adapter.SubMenuListAdapter;
import com.jalrefen.ordinaeasy.app.MyAndroidApp;
import com.jalrefen.ordinaeasy.fragment.FragFavouriteList;
import com.jalrefen.ordinaeasy.fragment.FragHome;
import com.jalrefen.ordinaeasy.fragment.FragProductDetail;
import com.jalrefen.ordinaeasy.fragment.FragProductList;
import com.jalrefen.ordinaeasy.fragment.FragProductSearchList;
import com.jalrefen.ordinaeasy.fragment.FragRestaurantList;
import com.jalrefen.ordinaeasy.fragment.FragSearchRestaurant;
import com.jalrefen.ordinaeasy.helpers.PreferenceConnector;
import com.jalrefen.ordinaeasy.model.SubCategoryModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** Issue 9: find a store, pick it, browse the menu, product detail and cart, search, favourite, deep link. */
public class MenuTest extends AppTest {

    /** Calls a stand-in endpoint directly (form POST of key, value pairs) and returns its answer. */
    /** The view of an adapter row, once the list has laid it out. */
    private static View row(RecyclerView list, int position) {
        // The wait first needs the adapter to hold the position, because scrolling to a row that
        // does not exist yet would find no view holder.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.scrollToPosition(position);
        // Robolectric does not lay out the list by itself, so each try measures and lays it out at
        // a fixed 720×1280 until the scrolled row is bound.
        waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 720, 1280);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String title(ActHome home) {
        return text(home.getWindow().getDecorView(), R.id.lblHeaderTitle);
    }

    private static String badge(ActHome home) {
        return text(home.getWindow().getDecorView(), R.id.txtCartCount);
    }

    /** A list of the shown fragment, once it is there. */
    private static RecyclerView list(ActHome home, Class<? extends Fragment> type, int id) {
        return waitForFragment(home, type).getView().findViewById(id);
    }

    /** Types the address in the Places screen and hands its result back (a first run when home is null). */
    private ActHome searchAddress(ActHome home, String typed) {
        if (home == null) {
            // With no activity passed in, the app starts from the splash screen with no store
            // chosen, which leads to ActHome on the store search.
            home = nextActivity(Robolectric.buildActivity(ActSplash.class).setup().get(), ActHome.class);
        }
        waitForFragment(home, FragSearchRestaurant.class).getView().findViewById(R.id.txtSearchDeliveryAddress).performClick();
        // The tap starts the Places screen for a result. Its intent is reused both to build that
        // activity and to route the result back.
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        AutocompleteActivity places = Robolectric.buildActivity(AutocompleteActivity.class, request.intent).setup().get();
        View root = places.getWindow().getDecorView();
        ((EditText) root.findViewWithTag("places_address_input")).setText(typed);
        root.findViewWithTag("places_confirm").performClick();
        waitFor(places::isFinishing);
        // receiveResult delivers the Places result to ActHome as a real activity result would
        // arrive, and that opens the store list.
        shadowOf(home).receiveResult(request.intent, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        return home;
    }

    /** Taps a category of FragHome and returns the product list it opens, once its first page is there. */
    private static RecyclerView openCategory(ActHome home, int position) {
        row(list(home, FragHome.class, R.id.recycler_view_menu), position).findViewById(R.id.root_menu).performClick();
        RecyclerView products = list(home, FragProductList.class, R.id.recyclerViewProduct);
        // The list counts as open only once its first page has loaded, so callers can index rows
        // right away.
        waitFor(() -> products.getAdapter().getItemCount() > 0);
        return products;
    }

    /** Opens the first category, then its second sub-category chip, whose two products it returns. */
    private static RecyclerView openSecondSubCategory(ActHome home) {
        RecyclerView products = openCategory(home, 0);
        // Chip 1 filters to a sub-category whose two products are the customisable ones used by
        // the option and ingredient tests.
        row(shown(home).getView().findViewById(R.id.recyclerViewSubCatChips), 1).findViewById(R.id.linearChipsCategory).performClick();
        waitFor(() -> products.getAdapter().getItemCount() == 2);
        return products;
    }

    /** Taps a product row and returns its FragProductDetail's view once the product is shown. */
    private static View openProduct(ActHome home, RecyclerView products, int position, String name) {
        row(products, position).findViewById(R.id.root_product_list).performClick();
        View detail = waitForFragment(home, FragProductDetail.class).getView();
        // Matching the name proves the detail has loaded this product and not an empty or earlier
        // one.
        waitFor(() -> text(detail, R.id.txtProductName).equals(name));
        return detail;
    }

    @Test
    public void addressListsNearStoresOrSaysNoneServes() throws Exception {
        ActHome home = searchAddress(null, "Piazza del Duomo");
        RecyclerView stores = list(home, FragRestaurantList.class, R.id.recyclerViewRestaurant);
        // The address gets two stores within reach; their rows show their minimum orders.
        waitFor(() -> stores.getAdapter().getItemCount() == 2);
        assertEquals("Pizzeria Da Mario", text(row(stores, 0), R.id.restaurant_txt_name));
        assertTrue(text(row(stores, 0), R.id.restaurant_txt_min_order).contains("25.00"));
        assertEquals("Pizzeria Navigli", text(row(stores, 1), R.id.restaurant_txt_name));
        assertTrue(text(row(stores, 1), R.id.restaurant_txt_min_order).contains("3.00"));

        // Going back returns to the store search so the second address can be typed.
        home.onBackPressed();
        searchAddress(home, "Piazza San Marco, Venezia");
        View none = waitForFragment(home, FragRestaurantList.class).getView();
        // An address that no store serves shows the no-store layout and hides the list.
        waitFor(() -> none.findViewById(R.id.llNoPizzeriaFound).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, none.findViewById(R.id.recyclerViewRestaurant).getVisibility());
    }

    @Test
    public void pickingAStoreOpensItsHomeAndAsksBeforeSwitchingStores() throws Exception {
        ActHome home = searchAddress(null, "Piazza del Duomo");
        // Picking a store with an empty cart opens its home directly, with no question asked.
        row(list(home, FragRestaurantList.class, R.id.recyclerViewRestaurant), 0).findViewById(R.id.root_restaurant_list).performClick();
        waitForFragment(home, FragHome.class);
        assertEquals("Pizzeria Da Mario", title(home));
        openProduct(home, openCategory(home, 0), 0, "Margherita").findViewById(R.id.linearAddToCart).performClick();
        waitFor(() -> "1".equals(badge(home)));

        // Change restaurant: the store is among the recent ones; another store asks to clear the cart.
        home.findViewById(R.id.layoutHamburger).performClick();
        // One store has been opened so far, so the recent stores row holds one entry.
        assertEquals(1, list(home, FragSearchRestaurant.class, R.id.rv_last_visited).getAdapter().getItemCount());
        searchAddress(home, "Piazza del Duomo");
        // A different store while the cart has a line asks first whether to clear the cart.
        row(list(home, FragRestaurantList.class, R.id.recyclerViewRestaurant), 1).findViewById(R.id.root_restaurant_list).performClick();
        Dialog question = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.do_u_want_to_clear_cart), text(question.getWindow().getDecorView(), R.id.dialog_txt_desc));
        // No keeps the store in use.
        question.findViewById(R.id.dialog_btn_cancel).performClick();
        // Cancelling leaves both the store in use and its cart as they were.
        assertEquals("101 Pizzeria Da Mario", storeInUse());
        row(list(home, FragRestaurantList.class, R.id.recyclerViewRestaurant), 1).findViewById(R.id.root_restaurant_list).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();
        waitFor(() -> shown(home) instanceof FragHome && "Pizzeria Navigli".equals(title(home)));
        // Confirming switches the stored store id to 102 and clears the cart, so the badge reads
        // 0.
        assertEquals("102", PreferenceConnector.readString(home, "KEY_LAST_MANAGER_ID", ""));
        assertEquals("0", badge(home));

        // Back to the first store through the recent stores row, newest first.
        home.findViewById(R.id.layoutHamburger).performClick();
        // Recent stores are listed newest first, so row 1 is the store opened first; cancel once,
        // then confirm.
        row(list(home, FragSearchRestaurant.class, R.id.rv_last_visited), 1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_cancel).performClick();
        assertEquals("102 Pizzeria Navigli", storeInUse());
        row(list(home, FragSearchRestaurant.class, R.id.rv_last_visited), 1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();
        waitFor(() -> shown(home) instanceof FragHome && "Pizzeria Da Mario".equals(title(home)));
    }

    private static String storeInUse() {
        return MyAndroidApp.getInstance().managerId + " " + MyAndroidApp.getInstance().managerName;
    }

    @Test
    public void categoryOpensItsProductsWithSubCategoriesAndPages() throws Exception {
        ActHome home = startHome("101", null, null);
        RecyclerView products = openCategory(home, 0);
        RecyclerView subChips = shown(home).getView().findViewById(R.id.recyclerViewSubCatChips);
        // The values are joined so one assertion shows them all: title, chip visibility 0
        // (VISIBLE), 2 sub-categories and a first page of 10 products.
        assertEquals("Pizze 0 2 10", title(home) + " " + subChips.getVisibility() + " " + subChips.getAdapter().getItemCount()
                + " " + products.getAdapter().getItemCount());
        // Scrolling to the end asks for the next page, which brings the count to 12.
        products.scrollBy(0, 5000);
        waitFor(() -> products.getAdapter().getItemCount() == 12);
        assertEquals("Calzone", text(row(products, 11), R.id.productList_txtTitle));

        row(subChips, 1).findViewById(R.id.linearChipsCategory).performClick();
        waitFor(() -> products.getAdapter().getItemCount() == 2);
        assertEquals("Pizza del Mese", text(row(products, 0), R.id.productList_txtTitle));
    }

    @Test
    public void categoryWithoutSubCategoriesOpensProductsWithCategoryChips() throws Exception {
        ActHome home = startHome("103", null, null);
        RecyclerView products = openCategory(home, 1);
        RecyclerView chips = shown(home).getView().findViewById(R.id.recyclerViewChips);
        // Store 103's second category has no sub-categories, so category chips show instead, and
        // the category has 3 products.
        assertEquals("Bevande 0 3", title(home) + " " + chips.getVisibility() + " " + products.getAdapter().getItemCount());
        // Chip 2 switches to another category that has 2 products.
        row(chips, 2).findViewById(R.id.linearChipsCategory).performClick();
        waitFor(() -> "Tiramisu".equals(text(row(products, 0), R.id.productList_txtTitle)));
        assertEquals(2, products.getAdapter().getItemCount());
    }

    /** Opens an option dialog with a tap on the screen's row, ticks the item and presses Done. */
    private static void choose(View optionRow, int item, int checkId) {
        optionRow.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog may hold either a ListView or a RecyclerView, so the row is fetched in the
        // way each needs.
        View list = dialog.findViewById(R.id.listview_dialog_item);
        // The decor is laid out twice. The first pass creates the row and ticks its checkbox; the
        // second lays out again after the tick, so the dialog is redrawn with the choice before
        // Done.
        for (int pass = 0; pass < 2; pass++) {
            View decor = dialog.getWindow().getDecorView();
            decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
            // The height is measured AT_MOST and laid out at the measured size, so the dialog's
            // rows exist as children.
            decor.layout(0, 0, 720, decor.getMeasuredHeight());
            View rowView = list instanceof ListView ? ((ListView) list).getChildAt(item) : row((RecyclerView) list, item);
            if (pass == 0) {
                rowView.findViewById(checkId).performClick();
            }
        }
        dialog.findViewById(R.id.btnDone).performClick();
    }

    @Test
    public void productOptionsSetThePriceAndAddTheLineToTheCart() throws Exception {
        ActHome home = startHome("101", null, null);
        RecyclerView products = openSecondSubCategory(home);
        View detail = openProduct(home, products, 0, "Pizza del Mese");
        // The base price before any option is 11.00.
        assertTrue(text(detail, R.id.txtProductTotalPrice).startsWith("11.00"));
        choose(detail.findViewById(R.id.relativeProductCrust), 1, R.id.checkboxCrust);          // Integrale +1.00
        choose(detail.findViewById(R.id.relativeProductFormat), 1, R.id.checkboxCrust);         // Maxi 15.00
        choose(detail.findViewById(R.id.relativeProductIngredient), 2, R.id.checkboxIngrdient); // Funghi +0.80
        View cheese = ((ViewGroup) detail.findViewById(R.id.linearProductIngredientGroup)).getChildAt(0);
        choose(cheese, 2, R.id.ingredient_grp_chk_ingrdient);                                  // Burrata +2.50
        // Quantity 2: Maxi 15.00 + Integrale 1.00 + Funghi 0.80 + Burrata 2.50 = 19.30, and twice
        // that is 38.60.
        detail.findViewById(R.id.txtProductQtyIncrease).performClick();
        assertEquals("Integrale Maxi Funghi Burrata x1", text(detail, R.id.txtProductCrust) + " " + text(detail, R.id.txtProductFormat)
                + " " + text(detail, R.id.txtProductIngredient) + " " + text(cheese, R.id.txtGroupSelected));
        assertTrue(text(detail, R.id.txtProductTotalPrice).startsWith("38.60"));

        detail.findViewById(R.id.linearAddToCart).performClick();
        waitFor(() -> shown(home) instanceof FragProductList);
        assertEquals("1", badge(home));
        // A guest cart is stored by device id with an empty user_id, so the server is asked with
        // the stored KEY_DEVICE_ID.
        JsonObject line = call("getCartItem", "manager_id", "101", "user_id", "", "device_id",
                PreferenceConnector.readString(home, "KEY_DEVICE_ID", "")).getAsJsonArray("Data").get(0).getAsJsonObject();
        StringBuilder got = new StringBuilder();
        for (String key : new String[]{"product_id", "quantity", "total_price", "crust_id", "format_id", "ingredient_id"}) {
            got.append(line.get(key).getAsString()).append(' ');
        }
        // Expected values are product 1101, quantity 2, total 38.60, crust id 2, format id 2 and
        // ingredient id 3, each followed by a space.
        assertEquals("1101 2 38.60 2 2 3 ", got.toString());
        // The ingredient group selection is kept as JSON text holding the chosen ingredient id
        // "23".
        assertTrue(line.get("ingredient_group").getAsString().contains("\"23\""));
    }

    /** Types a keyword in FragHome's search box, taps the lens and returns the result list. */
    private static RecyclerView search(ActHome home, String keyword) {
        View frag = waitForFragment(home, FragHome.class).getView();
        ((EditText) frag.findViewById(R.id.edtSeacrhProduct)).setText(keyword);
        frag.findViewById(R.id.imgSeacrhProduct).performClick();
        return list(home, FragProductSearchList.class, R.id.recyclerViewSearchProduct);
    }

    @Test
    public void searchListsMatchingProductsPagedOrSaysNoneMatch() throws Exception {
        ActHome home = startHome("101", null, null);
        RecyclerView results = search(home, "mozz");
        // "mozz" matches 9 products, fewer than the page size of 10, and the typed keyword becomes
        // the header title.
        waitFor(() -> results.getAdapter().getItemCount() == 9);
        assertEquals("mozz", title(home));
        assertEquals("Margherita", text(row(results, 0), R.id.productList_txtTitle));

        home.onBackPressed();
        RecyclerView wide = search(home, "a");
        waitFor(() -> wide.getAdapter().getItemCount() == 10);
        // The first row is laid out before scrolling so that the scroll has a laid-out list to
        // move.
        row(wide, 0);
        wide.scrollBy(0, 5000);
        // The expected size of the second page is asked from the server at offset 10, so the check
        // does not depend on the seed data. The parameter name is used as it stands.
        int more = call("getSearchProduct", "manager_id", "101", "serach_keyword", "a", "start_limit", "10").getAsJsonArray("Data").size();
        assertTrue(more > 0);
        // The list grows by exactly that page: 10 + more.
        waitFor(() -> wide.getAdapter().getItemCount() == 10 + more);

        home.onBackPressed();
        RecyclerView none = search(home, "ananas");
        // A keyword with no match shows the no-record text and hides the result list.
        waitFor(() -> shown(home).getView().findViewById(R.id.txtSearchNoRecord).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, none.getVisibility());
    }

    @Test
    public void heartOfAProductPutsItInTheFavourites() throws Exception {
        ActHome home = startHome("101", "giulia@example.com", "secret1");
        ImageView heart = openProduct(home, openCategory(home, 0), 0, "Margherita").findViewById(R.id.imgProductFavourite);
        // The heart adds, removes with the Favourite_id it got, and adds again.
        String user = PreferenceConnector.readString(home, "KEY_USER_ID", "");
        // Each tap flips the state. The icon must switch to match, and the server's favourite list
        // must answer YES or NO.
        for (String listed : new String[]{"YES", "NO", "YES"}) {
            heart.performClick();
            int icon = listed.equals("YES") ? R.drawable.shop_fav_on : R.drawable.shop_fav_off;
            // The icon is checked by the drawable resource it was created from.
            waitFor(() -> shadowOf(heart.getDrawable()).getCreatedFromResId() == icon);
            assertEquals(listed, call("getFavouriteList", "manager_id", "101", "user_id", user, "start_limit", "0").get("RESULT").getAsString());
        }
        // The drawer item is selected directly, with no drawer view, to open the favourites list.
        home.onDrawerItemSelected(null, 0, R.string.nav_menu_8);
        RecyclerView favourites = list(home, FragFavouriteList.class, R.id.recyclerViewFavourite);
        assertEquals("Margherita", text(row(favourites, 0), R.id.favouriteList_txtTitle));
        assertEquals(1, favourites.getAdapter().getItemCount());
    }

    @Test
    public void deepLinkOpensItsProduct() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://orders-backend.example/?category_id=1&product_id=1003"));
        // Before any store is chosen the link starts the app as a first run.
        ActHome first = nextActivity(Robolectric.buildActivity(ActSplash.class, link).setup().get(), ActHome.class);
        // With no store chosen yet, the link does not open the product and the app goes to the
        // store search.
        waitForFragment(first, FragSearchRestaurant.class);

        // startHome chooses store 101, so the same link now opens product 1003 of category 1.
        startHome("101", null, null);
        ActSplash splash = Robolectric.buildActivity(ActSplash.class, link).setup().get();
        ActHome home = nextActivity(splash, ActHome.class);
        View detail = waitForFragment(home, FragProductDetail.class).getView();
        waitFor(() -> text(detail, R.id.txtProductName).equals("Diavola"));
        assertTrue(text(detail, R.id.txtProductPrice).startsWith("7.50"));
        // The splash hands the link on and stops: no second ActHome.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        home.onBackPressed();
        // Back from the linked product lands on the store home.
        waitForFragment(home, FragHome.class);
    }

    @Test
    public void ingredientRowsShowTheirOwnChoiceAndDrawOnce() throws Exception {
        ActHome home = startHome("101", null, null);
        RecyclerView products = openSecondSubCategory(home);
        openProduct(home, products, 0, "Pizza del Mese").findViewById(R.id.relativeProductIngredient).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listview_dialog_item);
        BaseAdapter adapter = (BaseAdapter) list.getAdapter();
        View funghi = adapter.getView(2, null, list);
        funghi.findViewById(R.id.checkboxIngrdient).performClick();
        // A single-element array lets the anonymous observer count changes from inside the
        // callback.
        int[] changes = {0};
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        // Drawing the chosen row again keeps the choice and asks for no further draw.
        adapter.getView(2, funghi, list);
        assertTrue(((CheckBox) funghi.findViewById(R.id.checkboxIngrdient)).isChecked());
        assertEquals(0, changes[0]);
        // Its view, reused for an ingredient not chosen, shows that one unchecked.
        adapter.getView(3, funghi, list);
        assertFalse(((CheckBox) funghi.findViewById(R.id.checkboxIngrdient)).isChecked());
    }

    @Test
    public void subMenuRowTappedWhileRemovedDoesNothing() throws Exception {
        ActHome home = startHome("101", null, null);
        ArrayList<SubCategoryModel> subs = new ArrayList<>();
        // One sub-category is built from JSON with the fields the adapter reads.
        subs.add(new Gson().fromJson("{\"manager_id\":\"101\",\"category_id\":\"1\",\"sub_category_name\":\"Rosse\",\"sub_category_image\":\"\"}", SubCategoryModel.class));
        SubMenuListAdapter adapter = new SubMenuListAdapter(home, subs);
        int[] taps = {0};
        adapter.setOnRecyclerViewItemClickListener((position, managerId, categoryId) -> taps[0]++);
        RecyclerView list = new RecyclerView(home);
        list.setLayoutManager(new LinearLayoutManager(home));
        list.setAdapter(adapter);
        View tapped = row(list, 0);
        // The item is removed and notified while the old row view is still held, so the click
        // comes from a row with no adapter position.
        subs.remove(0);
        adapter.notifyItemRemoved(0);
        tapped.findViewById(R.id.root_sub_cat_list).performClick();
        assertEquals(0, taps[0]);
    }

    @Test
    public void productRowTappedWhileTheListRefreshesDoesNothing() throws Exception {
        ActHome home = startHome("101", null, null);
        RecyclerView products = openCategory(home, 0);
        View tapped = row(products, 0);
        // A fresh page has replaced the rows and the list is not laid out again yet.
        products.getAdapter().notifyDataSetChanged();
        tapped.findViewById(R.id.root_product_list).performClick();
        waitFor(() -> true);
        // The tap on the out-of-date row must not open a product detail.
        assertTrue(shown(home) instanceof FragProductList);
    }

    @Test
    public void storeListPulledOfflineStopsItsSpinner() throws Exception {
        ActHome home = searchAddress(null, "Piazza del Duomo");
        View stores = waitForFragment(home, FragRestaurantList.class).getView();
        waitFor(() -> ((RecyclerView) stores.findViewById(R.id.recyclerViewRestaurant)).getAdapter().getItemCount() == 2);
        // Passing null as the network info makes the app see no connection for the pull that
        // follows.
        network(home, null);
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipe = stores.findViewById(R.id.swipeRefreshRestaurantList);
        pull(swipe);
        waitForSnack(home, R.string.no_network_error);
        // The refresh spinner must stop even though no reload happened.
        assertTrue(!swipe.isRefreshing());
    }

    @Test
    public void failedOrOfflineProductLoadsStopTheirProgressAndPagingGoesOn() throws Exception {
        ActHome home = startHome("101", null, null);
        RecyclerView products = openCategory(home, 0);
        View list = shown(home).getView();
        // The returned network info is the connected state to restore once the failure and offline
        // cases have run.
        android.net.NetworkInfo online = nextPageFailsThenOffline(home, products, "getProductList");
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipe = list.findViewById(R.id.swipeRefreshProductList);
        pull(swipe);
        waitForSnack(home, R.string.no_network_error);
        // "false 8": the spinner has stopped and the shimmer is GONE (8).
        assertEquals("false 8", swipe.isRefreshing() + " " + list.findViewById(R.id.shimmer_view_container_product).getVisibility());
        network(home, online);
        // Scrolling up and back down asks for the failed page again; with the network back, it
        // brings the count to 12.
        products.scrollBy(0, -500);
        products.scrollBy(0, 5000);
        waitFor(() -> products.getAdapter().getItemCount() == 12);
    }

    @Test
    public void homeShowsForAStoreWithoutThresholdOrWithoutStoreEntry() throws Exception {
        // The seed's first store is given an empty free-delivery threshold before the app loads
        // it.
        this.<JsonObject>state("seed").getAsJsonArray("stores").get(0).getAsJsonObject().addProperty("price_over_delivery_free", "");
        ActHome home = startHome("101", null, null);
        assertEquals("Pizzeria Da Mario", title(home));
        // An empty threshold is stored as 0 rather than the -1 default, which would show the key
        // was never written.
        assertEquals(0f, PreferenceConnector.readFloat(home, "KEY_IS_FREESHIPPING_PRICE_AMOUNT", -1f), 0f);

        // An empty store list in preferences leaves FragHome with no store entry, so the header
        // title is empty.
        PreferenceConnector.writeString(home, "KEY_MANAGER_DATA_JSON", "[]");
        home.switchContent(new FragHome(), "FragHome", false);
        // Running the pending transaction now makes the new FragHome draw its title before the
        // check.
        home.getSupportFragmentManager().executePendingTransactions();
        assertEquals("", title(home));
    }

    @Test
    public void storeSearchWithoutCachedBannersShowsThePlaceholder() throws Exception {
        ActHome home = startHome("101", null, null);
        // The banner key is removed straight from the preferences file, so the store search has no
        // cached banners to show.
        home.getSharedPreferences("ordinaeasy_preferences", 0).edit().remove("KEY_CATEGORY_IMAGE_BANNER").commit();
        home.findViewById(R.id.layoutHamburger).performClick();
        View search = waitForFragment(home, FragSearchRestaurant.class).getView();
        assertEquals(View.VISIBLE, search.findViewById(R.id.discounts_restaurant_img_cover).getVisibility());
    }

    @Test
    public void bannerSlidesOnlyWhileTheStoreSearchIsShown() throws Exception {
        ActHome home = nextActivity(Robolectric.buildActivity(ActSplash.class).setup().get(), ActHome.class);
        androidx.viewpager.widget.ViewPager pager = waitForFragment(home, FragSearchRestaurant.class).getView().findViewById(R.id.viewPager);
        // Six seconds of virtual time move the banner pager from item 0 to item 1.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        int shown = pager.getCurrentItem();
        assertEquals(1, shown);
        searchAddress(home, "Piazza del Duomo");
        waitForFragment(home, FragRestaurantList.class);
        // While the store list is shown, four seconds pass without the pager moving.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        assertEquals(shown, pager.getCurrentItem());
        home.onBackPressed();
        waitForFragment(home, FragSearchRestaurant.class);
        // Back on the store search, sliding resumes within three seconds.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertTrue(pager.getCurrentItem() != shown);
    }

    @Test
    public void failedOrOfflineSearchPageCanBeAskedAgain() throws Exception {
        ActHome home = startHome("101", null, null);
        RecyclerView results = search(home, "a");
        waitFor(() -> results.getAdapter().getItemCount() == 10);
        row(results, 0);
        network(home, nextPageFailsThenOffline(home, results, "getSearchProduct"));
        results.scrollBy(0, -500);
        results.scrollBy(0, 5000);
        // After the failure and offline runs, one extra page loads: more than 10 rows but fewer
        // than 20.
        waitFor(() -> results.getAdapter().getItemCount() > 10 && results.getAdapter().getItemCount() < 20);
    }
}
