/*
 * Lists crops with a checkbox on every row after the first and records checked rows as positions
 * in the static FilterMandiPrice.cropSelected. Binding restores each box from that collection, so
 * checks survive scrolling and rebinding. Any check or uncheck also clears
 * FilterMandiPrice.varietySelected, so earlier variety picks are dropped whenever the crop choice
 * changes. Row 0 shows only its name and is never selectable.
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
import com.jalrelia.buyerapp.model.CropMaster;

import java.util.ArrayList;

public class AdapterCrop extends RecyclerView.Adapter<AdapterCrop.MyViewHolder> {
    /**
     * Rows to display; the constructor replaces this with the caller's list, held by reference.
     */
    private ArrayList<CropMaster> cropList = new ArrayList<>();
    Context context;

    public AdapterCrop(Context context, ArrayList<CropMaster> cropList)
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

            // The old listener is removed before setChecked so that restoring the state of a
            // recycled holder is not reported as a user change for the row it showed before.
            holder.select.setOnCheckedChangeListener(null);
            holder.select.setVisibility(View.VISIBLE);
            holder.select.setChecked(FilterMandiPrice.cropSelected.contains(position));
            holder.select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // b is the new checked state. Checking adds this position, and unchecking
                    // removes it as a boxed value rather than by index; both paths empty the
                    // variety selection.
                    if (b) {
                        FilterMandiPrice.varietySelected.clear();
                        FilterMandiPrice.cropSelected.add(position);

                    } else {
                        FilterMandiPrice.cropSelected.remove((Integer) position);
                        FilterMandiPrice.varietySelected.clear();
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
