/*
 * Shows one article's title, HTML description and cover image in a fragment hosted by ActHome. The
 * caller sets mData before attaching, and onSaveInstanceState and onCreate carry it across
 * recreation under the "ARTICLE" key. onCreateView inflates the layout once and reuses it.
 * onActivityCreated binds views, fonts and data only on the first pass, then asks the host
 * activity to set up its toolbar on every pass.
 */
package com.jalrefen.ordinaeasy.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalrefen.ordinaeasy.R;
import com.jalrefen.ordinaeasy.activity.ActHome;
import com.jalrefen.ordinaeasy.app.MyAndroidApp;
import com.jalrefen.ordinaeasy.helpers.CommonUtils;
import com.jalrefen.ordinaeasy.model.ArtistListModel;

public class FragArticleDetail extends Fragment {
    /**
     * Set once the views are bound, so a fragment whose rootView was kept does not bind again.
     */
    private boolean mAlreadyLoaded;
    private Context mContext;
    private View rootView;

    public ArtistListModel mData;

    private ImageView imgCover;
    private TextView txtTitle;
    private TextView txtDescription;

    public FragArticleDetail()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment that the system rebuilds gets its article back from the saved state.
        if (savedInstanceState != null) {
            mData = (ArtistListModel) savedInstanceState.getSerializable("ARTICLE");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("ARTICLE", mData);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Reusing the inflated view keeps the bound content when the fragment comes back, so
        // initViews must run only once; mAlreadyLoaded guards that.
        if (rootView == null) {
            // Inflate the layout for this fragment
            rootView = inflater.inflate(R.layout.frag_article_detail, container, false);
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

        // The cast needs the host to be ActHome; mContext stays null only if getActivity returned
        // null on the first pass.
        if(mContext !=null) {
            ((ActHome)mContext).setUpToolBar(new FragArticleDetail(),"");
        }
    }


    /**
     * Init views
     */
    private void initViews() {
        txtTitle = rootView.findViewById(R.id.txtTitleArticle);
        txtDescription = rootView.findViewById(R.id.txtDescriptionArticle);
        imgCover = rootView.findViewById(R.id.imgCoverArticle);
        setFonts();
        setData();
    }

    private void setFonts() {
        txtTitle.setTypeface(MyAndroidApp.getInstance().getBoldFont());
        txtDescription.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
    }

    /**
     * mData must be set before the fragment is attached, or come back from the saved state; if it
     * is null, this throws.
     */
    private void setData(){

        txtTitle.setText(mData.getTitle());

        // FROM_HTML_MODE_COMPACT exists from API 24 (N); older devices fall back to the
        // one-argument fromHtml.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            txtDescription.setText(Html.fromHtml(mData.getDescription(), Html.FROM_HTML_MODE_COMPACT));
        }else{
            txtDescription.setText(Html.fromHtml(mData.getDescription()));
        }
        // mContext is the host activity captured in onActivityCreated, so Glide ties the load to
        // it.
        CommonUtils.loadImageWithGlide(imgCover,mData.getCover(),mContext);
    }
}
