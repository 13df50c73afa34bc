/*
 * Lists crops with a checkbox on every row after the first for the sell-offer filter, storing
 * checked rows as positions in the static FilterSellOffers.cropSelected. Binding restores each box
 * from that collection. Every check change also empties FilterSellOffers.varietySelected, so
 * varieties picked under an earlier crop choice are discarded. Row 0 shows only its name and never
 * offers a checkbox.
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

public class AdapterCropSellOffers extends RecyclerView.Adapter<AdapterCropSellOffers.MyViewHolder> {
    /**
     * Rows to display; the caller's list replaces this one by reference in the constructor.
     */
    private ArrayList<CropMaster> cropList = new ArrayList<>();
    Context context;

    public AdapterCropSellOffers(Context context, ArrayList<CropMaster> cropList)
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

            // Clearing the listener first stops the state-restoring setChecked on a recycled
            // holder from editing the selection of its previous row.
            holder.select.setOnCheckedChangeListener(null);
            holder.select.setVisibility(View.VISIBLE);
            holder.select.setChecked(FilterSellOffers.cropSelected.contains(position));
            holder.select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // b is the new state. A checked row adds its position, and an unchecked row
                    // removes its position as a boxed value, not as an index. In both cases the
                    // variety selection is reset.
                    if (b) {
                        FilterSellOffers.cropSelected.add(position);
                        FilterSellOffers.varietySelected.clear();

                    } else {
                        FilterSellOffers.cropSelected.remove((Integer) position);
                        FilterSellOffers.varietySelected.clear();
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
