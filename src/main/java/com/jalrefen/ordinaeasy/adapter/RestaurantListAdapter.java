/*
 * Shows a paged list of stores in which a null element stands for a loading row at the bottom,
 * using the same view-type split as the product list. Each store row shows a cover, a logo, the
 * name, an optional short description and a delivery line chosen from the store's shipping fields.
 * Taps are not handled here: each one is passed, with its adapter position, to the listener given
 * to setOnRecyclerViewItemClickListener. So that listener must be set before any row can be
 * tapped.
 */
package com.jalrefen.ordinaeasy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrefen.ordinaeasy.R;
import com.jalrefen.ordinaeasy.helpers.CommonUtils;
import com.jalrefen.ordinaeasy.model.StoreModel;

import java.util.ArrayList;
import java.util.Locale;

public class RestaurantListAdapter extends RecyclerView.Adapter {

    /**
     * These two constants are the only view types; a non-null element is an item row and a null
     * element is the progress row.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    private Context mContext;
    private ArrayList<StoreModel> mDataModelArrayList;
    private OnRecyclerViewItemClickListener mListener;

    public RestaurantListAdapter(Context context, ArrayList<StoreModel> dataModelArrayList) {

        mContext = context;
        mDataModelArrayList = dataModelArrayList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_restaurant, parent, false);
            viewHolder = new RestaurantViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_bottom_progress_item, parent, false);
            viewHolder = new ProgressViewHolder(v);
        }

        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {

        // A null element selects the spinner layout, so a null may appear only as a loading
        // placeholder and is never passed to bind.
        if (mDataModelArrayList.get(position) != null)
            return VIEW_ITEM;
        else
            return VIEW_PROG;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder's class, fixed by the view type, decides whether to bind a store or just
        // start the spinner.
        if (holder instanceof RestaurantViewHolder) {
            ((RestaurantViewHolder) holder).bind(mDataModelArrayList.get(position));
        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }

    }

    @Override
    public int getItemCount() {
        return mDataModelArrayList.size();
    }

    /**
     * The stored listener receives every tap on a store row.
     */
    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mListener = listener;
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClicked(int position);
    }

    /**
     * An inner class, so the row listener and bind can reach mListener, mContext and the string
     * helper.
     */
    private class RestaurantViewHolder extends RecyclerView.ViewHolder {

        private ImageView imgCover;
        private ImageView imgLogo;
        private TextView txtName;
        private TextView txtMinOrder;
        private TextView txtStatus;
        private FrameLayout root;

        RestaurantViewHolder(@NonNull View itemView) {
            super(itemView);
            imgCover = itemView.findViewById(R.id.restaurant_img_cover);
            imgLogo = itemView.findViewById(R.id.restaurant_img_logo);
            txtName = itemView.findViewById(R.id.restaurant_txt_name);
            txtMinOrder = itemView.findViewById(R.id.restaurant_txt_min_order);
            txtStatus = itemView.findViewById(R.id.restaurant_txt_status);
            root = itemView.findViewById(R.id.root_restaurant_list);

            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the list is
                    // changing, and it is passed to the listener as it is.
                    mListener.onItemClicked(getAdapterPosition());
                }
            });

        }

        private void bind(StoreModel storeModel) {
            txtName.setText(storeModel.getStoreName());
            // Both images go through CommonUtils, which is given the Context along with the target
            // view and the source.
            CommonUtils.loadImageWithGlide(imgCover, storeModel.getStoreImage(), mContext);
            CommonUtils.loadImageWithGlide(imgLogo, storeModel.getProfileImage(), mContext);

            // A description made only of whitespace counts as empty, and its view is hidden so it
            // takes no space.
            if (storeModel.getStoreShortDescription().trim().isEmpty())
                txtStatus.setVisibility(View.GONE);
            else {
                txtStatus.setVisibility(View.VISIBLE);
                txtStatus.setText(storeModel.getStoreShortDescription());
            }

            // The free-delivery text appears only when the flag is "1" and the threshold is not
            // the exact string "0", with the euro string after the amount. For example, "20" gives
            // the free_delivery string, then " 20.00" and the euro string. Every other case shows
            // the delivery_cost string with the euro string before the fee. The threshold is
            // compared as text, so "0.00" still takes the free-delivery branch.
            if (storeModel.getFreeShippingAfterPriceAndTime().equals("1")) {
                if (!storeModel.getPriceOverDeliveryFree().equals("0"))
                    txtMinOrder.setText(String.format(Locale.ENGLISH, "%s %.2f%s", gettingString(R.string.free_delivery),
                            Float.parseFloat(storeModel.getPriceOverDeliveryFree()), gettingString(R.string.euro)));
                else
                    txtMinOrder.setText(String.format(Locale.ENGLISH, "%s %s%.2f", gettingString(R.string.delivery_cost),
                            gettingString(R.string.euro), Float.parseFloat(storeModel.getDeliveryFee())));
            } else {
                txtMinOrder.setText(String.format(Locale.ENGLISH, "%s %s%.2f", gettingString(R.string.delivery_cost),
                        gettingString(R.string.euro), Float.parseFloat(storeModel.getDeliveryFee())));
            }

        }
    }

    /**
     * Looks up a string resource through the adapter's Context, keeping the formatting calls in
     * bind short.
     */
    private String gettingString(int resId) {
        return mContext.getResources().getString(resId);
    }

    /**
     * Holds only the bottom spinner shown for a null list element.
     */
    private class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        ProgressViewHolder(@NonNull View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.listBottomProgress);
        }
    }

}
