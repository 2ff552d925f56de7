/*
 * Renders time slots as a single-choice list. bind styles a slot as highlighted or plain from its
 * model flag. A tap clears every flag and marks the tapped slot. It then passes the slot's
 * position to the registered listener and rebinds all rows, so the old highlight disappears. The
 * model list is held by reference, so the caller's list carries the updated flags.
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
import com.jalrefen.ordinaeasy.model.TimeSlotModel;

import java.util.ArrayList;

public class BookTimeSlotAdapter extends RecyclerView.Adapter<BookTimeSlotAdapter.ViewHolderTimeSlot> {

    private Context mContext;
    private ArrayList<TimeSlotModel> mDataModelArrayList;
    /**
     * Must be registered before the first tap, because onClick invokes it unconditionally.
     */
    private OnItemClickListener mListener;

    public BookTimeSlotAdapter(Context mContext, ArrayList<TimeSlotModel> mDataModelArrayList) {
        this.mContext = mContext;
        this.mDataModelArrayList = mDataModelArrayList;
    }

    @NonNull
    @Override
    public ViewHolderTimeSlot onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_time_slot, viewGroup, false);
        return new ViewHolderTimeSlot(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderTimeSlot viewHolderTimeSlot, int i) {
        viewHolderTimeSlot.bind(mDataModelArrayList.get(i));
    }

    @Override
    public int getItemCount() {
        return mDataModelArrayList.size();
    }

    class ViewHolderTimeSlot extends RecyclerView.ViewHolder {

        TextView txtTimeSlot;

        ViewHolderTimeSlot(@NonNull View itemView) {
            super(itemView);
            txtTimeSlot = itemView.findViewById(R.id.txt_time_slot);
        }

        private void bind(TimeSlotModel mData) {
            txtTimeSlot.setText(mData.getTimeSlot());

            if (mData.isSelected()) {
                txtTimeSlot.setBackground(ContextCompat.getDrawable(mContext, R.drawable.time_slot_selected));
                txtTimeSlot.setTextColor(ContextCompat.getColor(mContext, R.color.colorWhite));
            } else {
                // The background is cleared here because holders are recycled: a view last bound
                // as selected would otherwise keep the highlight drawable.
                txtTimeSlot.setBackground(null);
                txtTimeSlot.setTextColor(ContextCompat.getColor(mContext, R.color.colorBookTableHeaderText));
            }

            txtTimeSlot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row tapped while the list is being refreshed has no position.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // Clearing every flag before setting one leaves exactly one slot selected
                    // after any tap, whatever the list held before.
                    for (TimeSlotModel model : mDataModelArrayList) {
                        model.setSelected(false);
                    }

                    mDataModelArrayList.get(getAdapterPosition()).setSelected(true);

                    // The listener is called after the new flag is set and before the redraw, so
                    // it can read the updated selection.
                    mListener.onItemClicked(getAdapterPosition());

                    // A full refresh is needed because the previously selected row, at any
                    // position, has to be redrawn as well.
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
