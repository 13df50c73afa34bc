/*
 * Lists market prices fetched from the server, narrowed by crop, variety and market-location
 * filters. The filters live in static fields, so they outlive any one instance and stay set while
 * the user moves to FilterMandiPrice and back. onResume posts the current filters on every show
 * and blocks the screen with a dialog. parseGetMarketPrice then rebuilds the list and the
 * empty-state text from the reply. onBackPressed clears these filters and the selections held by
 * FilterMandiPrice, so the next visit starts unfiltered.
 */
package com.jalrelia.buyerapp.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jalrelia.buyerapp.R;
import com.jalrelia.buyerapp.adapter.MandiPriceAdapter;
import com.jalrelia.buyerapp.database.DatabaseAdapter;
import com.jalrelia.buyerapp.model.MandiModel;
import com.jalrelia.buyerapp.utils.NetworkChecker;
import com.jalrelia.buyerapp.utils.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class MandiPriceActivity extends Activity {

    TextView btn_market_location;
    SoapObject response;
    NetworkChecker networkChecker;
    ImageView img_back;
    ProgressDialog dialog;
    /**
     * Rows of the current load. Each parse clears and refills it, and the adapter holds this same
     * list.
     */
    private ArrayList<MandiModel> mandiList;
    RecyclerView mandi_price_updarecycler;
    /**
     * Replaced by a new adapter on each load that returns rows.
     */
    MandiPriceAdapter mAdapter;
    LinearLayout btn_filter;
    String Date;
    TextView txt_no_record_crop;
    String MarketLocation;
    /**
     * Filter state is static so it survives leaving this activity. onResume reads it, and
     * onBackPressed resets it to empty arrays and "".
     */
    static JSONArray cropJsonArray =  new JSONArray();
    static JSONArray varietyJsonArray = new JSONArray();
    static String deliveryLocation = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mandi_price);
        img_back = (ImageView) findViewById(R.id.img_back);
        btn_filter = (LinearLayout) findViewById(R.id.btn_filter);
        // The filter screen opens on top of this one. Returning fires onResume, which reloads with
        // the new filters.
        btn_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
               Intent intent = new Intent(MandiPriceActivity.this,FilterMandiPrice.class);
                startActivity(intent);
            }
        });
        mandi_price_updarecycler = (RecyclerView) findViewById(R.id.mandiPrice_recycler);
        txt_no_record_crop = (TextView) findViewById(R.id.txt_no_record_crop);
        mandiList = new ArrayList<>();
        networkChecker = new NetworkChecker(MandiPriceActivity.this);
        // Offline shows the no-record text at once. The request in onResume still runs, and its
        // failure toast follows.
        if (networkChecker.isConnectingNetwork())
        {
            DatabaseAdapter db =new DatabaseAdapter(this);
            db.getMasterCropList();
            txt_no_record_crop.setVisibility(View.GONE);
        }
        else
        {
            txt_no_record_crop.setVisibility(View.VISIBLE);
        }
        // A RecyclerView shows nothing without a layout manager; this one stacks the rows
        // vertically.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        mandi_price_updarecycler.setLayoutManager(mLayoutManager);
        mandi_price_updarecycler.setItemAnimator(new DefaultItemAnimator());
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
    /**
     * Runs on first show and again on return from the filter screen, so new filter choices are
     * applied. The dialog can't be dismissed by tapping outside; only a non-null response, a failed
     * request or one of its two buttons closes it.
     */
    @Override
    protected void onResume() {
        super.onResume();
       final ProgressDialog progress = new ProgressDialog(this);
        progress.setTitle("Loading");
        progress.setMessage("Wait while loading...");
        progress.setCancelable(false); // disable dismiss by tapping outside of the dialog
        progress.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        progress.setButton(DialogInterface.BUTTON_POSITIVE, "Filter", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent(MandiPriceActivity.this,FilterMandiPrice.class);
                startActivity(i);
                dialog.dismiss();
            }
        });
        progress.show();
        // Empty filters are left out of the body, but MarketLocation is always sent, as "" when no
        // location is chosen. For crop ids [2, 5] and nothing else chosen, the body carries
        // CropIds [2, 5] and MarketLocation "".
        JSONObject js = new JSONObject();
        try {

            js.put("SUserName", "YOUR_API_USERNAME");
            js.put("SPassword", "YOUR_API_PASSWORD");
            // The null checks cover a null array; onBackPressed briefly sets these to null before
            // assigning new arrays.
            if(cropJsonArray!=null && cropJsonArray.length()>0)
            {
                js.put("CropIds", cropJsonArray);
            }
            if(varietyJsonArray!=null && varietyJsonArray.length()>0)
            {
                js.put("VarietyIds", varietyJsonArray);
            }
            if(deliveryLocation!=null && !deliveryLocation.equals(""))
            {
                js.put("MarketLocation", deliveryLocation);
            }
            else
            {
                js.put("MarketLocation","");
            }
        } catch (JSONException e) {
            e.printStackTrace();

        }

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                "https://api.agri-market.example/api/Farmer/GetMarketPrice", js,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // The list is rebuilt before the dialog closes. A null response leaves the
                        // dialog open until one of its buttons is pressed.
                        parseGetMarketPrice(response);
                        if (response != null)
                        {
                            progress.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error)
            {
                // On failure the dialog closes and the rows of an earlier load, if any, stay on
                // screen.
                progress.dismiss();
                Toast.makeText(getApplicationContext(), "Network issue try again later", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        VolleySingleton.getInstance(getApplicationContext()).
                addToRequestQueue(jsonObjReq);
    }
    /**
     * Rebuilds the list from "Table", clearing it first so each reload replaces the old rows. A
     * row with a missing field throws, ending the loop, so no new adapter is attached for the
     * response; an adapter of an earlier load is still notified of the rows read.
     */
    private void parseGetMarketPrice(JSONObject response) {
        mandiList.clear();
        try {
            JSONObject jsonObject = new JSONObject(response.toString());
            JSONArray resultarray = jsonObject.getJSONArray("Table");
            for (int i = 0; i < resultarray.length(); i++) {
                JSONObject resObj = resultarray.getJSONObject(i);

                MandiModel mandi = new MandiModel();
                String CropName= resObj.getString("CropName").toString();
                String MarketLocation= resObj.getString("MarketLocation").toString();
                String CropVariety= resObj.getString("CropVariety").toString();
                String MinimumPrice= resObj.getString("MinimumPrice").toString();
                String MaximumPrice= resObj.getString("MaximumPrice").toString();
                String ModalPrice= resObj.getString("ModalPrice").toString();
                String StorageType= resObj.getString("StorageType").toString();
                String UnitName= resObj.getString("UnitName").toString();
                String Date= resObj.getString("Date").toString();
                mandi.setCrop(CropName);
                mandi.setMarketLocation(MarketLocation);
                mandi.setMinPrice(MinimumPrice);
                mandi.setMaxPrice(MaximumPrice);
                mandi.setVariety(CropVariety);
                mandi.setStorageType(StorageType);
                mandi.setModalPrice(ModalPrice);
                mandi.setSelUnitName(UnitName);
                mandi.setDate(Date);
                mandiList.add(mandi);
            }
            // Each load that returns rows attaches a new adapter over the same mandiList. With no
            // rows the no-record text shows, and an earlier adapter, notified after the catch,
            // shows an empty list.
            if (mandiList.size() > 0)
            {
                mAdapter = new MandiPriceAdapter(getApplicationContext(), mandiList);
                mandi_price_updarecycler.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
                txt_no_record_crop.setVisibility(View.GONE);
            }
            else
            {
                txt_no_record_crop.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // An adapter of an earlier load holds mandiList, which was cleared and refilled above.
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }
    @Override
    public void onBackPressed() {
        // Back finishes the screen first, then resets every filter, so the next visit requests the
        // full list. The arrays are replaced with new empty ones right after being set to null.
        super.onBackPressed();
        cropJsonArray = null;
        varietyJsonArray = null;
        deliveryLocation = "";
        // The selection lists in FilterMandiPrice are cleared too, so they match the emptied
        // arrays here.
        FilterMandiPrice.cropSelected.clear();
        FilterMandiPrice.varietySelected.clear();
        cropJsonArray = new JSONArray();
        varietyJsonArray = new JSONArray();

    }
}
