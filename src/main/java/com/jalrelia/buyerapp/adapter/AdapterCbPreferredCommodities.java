/*
 * Shows a checkbox list of crops for picking preferred commodities and mirrors each pick into
 * static state on RegistrationStep2. Binding sets each box from the row positions held in
 * prefferedCommoditiesSelected. A check change updates that set of positions and updates
 * selectedvarietylist, which holds the chosen CropMaster items matched by crop id. After every
 * change a new grid adapter is built over selectedvarietylist and attached to
 * rvGridPreferredCommodities. Row 0 shows only its name and has no checkbox, so it can never be
 * picked.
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
import com.jalrelia.buyerapp.activity.RegistrationStep2;
import com.jalrelia.buyerapp.model.CropMaster;

import java.util.ArrayList;

public class AdapterCbPreferredCommodities extends RecyclerView.Adapter<AdapterCbPreferredCommodities.MyViewHolder> {
    /**
     * Rows to display; the constructor replaces this empty list with the caller's list, held by
     * reference.
     */
    private ArrayList<CropMaster> varietyList = new ArrayList<>();
    Context context;

    public AdapterCbPreferredCommodities(Context context, ArrayList<CropMaster> varietyList) {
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
            // Tapping anywhere on the row flips the checkbox, and that flip goes through the
            // check-change listener set below, so row taps and box taps share one path.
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
            // Detaching the previous listener first means the setChecked call that restores state
            // cannot fire a listener left on this recycled holder by another row.
            holder.select.setOnCheckedChangeListener(null);
            holder.select.setChecked(RegistrationStep2.prefferedCommoditiesSelected.contains(position));
            holder.select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!RegistrationStep2.prefferedCommoditiesSelected.contains(position)) {
                        RegistrationStep2.prefferedCommoditiesSelected.add(position);
                        String cropId = RegistrationStep2.varietylist.get(position).getCropId();
                        boolean alreadySelected = false;
                        for (CropMaster item : RegistrationStep2.selectedvarietylist) {
                            if (item.getCropId().equalsIgnoreCase(cropId)) {
                                alreadySelected = true;
                            }
                        }
                        if (alreadySelected == false) {
                            RegistrationStep2.selectedvarietylist.add(RegistrationStep2.varietylist.get(position));
                        }
                    } else {
                        // The cast passes the position as a boxed value, so for recorded positions
                        // 2 and 5, unchecking row 5 removes the 5 rather than treating 5 as an
                        // index.
                        RegistrationStep2.prefferedCommoditiesSelected.remove((Integer) position);
                        String id = RegistrationStep2.varietylist.get(position).getCropId();
                        int i = -1, index = -1;
                        // Keeps the index of the last item whose crop id matches; if none matches,
                        // index stays -1 and nothing is removed.
                        for (CropMaster item : RegistrationStep2.selectedvarietylist) {
                            i++;
                            if (item.getCropId().equalsIgnoreCase(id)) {
                                index = i;
                            }
                        }
                        if (index > -1) {
                            RegistrationStep2.selectedvarietylist.remove(index);
                        }
                    }
                    // A new grid adapter with a three-column layout is attached on every change,
                    // so the grid always shows the current selectedvarietylist.
                    RegistrationStep2.adapterGridPreferredCommodities = new AdapterGridPreferredCommodities(context, RegistrationStep2.selectedvarietylist);
                    RegistrationStep2.rvGridPreferredCommodities.setLayoutManager(new GridLayoutManager(context, 3));
                    RegistrationStep2.rvGridPreferredCommodities.setAdapter(RegistrationStep2.adapterGridPreferredCommodities);
                    RegistrationStep2.adapterGridPreferredCommodities.notifyDataSetChanged();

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
