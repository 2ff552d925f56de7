/*
 * Binds each string to a row with a label and a radio button, and checks only the row whose
 * position equals selectedPosition. Nothing here changes selectedPosition after construction. The
 * caller writes it and has to redraw the list for the new check to show.
 */
package com.jalrefen.ordinaeasy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalrefen.ordinaeasy.R;
import com.jalrefen.ordinaeasy.app.MyAndroidApp;

import java.util.ArrayList;

/**
 * Rows of AppDialogHelper's list dialog. The row at selectedPosition shows its radio checked; the
 * dialog writes the tapped row into selectedPosition.
 */
public class DialogAdapter extends BaseAdapter {
    /**
     * Public so the dialog can write it. -1 matches no row, so no radio is checked.
     */
    public int selectedPosition = -1;
    private Context mContext;
    private ArrayList<String> mList;

    public DialogAdapter(Context context, ArrayList<String> list, int selectedPosition) {
        this.mContext = context;
        this.mList = list;
        this.selectedPosition = selectedPosition;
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
        ViewHolder viewHolder;
        if (vi == null) {
            vi = LayoutInflater.from(mContext).inflate(R.layout.list_dialog_item_row, parent, false);
            viewHolder = new ViewHolder(vi);
            vi.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) vi.getTag();
        }
        viewHolder.txtDialogItem.setText(mList.get(position));
        // Set on every bind, including to false, because a recycled row may still be checked from
        // its earlier position.
        viewHolder.radioDialogItem.setChecked(position == selectedPosition);
        return vi;
    }

    /**
     * Package-visible and static so TimeDialogAdapter can reuse it with the same row layout. The
     * label font is set once per inflated row.
     */
    static class ViewHolder {
        TextView txtDialogItem;
        RadioButton radioDialogItem;

        ViewHolder(View vi) {
            txtDialogItem = vi.findViewById(R.id.txtDialogItem);
            radioDialogItem = vi.findViewById(R.id.radioDialogItem);
            txtDialogItem.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        }
    }
}
