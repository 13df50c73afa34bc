/*
 * Lists one farmer's stock broken down by crop and variety. The constructor takes the backing
 * list. Each row shows the crop name, the variety, and the available quantity joined to its unit
 * name. There are no click handlers.
 */
package com.jalrelia.buyerapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrelia.buyerapp.R;
import com.jalrelia.buyerapp.model.StocksVarityWiseModel;

import java.util.ArrayList;

public class StocksVarityWiseAdapter extends RecyclerView.Adapter<StocksVarityWiseAdapter.MyViewHolder> {
    /**
     * Overwritten by the constructor, so the list the caller passes is the one shown.
     */
    ArrayList<StocksVarityWiseModel> StocksVarityWiseList = new ArrayList<>();
    Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Only three of these views are looked up in the holder constructor.
         */
        public TextView tv_crop_name, tv_vareity, tv_available_qty, tv_fpc_name;

        public MyViewHolder(View view) {
            super(view);
            tv_crop_name = (TextView) view.findViewById(R.id.tv_crop_name);
            tv_vareity = (TextView) view.findViewById(R.id.tv_vareity);
            tv_available_qty = (TextView) view.findViewById(R.id.tv_available_qty);
        }
    }

    public StocksVarityWiseAdapter(Context context, ArrayList<StocksVarityWiseModel> StocksVarityWiseList) {
        this.StocksVarityWiseList = StocksVarityWiseList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The row is inflated without attaching it to the parent, because RecyclerView adds it
        // itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_stocks_varity_wise, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        holder.tv_crop_name.setText(StocksVarityWiseList.get(position).getCropName());
        holder.tv_vareity.setText(StocksVarityWiseList.get(position).getVariety());
        // Builds text such as "25/kg" from a quantity of 25 and a unit name of "kg" by string
        // concatenation.
        holder.tv_available_qty.setText(StocksVarityWiseList.get(position).getAvailableQty() + "/" + StocksVarityWiseList.get(position).getUnitName());
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows, and a null list fails here.
        return StocksVarityWiseList.size();
    }
}
