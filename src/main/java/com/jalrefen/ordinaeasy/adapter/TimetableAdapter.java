/*
 * Feeds an AdapterView with one row per working-day entry, each showing the day name and time as
 * formatted by CommonUtils.setTimeTableText. getView reuses recycled row views and keeps their
 * text view in a ViewHolder stored as the view's tag.
 */
package com.jalrefen.ordinaeasy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrefen.ordinaeasy.R;
import com.jalrefen.ordinaeasy.helpers.CommonUtils;
import com.jalrefen.ordinaeasy.model.WorkingDetailModel;

import java.util.List;

public class TimetableAdapter extends BaseAdapter {

    public int selectedPosition = -1;
    private Context mContext;
    private List<WorkingDetailModel> workingDetailModel;

    public TimetableAdapter(Context context, List<WorkingDetailModel> model) {
        mContext = context;
        workingDetailModel = model;
    }

    @Override
    public int getCount() {
        return workingDetailModel.size();
    }

    @Override
    public Object getItem(int position) {
        return workingDetailModel.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id follows the position and not the entry when the
        // list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // A null convertView means no recycled row is available, so one is inflated and tagged
        // with its holder; otherwise the tag set here is read back.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.timetable_item_list, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The day name gets a trailing space before it is passed along with the time; for example,
        // day "Lun" and time "12:00-15:00" go in as "Lun " and "12:00-15:00".
        CommonUtils.setTimeTableText(mContext, viewHolder.txtTimeTableName, workingDetailModel.get(position).getDayItaly() + " ", workingDetailModel.get(position).getTime());

        return convertView;
    }

    private static class ViewHolder {

        TextView txtTimeTableName;

        public ViewHolder(View view) {
            txtTimeTableName = view.findViewById(R.id.txtTimeTableName);
        }
    }
}
