/*
 * Uses the same list dialog row as DialogAdapter, but each row's label comes from a TimeModel, and
 * the checked radio follows the public selectedPosition field.
 */
package com.jalrefen.ordinaeasy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalrefen.ordinaeasy.R;
import com.jalrefen.ordinaeasy.model.TimeModel;

import java.util.ArrayList;

/**
 * Rows of AppDialogHelper's time dialog: each row shows the slot's delivery time. No row starts
 * selected.
 */
public class TimeDialogAdapter extends BaseAdapter {
    /**
     * Written by the caller. A row shows as checked only after this is set and the list is
     * redrawn.
     */
    public int selectedPosition = -1;
    private Context mContext;
    private ArrayList<TimeModel> mList;

    public TimeDialogAdapter(Context context, ArrayList<TimeModel> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // Borrows DialogAdapter's holder and the same layout, so both dialogs look alike and share
        // the font setup.
        DialogAdapter.ViewHolder viewHolder;
        if (vi == null) {
            vi = LayoutInflater.from(mContext).inflate(R.layout.list_dialog_item_row, parent, false);
            viewHolder = new DialogAdapter.ViewHolder(vi);
            vi.setTag(viewHolder);
        } else {
            viewHolder = (DialogAdapter.ViewHolder) vi.getTag();
        }
        viewHolder.txtDialogItem.setText(mList.get(position).getDeliveryTime());
        // Assigned on every bind, including false, so a recycled row does not keep an old check.
        viewHolder.radioDialogItem.setChecked(position == selectedPosition);
        return vi;
    }
}
