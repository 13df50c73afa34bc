/*
 * Displays MySellOfferModel entries in a RecyclerView, one adapter_sell_offer row each, with crop,
 * variety, quantity, price, posting and expiry values, delivery location and crop practices. It
 * has no click handling. MyViewHolder caches the eight views once per inflated row, and
 * onBindViewHolder formats the entry's values and copies them into those views.
 */
package com.jalrelia.buyerapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrelia.buyerapp.R;
import com.jalrelia.buyerapp.model.MySellOfferModel;

import java.util.List;

public class SellOfferAdapter extends RecyclerView.Adapter<SellOfferAdapter.MyViewHolder> {
    /**
     * Held by reference; its size is the row count and each bind indexes it by position.
     */
    private List<MySellOfferModel> enquriesList;
    /**
     * Reassigned on every bind, so it refers to the entry bound most recently.
     */
    MySellOfferModel enquiriesModel;
    Context context;


    /**
     * Caches the eight row views once per inflated row so recycled rows skip the findViewById
     * lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_crop, txt_vrty, txt_qty_rqd, txt_price, txt_offer_posted_on, txt_offer_expired_on,txt_delived_location,txt_crop_practices;

        public MyViewHolder(View view) {
            super(view);
            txt_crop = (TextView) view.findViewById(R.id.txt_crop);
            txt_vrty = (TextView) view.findViewById(R.id.txt_vrty);
            txt_qty_rqd = (TextView) view.findViewById(R.id.txt_qty_rqd);
            txt_price = (TextView) view.findViewById(R.id.txt_price);
            txt_offer_posted_on = (TextView) view.findViewById(R.id.txt_offer_posted_on);
            txt_offer_expired_on = (TextView) view.findViewById(R.id.txt_offer_expired_on);
            txt_delived_location=(TextView) view.findViewById(R.id.txt_delived_location);
            txt_crop_practices=(TextView) view.findViewById(R.id.txt_crop_practices);
        }
    }

    public SellOfferAdapter(Context context, List<MySellOfferModel> enquriesList) {
        this.enquriesList = enquriesList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_sell_offer, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        enquiriesModel = enquriesList.get(position);
        holder.txt_crop.setText(enquiriesModel.getSelCrop());
        holder.txt_vrty.setText(enquiriesModel.getSelVariety());
        // Quantity and price both get the unit after " /", e.g. quantity "50", price "1500" and
        // unit "Quintal" give "50 /Quintal" and "1500 /Quintal".
        holder.txt_qty_rqd.setText(enquiriesModel.getSelQtyOfferd()+" /"+enquiriesModel.getSelUnitName());
        holder.txt_price.setText(enquiriesModel.getSelPrice()+" /"+enquiriesModel.getSelUnitName());
        // Posting and expiry values are shown exactly as the model returns them, with no date
        // formatting here.
        holder.txt_offer_posted_on.setText(enquiriesModel.getSelOfferdPostedOn());
        holder.txt_offer_expired_on.setText(enquiriesModel.getSelOfferdExpiredOn());
        holder.txt_delived_location.setText(enquiriesModel.getSeldeliveryLocation());
        holder.txt_crop_practices.setText(enquiriesModel.getSelCropPractices());

    }

    @Override
    public int getItemCount() {
        return enquriesList.size();
    }
}
