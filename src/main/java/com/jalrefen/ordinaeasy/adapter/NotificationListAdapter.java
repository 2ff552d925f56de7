/*
 * Chooses each row's type from whether its entry is null. Notifications are bound through
 * NotificationViewHolder, and null entries become a spinner row. Row taps and delete taps are
 * passed out as adapter positions through OnNotificationItemClickListener. The adapter itself
 * neither removes nor marks anything, so the listener has to change the list and notify.
 */
package com.jalrefen.ordinaeasy.adapter;

import android.content.Context;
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
import com.jalrefen.ordinaeasy.app.MyAndroidApp;
import com.jalrefen.ordinaeasy.helpers.CommonUtils;
import com.jalrefen.ordinaeasy.model.NotificationModel;

import java.util.ArrayList;

/**
 * Shows the user's notifications; unread ones carry a dot. A null entry in the list stands for a
 * loading row at the bottom.
 */
public class NotificationListAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private ArrayList<NotificationModel> mNotificationArrayList;
    /**
     * Optional; with none set, taps on a row or on its delete icon do nothing.
     */
    private OnNotificationItemClickListener mListener;
    /**
     * View-type codes shared by getItemViewType and onCreateViewHolder. Any other value creates
     * the progress row.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;

    public NotificationListAdapter(Context context, ArrayList<NotificationModel> arrayList) {
        this.mContext = context;
        mNotificationArrayList = arrayList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder vh;
        if (i == VIEW_ITEM) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_notification_item, viewGroup, false);
            vh = new NotificationViewHolder(view);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_bottom_progress_item, viewGroup, false);
            vh = new ProgressViewHolder(view);
        }
        return vh;
    }

    @Override
    public int getItemViewType(int position) {
        // Decided by content only, so any null entry is drawn as a spinner wherever it sits.
        return mNotificationArrayList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // Dispatches by holder class, so each holder binds only the data it was made for. The
        // spinner is set indeterminate on each bind.
        if (viewHolder instanceof NotificationViewHolder) {
            ((NotificationViewHolder) viewHolder).bind(mNotificationArrayList.get(i));
        } else {
            ((ProgressViewHolder) viewHolder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        return mNotificationArrayList.size();
    }

    /**
     * Replaces any earlier listener; passing null turns the taps off.
     */
    public void setOnNotificationItemClickListener(OnNotificationItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Both methods get the adapter position at tap time. It indexes the same list, null loading
     * entries included.
     */
    public interface OnNotificationItemClickListener {
        void onItemClicked(int position);

        void onDeleteClicked(int position);
    }

    private class NotificationViewHolder extends RecyclerView.ViewHolder {
        private TextView txtTitle, txtMessage, txtDate;
        private ImageView imgDelete;
        private View viewUnread;
        private LinearLayout root;

        NotificationViewHolder(View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.notification_txtTitle);
            txtMessage = itemView.findViewById(R.id.notification_txtMessage);
            txtDate = itemView.findViewById(R.id.notification_txtDate);
            imgDelete = itemView.findViewById(R.id.notification_imgDelete);
            viewUnread = itemView.findViewById(R.id.notification_viewUnread);
            root = itemView.findViewById(R.id.root_notification_list);
            txtTitle.setTypeface(MyAndroidApp.getInstance().getBoldFont());
            txtMessage.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
            txtDate.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());

            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is checked against NO_POSITION, which a holder reports while
                    // its row is being removed or the data is changing, so no stale index reaches
                    // the listener.
                    if (mListener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
                        mListener.onItemClicked(getAdapterPosition());
                }
            });
            imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same guard as the row tap, but it reports a delete instead.
                    if (mListener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
                        mListener.onDeleteClicked(getAdapterPosition());
                }
            });
        }

        private void bind(NotificationModel notificationModel) {
            txtTitle.setText(notificationModel.getTitle());
            txtMessage.setText(notificationModel.getMessage());
            // The server's "yyyy-MM-dd HH:mm:ss" timestamp is shown as day/month/year and
            // hours:minutes, without the seconds.
            txtDate.setText(CommonUtils.getFormattedDate(notificationModel.getCreatedAt(), "yyyy-MM-dd HH:mm:ss", "dd/MM/yyyy HH:mm"));
            // Only the string "0" marks a notification as unread; null or any other value counts
            // as read. INVISIBLE keeps the dot's space so read and unread rows line up.
            viewUnread.setVisibility("0".equals(notificationModel.getIsRead()) ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Holds only the spinner.
     */
    private class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        ProgressViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.listBottomProgress);
        }
    }
}
