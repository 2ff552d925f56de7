/*
 * Lists menu entries, each with a title, an icon and a badge that appears only when its count is
 * above zero, and reports row taps to a listener. The entries can be replaced all at once with
 * refreshList or shortened with delete. Both methods change the same data list that
 * onBindViewHolder and the click handler read, so positions always refer to the current list.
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
import com.jalrefen.ordinaeasy.navdrawer.NavDrawerItem;

import java.util.Collections;
import java.util.List;

public class OtherMenuListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts as an immutable empty list and is replaced in the constructor. delete calls remove on
     * whatever list was passed in, so that list must support removal.
     */
    public List<NavDrawerItem> data = Collections.emptyList();
    private LayoutInflater inflater;
    private Context context;
    private OnRecyclerViewItemClickListener mListener;

    public OtherMenuListAdapter(Context context, List<NavDrawerItem> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    /**
     * Keeps the new list reference and redraws every row.
     */
    public void refreshList(List<NavDrawerItem> listNewsItem) {
        data = listNewsItem;
        notifyDataSetChanged();
    }

    /**
     * notifyItemRemoved updates only the removed slot, and every later row moves up one position.
     */
    public void delete(int position) { //removes the row
        data.remove(position);
        notifyItemRemoved(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_other_menu_list, parent, false);
        return new RowViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        NavDrawerItem current = data.get(position);
        RowViewHolder row_view_holder = (RowViewHolder) holder;

        row_view_holder.title.setText(current.getTitle());

        // The badge is hidden first so a recycled row does not show an old count. For example, a
        // count of 3 shows "3" and a count of 0 stays hidden.
        row_view_holder.txtNotificationBadge.setVisibility(View.GONE);
        if (current.getBadgesCount() > 0) {
            row_view_holder.txtNotificationBadge.setVisibility(View.VISIBLE);
            row_view_holder.txtNotificationBadge.setText(String.valueOf(current.getBadgesCount()));
        }
        row_view_holder.sliderIcon.setImageResource(current.getImageId());

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * The click handler calls the listener set here on every row tap, so it must be set before any
     * row can be tapped.
     */
    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener) {
        mListener = listener;
    }

    public interface OnRecyclerViewItemClickListener {

        void onItemClicked(int position, NavDrawerItem object);
    }

    public class RowViewHolder extends RecyclerView.ViewHolder {
        TextView title, txtNotificationBadge;
        ImageView sliderIcon;
        LinearLayout RelativeRow;

        public RowViewHolder(View item_blog_view) {
            super(item_blog_view);

            title = item_blog_view.findViewById(R.id.title);
            txtNotificationBadge = item_blog_view.findViewById(R.id.txtNotificationBadge);
            sliderIcon = item_blog_view.findViewById(R.id.Slider_icon);
            RelativeRow = item_blog_view.findViewById(R.id.root_menu);

            txtNotificationBadge.setTypeface(MyAndroidApp.getInstance().getMediumFont());

            RelativeRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens, so the item and index passed on
                    // belong to the row as it is now.
                    NavDrawerItem item = data.get(getAdapterPosition());

                    mListener.onItemClicked(getAdapterPosition(), item);
                }
            });
        }
    }
}
