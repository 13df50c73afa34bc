/*
 * Lists mandis with a checkbox on every row after the first and stores checked rows as positions
 * in the static FilterSellOffers.mandiSelected. Each entry is a CropMaster whose crop name is used
 * as the row label. Binding restores each box from the stored positions. Unlike the crop lists,
 * changing a mandi choice clears no other selection. Row 0 shows only its label and cannot be
 * selected.
 */
package com.jalrelia.buyerapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.jalrelia.buyerapp.R;
import com.jalrelia.buyerapp.activity.FilterSellOffers;
import com.jalrelia.buyerapp.model.CropMaster;

import java.util.ArrayList;

public class AdapterListOfMandi extends RecyclerView.Adapter<AdapterListOfMandi.MyViewHolder> {
    /**
     * Rows to display; the constructor replaces this with the caller's list by reference.
     */
    private ArrayList<CropMaster> mandiList = new ArrayList<>();
    Context context;

    public AdapterListOfMandi(Context context, ArrayList<CropMaster> mandiList)
    {
        this.mandiList=mandiList;
        this.context=context;
    }

    @Override
    public MyViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_adapter_select, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.mandi_select.setText(mandiList.get(position).getCropName());

        if(position==0)
        {
            holder.select.setVisibility(View.GONE);
        }
        else {

            // The previous listener is removed before setChecked, so restoring state on a recycled
            // holder does not count as a change to the row it showed before.
            holder.select.setOnCheckedChangeListener(null);
            holder.select.setVisibility(View.VISIBLE);
            holder.select.setChecked(FilterSellOffers.mandiSelected.contains(position));
            holder.select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // b is the new checked state. Checking adds the position; unchecking removes
                    // it as a boxed value, so for stored positions 1 and 3, unchecking row 3
                    // deletes the 3 rather than index 3.
                    if (b) {
                        FilterSellOffers.mandiSelected.add(position);

                    } else {
                        FilterSellOffers.mandiSelected.remove((Integer) position);

                    }
                }
            });
        }
    }
    @Override
    public int getItemCount()
    {
        return mandiList.size();
    }
    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        TextView mandi_select;
        CheckBox select;
        public MyViewHolder(View view) {
            super(view);
            mandi_select= (TextView) view.findViewById(R.id.item_select);
            select= (CheckBox) view.findViewById(R.id.select);
        }
    }
}
