/*
 * Lists enquiries in a RecyclerView, one adapter_my_enquies row per MyEnqiriesModel, and lets a
 * button in each row open the matching sell offers for that enquiry. onBindViewHolder fills the
 * row's text and then shows or hides a button labelled with the entry's matching-offer count,
 * depending on the selStatus given to the constructor. Clicking the button parses that count. A
 * positive count starts MatchingOffersActivity with the enquiry ID; otherwise a toast is shown.
 */
package com.jalrelia.buyerapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrelia.buyerapp.R;
import com.jalrelia.buyerapp.activity.MatchingOffersActivity;
import com.jalrelia.buyerapp.model.MyEnqiriesModel;

import java.util.List;

public class MyEnquiriesAdapter extends RecyclerView.Adapter<MyEnquiriesAdapter.MyViewHolder> {
    private List<MyEnqiriesModel> enquriesList;
    MyEnqiriesModel enquiriesModel;
    Context context;
    /**
     * Mode string fixed at construction and compared case-insensitively with "Flag1" on every
     * bind.
     */
    String selStatus=null;

    /**
     * Caches a row's views once per inflated row; the match count sits on a Button rather than a
     * TextView.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView crop_name ,variety, qnty_quintial,payment_mode,enqy_validity,crop_practice,txt_header_qty,txt_pref_price;
        Button txt_match_total_No;


        public MyViewHolder(View view) {
            super(view);
            crop_name = (TextView) view.findViewById(R.id.crop_name);
            variety = (TextView) view.findViewById(R.id.variety);
            qnty_quintial = (TextView) view.findViewById(R.id.qnty_quintial);
            payment_mode = (TextView) view.findViewById(R.id.payment_mode);
            enqy_validity = (TextView) view.findViewById(R.id.enqy_validity);
            txt_match_total_No= (Button) view.findViewById(R.id.txt_match_total_No);
            txt_header_qty=(TextView) view.findViewById(R.id.txt_header_qty);
            txt_pref_price=(TextView) view.findViewById(R.id.txt_pref_price);


        }
    }


    public MyEnquiriesAdapter(Context context,List<MyEnqiriesModel> enquriesList, String selStatus) {
        this.enquriesList = enquriesList;
        this.context=context;
        this.selStatus=selStatus;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_my_enquies, parent, false);

        return new MyViewHolder(itemView);
    }

    /**
     * Binds text first, then the button's visibility, then its listener. The listener is attached
     * even when the button is hidden, where it cannot be clicked.
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        enquiriesModel = enquriesList.get(position);
        holder.crop_name.setText(enquiriesModel.getCrop());
        holder.variety.setText(enquiriesModel.getVariety());
        holder.qnty_quintial.setText(enquiriesModel.getQuintityRequired());
        holder.payment_mode.setText(enquiriesModel.getPreferedPaymentMode());
        holder.enqy_validity.setText(enquiriesModel.getEnquiryValidity());

        // Price and unit are joined with a slash, e.g. "1500" and "Quintal" give "1500/Quintal".
        holder.txt_pref_price.setText(enquiriesModel.getPreferdPrice()+"/"+enquiriesModel.getUnitName());
        holder.txt_header_qty.setText("Qty Required (in "+ enquiriesModel.getUnitName()+"): ");


        // "Flag1" in any letter case hides the button. Every other value shows it with the count,
        // e.g. "Matching Offer (3)".
        if (selStatus.equalsIgnoreCase("Flag1")){
            holder.txt_match_total_No.setVisibility(View.GONE);
        } else {
            holder.txt_match_total_No.setVisibility(View.VISIBLE);
            holder.txt_match_total_No.setText("Matching Offer ("+enquriesList.get(position).getMatchingOffersCount() +")");

        }

        holder.txt_match_total_No.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The count string must hold a decimal integer, or Integer.valueOf throws
                // NumberFormatException. A count of 0 or less takes the toast branch, so "0" shows
                // "Matching sell offer data not found."
                int sizeOfMatchCount=Integer.valueOf(enquriesList.get(position).getMatchingOffersCount());
                if (sizeOfMatchCount>0) {
                    Intent intent = new Intent(context, MatchingOffersActivity.class);
                    // The enquiry ID travels under the extra key "EnquiryID", so the receiving
                    // activity has to use the same key.
                    intent.putExtra("EnquiryID", enquriesList.get(position).getEnquiryID());
                    // Allows starting the activity from a Context that is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context,"Matching sell offer data not found.",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return enquriesList.size();
    }
}
