/*
 * Shows a checkbox list of crops for editing preferred commodities and keeps each choice in static
 * state on UpdateActivityStep2. Binding sets each box from the row positions in
 * prefferedCommoditiesSelected. A check change updates those positions and updates
 * selectedvarietylist, which holds the chosen CropMaster items and is matched by crop id ignoring
 * case. After every change a new AdapterUpdateGridPreferredCommodities is built over
 * selectedvarietylist and attached to rvGridPreferredCommodities. Row 0 shows only its name and
 * can never be picked.
 */
package com.jalrelia.buyerapp.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrelia.buyerapp.R;
import com.jalrelia.buyerapp.activity.UpdateActivityStep2;
import com.jalrelia.buyerapp.model.CropMaster;

import java.util.ArrayList;

public class AdapterUpdateCbPrefComm extends RecyclerView.Adapter<AdapterUpdateCbPrefComm.MyViewHolder> {
    /**
     * Rows to display; the constructor replaces this empty list with the caller's list, held by
     * reference.
     */
    private ArrayList<CropMaster> varietyList = new ArrayList<>();
    Context context;

    public AdapterUpdateCbPrefComm(Context context, ArrayList<CropMaster> varietyList) {
        this.varietyList = varietyList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_cb_preferred_commodities, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.variety_select.setText(varietyList.get(position).getCropName());

        if (position == 0) {
            holder.select.setVisibility(View.GONE);
            // A holder recycled from a later row still carries that row's click listener.
            holder.ll_select_preffered_commodities.setOnClickListener(null);
        } else {
            // Tapping the row flips the checkbox, and that flip is handled by the check-change
            // listener set below, so row taps and box taps take the same path.
            holder.ll_select_preffered_commodities.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (holder.select.isChecked()) {
                        holder.select.setChecked(false);
                    } else {
                        holder.select.setChecked(true);
                    }
                }
            });
            holder.select.setVisibility(View.VISIBLE);
            // The listener is removed before the checked state is restored, so setChecked on a
            // reused holder cannot run the listener of the row it showed before.
            holder.select.setOnCheckedChangeListener(null);
            holder.select.setChecked(UpdateActivityStep2.prefferedCommoditiesSelected.contains(position));
            holder.select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!UpdateActivityStep2.prefferedCommoditiesSelected.contains(position)) {
                        UpdateActivityStep2.prefferedCommoditiesSelected.add(position);
                        String cropId = UpdateActivityStep2.varietylist.get(position).getCropId();
                        boolean alreadySelected = false;
                        for (CropMaster item : UpdateActivityStep2.selectedvarietylist) {
                            if (item.getCropId().equalsIgnoreCase(cropId)) {
                                alreadySelected = true;
                            }
                        }
                        if (alreadySelected == false) {
                            UpdateActivityStep2.selectedvarietylist.add(UpdateActivityStep2.varietylist.get(position));
                        }
                    } else {
                        // Casting to Integer removes the position as a value; for recorded
                        // positions 2 and 6, unchecking row 6 removes the 6 instead of reading
                        // index 6.
                        UpdateActivityStep2.prefferedCommoditiesSelected.remove((Integer) position);
                        String id = UpdateActivityStep2.varietylist.get(position).getCropId();
                        int i = -1, index = -1;
                        // Keeps the index of the last matching crop id; if no item matches it
                        // stays -1 and the list is left unchanged.
                        for (CropMaster item : UpdateActivityStep2.selectedvarietylist) {
                            i++;
                            if (item.getCropId().equalsIgnoreCase(id)) {
                                index = i;
                            }
                        }
                        if (index > -1) {
                            UpdateActivityStep2.selectedvarietylist.remove(index);
                        }
                    }
                    // A new three-column grid adapter is attached on every change, so the grid
                    // always shows the current selectedvarietylist.
                    UpdateActivityStep2.adapterUpdateGridPreferredCommodities = new AdapterUpdateGridPreferredCommodities(context, UpdateActivityStep2.selectedvarietylist);
                    UpdateActivityStep2.rvGridPreferredCommodities.setLayoutManager(new GridLayoutManager(context, 3));
                    UpdateActivityStep2.rvGridPreferredCommodities.setAdapter(UpdateActivityStep2.adapterUpdateGridPreferredCommodities);
                    UpdateActivityStep2.adapterUpdateGridPreferredCommodities.notifyDataSetChanged();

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
        LinearLayout ll_select_preffered_commodities;

        public MyViewHolder(View view) {
            super(view);
            variety_select = (TextView) view.findViewById(R.id.item_select);
            select = (CheckBox) view.findViewById(R.id.select);
            ll_select_preffered_commodities=view.findViewById(R.id.ll_select_preffered_commodities);

        }
    }

}
