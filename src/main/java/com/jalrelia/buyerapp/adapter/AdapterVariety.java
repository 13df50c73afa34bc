/*
 * Lists crop varieties by name, each with a checkbox. The checkbox state lives in the static
 * FilterMandiPrice.varietySelected as row positions, not in the model objects. Binding reads that
 * collection to set each box, and toggling adds or removes the row's position, so the collection
 * and the list order must stay in step.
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
import com.jalrelia.buyerapp.activity.FilterMandiPrice;
import com.jalrelia.buyerapp.model.CropVarietyModel;

import java.util.ArrayList;

public class AdapterVariety extends RecyclerView.Adapter<AdapterVariety.MyViewHolder> {

    private ArrayList<CropVarietyModel> varietyList = new ArrayList<>();
    Context context;

    public AdapterVariety(Context context, ArrayList<CropVarietyModel> varietyList) {
        this.varietyList = varietyList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_adapter_select, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        holder.variety_select.setText(varietyList.get(position).getVarietyName());
        // Row 0 shows only its name and gets no checkbox, so position 0 is never added to the
        // selection from here.
        if (position == 0) {
            holder.select.setVisibility(View.GONE);
        } else {
            holder.select.setVisibility(View.VISIBLE);
            // The old listener is detached first. Otherwise setChecked on a recycled holder would
            // fire it and add or remove the position that holder was bound to before.
            holder.select.setOnCheckedChangeListener(null);
            holder.select.setChecked(FilterMandiPrice.varietySelected.contains(position));

            holder.select.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean selected) {

                    if (selected) {
                        FilterMandiPrice.varietySelected.add(position);
                    } else {
                        // Integer.valueOf makes this remove a value, not an index: unchecking row
                        // 3 removes the entry 3 wherever it sits in the collection.
                        FilterMandiPrice.varietySelected.remove(Integer.valueOf(position));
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
