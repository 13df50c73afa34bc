/*
 * Displays FPCRegisterdFarmerListModel entries in a RecyclerView, one
 * adapter_fpc_registered_far_list row per entry, with name, registration number and four location
 * fields from village up to state. The row's call icon opens the dialer with the entry's contact
 * number, which the row itself does not display. The listener is attached in onBindViewHolder and
 * reads the list at the position captured at bind time.
 */
package com.jalrelia.buyerapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrelia.buyerapp.R;
import com.jalrelia.buyerapp.model.FPCRegisterdFarmerListModel;

import java.util.ArrayList;

public class RegisteredFarmersAdapter extends RecyclerView.Adapter<RegisteredFarmersAdapter.MyViewHolder> {
    /**
     * Starts empty but is replaced by the constructor's list, which the adapter then reads by
     * reference for the count, binding and clicks.
     */
    private ArrayList<FPCRegisterdFarmerListModel> FPCwiseFarmerList = new ArrayList<>();

    /**
     * Needed only to start the dialer from the call icon's listener.
     */
    Context context;

    public RegisteredFarmersAdapter(Context context,ArrayList<FPCRegisterdFarmerListModel> FPCwiseFarmerList) {
        this.FPCwiseFarmerList = FPCwiseFarmerList;
        this.context=context;
    }

    /**
     * Caches each row's views once per inflated row, so recycled rows skip the lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_farmer_name, tv_regist_no,  tv_village,tv_sub_dist,tv_dist,tv_state;
        public ImageView iv_call;

        public MyViewHolder(View view) {
            super(view);
            tv_farmer_name = (TextView) view.findViewById(R.id.tv_farmer_name);
            tv_regist_no = (TextView) view.findViewById(R.id.tv_regist_no);

            tv_village = (TextView) view.findViewById(R.id.tv_village);
            tv_sub_dist=(TextView) view.findViewById(R.id.tv_sub_dist);
            tv_dist=(TextView) view.findViewById(R.id.tv_dist);
            tv_state=(TextView) view.findViewById(R.id.tv_state);
            iv_call = (ImageView) view.findViewById(R.id.iv_call);


        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_fpc_registered_far_list, parent, false);

        return new MyViewHolder(itemView);
    }

    /**
     * Fills each field from the entry at position, then replaces any call listener left from an
     * earlier binding of this recycled holder.
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.tv_farmer_name.setText(FPCwiseFarmerList.get(position).getName());
        holder.tv_regist_no.setText(FPCwiseFarmerList.get(position).getFarmerRegistrationNo());
       holder.tv_village.setText(FPCwiseFarmerList.get(position).getVillage());
       holder.tv_sub_dist.setText(FPCwiseFarmerList.get(position).getSubDist());
        holder.tv_dist.setText(FPCwiseFarmerList.get(position).getDist());
        holder.tv_state.setText(FPCwiseFarmerList.get(position).getState());

        holder.iv_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number comes from getContactNo rather than from any displayed text.
                String strPhone = FPCwiseFarmerList.get(position).getContactNo(); // strPhone is the String containing number.
                // ACTION_DIAL prefills the dialer without placing the call; fromParts builds a tel
                // URI with the number as its scheme-specific part.
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.fromParts("tel", strPhone, null));
                // Required when context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

            }
        });
    }

    @Override
    public int getItemCount() {
        return FPCwiseFarmerList.size();
    }
}
