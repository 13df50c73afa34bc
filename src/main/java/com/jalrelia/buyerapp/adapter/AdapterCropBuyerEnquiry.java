/*
 * Lists crops with a checkbox on every row after the first and keeps the checked rows as positions
 * in the static FilterCropVarietyBuyerLocation.cropSelected. Binding reads that collection to
 * restore each box. Each check change also clears FilterCropVarietyBuyerLocation.varietySelected,
 * so variety picks never outlive a change of crop. Row 0 shows only its name and cannot be
 * checked.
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
import com.jalrelia.buyerapp.model.CropMaster;

import java.util.ArrayList;

public class AdapterCropBuyerEnquiry extends RecyclerView.Adapter<AdapterCropBuyerEnquiry.MyViewHolder> {
    /**
     * Rows to display; the constructor swaps in the caller's list by reference.
     */
    private ArrayList<CropMaster> cropList = new ArrayList<>();
    Context context;

    public AdapterCropBuyerEnquiry(Context context, ArrayList<CropMaster> cropList)
    {
        this.cropList=cropList;
        this.context=context;
    }

    @Override
    public MyViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_adapter_select, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.crop_select.setText(cropList.get(position).getCropName());

        if(position==0)
        {
            holder.select.setVisibility(View.GONE);
        }
        else {

            // Removing the listener before restoring the checked state keeps setChecked on a
            // reused holder from changing the selection of the row it last showed.
            holder.select.setOnCheckedChangeListener(null);
            holder.select.setVisibility(View.VISIBLE);
            holder.select.setChecked(FilterCropVarietyBuyerLocation.cropSelected.contains(position));
            holder.select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Checking records the position and unchecking removes it. The Integer cast
                    // makes the removal by value, so removing row 4 deletes the entry 4 rather
                    // than whatever sits at index 4. The variety selection is cleared either way.
                    if (b) {

                        FilterCropVarietyBuyerLocation.cropSelected.add(position);
                        FilterCropVarietyBuyerLocation.varietySelected.clear();
                    } else {
                        FilterCropVarietyBuyerLocation.cropSelected.remove((Integer) position);
                        FilterCropVarietyBuyerLocation.varietySelected.clear();
                    }
                }
            });
        }
    }
    @Override
    public int getItemCount()
    {
        return cropList.size();
    }
    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        TextView crop_select;
        CheckBox select;
        public MyViewHolder(View view) {
            super(view);
            crop_select= (TextView) view.findViewById(R.id.item_select);
            select= (CheckBox) view.findViewById(R.id.select);
        }
    }
}
