/*
 * Binds each CategoryModel to a chip and tracks one selected position in rowIndex. A tap stores
 * the chip's position, reports the position and category id to the optional listener, then redraws
 * the whole list so the chip selected before loses its colour and underline view.
 */
package com.jalrefen.ordinaeasy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrefen.ordinaeasy.R;
import com.jalrefen.ordinaeasy.listners.OnChipsItemClickListener;
import com.jalrefen.ordinaeasy.model.CategoryModel;

import java.util.ArrayList;

/**
 * Chip row of categories on the product list; the chip at rowIndex is drawn as selected. Same row
 * layout and behaviour as SubCategoryChipsAdapter.
 */
public class ChipsAdapter extends RecyclerView.Adapter<ChipsAdapter.ViewHolderChips> {

    private OnChipsItemClickListener mListener;
    private Context mContext;
    private ArrayList<CategoryModel> chips;
    /**
     * Position of the highlighted chip. -1 matches no position, so no chip is highlighted. The
     * constructor's selectedIndex replaces this value.
     */
    private int rowIndex = -1;

    public ChipsAdapter(Context context, ArrayList<CategoryModel> arrayList, int selectedIndex) {
        this.mContext = context;
        this.chips = arrayList;
        this.rowIndex = selectedIndex;
    }

    @NonNull
    @Override
    public ViewHolderChips onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_chip_row, viewGroup, false);
        return new ViewHolderChips(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderChips viewHolder, int i) {
        viewHolder.bind(chips.get(i));
    }

    @Override
    public int getItemCount() {
        return chips.size();
    }

    class ViewHolderChips extends RecyclerView.ViewHolder {

        TextView txtChips;
        LinearLayout linearChipsCategory;
        View viewSubCat;

        ViewHolderChips(@NonNull View itemView) {
            super(itemView);
            txtChips = itemView.findViewById(R.id.txtChips);
            linearChipsCategory = itemView.findViewById(R.id.linearChipsCategory);
            viewSubCat = itemView.findViewById(R.id.view_sub_cat);
        }

        private void bind(CategoryModel categoryModel) {
            txtChips.setText(categoryModel.getName());

            // Compares against the holder's current adapter position, so the highlight follows the
            // position, not the category.
            if (rowIndex == getAdapterPosition()) {
                txtChips.setTextColor(ContextCompat.getColor(mContext, R.color.colorSubCatChipsSelText));
                viewSubCat.setVisibility(View.VISIBLE);
            } else {
                txtChips.setTextColor(ContextCompat.getColor(mContext, R.color.colorSubCatChipsText));
                viewSubCat.setVisibility(View.GONE);
            }

            // The handler is set again on every bind and reads the position when tapped, not when
            // bound.
            linearChipsCategory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rowIndex = getAdapterPosition();
                    if (mListener != null) {
                        mListener.onItemClicked(getAdapterPosition(), chips.get(getAdapterPosition()).getCategoryId());
                    }
                    // Every row is redrawn because both the old and the new chip change their
                    // look. Notifying only the tapped item would leave the old one highlighted.
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Optional; without a listener, a tap only moves the highlight.
     */
    public void setOnChipsItemClickListener(OnChipsItemClickListener mListener) {
        this.mListener = mListener;
    }
}
