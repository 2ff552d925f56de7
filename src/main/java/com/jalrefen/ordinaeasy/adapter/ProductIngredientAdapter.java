/*
 * Shows ingredients as independent checkbox rows, so any number can be chosen at once. Each tap
 * copies the clicked box's new checked state into that item's isAssign flag and leaves the other
 * items alone. getView draws each row from its item's flag, so the model list is the only record
 * of the selection. selectedPosition records only the last row tapped.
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
import com.jalrefen.ordinaeasy.model.ProductIngredientList;

import java.util.List;

public class ProductIngredientAdapter extends BaseAdapter {

    private Context mContext;
    private List<ProductIngredientList> productIngredientList;
    /**
     * Index of the last row tapped, or -1 before any tap; it does not represent the full
     * selection.
     */
    public int selectedPosition = -1;

    public ProductIngredientAdapter(Context applicationContext, List<ProductIngredientList> productIngredientList) {
        this.mContext = applicationContext;
        this.productIngredientList = productIngredientList;
    }

    @Override
    public int getCount() {
        return productIngredientList.size();
    }

    @Override
    public Object getItem(int i) {
        return productIngredientList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.ingrdient_detail_item_list, viewGroup, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // The price is always shown with a plus sign, even when it is zero. For example, "2" gives
        // "Name (+2.00 " plus the euro string and ")". The format uses the device locale, and a
        // non-numeric price throws NumberFormatException.
        viewHolder.txtIngrdientName.setText(productIngredientList.get(i).getName() + " (+" + String.format("%.02f", Float.parseFloat(productIngredientList.get(i).getPrice())) + " "
                + mContext.getResources().getString(R.string.euro) + ")");
        // The row index is stored on the box so the click listener can find the item; rebinding a
        // recycled view replaces it.
        viewHolder.checkboxIngrdient.setTag(i);
        viewHolder.checkboxIngrdient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state the click left on the clicked box is copied into its item's flag.
                selectedPosition=(Integer)v.getTag();
                productIngredientList.get(selectedPosition).setIsAssign(((CheckBox) v).isChecked() ? "1" : "0");
                notifyDataSetChanged();
            }
        });

        // setChecked does not fire an OnClickListener, so setting the listener above first does
        // not write the bound state back into the model.
        viewHolder.checkboxIngrdient.setChecked(false);

        // A "1" flag checks the box, so a reused row view shows its own item's flag.
        if (productIngredientList.get(i).getIsAssign().equals("1"))
            viewHolder.checkboxIngrdient.setChecked(true);

        return view;

    }

    /**
     * Holds the looked-up child views, so the lookups and the typeface run once per inflated row.
     */
    private static class ViewHolder {

        TextView txtIngrdientName;
        CheckBox checkboxIngrdient;

        public ViewHolder(View itemView) {
            txtIngrdientName = itemView.findViewById(R.id.txtIngrdientName);
            checkboxIngrdient = itemView.findViewById(R.id.checkboxIngrdient);
            txtIngrdientName.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        }
    }

}
