/*
 * Shows a store's profile screen built from the first entry of the host activity's manager-detail
 * list: an auto-advancing banner slider with page dots, an opening-hours list, the name and
 * description, and contact rows. Setup runs once, from onActivityCreated through initViews into
 * setData, which copies the contact values into the string fields that onClick reads later. The
 * slider is driven by one Runnable that reposts itself on a Handler every PERIOD_MS. onResume
 * restarts it, and stopHandleSlider cancels it. Each contact row is hidden when its value is
 * empty, and its click opens the dialer, a map, an email app or a browser.
 */
package com.jalrefen.ordinaeasy.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.jalrefen.ordinaeasy.R;
import com.jalrefen.ordinaeasy.activity.ActHome;
import com.jalrefen.ordinaeasy.adapter.SliderAdapter;
import com.jalrefen.ordinaeasy.adapter.TimetableAdapter;
import com.jalrefen.ordinaeasy.app.MyAndroidApp;
import com.jalrefen.ordinaeasy.helpers.CommonUtils;
import com.jalrefen.ordinaeasy.model.BannerModel;
import com.jalrefen.ordinaeasy.model.ManagerDetail;
import com.jalrefen.ordinaeasy.model.WorkingDetailModel;
import com.jalrefen.ordinaeasy.view.MyScrollListView;

import java.util.ArrayList;
import java.util.Timer;

/**
 * Only works inside ActHome, because the context is cast to it to read manager details and set up
 * the toolbar.
 */
public class FragApp extends Fragment implements View.OnClickListener {

    /**
     * Kept across view re-creation so onCreateView hands back the same inflated tree and the views
     * found in initViews stay valid.
     */
    private View rootView;
    private Context mContext;
    private ArrayList<ManagerDetail> mManagerArrayList = new ArrayList<>();
    private ArrayList<BannerModel> mBannerArrayList = new ArrayList<>();
    private ArrayList<WorkingDetailModel> mWorkingDetailArrayList = new ArrayList<>();

    private ViewPager vpSliderAppBanner;
    private LinearLayout linearDotsAppBanner;
    private Timer timer;
    private int currentPage = 0;
    private ImageView[] dots;
    private TextView txtStoreName, txtTimetableDecription, txtLocationApp, txtPhoneApp,txtAppName;
    private FrameLayout frameAppSlider;
    private View viewAppSlider,viewAppLocation;
    private LinearLayout linearAppLocation, linearAppPhone,linearAppEmail,linearAppWeb,
            linearAppFB,linearAppInsta,linearAppYouTube;
    /**
     * Set on the first onActivityCreated so the views are looked up, the lists filled and the
     * slider listener added only once per fragment instance.
     */
    private boolean mAlreadyLoaded;
    private final long DELAY_MS = 500;//delay in milliseconds before task is to be executed
    private final long PERIOD_MS = 3000; // time in milliseconds between successive task executions.
    private Runnable runnable;
    ArrayList<String> sliderImageList ;
    /**
     * Runs runnablePager on the thread that created the fragment; the same instance must be used
     * to post and to remove the callback.
     */
    private Handler handler = new Handler();
    /**
     * Becomes true the first time runnablePager runs with the fragment attached; stopHandleSlider
     * removes callbacks only after that.
     */
    private Boolean checkHandlerIniliaze = false;
    private TextView txtEmailApp,txtWebApp,txtFBApp,txtInstaApp,txtYouTubeApp;

    /**
     * Filled in setData and read again by onClick; they start empty so a click before setData sees
     * no value.
     */
    private String phone = "", location = "", mail = "", website = "", facebook = "", insta = "", youtube = "";



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates only once; later calls return the cached view even if a different container is
        // passed.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.frag_app, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The guard keeps initViews and setData from running again, so the banner and timetable
        // lists are not appended a second time.
        if (!mAlreadyLoaded) {
            mContext = getActivity();
            mAlreadyLoaded = true;
            initViews();
        }
        // Runs on every activity creation. It titles the toolbar with the first manager's store
        // name, and it hands over a new FragApp instance instead of this one.
        if (mContext != null) {
            ManagerDetail tmpManagerDetail = ((ActHome) mContext).getManagerDetail().get(0);
            ((ActHome) mContext).setUpToolBar(new FragApp(),tmpManagerDetail.getStoreName());
        }
    }

    /**
     *method used to check fragment is attached or not
     */
    public static boolean isSafeFragment(Fragment fr) {
        // True only when all five hold: not being removed, an activity present, not detached,
        // added, and a view present. runnablePager uses it to stop touching views once the
        // fragment is gone.
        return !fr.isRemoving() && fr.getActivity() != null
                && !fr.isDetached() && fr.isAdded()
                && fr.getView() != null;
    }

    private void initViews() {
        // Takes the activity's list itself, and setData reads its first element, so the list must
        // hold at least one entry.
        mManagerArrayList = ((ActHome) mContext).getManagerDetail();
        vpSliderAppBanner = (ViewPager) rootView.findViewById(R.id.vpSliderAppBanner);
        linearDotsAppBanner = (LinearLayout)rootView.findViewById(R.id.linearDotsAppBanner);
        txtStoreName = (TextView) rootView.findViewById(R.id.txtStoreName);
        txtTimetableDecription = (TextView) rootView.findViewById(R.id.txtTimetableDecription);
        txtLocationApp = (TextView) rootView.findViewById(R.id.txtLocationApp);
        txtPhoneApp = (TextView) rootView.findViewById(R.id.txtPhoneApp);
        txtAppName = (TextView) rootView.findViewById(R.id.txtAppName);

        frameAppSlider = (FrameLayout) rootView.findViewById(R.id.frameAppSlider);
        linearAppLocation = (LinearLayout) rootView.findViewById(R.id.linearAppLocation);
        linearAppPhone = (LinearLayout) rootView.findViewById(R.id.linearAppPhone);

        viewAppSlider = rootView.findViewById(R.id.viewAppSlider);
        viewAppLocation = rootView.findViewById(R.id.viewAppLocation);

        linearAppEmail = (LinearLayout) rootView.findViewById(R.id.linearAppEmail);
        linearAppWeb = (LinearLayout) rootView.findViewById(R.id.linearAppWeb);
        linearAppFB = (LinearLayout) rootView.findViewById(R.id.linearAppFB);
        linearAppInsta = (LinearLayout) rootView.findViewById(R.id.linearAppInsta);
        linearAppYouTube = (LinearLayout) rootView.findViewById(R.id.linearAppYouTube);

        txtEmailApp = (TextView) rootView.findViewById(R.id.txtEmailApp);
        txtWebApp = (TextView) rootView.findViewById(R.id.txtWebApp);
        txtFBApp = (TextView) rootView.findViewById(R.id.txtFBApp);
        txtInstaApp = (TextView) rootView.findViewById(R.id.txtInstaApp);
        txtYouTubeApp = (TextView) rootView.findViewById(R.id.txtYouTubeApp);

        // Runs after every view is found, because setData writes to all of them.
        setData();
    }

    private void setData() {
        // Only the first manager entry is used for the whole screen.
        ManagerDetail tmpManagerDetail = mManagerArrayList.get(0);
        sliderImageList = new ArrayList<>();
        mBannerArrayList.addAll(mManagerArrayList.get(0).getImageArray());
        mWorkingDetailArrayList.addAll(mManagerArrayList.get(0).getWholeWorkingDetail());
        // opening hours, one row per day
        ((MyScrollListView) rootView.findViewById(R.id.listViewTimetableApp)).setAdapter(new TimetableAdapter(mContext, mWorkingDetailArrayList));

        // Reduces the banner models to their image values for the slider adapter and the dot
        // count; for 3 banners sliderImageList holds 3 entries.
        for (int i = 0; i < mBannerArrayList.size(); i++) {
            sliderImageList.add(mBannerArrayList.get(i).getImage());
        }

        //region Set Banner

        frameAppSlider.setVisibility(View.VISIBLE);
        viewAppSlider.setVisibility(View.VISIBLE);

        // With no images the slider frame and its divider are hidden. The adapter and the dots are
        // still set up, with zero dots.
        if (sliderImageList.size() <= 0) {
            frameAppSlider.setVisibility(View.GONE);
            viewAppSlider.setVisibility(View.GONE);
        }

        // Draws one dot per image and marks the first as current before the pager shows page 0.
        addBottomDots(0);
        SliderAdapter adapter = new SliderAdapter(mContext, sliderImageList,0);
        adapter.setZoomable(false);
        vpSliderAppBanner.setAdapter(adapter);
        vpSliderAppBanner.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the highlighted dot in step with the page, whether it was swiped by hand
                // or moved by runnablePager.
                addBottomDots(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        /*After setting the adapter start the automatic slide */
        handler.postDelayed(runnablePager,PERIOD_MS);

        //end region

        txtStoreName.setText(tmpManagerDetail.getStoreName());
        // Store name and description are hidden further down only when exactly empty, not when
        // blank after trimming.
        txtTimetableDecription.setText(tmpManagerDetail.getStoreDescription());

        location = tmpManagerDetail.getAddress();
        txtLocationApp.setText(location);

        // Phone is tested with equals("") below, so a value of only spaces keeps its row. Email,
        // Facebook, Instagram, website and YouTube are hidden when blank after trimming.
        phone = tmpManagerDetail.getPhone();
        mail = tmpManagerDetail.getEmail();
        facebook = tmpManagerDetail.getFacebookUrl();
        insta = tmpManagerDetail.getInstagramUrl();
        website = tmpManagerDetail.getWebsiteUrl();
        youtube = tmpManagerDetail.getYoutubeUrl();

        txtPhoneApp.setText(phone);
        txtEmailApp.setText(mail);

        // Each row is made visible first and then hidden if its value is empty, so the result
        // depends only on the current data.
        txtStoreName.setVisibility(View.VISIBLE);
        if (tmpManagerDetail.getStoreName().equals(""))
            txtStoreName.setVisibility(View.GONE);

        txtTimetableDecription.setVisibility(View.VISIBLE);
        if (tmpManagerDetail.getStoreDescription().equals(""))
            txtTimetableDecription.setVisibility(View.GONE);

        linearAppLocation.setVisibility(View.VISIBLE);
        if (location.equals(""))
            linearAppLocation.setVisibility(View.GONE);

        linearAppPhone.setVisibility(View.VISIBLE);
        linearAppEmail.setVisibility(View.VISIBLE);
        linearAppFB.setVisibility(View.VISIBLE);
        linearAppInsta.setVisibility(View.VISIBLE);
        linearAppWeb.setVisibility(View.VISIBLE);
        linearAppYouTube.setVisibility(View.VISIBLE);

        if (phone.equals(""))
            linearAppPhone.setVisibility(View.GONE);

        if (mail.trim().isEmpty())
            linearAppEmail.setVisibility(View.GONE);

        if (facebook.trim().isEmpty())
            linearAppFB.setVisibility(View.GONE);

        if (insta.trim().isEmpty())
            linearAppInsta.setVisibility(View.GONE);

        if (website.trim().isEmpty())
            linearAppWeb.setVisibility(View.GONE);

        if (youtube.trim().isEmpty())
            linearAppYouTube.setVisibility(View.GONE);

        // Phone and location react on their text views, while the other contacts react on their
        // whole rows; onClick switches on these view ids.
        txtLocationApp.setOnClickListener(this);
        txtPhoneApp.setOnClickListener(this);
        linearAppEmail.setOnClickListener(this);
        linearAppFB.setOnClickListener(this);
        linearAppInsta.setOnClickListener(this);
        linearAppWeb.setOnClickListener(this);
        linearAppYouTube.setOnClickListener(this);
    }


    /**
     * Handler to change the slider automatically
     * */
    final Runnable runnablePager = new Runnable() {
        public void run() {
            // If the fragment is no longer attached, the run ends without reposting, so the loop
            // stops by itself.
            if (isSafeFragment(FragApp.this)) {
                checkHandlerIniliaze = true;
                // Moves to currentPage and then steps the index. With 3 images the pages shown are
                // 0, 1, 2, 0, 1, and so on, each PERIOD_MS apart.
                vpSliderAppBanner.setCurrentItem(currentPage, true);
                if (currentPage == sliderImageList.size() - 1) {
                    currentPage = 0;
                } else {
                    currentPage++;
                }
                // Reposts itself, which is what keeps the slide going; a single post from setData
                // or onResume is enough to start the loop.
                handler.postDelayed(runnablePager, PERIOD_MS);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The slide stops while the view is away; coming back starts it again.
        handler.removeCallbacks(runnablePager);
        handler.postDelayed(runnablePager, PERIOD_MS);
    }

    /**
     * Public so other code can pause the slider. It only cancels pending posts and does not reset
     * currentPage, so a later onResume carries on from the same page.
     */
    public void stopHandleSlider() {
        if (checkHandlerIniliaze)
            handler.removeCallbacks(runnablePager);
    }

    // set fonts
    private void setFonts() {
        txtStoreName.setTypeface(MyAndroidApp.getInstance().getBoldFont());
        txtAppName.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtTimetableDecription.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtLocationApp.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtPhoneApp.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
    }
    /**
     * method to add dots of slider
     *
     * @param currentPage - pass current page number
     */
    private void addBottomDots(int currentPage) {
        // The parameter is the page to highlight, not the currentPage field. The dot row is
        // rebuilt from scratch on every call, so its size always follows sliderImageList.
        dots = new ImageView[sliderImageList.size()];
        linearDotsAppBanner.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new ImageView(mContext);
            dots[i].setImageResource(R.mipmap.img_radio_uncheck_icon);
            // Sizes are in pixels: each dot is 20 by 20, with 16 pixels after it.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(20, 20);
            lp.setMarginEnd(16);
            dots[i].setLayoutParams(lp);
            linearDotsAppBanner.addView(dots[i]);
        }

        // The check avoids indexing an empty array when there are no images.
        if (dots.length > 0)
            dots[currentPage].setImageResource(R.drawable.grey_circle_image);
    }


    @Override
    public void onClick(View v) {
        Intent i;
        switch (v.getId()){
            case R.id.txtPhoneApp:
                if (!phone.equals("")) {
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // has to place the call.
                    i = new Intent(Intent.ACTION_DIAL);
                    i.setData(Uri.parse("tel:" + phone));
                    startActivity(i);
                    break;
                }
                // an empty value falls through to the next case
            case R.id.txtLocationApp:
                if (!location.equals("")) {
                    String daddr=location;
                    // The address is URL-encoded into a maps directions link with daddr as the
                    // destination, and opened with ACTION_VIEW.
                    String url = "http://maps.google.com/maps?daddr="+Uri.encode(daddr);
                    Uri gmmIntentUri = Uri.parse(url);
                    i = new Intent(android.content.Intent.ACTION_VIEW,gmmIntentUri);
                    startActivity(i);
                    break;
                }
                // an empty value falls through to the next case
            case R.id.linearAppEmail:
                // The ACTION_SENDTO selector with a bare mailto: URI limits the choices to email
                // apps, while the ACTION_SEND intent carries the recipient in EXTRA_EMAIL.
                Intent selectorIntent = new Intent(Intent.ACTION_SENDTO);
                selectorIntent.setData(Uri.parse("mailto:"));
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{mail});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                emailIntent.setSelector(selectorIntent);
                // The chooser lets the user pick which email app handles the message.
                startActivity(Intent.createChooser(emailIntent, "Send email..."));
                break;
            case R.id.linearAppFB:
                openExternalBrowser(facebook);
                break;
            case R.id.linearAppInsta:
                openExternalBrowser(insta);
                break;
            case R.id.linearAppWeb:
                openExternalBrowser(website);
                break;
            case R.id.linearAppYouTube:
                openExternalBrowser(youtube);
                break;
        }
    }

    /**
     * Used for all four link rows. If no app can open the URL, ActivityNotFoundException is caught
     * and a snackbar shows the invalid-URL message instead of crashing.
     */
    private void openExternalBrowser(String url){
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        }catch (ActivityNotFoundException activityException){
            CommonUtils.showSnackbarWithoutView(mContext.getResources().getString(R.string.err_url_not_valid), mContext,0);
        }
    }
}
