/*
 * Shows person counts as selectable chips and keeps the selection in the shared model list, not in
 * the views. bind draws each chip from its model's selected flag. A tap clears every flag and then
 * selects the tapped chip, unless its label matches the "more" string. It then reports the
 * position to the registered listener and redraws the whole list, so after any tap at most one
 * chip is selected.
 */
package com.jalrefen.ordinaeasy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrefen.ordinaeasy.R;
import com.jalrefen.ordinaeasy.model.BookPersonModel;

import java.util.ArrayList;

public class BookNumOfPersonAdapter extends RecyclerView.Adapter<BookNumOfPersonAdapter.ViewHolderNumOfPerson> {

    private Context mContext;
    private ArrayList<BookPersonModel> mDataModelArrayList;
    /**
     * Must be set through setOnItemClickListener before any chip is tapped, because onClick calls
     * it without a null check.
     */
    private OnItemClickListener mListener;

    public BookNumOfPersonAdapter(Context mContext, ArrayList<BookPersonModel> mDataModelArrayList) {
        this.mContext = mContext;
        this.mDataModelArrayList = mDataModelArrayList;
    }

    @NonNull
    @Override
    public ViewHolderNumOfPerson onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_num_of_person, parent, false);
        return new ViewHolderNumOfPerson(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderNumOfPerson holder, int position) {
        holder.bind(mDataModelArrayList.get(position));
    }

    @Override
    public int getItemCount() {
        return mDataModelArrayList.size();
    }


    class ViewHolderNumOfPerson extends RecyclerView.ViewHolder {

        TextView txtNumber;

        ViewHolderNumOfPerson(@NonNull View itemView) {
            super(itemView);
            txtNumber = itemView.findViewById(R.id.txt_number);
        }

        private void bind(BookPersonModel mData) {
            // getNumber yields a String, as the equalsIgnoreCase call in onClick shows, so the
            // text itself is shown rather than a resource id.
            txtNumber.setText(mData.getNumber());

            // Only the background drawable differs between the two states; both branches set the
            // same text color.
            if (mData.isSelected()) {
                txtNumber.setBackground(ContextCompat.getDrawable(mContext, R.drawable.selected_person));
                txtNumber.setTextColor(ContextCompat.getColor(mContext, R.color.colorSecondaryText));
            } else {
                txtNumber.setBackground(ContextCompat.getDrawable(mContext, R.drawable.deselected_person));
                txtNumber.setTextColor(ContextCompat.getColor(mContext, R.color.colorSecondaryText));
            }

            // The click listener is replaced on every bind, and it reads getAdapterPosition at tap
            // time, so it stays correct after the holder is recycled.
            txtNumber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row tapped while the list is being refreshed has no position.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;

                    for (BookPersonModel model : mDataModelArrayList) {
                        model.setSelected(false);
                    }

                    // The chip labelled with R.string.more, compared without case, is never marked
                    // selected, but the listener is still told. For chips "1", "2", "More", a tap
                    // on position 2 clears all flags and reports 2.
                    if (!mDataModelArrayList.get(getAdapterPosition()).getNumber().equalsIgnoreCase(mContext.getResources().getString(R.string.more))) {
                        mDataModelArrayList.get(getAdapterPosition()).setSelected(true);
                    }

                    // The listener runs after the flags are updated, so it sees the new selection,
                    // and before notifyDataSetChanged redraws every chip.
                    mListener.onItemClicked(getAdapterPosition());

                    notifyDataSetChanged();
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener mListener) {
        this.mListener = mListener;
    }

    public interface OnItemClickListener {
        void onItemClicked(int position);
    }
}
