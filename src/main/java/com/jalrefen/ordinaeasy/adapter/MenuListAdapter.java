/*
 * Lists menu categories in a RecyclerView, each row showing the category name over a background
 * image loaded with Glide. A tap on a row first stores that category's colour in the shared
 * MyAndroidApp instance. It then reports the row position, manager id and category id to the
 * registered listener. The category list is held by reference, so the adapter shows whatever the
 * caller's list holds once notified.
 */
package com.jalrefen.ordinaeasy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrefen.ordinaeasy.R;
import com.jalrefen.ordinaeasy.app.MyAndroidApp;
import com.jalrefen.ordinaeasy.helpers.CommonUtils;
import com.jalrefen.ordinaeasy.model.CategoryModel;

import java.util.ArrayList;

/**
 * Typed to CategoryViewHolder, so onBindViewHolder needs no cast or type check.
 */
public class MenuListAdapter extends RecyclerView.Adapter<MenuListAdapter.CategoryViewHolder> {

    private Context mContext;
    private ArrayList<CategoryModel> mCategoryModelArrayList;
    private OnRecyclerViewItemClickListener mListener;

    /**
     * Keeps the caller's list reference rather than copying it.
     */
    public MenuListAdapter(Context context, ArrayList<CategoryModel> categoryModelArrayList) {
        this.mContext = context;
        this.mCategoryModelArrayList = categoryModelArrayList;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's context rather than the parent's, while still passing the
        // parent for layout parameters without attaching.
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_menu_item_row, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        holder.bind(mCategoryModelArrayList.get(position));
    }

    @Override
    public int getItemCount() {
        return mCategoryModelArrayList.size();
    }


    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Gives the listener the manager and category ids as well as the position, so it does not need
     * to look up the list itself.
     */
    public interface OnRecyclerViewItemClickListener {
        void onItemClicked(int position, String managerId, String categoryId);
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {
        private TextView txtCategoryName;
        private FrameLayout relativeRoot;
        private ImageView imgMenuBackground;
        private LinearLayout bottomLayout;

        CategoryViewHolder(View itemView) {
            super(itemView);
            txtCategoryName = itemView.findViewById(R.id.menuList_txtName);
            relativeRoot = itemView.findViewById(R.id.root_menu);
            imgMenuBackground = itemView.findViewById(R.id.imgMenuBackground);
            bottomLayout = itemView.findViewById(R.id.menuList_bottom_layout);

            // Only the root frame handles taps; the name and bottom layout rely on it.
            relativeRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The colour is written before the listener runs, so anything the listener
                    // opens can already read the chosen category's colour from the application
                    // instance.
                    MyAndroidApp.getInstance().categoryColor = mCategoryModelArrayList.get(getAdapterPosition()).getCategoryColor();
                    CategoryModel model = mCategoryModelArrayList.get(getAdapterPosition());
                    mListener.onItemClicked(getAdapterPosition(), model.getManagerId(), model.getCategoryId());
                }
            });
        }

        /**
         * Sets only the name and background image; bottomLayout is looked up but not changed here.
         */
        private void bind(CategoryModel mModel) {
            txtCategoryName.setText(mModel.getName());

            CommonUtils.loadImageWithGlideCategoryImage(imgMenuBackground, mModel.getCategoryImage(), mContext);
        }
    }

}
