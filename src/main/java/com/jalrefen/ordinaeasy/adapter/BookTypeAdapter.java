/*
 * Lists booking types as single-choice tabs whose selection lives in the models' selected flags.
 * Each bind sets background, text color and font from that flag, so recycled views pick up the
 * right style. A tap clears the flag on every model and sets it on the tapped one. It then hands
 * the position to the registered listener and calls notifyDataSetChanged so every tab redraws.
 */
package com.jalrefen.ordinaeasy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrefen.ordinaeasy.R;
import com.jalrefen.ordinaeasy.model.BookingHourDetailModel;

import java.util.ArrayList;

public class BookTypeAdapter extends RecyclerView.Adapter<BookTypeAdapter.ViewHolderBookType> {

    private Context mContext;
    private ArrayList<BookingHourDetailModel> mDataModelArrayList;
    /**
     * Set through setOnItemClickListener before the first tap, because onClick calls it without
     * checking for null.
     */
    private OnItemClickListener mListener;

    public BookTypeAdapter(Context mContext, ArrayList<BookingHourDetailModel> mDataModelArrayList) {
        this.mContext = mContext;
        this.mDataModelArrayList = mDataModelArrayList;
    }

    @NonNull
    @Override
    public ViewHolderBookType onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_booking_type, viewGroup, false);
        return new ViewHolderBookType(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderBookType viewHolderBookType, int i) {
        viewHolderBookType.bind(mDataModelArrayList.get(i));
    }

    @Override
    public int getItemCount() {
        return mDataModelArrayList.size();
    }

    class ViewHolderBookType extends RecyclerView.ViewHolder {

        TextView txtBookType;

        ViewHolderBookType(@NonNull View itemView) {
            super(itemView);
            txtBookType = itemView.findViewById(R.id.txt_booking_type);
        }

        private void bind(BookingHourDetailModel mData) {

            txtBookType.setText(mData.getType());

            // Background, text color and font are all set in both branches, because a reused view
            // keeps whatever the previous bind left on it.
            if (mData.isSelected()) {
                txtBookType.setBackground(ContextCompat.getDrawable(mContext, R.drawable.book_type_selected));
                txtBookType.setTextColor(ContextCompat.getColor(mContext, R.color.colorReorderBtn));
                // Fonts are loaded from resources through ResourcesCompat on each bind: the
                // selected tab uses helvetica_regular and the others use roboto_regular.
                txtBookType.setTypeface(ResourcesCompat.getFont(mContext, R.font.helvetica_regular));
            } else {
                txtBookType.setBackground(ContextCompat.getDrawable(mContext, R.drawable.book_type_deselected));
                txtBookType.setTextColor(ContextCompat.getColor(mContext, R.color.colorBookTypeText));
                txtBookType.setTypeface(ResourcesCompat.getFont(mContext, R.font.roboto_regular));
            }

            txtBookType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row tapped while the list is being refreshed has no position.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // For types A, B, C with B selected, tapping C clears all three flags, marks
                    // C, reports position 2 and redraws, so B loses its highlight.
                    for (BookingHourDetailModel model : mDataModelArrayList) {
                        model.setSelected(false);
                    }

                    mDataModelArrayList.get(getAdapterPosition()).setSelected(true);

                    // The listener sees the updated flags, since it runs after the selection
                    // changes and before the redraw.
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
