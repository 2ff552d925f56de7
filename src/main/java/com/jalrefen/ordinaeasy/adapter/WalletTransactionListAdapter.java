/*
 * Lists wallet transactions in a RecyclerView, with a null entry in the list standing for a
 * loading row that shows an indeterminate progress bar. Each transaction row shows the amount with
 * a euro prefix and two decimals, plus a label and a date in day/month/year form. Statuses other
 * than ADDED or MANUAL are shown as deductions in red, and the rest as additions in dark green
 * with a referral or manual type. Row taps pass the adapter position to the registered listener.
 */
package com.jalrefen.ordinaeasy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrefen.ordinaeasy.R;
import com.jalrefen.ordinaeasy.helpers.CommonUtils;
import com.jalrefen.ordinaeasy.model.WalletTransactionModel;

import java.util.ArrayList;
import java.util.Locale;

public class WalletTransactionListAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The empty list is replaced by the constructor's argument, which may be null; getItemCount
     * then reports zero rows.
     */
    private ArrayList<WalletTransactionModel> mDataSet = new ArrayList<>();

    private OnRecyclerViewItemClickListener mListener;
    private final int VIEW_ITEM = 1;
    /**
     * Type 0 is used for null entries and gets the bottom progress layout.
     */
    private final int VIEW_SECTION = 0;

    public WalletTransactionListAdapter(Context context, ArrayList<WalletTransactionModel> arrayList) {
        this.mContext = context;
        this.mDataSet = arrayList;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder vh;
        if (i == VIEW_ITEM) {
            View view = mInflater.inflate(R.layout.item_invitation, viewGroup, false);
            vh = new FavouriteViewHolder(view);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_bottom_progress_item, viewGroup, false);
            vh = new ProgressViewHolder(view);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof FavouriteViewHolder) {
            ((FavouriteViewHolder) viewHolder).bind(mDataSet.get(i));
        } else {
            ((ProgressViewHolder) viewHolder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry gives type 0; for example, [t1, t2, null] yields 1, 1, 0, so the last row
        // becomes the spinner.
        return mDataSet.get(position) != null ? VIEW_ITEM : VIEW_SECTION;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is ever requested from it.
        if (mDataSet == null) {
            return 0;
        } else {
            return mDataSet.size();
        }
    }

    private class FavouriteViewHolder extends RecyclerView.ViewHolder {

        private TextView txtAddedOn;
        private TextView txtAmount;
        private LinearLayout root;

        FavouriteViewHolder(View itemView) {
            super(itemView);
            txtAddedOn = itemView.findViewById(R.id.wallet_txt_added_on);
            txtAmount = itemView.findViewById(R.id.wallet_txt_amount);
            root = itemView.findViewById(R.id.root_invitation_list);
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener receives only the position and must read the transaction from
                    // its own list.
                    mListener.onItemClicked(getAdapterPosition());
                }
            });
        }

        void bind(WalletTransactionModel walletTransactionModel) {
            // Parses the value string as a float and formats it with the English locale so the
            // decimal separator is a dot; for example, "12.5" prints as the euro string followed
            // by 12.50.
            txtAmount.setText(String.format(Locale.ENGLISH, "%s%.2f", mContext.getResources().getString(R.string.euro), Float.valueOf(walletTransactionModel.getValue())));
            // Reformats a timestamp of the form yyyy-MM-dd HH:mm:ss into dd/MM/yyyy for display.
            String formattedDate = CommonUtils.getFormattedDate(walletTransactionModel.getCreatedAt(), "yyyy-MM-dd HH:mm:ss", "dd/MM/yyyy");
            // Status is compared case-insensitively; anything other than ADDED or MANUAL, unknown
            // values included, is shown as a deduction.
            if (!walletTransactionModel.getStatus().equalsIgnoreCase("ADDED") &&
                    !walletTransactionModel.getStatus().equalsIgnoreCase("MANUAL")) {
                txtAddedOn.setText(String.format("%s:\n%s", mContext.getResources().getString(R.string.deduct_on), formattedDate));
                txtAmount.setTextColor(ContextCompat.getColor(mContext, R.color.colorRed));
            } else {
                // Builds the type line, a newline, then the added-on label; the format below
                // appends a colon, another newline and the date, giving three lines in all.
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(mContext.getResources().getString(R.string.type));
                stringBuilder.append(" : ");
                if (walletTransactionModel.getStatus().equalsIgnoreCase("ADDED"))
                    stringBuilder.append(mContext.getResources().getString(R.string.referral));
                else
                    stringBuilder.append(mContext.getResources().getString(R.string.manual));
                stringBuilder.append("\n");
                stringBuilder.append(mContext.getResources().getString(R.string.added_on));
                txtAddedOn.setText(String.format("%s:\n%s", stringBuilder.toString(), formattedDate));
                txtAmount.setTextColor(ContextCompat.getColor(mContext, R.color.colorDarkGreen));
            }
        }
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Implemented by the owner to react to a tapped transaction row by its adapter position.
     */
    public interface OnRecyclerViewItemClickListener {
        void onItemClicked(int position);
    }

    private class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        ProgressViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.listBottomProgress);
        }
    }
}
