/*
 * Shows a list of scratch prizes in a RecyclerView, where a null entry in the backing list stands
 * for a loading row at the bottom. getItemViewType picks the row kind from the entry,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder either fills in the prize
 * title or sets the spinner indeterminate. Tapping a prize's collect button opens a password
 * fragment in the hosting activity, with the prize id and the reward type "Scratch" as its
 * arguments.
 */
package com.jalrefen.ordinaeasy.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrefen.ordinaeasy.R;
import com.jalrefen.ordinaeasy.activity.ActHome;
import com.jalrefen.ordinaeasy.fragment.FragPassword;
import com.jalrefen.ordinaeasy.model.ScratchPrizeModel;

import java.util.ArrayList;

public class ScratchPrizeListAdapter extends RecyclerView.Adapter {

    private Context mContext;
    /**
     * Holds the caller's list itself, not a copy, so changes the caller makes, such as appending
     * or removing a trailing null for the spinner, show up here once the adapter is notified.
     */
    private ArrayList<ScratchPrizeModel> mPostScratchPrizeListModelArrayList;
    /**
     * View type codes returned by getItemViewType and tested in onCreateViewHolder; any value
     * other than VIEW_ITEM gets the progress layout.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;

    public ScratchPrizeListAdapter(Context context, ArrayList<ScratchPrizeModel> arrayList) {
        this.mContext = context;
        mPostScratchPrizeListModelArrayList = arrayList;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder vh;
        if (i == VIEW_ITEM) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_scratch_prize_item_row, viewGroup, false);
            vh = new ScratchPrizeViewHolder(view);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_bottom_progress_item, viewGroup, false);
            vh = new ProgressViewHolder(view);
        }
        return vh;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the loading row; for example, three prizes followed by null give the
        // types 1, 1, 1, 0.
        return mPostScratchPrizeListModelArrayList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // Dispatches on the holder class instead of the view type, since onCreateViewHolder builds
        // each holder class for exactly one type.
        if (viewHolder instanceof ScratchPrizeViewHolder) {
            ((ScratchPrizeViewHolder) viewHolder).bind(mPostScratchPrizeListModelArrayList.get(i));
        } else {
            ((ProgressViewHolder) viewHolder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        return mPostScratchPrizeListModelArrayList.size();
    }

    private class ScratchPrizeViewHolder extends RecyclerView.ViewHolder {
        private TextView txtPrizeTitle;
        private Button btnCollectThePrize;
        private LinearLayout root;
        ScratchPrizeViewHolder(View itemView) {
            super(itemView);

            txtPrizeTitle = itemView.findViewById(R.id.txtPrizeTitle);
            btnCollectThePrize = itemView.findViewById(R.id.btnCollectThePrize);
            root = itemView.findViewById(R.id.root_order_list);
            btnCollectThePrize.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A row tapped while the list is being refreshed has no position.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    Bundle bundle = new Bundle();
                    // Reads the prize from the live list at the current adapter position rather
                    // than from the model given to bind, so the id matches the row as it is now.
                    bundle.putString("REWARD_ID", mPostScratchPrizeListModelArrayList.get(getAdapterPosition()).getId());
                    bundle.putString("REWARD_TYPE", "Scratch");
                    FragPassword fragPassword = new FragPassword();
                    // mContext must be an ActHome for the cast on the next line to succeed; any
                    // other context throws ClassCastException when the button is tapped.
                    fragPassword.setArguments(bundle);
                    ((ActHome) mContext).switchContent(fragPassword, "FragPassword", true);
                }
            });
        }

        private void bind(ScratchPrizeModel scratchPrizeModel) {
            txtPrizeTitle.setText(scratchPrizeModel.getRewardTitle());
        }
    }

    private class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        ProgressViewHolder(View itemView) {
            super(itemView);

            progressBar = itemView.findViewById(R.id.listBottomProgress);
        }
    }

}
