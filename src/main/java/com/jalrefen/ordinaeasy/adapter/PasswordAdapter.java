/*
 * Supplies keypad keys for FragPassword. Each string in the list is one key, drawn as text, except
 * the entry "x", which shows an image instead. Views are reused through a ViewHolder kept in the
 * view's tag. Each tap sends the key's string to FragPassword.setPassword.
 */
package com.jalrefen.ordinaeasy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrefen.ordinaeasy.R;
import com.jalrefen.ordinaeasy.app.MyAndroidApp;
import com.jalrefen.ordinaeasy.fragment.FragPassword;

import java.util.ArrayList;

public class PasswordAdapter extends BaseAdapter {
    public int selectedPosition = -1;
    private Context mContext;
    private ArrayList<String> number;
    private FragPassword fragPassword;

    public PasswordAdapter(Context context, ArrayList<String> number, FragPassword fragPassword) {
        mContext = context;
        this.number = number;
        this.fragPassword = fragPassword;
    }

    @Override
    public int getCount() {
        return number.size();
    }

    @Override
    public Object getItem(int position) {
        return number.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        // A recycled view already holds its ViewHolder in its tag, so the findViewById lookups run
        // only when a new view is inflated.
        View vi = convertView;
        final ViewHolder viewHolder;
        if (vi == null) {
            vi = LayoutInflater.from(mContext).inflate(R.layout.password_item_row, viewGroup, false);
            viewHolder = new ViewHolder(vi);
            vi.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) vi.getTag();
        }

        // Text is made visible and the image hidden before the "x" check, so a recycled view that
        // last showed "x" goes back to text.
        viewHolder.txtNumber.setVisibility(View.VISIBLE);
        viewHolder.imageNumber.setVisibility(View.GONE);
        viewHolder.txtNumber.setText(number.get(i).toString());

        if (number.get(i).toString().equals("x")) {
            viewHolder.txtNumber.setVisibility(View.GONE);
            viewHolder.imageNumber.setVisibility(View.VISIBLE);
        }


        // The position goes on the button's tag. The listener, which is attached again on every
        // getView, reads the position this view shows now.
        viewHolder.linearPasswordBtn.setTag(i);

        viewHolder.linearPasswordBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                int pos = (int) v.getTag();

                // For example, a key at a position holding "7" passes "7", and the image key
                // passes "x". What "x" does is up to FragPassword.
                fragPassword.setPassword(number.get(pos).toString());
            }
        });


        return vi;
    }

    private static class ViewHolder {

        TextView txtNumber;
        ImageView imageNumber;
        LinearLayout linearPasswordBtn;

        public ViewHolder(View vi) {
            linearPasswordBtn = vi.findViewById(R.id.linearPasswordBtn);
            txtNumber = vi.findViewById(R.id.txtNumber);
            imageNumber = vi.findViewById(R.id.imageNumber);

            txtNumber.setTypeface(MyAndroidApp.getInstance().getMediumFont());

        }
    }
}
