/*
 * Hosts the main screen: a toolbar, a bottom bar of four tabs, a side drawer and one content
 * container (R.id.container_body) whose fragment is swapped by switchContent. Screens change
 * through tab clicks, drawer items (displayView) and public methods that other code calls on this
 * activity, and setUpToolBar then reshapes the toolbar and bottom bar for whichever fragment it is
 * given. State is shared mostly through PreferenceConnector keys rather than fields: the logged-in
 * user id, the stored cart JSON, the chosen store and its category, menu and notification data.
 * callGetCategoryListApi writes that store data, and the cart badge, the drawer menu and the
 * product list screens read it back. onCreate must build the toolbar before the drawer and the
 * badges. The receivers registered in onResume are removed in onPause, and a Play Core check may
 * start an immediate app update.
 */
package com.jalrefen.ordinaeasy.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.jalrefen.ordinaeasy.CommonBean.JsonArrayResponse;
import com.jalrefen.ordinaeasy.R;
import com.jalrefen.ordinaeasy.api.ApiClient;
import com.jalrefen.ordinaeasy.app.MyAndroidApp;
import com.jalrefen.ordinaeasy.fragment.FragAddressMap;
import com.jalrefen.ordinaeasy.fragment.FragApp;
import com.jalrefen.ordinaeasy.fragment.FragArticle;
import com.jalrefen.ordinaeasy.fragment.FragBookTable;
import com.jalrefen.ordinaeasy.fragment.FragChangePassword;
import com.jalrefen.ordinaeasy.fragment.FragConfirmOrder;
import com.jalrefen.ordinaeasy.fragment.FragContactUs;
import com.jalrefen.ordinaeasy.fragment.FragCoupon;
import com.jalrefen.ordinaeasy.fragment.FragCredits;
import com.jalrefen.ordinaeasy.fragment.FragFavouriteList;
import com.jalrefen.ordinaeasy.fragment.FragHome;
import com.jalrefen.ordinaeasy.fragment.FragInvite;
import com.jalrefen.ordinaeasy.fragment.FragLoyaltyCard;
import com.jalrefen.ordinaeasy.fragment.FragMyAccount;
import com.jalrefen.ordinaeasy.fragment.FragMyNotification;
import com.jalrefen.ordinaeasy.fragment.FragMyOrders;
import com.jalrefen.ordinaeasy.fragment.FragOrderSummary;
import com.jalrefen.ordinaeasy.fragment.FragOtherMenus;
import com.jalrefen.ordinaeasy.fragment.FragPassword;
import com.jalrefen.ordinaeasy.fragment.FragPaymentSuccess;
import com.jalrefen.ordinaeasy.fragment.FragPaypal;
import com.jalrefen.ordinaeasy.fragment.FragProductDetail;
import com.jalrefen.ordinaeasy.fragment.FragProductList;
import com.jalrefen.ordinaeasy.fragment.FragRegisterForBooking;
import com.jalrefen.ordinaeasy.fragment.FragRestaurantList;
import com.jalrefen.ordinaeasy.fragment.FragScratch;
import com.jalrefen.ordinaeasy.fragment.FragScratchPrize;
import com.jalrefen.ordinaeasy.fragment.FragScratchWin;
import com.jalrefen.ordinaeasy.fragment.FragSearchRestaurant;
import com.jalrefen.ordinaeasy.fragment.FragSolidarityMarket;
import com.jalrefen.ordinaeasy.fragment.FragTermCondition;
import com.jalrefen.ordinaeasy.fragment.FragWallet;
import com.jalrefen.ordinaeasy.helpers.AppDialogHelper;
import com.jalrefen.ordinaeasy.helpers.CommonUtils;
import com.jalrefen.ordinaeasy.helpers.ConnectivityReceiver;
import com.jalrefen.ordinaeasy.helpers.MessageStatusCode;
import com.jalrefen.ordinaeasy.helpers.PreferenceConnector;
import com.jalrefen.ordinaeasy.listners.AppMaintenanceDialogListener;
import com.jalrefen.ordinaeasy.listners.NoInternetDialogListener;
import com.jalrefen.ordinaeasy.model.CartItemModel;
import com.jalrefen.ordinaeasy.model.CategoryModel;
import com.jalrefen.ordinaeasy.model.DefaultIngredientModel;
import com.jalrefen.ordinaeasy.model.ItemArrayModel;
import com.jalrefen.ordinaeasy.model.LoyaltyModel;
import com.jalrefen.ordinaeasy.model.ManagerDetail;
import com.jalrefen.ordinaeasy.model.MenuModel;
import com.jalrefen.ordinaeasy.model.ProductGroupIngredientList;
import com.jalrefen.ordinaeasy.model.SubCategoryModel;
import com.jalrefen.ordinaeasy.model.UserModel;
import com.jalrefen.ordinaeasy.navdrawer.FragmentDrawer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Is its own listener for connectivity changes (onNetworkConnectionChanged), drawer item picks
 * (onDrawerItemSelected) and clicks on the toolbar and tab views (onClick).
 */
public class ActHome extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener, FragmentDrawer.FragmentDrawerListener, View.OnClickListener {
    /**
     * Gate for onBackPressed: while false, back presses do nothing at all. It starts true and
     * changes only through setBackpressedIcon.
     */
    private Boolean isBackPressed = true;
    /**
     * Always this activity (set in onCreate), which is why the ((ActHome) mContext) casts below
     * cannot fail.
     */
    private Context mContext;
    private LinearLayout mBodyContainer;
    private Toolbar toolbar;
    private LinearLayout layoutBack, bottomBarContainer;
    private RelativeLayout layoutHamburger;
    private ImageView imgIconBack;
    private RelativeLayout layoutCart;
    private TextView txtCartCount, lblHeaderTitle, txtLoyaltyCardTab, txtTableBookingTab, txtMyAccountTab, txtMenuTab, txtNotificationCount;
    private View viewBottomTab;
    private LinearLayout layoutMenuTab, layoutLoyaltyCardTab, layoutMyAccountTab, layoutTableBookingTab, layoutBottomTab;
    private ImageView imgMenuTab, imgLoyaltyCardTab, imgMyAccountTab, imgTableBookingTab;
    /**
     * Read once in onCreate; the other methods here read KEY_USER_ID again each time, so a login
     * or logout made elsewhere is seen at once.
     */
    private String loginUserId;
    /**
     * A fresh receiver is created on every onResume and unregistered in onPause, so this field
     * only ever holds the one that is currently registered.
     */
    private ConnectivityReceiver mConnectivityReceiver;
    /**
     * Kept as a field because the success listener in checkForUpdateAvailability needs it to start
     * the update flow.
     */
    private AppUpdateManager mAppUpdateManager;
    /**
     * Request code for the update flow; onActivityResult matches on this value.
     */
    private static final int RC_APP_UPDATE = 11;

    // handle the push notification
    BroadcastReceiver mMessageBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The badge is refreshed before the pending notification is read, so the count shown
            // is already current when the dialog opens.
            setNotificationbages();
            Log.e("Receiver", "Broadcast received: " + intent.getAction());
            // The title and message travel through preferences rather than the broadcast intent; a
            // title of "" means nothing is waiting to be shown.
            String title = PreferenceConnector.readString(context, "USER_NOTIFICATION_TITLE", "");
            String message = PreferenceConnector.readString(context, "USER_NOTIFICATION_MESSAGE", "");
            if (!title.equals("")) {
                showNotificationDialog(title, message);
                // The pair is cleared after showing so that the same notification is not shown
                // again on the next broadcast.
                PreferenceConnector.writeString(context, "USER_NOTIFICATION_TITLE", "");
                PreferenceConnector.writeString(context, "USER_NOTIFICATION_MESSAGE", "");
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any findViewById below, since every view lookup depends on act_home
        // being inflated.
        setContentView(R.layout.act_home);
        mContext = this;
        loginUserId = PreferenceConnector.readString(this, "KEY_USER_ID", "");
        //show dialog for force update
        showDialogVersion();
        // The toolbar has to exist first: setUpNavigationDrawer passes it to the drawer, and
        // updateBadges (reached through initViews) writes to txtCartCount, which is found here.
        initToolbar();
        setUpNavigationDrawer();
        initViews();
        setFonts();
        String manager_id = PreferenceConnector.readString(mContext, "KEY_LAST_MANAGER_ID", "");
        // A stored store id means a store was chosen on an earlier run, so the store's home opens;
        // with none, or only spaces (e.g. "  " trims to ""), the store search opens instead.
        if (!manager_id.trim().isEmpty()) {
            // false means the first screen is a root with no back stack entry, so back from it
            // ends the activity.
            switchContent(new FragHome(), FragHome.class.getSimpleName(), false);
        } else {
            switchContent(new FragSearchRestaurant(), FragSearchRestaurant.class.getSimpleName(), false);
        }
        // A deep link handed on by ActSplash opens its product over the first screen.
        if (getIntent().getStringExtra("PRODUCT_ID") != null) {
            Bundle args = new Bundle();
            args.putString("PRODUCT_ID", getIntent().getStringExtra("PRODUCT_ID"));
            args.putString("CATEGORY_ID", getIntent().getStringExtra("CATEGORY_ID"));
            args.putString("CART_ID", "");
            FragProductDetail fragProductDetail = new FragProductDetail();
            fragProductDetail.setArguments(args);
            // Added with back stack true, on top of the first screen queued above; both
            // transactions run in commit order, so back returns to that first screen.
            switchContent(fragProductDetail, "FragProductDetail", true);
        }
        // Logs only whether a push token is stored, never its value.
        Log.e(ActHome.class.getSimpleName(), "TOKEN === " + (TextUtils.isEmpty(PreferenceConnector.readString(mContext, "DEVICE_TOKEN", "")) ? "missing" : "set"));
        // ANDROID_ID is read again and written to KEY_DEVICE_ID on every launch, so the stored
        // value always matches the current device.
        String deviceId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        PreferenceConnector.writeString(mContext, "KEY_DEVICE_ID", deviceId);
        updateBadges();
        // Runs after the views exist, because showNotificationDialog inflates a dialog and asks
        // for the visible fragment.
        handleNotification();
        CommonUtils.printKeyHash(mContext);

        // Starts the Play Core update check last, after the first screen has been queued.
        checkForUpdateAvailability();
    }

    /**
     * Treats the extras of the launching intent as a push payload. Any extras bundle causes the
     * title and message to be written to preferences, but the dialog is shown, and the stored pair
     * cleared, only when a "title" extra is present.
     */
    private void handleNotification() {
        Bundle bundle = getIntent().getExtras();
        //bundle must contain all info sent in "data" field of the notification
        if (bundle != null) {
            String title = bundle.getString("title");
            String message = bundle.getString("message");

            PreferenceConnector.writeString(mContext, "USER_NOTIFICATION_TITLE", title);
            PreferenceConnector.writeString(mContext, "USER_NOTIFICATION_MESSAGE", message);

            // Shown and cleared here right away, so the broadcast receiver will not find the same
            // notification again later.
            if (title != null) {
                showNotificationDialog(title, message);
                PreferenceConnector.writeString(mContext, "USER_NOTIFICATION_TITLE", "");
                PreferenceConnector.writeString(mContext, "USER_NOTIFICATION_MESSAGE", "");
            }
        }
    }

    /*
     * method to init toolbar view with components
     * */
    private void initToolbar() {
        // The back, hamburger and cart views, the title and both badge counters all sit inside the
        // toolbar layout, so they are looked up in its subtree.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        layoutBack = (LinearLayout) toolbar.findViewById(R.id.layoutBack);
        layoutHamburger = (RelativeLayout) toolbar.findViewById(R.id.layoutHamburger);
        imgIconBack = (ImageView) toolbar.findViewById(R.id.img_icon_back);
        lblHeaderTitle = (TextView) toolbar.findViewById(R.id.lblHeaderTitle);

        layoutCart = (RelativeLayout) toolbar.findViewById(R.id.layoutCart);
        txtCartCount = (TextView) toolbar.findViewById(R.id.txtCartCount);
        txtNotificationCount = (TextView) toolbar.findViewById(R.id.txtNotificationCount);

        // All three clicks land in onClick, which switches on the view id.
        layoutBack.setOnClickListener(this);
        layoutHamburger.setOnClickListener(this);
        layoutCart.setOnClickListener(this);
    }

    /*
     * method to init activity views
     * */
    private void initViews() {
        //bottom menu tabs
        viewBottomTab = findViewById(R.id.viewBottomTab);
        // Each tab is a LinearLayout holding an icon and a label; the select and deselect methods
        // change only those two child views.
        layoutMenuTab = (LinearLayout) findViewById(R.id.layoutMenuTab);
        layoutLoyaltyCardTab = (LinearLayout) findViewById(R.id.layoutLoyaltyCardTab);
        layoutMyAccountTab = (LinearLayout) findViewById(R.id.layoutMyAccountTab);
        layoutTableBookingTab = (LinearLayout) findViewById(R.id.layoutTableBookingTab);
        txtMenuTab = (TextView) findViewById(R.id.txtMenuTab);
        txtLoyaltyCardTab = (TextView) findViewById(R.id.txtLoyaltyCardTab);
        txtMyAccountTab = (TextView) findViewById(R.id.txtMyAccountTab);
        txtTableBookingTab = (TextView) findViewById(R.id.txtTableBookingTab);
        imgMenuTab = (ImageView) findViewById(R.id.imgMenuTab);
        imgLoyaltyCardTab = (ImageView) findViewById(R.id.imgLoyaltyCardTab);
        imgMyAccountTab = (ImageView) findViewById(R.id.imgMyAccountTab);
        imgTableBookingTab = (ImageView) findViewById(R.id.imgTableBookingTab);
        layoutBottomTab = (LinearLayout) findViewById(R.id.layoutBottomTab);
        bottomBarContainer = (LinearLayout) findViewById(R.id.bottom_bar_container);
        // The four tab layouts share this activity as click listener and are told apart by id in
        // onClick.
        layoutMenuTab.setOnClickListener(this);
        layoutLoyaltyCardTab.setOnClickListener(this);
        layoutMyAccountTab.setOnClickListener(this);
        layoutTableBookingTab.setOnClickListener(this);
        updateBadges();
    }

    @Override
    public void onClick(View view) {
        // Every branch here that changes screen uses switchContent with false, which clears the
        // back stack, except the cart, which is pushed so back returns to the screen it was opened
        // from.
        switch (view.getId()) {
            case R.id.layoutMenuTab:
                // The tab is marked at once, before the queued fragment transaction runs.
                selectMenuTab();
                ((ActHome) mContext).switchContent(new FragHome(), "FragHome", false);
                break;
            case R.id.layoutLoyaltyCardTab:
                // Loyalty needs a logged-in user; with no stored user id the login page opens, and
                // this activity is finished.
                String user_id_loyal = PreferenceConnector.readString(mContext, "KEY_USER_ID", "");
                if (user_id_loyal.equals("")) {
                    openLoginPage();
                } else {
                    selectLoyaltyCardTab();
                    ((ActHome) mContext).switchContent(new FragLoyaltyCard(), "FragLoyaltyCard", false);
                }
                break;
            case R.id.layoutMyAccountTab:
                selectMyAccountTab();
                ((ActHome) mContext).switchContent(new FragOtherMenus(), "FragMyAccount", false);
                break;
            case R.id.layoutTableBookingTab:
                // This tab is marked selected before the login check, so it shows as selected even
                // when the login page is opened instead.
                selectTableBookingTab();
                String user_id = PreferenceConnector.readString(mContext, "KEY_USER_ID", "");
                if (user_id.equals("")) {
                    openLoginPage();
                } else {
                    switchContent(new FragMyOrders(), "FragMyOrders", false);
                }
                break;
            case R.id.layoutHamburger:
                // Clears every stacked screen, unmarks all four tabs and returns to the store
                // search as a new root.
                clearBackStack();
                deselectAllTab();
                switchContent(new FragSearchRestaurant(), FragSearchRestaurant.class.getSimpleName(), false);
                break;
            case R.id.layoutBack:
                // Sends the toolbar back arrow through the same rules as the system back key,
                // including the isBackPressed gate.
                onBackPressed();
                break;
            case R.id.layoutCart:
                ((ActHome) mContext).switchContent(new FragOrderSummary(), "FragOrderSummary", true);
                break;
        }

    }

    private void setUpNavigationDrawer() {
        // The content container is cached here.
        mBodyContainer = (LinearLayout) findViewById(R.id.main_content);
        // The drawer panel of act_home gets its FragmentDrawer here, unless it was restored.
        FragmentDrawer drawerFragment = (FragmentDrawer) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        if (drawerFragment == null) {
            drawerFragment = new FragmentDrawer();
            // commitNow attaches the drawer fragment synchronously, so setUp below can use it
            // right away; a plain commit would still be pending at that point.
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_navigation_drawer, drawerFragment).commitNow();
        }
        // Needs the toolbar from initToolbar and the drawer_layout view; the drawer uses both
        // together with its own panel id.
        drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), toolbar);
        // Drawer picks come back through onDrawerItemSelected, which forwards them to displayView.
        drawerFragment.setDrawerListener(this);
    }

    /**
     * Displaying fragment view for selected nav drawer list item
     */
    public void displayView(int group_id, int id) {
        // Read before the switch because only the -1 case uses it, for the product list title or
        // the sub-category request.
        String strMenuCategoryName = PreferenceConnector.readString(mContext, "KEY_MANAGER_MENU_CATEGORY_NAME", "");

        // id is the string resource id of the picked drawer entry. Most entries require a stored
        // user id and open the login page without one.
        switch (id) {
            case R.string.nav_menu_1 /*nav_app*/:
                switchContent(new FragApp(), "FragApp", false);
                break;
            case R.string.nav_menu_2: /*Contact Us*/
                switchContent(new FragContactUs(), "FragContactUs", false);
                break;
            case R.string.nav_menu_3: /*Gratta & Vinci*/
                if (PreferenceConnector.readString(mContext, "KEY_USER_ID", "").equals("")) {
                    openLoginPage();
                } else {
                    switchContent(new FragScratchWin(), "FragScratchWin", false);
                }
                break;
            case R.string.nav_menu_4: /*Vouchers*/
                if (PreferenceConnector.readString(mContext, "KEY_USER_ID", "").equals("")) {
                    openLoginPage();
                } else {
                    switchContent(new FragCoupon(), "FragCoupon", false);
                }
                break;
            case R.string.nav_menu_5: /*My Orders*/
                if (PreferenceConnector.readString(mContext, "KEY_USER_ID", "").equals("")) {
                    openLoginPage();
                } else {
                    switchContent(new FragMyOrders(), "FragMyOrders", false);
                }
                break;
            case R.string.nav_menu_7: //Notification
                if (PreferenceConnector.readString(mContext, "KEY_USER_ID", "").equals("")) {
                    openLoginPage();
                } else {
                    switchContent(new FragMyNotification(), "FragMyNotification", false);
                }

                break;

            case R.string.nav_menu_8: /*My Favourite*/
                if (PreferenceConnector.readString(mContext, "KEY_USER_ID", "").equals("")) {
                    openLoginPage();
                } else {
                    switchContent(new FragFavouriteList(), "FragFavouriteList", false);
                }
                break;
            // Table booking is the one login-gated entry that does not go to the login page:
            // without a user the booking registration form opens instead.
            case R.string.nav_menu_13: /*Table Bookings*/
                if (PreferenceConnector.readString(mContext, "KEY_USER_ID", "").equals("")) {
                    switchContent(new FragRegisterForBooking(), FragRegisterForBooking.class.getSimpleName(), false);
                } else {
                    switchContent(new FragBookTable(), FragBookTable.class.getSimpleName(), false);
                }
                break;
            case R.string.nav_menu_9: /*Invite a Friend*/
                if (PreferenceConnector.readString(mContext, "KEY_USER_ID", "").equals("")) {
                    openLoginPage();
                } else {
                    switchContent(new FragInvite(), FragInvite.class.getSimpleName(), false);
                }
                break;
            case R.string.nav_menu_10: /*Wallet*/
                if (PreferenceConnector.readString(mContext, "KEY_USER_ID", "").equals("")) {
                    openLoginPage();
                } else {
                    switchContent(new FragWallet(), FragWallet.class.getSimpleName(), false);
                }
                break;
            // Solidarity and articles, like the first two entries, open without any login check.
            case R.string.nav_menu_12: /*Solidarity*/
                switchContent(new FragSolidarityMarket(), FragSolidarityMarket.class.getSimpleName(), false);
                break;
            case R.string.tips: /*Articles*/
                switchContent(new FragArticle(), FragArticle.class.getSimpleName(), false);
                break;
            // Opens the store's menu category chosen in callGetCategoryListApi (the
            // KEY_MANAGER_MENU_* keys).
            case -1:
                int subCATcount = PreferenceConnector.readInteger(mContext, "KEY_MANAGER_MENU_SUB_CATEGORY_COUNT", 0);
                // A positive sub-category count, e.g. 3, fetches the sub-categories first, and
                // that request opens the list when it returns. A count of 0 opens the product list
                // at once with SUB_CATEGORY_ID "0".
                if (subCATcount > 0) {
                    // The category color is put on the application object before the request, so
                    // the screens opened from its response can read it.
                    MyAndroidApp.getInstance().categoryColor = PreferenceConnector.readString(mContext, "KEY_MANAGER_MENU_CATEGORY_COLOR", "");
                    callGetSubCategoryListApi(PreferenceConnector.readString(mContext, "KEY_MANAGER_MENU_CATEGORY_ID", ""), strMenuCategoryName);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("MANAGER_ID", MyAndroidApp.getInstance().managerId);
                    bundle.putString("CATEGORY_ID", PreferenceConnector.readString(mContext, "KEY_MANAGER_MENU_CATEGORY_ID", ""));
                    bundle.putString("SUB_CATEGORY_ID", "0");
                    FragProductList productListFragment = new FragProductList();
                    // getCategoryListData parses KEY_CATEGORY_LIST_JSON, so this path needs
                    // callGetCategoryListApi to have stored a category array.
                    productListFragment.mCatModelArrayList = getCategoryListData();
                    productListFragment.strCategoryName = strMenuCategoryName;
                    productListFragment.setArguments(bundle);
                    ((ActHome) mContext).switchContent(productListFragment, "FragProductList", true);
                }
                break;
        }
    }

    /**
     * Sets the toolbar and bottom bar for the given fragment; null changes nothing. Shared
     * defaults are applied first, then the first matching instanceof branch overrides them, so the
     * order of the branches decides the result for a fragment that matches more than one type.
     * Example: FragHome gives no back arrow, the hamburger, visible tabs and the menu tab marked.
     */
    public void setUpToolBar(Fragment fragment, String title) {
        if (fragment != null) {
            // ADJUST_PAN is the default for every screen; only the FragPaypal branch below
            // switches to ADJUST_RESIZE.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            toolbar.setVisibility(View.VISIBLE);
            // The cart icon is shown only to logged-in users; the checkout branch below hides it
            // again.
            if (!PreferenceConnector.readString(mContext, "KEY_USER_ID", "").trim().isEmpty()) {
                layoutCart.setVisibility(View.VISIBLE);
            } else {
                layoutCart.setVisibility(View.GONE);
            }
            viewBottomTab.setVisibility(View.VISIBLE);
            // Leaves full screen by default; only the FragScratch branch reverses both flags.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

            lblHeaderTitle.setText(title);

            // for setting default in all cases
            bottomBarContainer.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorTransparent));

            if (fragment instanceof FragHome) {
                layoutBack.setVisibility(View.GONE);
                layoutHamburger.setVisibility(View.VISIBLE);
                layoutBottomTab.setVisibility(View.VISIBLE);
                selectMenuTab();
            } else if (fragment instanceof FragApp) {
                layoutBack.setVisibility(View.GONE);
                layoutHamburger.setVisibility(View.VISIBLE);
                layoutBottomTab.setVisibility(View.VISIBLE);
            } else if (fragment instanceof FragChangePassword || fragment instanceof FragPassword || fragment instanceof FragScratchPrize) {
                layoutBack.setVisibility(View.VISIBLE);
                layoutHamburger.setVisibility(View.GONE);
                layoutBottomTab.setVisibility(View.GONE);
                viewBottomTab.setVisibility(View.VISIBLE);
            } else if (fragment instanceof FragLoyaltyCard) {
                layoutBack.setVisibility(View.GONE);
                layoutHamburger.setVisibility(View.VISIBLE);
                layoutBottomTab.setVisibility(View.VISIBLE);
                selectLoyaltyCardTab();

                // Loyalty is the only screen that paints the bottom bar container; every other
                // screen gets the transparent color set above.
                bottomBarContainer.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorLoyaltyCard));
            } else if (fragment instanceof FragMyAccount) {
                layoutBack.setVisibility(View.GONE);
                layoutHamburger.setVisibility(View.VISIBLE);
                layoutBottomTab.setVisibility(View.GONE);
                viewBottomTab.setVisibility(View.VISIBLE);
            } else if (fragment instanceof FragOtherMenus) {
                // FragOtherMenus hides the whole toolbar but keeps the bottom tabs and marks the
                // account tab.
                toolbar.setVisibility(View.GONE);
                layoutBack.setVisibility(View.VISIBLE);
                layoutHamburger.setVisibility(View.GONE);
                layoutBottomTab.setVisibility(View.VISIBLE);
                selectMyAccountTab();
            } else if (fragment instanceof FragScratch) {
                // Both flags are swapped because FLAG_FORCE_NOT_FULLSCREEN was added above for
                // every fragment and would otherwise work against FLAG_FULLSCREEN.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                lblHeaderTitle.setText("");
                toolbar.setVisibility(View.GONE);
                layoutBottomTab.setVisibility(View.GONE);
                viewBottomTab.setVisibility(View.VISIBLE);
            } else if (fragment instanceof FragScratchWin || fragment instanceof FragCoupon || fragment instanceof FragInvite || fragment instanceof FragWallet || fragment instanceof FragArticle) {
                layoutBack.setVisibility(View.GONE);
                layoutHamburger.setVisibility(View.VISIBLE);
                layoutBottomTab.setVisibility(View.VISIBLE);
            } else if (fragment instanceof FragContactUs) {
                FragContactUs fragContactUs = (FragContactUs) fragment;
                // The tabs are hidden when the fragment's from field equals "PizzeriaContact" and
                // shown for any other value.
                if (fragContactUs.from.equals("PizzeriaContact")) {
                    layoutBottomTab.setVisibility(View.GONE);
                } else {
                    layoutBottomTab.setVisibility(View.VISIBLE);
                }
                layoutBack.setVisibility(View.GONE);
                layoutHamburger.setVisibility(View.VISIBLE);

            } else if (fragment instanceof FragMyOrders) {
                layoutBack.setVisibility(View.GONE);
                layoutHamburger.setVisibility(View.VISIBLE);
                layoutBottomTab.setVisibility(View.VISIBLE);
                selectTableBookingTab();
            } else if (fragment instanceof FragMyNotification) {
                layoutBack.setVisibility(View.VISIBLE);
                layoutHamburger.setVisibility(View.GONE);
                layoutBottomTab.setVisibility(View.VISIBLE);
            } else if (fragment instanceof FragTermCondition || fragment instanceof FragPaypal || fragment instanceof FragPaymentSuccess || fragment instanceof FragAddressMap || fragment instanceof FragOrderSummary || fragment instanceof FragConfirmOrder) {
                layoutBack.setVisibility(View.VISIBLE);
                layoutHamburger.setVisibility(View.GONE);
                layoutBottomTab.setVisibility(View.GONE);
                viewBottomTab.setVisibility(View.VISIBLE);
                layoutCart.setVisibility(View.GONE);
                if (fragment instanceof FragPaypal) {
                    // RESIZE for the PayPal screen lets its layout shrink above the keyboard
                    // rather than being panned.
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                }
            } else if (fragment instanceof FragProductDetail) {
                toolbar.setVisibility(View.GONE);
                layoutBack.setVisibility(View.VISIBLE);
                layoutHamburger.setVisibility(View.GONE);
                layoutBottomTab.setVisibility(View.VISIBLE);
            } else if (fragment instanceof FragBookTable || fragment instanceof FragRegisterForBooking) {
                layoutBack.setVisibility(View.GONE);
                layoutHamburger.setVisibility(View.VISIBLE);
                layoutBottomTab.setVisibility(View.GONE);
            } else if (fragment instanceof FragSearchRestaurant) {
                lblHeaderTitle.setText("");
                toolbar.setVisibility(View.GONE);
                layoutBottomTab.setVisibility(View.GONE);
            } else if (fragment instanceof FragRestaurantList) {
                layoutBack.setVisibility(View.GONE);
                layoutHamburger.setVisibility(View.GONE);
                layoutBottomTab.setVisibility(View.GONE);
                viewBottomTab.setVisibility(View.GONE);
                if (!PreferenceConnector.readString(mContext, "KEY_USER_ID", "").trim().isEmpty()) {
                    layoutCart.setVisibility(View.VISIBLE);
                }
            } else {
                // Any fragment type not listed above is treated as a sub-screen with a back arrow
                // and visible tabs.
                layoutBack.setVisibility(View.VISIBLE);
                layoutHamburger.setVisibility(View.GONE);
                layoutBottomTab.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setFonts() {
        // Fonts come from the application object, which loads them.
        lblHeaderTitle.setTypeface(MyAndroidApp.getInstance().getMediumFont());
        txtCartCount.setTypeface(MyAndroidApp.getInstance().getBoldFont());
    }

    /**
     * To switch the fragment
     */

    public void switchContent(Fragment fragment, String tag, boolean isBackStack) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (isBackStack) {
            fragmentTransaction.replace(R.id.container_body, fragment).addToBackStack(tag).commit();
        } else {
            // Cleared first so the new root does not sit above older entries that back would later
            // bring back.
            clearBackStack();
            fragmentTransaction.replace(R.id.container_body, fragment, tag).commit();
        }

    }

    @Override
    public void onBackPressed() {
        // When isBackPressed is false the key is swallowed completely, with no keyboard hiding and
        // no navigation.
        if (isBackPressed) {
            CommonUtils.hideKeyboard(mContext);
            Fragment fragment = getVisibleFragment();
            FragmentManager fm = getSupportFragmentManager();
            // From the order summary or payment success, back goes to a fresh home root instead of
            // popping to earlier checkout steps.
            if (fragment != null && fragment instanceof FragOrderSummary || fragment instanceof FragPaymentSuccess) {
                switchContent(new FragHome(), "FragHome", false);
            } else if (fragment != null && fragment instanceof FragScratch) {
                switchContent(new FragScratchWin(), "FragScratchWin", false);
            } else if (fm.getBackStackEntryCount() == 0 && fragment instanceof FragScratchPrize) {
                super.onBackPressed();
            } else if (fragment != null && fragment instanceof FragScratchPrize) {
                switchContent(new FragScratchWin(), "FragScratchWin", false);
            } else if (fragment != null && fragment instanceof FragPaypal) {
                ((FragPaypal) fragment).backDialog();
            } else {
                // Default handling pops the top back stack entry, or finishes the activity when
                // the stack is empty.
                super.onBackPressed();
            }
        }
    }

    /**
     * Local timer
     */
    private void updateTokenTimer() {
        Log.e("", "==== updateTokenTimer ======");
        Boolean isSendRequest = false;
        long localTime = PreferenceConnector.readLong(mContext, "KEY_TIME", 0);
        long difference = 0;
        long differenceInSec = 0;
        if (localTime != 0) {
            long currentTime = System.currentTimeMillis();
            difference = currentTime - localTime;
            differenceInSec = difference / 1000;
            System.out.println(currentTime + "=====Dealparse==========" + localTime + "======difference===="
                    + difference + "========" + differenceInSec);
            // 24 * 60 * 60 = 86400 seconds; the comparison above is strict.
            long DAY_IN_SECONDS = 24 * 60 * 60;// number of seconds in a day
            if (differenceInSec > DAY_IN_SECONDS) {
                isSendRequest = true;
            } else {
                isSendRequest = false;

            }
        } else {
            isSendRequest = true;
            System.out.println("=====Dealparse==========" + localTime + "======difference====");
        }


        if (isSendRequest) {
            System.out.println("===== isSendRequest ======");
            try {
                String strDeviceToken = PreferenceConnector.readString(mContext, "DEVICE_TOKEN", "");
                String strUserId = PreferenceConnector.readString(mContext, "KEY_USER_ID", "");
                Log.e("strDeviceToken", "====" + (TextUtils.isEmpty(strDeviceToken) ? "missing" : "set"));
                // Only used for logging; the request itself passes the same literal in
                // callUpdateUserTokenApi.
                String DEVICE_TYPE_ANDROID = "Android";
                Log.e("DEVICE_TYPE_ANDROID", "====" + DEVICE_TYPE_ANDROID);

                // Offline, nothing is sent and KEY_TIME stays as it was.
                if (CommonUtils.isConnectingToInternet(mContext)) {
                    System.out.println("======= body api call =========");
                    // The time is stored only when the request goes out, so an offline resume
                    // tries again next time.
                    PreferenceConnector.writeLong(mContext, "KEY_TIME", System.currentTimeMillis());
                    callUpdateUserTokenApi(strDeviceToken, strUserId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Sends store id, user id, platform and token. The reply is only logged and changes no state,
     * and a failure does not reset KEY_TIME, so the next attempt waits a full day.
     */
    private void callUpdateUserTokenApi(final String strDeviceToken, String strUserId) {
        Call<JsonArrayResponse<UserModel>> call = ApiClient.getClient().callUpdateUserTokenApi(
                MyAndroidApp.getInstance().managerId,
                strUserId,
                "Android",
                strDeviceToken
        );


        call.enqueue(new Callback<JsonArrayResponse<UserModel>>() {
            @Override
            public void onResponse(@NonNull Call<JsonArrayResponse<UserModel>> call,
                                   @NonNull Response<JsonArrayResponse<UserModel>> response) {
                // Checked before any use of body(), since an error response carries no parsed
                // body.
                if (response.body() == null) {
                    return;
                }
                Log.e("response ===== ", response.body().getRESULT());
                if (response.code() == 200) {
                    if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                        Log.e("response ===== ", new Gson().toJson(response.body().getData()));
                        response.body().Data.size();
                    }
                }

            }

            @Override
            public void onFailure(@NonNull Call<JsonArrayResponse<UserModel>> call, @NonNull Throwable t) {
                Log.e("ActHome", "Error : " + t.getMessage());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateTokenTimer();
        setNotificationbages();
        // This receiver only hears broadcasts with the action "APP_NOTIFICATION_COMES".
        registerReceiver(mMessageBroadcastReceiver, new IntentFilter("APP_NOTIFICATION_COMES"));
        registerConnectivityReciever();

    }

    /**
     * Registers a new connectivity receiver for CONNECTIVITY_ACTION and makes this activity the
     * connectivity listener on the application object, so network changes reach
     * onNetworkConnectionChanged.
     */
    private void registerConnectivityReciever() {
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        mConnectivityReceiver = new ConnectivityReceiver();
        registerReceiver(mConnectivityReceiver, intentFilter);
        MyAndroidApp.getInstance().setConnectivityListener(this);
    }

    /**
     * The receivers registered in onResume are released here, so each resume registers them once.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Each receiver must have been registered in the matching onResume; unregistering one that
        // is not registered throws IllegalArgumentException.
        unregisterReceiver(mMessageBroadcastReceiver);
        unregisterReceiver(mConnectivityReceiver);
    }

    /**
     * Returns the first visible fragment in FragmentManager order, or null when none is visible,
     * for example before a queued replace has run. The side drawer's FragmentDrawer is skipped.
     */
    public Fragment getVisibleFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                // The drawer fragment is always attached and visible in the fragment list, so it
                // is skipped; otherwise the drawer could be returned instead of the content
                // screen.
                if (fragment != null && fragment.isVisible() && !(fragment instanceof FragmentDrawer))
                    return fragment;
            }
        }
        return null;
    }

    /**
     * Clears the whole back stack. The pop-all request and the loop's single pops are both queued,
     * not run at once, and getBackStackEntryCount still counts entries that the first pending pop
     * will remove. Example: 3 entries give one pop-all plus 3 more queued pops.
     */
    public void clearBackStack() {
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        fragmentManager.popBackStack(
                null,
                FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentManager manager = getSupportFragmentManager();
        int backStackEntryCount = manager.getBackStackEntryCount();
        for (int i = 0; i < backStackEntryCount; i++) {
            manager.popBackStack();
        }
    }

    /*
     * method to check for internet connectivity
     * */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        Log.e("network_status ", "============" + isConnected);
        // A dialog is shown only on disconnect; a reconnect by itself does nothing here.
        if (!isConnected) {
            //show no internet dialog
            AppDialogHelper.showNoInternetDialog(mContext, new NoInternetDialogListener() {
                @Override
                public void onCloseBtnClick() {
                    // Close ends the whole process, not only this activity.
                    System.exit(0);
                }

                @Override
                public void onRetryBtnClick() {
                    // Retry asks ConnectivityReceiver again and dismisses the dialog only when
                    // connected; otherwise the dialog stays open.
                    boolean isConnected = ConnectivityReceiver.isConnected();
                    Log.e("ActHome", "connected ===================" + isConnected);
                    if (isConnected) {
                        AppDialogHelper.dismissNoInternetDialog();
                    }
                }
            });
        }
    }

    /**
     * method to initialise callback of side drawer item selection
     */
    @Override
    public void onDrawerItemSelected(View view, int group_id, int id) {
        // The drawer's ids go straight to displayView.
        displayView(group_id, id);
    }

    /**
     * Turns the stored category JSON array into CategoryModel objects, one Gson conversion per
     * element, in stored order. The key must hold JSON array text, as written by
     * callGetCategoryListApi from its "Data" field.
     */
    public ArrayList<CategoryModel> getCategoryListData() {
        String strResultJSON = PreferenceConnector.readString(this, "KEY_CATEGORY_LIST_JSON", "");
        JsonParser parser = new JsonParser();
        JsonArray jsonArray = (JsonArray) parser.parse(strResultJSON);
        ArrayList<CategoryModel> catArray = new ArrayList<>();
        CategoryModel catModel;

        for (int i = 0; i < jsonArray.size(); i++) {
            JsonElement obj = jsonArray.get(i);
            catModel = new Gson().fromJson(obj.toString(), CategoryModel.class);
            catArray.add(catModel);
        }
        return catArray;

    }

    /**
     * Same conversion for the store detail array that callGetCategoryListApi stores from
     * "Manager_detail"; the key must hold a JSON array.
     */
    public ArrayList<ManagerDetail> getManagerDetail() {
        String strResultJSON = PreferenceConnector.readString(this, "KEY_MANAGER_DATA_JSON", "");
        JsonParser parser = new JsonParser();
        JsonArray jsonArray = (JsonArray) parser.parse(strResultJSON);
        ArrayList<ManagerDetail> mangerArray = new ArrayList<>();
        ManagerDetail detailModel;

        for (int i = 0; i < jsonArray.size(); i++) {
            JsonElement obj = jsonArray.get(i);
            detailModel = new Gson().fromJson(obj.toString(), ManagerDetail.class);
            mangerArray.add(detailModel);
        }
        return mangerArray;

    }

    /**
     * Same conversion for KEY_LOYALTY_DATA_JSON; the key must hold JSON array text.
     */
    public ArrayList<LoyaltyModel> getLoyaltyPointData() {
        String strResultJSON = PreferenceConnector.readString(this, "KEY_LOYALTY_DATA_JSON", "");
        JsonParser parser = new JsonParser();
        JsonArray jsonArray = (JsonArray) parser.parse(strResultJSON);
        ArrayList<LoyaltyModel> loyaltyArray = new ArrayList<>();
        LoyaltyModel loyaltyModel;

        for (int i = 0; i < jsonArray.size(); i++) {
            JsonElement obj = jsonArray.get(i);
            loyaltyModel = new Gson().fromJson(obj.toString(), LoyaltyModel.class);
            loyaltyArray.add(loyaltyModel);
        }
        return loyaltyArray;

    }


    /**
     * For KEY_MENU_LIST_JSON, which is written from Manager_Menu_detail. Before any store is
     * selected it is empty, and the drawer reads it already then, so an empty list is returned.
     */
    public ArrayList<MenuModel> getMenuListData() {
        String strResultJSON = PreferenceConnector.readString(this, "KEY_MENU_LIST_JSON", "");
        if (strResultJSON.isEmpty()) return new ArrayList<>();
        JsonParser parser = new JsonParser();
        JsonArray jsonArray = (JsonArray) parser.parse(strResultJSON);
        ArrayList<MenuModel> menuArray = new ArrayList<>();
        MenuModel model;
        // One MenuModel per array element, in stored order.
        for (int i = 0; i < jsonArray.size(); i++) {
            JsonElement obj = jsonArray.get(i);
            model = new Gson().fromJson(obj.toString(), MenuModel.class);
            menuArray.add(model);
        }
        return menuArray;

    }


    /**
     * Only the icon tells the tabs apart: every select and deselect call here sets the same label
     * color, colorDefaultIngredientItem. Selecting one tab switches the other three to their
     * deselected icons.
     */
    public void selectMenuTab() {
        setTabIconBackground(imgMenuTab, R.mipmap.img_menu_tab_sel);
        setTabTextColor(txtMenuTab, R.color.colorDefaultIngredientItem);
        deSelectLoyaltyCardTab();
        deSelectTableBookingTab();
        deSelectMyAccountTab();
    }
    /**
     * Used by the hamburger, whose store search screen marks no tab.
     */
    public void deselectAllTab() {
        deSelectMenuTab();
        deSelectLoyaltyCardTab();
        deSelectMyAccountTab();
        deSelectTableBookingTab();
    }

    /**
     * Marks the loyalty tab and unmarks the other three.
     */
    public void selectLoyaltyCardTab() {
        setTabIconBackground(imgLoyaltyCardTab, R.mipmap.img_loyalty_tab_sel);
        setTabTextColor(txtLoyaltyCardTab, R.color.colorDefaultIngredientItem);
        deSelectMenuTab();
        deSelectMyAccountTab();
        deSelectTableBookingTab();
    }

    /**
     * Marks the account tab and unmarks the other three.
     */
    public void selectMyAccountTab() {
        setTabIconBackground(imgMyAccountTab, R.mipmap.img_account_tab_sel);
        setTabTextColor(txtMyAccountTab, R.color.colorDefaultIngredientItem);
        deSelectMenuTab();
        deSelectLoyaltyCardTab();
        deSelectTableBookingTab();
    }

    /**
     * Marks the orders tab (layoutTableBookingTab, which opens FragMyOrders) and unmarks the other
     * three.
     */
    public void selectTableBookingTab() {
        setTabIconBackground(imgTableBookingTab, R.mipmap.img_my_order_tab_sel);
        setTabTextColor(txtTableBookingTab, R.color.colorDefaultIngredientItem);
        deSelectMenuTab();
        deSelectLoyaltyCardTab();
        deSelectMyAccountTab();
    }

    /**
     * Puts back the deselected menu icon; the label color does not change between states.
     */
    public void deSelectMenuTab() {
        setTabIconBackground(imgMenuTab, R.mipmap.img_menu_tab_desel);
        setTabTextColor(txtMenuTab, R.color.colorDefaultIngredientItem);

    }

    public void deSelectLoyaltyCardTab() {
        setTabIconBackground(imgLoyaltyCardTab, R.mipmap.img_loyalty_tab_desel);
        setTabTextColor(txtLoyaltyCardTab, R.color.colorDefaultIngredientItem);
    }

    public void deSelectMyAccountTab() {
        setTabIconBackground(imgMyAccountTab, R.mipmap.img_account_tab_desel);
        setTabTextColor(txtMyAccountTab, R.color.colorDefaultIngredientItem);

    }

    public void deSelectTableBookingTab() {
        setTabIconBackground(imgTableBookingTab, R.mipmap.img_my_order_tab_desel);
        setTabTextColor(txtTableBookingTab, R.color.colorDefaultIngredientItem);

    }

    /**
     * Method to set tab icon image.
     */
    private void setTabIconBackground(ImageView iconImageView, int resource) {
        iconImageView.setImageResource(resource);
    }

    /**
     * Method to set tab title text color.
     */
    private void setTabTextColor(TextView textView, int color) {
        // The argument is a color resource id, resolved here against this activity.
        textView.setTextColor(ContextCompat.getColor(mContext, color));
    }

    /**
     * Method to update the cart badge in the toolbar.
     */
    public void updateBadges() {
        txtCartCount.setVisibility(View.GONE);
        try {
            String strCartArray = PreferenceConnector.readString(mContext, "KEY_CART_JSON_ARRAY", "");
            String strCurrentData;
            if (!strCartArray.isEmpty()) {
                JSONArray jsonArray = new JSONArray(strCartArray);

                strCurrentData = String.valueOf(jsonArray.length());
                txtCartCount.setText(strCurrentData);
                if(jsonArray.length()>0){
                    txtCartCount.setVisibility(View.VISIBLE);
                }
            } else
                txtCartCount.setText("0");


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Method to get the cart badge count.
     */
    public int getCartBadgesCount() {
        // Reads back the number written by updateBadges, so it reflects the stored cart as of the
        // last updateBadges call.
        return Integer.parseInt(txtCartCount.getText().toString());
    }

    /**
     * Method to set boolean value for back pressed functionality
     */
    public void setBackpressedIcon(Boolean isBackPressed) {
        // Set to false to make onBackPressed ignore back presses, and to true to restore them.
        this.isBackPressed = isBackPressed;
    }

    /**
     * This activity is finished before the login screen starts, so back from login does not return
     * here.
     */
    public void openLoginPage() {
        finish();
        Intent loginIntent = new Intent(mContext, ActLoginSignup.class);
        startActivity(loginIntent);
    }


    /**
     * Rewrites the whole stored cart from cartArray and refreshes the badge. For each item it
     * builds {id, name, price} arrays for ingredients, crusts and formats, comma-joined id lists
     * for default ingredients to remove and to add, and the ingredient groups as a JSON string. A
     * JSONException skips only that item. A second array, KEY_INGREDIENT_GRP_JSON, gets one object
     * per item holding its raw ingredient group value.
     */
    public void setCartItem(ArrayList<CartItemModel> cartArray) {
        JSONArray jsonArray = new JSONArray();
        JSONArray ingredientGrpArray = new JSONArray();

        for (int i = 0; i < cartArray.size(); i++) {
            try {

                //...................prepare the ingredient array.................

                ArrayList<ItemArrayModel> ingredientArrayList = new ArrayList<>();
                // Copied into a new list, so the loop below reads this copy and not the item's own
                // list.
                ingredientArrayList.addAll(cartArray.get(i).getIngredientArray());
                JSONArray ingredientArray = new JSONArray();
                for (int j = 0; j < ingredientArrayList.size(); j++) {
                    JSONObject ingredientObject = new JSONObject();
                    ingredientObject.put("id", ingredientArrayList.get(j).getId());
                    ingredientObject.put("name", ingredientArrayList.get(j).getName());
                    ingredientObject.put("price", ingredientArrayList.get(j).getPrice());
                    ingredientArray.put(ingredientObject);
                }

                //...................prepare the crusts array.................

                ArrayList<ItemArrayModel> cursArrayList = new ArrayList<>();
                cursArrayList.addAll(cartArray.get(i).getCrustArray());
                JSONArray crustArray = new JSONArray();
                for (int j = 0; j < cursArrayList.size(); j++) {
                    JSONObject crustObject = new JSONObject();
                    crustObject.put("id", cursArrayList.get(j).getId());
                    crustObject.put("name", cursArrayList.get(j).getName());
                    crustObject.put("price", cursArrayList.get(j).getPrice());
                    crustArray.put(crustObject);
                }

                //...................prepare the format array.................

                ArrayList<ItemArrayModel> formatArrayList = new ArrayList<>();
                formatArrayList.addAll(cartArray.get(i).getFormatArray());
                JSONArray formatArray = new JSONArray();
                for (int j = 0; j < formatArrayList.size(); j++) {
                    JSONObject formatObject = new JSONObject();
                    formatObject.put("id", formatArrayList.get(j).getId());
                    formatObject.put("name", formatArrayList.get(j).getName());
                    formatObject.put("price", formatArrayList.get(j).getPrice());
                    formatArray.put(formatObject);
                }

                //PREPARE FOR DEFAULT INGREDIENT TO REMOVE FOR THIS ITEM
                ArrayList<DefaultIngredientModel> ingredientRemoveArrayList = cartArray.get(i).getDefaultIngredientsToRemove();
                StringBuilder ingredientIdBuilder = new StringBuilder();
                for (int j = 0; j < ingredientRemoveArrayList.size(); j++) {
                    // Example: ids 3 and 7 build "3,7,", which is passed through
                    // CommonUtils.removeCommaAtTheEndOfString below.
                    ingredientIdBuilder.append(ingredientRemoveArrayList.get(j).getIngredientId()).append(",");
                }
                //PREPARE FOR DEFAULT INGREDIENT TO ADD FOR THIS ITEM
                ArrayList<DefaultIngredientModel> defaultIngredientsToAddModels = cartArray.get(i).getDefaultIngredientsToAdd();
                StringBuilder strDefaultIngredientsToAdd = new StringBuilder();
                for (int j = 0; j < defaultIngredientsToAddModels.size(); j++) {
                    strDefaultIngredientsToAdd.append(defaultIngredientsToAddModels.get(j).getIngredientId()).append(",");
                }

                //...................prepare the INGREDIENT GROUP WISE array For The Item.................
                String ingredient_group_json = new Gson().toJson(cartArray.get(i).getIngredientGroupArray(), new TypeToken<ArrayList<ProductGroupIngredientList>>() {
                }.getType());
                JSONArray jsonArrayIngredientGrp = new JSONArray(ingredient_group_json);
                Log.e("Product", "jsonArray === " + jsonArrayIngredientGrp.toString());
                Log.e("Product", "jsonArray === " + cartArray.get(i).getIngredientGroup());

                JSONObject cartJsonObject = new JSONObject();
                cartJsonObject.put("category_id", cartArray.get(i).getCategoryId());
                cartJsonObject.put("product_id", cartArray.get(i).getProductId());
                cartJsonObject.put("crust_id", cartArray.get(i).getCrustId());
                cartJsonObject.put("product_format_id", cartArray.get(i).getFormatId());
                cartJsonObject.put("ingredient_id", cartArray.get(i).getIngredientId());
                cartJsonObject.put("quantity", cartArray.get(i).getQuantity());
                cartJsonObject.put("text_ingredient", cartArray.get(i).getTextIngredient());
                cartJsonObject.put("ingredient_array", ingredientArray);
                cartJsonObject.put("crust_array", crustArray);
                cartJsonObject.put("product_format_array", formatArray);
                cartJsonObject.put("product_name", cartArray.get(i).getProductName());
                cartJsonObject.put("product_price", cartArray.get(i).getProductPrice());
                cartJsonObject.put("cart_id", cartArray.get(i).getCartId());
                cartJsonObject.put("total_price", cartArray.get(i).getTotalPrice());
                // Stored as a JSON string inside the object, not as a nested array, so readers
                // must parse this field a second time.
                cartJsonObject.put("ingredient_group", jsonArrayIngredientGrp.toString());
                cartJsonObject.put("default_ingredients_to_remove", CommonUtils.removeCommaAtTheEndOfString(ingredientIdBuilder.toString()));
                cartJsonObject.put("default_ingredients_to_add", CommonUtils.removeCommaAtTheEndOfString(strDefaultIngredientsToAdd.toString()));

                // The cart object and its ingredient group entry are appended one after the other,
                // so both stored arrays keep the same index for each item.
                jsonArray.put(cartJsonObject);
                JSONObject cartJsonItem = new JSONObject();
                cartJsonItem.put("ingredient_group", cartArray.get(i).getIngredientGroup());
                ingredientGrpArray.put(cartJsonItem);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        System.out.println("cartItemArray is:" + jsonArray.toString());
        System.out.println("ingredientGrpArray is:" + ingredientGrpArray.toString());
        PreferenceConnector.writeString(mContext, "KEY_CART_JSON_ARRAY", "");
        // Replaces the stored cart completely; items missing from cartArray are dropped.
        PreferenceConnector.writeString(mContext, "KEY_CART_JSON_ARRAY", jsonArray.toString());
        PreferenceConnector.writeString(mContext, "KEY_INGREDIENT_GRP_JSON", ingredientGrpArray.toString());

        // The badge count is read back from the array just stored.
        updateBadges();


    }

    /**
     * Shows a notification in a dialog that cannot be dismissed by touching outside or pressing
     * back, so OK is the only way to close it.
     */
    public void showNotificationDialog(String title, String message) {
        final Dialog dialogSingleBtn = new Dialog(mContext, R.style.CustomDialogTheme);
        dialogSingleBtn.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSingleBtn.setCanceledOnTouchOutside(false);
        dialogSingleBtn.setContentView(R.layout.dialog_notification);
        dialogSingleBtn.setCancelable(false);

        // Captured when the dialog is built, not when OK is pressed, so a screen change while the
        // dialog is open is not seen.
        final Fragment lastFragment = getVisibleFragment();

        LinearLayout linearContent = (LinearLayout) dialogSingleBtn.findViewById(R.id.linearDialog);
        TextView lblTitle = (TextView) dialogSingleBtn.findViewById(R.id.dialogLblTitle);
        TextView lblMessage = (TextView) dialogSingleBtn.findViewById(R.id.dialogLblMessage);
        Button btnOk = (Button) dialogSingleBtn.findViewById(R.id.btnDialogOk);


        lblTitle.setTypeface(MyAndroidApp.getInstance().getBoldFont());
        lblMessage.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        btnOk.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());

        lblTitle.setText(title);
        lblMessage.setText(message);

        // listener for ok button
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogSingleBtn.dismiss();
                // On the notifications screen the list is refreshed through its static instance;
                // from any other screen the notifications screen is pushed onto the back stack.
                if (lastFragment != null && lastFragment instanceof FragMyNotification) {
                    FragMyNotification.getInstance().refreshNotificationList();
                } else {
                    switchContent(new FragMyNotification(), "FragMyNotification", true);
                }
            }
        });

        // Makes a long message scroll inside its TextView.
        lblMessage.setMovementMethod(new ScrollingMovementMethod());
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager winManager = (WindowManager) ActHome.this.getApplicationContext().
                getSystemService(Context.WINDOW_SERVICE);
        winManager.getDefaultDisplay().getMetrics(displayMetrics);

        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        // Example: a 1920 px tall display caps the message at 1420 px. A display of 500 px or less
        // keeps its full height as the cap.
        if (height > 500)
            height = height - 500;
        lblMessage.setMaxHeight(height);

        dialogSingleBtn.show();
    }

    /**
     * The maintenance dialog's only action ends the process.
     */
    public void showMaintanenceDialog() {
        AppDialogHelper.showAppInMaintenanceDialog(mContext, new AppMaintenanceDialogListener() {
            @Override
            public void onCloseBtnClick() {
                System.exit(0);
            }
        });
    }

    /**
     * Sets the notification badge text to the stored count (e.g. "3"), with the badge view set to
     * GONE. When the notifications screen is visible it is also told through noItemInList.
     */
    public void setNotificationbages() {
        System.out.println("==notification badges" + PreferenceConnector.readString(mContext, "USER_NOTIFICATION_COUNT", ""));
        txtNotificationCount.setVisibility(View.GONE);
        if (PreferenceConnector.readString(mContext, "USER_NOTIFICATION_COUNT", "").equals("0")) {
            txtNotificationCount.setVisibility(View.GONE);
        }
        Fragment fragment = getVisibleFragment();
        if (fragment != null && fragment instanceof FragMyNotification) {
            FragMyNotification.getInstance().noItemInList();
        }
        txtNotificationCount.setText(PreferenceConnector.readString(mContext, "USER_NOTIFICATION_COUNT", ""));
    }

    /**
     * Same as setNotificationbages, except that the notifications screen is told through
     * noItemInListFromDelete.
     */
    public void setNotificationbagesFromDelete() {
        System.out.println("==notification badges delete" + PreferenceConnector.readString(mContext, "USER_NOTIFICATION_COUNT", ""));
        txtNotificationCount.setVisibility(View.GONE);
        if (PreferenceConnector.readString(mContext, "USER_NOTIFICATION_COUNT", "").equals("0")) {
            txtNotificationCount.setVisibility(View.GONE);
        }
        Fragment fragment = getVisibleFragment();
        if (fragment != null && fragment instanceof FragMyNotification) {
            FragMyNotification.getInstance().noItemInListFromDelete();
        }
        txtNotificationCount.setText(PreferenceConnector.readString(mContext, "USER_NOTIFICATION_COUNT", ""));
    }

    /**
     * Credits open as a new root, clearing the back stack.
     */
    public void openCredits() {
        switchContent(new FragCredits(), "FragCredits", false);
    }

    /**
     * Passes the version stored from the server's android_version (see callGetCategoryListApi) to
     * CommonUtils.forceUpdate on every start.
     */
    private void showDialogVersion() {
        String version = PreferenceConnector.readString(mContext, "KEY_FORCE_UPDATE_VERSION", "");
        if (version != null) {
            CommonUtils.forceUpdate(version, mContext);
        }
    }

    /*
     * method to get the sub category list from server
     * */
    public void callGetSubCategoryListApi(final String strCategoryId, final String strCategoryName) {
        if (CommonUtils.isConnectingToInternet(mContext)) {
            CommonUtils.showLoader(mContext);

            Call<JsonArrayResponse<SubCategoryModel>> call = ApiClient.getClient().getSubCategoryList(
                    MyAndroidApp.getInstance().managerId,
                    strCategoryId);
            call.enqueue(new Callback<JsonArrayResponse<SubCategoryModel>>() {
                @Override
                public void onResponse(@NonNull Call<JsonArrayResponse<SubCategoryModel>> call, @NonNull Response<JsonArrayResponse<SubCategoryModel>> response) {
                    CommonUtils.dismissLoader();
                    if (response.code() == 200 && response.body() != null) {
                        Log.e("FragMyOrders", "url       ===== " + call.request().url());
                        Log.e("FragMyOrders", "response  ===== " + new Gson().toJson(response.body()));
                        if (response.body().getSystemUpdate().equals("2")) {
                            CommonUtils.clearUserDetail(mContext);
                            ((ActHome) mContext).showMaintanenceDialog();
                            return;
                        }
                        if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                            ArrayList<SubCategoryModel> mSubCatModelArrayList = new ArrayList<SubCategoryModel>(response.body().getData());
                            Bundle bun = new Bundle();
                            bun.putString("MANAGER_ID", MyAndroidApp.getInstance().managerId);
                            // The list opens at the first returned sub-category; the full list is
                            // handed to the fragment through its field.
                            bun.putString("CATEGORY_ID", mSubCatModelArrayList.get(0).getCategoryId());
                            bun.putString("SUB_CATEGORY_ID", mSubCatModelArrayList.get(0).getSubCategoryId());
                            FragProductList productListFragment = new FragProductList();
                            productListFragment.mSubCatModelArrayList = mSubCatModelArrayList;
                            productListFragment.strCategoryName = strCategoryName;
                            productListFragment.setArguments(bun);
                            ((ActHome) mContext).switchContent(productListFragment, "FragProductList", true);
                        } else {
                            MessageStatusCode.showErrorMessageByStatusCode(response.body().getMessage(), mContext);
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<JsonArrayResponse<SubCategoryModel>> call, @NonNull Throwable t) {
                    CommonUtils.dismissLoader();
                    CommonUtils.showSnackbarWithoutView(getString(R.string.default_error), mContext, 0);
                }
            });

        } else {
            // show error: no network error
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
        }
    }

    /*
     * method to select the store and get the category list from server
     * */
    public void callGetCategoryListApi(final String managerId) {
        if (CommonUtils.isConnectingToInternet(mContext)) {
            CommonUtils.showLoader(mContext);
            String strDeviceToken = PreferenceConnector.readString(mContext, "DEVICE_TOKEN", "");
            Call<JsonObject> call = ApiClient.getClient().selectStoreAndLogin(
                    managerId,
                    PreferenceConnector.readString(mContext, "KEY_USER_ID", ""),
                    PreferenceConnector.readString(mContext, "KEY_LAST_MANAGER_ID", ""),
                    "Android",
                    strDeviceToken);
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                    // STOP THE LOADER
                    CommonUtils.dismissLoader();

                    if (response.code() == 200 && response.body() != null) {
                        JsonObject jsonObj = response.body().getAsJsonObject();
                        // Each field is read with get(...).getAs...(), so the reply must contain
                        // RESULT, Message and System_Update.
                        String result = jsonObj.get("RESULT").getAsString();
                        String message = jsonObj.get("Message").getAsString();
                        String System_Update = jsonObj.get("System_Update").getAsString();
                        if (System_Update.equals("2")) {
                            CommonUtils.clearUserDetail(mContext);
                            return;
                        }
                        if (result.equalsIgnoreCase("YES")) {
                            // first get the forcefully update version
                            // A missing or null version leaves the stored one.
                            JsonElement version = jsonObj.get("android_version");
                            String strVersion = version == null || version.isJsonNull() ? null : version.getAsString();
                            if (strVersion != null) {
                                PreferenceConnector.writeString(mContext, "KEY_FORCE_UPDATE_VERSION", strVersion);
                            }

                            // Reset before the category loop, so a store with no category marked
                            // for the menu ends with empty menu keys.
                            PreferenceConnector.writeString(mContext, "KEY_MANAGER_MENU_CATEGORY_ID", "");
                            PreferenceConnector.writeString(mContext, "KEY_MANAGER_MENU_CATEGORY_NAME", "");
                            // Cleared first and then overwritten below from Notification_count.
                            PreferenceConnector.writeString(mContext, "USER_NOTIFICATION_COUNT", "");

                            // Stored as ints for other screens to read; getAsInt also accepts
                            // numbers that arrive as strings.
                            int isCategoryFeatureAvailable = jsonObj.get("categoryImageFeatureAvailable").getAsInt();
                            int freeShippingFeatureAvailable = jsonObj.get("freeShippingFeatureAvailable").getAsInt();

                            PreferenceConnector.writeInteger(mContext, "KEY_IS_CATEGORY_FEATURE_AVAILABLE", isCategoryFeatureAvailable);
                            PreferenceConnector.writeInteger(mContext, "KEY_IS_FREESHIPPING_FEATURE_AVAILABLE", freeShippingFeatureAvailable);


                            //get all the categories for home screen
                            JsonArray jsonArrayCategory = jsonObj.get("Data").getAsJsonArray();
                            PreferenceConnector.writeString(mContext, "KEY_CATEGORY_LIST_JSON", jsonArrayCategory.toString());

                            //get all the details of current manager for showing profile view
                            JsonArray jsonArrayManagerDetail = jsonObj.get("Manager_detail").getAsJsonArray();
                            PreferenceConnector.writeString(mContext, "KEY_MANAGER_DATA_JSON", jsonArrayManagerDetail.toString());

                            String strNotificationCount = jsonObj.get("Notification_count").getAsString();
                            PreferenceConnector.writeString(mContext, "USER_NOTIFICATION_COUNT", strNotificationCount);

                            JsonArray jsonArrayMenu = jsonObj.get("Manager_Menu_detail").getAsJsonArray();
                            PreferenceConnector.writeString(mContext, "KEY_MENU_LIST_JSON", jsonArrayMenu.toString());

                            JsonObject objProductUnit = jsonObj.getAsJsonObject("product_units");
                            PreferenceConnector.writeString(mContext, "KEY_PRODUCT_UNITS", objProductUnit.toString());

                            // Another store than the last one: its cart was cleared (the user said
                            // yes), so the stored cart and the badge start empty.
                            if (!managerId.equals(PreferenceConnector.readString(mContext, "KEY_LAST_MANAGER_ID", ""))) {
                                PreferenceConnector.writeString(mContext, "KEY_CART_JSON_ARRAY", "");
                                updateBadges();
                            }

                            //store the user detail returned with the response
                            JsonArray userDetailArray = jsonObj.get("user_detail").getAsJsonArray();
                            // Each entry overwrites KEY_LAST_MANAGER_ID and the stored user, so
                            // the last entry wins; a guest normally gets none.
                            for (int i = 0; i < userDetailArray.size(); i++) {
                                JsonElement objUserDetail = userDetailArray.get(i);
                                UserModel userModel = new Gson().fromJson(objUserDetail.toString(), UserModel.class);
                                PreferenceConnector.writeString(mContext, "KEY_LAST_MANAGER_ID", userModel.getManagerId());
                                PreferenceConnector.writeBoolean(mContext, "KEY_IS_LOGIN", true);
                                CommonUtils.setUserDetail(mContext, userModel);
                            }
                            // With no user detail, the last store id is taken from the application
                            // object's managerId, not from the managerId argument.
                            if (userDetailArray.size() == 0) {
                                PreferenceConnector.writeString(mContext, "KEY_LAST_MANAGER_ID", MyAndroidApp.getInstance().managerId);
                            }

                            ArrayList<CategoryModel> categoryModelArray = new ArrayList<CategoryModel>();
                            CategoryModel catModelDataItem;

                            for (int i = 0; i < jsonArrayCategory.size(); i++) {
                                JsonElement objCategory = jsonArrayCategory.get(i);
                                catModelDataItem = new Gson().fromJson(objCategory.toString(), CategoryModel.class);
                                categoryModelArray.add(catModelDataItem);
                            }
                            //store the category shown in the menu
                            for (int i = 0; i < categoryModelArray.size(); i++) {
                                if (categoryModelArray.get(i).getIsShowInMenu().equals("1")) {
                                    PreferenceConnector.writeString(mContext, "KEY_MANAGER_MENU_CATEGORY_ID", categoryModelArray.get(i).getCategoryId());
                                    PreferenceConnector.writeString(mContext, "KEY_MANAGER_MENU_CATEGORY_NAME", categoryModelArray.get(i).getName());
                                    PreferenceConnector.writeString(mContext, "KEY_MANAGER_MENU_CATEGORY_COLOR", categoryModelArray.get(i).getCategoryColor());
                                    PreferenceConnector.writeInteger(mContext, "KEY_MANAGER_MENU_SUB_CATEGORY_COUNT", categoryModelArray.get(i).getSubcategoryCount());
                                }
                            }

                            JsonArray contentDataArray = jsonObj.get("contentData").getAsJsonArray();
                            // Only the first contentData element is stored; an empty array leaves
                            // the previous value in place.
                            if (contentDataArray.size() > 0) {
                                JsonElement objContentData = contentDataArray.get(0);
                                String strContentData = new Gson().toJson(objContentData);
                                PreferenceConnector.writeString(mContext, "KEY_PARENT_MANAGER_CONTENT_DATA", strContentData);
                            }


                            JsonArray mainManagerDetailJson = jsonObj.get("mainManagerDetail").getAsJsonArray();
                            // KEY_CATEGORY_IMAGE_BANNER is overwritten for each entry, so the
                            // banners of the last main store entry are kept.
                            for (int i = 0; i < mainManagerDetailJson.size(); i++) {
                                JsonObject objManagerDetail = mainManagerDetailJson.get(i).getAsJsonObject();

                                JsonArray categoryBannerJson = objManagerDetail.get("category_banners").getAsJsonArray();
                                PreferenceConnector.writeString(mContext, "KEY_CATEGORY_IMAGE_BANNER", new Gson().toJson(categoryBannerJson));


                            }

                            PreferenceConnector.writeString(mContext, "KEY_PARENT_MANAGER_DATA_JSON", mainManagerDetailJson.toString());

                            // Pushed with back stack true, so back returns to the store search
                            // screen this was called from.
                            switchContent(new FragHome(), FragHome.class.getSimpleName(), true);
                        } else {
                            // show error type message depend on response
                            MessageStatusCode.showErrorMessageByStatusCode(message, mContext);
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                    // On failure nothing is written, so the previous store's data stays in
                    // preferences.
                    System.out.println("error is:" + t.getMessage());
                    //stop the loader
                    CommonUtils.dismissLoader();
                    CommonUtils.showSnackbarWithoutView(getString(R.string.default_error), mContext, 0);
                }
            });
        } else {
            // show error: no network error
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
        }
    }

    /**
     * This method checks for app update from the Play Store and
     * if there is an immediate update, launch it directly from the app.
     */
    private void checkForUpdateAvailability() {
        Log.d("ActHome", "Checking for updates");
        mAppUpdateManager = AppUpdateManagerFactory.create(this);
        Task<AppUpdateInfo> appUpdateInfoTask = mAppUpdateManager.getAppUpdateInfo();
        Log.d("ActHome", "Checking for updates" + appUpdateInfoTask.isSuccessful());
        Log.d("ActHome", "Checking for updates" + appUpdateInfoTask.isComplete());

        appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                Log.e("ActHome", "addOnSuccessListener " + appUpdateInfo.updateAvailability());
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                        && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    Log.d("ActHome", "Update available");
                    try {
                        // Launches the full-screen update flow over this activity; if the flow's
                        // intent cannot be sent, the exception is only printed.
                        mAppUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, ActHome.this, RC_APP_UPDATE);
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d("ActHome", "Update not available");
                }
            }
        });
    }

    /**
     * This method is called as a result of the update flow.
     * The request code matches the one passed during checkForUpdateAvailability();
     * a failed or cancelled flow is logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_APP_UPDATE) {
            // Only a result other than RESULT_OK is logged; nothing retries the update.
            if (resultCode != RESULT_OK) {
                Log.e("ActHome", "Update flow failed! Result code: " + resultCode);
            }
        }
    }
}
