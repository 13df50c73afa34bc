/*
 * Displays RegisteredFPCModel entries in a RecyclerView, one adapter_registered_fpc row each, with
 * name, address, contact person, mobile number and farmer count. Each row has two actions. The
 * call icon opens the dialer with the entry's mobile number, and the farmer-count label opens
 * FPCRegisterdFarmerListActivity for the entry's profile ID. Both listeners are set in
 * onBindViewHolder and read the list at the position captured at bind time. They start activities
 * through the stored Context.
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
import com.jalrelia.buyerapp.activity.FPCRegisterdFarmerListActivity;
import com.jalrelia.buyerapp.model.RegisteredFPCModel;

import java.util.ArrayList;

public class RegisteredFPCAdapter extends RecyclerView.Adapter<RegisteredFPCAdapter.MyViewHolder> {
    /**
     * Used by the click listeners to start the dialer and the farmer list activity.
     */
    Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_fpc_name, tv_address, tv_contact_person, tv_mobile_no,txt_reg_farmers;
        public ImageView iv_call;

        public MyViewHolder(View view) {
            super(view);
            tv_fpc_name = (TextView) view.findViewById(R.id.tv_fpc_name);
            tv_address = (TextView) view.findViewById(R.id.tv_address);
            tv_contact_person = (TextView) view.findViewById(R.id.tv_contact_person);
            tv_mobile_no = (TextView) view.findViewById(R.id.tv_mobile_no);
            iv_call = (ImageView) view.findViewById(R.id.iv_call);
            txt_reg_farmers=(TextView) view.findViewById(R.id.txt_reg_farmers);

        }
    }

    /**
     * The empty list assigned here is replaced by whatever list the constructor receives, which is
     * then read by reference.
     */
    private ArrayList<RegisteredFPCModel> registerdFpcList = new ArrayList<>();


    public RegisteredFPCAdapter(Context context,ArrayList<RegisteredFPCModel> registerdFpcList) {
        this.registerdFpcList = registerdFpcList;
        this.context=context;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_registered_fpc, parent, false);
        return new MyViewHolder(itemView);
    }

    /**
     * Looks the entry up by position for each field and rebuilds both listeners, replacing those
     * from any earlier binding of this holder.
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.tv_fpc_name.setText(registerdFpcList.get(position).getFPC_Name());
        holder.tv_address.setText(registerdFpcList.get(position).getAddress());
        holder.tv_contact_person.setText(registerdFpcList.get(position).getContactPerson());
        holder.tv_mobile_no.setText(registerdFpcList.get(position).getMobileNo());
        // The count is wrapped into the label, e.g. 12 gives "Registered Farmers(12)".
        holder.txt_reg_farmers.setText("Registered Farmers("+registerdFpcList.get(position).getNoofFarmer()+")");
        holder.iv_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String strPhone = registerdFpcList.get(position).getMobileNo(); // strPhone is the String containing number.
                // ACTION_DIAL only prefills the dialer; the user still places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.fromParts("tel", strPhone, null));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

            }
        });

        holder.txt_reg_farmers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs the profile ID at error level under the tag "Profile_Id==" before starting
                // the activity.
                Log.e("Profile_Id==",registerdFpcList.get(position).getProfileID());
                Intent intent = new Intent(context, FPCRegisterdFarmerListActivity.class);
                // The profile ID travels under the extra key "ProfileID", which the receiving
                // activity has to read with the same key.
                intent.putExtra("ProfileID", registerdFpcList.get(position).getProfileID());
                // Lets startActivity run from a Context that is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

            }
        });
    }

    @Override
    public int getItemCount() {
        return registerdFpcList.size();
    }
}
