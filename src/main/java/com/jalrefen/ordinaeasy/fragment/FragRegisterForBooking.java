/*
 * Tells a guest that booking needs an account and hands the button click to ActHome's login page.
 * The view is inflated and its fonts applied only once, while the toolbar title is set again on
 * every onActivityCreated.
 */
package com.jalrefen.ordinaeasy.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalrefen.ordinaeasy.R;
import com.jalrefen.ordinaeasy.activity.ActHome;
import com.jalrefen.ordinaeasy.app.MyAndroidApp;

/**
 * Shown to a guest instead of FragBookTable: booking a table needs an account, and the button leads
 * to the login and signup page.
 */
public class FragRegisterForBooking extends Fragment implements View.OnClickListener {

    private View rootView;
    private Context mContext;
    private boolean mAlreadyLoaded;
    private TextView txtRegisterForBookingTitle, txtRegisterForBookingMessage;
    private Button btnRegisterForBooking;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing the inflated view keeps the same widgets when the fragment returns from the back
        // stack.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.frag_register_for_booking, container, false);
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
        // Set on every attach, so coming back here restores the booking title in the shared
        // toolbar.
        if (mContext != null)
            ((ActHome) mContext).setUpToolBar(this, getResources().getString(R.string.book_a_table));
    }

    private void initViews() {
        txtRegisterForBookingTitle = (TextView) rootView.findViewById(R.id.txtRegisterForBookingTitle);
        txtRegisterForBookingMessage = (TextView) rootView.findViewById(R.id.txtRegisterForBookingMessage);
        btnRegisterForBooking = (Button) rootView.findViewById(R.id.btnRegisterForBooking);
        txtRegisterForBookingTitle.setTypeface(MyAndroidApp.getInstance().getBoldFont());
        txtRegisterForBookingMessage.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        btnRegisterForBooking.setTypeface(MyAndroidApp.getInstance().getMediumFont());
        btnRegisterForBooking.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only this button is registered with the listener, but the id check keeps other views
        // from triggering navigation.
        if (view.getId() == R.id.btnRegisterForBooking)
            ((ActHome) mContext).openLoginPage();
    }
}
