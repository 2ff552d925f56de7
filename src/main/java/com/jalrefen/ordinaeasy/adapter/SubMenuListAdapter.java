/*
 * Lists sub-categories in a RecyclerView, each row showing a name in the app's regular font and a
 * round-cornered image loaded with Glide. Click handling is attached once per holder in its
 * constructor. On a tap the holder looks up the model at its current adapter position and passes
 * the position, manager id and category id to the listener set through
 * setOnRecyclerViewItemClickListener.
 */
package com.jalrefen.ordinaeasy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrefen.ordinaeasy.R;
import com.jalrefen.ordinaeasy.app.MyAndroidApp;
import com.jalrefen.ordinaeasy.helpers.CommonUtils;
import com.jalrefen.ordinaeasy.model.SubCategoryModel;

import java.util.ArrayList;

public class SubMenuListAdapter extends RecyclerView.Adapter<SubMenuListAdapter.CategoryViewHolder> {

    private Context mContext;
    private ArrayList<SubCategoryModel> mSubCategoryModelArrayList;

    /**
     * Called from row clicks; it must be set before the first tap, since onClick calls it
     * directly.
     */
    private OnRecyclerViewItemClickListener mListener;

    public SubMenuListAdapter(Context context, ArrayList<SubCategoryModel> arrayList) {
        this.mContext = context;
        this.mSubCategoryModelArrayList = arrayList;
    }


    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_sub_cat_item_row, viewGroup, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder viewHolder, int i) {
        viewHolder.bind(mSubCategoryModelArrayList.get(i));
    }

    @Override
    public int getItemCount() {
        return mSubCategoryModelArrayList.size();
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {

        private TextView txtSubCategoryName;
        private ImageView subCatIcon;
        private LinearLayout relativeRoot;

        CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            txtSubCategoryName = itemView.findViewById(R.id.sub_cat_txt_name);
            subCatIcon = itemView.findViewById(R.id.sub_cat_icon);
            relativeRoot = itemView.findViewById(R.id.root_sub_cat_list);
            // The typeface does not depend on the row, so it is set once when the holder is
            // created; bind only changes the text and the image.
            txtSubCategoryName.setTypeface(MyAndroidApp.getInstance().getRegularFont());

            // Registered once here rather than in bind, so recycling a holder does not replace
            // listeners; the model is looked up at click time instead of being captured.
            relativeRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A row being removed, or not yet laid out after a change, has no position.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // Fetched from the live list so the ids sent match the row currently shown.
                    SubCategoryModel subCategoryModel = mSubCategoryModelArrayList.get(getAdapterPosition());
                    mListener.onItemClicked(getAdapterPosition(), subCategoryModel.getManagerId(), subCategoryModel.getCategoryId());
                }
            });
        }

        private void bind(SubCategoryModel subCategoryModel) {
            txtSubCategoryName.setText(subCategoryModel.getSubCategoryName());
            // Rebinding a recycled holder points the same ImageView at the new row's image,
            // replacing whatever it showed before.
            CommonUtils.loadRoundCornerImageWithGlide(subCatIcon, subCategoryModel.getSubCategoryImage(),mContext);
        }

    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Receives the tapped row's position together with its manager and category ids, both as
     * strings.
     */
    public interface OnRecyclerViewItemClickListener {
        void onItemClicked(int position, String managerId, String categoryId);
    }
}
