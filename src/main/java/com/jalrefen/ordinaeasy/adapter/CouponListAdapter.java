/*
 * Chooses each row's type from whether its entry is null: a voucher gets a CouponViewHolder, and a
 * null gets the bottom spinner row. The list is kept by reference, so changes made to it elsewhere
 * show after a notify call. Tapping Use on a voucher opens FragPassword through ActHome with the
 * voucher's id and a fixed reward type.
 */
package com.jalrefen.ordinaeasy.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrefen.ordinaeasy.R;
import com.jalrefen.ordinaeasy.activity.ActHome;
import com.jalrefen.ordinaeasy.app.MyAndroidApp;
import com.jalrefen.ordinaeasy.fragment.FragPassword;
import com.jalrefen.ordinaeasy.model.CouponModel;

import java.util.ArrayList;

/**
 * Shows the user's vouchers. A null entry in the list stands for a loading row at the bottom.
 */
public class CouponListAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private ArrayList<CouponModel> mCouponArrayList;
    /**
     * View-type codes returned by getItemViewType and read back in onCreateViewHolder.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;

    public CouponListAdapter(Context context, ArrayList<CouponModel> arrayList) {
        this.mContext = context;
        mCouponArrayList = arrayList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder vh;
        // Any type other than VIEW_ITEM gets the progress layout.
        if (i == VIEW_ITEM) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_coupon_item_row, viewGroup, false);
            vh = new CouponViewHolder(view);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_bottom_progress_item, viewGroup, false);
            vh = new ProgressViewHolder(view);
        }
        return vh;
    }

    @Override
    public int getItemViewType(int position) {
        // Decided by content only, so a null anywhere in the list, not just at the end, is drawn
        // as a spinner.
        return mCouponArrayList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // The holder's class, not the position, decides how to bind, so it always matches the type
        // chosen when the holder was created.
        if (viewHolder instanceof CouponViewHolder) {
            ((CouponViewHolder) viewHolder).bind(mCouponArrayList.get(i));
        } else {
            ((ProgressViewHolder) viewHolder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        return mCouponArrayList.size();
    }

    /**
     * The click listener is set once in the constructor and looks up the voucher by the adapter
     * position at tap time, so it stays correct after inserts and removals.
     */
    private class CouponViewHolder extends RecyclerView.ViewHolder {
        private TextView txtCouponTitle, txtCouponDescription;
        private Button btnUseCoupon;

        CouponViewHolder(View itemView) {
            super(itemView);
            txtCouponTitle = itemView.findViewById(R.id.txtCouponTitle);
            txtCouponDescription = itemView.findViewById(R.id.txtCouponDescription);
            btnUseCoupon = itemView.findViewById(R.id.btnUseCoupon);
            txtCouponTitle.setTypeface(MyAndroidApp.getInstance().getBoldFont());
            txtCouponDescription.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
            btnUseCoupon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A row tapped while the list is being refreshed has no position.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    Bundle bundle = new Bundle();
                    bundle.putString("REWARD_ID", mCouponArrayList.get(getAdapterPosition()).getId());
                    // Any type other than "Scratch" makes the password screen redeem a voucher.
                    bundle.putString("REWARD_TYPE", "Coupon");
                    FragPassword fragPassword = new FragPassword();
                    fragPassword.setArguments(bundle);
                    ((ActHome) mContext).switchContent(fragPassword, "FragPassword", true);
                }
            });
        }

        private void bind(CouponModel couponModel) {
            txtCouponTitle.setText(couponModel.getTitle());
            txtCouponDescription.setText(couponModel.getDescription());
            // A null or empty description hides its line.
            txtCouponDescription.setVisibility(couponModel.getDescription() == null || couponModel.getDescription().isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Holds only the spinner; onBindViewHolder sets it indeterminate each time it is bound.
     */
    private class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        ProgressViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.listBottomProgress);
        }
    }
}
