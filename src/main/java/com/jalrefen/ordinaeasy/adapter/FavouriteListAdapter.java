/*
 * Shows a user's favourite products in a RecyclerView, where a null entry in the list becomes a
 * bottom loading row with a spinner instead of a product row. Each product row shows its name,
 * description, image and formatted price. Tapping the row passes its current position to the
 * registered click listener. Tapping the favourite icon sends a "remove" request for that product
 * to the server through ApiClient. When the server answers YES, the adapter asks the
 * FragFavouriteList instance to refresh the item at the position captured at tap time. The list is
 * the caller's own object, so the adapter and its owner share it.
 */
package com.jalrefen.ordinaeasy.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.jalrefen.ordinaeasy.CommonBean.JsonArrayResponse;
import com.jalrefen.ordinaeasy.R;
import com.jalrefen.ordinaeasy.activity.ActHome;
import com.jalrefen.ordinaeasy.api.ApiClient;
import com.jalrefen.ordinaeasy.app.MyAndroidApp;
import com.jalrefen.ordinaeasy.constant.Constant;
import com.jalrefen.ordinaeasy.fragment.FragFavouriteList;
import com.jalrefen.ordinaeasy.helpers.CommonUtils;
import com.jalrefen.ordinaeasy.helpers.MessageStatusCode;
import com.jalrefen.ordinaeasy.helpers.PreferenceConnector;
import com.jalrefen.ordinaeasy.model.FavouriteModel;

import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FavouriteListAdapter extends RecyclerView.Adapter {
    /**
     * View-type codes returned by getItemViewType and read back in onCreateViewHolder: 1 for a
     * product row, 0 for the loading row.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_SECTION = 0;
    private Context mContext;
    /**
     * This empty list is replaced by the constructor's argument, so it only matters until
     * construction finishes.
     */
    private ArrayList<FavouriteModel> mDataSet = new ArrayList<>();
    private LayoutInflater mInflater;
    private OnRecyclerViewItemClickListener mListener;


    /**
     * Keeps the caller's list reference rather than a copy, so later changes by the caller show up
     * once the adapter is notified.
     */
    public FavouriteListAdapter(Context context, ArrayList<FavouriteModel> mDataSet) {
        this.mContext = context;
        this.mDataSet = mDataSet;
        mInflater = LayoutInflater.from(mContext);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        // Any view type other than VIEW_ITEM gets the progress layout, so the two codes must stay
        // in step with getItemViewType.
        if (viewType == VIEW_ITEM) {
            View view = mInflater.inflate(R.layout.list_favourite_item, parent, false);
            viewHolder = new FavouriteViewHolder(view);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_bottom_progress_item, parent, false);
            viewHolder = new ProgressViewHolder(itemView);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only product holders are bound to data; every other holder is a progress row, which just
        // has its spinner set to indeterminate.
        if (holder instanceof FavouriteViewHolder) {
            FavouriteViewHolder mViewHolder = (FavouriteViewHolder) holder;
            mViewHolder.bind(mDataSet.get(position));
        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the loading placeholder; for example, a list [a, b, null] gives types
        // 1, 1, 0, and the third row shows the spinner.
        return (mDataSet.get(position) != null ? VIEW_ITEM : VIEW_SECTION);
    }


    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of failing.
        return mDataSet == null ? 0 : mDataSet.size();
    }


    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Implemented by the owner of the adapter to react to a tap on a product row.
     */
    public interface OnRecyclerViewItemClickListener {

        void onItemClicked(int position);
    }


    private class FavouriteViewHolder extends RecyclerView.ViewHolder {

        private ImageView imgProduct, imgFavouriteItem;
        private TextView txtTitle, txtDescription, txtPrice;
        private LinearLayout root;

        FavouriteViewHolder(View view) {
            super(view);

            imgProduct = view.findViewById(R.id.favouriteList_imgProduct);
            imgFavouriteItem = view.findViewById(R.id.imgFavouriteItem);
            txtTitle = view.findViewById(R.id.favouriteList_txtTitle);
            txtDescription = view.findViewById(R.id.favouriteList_txtDescription);
            txtPrice = view.findViewById(R.id.favouriteList_txtPrice);
            root = view.findViewById(R.id.root_favourite_list);

            txtTitle.setTypeface(MyAndroidApp.getInstance().getMediumFont());
            txtDescription.setTypeface(MyAndroidApp.getInstance().getMediumFont());
            txtPrice.setTypeface(MyAndroidApp.getInstance().getMediumFont());

            // Reads getAdapterPosition at click time rather than the position from binding, so the
            // index stays correct after rows move.
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClicked(getAdapterPosition());
                }
            });

            imgFavouriteItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // A row being removed has no position any more.
                    if (position == RecyclerView.NO_POSITION) return;

                    // The three ids are read from the list at tap time. The position is passed
                    // along so the matching row can be refreshed after the server confirms.
                    postFavouriteProduct(mDataSet.get(position).getFavouriteId(), mDataSet.get(position).getProductId(), mDataSet.get(position).getCategoryId(), position);
                }
            });
        }

        void bind(FavouriteModel productModel) {

            txtTitle.setText(productModel.getName());
            txtDescription.setText(productModel.getDescription());

            CommonUtils.loadRoundCornerImageWithGlide(imgProduct, productModel.getImage(), mContext);

            // A type of the literal string "null" means the price has no unit. For example, a
            // price of "3.5" shows as "3.50" plus the euro text. With a unit, it also gets " / "
            // and the unit name that CommonUtils returns. Locale.ENGLISH keeps a dot as the
            // decimal separator. A price that cannot be parsed as a float makes parseFloat throw
            // NumberFormatException.
            if (productModel.getT_p().equalsIgnoreCase("null")) {
                txtPrice.setText(String.format(Locale.ENGLISH, "%.02f %s", Float.parseFloat(productModel.getPrice()), mContext.getResources().getString(R.string.euro)));
            } else {
                txtPrice.setText(String.format(Locale.ENGLISH, "%.02f %s / %s", Float.parseFloat(productModel.getPrice()), mContext.getResources().getString(R.string.euro), CommonUtils.getMeasureUnitInItalian(mContext, productModel.getT_p())));
            }
        }

    }


    private class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.listBottomProgress);
        }
    }

    /**
     * Shows the loader only when a connection is available, then sends the removal asynchronously.
     * Both callbacks dismiss the loader. With no connection, no request is made and a snackbar
     * says so.
     */
    private void postFavouriteProduct(String favouriteId, String productId, String categoryId, int fragment_item_position) {

        if (CommonUtils.isConnectingToInternet(mContext)) {
            CommonUtils.showLoader(mContext);

            System.out.println("========= category id" + categoryId);

            System.out.println("========= product id" + productId);

            System.out.println("========= favourite id" + favouriteId);

            System.out.println("========= manager id" + Constant.MANAGER_ID);

            System.out.println("========= user id" + PreferenceConnector.readString(mContext, "KEY_USER_ID", ""));

            // The action is fixed to "remove". The user id comes from preferences, with an empty
            // default, and the manager id comes from the application instance.
            final Call<JsonArrayResponse> favouriteList = ApiClient.getClient().postFavoriteProduct("remove", MyAndroidApp.getInstance().managerId, PreferenceConnector.readString(mContext, "KEY_USER_ID", ""), categoryId, productId, favouriteId);

            favouriteList.enqueue(new Callback<JsonArrayResponse>() {
                @Override
                public void onResponse(Call<JsonArrayResponse> call, Response<JsonArrayResponse> response) {
                    // Dismissing the loader first means every return path below leaves it hidden.
                    CommonUtils.dismissLoader();
                    // Error responses carry no parsed body and, like other non-200 codes, show no
                    // message.
                    if (response.body() == null) {
                        return;
                    }
                    // A systemUpdate of "2" clears the stored user details and opens the
                    // maintenance dialog. The cast requires that the adapter's context is an
                    // ActHome.
                    if (response.body().getSystemUpdate().equals("2")) {
                        CommonUtils.clearUserDetail(mContext);
                        ((ActHome) mContext).showMaintanenceDialog();
                        return;
                    }

                    // Only an HTTP 200 response is acted on; other codes end here without a
                    // message.
                    if (response.code() == 200) {
                        Log.e("FragProductDetail", "url       ===== " + call.request().url());
                        Log.e("FragProductDetail", "response  ===== " + new Gson().toJson(response.body()));

                        // On YES the fragment refreshes the row at the captured position. Any
                        // other result shows the error message mapped from the server's message.
                        if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                            FragFavouriteList.getInstance().
                                    refreshItemList(fragment_item_position);
                        } else {
                            MessageStatusCode.showErrorMessageByStatusCode(response.body().getMessage(), mContext);
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonArrayResponse> call, Throwable t) {
                    // A transport failure, such as a timeout, shows the generic error snackbar.
                    CommonUtils.dismissLoader();
                    CommonUtils.showSnackbarWithoutView(mContext.getString(R.string.default_error), mContext, 0);
                }
            });
        } else {
            CommonUtils.showSnackbarWithoutView(mContext.getString(R.string.no_network_error), mContext, 0);
        }
    }

}
