package com.jalrefen.ordinaeasy.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.jalrefen.ordinaeasy.CommonBean.JsonArrayResponse;
import com.jalrefen.ordinaeasy.R;
import com.jalrefen.ordinaeasy.activity.ActHome;
import com.jalrefen.ordinaeasy.adapter.WalletTransactionListAdapter;
import com.jalrefen.ordinaeasy.api.ApiClient;
import com.jalrefen.ordinaeasy.app.MyAndroidApp;
import com.jalrefen.ordinaeasy.helpers.CommonUtils;
import com.jalrefen.ordinaeasy.helpers.MessageStatusCode;
import com.jalrefen.ordinaeasy.helpers.NpaLinearLayoutManager;
import com.jalrefen.ordinaeasy.helpers.PreferenceConnector;
import com.jalrefen.ordinaeasy.model.WalletTransactionModel;

import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's wallet: the balance from the envelope's wallet_balance and the list of transactions,
 * with a no-record view when there are none.
 */
public class FragWallet extends Fragment {

    private View rootView;
    private Context mContext;
    private boolean mAlreadyLoaded;
    private TextView txtWalletBalanceTitle, txtWalletBalance, txtNoWallet;
    private RecyclerView mRecyclerViewWallet;
    private LinearLayout linearNoRecord;
    private WalletTransactionListAdapter mAdapter;
    private ArrayList<WalletTransactionModel> mWalletArrayList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null)
            rootView = inflater.inflate(R.layout.frag_wallet, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!mAlreadyLoaded) {
            mContext = getActivity();
            mAlreadyLoaded = true;
            initViews();
            setUpRecycleView();
            callGetWalletTransactionApi();
        }
        if (mContext != null)
            ((ActHome) mContext).setUpToolBar(this, getResources().getString(R.string.nav_menu_10));
    }

    private void initViews() {
        txtWalletBalanceTitle = (TextView) rootView.findViewById(R.id.txtWalletBalanceTitle);
        txtWalletBalance = (TextView) rootView.findViewById(R.id.txtWalletBalance);
        txtNoWallet = (TextView) rootView.findViewById(R.id.txtNoWallet);
        mRecyclerViewWallet = (RecyclerView) rootView.findViewById(R.id.recyclerViewWallet);
        linearNoRecord = (LinearLayout) rootView.findViewById(R.id.linearNoRecordWallet);

        txtWalletBalanceTitle.setTypeface(MyAndroidApp.getInstance().getMediumFont());
        txtWalletBalance.setTypeface(MyAndroidApp.getInstance().getBoldFont());
        txtNoWallet.setTypeface(MyAndroidApp.getInstance().getBoldFont());
        setBalance("0");
    }

    private void setUpRecycleView() {
        mAdapter = new WalletTransactionListAdapter(mContext, mWalletArrayList);
        mRecyclerViewWallet.setAdapter(mAdapter);
        mRecyclerViewWallet.setLayoutManager(new NpaLinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        // The adapter calls its listener without a null check; a transaction row opens nothing.
        mAdapter.setOnRecyclerViewItemClickListener(new WalletTransactionListAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClicked(int position) {
            }
        });
    }

    /**
     * Shows the balance with two decimals, e.g. "3.5" as "3.50" and the euro string; text that is
     * not a number is shown as it is.
     */
    private void setBalance(String balance) {
        String text;
        try {
            text = String.format(Locale.ENGLISH, "%.2f %s", Float.parseFloat(balance), getResources().getString(R.string.euro));
        } catch (NumberFormatException | NullPointerException e) {
            text = balance == null ? "" : balance;
        }
        txtWalletBalance.setText(text);
    }

    private void callGetWalletTransactionApi() {
        if (CommonUtils.isConnectingToInternet(mContext)) {
            CommonUtils.showLoader(mContext);
            // user_id comes first for this call.
            Call<JsonArrayResponse<WalletTransactionModel>> call = ApiClient.getClient().getWalletTransaction(
                    PreferenceConnector.readString(mContext, "KEY_USER_ID", ""), MyAndroidApp.getInstance().managerId);
            call.enqueue(new Callback<JsonArrayResponse<WalletTransactionModel>>() {
                @Override
                public void onResponse(Call<JsonArrayResponse<WalletTransactionModel>> call, Response<JsonArrayResponse<WalletTransactionModel>> response) {
                    CommonUtils.dismissLoader();
                    if (!isAdded()) return;
                    if (response.body() != null && "2".equals(response.body().getSystemUpdate())) {
                        CommonUtils.clearUserDetail(mContext);
                        ((ActHome) mContext).showMaintanenceDialog();
                        return;
                    }
                    if (response.code() == 200 && response.body() != null) {
                        Log.e("FragWallet", "url       ===== " + call.request().url());
                        Log.e("FragWallet", "response  ===== " + new Gson().toJson(response.body()));
                        if (response.body().getWalletBalance() != null)
                            setBalance(response.body().getWalletBalance());
                        mWalletArrayList.clear();
                        if (response.body().getRESULT().equalsIgnoreCase("YES") && response.body().getData() != null) {
                            mWalletArrayList.addAll(response.body().getData());
                        } else if (!response.body().getRESULT().equalsIgnoreCase("YES") && !response.body().getMessage().equals("no_record_found")) {
                            MessageStatusCode.showErrorMessageByStatusCode(response.body().getMessage(), mContext);
                        }
                        mAdapter.notifyDataSetChanged();
                        boolean isEmpty = mWalletArrayList.isEmpty();
                        mRecyclerViewWallet.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
                        linearNoRecord.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
                    }
                }

                @Override
                public void onFailure(Call<JsonArrayResponse<WalletTransactionModel>> call, Throwable t) {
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
