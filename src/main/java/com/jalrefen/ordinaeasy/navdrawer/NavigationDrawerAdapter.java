/*
 * Binds a list of drawer items to RecyclerView rows. Each row gets the item's title, the normal or
 * selected icon and text colour depending on the item's selection, and a count badge. The adapter
 * keeps the caller's list reference rather than a copy, so changes to selection or badge counts on
 * items are drawn only after refreshList or another notify call. Fonts come from the application
 * instance when it exists.
 */
package com.jalrefen.ordinaeasy.navdrawer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrefen.ordinaeasy.R;
import com.jalrefen.ordinaeasy.app.MyAndroidApp;

import java.util.Collections;
import java.util.List;

/**
 * Adapter for the side drawer rows: icon (the selected icon on the selected row), title and a
 * badge shown for a count above zero. Row taps are handled by FragmentDrawer's touch listener.
 */
public class NavigationDrawerAdapter extends RecyclerView.Adapter<NavigationDrawerAdapter.MyViewHolder> {

    /**
     * Starts empty, but the constructor overwrites it; it must not be null, since getItemCount
     * calls size on it.
     */
    public List<NavDrawerItem> data = Collections.emptyList();
    private LayoutInflater inflater;
    private Context context;

    public NavigationDrawerAdapter(Context context, List<NavDrawerItem> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    /**
     * Swaps in the new list reference and redraws every row.
     */
    public void refreshList(List<NavDrawerItem> listNewsItem) {
        // The caller's list is kept as it is, so later edits to it reach the adapter but are drawn
        // only after a notify call.
        data = listNewsItem;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.nav_drawer_row, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        NavDrawerItem current = data.get(position);
        holder.title.setText(current.getTitle());

        // Icon and colour are set on both branches so that a recycled row never keeps the previous
        // item's selected look.
        if (current.isSelected()) {
            holder.icon.setImageResource(current.getSelImageId());
            holder.title.setTextColor(ContextCompat.getColor(context, R.color.helpers_nav_text_selected));
        } else {
            holder.icon.setImageResource(current.getImageId());
            holder.title.setTextColor(ContextCompat.getColor(context, R.color.helpers_nav_text));
        }

        // Recycled rows may still show a badge, so it is hidden first.
        holder.badge.setVisibility(View.GONE);
        if (current.getBadgesCount() > 0) {
            holder.badge.setVisibility(View.VISIBLE);
            holder.badge.setText(String.valueOf(current.getBadgesCount()));
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title, badge;
        ImageView icon;

        MyViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.nav_row_title);
            badge = itemView.findViewById(R.id.nav_row_badge);
            icon = itemView.findViewById(R.id.nav_row_icon);
            // Without an application instance, the rows keep the layout's default typeface.
            if (MyAndroidApp.getInstance() != null) {
                title.setTypeface(MyAndroidApp.getInstance().getMediumFont());
                badge.setTypeface(MyAndroidApp.getInstance().getMediumFont());
            }
        }
    }
}
