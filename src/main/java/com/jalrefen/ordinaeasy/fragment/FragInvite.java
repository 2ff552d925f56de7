/*
 * Shows the invite-a-friend screen. initViews fills two HTML-formatted descriptions, the first
 * built from the first manager's invite discount and earn amounts, and records the discount for
 * later. Tapping the share-code text sends a plain-text ACTION_SEND intent whose message joins the
 * quoted store name, the user's referral code from CommonUtils and that recorded discount. The
 * view is cached and initViews runs only on the first onActivityCreated, while the toolbar title
 * is set on every call.
 */
package com.jalrefen.ordinaeasy.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalrefen.ordinaeasy.R;
import com.jalrefen.ordinaeasy.activity.ActHome;
import com.jalrefen.ordinaeasy.helpers.CommonUtils;
import com.jalrefen.ordinaeasy.model.ManagerDetail;

import java.util.ArrayList;

public class FragInvite extends Fragment implements View.OnClickListener {
    private Context mContext;
    private View rootView;
    private boolean mAlreadyLoaded;
    private TextView txtShareCode,txtDesc1,txtDesc2;
    /**
     * Filled in initViews and read by onShareCodeClick; the click listener is attached in that
     * same method, so the value is set before any share can happen.
     */
    private String discountCodeValue;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null)
            rootView = inflater.inflate(R.layout.frag_invite, container, false);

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
        if (mContext != null)
            ((ActHome) mContext).setUpToolBar(this, getResources().getString(R.string.invite_a_friend));
    }

    private void initViews() {
        txtShareCode = (TextView) rootView.findViewById(R.id.invite_txt_share_code);
        txtDesc1 = (TextView) rootView.findViewById(R.id.invite_txt_desc_1);
        txtDesc2 = (TextView) rootView.findViewById(R.id.invite_txt_desc_2);

        txtShareCode.setOnClickListener(this);
        String desciptionString = null;
        ArrayList<ManagerDetail> managerDetails = ((ActHome)mContext).getManagerDetail();
        // Without manager data, both description amounts and the shared discount fall back to the
        // fixed text "5".
        if (managerDetails != null && managerDetails.size()>0){
            ManagerDetail managerDetail = managerDetails.get(0);
            discountCodeValue = managerDetail.getInviteDiscountAmount();
            // invite_desc takes two format arguments: the invite discount amount first, then the
            // earn amount.
            desciptionString = mContext.getResources().getString(R.string.invite_desc ,managerDetail.getInviteDiscountAmount() ,managerDetail.getInviteEarnAmount());
        }else {
            discountCodeValue = "5";
            desciptionString = mContext.getResources().getString(R.string.invite_desc ,"5" ,"5");
        }
        txtDesc1.setText(getSpannedText(desciptionString));

        txtDesc2.setText(getSpannedText(mContext.getResources().getString(R.string.available_credit_limit_shown)));
    }

    @SuppressWarnings("deprecation")
    private Spanned getSpannedText(String value) {
        // Html.fromHtml with a mode flag exists from API 24; older devices use the deprecated
        // one-argument form, hence the suppression.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(value, Html.FROM_HTML_MODE_COMPACT);
        } else {
            return Html.fromHtml(value);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.invite_txt_share_code:
                onShareCodeClick();
                break;
        }
    }

    private void onShareCodeClick() {
        // No target package is set, so the system decides which app receives the text; the message
        // embeds the discount captured in initViews.
        Intent sendIntent = new Intent();
        String m_strManagerNameQuotes = "\""+ getManagerName() +"\"";
        String shareMessage =  "Ciao, conosci " +  m_strManagerNameQuotes + "? Io sì e te lo consiglio moltissimo \uD83D\uDE0B.  Scarica subito la App Ordina Easy \uD83D\uDC49 \n" +
                "http://invite.example/app e usando il mio codice di invito " + CommonUtils.getReferCode(mContext) +
                " riceverai " + discountCodeValue + "\u20AC di sconto per il tuo primo ordine \uD83C\uDF89. Ordina Easy!";
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    private String getManagerName() {
        ArrayList<ManagerDetail> managerDetails = ((ActHome) mContext).getManagerDetail();
        // Without manager data the app's name stands in for the store's, as initViews falls back.
        return managerDetails.size() > 0 ? managerDetails.get(0).getStoreName() : getString(R.string.app_name);
    }
}
