/*
 * Lists a product's default ingredients, each with a name and a checkbox whose state lives in the
 * model's checked flag. A tap flips the flag of the model at the holder's current position and
 * rebinds that row. bind then sets the checkbox from the model instead of relying on the view's
 * own toggle.
 */
package com.jalrefen.ordinaeasy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrefen.ordinaeasy.R;
import com.jalrefen.ordinaeasy.model.DefaultIngredientModel;

import java.util.List;

public class ProductDefaultIngredientAdapter extends RecyclerView.Adapter<ProductDefaultIngredientAdapter.ViewHolderIngredient> {

    private Context mContext;
    private List<DefaultIngredientModel> defaultIngredientModelList;

    public ProductDefaultIngredientAdapter(Context mContext, List<DefaultIngredientModel> defaultIngredientModelList) {
        this.mContext = mContext;
        this.defaultIngredientModelList = defaultIngredientModelList;
    }

    @Override
    public ViewHolderIngredient onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_default_ingredients, parent, false);
        return new ViewHolderIngredient(v);

    }

    @Override
    public void onBindViewHolder(ViewHolderIngredient holder, int position) {

        // Binding goes through the holder so checkbox state always comes from the model at this
        // position.
        holder.bind(defaultIngredientModelList.get(position));

    }

    @Override
    public int getItemCount() {

        return defaultIngredientModelList.size();

    }

    public class ViewHolderIngredient extends RecyclerView.ViewHolder {
        TextView txtIngredientName;
        CheckBox switchIngredient;

        ViewHolderIngredient(View view) {
            super(view);

            txtIngredientName = view.findViewById(R.id.def_ing_txt_name);
            switchIngredient = view.findViewById(R.id.def_ing_switch);

            switchIngredient.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The model is looked up when the tap happens, so a recycled holder changes
                    // the ingredient it currently shows.
                    DefaultIngredientModel defaultIngredientModel = defaultIngredientModelList.get(getAdapterPosition());

                    if (defaultIngredientModel.isChecked()) {
                        defaultIngredientModel.setChecked(false);
                    } else {
                        defaultIngredientModel.setChecked(true);
                    }

                    // Rebinding only this row makes the checkbox match the flipped flag.
                    notifyItemChanged(getAdapterPosition());
                }
            });



        }

        /**
         * Both states are set explicitly so a recycled holder never keeps the previous
         * ingredient's check.
         */
        public void bind(DefaultIngredientModel defaultIngredientModel) {
            txtIngredientName.setText(defaultIngredientModel.getName());

            if(defaultIngredientModel.isChecked()){
                switchIngredient.setChecked(true);
            } else{
                switchIngredient.setChecked(false);
            }
        }
    }

    /**
     * RecyclerView uses item ids only when stable ids are enabled. Because the id here is the
     * position, an item's id changes when items before it are added or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
