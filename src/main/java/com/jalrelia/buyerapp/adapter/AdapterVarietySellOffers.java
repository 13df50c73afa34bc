/*
 * Lists crop varieties with checkboxes for filtering sell offers. The selection is stored as row
 * positions in the static FilterSellOffers.varietySelected rather than in the models. Each bind
 * reads the collection to set the box, and each toggle writes the row's position back, so the
 * filter screen reads the picks from that same collection.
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
import com.jalrelia.buyerapp.model.CropVarietyModel;

import java.util.ArrayList;

public class AdapterVarietySellOffers extends RecyclerView.Adapter<AdapterVarietySellOffers.MyViewHolder> {

    private ArrayList<CropVarietyModel> varietyList = new ArrayList<>();
    Context context;
    public AdapterVarietySellOffers(Context context, ArrayList<CropVarietyModel> varietyList) {
        this.varietyList = varietyList;
        this.context = context;
    }

    @Override
    public AdapterVarietySellOffers.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_adapter_select, parent, false);

        return new AdapterVarietySellOffers.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final AdapterVarietySellOffers.MyViewHolder holder, final int position) {

        holder.variety_select.setText(varietyList.get(position).getVarietyName());
        // Position 0 is a label row without a checkbox, so it can never be selected here.
        if (position == 0) {
            holder.select.setVisibility(View.GONE);
        } else {
            holder.select.setVisibility(View.VISIBLE);
            // The listener is removed before the checked state is restored; otherwise a recycled
            // holder's previous listener would react to setChecked and edit the selection for its
            // old row.
            holder.select.setOnCheckedChangeListener(null);
            holder.select.setChecked(FilterSellOffers.varietySelected.contains(position));

            holder.select.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean selected) {

                    if (selected) {
                        FilterSellOffers.varietySelected.add(position);
                    } else {
                        // Passing Integer.valueOf(position) removes that value: with position 2,
                        // the entry 2 is dropped, not the third element.
                        FilterSellOffers.varietySelected.remove(Integer.valueOf(position));
                    }

                }
            });

        }

    }

    @Override
    public int getItemCount() {
        return varietyList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView variety_select;
        CheckBox select;

        public MyViewHolder(View view) {
            super(view);
            variety_select = view.findViewById(R.id.item_select);
            select = view.findViewById(R.id.select);
        }

    }

}
