/*
 * Displays RegisteredFarmerModel entries in a RecyclerView as adapter_registered_farmers rows with
 * name, mobile number, registration number and address, and has no click handling. MyViewHolder
 * looks up the four views once per inflated row, and onBindViewHolder copies the entry's values
 * into them.
 */
package com.jalrelia.buyerapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrelia.buyerapp.R;
import com.jalrelia.buyerapp.model.RegisteredFarmerModel;

import java.util.List;

public class RegistredFarmerAdapter extends RecyclerView.Adapter<RegistredFarmerAdapter.MyViewHolder> {
    /**
     * Held by reference; getItemCount and binding read it directly, so it must not be null.
     */
    private List<RegisteredFarmerModel> regFarmerList;
    /**
     * Reassigned on every bind, so it only holds whichever entry was bound last.
     */
    RegisteredFarmerModel regFarmerModel;
    Context context;




    /**
     * The view fields are named differently from their layout IDs, e.g. mobNo maps to
     * tv_farmer_mobile and regNo to tv_farmer_reg.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name, mobNo, regNo,address;

        public MyViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.tv_farmer_name);
            mobNo = (TextView) view.findViewById(R.id.tv_farmer_mobile);
            regNo = (TextView) view.findViewById(R.id.tv_farmer_reg);
            address = (TextView) view.findViewById(R.id.tv_farmer_address);

        }
    }

    public RegistredFarmerAdapter(Context context,List<RegisteredFarmerModel> regFarmerList) {
        this.regFarmerList = regFarmerList;
        this.context=context;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_registered_farmers, parent, false);

        return new MyViewHolder(itemView);
    }

    /**
     * Copies four getters straight into the row; nothing here depends on earlier bindings of the
     * holder.
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        regFarmerModel = regFarmerList.get(position);
        holder.name.setText(regFarmerModel.getName());
        holder.mobNo.setText(regFarmerModel.getMobile());
        holder.regNo.setText(regFarmerModel.getRegNo());
        holder.address.setText(regFarmerModel.getAddress());
    }

    @Override
    public int getItemCount() {
        return regFarmerList.size();
    }
}
