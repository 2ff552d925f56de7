/*
 * Shows a payment confirmation that greets the user by the first and last name stored in
 * preferences. The views are filled once per instance, and the toolbar title is set on each
 * activity-created pass.
 */
package com.jalrefen.ordinaeasy.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalrefen.ordinaeasy.R;
import com.jalrefen.ordinaeasy.activity.ActHome;
import com.jalrefen.ordinaeasy.app.MyAndroidApp;
import com.jalrefen.ordinaeasy.helpers.PreferenceConnector;

public class FragPaymentSuccess extends Fragment {

    private View     rootView;
    private Context  mContext;
    private TextView txtPaymentSuccess;
    private boolean mAlreadyLoaded;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_payment_success, container, false);
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are bound only on a fresh start with no saved state, and only once per instance.
        // The toolbar is set on every pass once mContext is known.
        if (savedInstanceState == null) {
            if (!mAlreadyLoaded) {
                mContext = getActivity();
                mAlreadyLoaded = true;
                initViews();
            }
        }
        if (mContext != null) {
            ((ActHome) mContext).setUpToolBar(new FragPaypal(),getResources().getString(R.string.paypal));
        }
    }


    public void initViews() {

        txtPaymentSuccess = rootView.findViewById(R.id.txtPaymentSuccess);
        // The greeting joins the first resource string, the first name, the last name and the
        // second resource string with single spaces; a missing name reads as empty and leaves a
        // double space.
        String msg = getResources().getString(R.string.str_payment_success_string_1) + " " +
                PreferenceConnector.readString(mContext, "KEY_USER_FIRST_NAME", "") + " " + PreferenceConnector.readString(mContext, "KEY_USER_LAST_NAME", "") + " "
                + getResources().getString(R.string.str_payment_success_string);
        txtPaymentSuccess.setText(msg);

        txtPaymentSuccess.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());

    }

}
