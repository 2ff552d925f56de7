/*
 * Collects a four-digit code from an on-screen keypad and submits it to redeem a reward, as a
 * scratch card or as a coupon depending on the type argument. initViews builds the keypad and
 * binds the four indicator circles once per instance. setPassword takes one key value at a time,
 * adds it to or trims it from the shared password string, and fills or clears the matching circle.
 * When the string reaches four characters, one of the two redeem methods sends it with the reward
 * id and type, then clears the circles and the string while the request is still running. A
 * successful result replaces this screen with the prize or coupon screen.
 */
package com.jalrefen.ordinaeasy.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.jalrefen.ordinaeasy.CommonBean.JsonArrayResponse;
import com.jalrefen.ordinaeasy.R;
import com.jalrefen.ordinaeasy.activity.ActHome;
import com.jalrefen.ordinaeasy.adapter.PasswordAdapter;
import com.jalrefen.ordinaeasy.api.ApiClient;
import com.jalrefen.ordinaeasy.app.MyAndroidApp;
import com.jalrefen.ordinaeasy.helpers.CommonUtils;
import com.jalrefen.ordinaeasy.helpers.MessageStatusCode;
import com.jalrefen.ordinaeasy.helpers.PreferenceConnector;
import com.jalrefen.ordinaeasy.model.CouponModel;
import com.jalrefen.ordinaeasy.view.ExpandableHeightGridView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragPassword extends Fragment {

    /**
     * Kept across view recreation, so coming back to this fragment reuses the same inflated layout
     * instead of inflating a fresh one.
     */
    private View     rootView;
    private Context  mContext;
    private TextView txtPasswordStringSecond, txtTitle;
    private TextView txtPasswordString;
    /**
     * Keypad labels handed to the grid adapter. They are filled only once in initViews, guarded by
     * mAlreadyLoaded; refilling them on a later pass would show every key twice.
     */
    private ArrayList<String> numbers = new ArrayList<>();
    private ExpandableHeightGridView gridviewNumber;

    /**
     * The four indicator circles: viewN is filled when the code reaches length N and cleared when
     * a delete shortens it from length N.
     */
    private View    view1, view2, view3, view4;
    /**
     * password never grows past four characters, because reaching four starts a redeem that
     * empties it. id and type keep these defaults when the fragment has no arguments.
     */
    private String  password  = "", id = "", type = "Scratch";
    private String  title     = "";
    private boolean mAlreadyLoaded;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_password, container, false);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments replace the default id and type. "Scratch" selects the scratch-card redeem
        // flow and title, and any other type selects the coupon flow. They are read before
        // initViews, which sets the title from type.
        if (getArguments() != null) {
            id = getArguments().getString("REWARD_ID");
            type = getArguments().getString("REWARD_TYPE");
        }
        // mContext is assigned only on the first pass and stays set afterwards, so the toolbar
        // call below still runs on later passes.
        if (!mAlreadyLoaded) {
            mContext = getActivity();
            mAlreadyLoaded = true;
            initViews();
        }
        // The toolbar title is chosen on every pass, after the arguments are read again above. The
        // in-screen title is set only once, by initViews.
        if (type.equals("Scratch")) {
            title = getResources().getString(R.string.nav_menu_3);
        } else {
            title = getResources().getString(R.string.coupon_discount);
        }
        if (mContext != null) {
            ((ActHome) mContext).setUpToolBar(new FragPassword(), title);
        }
    }

    private void initViews() {
        // The text above the circles comes from this preference, or is empty when it is absent;
        // this local title is separate from the toolbar title field.
        String title = PreferenceConnector.readString(mContext, "KEY_PASSWORD_STRING_TITLE", "");

        txtTitle = rootView.findViewById(R.id.txtTitle);
        txtPasswordString = rootView.findViewById(R.id.txtPasswordString);
        txtPasswordStringSecond = rootView.findViewById(R.id.txtPasswordStringSecond);
        txtPasswordString.setText(title);
        view1 = rootView.findViewById(R.id.view1);
        view2 = rootView.findViewById(R.id.view2);
        view3 = rootView.findViewById(R.id.view3);
        view4 = rootView.findViewById(R.id.view4);

        // Builds twelve key labels in this order: digits 0 to 8, one empty key, 9, and "x" for
        // delete. Where they sit on screen depends on the adapter and the grid layout.
        for (int i = 0; i <= 8; i++) {
            numbers.add(String.valueOf(i));
        }
        numbers.add("");
        numbers.add("9");
        numbers.add("x");

        gridviewNumber = rootView.findViewById(R.id.gridviewNumber);
        gridviewNumber.setExpanded(true);
        gridviewNumber.setAdapter(new PasswordAdapter(mContext, numbers, this));

        if (type.equals("Scratch")) {
            txtTitle.setText(getResources().getString(R.string.collect_the_prize));
        } else {
            txtTitle.setText(getResources().getString(R.string.use_this_coupon_title));
        }
    }

    private void setFonts() {
        txtPasswordString.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtPasswordStringSecond.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
    }

    /**
     * "x" removes the last digit and clears the circle numbered by the old length: "123" becomes
     * "12" and view3 is cleared. On an empty code it does nothing. Any other value is appended and
     * the circle numbered by the new length is filled: "12" plus "5" gives "125" and fills view3.
     */
    public void setPassword(String value) {
        String viewValue = "";
        if (value.equals("x")) {
            String viewPosition = String.valueOf(password.length());
            if (password.length() > 0) {
                password = password.substring(0, password.length() - 1);
                viewValue = "view" + viewPosition;
                if (viewValue.equals("view1")) {
                    view1.setBackground(ContextCompat.getDrawable(mContext, R.drawable.transparent_border_circle));
                } else if (viewValue.equals("view2")) {
                    view2.setBackground(ContextCompat.getDrawable(mContext, R.drawable.transparent_border_circle));
                } else if (viewValue.equals("view3")) {
                    view3.setBackground(ContextCompat.getDrawable(mContext, R.drawable.transparent_border_circle));
                } else if (viewValue.equals("view4")) {
                    view4.setBackground(ContextCompat.getDrawable(mContext, R.drawable.transparent_border_circle));
                }
            }
        } else {
            // The empty key adds nothing, so the length stays the same and the circle already
            // filled is filled again. With no digits the name is "view0", which matches no circle.
            password += value;
            viewValue = "view" + String.valueOf(password.length());
            if (viewValue.equals("view1")) {
                view1.setBackground(ContextCompat.getDrawable(mContext, R.drawable.filled_circle));
            } else if (viewValue.equals("view2")) {
                view2.setBackground(ContextCompat.getDrawable(mContext, R.drawable.filled_circle));
            } else if (viewValue.equals("view3")) {
                view3.setBackground(ContextCompat.getDrawable(mContext, R.drawable.filled_circle));
            } else if (viewValue.equals("view4")) {
                view4.setBackground(ContextCompat.getDrawable(mContext, R.drawable.filled_circle));
            }
        }
        // Both redeem paths end in setPasswordData, so the next key press starts a new code from
        // the first circle.
        if (password.length() == 4) {
            if (type.equals("Scratch")) {
                redeemScratchCard();
            } else {
                redeemCoupon();
            }
        }
    }

    /**
     * Sends the code with the manager id, the stored user id, the reward id and the type. With no
     * connection it only shows a snackbar. In both cases the code and circles are reset right
     * after the request is queued; the call already holds its own copy of the four-digit string,
     * so the reset does not change what is sent.
     */
    private void redeemScratchCard() {
        if (CommonUtils.isConnectingToInternet(mContext)) {
            CommonUtils.showLoader(mContext);
            ApiClient.getClient().postScratchHistoryStatus(MyAndroidApp.getInstance().managerId, PreferenceConnector.readString(mContext, "KEY_USER_ID", ""), id, password, type).enqueue(new Callback<JsonArrayResponse<CouponModel>>() {

                @Override
                public void onResponse(Call<JsonArrayResponse<CouponModel>> call, Response<JsonArrayResponse<CouponModel>> response) {
                    CommonUtils.dismissLoader();
                    // error responses carry no parsed body
                    if (response.body() == null)
                        return;
                    // A systemUpdate of "2" is handled before the HTTP code or result is checked:
                    // stored user details are cleared and the maintenance dialog is shown.
                    if (response.body().getSystemUpdate().equals("2")) {
                        CommonUtils.clearUserDetail(mContext);
                        ((ActHome)mContext).showMaintanenceDialog();
                        return;
                    }
                    // Only a 200 response is acted on. A RESULT of "YES", in any letter case,
                    // opens FragScratchPrize; any other result shows the message mapped from the
                    // body's message value.
                    if (response.code() == 200) {
                        Log.e("FragPassword", "url       ===== " + call.request().url());
                        Log.e("FragPassword", "response  ===== " + new Gson().toJson(response.body()));
                        if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                            ((ActHome) mContext).switchContent(new FragScratchPrize(), "FragScratchPrize", false);
                        } else {
                            MessageStatusCode.showErrorMessageByStatusCode(response.body().getMessage(), mContext);
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonArrayResponse<CouponModel>> call, Throwable throwable) {
                    CommonUtils.dismissLoader();
                    // The loader is dismissed even when the fragment is detached, but the snackbar
                    // needs getString, which requires an attached fragment.
                    if (!isAdded()) return;
                    CommonUtils.showSnackbarWithoutView(getString(R.string.default_error), mContext, 0);
                }
            });
        } else {
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
        }
        setPasswordData();
    }

    /**
     * Same flow as redeemScratchCard but against the coupon endpoint; success opens FragCoupon.
     */
    private void redeemCoupon() {
        if (CommonUtils.isConnectingToInternet(mContext)) {
            CommonUtils.showLoader(mContext);
            ApiClient.getClient().redeemCoupon(MyAndroidApp.getInstance().managerId, PreferenceConnector.readString(mContext, "KEY_USER_ID", ""), id, password, type).enqueue(new Callback<JsonArrayResponse<CouponModel>>() {

                @Override
                public void onResponse(Call<JsonArrayResponse<CouponModel>> call, Response<JsonArrayResponse<CouponModel>> response) {
                    CommonUtils.dismissLoader();
                    if (response.body() == null)
                        return;
                    if (response.body().getSystemUpdate().equals("2")) {
                        CommonUtils.clearUserDetail(mContext);
                        ((ActHome)mContext).showMaintanenceDialog();
                        return;
                    }
                    if (response.code() == 200) {
                        Log.e("FragPassword", "url       ===== " + call.request().url());
                        Log.e("FragPassword", "response  ===== " + new Gson().toJson(response.body()));
                        if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                            ((ActHome) mContext).switchContent(new FragCoupon(), "FragCoupon", false);
                        } else {
                            MessageStatusCode.showErrorMessageByStatusCode(response.body().getMessage(), mContext);
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonArrayResponse<CouponModel>> call, Throwable throwable) {
                    CommonUtils.dismissLoader();
                    if (!isAdded()) return;
                    CommonUtils.showSnackbarWithoutView(getString(R.string.default_error), mContext, 0);
                }
            });
        } else {
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
        }
        setPasswordData();
    }

    /**
     * Resets all four circles to the empty outline and clears the entered code.
     */
    private void setPasswordData(){
        view1.setBackground(ContextCompat.getDrawable(mContext, R.drawable.transparent_border_circle));
        view2.setBackground(ContextCompat.getDrawable(mContext, R.drawable.transparent_border_circle));
        view3.setBackground(ContextCompat.getDrawable(mContext, R.drawable.transparent_border_circle));
        view4.setBackground(ContextCompat.getDrawable(mContext, R.drawable.transparent_border_circle));
        password = "";
    }
}
