/*
 * Lists crop varieties with checkboxes for filtering buyer enquiries, keeping the picks as row
 * positions in the static FilterCropVarietyBuyerLocation.varietySelected. Binding sets each box
 * from that collection, and a toggle adds or removes the row's position, so positions only mean
 * something while the list order stays the same.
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
import com.jalrelia.buyerapp.activity.FilterCropVarietyBuyerLocation;
import com.jalrelia.buyerapp.model.CropVarietyModel;

import java.util.ArrayList;

public class AdapterVarietyBuyerEnquiry extends RecyclerView.Adapter<AdapterVarietyBuyerEnquiry.MyViewHolder> {

    private ArrayList<CropVarietyModel> varietyList = new ArrayList<>();
    Context context;
    public AdapterVarietyBuyerEnquiry(Context context, ArrayList<CropVarietyModel> varietyList) {
        this.varietyList = varietyList;
        this.context = context;
    }

    @Override
    public AdapterVarietyBuyerEnquiry.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_adapter_select, parent, false);

        return new AdapterVarietyBuyerEnquiry.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final AdapterVarietyBuyerEnquiry.MyViewHolder holder, final int position) {

        holder.variety_select.setText(varietyList.get(position).getVarietyName());
        // The first row has no checkbox and only shows its name, so position 0 never enters the
        // selection through this adapter.
        if (position == 0) {
            holder.select.setVisibility(View.GONE);
        } else {
            holder.select.setVisibility(View.VISIBLE);
            // Clearing the listener before setChecked keeps a recycled holder's earlier listener
            // from firing and changing the entry for the position it showed before.
            holder.select.setOnCheckedChangeListener(null);
            holder.select.setChecked(FilterCropVarietyBuyerLocation.varietySelected.contains(position));

            holder.select.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean selected) {

                    if (selected) {
                        FilterCropVarietyBuyerLocation.varietySelected.add(position);
                    } else {
                        // The boxed Integer selects remove(Object): unchecking row 5 removes the
                        // value 5, not the element at index 5.
                        FilterCropVarietyBuyerLocation.varietySelected.remove(Integer.valueOf(position));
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
