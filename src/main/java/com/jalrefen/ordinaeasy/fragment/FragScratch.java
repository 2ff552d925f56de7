/*
 * Shows one scratch card taken from the list that CommonUtils holds, and reports its result once
 * the card is scratched. setData reads only the first entry: "Never" shows a no-play message, and
 * any other value loads the foreground and the win or lose image, keeps both popups' texts and,
 * one second later, attaches a ScratchoffController. When enough of the card is cleared, the
 * controller runs runnableScratch, which posts the history and, two seconds later, shows the popup
 * for popupType. setBackpressedIcon is set to false while the popup is pending and back to true
 * when the popup opens or the view is destroyed.
 */
package com.jalrefen.ordinaeasy.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.jackpocket.scratchoff.ScratchoffController;
import com.jalrefen.ordinaeasy.CommonBean.JsonArrayResponse;
import com.jalrefen.ordinaeasy.R;
import com.jalrefen.ordinaeasy.activity.ActHome;
import com.jalrefen.ordinaeasy.api.ApiClient;
import com.jalrefen.ordinaeasy.app.MyAndroidApp;
import com.jalrefen.ordinaeasy.helpers.AppDialogHelper;
import com.jalrefen.ordinaeasy.helpers.CommonUtils;
import com.jalrefen.ordinaeasy.helpers.MessageStatusCode;
import com.jalrefen.ordinaeasy.helpers.PreferenceConnector;
import com.jalrefen.ordinaeasy.listners.ScratchListner;
import com.jalrefen.ordinaeasy.model.ScratchModel;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragScratch extends Fragment {

    private View rootView;
    private Context mContext;
    /**
     * The view is created once and kept, so initViews and setData run only on the first
     * onActivityCreated call.
     */
    private boolean mAlreadyLoaded;

    private LinearLayout linearScratchCard;
    private ImageView imgWinLose, imgForeground;
    private TextView txtNoScratchCard;

    private ScratchoffController controller;
    private ArrayList<ScratchModel> mScratchList;

    /**
     * Replaced by the first card's getPlayerWinLose. The code checks for "Never" and "Win", and
     * any other value uses the lose image and popup.
     */
    private String popupType = "Lose";
    private String userId="";
    private String scratchCardId="";


    private String titleWin;
    private String imageWin;
    private String titleWinDescribtion;

    private String titleLose;
    private String imageLose;
    private String titleLoseDescribtion;

    private String isset="1";

    /**
     * Increased each time a win popup is shown. A value above zero sends the popup's action to the
     * prize screen instead of the win screen.
     */
    public Integer countScrtachHistory=0;

    /**
     * A dedicated handler, so that onDestroyView can cancel a pending popup without touching other
     * callbacks.
     */
    private Handler popupHandler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_scratch, container, false);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!mAlreadyLoaded) {
            mContext = getActivity();
            mAlreadyLoaded = true;

            initViews();
        }
        if (mContext != null) {
            ((ActHome) mContext).setUpToolBar(new FragScratch(), getResources().getString(R.string.nav_menu_3));
        }
    }

    //This method is used to initialize Views.
    private void initViews() {

        // Sent with the scratch history. An empty default is sent as-is if no user id is stored.
        userId = PreferenceConnector.readString(mContext,"KEY_USER_ID","");

        linearScratchCard = rootView.findViewById(R.id.linearScratchCard);
        imgWinLose = rootView.findViewById(R.id.imgWinLose);
        imgForeground = rootView.findViewById(R.id.imgForeground);
        txtNoScratchCard = rootView.findViewById(R.id.txtNoScratchCard);

        setFonts();
        setData();

    }

    //This method is used to set fonts.
    private void setFonts() {

        txtNoScratchCard.setTypeface(MyAndroidApp.getInstance().getMediumFont());

    }

    private void showdialog(){

        ((ActHome) mContext).setBackpressedIcon(true);

        // Starts from the lose texts and switches only when popupType is exactly "Win".
        String title=titleLose;
        String image=imageLose;
        String description=titleLoseDescribtion;

        if (popupType.equals("Win")) {
            title=titleWin;
            image=imageWin;
            description=titleWinDescribtion;
            countScrtachHistory+=1;

        }
        //Show the win/lose popup.
        AppDialogHelper.showPopupWinnerLoseDialog(mContext,title,image,description, new ScratchListner() {
            @Override
            public void onClickScratchHistoryApi() {
            // With a win counted in this fragment, the prize screen is added with the third
            // argument true, and otherwise the win screen is opened with false.
            if(countScrtachHistory>0) {
                ((ActHome) mContext).switchContent(new FragScratchPrize(), "FragScratchPrize", true);
            }else{
                ((ActHome) mContext).switchContent(new FragScratchWin(), "FragScratchWin", false);
            }
            }
        });
    }

    //This method set scratch card data.
    private void setData() {

        mScratchList = CommonUtils.getmScratchList();
        // Only index 0 is used, even if the list holds more cards.
        if (mScratchList.size() > 0) {
            popupType=mScratchList.get(0).getPlayerWinLose();
            if(popupType.equals("Never")){
                setDataNeverPlayAgain();
            } else {
                scratchCardId=mScratchList.get(0).getId();
                linearScratchCard.setVisibility(View.VISIBLE);
                txtNoScratchCard.setVisibility(View.GONE);

                CommonUtils.loadImageWithGlideScratch(imgForeground, mScratchList.get(0).getForegroundImage(), mContext);


                //Scratch Card...
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A touch radius of 35 dip clears the card, and once 0.3 of its area is
                        // cleared it fades out and runnableScratch runs. Both scratch views must
                        // exist in frag_scratch.
                        controller = new ScratchoffController(mContext)
                                .setThresholdPercent(0.3)
                                .setTouchRadiusDip(mContext, 35)
                                .setFadeOnClear(true)
                                .setClearOnThresholdReached(true)
                                .setCompletionCallback(runnableScratch)
                                .attach(rootView.findViewById(R.id.scratch_view),rootView.findViewById(R.id.scratch_view_behind));
                    }
                },1000);

                //Set Win/Lose image.
                if (popupType.equals("Win")) {
                    // The image behind the foreground is chosen when the card is set up, so the
                    // result is fixed before any scratching.
                    CommonUtils.loadImageWithGlide(imgWinLose, mScratchList.get(0).getWinnerImage(), mContext);
                } else {
                    CommonUtils.loadImageWithGlide(imgWinLose, mScratchList.get(0).getLoseImage(), mContext);
                }

                //Popup Titles, Description and Image.
                titleWin = mScratchList.get(0).getPoupWinner().get(0).getTitle();
                imageWin = mScratchList.get(0).getPoupWinner().get(0).getPopupImage();
                titleWinDescribtion = mScratchList.get(0).getPoupWinner().get(0).getDescription();

                // Each popup list is read at index 0, so the card must carry at least one win and
                // one lose popup, even though only one of them is shown.
                titleLose = mScratchList.get(0).getPoupLose().get(0).getTitle();
                imageLose = mScratchList.get(0).getPoupLose().get(0).getPopupImage();
                titleLoseDescribtion = mScratchList.get(0).getPoupLose().get(0).getDescription();
            }

        } else {
            setNoScratchCard();
        }

    }


    //Called when the card is scratched: posts scratch history and shows the popup.
    Runnable runnableScratch = new Runnable() {
        @Override
        public void run() {
            Log.e("FragScratch","On Complete"+popupType);
            // History is posted immediately. The popup follows 2 s later whatever the API result
            // is, unless the screen has been left by then.
            postScratchHistory();
            ((ActHome) mContext).setBackpressedIcon(false);
            // Delays the popup by 2000 ms on popupHandler, so onDestroyView can remove it if the
            // screen is left first.
            popupHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showdialog();
                }
            },2000);

        }
    };

    private void postScratchHistory() {
        if (CommonUtils.isConnectingToInternet(mContext)) {
            // Reports the current manager, the user, this card's id and popupType. The popup does
            // not wait for this call.
            ApiClient.getClient().postScratchHistory(MyAndroidApp.getInstance().managerId,
                    userId, scratchCardId, popupType)
                    .enqueue(new Callback<JsonArrayResponse>() {
                        @Override
                        public void onResponse(Call<JsonArrayResponse> call, Response<JsonArrayResponse> response) {

                            // A systemUpdate of "2" clears the user's details and shows
                            // maintenance, the same as the store list does.
                            if (response.body() != null && response.body().getSystemUpdate().equals("2")) {
                                CommonUtils.clearUserDetail(mContext);
                                ((ActHome) mContext).showMaintanenceDialog();
                                return;
                            }

                            // A successful HTTP response that returns a RESULT other than YES
                            // shows an error for its message code. Nothing else is done with the
                            // data.
                            if (response.code() == 200) {
                                Log.e("FragConfirmOrder", "url       ===== " + call.request().url());
                                Log.e("FragConfirmOrder", "response  ===== " + new Gson().toJson(response.body()));

                                if (!response.body().getRESULT().equalsIgnoreCase("YES")) {//Exception Conditions
                                    MessageStatusCode.showErrorMessageByStatusCode(response.body().getMessage(), mContext);
                                }
                            }

                        }

                        @Override
                        public void onFailure(Call<JsonArrayResponse> call, Throwable t) {
                            // Stops here once the fragment is detached, because getString needs
                            // the fragment to be attached.
                            if (!isAdded()) return;
                            CommonUtils.showSnackbarWithoutView(getString(R.string.default_error), mContext, 0);
                        }
                    });
        } else{
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A popup still waiting is dropped with the screen, and the back key it held works again.
        popupHandler.removeCallbacksAndMessages(null);
        ((ActHome) mContext).setBackpressedIcon(true);
    }

    /**
     * A card marked "Never" hides the scratch area and shows the never_play_again text instead.
     */
    private void setDataNeverPlayAgain(){
        linearScratchCard.setVisibility(View.GONE);
        txtNoScratchCard.setVisibility(View.VISIBLE);

        txtNoScratchCard.setText(getResources().getString(R.string.never_play_again));

    }

    /**
     * Hides the scratch area when the list is empty and shows the layout's default text.
     */
    private void setNoScratchCard(){
        linearScratchCard.setVisibility(View.GONE);
        txtNoScratchCard.setVisibility(View.VISIBLE);

    }


}
