/*
 * Fills a static credits screen: views and fonts are set up once per fragment instance, the
 * version line is formatted from BuildConfig, and the toolbar title is set each time the activity
 * is created.
 */
package com.jalrefen.ordinaeasy.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalrefen.ordinaeasy.BuildConfig;
import com.jalrefen.ordinaeasy.R;
import com.jalrefen.ordinaeasy.activity.ActHome;
import com.jalrefen.ordinaeasy.app.MyAndroidApp;

/**
 * Credits page: who made the app, and the app's version from BuildConfig.
 */
public class FragCredits extends Fragment {

    /**
     * Inflated once and reused, so returning from the back stack keeps the filled views.
     */
    private View rootView;
    private Context mContext;
    private boolean mAlreadyLoaded;
    private TextView txtCreditsTitle, txtCreditsText, txtCreditsVersion;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null)
            rootView = inflater.inflate(R.layout.frag_credits, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are set up only on the first call; later calls only set the toolbar title.
        if (!mAlreadyLoaded) {
            mContext = getActivity();
            mAlreadyLoaded = true;
            initViews();
        }
        if (mContext != null)
            ((ActHome) mContext).setUpToolBar(this, getResources().getString(R.string.credits));
    }

    private void initViews() {
        txtCreditsTitle = (TextView) rootView.findViewById(R.id.txtCreditsTitle);
        txtCreditsText = (TextView) rootView.findViewById(R.id.txtCreditsText);
        txtCreditsVersion = (TextView) rootView.findViewById(R.id.txtCreditsVersion);
        txtCreditsTitle.setTypeface(MyAndroidApp.getInstance().getBoldFont());
        txtCreditsText.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtCreditsVersion.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        // The format string takes two arguments, version name then version code, for example "1.2"
        // and 12.
        txtCreditsVersion.setText(getResources().getString(R.string.credits_version, BuildConfig.VERSION_NAME, BuildConfig.VERSION_CODE));
    }
}
