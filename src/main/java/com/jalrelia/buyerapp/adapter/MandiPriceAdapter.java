/*
 * Shows market price records, one card per MandiModel. Each card shows crop, variety and storage
 * type, then the minimum, maximum and modal prices, then the date and market location. Every price
 * is labelled with the record's selling unit, and the list is kept by reference exactly as the
 * caller passed it.
 */
package com.jalrelia.buyerapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrelia.buyerapp.R;
import com.jalrelia.buyerapp.model.MandiModel;

import java.util.List;

public class MandiPriceAdapter extends RecyclerView.Adapter<MandiPriceAdapter.MyViewHolder> {

    Context context;
    /**
     * Set to whichever item was bound last and overwritten on every bind, so it does not track any
     * one row.
     */
    MandiModel mandiModel;
    private List<MandiModel> mandiList;


    public MandiPriceAdapter(Context context, List<MandiModel> mandiList) {
        this.mandiList = mandiList;
        this.context = context;
    }

    @Override
    public MandiPriceAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mandi_price_adapter, parent, false);

        return new MandiPriceAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MandiPriceAdapter.MyViewHolder holder, final int position) {
        // Reads the row by adapter position, which RecyclerView keeps within the size getItemCount
        // reports.
        mandiModel = mandiList.get(position);
        holder.txt_crop.setText(mandiModel.getCrop());
        holder.txt_variety.setText(mandiModel.getVariety());
        holder.txt_storagetype.setText(mandiModel.getStorageType());
        // Prices are joined by string concatenation. A minimum of 1200 with unit Quintal shows as
        // 1200 RS/Quintal, and a null unit shows as the word null after the slash.
        holder.txt_minprice.setText(mandiModel.getMinPrice() + " RS/" + mandiModel.getSelUnitName());
        holder.txt_maxprice.setText(mandiModel.getMaxPrice() + " RS/" + mandiModel.getSelUnitName());
        // The modal price uses the same value-plus-unit format as the minimum and maximum.
        holder.txt_modal_price.setText(mandiModel.getModalPrice() + " RS/" + mandiModel.getSelUnitName());
        holder.txt_date.setText(mandiModel.getDate());
        holder.txt_location.setText(mandiModel.getMarketLocation());

    }

    @Override
    public int getItemCount() {
        // Reads the caller's list size on each call, since the list is not copied.
        return mandiList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_crop, txt_variety, txt_storagetype, txt_minprice, txt_maxprice;
        TextView txt_modal_price, txt_date, txt_location;


        /**
         * Finds all eight text views once, so each bind only sets their text.
         */
        public MyViewHolder(View view) {
            super(view);
            txt_crop = view.findViewById(R.id.txt_crop);
            txt_variety = view.findViewById(R.id.txt_variety);
            txt_storagetype = view.findViewById(R.id.txt_storagetype);
            txt_minprice = view.findViewById(R.id.txt_minprice);
            txt_maxprice = view.findViewById(R.id.txt_maxprice);
            txt_modal_price = view.findViewById(R.id.txt_modal_price);
            txt_date = view.findViewById(R.id.txt_date);
            txt_location = view.findViewById(R.id.txt_location);

        }

    }
}
