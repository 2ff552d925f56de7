/*
 * Binds each OrderItemModel to a recycled row, reading the name, quantity, sub-total and three
 * option names, and builds the option line with joinOptions. Rows are for display only: no
 * listeners are set, and the list is never changed here.
 */
package com.jalrefen.ordinaeasy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrefen.ordinaeasy.R;
import com.jalrefen.ordinaeasy.app.MyAndroidApp;
import com.jalrefen.ordinaeasy.model.OrderItemModel;

import java.util.ArrayList;
import java.util.Locale;

/**
 * ListView adapter for the lines of one order: product, chosen options, quantity and line total.
 */
public class OrderDetailAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<OrderItemModel> mOrderItemArrayList;

    /**
     * The list is kept by reference; later changes to it show after notifyDataSetChanged.
     */
    public OrderDetailAdapter(Context context, ArrayList<OrderItemModel> orderItemArrayList) {
        mContext = context;
        mOrderItemArrayList = orderItemArrayList;
    }

    @Override
    public int getCount() {
        return mOrderItemArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return mOrderItemArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A ViewHolder is built only when a new row is inflated, and is then kept in the row's
        // tag.
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_order_detail_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        OrderItemModel item = mOrderItemArrayList.get(position);
        viewHolder.txtProductName.setText(item.getProductName());
        // The quantity string is shown as given, followed by " x", e.g. "2" becomes "2 x".
        viewHolder.txtQuantity.setText(String.format("%s x", item.getQuantity()));
        // The sub-total must parse as a float. Locale.ENGLISH gives a dot and two decimals, so
        // "7.5" shows as 7.50 followed by the euro string.
        viewHolder.txtPrice.setText(String.format(Locale.ENGLISH, "%.2f %s", Float.parseFloat(item.getSubTotal()), mContext.getResources().getString(R.string.euro)));

        // Crust, format and extra ingredients on one line; the line is hidden when none is set.
        String options = joinOptions(item.getCrustName(), item.getProductFormatName(), item.getIngredientName());
        viewHolder.txtOptions.setText(options);
        viewHolder.txtOptions.setVisibility(options.isEmpty() ? View.GONE : View.VISIBLE);
        return convertView;
    }

    /**
     * Skips null or blank parts, trims the rest and puts ", " only between the parts kept. For
     * example, ("Thin", null, " Olives ") gives "Thin, Olives", and input that is all empty gives
     * an empty string.
     */
    private String joinOptions(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (part == null || part.trim().isEmpty())
                continue;
            if (builder.length() > 0)
                builder.append(", ");
            builder.append(part.trim());
        }
        return builder.toString();
    }

    /**
     * Views and fonts are looked up once per inflated row.
     */
    private static class ViewHolder {
        TextView txtProductName, txtOptions, txtQuantity, txtPrice;

        ViewHolder(View view) {
            txtProductName = view.findViewById(R.id.orderDetail_txtProductName);
            txtOptions = view.findViewById(R.id.orderDetail_txtOptions);
            txtQuantity = view.findViewById(R.id.orderDetail_txtQuantity);
            txtPrice = view.findViewById(R.id.orderDetail_txtPrice);
            txtProductName.setTypeface(MyAndroidApp.getInstance().getBoldFont());
            txtOptions.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
            txtQuantity.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
            txtPrice.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        }
    }
}
