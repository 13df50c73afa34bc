/*
 * Lists farmers with their registration number, village, sub-district, district and state. Tapping
 * a row's call icon opens the phone dialer with that farmer's number. All text comes straight from
 * the list passed in, and the phone number is only read at tap time, using the position captured
 * when the row was bound.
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

public class FPCRegisterdFarmerListAdapter  extends RecyclerView.Adapter<FPCRegisterdFarmerListAdapter.MyViewHolder>  {

    Context context;
    /**
     * Replaced in the constructor by the caller's list, not a copy, so the caller's later edits
     * are what the rows show once the adapter is notified.
     */
    private ArrayList<FPCRegisterdFarmerListModel> FPCwiseFarmerList = new ArrayList<>();


    public FPCRegisterdFarmerListAdapter(Context context, ArrayList<FPCRegisterdFarmerListModel> FPCwiseFarmerList) {
        this.FPCwiseFarmerList = FPCwiseFarmerList;
        this.context = context;
    }

    @Override
    public FPCRegisterdFarmerListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_fpc_registered_far_list, parent, false);

        return new FPCRegisterdFarmerListAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(FPCRegisterdFarmerListAdapter.MyViewHolder holder, final int position) {
        // Each getter call indexes the list again by the same position, so all six fields come
        // from one entry.
        holder.tv_farmer_name.setText(FPCwiseFarmerList.get(position).getName());
        holder.tv_regist_no.setText(FPCwiseFarmerList.get(position).getFarmerRegistrationNo());
        holder.tv_village.setText(FPCwiseFarmerList.get(position).getVillage());
        holder.tv_sub_dist.setText(FPCwiseFarmerList.get(position).getSubDist());
        holder.tv_dist.setText(FPCwiseFarmerList.get(position).getDist());
        holder.tv_state.setText(FPCwiseFarmerList.get(position).getState());
        holder.iv_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number is fetched when the icon is tapped, not when the row is bound, using
                // the bind-time position.
                String strPhone = FPCwiseFarmerList.get(position).getContactNo();
                // ACTION_DIAL only fills in the dialer and leaves placing the call to the user.
                // Uri.fromParts puts the number in the scheme-specific part and escapes characters
                // such as spaces or a plus sign, so they cannot break the tel URI.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", strPhone, null));
                // Required when the context is not an Activity, because starting an activity from
                // such a context needs a new task. With an Activity context, the dialer simply
                // opens in a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return FPCwiseFarmerList.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_farmer_name, tv_regist_no, tv_village,
                tv_sub_dist, tv_dist, tv_state;
        public ImageView iv_call;

        /**
         * Resolves every view once per holder. iv_call gets its click listener later, at bind
         * time.
         */
        public MyViewHolder(View view) {
            super(view);
            tv_farmer_name = view.findViewById(R.id.tv_farmer_name);
            tv_regist_no = view.findViewById(R.id.tv_regist_no);
            tv_village = view.findViewById(R.id.tv_village);
            tv_sub_dist = view.findViewById(R.id.tv_sub_dist);
            tv_dist = view.findViewById(R.id.tv_dist);
            tv_state = view.findViewById(R.id.tv_state);
            iv_call = view.findViewById(R.id.iv_call);
        }
    }
}
