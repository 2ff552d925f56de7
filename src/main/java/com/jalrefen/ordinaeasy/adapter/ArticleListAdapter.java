/*
 * Feeds a RecyclerView with article rows plus a loading row, where a null entry in the list stands
 * for the loading row. getItemViewType maps each entry to a view type. onCreateViewHolder inflates
 * the article or progress layout for that type, and onBindViewHolder either fills the article row
 * or starts the spinner. Tapping an article row opens FragArticleDetail through the hosting
 * ActHome. The list is kept by reference, not copied, so changes made to it elsewhere appear once
 * the adapter is notified.
 */
package com.jalrefen.ordinaeasy.adapter;

import android.content.Context;
import android.os.Build;
import android.text.Html;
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
import com.jalrefen.ordinaeasy.app.MyAndroidApp;
import com.jalrefen.ordinaeasy.fragment.FragArticleDetail;
import com.jalrefen.ordinaeasy.helpers.CommonUtils;
import com.jalrefen.ordinaeasy.model.ArtistListModel;

import java.util.ArrayList;

public class ArticleListAdapter extends RecyclerView.Adapter {

    /**
     * View-type codes returned by getItemViewType; onCreateViewHolder treats any value other than
     * VIEW_ITEM as the progress row.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    private Context mContext;
    private ArrayList<ArtistListModel> mDataModelListArray;

    public ArticleListAdapter(Context mContext, ArrayList<ArtistListModel> mDataModelListArray) {
        this.mContext = mContext;
        this.mDataModelListArray = mDataModelListArray;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_article_list, parent, false);
            vh = new ArticleViewHolder(view);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_bottom_progress_item, parent, false);
            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public int getItemViewType(int position) {
        // For a list [a, b, null], positions 0 and 1 give VIEW_ITEM and position 2 gives
        // VIEW_PROG, so the spinner shows as the last row.
        return mDataModelListArray.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The branch is picked by holder class, not by view type; the two agree because
        // onCreateViewHolder builds the holder from that same type.
        if (holder instanceof ArticleViewHolder) {
            ((ArticleViewHolder) holder).bind(mDataModelListArray.get(position));
        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        return mDataModelListArray.size();
    }


    private class ArticleViewHolder extends RecyclerView.ViewHolder {

        private TextView txtTitle;
        private TextView txtDescribtion;
        private ImageView imgCover;
        private LinearLayout root;

        ArticleViewHolder(@NonNull View itemView) {
            super(itemView);

            txtTitle = itemView.findViewById(R.id.article_list_txt_title);
            txtDescribtion = itemView.findViewById(R.id.article_list_txt_description);
            imgCover = itemView.findViewById(R.id.article_list_img_banner);
            root = itemView.findViewById(R.id.root_article_list);

            // Fonts come from the application singleton and are set once per holder, because
            // holders are reused across positions and keep them.
            txtTitle.setTypeface(MyAndroidApp.getInstance().getBoldFont());
            txtDescribtion.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());

            //bind on item click listener
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row tapped while the list is being refreshed has no position.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;

                    // The item is read from the list at tap time rather than kept from bind, so a
                    // recycled holder opens whatever entry now sits at its position.
                    ArtistListModel mData = mDataModelListArray.get(getAdapterPosition());

                    FragArticleDetail mFrag = new FragArticleDetail();
                    // The detail fragment receives its model through a field set before it is
                    // shown, and the cast on the next line requires mContext to be an ActHome.
                    mFrag.mData = mData;
                    ((ActHome) mContext).switchContent(mFrag, FragArticleDetail.class.getSimpleName(), true);
                }
            });
        }

        private void bind(ArtistListModel mData) {
            txtTitle.setText(mData.getTitle());

            // FROM_HTML_MODE_COMPACT needs API 24 (N), so older devices fall back to the
            // single-argument fromHtml.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                txtDescribtion.setText(Html.fromHtml(mData.getDescription(), Html.FROM_HTML_MODE_COMPACT));
            } else {
                txtDescribtion.setText(Html.fromHtml(mData.getDescription()));
            }

            CommonUtils.loadImageWithGlide(imgCover, mData.getCover(), mContext);
        }
    }

    private class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.listBottomProgress);
        }
    }
}
