/*
 * Shows stock entries with farmer details, binding the name, village, mobile number, variety and
 * quantity of each StockWithFarmerModel into one card. The list is kept by reference, so changes
 * the caller makes appear after the caller notifies the adapter.
 */
package com.jalrelia.buyerapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jalrelia.buyerapp.R;
import com.jalrelia.buyerapp.model.StockWithFarmerModel;

import java.util.List;

public class AllStockAdapter extends RecyclerView.Adapter<AllStockAdapter.MyViewHolder>   {

    private List<StockWithFarmerModel> regFarmerList;
    Context context;
    /**
     * Holds only the item bound most recently. It is overwritten on every bind and does not belong
     * to any particular row.
     */
    StockWithFarmerModel regFarmerModel;

    public AllStockAdapter(Context context, List<StockWithFarmerModel> regFarmerList) {
        this.regFarmerList = regFarmerList;
        this.context = context;
    }

    @Override
    public AllStockAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_stock_with_farmer, parent, false);

        return new AllStockAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final AllStockAdapter.MyViewHolder holder, final int position) {
        // Rows are read by adapter position, which RecyclerView keeps below the size reported by
        // getItemCount.
        regFarmerModel = regFarmerList.get(position);
        holder.name.setText(regFarmerModel.getFarmerName());
        holder.village.setText(regFarmerModel.getVillage());
        holder.mobNo.setText(regFarmerModel.getMobile());
        holder.variety.setText(regFarmerModel.getVariety());
        holder.quantity.setText(regFarmerModel.getQuantity());

    }

    @Override
    public int getItemCount() {
        // Reads the size of the caller's list on each call, since the list is not copied.
        return regFarmerList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name, village, mobNo, variety, quantity;
        Button btnAvailability;

        /**
         * Looks up the five text views once per holder, so binding only has to set text.
         */
        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.tv_name);
            village = view.findViewById(R.id.tv_village);
            mobNo = view.findViewById(R.id.tv_mobile);
            variety = view.findViewById(R.id.tv_variety);
            quantity = view.findViewById(R.id.tv_quantity);

        }

    }
}
