/*
 * Supplies ViewPager pages that each show one image from a list of image strings, loaded with
 * Glide through CommonUtils. instantiateItem inflates a page, adds it to the container and returns
 * the view itself as the page key, so isViewFromObject compares by identity and destroyItem
 * removes that same view. The adapter also keeps a start position and a zoomable flag, set by the
 * constructor and setZoomable.
 */
package com.jalrefen.ordinaeasy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.jalrefen.ordinaeasy.R;
import com.jalrefen.ordinaeasy.helpers.CommonUtils;

import java.util.ArrayList;

public class SliderAdapter extends PagerAdapter {

    private Context mContext;
    private LayoutInflater layoutInflater;
    ArrayList<String> image_arraylist;
    private Integer positionItem;
    private boolean zoomable;



    public SliderAdapter(Context context, ArrayList<String> imageList,Integer postion) {
        this.mContext = context;
        this.image_arraylist = imageList;
        this.positionItem=postion;
        // New adapters start zoomable; setZoomable can turn this off.
        zoomable=true;
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
    }

    @Override
    public int getCount() {
        return image_arraylist.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The inflater is fetched again from the system service for each page and kept in the
        // field.
        layoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated against the container with attachToRoot false so it gets the container's layout
        // params; the explicit addView below is what attaches it.
        View view = layoutInflater.inflate(R.layout.slider_image_view, container, false);

        ImageView im_slider1=(ImageView)view.findViewById(R.id.im_slider1);
        CommonUtils.loadImageWithGlide(im_slider1,image_arraylist.get(position),mContext);

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public boolean onInterceptTouchEvent( MotionEvent ev) {
        try {
            // A pager adapter has no touch handling of its own to ask, so it never intercepts.
            return false;
        } catch (IllegalArgumentException e){
            e.printStackTrace();
        }
        return false;
    }

}
