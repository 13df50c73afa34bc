/*
 * Shows matching sell offers in a RecyclerView, one matching_offer_adapter row per
 * MatchingOfferModel, and turns three labels in each row into shortcuts for calling, texting or
 * emailing the offer's contact. onCreateViewHolder inflates a row and MyViewHolder looks up its
 * views once. onBindViewHolder fills those views from the list entry at the given position and
 * attaches click listeners. The listeners start the dialer, a messaging app or an email app
 * through the Context given to the constructor.
 */
package com.jalrelia.buyerapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrelia.buyerapp.R;
import com.jalrelia.buyerapp.model.MatchingOfferModel;

import java.util.List;

public class MatchingOfferAdapter extends RecyclerView.Adapter<MatchingOfferAdapter.MyViewHolder> {
    /**
     * Backing list held by reference; every bind and every click reads it by index, and its size
     * is the row count.
     */
    private List<MatchingOfferModel> enquriesList;
    /**
     * Scratch reference reassigned on every bind, so it holds whichever entry was bound last, not
     * the entry of any particular row.
     */
    MatchingOfferModel enquiriesModel;
    Context context;
    /**
     * Each click listener overwrites these just before building its intent, so they carry nothing
     * from one click to the next.
     */
    String strPhone,strEmail;

    /**
     * Caches a row's views once per inflated row, so rebinding a recycled row skips the
     * findViewById lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_farmer_name, txt_mb_no, txt_crop, txt_vrty, txt_qty_rqd, txt_price, txt_location, txt_offer_validty,txt_call,txt_email,txt_sms,txt_qty_header_nme,txt_price_header;

        public MyViewHolder(View view) {
            super(view);
            txt_farmer_name = (TextView) view.findViewById(R.id.txt_farmer_name);
            txt_mb_no = (TextView) view.findViewById(R.id.txt_mb_no);
            txt_crop = (TextView) view.findViewById(R.id.txt_crop);
            txt_vrty = (TextView) view.findViewById(R.id.txt_vrty);
            txt_qty_rqd = (TextView) view.findViewById(R.id.txt_qty_rqd);
            txt_price = (TextView) view.findViewById(R.id.txt_price);
            txt_location = (TextView) view.findViewById(R.id.txt_location);
            txt_offer_validty = (TextView) view.findViewById(R.id.txt_offer_validty);
            txt_call = (TextView) view.findViewById(R.id.txt_call);
            txt_email = (TextView) view.findViewById(R.id.txt_email);
            txt_sms = (TextView) view.findViewById(R.id.txt_sms);
            txt_qty_header_nme=(TextView) view.findViewById(R.id.txt_qty_header_nme);
            txt_price_header=(TextView) view.findViewById(R.id.txt_price_header);


        }
    }


    public MatchingOfferAdapter(Context context,List<MatchingOfferModel> enquriesList) {
        this.enquriesList = enquriesList;
        this.context=context;
    }

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the row itself; the parent is
     * still passed so the layout params resolve against it.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.matching_offer_adapter, parent, false);

        return new MyViewHolder(itemView);
    }

    /**
     * Rebuilds all three listeners on every bind, replacing any left from an earlier binding of
     * this recycled holder.
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        enquiriesModel = enquriesList.get(position);
        holder.txt_farmer_name.setText(enquiriesModel.getFarmerName());
        holder.txt_mb_no.setText(enquiriesModel.getContactNumber());
        holder.txt_crop.setText(enquiriesModel.getCrop());
        holder.txt_vrty.setText(enquiriesModel.getVariety());
        holder.txt_qty_rqd.setText(enquiriesModel.getSaleQty());
        holder.txt_price.setText(enquiriesModel.getSellPrice());
        holder.txt_location.setText(enquiriesModel.getLocationName());
        holder.txt_offer_validty.setText(enquiriesModel.getOfferValidity());
        // The headers embed the entry's unit, e.g. unit "Quintal" gives "Qty.(in Quintal):" and
        // "Price(in  INR/Quintal):".
        holder.txt_qty_header_nme.setText("Qty.(in "+enquiriesModel.getUnitName()+"):");
        holder.txt_price_header.setText("Price(in  INR/"+enquiriesModel.getUnitName()+"):");

        // Each listener reads the list at the position captured when the row was bound, not at the
        // holder's current adapter position.
        holder.txt_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                strPhone = enquriesList.get(position).getContactNumber(); // strPhone is the String containing number.
                // ACTION_DIAL only prefills the dialer and leaves placing the call to the user;
                // fromParts puts the number into the tel URI's scheme-specific part.
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.fromParts("tel", strPhone, null));
                // Lets startActivity succeed when context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        holder.txt_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                strPhone = enquriesList.get(position).getContactNumber(); // strPhone is the String containing number.
                // ACTION_VIEW on an sms URI opens a messaging app addressed to the number.
                Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", strPhone, null));
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent1);

            }
        });
        holder.txt_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                strEmail=enquriesList.get(position).getEmailId();
                Intent email = new Intent(Intent.ACTION_SEND);
                // EXTRA_EMAIL expects a String array of recipients, so the single address is
                // wrapped.
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{strEmail});
                email.putExtra(Intent.EXTRA_SUBJECT, "");
                email.putExtra(Intent.EXTRA_TEXT, "");
                // The message/rfc822 type narrows the chooser to apps that handle email.
                email.setType("message/rfc822");
                email.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(email);
            }
        });
    }

    @Override
    public int getItemCount() {
        return enquriesList.size();
    }
}
