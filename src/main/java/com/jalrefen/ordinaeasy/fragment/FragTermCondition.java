package com.jalrefen.ordinaeasy.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalrefen.ordinaeasy.R;
import com.jalrefen.ordinaeasy.activity.ActHome;
import com.jalrefen.ordinaeasy.app.MyAndroidApp;
import com.jalrefen.ordinaeasy.helpers.PreferenceConnector;

/**
 * The store's privacy and terms page in a WebView. The address is the privacy path that FragHome
 * stores as KET_PRIVACY_PATH; without one, a no-record text is shown.
 */
public class FragTermCondition extends Fragment {

    private View rootView;
    private Context mContext;
    private boolean mAlreadyLoaded;
    private WebView webViewTermCondition;
    private TextView txtNoTermCondition;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null)
            rootView = inflater.inflate(R.layout.frag_term_condition, container, false);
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
            ((ActHome) mContext).setUpToolBar(this, getResources().getString(R.string.privacy_policy));
    }

    private void initViews() {
        webViewTermCondition = (WebView) rootView.findViewById(R.id.webViewTermCondition);
        txtNoTermCondition = (TextView) rootView.findViewById(R.id.txtNoTermCondition);
        txtNoTermCondition.setTypeface(MyAndroidApp.getInstance().getBoldFont());

        String privacyPath = PreferenceConnector.readString(mContext, "KET_PRIVACY_PATH", "");
        if (privacyPath == null || privacyPath.trim().isEmpty()) {
            webViewTermCondition.setVisibility(View.GONE);
            txtNoTermCondition.setVisibility(View.VISIBLE);
            return;
        }
        webViewTermCondition.setVisibility(View.VISIBLE);
        txtNoTermCondition.setVisibility(View.GONE);
        // Links inside the page open in the same WebView.
        webViewTermCondition.setWebViewClient(new WebViewClient());
        webViewTermCondition.loadUrl(privacyPath.trim());
    }
}
