/*
 * Shows farmers' stock entries as a scrolling list and lets the buyer act on each row. The
 * constructor takes the backing list, onCreateViewHolder inflates one row layout, and
 * onBindViewHolder fills the farmer's name, registration number, contact number and address. Each
 * row also gets two click handlers. The call icon opens the phone dialer with the contact number.
 * The commodities label opens the variety-wise stock screen for that farmer. getItemCount reports
 * the list size, so the list must be non-null before the RecyclerView asks for rows.
 */
package com.jalrelia.buyerapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrelia.buyerapp.R;
import com.jalrelia.buyerapp.activity.StocksVarityWiseActivity;
import com.jalrelia.buyerapp.model.StockAvailabilityModel;

import java.util.ArrayList;

public class StockAvailabilityAdapter extends RecyclerView.Adapter<StockAvailabilityAdapter.MyViewHolder> {
    /**
     * Replaced by the constructor argument, so the adapter reads the caller's list directly and
     * sees any later changes the caller makes to it.
     */
    private ArrayList<StockAvailabilityModel> stockList = new ArrayList<>();
    Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_call;
        public TextView txt_commodities, tv_farmer_name, tv_regist_no, tv_contact_no, tv_address;

        public MyViewHolder(View view) {
            super(view);
            txt_commodities = (TextView) view.findViewById(R.id.txt_commodities);
            tv_farmer_name = (TextView) view.findViewById(R.id.tv_farmer_name);
            tv_regist_no = (TextView) view.findViewById(R.id.tv_regist_no);
            tv_contact_no = (TextView) view.findViewById(R.id.tv_contact_no);
            tv_address = (TextView) view.findViewById(R.id.tv_address);
            iv_call = (ImageView) view.findViewById(R.id.iv_call);
        }
    }

    /**
     * The context is used to start activities from click handlers, so any Context works here.
     */
    public StockAvailabilityAdapter(Context context, ArrayList<StockAvailabilityModel> stockList) {
        this.stockList = stockList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Passing false keeps the inflated row detached, because RecyclerView attaches it itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_stock_availability, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        holder.tv_farmer_name.setText(stockList.get(position).getFarmerName());
        holder.tv_regist_no.setText(stockList.get(position).getRegistrationNo());
        holder.tv_contact_no.setText(stockList.get(position).getContactNo());
        holder.tv_address.setText(stockList.get(position).getAddress());


        // Both handlers read the row through the position captured when this holder was bound, not
        // through the holder's current adapter position.
        holder.iv_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strPhone = stockList.get(position).getContactNo();
                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", strPhone, null));
                // NEW_TASK lets startActivity work when the context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

        holder.txt_commodities.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, StocksVarityWiseActivity.class);
                intent.putExtra("farmer_name", stockList.get(position).getFarmerName());
                intent.putExtra("regist_no", stockList.get(position).getRegistrationNo());
                intent.putExtra("address", stockList.get(position).getAddress());
                Log.e("Address1", stockList.get(position).getAddress());
                // These extras are the keys the variety-wise screen receives to identify the
                // farmer.
                intent.putExtra("FarmerID", stockList.get(position).getFarmerID());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return stockList.size();
    }
}
