/*
 * Shows a static info screen with two addresses, two phone numbers and an HTML sub-heading, all
 * read from string resources. Tapping an address row opens a maps directions link for that
 * address, and tapping a phone row opens the dialer with that number filled in. Views are bound
 * and listeners set once per instance, guarded by mAlreadyLoaded, while the toolbar is set up on
 * every activity creation.
 */
package com.jalrefen.ordinaeasy.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalrefen.ordinaeasy.R;
import com.jalrefen.ordinaeasy.activity.ActHome;

public class FragSolidarityMarket extends Fragment implements View.OnClickListener {

    private LinearLayout linearLocation1, linearLocation2, linearPhone1, linearPhone2;
    private TextView txtSubHeading;

    /**
     * Set after the first setup so a later onActivityCreated on the same instance, with its kept
     * rootView, does not bind the views again.
     */
    private boolean mAlreadyLoaded;
    private Context mContext;

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (rootView == null) {
            // The inflated view is kept across onCreateView calls, so the views bound once in
            // initViews stay the ones shown.
            rootView = inflater.inflate(R.layout.frag_solidarity_market, container, false);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (!mAlreadyLoaded) {

            mContext = getActivity();

            mAlreadyLoaded = true;

            //initialize views
            initViews();

        }
        // A fresh FragApp instance, not this fragment, is passed to the toolbar setup, and this
        // runs on each activity creation.
        if (mContext != null) {
            ((ActHome) mContext).setUpToolBar(new FragApp(), getResources().getString(R.string.nav_menu_12));
        }


    }


    /*
     *  this method is used to initialize all the views and objects...
     * */
    private void initViews() {
        linearLocation1 = rootView.findViewById(R.id.linearLocation1);
        linearLocation2 = rootView.findViewById(R.id.linearLocation2);
        linearPhone1 = rootView.findViewById(R.id.linearPhone1);
        linearPhone2 = rootView.findViewById(R.id.linearPhone2);
        txtSubHeading = rootView.findViewById(R.id.txtSubHeading);


        //listeners
        linearLocation1.setOnClickListener(this);
        linearLocation2.setOnClickListener(this);
        linearPhone1.setOnClickListener(this);
        linearPhone2.setOnClickListener(this);

        // The sub-heading resource holds HTML, rendered into styled text through getSpannedText.
        txtSubHeading.setText(getSpannedText(mContext.getResources().getString(R.string.solidarity_market_sub_heading)));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linearLocation1:
                openMap(mContext.getResources().getString(R.string.solidarity_market_address_1));
                break;
            case R.id.linearLocation2:
                openMap(mContext.getResources().getString(R.string.solidarity_market_address_2));
                break;
            case R.id.linearPhone1:
                openPhoneDialer(mContext.getResources().getString(R.string.solidarity_market_phone_1));
                break;
            case R.id.linearPhone2:
                openPhoneDialer(mContext.getResources().getString(R.string.solidarity_market_phone_2));
                break;
            default:
                break;
        }
    }

    /*
     * this method is used to  open phone dialer to call....
     * */
    private void openPhoneDialer(String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // ACTION_DIAL only opens the dialer with the tel: number filled in; the user still has to
        // start the call.
        intent.setData(Uri.parse("tel:" + number));
        startActivity(intent);
    }

    /*
     * this method is used to  open map.. to show address
     * */
    private void openMap(String address) {

        // The address is appended as given to the daddr parameter, so the link asks the map app
        // for directions to it.
        String uri = "http://maps.google.com/maps?daddr=" + address;
        startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri)));

    }

    private Spanned getSpannedText(String text) {
        // API 24 and later use the flags overload with compact mode; older versions fall back to
        // the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT);
        } else {
            return Html.fromHtml(text);
        }

    }

}
