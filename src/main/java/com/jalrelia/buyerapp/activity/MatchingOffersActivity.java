/*
 * Shows the sell offers that match one buyer enquiry, whose ID arrives as the "EnquiryID" intent
 * extra. onCreate binds the views and reads that ID. onResume empties the list, detaches the
 * adapter and, when a network is available, posts the ID with service credentials to the
 * ViewMatchingOffers endpoint through the shared Volley queue. Volley hands the JSON reply to
 * parseViewMatchAlerts on the main thread. That method rebuilds the list from the reply's "Table"
 * array and shows either a fresh adapter or the no-record text. Because the fetch sits in
 * onResume, the list is fetched again each time the screen comes back to the foreground.
 */
package com.jalrelia.buyerapp.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jalrelia.buyerapp.R;
import com.jalrelia.buyerapp.adapter.MatchingOfferAdapter;
import com.jalrelia.buyerapp.model.MatchingOfferModel;
import com.jalrelia.buyerapp.utils.NetworkChecker;
import com.jalrelia.buyerapp.utils.SharedPrefs;
import com.jalrelia.buyerapp.utils.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchingOffersActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView img_back;
    RecyclerView my_enqry_recycler;
    MatchingOfferAdapter mAdapter;
    /**
     * Backing list for the adapter. It is cleared in onResume and again at the start of each
     * parse, so rows never pile up across reloads.
     */
    private ArrayList<MatchingOfferModel> enquriesList;
    TextView txt_no_record1;
    EditText etx_searchbar;
    NetworkChecker networkChecker;
    SharedPrefs sharedprefs;

    /**
     * Stays null when the activity starts without extras. JSONObject.put with a null value removes
     * the key, so the request body then has no EnquiryID.
     */
    String enquiryID=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matching_offers);


        networkChecker=new NetworkChecker(this);
        sharedprefs=new SharedPrefs(this);
        // Must run after setContentView, because every findViewById in initializeObject searches
        // the layout set there.
        initializeObject();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            enquiryID = bundle.getString("EnquiryID");
        }
        // Created in onCreate so it exists before onResume, which always follows onCreate and
        // clears it.
        enquriesList = new ArrayList<>();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.img_back:
                finish();
                break;
            default:
                break;
        }
    }
    /**
     * Looks up the views and gives the RecyclerView a vertical LinearLayoutManager; without a
     * layout manager the RecyclerView lays out no rows.
     */
    private void initializeObject() {

        my_enqry_recycler = (RecyclerView) findViewById(R.id.my_enqry_recycler);
        RecyclerView.LayoutManager mLayoutManager=new LinearLayoutManager(getApplicationContext());
        my_enqry_recycler.setLayoutManager(mLayoutManager);
        my_enqry_recycler.setItemAnimator(new DefaultItemAnimator());

        txt_no_record1=(TextView)findViewById(R.id.txt_no_record1);
        etx_searchbar=(EditText)findViewById(R.id.etx_searchbar);

        img_back=(ImageView)findViewById(R.id.img_back);
        img_back.setOnClickListener(MatchingOffersActivity.this);
    }


    /**
     * Re-parses the response text and walks its "Table" array, copying each object's fields as
     * strings into one model per row. getString throws on a missing key, which jumps to the catch.
     * The rows added so far then stay in the list, and neither the adapter nor the no-record text
     * is updated.
     */
    private void parseViewMatchAlerts(JSONObject volleyResponse) {

        try {
            JSONObject jsonObject = new JSONObject(volleyResponse.toString());
            JSONArray resultArray = jsonObject.getJSONArray("Table");

            enquriesList.clear();

            for (int i = 0; i < resultArray.length(); i++) {

                JSONObject resObj = resultArray.getJSONObject(i);

                MatchingOfferModel model = new MatchingOfferModel();
                String FarmerName = resObj.getString("FarmerName").toString();
                String ContactNumber = resObj.getString("ContactNumber").toString();
                String Crop = resObj.getString("Crop").toString();
                String Variety = resObj.getString("Variety").toString();
                String SaleQty = resObj.getString("SaleQty").toString();
                String SellPrice = resObj.getString("SellPrice").toString();
                String FarmPractices = resObj.getString("FarmPractices").toString();
                // The location shown is read from the "Mandi" key.
                String LocationName = resObj.getString("Mandi").toString();
                // Joins the two values with a dash, so a CreatedDate of A and an OfferExpDate of B
                // give "A-B".
                String offerValidity=resObj.getString("CreatedDate").toString()+"-"+resObj.getString("OfferExpDate").toString();
                String UnitName=resObj.getString("UnitName").toString();
                String EmailId=resObj.getString("EmailId").toString();


                model.setFarmerName(FarmerName);
                model.setContactNumber(ContactNumber);
                model.setCrop(Crop);
                model.setVariety(Variety);
                model.setSaleQty(SaleQty);
                model.setSellPrice(SellPrice);
                model.setFarmPractices(FarmPractices);
                model.setLocationName(LocationName);
                model.setOfferValidity(offerValidity);
                model.setUnitName(UnitName);
                model.setEmailId(EmailId);

                enquriesList.add(model);


            }
            // A new adapter is built on every successful parse, not updated in place. When the
            // array is empty, the RecyclerView keeps the null adapter set in onResume and only the
            // no-record text appears.
            if(enquriesList.size()>0)
            {
                mAdapter = new MatchingOfferAdapter(getApplicationContext(), enquriesList);
                my_enqry_recycler.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
                txt_no_record1.setVisibility(View.GONE);
            }else
            {
                txt_no_record1.setVisibility(View.VISIBLE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the list and detaching the adapter removes the old rows while the new request
        // is in flight.
        enquriesList.clear();
        my_enqry_recycler.setAdapter(null);
        String methodName="ViewMatchingOffers";

        if(networkChecker.isConnectingNetwork())
        {
            JSONObject js = new JSONObject();
            try {
                js.put("EnquiryID", enquiryID);
                js.put("SUserName", "YOUR_SERVICE_USERNAME");
                js.put("SPassword", "YOUR_SERVICE_PASSWORD");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // POST with the JSON body; the response listener runs on the main thread, so
            // parseViewMatchAlerts can touch views directly.
            JsonObjectRequest jsonObjReq = new JsonObjectRequest
                    ( Request.Method.POST, "https://api.buyer.example/api/Buyer/" + methodName, js,
                            new com.android.volley.Response.Listener<JSONObject>() {

                                @Override
                                public void onResponse(JSONObject response) {
                                    parseViewMatchAlerts(response);
                                }
                            }, new com.android.volley.Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Any Volley failure (timeout, HTTP error, unparsable body) ends here;
                            // the list stays empty and only a toast is shown.
                            Toast.makeText(getApplicationContext(), "Network issue try again later", Toast.LENGTH_SHORT).show();
                        }
                    }) {

                // Overrides the headers so the server reads the body as UTF-8 JSON.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    return headers;
                }
            };
            // Uses the application context so the queue is not bound to this activity instance.
            VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjReq);
        }else
        {
            // Offline, no request is made and the empty state is shown right away.
            txt_no_record1.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


}
