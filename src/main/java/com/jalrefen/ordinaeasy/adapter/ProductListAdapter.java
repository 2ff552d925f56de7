/*
 * Shows a paged list of products in which a null element stands for a loading row at the bottom.
 * getItemViewType maps null to the progress type, and onCreateViewHolder inflates the matching
 * layout. onBindViewHolder either binds a product or starts the indeterminate spinner. Tapping a
 * product row builds a Bundle with the product id, the category id and an empty cart id, puts it
 * on a new product-detail fragment, and hands that fragment to the hosting ActHome. So the Context
 * passed in must be an ActHome.
 */
package com.jalrefen.ordinaeasy.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrefen.ordinaeasy.R;
import com.jalrefen.ordinaeasy.activity.ActHome;
import com.jalrefen.ordinaeasy.fragment.FragProductDetail;
import com.jalrefen.ordinaeasy.helpers.CommonUtils;
import com.jalrefen.ordinaeasy.model.ProductListModel;

import java.util.ArrayList;
import java.util.Locale;

public class ProductListAdapter extends RecyclerView.Adapter {
    /**
     * These two constants are the only view types; getItemViewType returns one of them and
     * onCreateViewHolder checks for it.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    private Context mContext;
    private ArrayList<ProductListModel> mProductListModelArrayList;
    private OnRecyclerViewItemClickListener mListener;


    public ProductListAdapter(Context mContext, ArrayList<ProductListModel> mProductListModelArrayList) {
        this.mContext = mContext;
        this.mProductListModelArrayList = mProductListModelArrayList;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_product_item_row, parent, false);
            viewHolder = new ProductViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_bottom_progress_item, parent, false);
            viewHolder = new ProgressViewHolder(v);
        }

        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {

        // A null element selects the progress layout, so the list may hold a null only as a
        // loading placeholder, and bind never sees it.
        if (mProductListModelArrayList.get(position) != null)
            return VIEW_ITEM;
        else
            return VIEW_PROG;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder's class, fixed by the view type, chooses the binding; the progress row needs
        // only its spinner set to indeterminate.
        if (holder instanceof ProductViewHolder) {
            ((ProductViewHolder) holder).bind(mProductListModelArrayList.get(position));
        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }

    }

    @Override
    public int getItemCount() {
        return mProductListModelArrayList.size();
    }

    /**
     * Stores the listener; the row taps in this adapter go straight to the detail screen through
     * ActHome.
     */
    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mListener = listener;
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClicked(int position);
    }

    /**
     * This is an inner class so bind and the click listener can use mContext and the product list.
     */
    private class ProductViewHolder extends RecyclerView.ViewHolder {

        private ImageView imgProduct;
        private TextView txtTitle;
        private TextView txtDescription;
        private TextView txtPrice;
        private LinearLayout root;

        ProductViewHolder(@NonNull View itemView) {
            super(itemView);
            imgProduct = itemView.findViewById(R.id.productList_imgProduct);
            txtTitle = itemView.findViewById(R.id.productList_txtTitle);
            txtDescription = itemView.findViewById(R.id.productList_txtDescription);
            txtPrice = itemView.findViewById(R.id.productList_txtPrice);
            root = itemView.findViewById(R.id.root_product_list);

            // The listener is attached once per holder and reads the position when clicked, so
            // recycled rows open the product they currently show.
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A row tapped while the list is being refreshed has no position.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // The keys "PRODUCT_ID", "CATEGORY_ID" and "CART_ID" are the arguments the
                    // detail fragment receives, with the cart id passed as an empty string.
                    Bundle args = new Bundle();
                    args.putString("PRODUCT_ID", mProductListModelArrayList.get(getAdapterPosition()).getProductId());
                    args.putString("CATEGORY_ID", mProductListModelArrayList.get(getAdapterPosition()).getCategoryId());
                    args.putString("CART_ID", "");

                    FragProductDetail fragment = new FragProductDetail();
                    fragment.setArguments(args);

                    ((ActHome) mContext).switchContent(fragment, "FragProductDetail", true);
                }
            });

        }

        /**
         * Fills one product row: title, description, a rounded image loaded through CommonUtils,
         * and the price.
         */
        private void bind(ProductListModel productListModel) {
            txtTitle.setText(productListModel.getName());
            txtDescription.setText(productListModel.getDescription());
            CommonUtils.loadRoundCornerImageWithGlide(imgProduct, productListModel.getImage(), mContext);
            // When getT_p is the literal text "null", in any case, only the price and the euro
            // string are shown. For example, "3.5" gives "3.50 " plus the euro string. Any other
            // value adds "/ " and the unit text that CommonUtils.getMeasureUnitInItalian returns
            // for it.
            if (productListModel.getT_p().equalsIgnoreCase("null"))
                txtPrice.setText(String.format(Locale.ENGLISH, "%.02f %s",
                        Float.parseFloat(productListModel.getPrice()),
                        mContext.getResources().getString(R.string.euro)));
            else {
                txtPrice.setText(String.format(Locale.ENGLISH, "%.02f %s / %s",
                        Float.parseFloat(productListModel.getPrice()),
                        mContext.getResources().getString(R.string.euro),
                        CommonUtils.getMeasureUnitInItalian(mContext, productListModel.getT_p())));
            }

        }
    }

    /**
     * Holds only the bottom spinner that a null list element displays.
     */
    private class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        ProgressViewHolder(@NonNull View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.listBottomProgress);
        }
    }
}
