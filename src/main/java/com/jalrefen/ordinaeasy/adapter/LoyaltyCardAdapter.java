/*
 * Supplies loyalty-card images to an AdapterView from a list of image strings. Rows are reused: a
 * new row is inflated only when no recycled view is given, and its ViewHolder is kept in the
 * view's tag. Each call to getView then loads the image for that position into the holder's
 * ImageView with Glide.
 */
package com.jalrefen.ordinaeasy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalrefen.ordinaeasy.R;
import com.jalrefen.ordinaeasy.helpers.CommonUtils;

import java.util.ArrayList;

public class LoyaltyCardAdapter extends BaseAdapter {
    private ArrayList<String> loyaltyImage;
    private Context mContext;
    /**
     * Starts at -1, which is not a valid list index.
     */
    public int selectedPosition = -1;

    public LoyaltyCardAdapter(Context context, ArrayList<String> loyaltyImage) {
        mContext = context;
        this.loyaltyImage = loyaltyImage;
    }

    @Override
    public int getCount() {
        return loyaltyImage.size();
    }

    @Override
    public Object getItem(int position) {
        return loyaltyImage.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the list position as the id, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and tags a new holder only for a fresh view; a recycled view gives back the
        // holder stored in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.loyalty_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Reloading on every call replaces any image left from the row's previous position.
        CommonUtils.loadImageWithGlide(holder.icon, loyaltyImage.get(position).toString(), mContext);

        return convertView;
    }

    private static class ViewHolder {
        ImageView icon;

        public ViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.image_loyalty);
        }
    }
}
