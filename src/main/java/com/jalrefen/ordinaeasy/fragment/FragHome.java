/*
 * Builds the store home screen from data the hosting ActHome already holds. The first manager
 * entry drives the free-shipping and opening-hours banners and is copied into preferences, and the
 * category list fills a two-column grid. The view and the one-time setup survive re-creation:
 * onCreateView reuses rootView, and onActivityCreated runs initViews and the grid setup only on
 * its first call, while the toolbar title is refreshed on every call. A category tap either asks
 * the activity for subcategories or opens a product list. The search box and icon open a search
 * screen, and the repeat-order row opens order history or login depending on whether a user id is
 * saved.
 */
package com.jalrefen.ordinaeasy.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrefen.ordinaeasy.R;
import com.jalrefen.ordinaeasy.activity.ActHome;
import com.jalrefen.ordinaeasy.adapter.ChipsAdapter;
import com.jalrefen.ordinaeasy.adapter.MenuListAdapter;
import com.jalrefen.ordinaeasy.app.MyAndroidApp;
import com.jalrefen.ordinaeasy.helpers.CommonUtils;
import com.jalrefen.ordinaeasy.helpers.PreferenceConnector;
import com.jalrefen.ordinaeasy.model.CategoryModel;
import com.jalrefen.ordinaeasy.model.ManagerDetail;

import java.util.ArrayList;

public class FragHome extends Fragment implements View.OnClickListener {

    private View rootView;
    private Context mContext;
    /**
     * Set on the first onActivityCreated so views are bound and the grid is built once per
     * fragment instance, which works because rootView is reused.
     */
    private boolean mAlreadyLoaded;
    private TextView txtOpenAtString, txtDeliveryFreeOverOrder, txtRepeatYourOrder;
    private RecyclerView mRecyclerViewMenu;
    private GridLayoutManager mGridLayoutManager;
    private MenuListAdapter mAdapter;
    private ChipsAdapter mChipsAdapter;
    private ImageView imgSeacrhProduct;
    private EditText edtSeacrhProduct;
    private LinearLayout linearRepeatOrderRoot;
    /**
     * Both lists are replaced by whatever ActHome returns in onActivityCreated; the empty initial
     * lists only matter before then.
     */
    private ArrayList<CategoryModel> mCategoryListArrayList = new ArrayList<>();
    private ArrayList<ManagerDetail> mManagerArrayList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflating only when no view is cached means a fragment coming back gets its old view, so
        // the fields bound in initViews still point into it.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.frag_home, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!mAlreadyLoaded) {
            mContext = getActivity();
            mAlreadyLoaded = true;
            // The cast requires the host activity to be ActHome; any other host throws
            // ClassCastException here.
            mCategoryListArrayList = ((ActHome) mContext).getCategoryListData();
            mManagerArrayList = ((ActHome) mContext).getManagerDetail();
            initViews();
            setUpRecyclerViewMetroApp();
        }

        // This runs on every call, so the toolbar title is set again each time the fragment is
        // shown. The title is the store name of the first manager entry, or empty without one.
        if (mContext != null) {
            ArrayList<ManagerDetail> managers = ((ActHome) mContext).getManagerDetail();
            String strTitle = managers.size() > 0 ? managers.get(0).getStoreName() : "";
            ((ActHome) mContext).setUpToolBar(this,strTitle);
        }
    }

    private void initViews() {
        txtDeliveryFreeOverOrder = (TextView) rootView.findViewById(R.id.home_txtMinimumOrderString);
        txtOpenAtString = (TextView) rootView.findViewById(R.id.home_txtOpenAt);
        txtRepeatYourOrder = (TextView) rootView.findViewById(R.id.txtRepeatYourOrder);
        mRecyclerViewMenu = (RecyclerView) rootView.findViewById(R.id.recycler_view_menu);
        imgSeacrhProduct = (ImageView) rootView.findViewById(R.id.imgSeacrhProduct);
        edtSeacrhProduct = (EditText) rootView.findViewById(R.id.edtSeacrhProduct);
        linearRepeatOrderRoot = (LinearLayout) rootView.findViewById(R.id.linearRepeatOrderRoot);

        // Everything below reads only the first manager entry; with none, the banners keep their
        // layout defaults and no preferences are written.
        if (mManagerArrayList.size() > 0) {
            String openingHour = mManagerArrayList.get(0).getOpeningHour();
            String deliveryFreeOverOrder = mManagerArrayList.get(0).getPriceOverDeliveryFree();

            // The banner shows only when the threshold is non-blank and the stored feature flag
            // equals 1, where an absent flag reads as 0. The threshold must then parse as a float:
            // "0" gives the free-shipping text, while "15" gives the free_shipping_on_orders_above
            // string, the euro string and 15 joined by spaces.
            if (deliveryFreeOverOrder != null && !deliveryFreeOverOrder.trim().isEmpty() && PreferenceConnector.readInteger(mContext, "KEY_IS_FREESHIPPING_FEATURE_AVAILABLE", 0) == 1) {
                txtDeliveryFreeOverOrder.setVisibility(View.VISIBLE);
                if (Float.parseFloat(deliveryFreeOverOrder) == 0) {
                    txtDeliveryFreeOverOrder.setText(mContext.getResources().getString(R.string.free_shipping_costs));
                } else {
                    txtDeliveryFreeOverOrder.setText(String.format("%s %s %s", getResources().getString(R.string.free_shipping_on_orders_above), getResources().getString(R.string.euro), deliveryFreeOverOrder));
                }
            } else {
                txtDeliveryFreeOverOrder.setVisibility(View.GONE);
            }
            // Hidden first so it stays hidden unless the preorder flag is exactly the string "1";
            // calling equals on the flag requires it to be non-null.
            txtOpenAtString.setVisibility(View.GONE);
            if (mManagerArrayList.get(0).getIsShowPreorderText().equals("1")) {
                txtOpenAtString.setVisibility(View.VISIBLE);
                txtOpenAtString.setText(String.format("%s %s - %s", mContext.getResources().getString(R.string.we_open), openingHour, mContext.getResources().getString(R.string.make_a_preorder_new)));
            }

            // The first manager's settings are copied into preferences under fixed keys so other
            // screens can read them by key; FragLoyaltyCard.setData, for example, reads the
            // loyalty target and reward back.
            PreferenceConnector.writeString(mContext, "KEY_MINIMUM_ORDER", mManagerArrayList.get(0).getMinimumOrder());
            PreferenceConnector.writeString(mContext, "KEY_ORDER_QUANTITY", mManagerArrayList.get(0).getNumberOfItems());
            PreferenceConnector.writeString(mContext, "KEY_APP_ADDRESS", mManagerArrayList.get(0).getAddress());
            PreferenceConnector.writeString(mContext, "KEY_APP_CONTACT", mManagerArrayList.get(0).getPhone());
            PreferenceConnector.writeString(mContext, "KET_PRIVACY_PATH", mManagerArrayList.get(0).getprivacyPath());
            PreferenceConnector.writeString(mContext, "KET_IS_CHECKOUT", mManagerArrayList.get(0).getIsCheckoutStore());
            PreferenceConnector.writeString(mContext, "KEY_MANAGER_LOYALTY_POINT", mManagerArrayList.get(0).getLoyaltyNumberOfPoint());
            PreferenceConnector.writeString(mContext, "KEY_MANAGER_LOYALTY_REWARD_PRICE", mManagerArrayList.get(0).getLoyaltyRewardName());
            PreferenceConnector.writeString(mContext, "KEY_PASSWORD_STRING_TITLE", mManagerArrayList.get(0).getPasswordStringTitle());
            PreferenceConnector.writeString(mContext, "KEY_IS_FREESHIPPING_TIME", mManagerArrayList.get(0).getDeliveryFreeTime());
            // A store without a threshold stores 0, which means no free shipping by amount.
            PreferenceConnector.writeFloat(mContext, "KEY_IS_FREESHIPPING_PRICE_AMOUNT", deliveryFreeOverOrder != null && !deliveryFreeOverOrder.trim().isEmpty() ? Float.parseFloat(deliveryFreeOverOrder) : 0);
            PreferenceConnector.writeInteger(mContext, "KEY_SUB_CATEGORY_ENABLE", mManagerArrayList.get(0).getSubCategoryEnable());
        }

        // Runs whether or not manager data exists, so the repeat-order row always reflects the
        // saved user id.
        setRepeatOrder();

        linearRepeatOrderRoot.setOnClickListener(this);
        imgSeacrhProduct.setOnClickListener(this);

        // setLetterSpacing exists from API 21; older devices get the same CommonUtils value
        // applied as a horizontal text scale instead.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            txtRepeatYourOrder.setLetterSpacing(CommonUtils.LetterSpacing);
        } else {
            txtRepeatYourOrder.setTextScaleX(CommonUtils.LetterSpacing);
        }

        edtSeacrhProduct.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; returning false leaves every
                // other action to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * INVISIBLE rather than GONE keeps the row's space in the layout, and the row becomes visible
     * only when a non-empty user id is stored under KEY_USER_ID. Because it is public, it can be
     * called again to re-sync the row with the saved login.
     */
    public void setRepeatOrder() {
        linearRepeatOrderRoot.setVisibility(View.INVISIBLE);
        String userid = PreferenceConnector.readString(mContext, "KEY_USER_ID", "");
        if (!userid.equals("")) {
            linearRepeatOrderRoot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * this method is used for set up RecyclerView
     */
    private void setUpRecyclerViewMetroApp() {
        // Two columns per row, filled from the same category list that item clicks index into.
        mGridLayoutManager = new GridLayoutManager(mContext, 2);
        mAdapter = new MenuListAdapter(mContext, mCategoryListArrayList);
        mRecyclerViewMenu.setLayoutManager(mGridLayoutManager);
        mRecyclerViewMenu.setAdapter(mAdapter);
        mAdapter.setOnRecyclerViewItemClickListener(new MenuListAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClicked(int position, String managerId, String categoryId) {
                Log.e("FragHome", "manager_id     === " + managerId);
                Log.e("FragHome", "category_id    === " + categoryId);
                // position indexes the list the adapter was built with, so the tapped category's
                // subcategory count decides the path. Any count above zero hands the category id
                // and name to ActHome to fetch subcategories, and zero opens the products
                // directly.
                if (mCategoryListArrayList.get(position).getSubcategoryCount() > 0) {
                    ((ActHome) mContext).callGetSubCategoryListApi(categoryId, mCategoryListArrayList.get(position).getName());
                } else {
                    // A direct product list is requested with SUB_CATEGORY_ID "0". The new
                    // fragment also receives the whole category list and the tapped name through
                    // public fields, set before it is shown.
                    Bundle bundle = new Bundle();
                    bundle.putString("MANAGER_ID", managerId);
                    bundle.putString("CATEGORY_ID", categoryId);
                    bundle.putString("SUB_CATEGORY_ID", "0");
                    FragProductList mFragProdList = new FragProductList();
                    mFragProdList.mCatModelArrayList = mCategoryListArrayList;
                    mFragProdList.strCategoryName = mCategoryListArrayList.get(position).getName();
                    mFragProdList.setArguments(bundle);
                    ((ActHome) mContext).switchContent(mFragProdList, "FragProductList", true);
                }
            }
        });
    }

    private void performSearch() {
        // The keyboard is hidden even when the keyword is empty and nothing else happens. The text
        // is not trimmed, so a keyword of only spaces still opens a search.
        CommonUtils.hideKeyboard(mContext);
        String keyword = edtSeacrhProduct.getText().toString();
        if (!keyword.equals("")) {
            FragProductSearchList product_search_fragment = new FragProductSearchList();
            // The search is scoped to the manager id held by the app singleton, not the managerId
            // that comes with category taps.
            product_search_fragment.strManagerId = MyAndroidApp.getInstance().managerId;
            product_search_fragment.searchKeyword = keyword;
            // Cleared before switching so the box is empty when the user returns to this cached
            // view.
            edtSeacrhProduct.setText("");
            ((ActHome) mContext).switchContent(product_search_fragment, "FragProductSearchList", true);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgSeacrhProduct:
                performSearch();
                break;
            case R.id.linearRepeatOrderRoot:
                // The user id is read again at click time, so a login since setRepeatOrder ran is
                // seen. An empty id opens login; otherwise order history opens with false, where
                // the product screens pass true.
                String userid = PreferenceConnector.readString(mContext, "KEY_USER_ID", "");
                if (userid.equals("")) {
                    ((ActHome) mContext).openLoginPage();
                } else {
                    ((ActHome) mContext).switchContent(new FragMyOrders(), "FragMyOrders", false);
                }
                break;
        }
    }
}
