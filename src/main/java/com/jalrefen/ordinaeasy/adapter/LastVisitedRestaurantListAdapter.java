/*
 * Shows the logos of recently visited stores as a RecyclerView of single-image rows. Each row
 * loads its store's profile image with Glide. A tap on a whole row sends that row's current
 * position to the registered listener, which decides what to open.
 */
package com.jalrefen.ordinaeasy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrefen.ordinaeasy.R;
import com.jalrefen.ordinaeasy.helpers.CommonUtils;
import com.jalrefen.ordinaeasy.model.StoreModel;

import java.util.ArrayList;

public class LastVisitedRestaurantListAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private ArrayList<StoreModel> mDataModelArrayList;
    private OnRecyclerViewItemClickListener mListener;

    /**
     * Keeps the caller's list by reference, so the caller must notify the adapter after changing
     * it.
     */
    public LastVisitedRestaurantListAdapter(Context mContext, ArrayList<StoreModel> dataModelArrayList) {
        this.mContext = mContext;
        this.mDataModelArrayList = dataModelArrayList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_last_visited, parent, false);
        return new RestaurantViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RestaurantViewHolder) {
            RestaurantViewHolder mViewHolder = (RestaurantViewHolder) holder;
            mViewHolder.bind(mDataModelArrayList.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // Expects a non-null list; unlike some list adapters, there is no null guard here.
        return mDataModelArrayList.size();
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener) {
        mListener = listener;
    }

    private class RestaurantViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgLogo;

        RestaurantViewHolder(View itemView) {
            super(itemView);
            imgLogo = itemView.findViewById(R.id.img_last_visited);
            // The whole row is clickable, and the position is read when the tap happens, so it
            // stays correct after rows move.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClicked(getAdapterPosition());
                }
            });
        }


        private void bind(StoreModel store) {
            // The profile image string is passed straight to the Glide helper without a check.
            CommonUtils.loadImageFromGlide(mContext, imgLogo, store.getProfileImage());
        }
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClicked(int pos);
    }

    private String gettingString(int id) {
        return mContext.getResources().getString(id);
    }
}
