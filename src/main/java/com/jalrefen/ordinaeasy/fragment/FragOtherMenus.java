/*
 * Builds the fragment for the home screen's "other" side menu: a RecyclerView of entries plus
 * login, logout and credits rows. The host activity must be ActHome, because every call casts the
 * context to it for menu flags, store details, navigation and badges. getData turns four parallel
 * arrays and saved preferences into NavDrawerItem rows. Item clicks open other fragments, most of
 * them only when a user id is saved, and otherwise the login page. Login state is the
 * "KEY_USER_ID" preference: checkIfUserLoggedIn picks the login or logout row from it, and a
 * successful logout call blanks it through clearUserData.
 */
package com.jalrefen.ordinaeasy.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.jalrefen.ordinaeasy.CommonBean.JsonArrayResponse;
import com.jalrefen.ordinaeasy.R;
import com.jalrefen.ordinaeasy.activity.ActHome;
import com.jalrefen.ordinaeasy.adapter.OtherMenuListAdapter;
import com.jalrefen.ordinaeasy.api.ApiClient;
import com.jalrefen.ordinaeasy.helpers.AppDialogHelper;
import com.jalrefen.ordinaeasy.helpers.CommonUtils;
import com.jalrefen.ordinaeasy.helpers.MessageStatusCode;
import com.jalrefen.ordinaeasy.helpers.PreferenceConnector;
import com.jalrefen.ordinaeasy.listners.TwoButtonAlertDialogListener;
import com.jalrefen.ordinaeasy.model.ManagerDetail;
import com.jalrefen.ordinaeasy.model.MenuModel;
import com.jalrefen.ordinaeasy.navdrawer.NavDrawerItem;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragOtherMenus extends Fragment implements View.OnClickListener {

    private OtherMenuListAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Kept for the life of the fragment instance. onCreateView inflates it only once, so the views
     * found in initViews stay the ones on screen when the fragment's view is created again.
     */
    private View rootView;
    private Context mContext;
    private ArrayList<MenuModel> mMenuArrayList = new ArrayList<>();
    private LinearLayout linearLogin, linearLogOut;
    private TextView txtLogin, txtLogout, txtCredits;
    /**
     * Set on the first onActivityCreated, so capturing the context, looking up views and building
     * the adapter run once per instance even when the callback fires again after a back-stack
     * return.
     */
    private boolean mAlreadyLoaded;
    private RelativeLayout relativeCredit;

    /**
     * Row order of the menu, and the indexes matter: getData selects index 0, can hide indexes 1
     * and 2 from the menu flags, and inserts the category row before index 9. The arrays below are
     * read with the same index, so all four must keep the same length (eleven) and order.
     */
    private int[] titles_new = {R.string.nav_menu_2, R.string.nav_menu_3, R.string.nav_menu_4, R.string.nav_menu_7,
            R.string.nav_menu_9, R.string.nav_menu_13, R.string.nav_menu_8, R.string.nav_menu_5, R.string.nav_menu_10, R.string.nav_menu_1, R.string.nav_menu_14};

    /**
     * Only the slot for nav_menu_7 is ever written, from the saved notification count; the rest
     * stay 0. The written value stays in this field between getData calls.
     */
    private int[] badges_count = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    private int[] arrSliderImgs = {R.mipmap.img_side_menu_mail, R.mipmap.img_side_menu_scratch_win,
            R.mipmap.img_side_menu_discount, R.mipmap.img_side_menu_notification,
            R.mipmap.img_side_menu_invite_earn, R.mipmap.img_side_menu_book_table,
            R.mipmap.img_side_menu_favorite, R.mipmap.img_side_menu_order_history,
            R.mipmap.img_side_menu_wallet, R.mipmap.img_side_menu_appinfo,
            R.mipmap.img_side_menu_login};

    /**
     * Selected-state icons, here the same resources as arrSliderImgs entry for entry.
     */
    private int[] arrSliderSelImgs = {R.mipmap.img_side_menu_mail, R.mipmap.img_side_menu_scratch_win,
            R.mipmap.img_side_menu_discount, R.mipmap.img_side_menu_notification,
            R.mipmap.img_side_menu_invite_earn, R.mipmap.img_side_menu_book_table,
            R.mipmap.img_side_menu_favorite, R.mipmap.img_side_menu_order_history,
            R.mipmap.img_side_menu_wallet, R.mipmap.img_side_menu_appinfo,
            R.mipmap.img_side_menu_login};


    /**
     * Returns the cached view when one exists instead of inflating again, so the adapter and
     * listeners already attached to it are kept.
     */
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        if (rootView == null) {
            rootView = layoutInflater.inflate(R.layout.frag_other_menus, viewGroup, false);
        }
        return rootView;
    }

    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        if (!mAlreadyLoaded) {
            mContext = getActivity();
            mAlreadyLoaded = true;
            // The menu flags decide in getData which rows are hidden.
            mMenuArrayList = ((ActHome) mContext).getMenuListData();
            // initViews must run before setUpRecyclerView and checkIfUserLoggedIn, since both use
            // the views it looks up. mMenuArrayList must already be set because getData reads it.
            initViews();
            setUpRecyclerView();
            checkIfUserLoggedIn();
        }
        ((ActHome) mContext).setUpToolBar(this, "");
    }

    private void setUpRecyclerView() {

        // getData needs mContext and mMenuArrayList in place and the host's manager detail list to
        // be non-empty.
        mAdapter = new OtherMenuListAdapter(getActivity(), getData());

        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        mAdapter.setOnRecyclerViewItemClickListener(new OtherMenuListAdapter.OnRecyclerViewItemClickListener() {

            @Override
            public void onItemClicked(int position, NavDrawerItem item) {
                String title = item.getTitle();
                // nav_menu_1 is matched by id because its title is replaced by the store name in
                // getData, and so is the extra category entry (titleId -1), which ActHome opens.
                // The others are matched by title text, case-insensitively.
                if (item.getTitleId() == R.string.nav_menu_1)
                    ((ActHome) mContext).switchContent(new FragApp(), "FragApp", true);
                else if (item.getTitleId() == -1)
                    ((ActHome) mContext).displayView(0, -1);
                else if (title.equalsIgnoreCase(CommonUtils.gettingString(R.string.nav_menu_2)))
                    ((ActHome) mContext).switchContent(new FragContactUs(), "FragContactUs", true);
                else if (title.equalsIgnoreCase(CommonUtils.gettingString(R.string.nav_menu_14))) {
                    // An empty user id means logged out. This entry and the other gated entries
                    // send such users to the login page instead of their screen.
                    if (PreferenceConnector.readString(mContext, "KEY_USER_ID", "").equals(""))
                        ((ActHome) mContext).openLoginPage();
                    else
                        ((ActHome) mContext).switchContent(new FragMyAccount(), "FragMyAccount", true);
                } else if (title.equalsIgnoreCase(CommonUtils.gettingString(R.string.nav_menu_3))) {
                    if (PreferenceConnector.readString(mContext, "KEY_USER_ID", "").equals(""))
                        ((ActHome) mContext).openLoginPage();
                    else
                        ((ActHome) mContext).switchContent(new FragScratchWin(), "FragScratchWin", true);
                } else if (title.equalsIgnoreCase(CommonUtils.gettingString(R.string.nav_menu_4))) {
                    if (PreferenceConnector.readString(mContext, "KEY_USER_ID", "").equals(""))
                        ((ActHome) mContext).openLoginPage();
                    else
                        ((ActHome) mContext).switchContent(new FragCoupon(), "FragCoupon", true);
                } else if (title.equalsIgnoreCase(CommonUtils.gettingString(R.string.nav_menu_7))) {
                    if (PreferenceConnector.readString(mContext, "KEY_USER_ID", "").equals(""))
                        ((ActHome) mContext).openLoginPage();
                    else
                        ((ActHome) mContext).switchContent(new FragMyNotification(), "FragMyNotification", true);
                } else if (title.equalsIgnoreCase(CommonUtils.gettingString(R.string.nav_menu_9))) {
                    if (PreferenceConnector.readString(mContext, "KEY_USER_ID", "").equals(""))
                        ((ActHome) mContext).openLoginPage();
                    else
                        ((ActHome) mContext).switchContent(new FragInvite(), FragInvite.class.getSimpleName(), true);
                } else if (title.equalsIgnoreCase(CommonUtils.gettingString(R.string.nav_menu_13))) {
                    // Unlike the other gated entries, a logged-out user gets the booking
                    // registration screen here rather than the login page.
                    if (PreferenceConnector.readString(mContext, "KEY_USER_ID", "").equals(""))
                        ((ActHome) mContext).switchContent(new FragRegisterForBooking(), FragRegisterForBooking.class.getSimpleName(), true);
                    else
                        ((ActHome) mContext).switchContent(new FragBookTable(), FragBookTable.class.getSimpleName(), true);
                } else if (title.equalsIgnoreCase(CommonUtils.gettingString(R.string.nav_menu_8))) {
                    if (PreferenceConnector.readString(mContext, "KEY_USER_ID", "").equals(""))
                        ((ActHome) mContext).openLoginPage();
                    else
                        ((ActHome) mContext).switchContent(new FragFavouriteList(), "FragFavouriteList", true);
                } else if (title.equalsIgnoreCase(CommonUtils.gettingString(R.string.nav_menu_5))) {
                    if (PreferenceConnector.readString(mContext, "KEY_USER_ID", "").equals(""))
                        ((ActHome) mContext).openLoginPage();
                    else
                        ((ActHome) mContext).switchContent(new FragMyOrders(), "FragMyOrders", true);
                } else if (title.equalsIgnoreCase(CommonUtils.gettingString(R.string.nav_menu_10))) {
                    if (PreferenceConnector.readString(mContext, "KEY_USER_ID", "").equals(""))
                        ((ActHome) mContext).openLoginPage();
                    else
                        ((ActHome) mContext).switchContent(new FragWallet(), FragWallet.class.getSimpleName(), true);
                }


            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        // Rechecked on every start, so a login or logout made on another screen shows up when this
        // fragment is visible again.
        checkIfUserLoggedIn();
    }


    /**
     * Looks up the list and the three clickable rows, and registers this fragment as the click
     * listener for those rows.
     */
    private void initViews() {
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.other_menu_rv_other_menu);
        linearLogin = (LinearLayout) rootView.findViewById(R.id.linear_login);
        linearLogOut = (LinearLayout) rootView.findViewById(R.id.linear_logout);
        txtLogin = (TextView) rootView.findViewById(R.id.txtLogin);
        txtLogout = (TextView) rootView.findViewById(R.id.txtLogout);
        relativeCredit = (RelativeLayout) rootView.findViewById(R.id.relativeCredit);

        linearLogin.setOnClickListener(this);
        linearLogOut.setOnClickListener(this);
        relativeCredit.setOnClickListener(this);
    }

    /**
     * Assumes a logged-in user and flips both rows only when the user id is empty. It needs
     * initViews to have run first, or the row fields are still null.
     */
    public void checkIfUserLoggedIn() {
        linearLogin.setVisibility(View.GONE);
        linearLogOut.setVisibility(View.VISIBLE);
        if (PreferenceConnector.readString(getActivity(), "KEY_USER_ID", "").equals("")) {
            linearLogin.setVisibility(View.VISIBLE);
            linearLogOut.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.linear_login)
            ((ActHome) mContext).openLoginPage();
        else if (view.getId() == R.id.linear_logout) {
            // Logout first asks for confirmation. Only the yes button calls the API; the no button
            // does nothing here.
            AppDialogHelper.showDialogWithTwoButton(mContext, mContext.getString(R.string.logout), mContext.getString(R.string.are_you_sure_to_logout),
                    mContext.getString(R.string.str_no), mContext.getString(R.string.str_yes), new TwoButtonAlertDialogListener() {
                        @Override
                        public void onYesBtnClick() {
                            callDoLogoutApi();
                        }

                        @Override
                        public void onNoBtnClick() {

                        }
                    });
        } else if (view.getId() == R.id.relativeCredit)
            ((ActHome) mContext).switchContent(new FragCredits(), FragCredits.class.getSimpleName(), true);

    }


    private void callDoLogoutApi() {

        // When offline, no request is made and the local session data is left untouched, with only
        // a snackbar shown.
        if (CommonUtils.isConnectingToInternet(getActivity())) {

            CommonUtils.showLoader(getActivity());

            // The saved user id is sent along with the fixed platform string "Android".
            Call<JsonArrayResponse> listCall = ApiClient.getClient().doLogoutApi(PreferenceConnector.readString(getActivity(), "KEY_USER_ID", ""), "Android");

            listCall.enqueue(new Callback<JsonArrayResponse>() {
                @Override
                public void onResponse(Call<JsonArrayResponse> call, Response<JsonArrayResponse> response) {
                    // The loader is dismissed before branching, so it closes for every status
                    // code.
                    CommonUtils.dismissLoader();

                    // Only HTTP 200 counts as success. The local session is cleared only after
                    // that, so any other status leaves the user logged in.
                    if (response.code() == 200) {
                        Log.e("Logout", "url       ===== " + call.request().url());
                        Log.e("Logout", "response  ===== " + new Gson().toJson(response.body()));

                        // The session is cleared before the badge refresh and the move to
                        // FragHome, so those calls run with the logged-out preferences already
                        // written.
                        clearUserData();
                        ((ActHome) mContext).updateBadges();
                        ((ActHome) mContext).setNotificationbages();
                        ((ActHome) mContext).switchContent(new FragHome(), "FragHome", false);

                    } else {
                        MessageStatusCode.showErrorMessageByStatusCode(response.message(), getActivity());
                    }
                }

                @Override
                public void onFailure(Call<JsonArrayResponse> call, Throwable t) {
                    CommonUtils.dismissLoader();
                    // Fragment.getString needs an attached context and throws
                    // IllegalStateException when the fragment is detached. The callback therefore
                    // returns early once the loader is dismissed.
                    if (!isAdded()) return;
                    CommonUtils.showSnackbarWithoutView(getString(R.string.default_error), getActivity(), 0);
                }
            });
        } else {
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), getActivity(), 0);
        }

    }

    public void clearUserData() {
        PreferenceConnector.writeString(mContext, "KEY_USER_ID", "");
        PreferenceConnector.writeString(mContext, "KEY_USER_FIRST_NAME", "");
        PreferenceConnector.writeString(mContext, "KEY_USER_LAST_NAME", "");
        PreferenceConnector.writeString(mContext, "KEY_USER_EMAIL", "");
        PreferenceConnector.writeString(mContext, "KEY_USER_ADDRESS", "");
        PreferenceConnector.writeString(mContext, "KEY_USER_PHONE", "");
        PreferenceConnector.writeString(mContext, "KEY_USER_LOYALTY_POINT", "");
        PreferenceConnector.writeString(mContext, "KEY_CART_JSON_ARRAY", "");
        // Reset to "0" rather than empty because getData parses this value with Integer.parseInt,
        // which throws NumberFormatException on an empty string.
        PreferenceConnector.writeString(mContext, "USER_NOTIFICATION_COUNT", "0");
        // Swaps the logout row back to the login row at once.
        checkIfUserLoggedIn();
    }

    public List<NavDrawerItem> getData() {
        List<NavDrawerItem> data = new ArrayList<>();

        String otherCategoryName = PreferenceConnector.readString(mContext, "KEY_MANAGER_MENU_CATEGORY_NAME", "");
        ArrayList<ManagerDetail> managerDetail = ((ActHome) mContext).getManagerDetail();
        // get(0) requires the host's manager detail list to hold at least one entry; an empty list
        // throws IndexOutOfBoundsException.
        String managerName = managerDetail.get(0).getStoreName();

        for (int i = 0; i < titles_new.length; i++) {

            if (titles_new[i] == R.string.nav_menu_7) {
                // The preference must hold a decimal integer string; when the key is missing, the
                // default "0" gives a badge of 0.
                badges_count[i] = Integer.parseInt(PreferenceConnector.readString(mContext, "USER_NOTIFICATION_COUNT", "0"));
            }
            // With eleven titles, i + 2 == 11 only at i = 9. The category row therefore lands just
            // before the nav_menu_1 row (the store name) and ahead of nav_menu_14, the last row.
            // It is added whenever the saved name is non-empty, independent of the show flag
            // computed below.
            if (!otherCategoryName.equals("") && titles_new.length == (i + 2)) {
                NavDrawerItem navDrawerItem = new NavDrawerItem();
                navDrawerItem.setTitle(otherCategoryName);
                navDrawerItem.setTitleId(-1);
                navDrawerItem.setImageId(R.mipmap.img_side_menu_appinfo);
                navDrawerItem.setSelImageId(R.mipmap.img_side_menu_appinfo);
                navDrawerItem.setIsHeader(false);
                navDrawerItem.setBadgesCount(0);
                data.add(navDrawerItem);
            }

            String isShow = "1";
            // Index 1 (nav_menu_3) is hidden when the menu list has menu id "1" with isShowApp
            // "0". With an empty menu list, every entry is shown.
            if (i == 1 && mMenuArrayList.size() > 0) {
                // Scans every entry. Any matching entry with "0" hides the row, and a later entry
                // cannot bring it back.
                for (int j = 0; j < mMenuArrayList.size(); j++) {
                    if (mMenuArrayList.get(j).getMenuId().equals("1") && mMenuArrayList.get(j).getIsShowApp().equals("0"))
                        isShow = "0";
                }
            }


            // Index 2 (nav_menu_4) is hidden the same way, for menu id "2".
            if (i == 2 && mMenuArrayList.size() > 0) {
                for (int j = 0; j < mMenuArrayList.size(); j++) {
                    Log.e("COUPON_OTHER_MENU", mMenuArrayList.get(j).getMenuId());
                    if (mMenuArrayList.get(j).getMenuId().equals("2") && mMenuArrayList.get(j).getIsShowApp().equals("0"))
                        isShow = "0";
                }
            }

            // Only indexes 1 and 2 can be hidden; every other index always reaches this branch.
            if (isShow.equals("1")) {
                Log.e("OtherMenu", "managerName :" + managerName);
                Log.e("OtherMenu", "titles_new[i] :" + mContext.getResources().getString(titles_new[i]));
                NavDrawerItem navDrawerItem = new NavDrawerItem();

                if (titles_new[i] == R.string.nav_menu_1) {
                    navDrawerItem.setTitle(managerName);
                    Log.e("OtherMenu", "app_name");
                } else {
                    Log.e("OtherMenu", "title");
                    navDrawerItem.setTitle(mContext.getResources().getString(titles_new[i]));
                }

                // Every built-in row stores its resource id; only the inserted category row
                // carries -1.
                navDrawerItem.setTitleId(titles_new[i]);
                navDrawerItem.setImageId(arrSliderImgs[i]);
                navDrawerItem.setSelImageId(arrSliderSelImgs[i]);
                navDrawerItem.setBadgesCount(badges_count[i]);
                navDrawerItem.setIsHeader(false);
                // Index 0 (nav_menu_2) is never hidden, so the first built-in row is always the
                // one marked selected.
                if (i == 0) {
                    navDrawerItem.setIsHeader(false);
                    navDrawerItem.setSelected(true);
                }
                data.add(navDrawerItem);
            }
        }

        return data;
    }
}
