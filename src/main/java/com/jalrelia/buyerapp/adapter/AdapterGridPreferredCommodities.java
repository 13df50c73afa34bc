/*
 * Shows the chosen crops in a grid, each item with a name and a remove button. Pressing remove
 * deletes the crop from RegistrationStep2.selectedvarietylist and looks up the same crop id in
 * RegistrationStep2.varietylist. It then drops that row position from prefferedCommoditiesSelected
 * and rebuilds both this grid and the checkbox list, so the two views agree. An optional
 * ItemClickListener gets taps on a whole item along with its adapter position.
 */
package com.jalrelia.buyerapp.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalrelia.buyerapp.R;
import com.jalrelia.buyerapp.activity.RegistrationStep2;
import com.jalrelia.buyerapp.model.CropMaster;

import java.util.ArrayList;

public class AdapterGridPreferredCommodities extends RecyclerView.Adapter<AdapterGridPreferredCommodities.ViewHolder> {
    /**
     * Items shown. The adapters here build this grid over RegistrationStep2.selectedvarietylist
     * itself, so changes made to that list are what the grid displays.
     */
    private ArrayList<CropMaster> varietyList = new ArrayList<>();
    Context context;

    public AdapterGridPreferredCommodities(Context context, ArrayList<CropMaster> varietyList) {
        this.context = context;
        this.varietyList = varietyList;



    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView select;
        ImageButton remove;

        ViewHolder(View itemView) {
            super(itemView);
            select = (TextView) itemView.findViewById(R.id.item_select);
            remove = (ImageButton) itemView.findViewById(R.id.remove);
            // Taps on the whole item go to onClick below; the remove button gets its own listener
            // in onBindViewHolder.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Nothing is reported until setClickListener has set a listener. getAdapterPosition
            // gives the item's row at the moment of the tap.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    // convenience method for getting data at click position
    CropMaster getItem(int id) {
        return varietyList.get(id);
    }

    // allows clicks events to be caught
    void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // callback for clicks on a grid item
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_grid_preferred_comodities, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.select.setText(getItem(position).getCropName());
        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int index = -1, i = -1;
                // The crop id is read before the item is removed, because it is needed afterwards
                // to locate the matching checkbox row.
                String id = RegistrationStep2.selectedvarietylist.get(position).getCropId();
                RegistrationStep2.selectedvarietylist.remove(position);

                // Searches the full crop list for the removed id, ignoring case, and keeps the
                // last match. That index is the row position the checkbox list records, so
                // removing it unchecks the row; if nothing matches, index stays -1 and the
                // positions are left as they are.
                for (CropMaster item : RegistrationStep2.varietylist) {
                    i++;
                    if (item.getCropId().equalsIgnoreCase(id)) {
                        index = i;
                    }
                }
                if (index > -1) {
                    RegistrationStep2.prefferedCommoditiesSelected.remove((Integer) index);
                }

                // A new grid adapter with three columns is attached so the grid reflects the
                // shortened list.
                RegistrationStep2.adapterGridPreferredCommodities = new AdapterGridPreferredCommodities(context, RegistrationStep2.selectedvarietylist);
                RegistrationStep2.rvGridPreferredCommodities.setLayoutManager(new GridLayoutManager(context, 3));
                RegistrationStep2.rvGridPreferredCommodities.setAdapter(RegistrationStep2.adapterGridPreferredCommodities);
                RegistrationStep2.adapterGridPreferredCommodities.notifyDataSetChanged();

                // The checkbox list is rebuilt too, so its boxes re-read
                // prefferedCommoditiesSelected and the removed crop shows as unchecked.
                RegistrationStep2.adapterVariety = new AdapterCbPreferredCommodities(context, RegistrationStep2.varietylist);
                RegistrationStep2.recyclerViewVariety.setLayoutManager(new LinearLayoutManager(context));
                RegistrationStep2.recyclerViewVariety.setAdapter(RegistrationStep2.adapterVariety);
                RegistrationStep2.adapterVariety.notifyDataSetChanged();
            }
        });


    }

    /**
     * Appends to the displayed list, refreshes the whole grid and returns true in every case.
     */
    public boolean add(CropMaster item) {
        varietyList.add(item);
        this.notifyDataSetChanged();
        return true;
    }


    @Override
    public int getItemCount() {
        return varietyList.size();
    }

    /**
     * Stays null until setClickListener is called, which is why onClick checks it first.
     */
    private ItemClickListener mClickListener;
}
