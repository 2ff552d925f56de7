/*
 * Shows product formats as a list of checkbox rows that behave as a single-choice group. The
 * chosen state lives in each item's isAssign flag, not in the row views. A tap sets the tapped
 * item's flag to "1" and every other item's flag to "0", then redraws the list. getView then reads
 * the flags back into the boxes. Callers can find the choice from the flags or from
 * selectedPosition.
 */
package com.jalrefen.ordinaeasy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalrefen.ordinaeasy.R;
import com.jalrefen.ordinaeasy.app.MyAndroidApp;
import com.jalrefen.ordinaeasy.model.ProductFormatList;

import java.util.List;

public class ProductFormatAdapter extends BaseAdapter {
    /**
     * Index of the most recently tapped row; it stays -1 until the first tap.
     */
    public int selectedPosition = -1;
    private Context mContext;
    private List<ProductFormatList> productFormatList;

    public ProductFormatAdapter(Context applicationContext, List<ProductFormatList> productFormatList) {
        this.mContext = applicationContext;
        this.productFormatList = productFormatList;
    }

    @Override
    public int getCount() {
        return productFormatList.size();
    }

    @Override
    public Object getItem(int i) {
        return productFormatList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.crust_detail_item_list, viewGroup, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // A recycled row keeps its old checked state, so the box is cleared first and checked only
        // when the flag is "1".
        viewHolder.checkboxCrust.setChecked(false);
        if (productFormatList.get(i).getIsAssign().equals("1"))
            viewHolder.checkboxCrust.setChecked(true);


        viewHolder.txtCrustName.setText(productFormatList.get(i).getName());
        // The price text is parsed as a float, and a price of zero shows the name alone. For
        // example, "1.5" gives "Name (1.50 " plus the euro string and ")". No locale is given, so
        // the decimal separator follows the device. A non-numeric price throws
        // NumberFormatException.
        if (Float.parseFloat(productFormatList.get(i).getPrice()) != 0) {
            viewHolder.txtCrustName.setText(productFormatList.get(i).getName() + " (" +
                    String.format("%.02f", Float.parseFloat(productFormatList.get(i).getPrice())) + " " + mContext.getResources().getString(R.string.euro) + ")");
        }
        // The row index is stored on the box so the listener can find its item; each rebind of a
        // recycled view overwrites it.
        viewHolder.checkboxCrust.setTag(i);
        viewHolder.checkboxCrust.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = (Integer) v.getTag();
                // After clearing all flags, exactly one item is "1". Tapping a box that is already
                // checked toggles the view off, but the flag stays "1" and the rebind checks it
                // again.
                for (int position = 0; position < productFormatList.size(); position++) {
                    productFormatList.get(position).setIsAssign("0");
                }
                productFormatList.get(selectedPosition).setIsAssign("1");
                notifyDataSetChanged();
            }
        });
        return view;
    }

    /**
     * Caches the row's child views so findViewById and setTypeface run once per inflated view, not
     * on every bind.
     */
    private static class ViewHolder {
        TextView txtCrustName;
        CheckBox checkboxCrust;

        public ViewHolder(View itemView) {
            txtCrustName = (TextView) itemView.findViewById(R.id.txtCrustName);
            checkboxCrust = (CheckBox) itemView.findViewById(R.id.checkboxCrust);
            txtCrustName.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        }
    }
}
