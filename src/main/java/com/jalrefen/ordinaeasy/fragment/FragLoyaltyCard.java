/*
 * Shows the user's loyalty progress: how many points earn a reward, the balance as
 * "balance/target" with a matching progress bar, and the reward value. setData first draws
 * defaults from preferences written by the home screen. callLoyaltyRewardApi then fetches the
 * user's record for the app's manager id and, on success, appends it to mLoyaltyList and calls
 * setData again so the first record replaces the defaults. Responses are ignored once the fragment
 * is detached, and a system-update flag of "2" clears the saved user and shows the maintenance
 * dialog.
 */
package com.jalrefen.ordinaeasy.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.jalrefen.ordinaeasy.CommonBean.JsonArrayResponse;
import com.jalrefen.ordinaeasy.R;
import com.jalrefen.ordinaeasy.activity.ActHome;
import com.jalrefen.ordinaeasy.api.ApiClient;
import com.jalrefen.ordinaeasy.app.MyAndroidApp;
import com.jalrefen.ordinaeasy.helpers.CommonUtils;
import com.jalrefen.ordinaeasy.helpers.MessageStatusCode;
import com.jalrefen.ordinaeasy.helpers.PreferenceConnector;
import com.jalrefen.ordinaeasy.model.LoyaltyModel;

import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragLoyaltyCard extends Fragment {

    private View rootView;
    private Context mContext;
    private TextView txtLoyalityString ,txtLoyalityData ,txtLoyaltyPoint ,txtBalancePoints;
    private TextView txtUserBalancePoints, txtUserLoyaltyRewardString,txtUserLoyaltyRewardData;
    private boolean mAlreadyLoaded;
    private ProgressBar questProgressBar;
    /**
     * Only element 0 is ever read; the list stays empty until a successful response adds data.
     */
    private ArrayList<LoyaltyModel> mLoyaltyList = new ArrayList<>();
    /**
     * Shown only while no record is loaded; an error response other than no_record_found can
     * overwrite it with the server's reward price.
     */
    private String userRewardPrice = "0.00";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(rootView == null)
            rootView = inflater.inflate(R.layout.frag_loyalty_card, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(!mAlreadyLoaded) {
            mContext = getActivity();
            mAlreadyLoaded = true;
            initViews();
        }
        if (mContext != null)
            ((ActHome) mContext).setUpToolBar(new FragLoyaltyCard(), mContext.getResources().getString(R.string.loyalty_card));

    }

    private void initViews(){
        txtLoyalityString = (TextView) rootView.findViewById(R.id.txtLoyalityString);
        txtLoyalityData = (TextView) rootView.findViewById(R.id.txtLoyalityData);
        txtLoyaltyPoint = (TextView) rootView.findViewById(R.id.txtLoyaltyPoint);
        txtBalancePoints = (TextView) rootView.findViewById(R.id.txtBalancePoints);
        txtUserBalancePoints = (TextView) rootView.findViewById(R.id.txtUserBalancePoints);
        txtUserLoyaltyRewardString = (TextView) rootView.findViewById(R.id.txtUserLoyaltyRewardString);
        txtUserLoyaltyRewardData = (TextView) rootView.findViewById(R.id.txtUserLoyaltyRewardData);
        questProgressBar = (ProgressBar) rootView.findViewById(R.id.quest_progress_bar);
        // Defaults are drawn before the request so the screen is filled while the loader shows;
        // the response path calls setData again.
        setData();
        callLoyaltyRewardApi();
    }

    private void setFonts(){
        txtLoyalityString.setTypeface(MyAndroidApp.getInstance().getBoldFont());
        txtLoyalityData.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtLoyaltyPoint.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtBalancePoints.setTypeface(MyAndroidApp.getInstance().getBoldFont());
        txtUserBalancePoints.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtUserLoyaltyRewardString.setTypeface(MyAndroidApp.getInstance().getBoldFont());
        txtUserLoyaltyRewardData.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
    }

    private void setData(){
        CommonUtils.setLoyaltyText(mContext, txtLoyaltyPoint, getResources().getString(R.string.loyalty_point_string_1),getResources().getString(R.string.of_expenses));

        String strInitialTargetPoints;
        String strInitialRewardPrice;
        String strInitialBalancePoints;

        // A loaded record supplies target, reward and balance. The user's reward price is parsed
        // as a float and printed in English locale with two decimals, so "3.5" shows as "3.50"
        // followed by the euro string.
        if (mLoyaltyList.size()>0){
            strInitialTargetPoints = mLoyaltyList.get(0).getNumberOfPoint();
            strInitialRewardPrice = mLoyaltyList.get(0).getRewardPrice();
            strInitialBalancePoints = mLoyaltyList.get(0).getLoyaltyPoint();
            txtUserLoyaltyRewardData.setText(String.format(Locale.ENGLISH, "%.02f %s", Float.parseFloat(mLoyaltyList.get(0).getUserRewardPrice()), mContext.getResources().getString(R.string.euro)));
        }else { //default Value
            // The fallback reads the loyalty target and reward stored by FragHome, or empty
            // strings if that screen has not stored them; the balance is fixed at "0".
            strInitialTargetPoints = PreferenceConnector.readString(mContext, "KEY_MANAGER_LOYALTY_POINT", "");
            strInitialRewardPrice = PreferenceConnector.readString(mContext, "KEY_MANAGER_LOYALTY_REWARD_PRICE","");
            strInitialBalancePoints = "0";

            txtUserLoyaltyRewardData.setText(String.format("%s %s",userRewardPrice, mContext.getResources().getString(R.string.euro)));
        }

        txtLoyalityData.setText(String.format("%s %s %s %s %s",
                                getResources().getString(R.string.with),
                                strInitialTargetPoints,
                                getResources().getString(R.string.accumulated_points_receive),
                                strInitialRewardPrice,
                                getResources().getString(R.string.discount_in_your_next_order)));

        txtUserBalancePoints.setText(String.format("%s/%s", strInitialBalancePoints, strInitialTargetPoints));

        // Progress as a percentage of the points needed for the reward
        if(Integer.parseInt(strInitialBalancePoints)>0){
            // Integer division truncates: a balance of 30 against a target of 120 gives 30*100/120
            // = 25. The target is parsed only when the balance is positive, so the default path
            // with balance "0" never parses an empty target.
            questProgressBar.setProgress(Integer.parseInt(strInitialBalancePoints) * 100 / Integer.parseInt(strInitialTargetPoints));
        }else {
            questProgressBar.setProgress(0);
        }
    }

    private void callLoyaltyRewardApi() {
        // Offline, no request is made and only a snackbar appears, so the defaults drawn by
        // setData stay on screen.
        if (CommonUtils.isConnectingToInternet(mContext)) {
            CommonUtils.showLoader(mContext);
            String userid = PreferenceConnector.readString(mContext, "KEY_USER_ID", "");
            ApiClient.getClient().getLoyaltyPoint (MyAndroidApp.getInstance().managerId, userid).enqueue(new Callback<JsonArrayResponse<LoyaltyModel>>() {
                @Override
                public void onResponse(Call<JsonArrayResponse<LoyaltyModel>> call, Response<JsonArrayResponse<LoyaltyModel>> response) {
                    // The loader is dismissed before the isAdded check so it never stays up after
                    // the user leaves. Everything after it touches resources or the activity,
                    // which a detached fragment cannot use.
                    CommonUtils.dismissLoader();
                    if (!isAdded()) return;
                    // System update flag "2" means the service is under maintenance
                    if (response.body() != null && response.body().getSystemUpdate().equals("2")) {
                        // The saved user details are cleared before the maintenance dialog is
                        // shown.
                        CommonUtils.clearUserDetail(mContext);
                        ((ActHome) mContext).showMaintanenceDialog();
                    } else if (response.code() == 200) {
                        Log.e("FragLoyaltyCard","url       ===== " + call.request().url());
                        Log.e("FragLoyaltyCard","response  ===== " + new Gson().toJson(response.body()));
                        // A RESULT of "YES", in any case, appends the returned records. Otherwise
                        // the message is a status code, and no_record_found counts as a normal
                        // empty result: no error is shown and the default reward price is kept.
                        if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                            mLoyaltyList.addAll(response.body().getData());
                        } else {
                            String strStatusCode = response.body().getMessage();
                            if (!strStatusCode.equals("no_record_found")) {
                                MessageStatusCode.showErrorMessageByStatusCode(strStatusCode, mContext);
                                userRewardPrice = response.body().getLoyaltyRewardPrice();
                            }
                        }
                        // Redrawn after both outcomes of a 200 response, so an appended record or
                        // a new userRewardPrice appears on screen.
                        setData();
                    }
                }

                @Override
                public void onFailure(Call<JsonArrayResponse<LoyaltyModel>> call, Throwable t) {
                    CommonUtils.dismissLoader();
                    // Same detach guard as in onResponse; a failed call leaves the default values
                    // on screen and shows the generic error.
                    if (!isAdded()) return;
                    CommonUtils.showSnackbarWithoutView(getString(R.string.default_error), mContext, 0);
                }
            });
        } else {
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
        }
    }
}
