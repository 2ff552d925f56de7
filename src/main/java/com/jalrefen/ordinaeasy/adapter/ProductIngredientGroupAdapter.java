/*
 * Shows ingredients where each row can be switched on and, while on, carries a quantity from 1 to
 * 10. The listeners are attached once in each holder's constructor and look up their item by
 * getAdapterPosition at click time, so a recycled holder always acts on the row it currently
 * shows. Each click changes the model item, then calls notifyItemChanged. bind redraws the
 * checkbox, the quantity text and the visibility of the quantity controls from the isAssign flag
 * and qty, so the flag decides whether the quantity row shows. The list is changed in place, so
 * the caller's reference sees every change.
 */
package com.jalrefen.ordinaeasy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrefen.ordinaeasy.R;
import com.jalrefen.ordinaeasy.app.MyAndroidApp;
import com.jalrefen.ordinaeasy.model.IngredientsList;

import java.util.List;
import java.util.Locale;

public class ProductIngredientGroupAdapter extends RecyclerView.Adapter<ProductIngredientGroupAdapter.ViewHolderIngredient> {

    private Context mContext;
    private List<IngredientsList> productIngredientList;
    public int selectedPosition = -1;

    public ProductIngredientGroupAdapter(Context mContext, List<IngredientsList> productIngredientList) {
        this.mContext = mContext;
        this.productIngredientList = productIngredientList;
    }

    @NonNull
    @Override
    public ViewHolderIngredient onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated against the parent for its layout params but not attached, because
        // RecyclerView attaches it.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ingrdient_grp_item_list, parent, false);
        return new ViewHolderIngredient(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderIngredient holder, int position) {
        holder.bind(productIngredientList.get(position));
    }

    @Override
    public int getItemCount() {
        return productIngredientList.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * The holder is an inner class, so its listeners can reach the adapter's list and its notify
     * methods.
     */
    public class ViewHolderIngredient extends RecyclerView.ViewHolder {

        TextView txtIngredientName;
        CheckBox checkboxIngrdient;
        TextView txtQty;
        LinearLayout imgIncrease;
        LinearLayout imgDecrease;
        LinearLayout linearQty;

        ViewHolderIngredient(@NonNull final View itemView) {
            super(itemView);
            txtIngredientName = itemView.findViewById(R.id.ingredient_grp_txt_name);
            checkboxIngrdient = itemView.findViewById(R.id.ingredient_grp_chk_ingrdient);
            txtQty = itemView.findViewById(R.id.ingredient_grp_txt_qty);
            imgIncrease = itemView.findViewById(R.id.ingredient_grp_img_increase);
            imgDecrease = itemView.findViewById(R.id.ingredient_grp_img_decrease);
            linearQty = itemView.findViewById(R.id.linear_ingredient_qty);

            txtIngredientName.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());

            checkboxIngrdient.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The comparison ignores case, and any value other than "1", such as "0" or an
                    // empty string, becomes "1".
                    if (productIngredientList.get(getAdapterPosition()).getIsAssign().equalsIgnoreCase("1")) {
                        productIngredientList.get(getAdapterPosition()).setIsAssign("0");
                    } else {

                        productIngredientList.get(getAdapterPosition()).setIsAssign("1");

                    }
                    // The quantity is reset to 1 both when the ingredient is switched on and when
                    // it is switched off, so switching it on again starts from 1.
                    productIngredientList.get(getAdapterPosition()).setQty(1);
                    notifyItemChanged(getAdapterPosition());
                }
            });

            imgIncrease.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    int qty = productIngredientList.get(getAdapterPosition()).getQty();
                    // The quantity is capped at 10, so a click at 10 changes nothing and redraws
                    // nothing. Pre-increment stores the new value; for example, 3 becomes 4.
                    if (qty < 10) {
                        productIngredientList.get(getAdapterPosition()).setQty(++qty);
                        notifyItemChanged(getAdapterPosition());
                    }

                }
            });
            imgDecrease.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    int qty = productIngredientList.get(getAdapterPosition()).getQty();
                    // The floor is 1, so the decrease control can never reach 0; a click at 1 does
                    // nothing.
                    if (qty > 1) {
                        productIngredientList.get(getAdapterPosition()).setQty(--qty);
                        notifyItemChanged(getAdapterPosition());
                    }
                }
            });
        }

        public void bind(IngredientsList ingredientsList) {

            // Locale.ENGLISH keeps a dot as the decimal separator on every device. For example, a
            // price of "0.5" gives "Name (+0.50 " plus the euro string and ")".
            txtIngredientName.setText(String.format(Locale.ENGLISH, "%s (+%.02f %s)", ingredientsList.getName(),
                    Float.parseFloat(ingredientsList.getPrice()), mContext.getResources().getString(R.string.euro)));
            // This tag holds the position at bind time, while the listeners above use
            // getAdapterPosition.
            checkboxIngrdient.setTag(getAdapterPosition());
            txtQty.setText(String.valueOf(ingredientsList.getQty()));

            // The checkbox and the quantity row always change together, so the quantity controls
            // are visible only while the flag is "1".
            if (ingredientsList.getIsAssign().equalsIgnoreCase("1")) {
                checkboxIngrdient.setChecked(true);
                linearQty.setVisibility(View.VISIBLE);
            } else {
                checkboxIngrdient.setChecked(false);
                linearQty.setVisibility(View.GONE);
            }

        }
    }


}
