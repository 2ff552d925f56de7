/*
 * Builds and drives the side navigation drawer. onCreateView inflates the layout, takes the menu
 * visibility list from the hosting ActHome and fills a RecyclerView with rows that getData builds
 * from parallel static arrays, stored preferences and that list. setUp must run before the drawer
 * is used: it wires the DrawerLayout and toolbar so that each opening refreshes the login rows and
 * the badges. A row tap closes the drawer, reports the row's title id to the listener and moves
 * the selection mark. The login row opens the activity's login page, and the logout row asks for
 * confirmation before calling the logout API, clearing stored user data and sending the activity
 * home.
 */
package com.jalrefen.ordinaeasy.navdrawer;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.jalrefen.ordinaeasy.CommonBean.JsonArrayResponse;
import com.jalrefen.ordinaeasy.R;
import com.jalrefen.ordinaeasy.activity.ActHome;
import com.jalrefen.ordinaeasy.api.ApiClient;
import com.jalrefen.ordinaeasy.app.MyAndroidApp;
import com.jalrefen.ordinaeasy.fragment.FragHome;
import com.jalrefen.ordinaeasy.helpers.AppDialogHelper;
import com.jalrefen.ordinaeasy.helpers.CommonUtils;
import com.jalrefen.ordinaeasy.helpers.MessageStatusCode;
import com.jalrefen.ordinaeasy.helpers.PreferenceConnector;
import com.jalrefen.ordinaeasy.helpers.SimipleDividerDrawer;
import com.jalrefen.ordinaeasy.listners.TwoButtonAlertDialogListener;
import com.jalrefen.ordinaeasy.model.MenuModel;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Drawer state (adapter, context, list, menu flags) belongs to each instance and its activity.
 * onCreateView must run before getData, updateList or a click handler uses it.
 */
public class FragmentDrawer extends Fragment implements View.OnClickListener {

    private static String TAG = FragmentDrawer.class.getSimpleName();

    /**
     * refreshDataOnLogout replaces this adapter. The row-tap handler reads the field at tap time,
     * so it always acts on the current adapter.
     */
    private NavigationDrawerAdapter adapter;

    /**
     * Set to the host activity in onCreateView. The click and logout handlers cast it to ActHome,
     * so the host must be an ActHome.
     */
    private Context context;
    /**
     * Set in setUp from the container id. Row taps close the drawer through this view, while the
     * buttons close it by Gravity.START.
     */
    private View containerView;

    /**
     * Null until setUp runs, and every click path calls closeDrawer on it.
     */
    public DrawerLayout mDrawerLayout;
    public ActionBarDrawerToggle mDrawerToggle;
    private FragmentDrawerListener drawerListener;

    /**
     * Replaced in onCreateView by the activity's list. getData calls equals on each entry's menu
     * id and isShowApp value, so both must be non-null.
     */
    private ArrayList<MenuModel> mMenuArrayList = new ArrayList<>();

    private RecyclerView recyclerView;

    private static String StrTitlePreference;

    private View viewLogin;
    private TextView textViewProfrofileName, txtLogin, txtLogout, txtRewardsPointValue, txtCredits;
    private Toolbar toolbar;
    /**
     * titles_new, badges_count, arrSliderImgs and arrSliderSelImgs are read with the same index in
     * getData. All four must keep 12 entries in matching order, or a shorter array throws
     * ArrayIndexOutOfBoundsException.
     */
    static private int[] titles_new = {
            R.string.nav_menu_1, R.string.nav_menu_2, R.string.nav_menu_3,
            R.string.nav_menu_4, R.string.nav_menu_12, R.string.tips, R.string.nav_menu_7, R.string.nav_menu_8, R.string.nav_menu_5,
            R.string.nav_menu_9, R.string.nav_menu_10, R.string.nav_menu_13
    };
    /**
     * Static, so the counts that getData writes are shared by every instance. In the code shown,
     * only the slot for nav_menu_7 is ever written.
     */
    static private int[] badges_count = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private static int[] arrSliderImgs = {
            R.mipmap.img_side_menu_appinfo, R.mipmap.img_side_menu_mail, R.mipmap.img_side_menu_scratch_win,
            R.mipmap.img_side_menu_discount, R.mipmap.img_side_menu_appinfo, R.mipmap.img_side_menu_appinfo,
            R.mipmap.img_side_menu_notification, R.mipmap.img_side_menu_favorite,
            R.mipmap.img_side_menu_order_history, R.mipmap.img_side_menu_invite_earn, R.mipmap.img_side_menu_wallet,
            R.mipmap.img_side_menu_book_table
    };

    /**
     * Has the same entries as arrSliderImgs, so a selected row shows the same icon as an
     * unselected one.
     */
    private static int[] arrSliderSelImgs = {
            R.mipmap.img_side_menu_appinfo, R.mipmap.img_side_menu_mail, R.mipmap.img_side_menu_scratch_win,
            R.mipmap.img_side_menu_discount, R.mipmap.img_side_menu_appinfo, R.mipmap.img_side_menu_appinfo,
            R.mipmap.img_side_menu_notification, R.mipmap.img_side_menu_favorite,
            R.mipmap.img_side_menu_order_history, R.mipmap.img_side_menu_invite_earn, R.mipmap.img_side_menu_wallet,
            R.mipmap.img_side_menu_book_table
    };

    private ImageView imgClose, ImgReedemDrawer;
    private RelativeLayout relativeDrawerLogin, relativeDrawerLogout;

    /**
     * position is the adapter position of the row under the touch.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * Turns raw touches on the list into tap and long-press callbacks through a GestureDetector.
     */
    static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
        private GestureDetector gestureDetector;
        private ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes gestureDetector.onTouchEvent report true on the
                    // finger-up of a single tap, and that is what fires onClick in
                    // onInterceptTouchEvent.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // The detector passes only the event, so the long press finds the touched row
                    // itself from the event's coordinates.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // Because of the && order, the detector sees an event only when a child lies under the
            // touch and a listener exists. A gesture that starts over a gap between rows is never
            // fed to it.
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildAdapterPosition(child));
            }
            // Returning false leaves every event to the RecyclerView, so scrolling and the row
            // views still receive it.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }

    /**
     * nav_menu_id is the string resource id of the row's title, or -1 for the custom category row.
     * position is the adapter position, which shifts when rows are hidden or the extra row is
     * added.
     */
    public static interface FragmentDrawerListener {
        public void onDrawerItemSelected(View view, int position, int nav_menu_id);
    }

    /**
     * Must be called before any row is tapped, because the tap handler calls drawerListener
     * without a null check.
     */
    public void setDrawerListener(FragmentDrawerListener listener) {
        this.drawerListener = listener;
    }

    /**
     * Builds a new row list on each call by walking titles_new in order and skipping hidden rows.
     * updateList and refreshDataOnLogout each get fresh rows from it.
     */
    public List<NavDrawerItem> getData() {
        // The empty default means no custom category row is added when nothing is stored.
        String Master_menu = (PreferenceConnector.readString(context, "KEY_MANAGER_MENU_CATEGORY_NAME", ""));
        List<NavDrawerItem> data = new ArrayList<>();
        // for preparing menu
        for (int i = 0; i < titles_new.length; i++) {
            if (titles_new[i] == R.string.nav_menu_7) {

                // The count is stored as a string. "0", or no stored value, gives a zero badge.
                // Any other value must be a decimal int, or parseInt throws NumberFormatException.
                if (PreferenceConnector.readString(context, "USER_NOTIFICATION_COUNT", "0").equals("0")) {
                    badges_count[i] = 0;
                } else {
                    int count = Integer.parseInt(PreferenceConnector.readString(context, "USER_NOTIFICATION_COUNT", "0"));
                    badges_count[i] = count;
                }
            }
            // A non-empty custom category name inserts an extra row before titles_new[length - 2].
            // With 12 titles that is i = 10, so it lands just above nav_menu_10. Its title id is
            // -1, which is what the listener receives.
            if (!Master_menu.equals("")) {
                if (titles_new.length == (i + 2)) {
                    NavDrawerItem navItem = new NavDrawerItem();
                    navItem.setTitle(Master_menu);
                    navItem.setTitleId(-1);
                    navItem.setImageId(R.mipmap.img_side_menu_appinfo);
                    navItem.setSelImageId(R.mipmap.img_side_menu_appinfo);
                    navItem.setIsHeader(false);
                    navItem.setBadgesCount(0);
                    data.add(navItem);
                }
            }
            // Every row shows by default. Only indexes 2 and 3 can be hidden.
            String showRow = "1";
            // Index 2 (nav_menu_3) is hidden when any menu entry with id "1" has isShowApp "0".
            // The loop never sets showRow back to "1", so one such entry among duplicates is
            // enough.
            if (i == 2) {
                if (mMenuArrayList.size() > 0) {
                    for (int j = 0; j < mMenuArrayList.size(); j++) {
                        if (mMenuArrayList.get(j).getMenuId().equals("1")) {
                            if (mMenuArrayList.get(j).getIsShowApp().equals("0")) {
                                showRow = "0";
                            }
                        }
                    }
                }
            }
            // Index 3 (nav_menu_4) follows the same rule for menu id "2".
            if (i == 3) {
                if (mMenuArrayList.size() > 0) {
                    for (int k = 0; k < mMenuArrayList.size(); k++) {
                        if (mMenuArrayList.get(k).getMenuId().equals("2")) {
                            if (mMenuArrayList.get(k).getIsShowApp().equals("0")) {
                                Log.e("COUPON_NAV_DRAWER", mMenuArrayList.get(k).getMenuId());
                                showRow = "0";
                            }
                        }
                    }
                }
            }
            // Hidden rows shift the positions of later rows. For example, with index 2 hidden and
            // no custom row, nav_menu_4 sits at adapter position 2, which is why the listener also
            // receives the title id.
            if (showRow.equals("1")) {
                NavDrawerItem navItem = new NavDrawerItem();
                navItem.setTitle(context.getResources().getString(titles_new[i]));
                navItem.setTitleId(titles_new[i]);
                navItem.setImageId(arrSliderImgs[i]);
                navItem.setSelImageId(arrSliderSelImgs[i]);
                navItem.setBadgesCount(badges_count[i]);
                navItem.setIsHeader(false);
                // Index 0 never goes through a hide check, so the first row always exists and
                // always starts selected.
                if (i == 0) {
                    navItem.setIsHeader(false);
                    navItem.setSelected(true);
                }

                data.add(navItem);
            }
        }
        return data;
    }

    /**
     * Builds the BigDecimal from Double.toString, so it rounds the shortest decimal form of the
     * double rather than its exact binary value. For example, 2.675 becomes "2.675" and HALF_UP at
     * 2 places gives 2.68, not 2.67.
     */
    public static double round(double value, int places) {
        BigDecimal bd = new BigDecimal(Double.toString(value));
        bd = bd.setScale(places, BigDecimal.ROUND_HALF_UP);
        return bd.doubleValue();
    }

    /**
     * The system recreates fragments through a public no-argument constructor.
     */
    public FragmentDrawer() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be set before getData runs below, because getData reads the context.
        context = getActivity();
        View layout = inflater.inflate(R.layout.frag_profile_drawer, container, false);
        // The cast requires the host to be an ActHome. The list must be in place before getData
        // runs below, because getData hides rows from it.
        mMenuArrayList = ((ActHome) context).getMenuListData();
        recyclerView = (RecyclerView) layout.findViewById(R.id.drawerList);
        txtLogin = (TextView) layout.findViewById(R.id.txtLogin);
        txtLogout = (TextView) layout.findViewById(R.id.txtLogout);
        txtCredits = (TextView) layout.findViewById(R.id.txtCredits);
        relativeDrawerLogin = (RelativeLayout) layout.findViewById(R.id.relativeDrawerLogin);
        relativeDrawerLogout = (RelativeLayout) layout.findViewById(R.id.relativeDrawerLogout);
        imgClose = (ImageView) layout.findViewById(R.id.side_menu_img_close);
        viewLogin = layout.findViewById(R.id.viewLogin);
        txtLogin.setTypeface(MyAndroidApp.getInstance().getMediumFont());
        txtLogout.setTypeface(MyAndroidApp.getInstance().getMediumFont());
        txtCredits.setTypeface(MyAndroidApp.getInstance().getMediumFont());
        relativeDrawerLogin.setOnClickListener(this);
        relativeDrawerLogout.setOnClickListener(this);
        txtCredits.setOnClickListener(this);
        imgClose.setOnClickListener(this);
        // Runs before the adapter is built, so the login and logout rows match the stored user id
        // as soon as the view is shown.
        setLogindata();
        adapter = new NavigationDrawerAdapter(getActivity(), getData());
        recyclerView.setAdapter(adapter);
        // set layout to recyclerview
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new SimipleDividerDrawer(getActivity()));
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerView, new ClickListener() {
            @Override
            public void onClick(View view, final int position) {

                // Needs setUp to have run first, since mDrawerLayout and containerView are null
                // until then.
                mDrawerLayout.closeDrawer(containerView);

                System.out.println(position + "=====================Hello");
                // Indexes the adapter's own data list, so the item is the row on screen rather
                // than one rebuilt by getData.
                NavDrawerItem selected_menu = adapter.data.get(position);
                drawerListener.onDrawerItemSelected(view, position, selected_menu.getTitleId());
                // Change Selected menu
                for (int b = 0; b < adapter.data.size(); b++) {
                    adapter.data.get(b).setSelected(false);
                }
                selected_menu.setSelected(true);

                // Redraws every row so the old selection mark clears.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        return layout;
    }

    /**
     * Shows the logout row by default and switches to the login row and its divider only when no
     * user id is stored. It runs on view creation, on each drawer opening and after clearUserData.
     */
    public void setLogindata() {

        relativeDrawerLogin.setVisibility(View.GONE);
        viewLogin.setVisibility(View.GONE);
        relativeDrawerLogout.setVisibility(View.VISIBLE);

        if (PreferenceConnector.readString(getActivity(), "KEY_USER_ID", "").equals("")) {
            relativeDrawerLogin.setVisibility(View.VISIBLE);
            viewLogin.setVisibility(View.VISIBLE);
            relativeDrawerLogout.setVisibility(View.GONE);
        }
    }

    // Used to update drawer after logout
    public void refreshDataOnLogout(Context context) {
        Log.i("RefreshDrawerCalled", "Checked");
        // Builds a new adapter with the given context instead of refilling the old one. Because
        // getData marks the first row, the selection resets to it.
        adapter = new NavigationDrawerAdapter(context, this.getData());
        recyclerView.setAdapter(adapter);

        adapter.notifyDataSetChanged();
    }

    /**
     * fragmentId is the id of the drawer's container in the activity layout. The fragment must
     * already be attached, because getActivity is used right away.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        containerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // The login state and the badge counts may have changed since the rows were built.
                setLogindata();
                updateList();
                // Asks the activity to rebuild its options menu.
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
            }
        };

        mDrawerLayout.addDrawerListener(mDrawerToggle);
        // syncState is posted so it runs after the DrawerLayout has laid out and restored its open
        // or closed state.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });

        // With the indicator off, the toolbar's navigation button no longer toggles the drawer by
        // itself. Its clicks go to the listener set below.
        mDrawerToggle.setDrawerIndicatorEnabled(false);

        mDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActHome homeActivity = (ActHome) getActivity();

                // The button toggles the drawer only when FragHome is the visible fragment. On any
                // other screen, or when no fragment is visible, it acts as back.
                if (homeActivity.getVisibleFragment() != null && homeActivity.getVisibleFragment() instanceof FragHome) {
                    // toggle drawer on the home screen
                    if (mDrawerLayout.isDrawerVisible(Gravity.START))
                        mDrawerLayout.closeDrawer(Gravity.START);
                    else
                        mDrawerLayout.openDrawer(Gravity.START);
                } else {
                    homeActivity.onBackPressed();
                }
            }
        });


    }

    @Override
    public void onClick(View v) {
        // Every case closes the drawer first, through mDrawerLayout, so setUp must have run.
        switch (v.getId()) {
            case R.id.relativeDrawerLogin:
                mDrawerLayout.closeDrawer(Gravity.START);
                ((ActHome) context).openLoginPage();
                break;
            case R.id.relativeDrawerLogout:
                mDrawerLayout.closeDrawer(Gravity.START);
                // The logout request is sent only when the user picks yes. Picking no leaves
                // everything unchanged.
                AppDialogHelper.showDialogWithTwoButton(context, context.getString(R.string.logout), context.getString(R.string.are_you_sure_to_logout), context.getString(R.string.str_no), context.getString(R.string.str_yes), new TwoButtonAlertDialogListener() {
                    @Override
                    public void onYesBtnClick() {
                        callDoLogoutApi();
                    }

                    @Override
                    public void onNoBtnClick() {

                    }
                });

                break;
            case R.id.side_menu_img_close:
                mDrawerLayout.closeDrawer(Gravity.START);
                break;
            case R.id.txtCredits:
                mDrawerLayout.closeDrawer(Gravity.START);
                ((ActHome) context).openCredits();
                break;
        }
    }

    /**
     * Without a connection it only shows a snackbar, and the stored user data stays as it was.
     */
    private void callDoLogoutApi() {
        if (CommonUtils.isConnectingToInternet(getActivity())) {
            CommonUtils.showLoader(getActivity());
            // Sends the stored user id and the platform name. The id is read before clearUserData
            // empties it.
            Call<JsonArrayResponse> arrayCall = ApiClient.getClient().doLogoutApi(PreferenceConnector.readString(getActivity(), "KEY_USER_ID", ""), "Android");
            arrayCall.enqueue(new Callback<JsonArrayResponse>() {
                @Override
                public void onResponse(Call<JsonArrayResponse> call, Response<JsonArrayResponse> response) {
                    // The loader is dismissed before the isAdded check, so it also closes when the
                    // fragment has been detached. After detachment, getActivity and getString
                    // cannot be relied on, hence the early return.
                    CommonUtils.dismissLoader();
                    if (!isAdded()) return;

                    if (response.code() == 200) {
                        Log.e("Logout", "url       ===== " + call.request().url());
                        Log.e("Logout", "response  ===== " + new Gson().toJson(response.body()));
                        // Stored data is cleared before the activity refreshes its badges and
                        // switches to FragHome, so those steps read the logged-out state.
                        clearUserData();
                        ((ActHome) context).updateBadges();
                        ((ActHome) context).setNotificationbages();
                        ((ActHome) context).switchContent(new FragHome(), FragHome.class.getSimpleName(), false);
                    } else {
                        // Any code other than 200 only shows a message, and the user stays logged
                        // in.
                        MessageStatusCode.showErrorMessageByStatusCode(response.message(), getActivity());
                    }
                }

                @Override
                public void onFailure(Call<JsonArrayResponse> call, Throwable t) {
                    CommonUtils.dismissLoader();
                    if (!isAdded()) return;
                    CommonUtils.showSnackbarWithoutView(getString(R.string.default_error), getActivity(), Snackbar.LENGTH_LONG);
                }
            });
        } else {
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), getActivity(), Snackbar.LENGTH_LONG);
        }
    }

    /**
     * Writes empty strings rather than removing keys. The notification count is set to "0", so
     * getData takes its zero branch and skips parseInt. Only the login rows are updated here; the
     * drawer's rows change when updateList or refreshDataOnLogout runs.
     */
    public void clearUserData() {
        PreferenceConnector.writeString(context, "KEY_USER_ID", "");
        PreferenceConnector.writeString(context, "KEY_USER_FIRST_NAME", "");
        PreferenceConnector.writeString(context, "KEY_USER_LAST_NAME", "");
        PreferenceConnector.writeString(context, "KEY_USER_EMAIL", "");
        PreferenceConnector.writeString(context, "KEY_USER_ADDRESS", "");
        PreferenceConnector.writeString(context, "KEY_USER_PHONE", "");
        PreferenceConnector.writeString(context, "KEY_USER_LOYALTY_POINT", "");
        PreferenceConnector.writeString(context, "KEY_CART_JSON_ARRAY", "");
        PreferenceConnector.writeString(context, "USER_NOTIFICATION_COUNT", "0");
        setLogindata();
    }

    /**
     * Needs onCreateView to have created the adapter. It passes freshly built rows to the existing
     * adapter, whereas refreshDataOnLogout replaces the adapter entirely.
     */
    public void updateList() {
        adapter.refreshList(getData());
    }
}
