/*
 * Shows the crops a user has picked as a grid, each with a name label and a remove button. Tapping
 * remove edits static state held on UpdateActivityStep2: it drops the crop from
 * selectedvarietylist, finds the crop's index in varietylist, and takes that index out of
 * prefferedCommoditiesSelected. It then rebuilds both this grid and the AdapterUpdateCbPrefComm
 * checkbox list over varietylist, so the two views are bound again from the changed lists.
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
import com.jalrelia.buyerapp.activity.UpdateActivityStep2;
import com.jalrelia.buyerapp.model.CropMaster;

import java.util.ArrayList;

public class AdapterUpdateGridPreferredCommodities extends RecyclerView.Adapter<AdapterUpdateGridPreferredCommodities.ViewHolder> {

    /**
     * The constructor replaces this with the caller's list itself, not a copy, so add() and the
     * caller see the same items.
     */
    private ArrayList<CropMaster> varietyList = new ArrayList<>();
    Context context;

    public AdapterUpdateGridPreferredCommodities(Context context, ArrayList<CropMaster> varietyList) {
        this.context = context;
        this.varietyList = varietyList;


    }

    /**
     * Appends to the shared list and redraws every row with notifyDataSetChanged rather than
     * signalling a single insert. It returns what ArrayList.add returns, which is true.
     */
    public boolean add(CropMaster item) {
        boolean modified = varietyList.add(item);
        notifyDataSetChanged();
        return modified;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_rv_grid_preferred_comodities, parent, false);
        AdapterUpdateGridPreferredCommodities.ViewHolder vh = new AdapterUpdateGridPreferredCommodities.ViewHolder(view);

        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.select.setText(getItem(position).getCropName());
        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bind-time position indexes UpdateActivityStep2.selectedvarietylist, not this
                // adapter's own list, so the grid must be showing that same list in the same
                // order. The crop id is read before the entry is removed, because removing first
                // would shift the index.
                String id = UpdateActivityStep2.selectedvarietylist.get(position).getCropId();
                UpdateActivityStep2.selectedvarietylist.remove(position);
                int index = -1;
                int removeIndex = -1;
                // index of the last matching crop in the full list
                for (CropMaster varietyMaster : UpdateActivityStep2.varietylist) {
                    index++;
                    if (varietyMaster.getCropId().equalsIgnoreCase(id)) {
                        removeIndex = index;
                    }
                }
                // When no crop in varietylist carries the id, removeIndex stays -1 and the
                // selection set is left unchanged.
                if (removeIndex > -1) {

                    // Integer.valueOf selects remove(Object), so the stored value is removed, not
                    // an element by index. With removeIndex 4, the entry 4 goes, not the fifth
                    // element.
                    UpdateActivityStep2.prefferedCommoditiesSelected.remove(Integer.valueOf(removeIndex));
                }
                // Instead of notifying this adapter, a fresh one is built over the shortened list
                // and installed with a new three-column grid. This also rebinds every remaining
                // remove button with its new position.
                UpdateActivityStep2.adapterUpdateGridPreferredCommodities = new AdapterUpdateGridPreferredCommodities(context, UpdateActivityStep2.selectedvarietylist);
                UpdateActivityStep2.rvGridPreferredCommodities.setLayoutManager(new GridLayoutManager(context, 3));
                UpdateActivityStep2.rvGridPreferredCommodities.setAdapter(UpdateActivityStep2.adapterUpdateGridPreferredCommodities);
                UpdateActivityStep2.adapterUpdateGridPreferredCommodities.notifyDataSetChanged();

                // The checkbox list over varietylist is rebuilt as well, so it is bound again
                // after the selection set changed.
                UpdateActivityStep2.adapterVariety = new AdapterUpdateCbPrefComm(context, UpdateActivityStep2.varietylist);
                UpdateActivityStep2.recyclerViewVariety.setLayoutManager(new LinearLayoutManager(context));
                UpdateActivityStep2.recyclerViewVariety.setAdapter(UpdateActivityStep2.adapterVariety);
                UpdateActivityStep2.adapterVariety.notifyDataSetChanged();

            }
        });
    }

    @Override
    public int getItemCount() {
        return varietyList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView select;
        ImageButton remove;

        ViewHolder(View itemView) {
            super(itemView);
            select = itemView.findViewById(R.id.item_select);
            remove = itemView.findViewById(R.id.remove);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Forwards taps on the whole row, not on the remove button, with the live adapter
            // position. Nothing happens while no listener has been set.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }

    }

    /**
     * Throws IndexOutOfBoundsException when the position is outside varietyList.
     */
    CropMaster getItem(int id) {
        return varietyList.get(id);
    }

    private ItemClickListener mClickListener;

    // allows clicks events to be caught
    void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // receives click events on the grid items
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
