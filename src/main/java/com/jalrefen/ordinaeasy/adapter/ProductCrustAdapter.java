/*
 * Shows a product's crust options as checkbox rows where only one can be chosen. Each row has a
 * name, an optional surcharge and an optional description. The choice is stored in each item's
 * isAssign field, where "1" means chosen. A tap clears the field on every item, sets it on the
 * tapped one, records the index in selectedPosition and redraws, so the checkboxes always follow
 * the models.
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
import com.jalrefen.ordinaeasy.helpers.CommonUtils;
import com.jalrefen.ordinaeasy.model.ProductCrustList;

import java.util.List;
import java.util.Locale;

public class ProductCrustAdapter extends BaseAdapter {
    /**
     * Stays -1 until a checkbox is tapped, then holds the index of the last tapped row.
     */
    public int selectedPosition = -1;
    private Context mContext;
    private List<ProductCrustList> productCrustList;

    public ProductCrustAdapter(Context context, List<ProductCrustList> productCrustList) {
        mContext = context;
        this.productCrustList = productCrustList;
    }

    @Override
    public int getCount() {
        return productCrustList.size();
    }

    @Override
    public Object getItem(int position) {
        return productCrustList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        View vi = convertView;
        final ViewHolder viewHolder;
        if (vi == null) {
            vi = LayoutInflater.from(mContext).inflate(R.layout.crust_detail_item_list, viewGroup, false);
            viewHolder = new ViewHolder(vi);
            vi.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) vi.getTag();
        }

        // The box is reset to unchecked before the model check so a recycled view does not keep an
        // earlier state.
        viewHolder.checkboxCrust.setChecked(false);

        if (productCrustList.get(i).getIsAssign().equals("1")) {
            viewHolder.checkboxCrust.setChecked(true);
        }

        viewHolder.txtCrustName.setText(productCrustList.get(i).getName());

        // Only a positive price replaces the plain name with name-plus-surcharge text from
        // CommonUtils.setCrustText. For example, "1.5" gives "+ 1.50" and the euro string.
        // Locale.ENGLISH keeps the decimal point whatever the device locale. A zero price keeps
        // the plain name set just above, which also overwrites text left on a recycled view.
        if(Float.parseFloat(productCrustList.get(i).getPrice()) > 0.0f){
            String name = productCrustList.get(i).getName();
            String price = String.format(Locale.ENGLISH,"+ %.02f %s", Float.parseFloat(productCrustList.get(i).getPrice()), mContext.getResources().getString(R.string.euro));
            CommonUtils.setCrustText(mContext, viewHolder.txtCrustName, name, price);
        }

        // The description is hidden by default and shown only when it is non-empty.
        viewHolder.txtDesc.setVisibility(View.GONE);

        if (!productCrustList.get(i).getDescription().isEmpty()) {
            viewHolder.txtDesc.setVisibility(View.VISIBLE);
            viewHolder.txtDesc.setText(productCrustList.get(i).getDescription());
        }


        // The position goes on the tag so the listener, attached again on every getView, knows
        // which row it belongs to.
        viewHolder.checkboxCrust.setTag(i);

        viewHolder.checkboxCrust.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Tapping an already checked box unchecks it on screen, but the loop sets that
                // item back to "1" and the redraw checks it again. So a choice cannot be cleared
                // by tapping it a second time.
                selectedPosition = (int) v.getTag();

                // only one crust can be assigned at a time
                for (int i = 0; i < productCrustList.size(); i++) {
                    productCrustList.get(i).setIsAssign("0");
                }

                productCrustList.get(selectedPosition).setIsAssign("1");
                notifyDataSetChanged();
            }
        });


        return vi;
    }

    private static class ViewHolder {

        TextView txtCrustName;
        CheckBox checkboxCrust;
        TextView txtDesc;

        public ViewHolder(View vi) {
            txtCrustName = vi.findViewById(R.id.txtCrustName);
            checkboxCrust = vi.findViewById(R.id.checkboxCrust);
            txtDesc = vi.findViewById(R.id.txtDesc);

            txtCrustName.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
            txtDesc.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        }
    }

}
