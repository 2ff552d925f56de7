/*
 * Supplies ViewPager pages that each show one category banner image, loaded through CommonUtils
 * with Glide. Each page's view is inflated, added to the container and returned as the page key,
 * which isViewFromObject compares by identity and destroyItem removes.
 */
package com.jalrefen.ordinaeasy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.jalrefen.ordinaeasy.R;
import com.jalrefen.ordinaeasy.helpers.CommonUtils;
import com.jalrefen.ordinaeasy.model.CategoryBanner;

import java.util.ArrayList;

public class SearchResturantPagerAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<CategoryBanner> bannerList;

    public SearchResturantPagerAdapter(Context context, ArrayList<CategoryBanner> bannerList) {
        this.context = context;
        this.bannerList = bannerList;
    }

    @Override
    public int getCount() {
        return bannerList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with no parent, so layout params from the root of the layout file are not
        // applied before the view is added to the container.
        View view = LayoutInflater.from(context).inflate(R.layout.item_search_resturant_pager, null, false);
        ImageView im_slider1 = view.findViewById(R.id.im_slider1);
        CommonUtils.loadImageWithGlide(im_slider1, bannerList.get(position).getImage(), context);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}
