package com.jalrefen.ordinaeasy.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.jalrefen.ordinaeasy.model.ScratchModel;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Scratch & win start screen. It asks getScratchCardDetail for the user's card, hands the cards to
 * FragScratch through CommonUtils' scratch list, and shows the prizes won (Count_Scratch_Win) and
 * whether a card is left to play. Play opens FragScratch, the prizes button FragScratchPrize.
 */
public class FragScratchWin extends Fragment implements View.OnClickListener {

    private View rootView;
    private Context mContext;
    private boolean mAlreadyLoaded;
    private TextView txtScratchWinTitle, txtScratchWinCount, txtScratchWinInfo;
    private Button btnScratchPlay, btnScratchPrizes;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null)
            rootView = inflater.inflate(R.layout.frag_scratch_win, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!mAlreadyLoaded) {
            mContext = getActivity();
            mAlreadyLoaded = true;
            initViews();
            callPlayScratchCardApi();
        }
        if (mContext != null)
            ((ActHome) mContext).setUpToolBar(this, getResources().getString(R.string.nav_menu_3));
    }

    private void initViews() {
        txtScratchWinTitle = (TextView) rootView.findViewById(R.id.txtScratchWinTitle);
        txtScratchWinCount = (TextView) rootView.findViewById(R.id.txtScratchWinCount);
        txtScratchWinInfo = (TextView) rootView.findViewById(R.id.txtScratchWinInfo);
        btnScratchPlay = (Button) rootView.findViewById(R.id.btnScratchPlay);
        btnScratchPrizes = (Button) rootView.findViewById(R.id.btnScratchPrizes);

        txtScratchWinTitle.setTypeface(MyAndroidApp.getInstance().getBoldFont());
        txtScratchWinCount.setTypeface(MyAndroidApp.getInstance().getMediumFont());
        txtScratchWinInfo.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        btnScratchPlay.setTypeface(MyAndroidApp.getInstance().getMediumFont());
        btnScratchPrizes.setTypeface(MyAndroidApp.getInstance().getMediumFont());

        // Nothing is playable until the server has answered.
        btnScratchPlay.setVisibility(View.GONE);
        txtScratchWinCount.setVisibility(View.GONE);
        txtScratchWinInfo.setText("");

        btnScratchPlay.setOnClickListener(this);
        btnScratchPrizes.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnScratchPlay)
            ((ActHome) mContext).switchContent(new FragScratch(), "FragScratch", true);
        else if (view.getId() == R.id.btnScratchPrizes)
            ((ActHome) mContext).switchContent(new FragScratchPrize(), "FragScratchPrize", true);
    }

    /**
     * Shows the envelope: the prizes won so far, and a card to play, "Never" (no more plays) or none.
     */
    private void setData(ArrayList<ScratchModel> scratchList, String countScratchWin) {
        CommonUtils.setmScratchList(scratchList);

        if (countScratchWin != null && !countScratchWin.trim().isEmpty()) {
            txtScratchWinCount.setVisibility(View.VISIBLE);
            txtScratchWinCount.setText(getResources().getString(R.string.scratch_win_count, countScratchWin));
        } else {
            txtScratchWinCount.setVisibility(View.GONE);
        }

        if (scratchList.size() > 0 && !"Never".equals(scratchList.get(0).getPlayerWinLose())) {
            txtScratchWinInfo.setText(getResources().getString(R.string.scratch_card_to_play));
            btnScratchPlay.setVisibility(View.VISIBLE);
        } else if (scratchList.size() > 0) {
            txtScratchWinInfo.setText(getResources().getString(R.string.never_play_again));
            btnScratchPlay.setVisibility(View.GONE);
        } else {
            txtScratchWinInfo.setText(getResources().getString(R.string.scratch_no_card));
            btnScratchPlay.setVisibility(View.GONE);
        }
    }

    private void callPlayScratchCardApi() {
        if (CommonUtils.isConnectingToInternet(mContext)) {
            CommonUtils.showLoader(mContext);
            Call<JsonArrayResponse<ScratchModel>> call = ApiClient.getClient().playerPlayScratchCard(MyAndroidApp.getInstance().managerId,
                    PreferenceConnector.readString(mContext, "KEY_USER_ID", ""));
            call.enqueue(new Callback<JsonArrayResponse<ScratchModel>>() {
                @Override
                public void onResponse(Call<JsonArrayResponse<ScratchModel>> call, Response<JsonArrayResponse<ScratchModel>> response) {
                    CommonUtils.dismissLoader();
                    if (!isAdded()) return;
                    if (response.body() != null && "2".equals(response.body().getSystemUpdate())) {
                        CommonUtils.clearUserDetail(mContext);
                        ((ActHome) mContext).showMaintanenceDialog();
                        return;
                    }
                    if (response.code() == 200 && response.body() != null) {
                        Log.e("FragScratchWin", "url       ===== " + call.request().url());
                        Log.e("FragScratchWin", "response  ===== " + new Gson().toJson(response.body()));
                        ArrayList<ScratchModel> scratchList = new ArrayList<>();
                        if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                            if (response.body().getData() != null)
                                scratchList.addAll(response.body().getData());
                        } else if (!response.body().getMessage().equals("no_record_found")) {
                            MessageStatusCode.showErrorMessageByStatusCode(response.body().getMessage(), mContext);
                        }
                        setData(scratchList, response.body().getCountScratchWin());
                    }
                }

                @Override
                public void onFailure(Call<JsonArrayResponse<ScratchModel>> call, Throwable t) {
                    CommonUtils.dismissLoader();
                    if (!isAdded()) return;
                    CommonUtils.showSnackbarWithoutView(getString(R.string.default_error), mContext, 0);
                }
            });
        } else {
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
        }
    }
}
