/*
 * Lists the buyer's enquiries from the ViewEnquiry endpoint, filtered by the status saved in
 * SharedPrefs and by the location and crop/variety values held in static fields. Those static
 * fields outlive any single instance. onBackPressed resets them, together with the filter screen's
 * crop and variety selections, so the next visit starts unfiltered. Checking a radio button saves
 * its label as the status and reloads the list. onResume also reloads, so the list is fetched
 * again when the user comes back from the filter screen opened by btn_filter.
 * reloadMyEnquiriesList sends the request. parseReloadMyEnquiriesList rebuilds the list and makes
 * a new adapter with selStatus, and onDestroy puts the saved status back to "Active".
 */
package com.jalrelia.buyerapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jalrelia.buyerapp.R;
import com.jalrelia.buyerapp.adapter.MyEnquiriesAdapter;
import com.jalrelia.buyerapp.model.MyEnqiriesModel;
import com.jalrelia.buyerapp.utils.NetworkChecker;
import com.jalrelia.buyerapp.utils.SharedPrefs;
import com.jalrelia.buyerapp.utils.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyEnquiriesActivity extends AppCompatActivity implements View.OnClickListener {


    ImageView img_back;
    RecyclerView my_enqry_recycler;
    MyEnquiriesAdapter mAdapter;
    /**
     * Shared by the parser and the radio handler; both clear it and notify the adapter before new
     * rows arrive.
     */
    private ArrayList<MyEnqiriesModel> enquriesList;
    TextView txt_no_record_crop;
    LinearLayout btn_filter;

    // "Flag1" for enquiries posted by the buyer, "Flag2" for matching offers
    String selStatus;

    /**
     * Static so the values survive between instances. They go into the request as the location
     * IDs, and an empty string means no location filter was set here.
     */
    static String country = "";
    static String state = "";
    static String district = "";
    /**
     * Sent only when non-empty. They are set to null for a moment and then recreated in
     * onBackPressed, which is why the request code checks them for null.
     */
    static JSONArray cropJsonArray = new JSONArray();
    static JSONArray varietyJsonArray = new JSONArray();

    RadioGroup radioGroup;
    RadioButton radioActive;
    RadioButton radioExpired;

    NetworkChecker networkChecker;
    SharedPrefs sharedprefs;

    TextView header_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_enquiries);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        networkChecker = new NetworkChecker(this);
        sharedprefs = new SharedPrefs(this);
        initializeObject();
        enquriesList = new ArrayList<>();
        Bundle bundle = getIntent().getExtras();
        // Looked up here rather than in initializeObject, but still after setContentView, so it
        // resolves.
        btn_filter = (LinearLayout) findViewById(R.id.btn_filter);
        btn_filter.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {


                Intent intent = new Intent(MyEnquiriesActivity.this, FilterCropVarietyBuyerLocation.class);
                startActivity(intent);

            }
        });
        // Without extras, selStatus stays null and that null is what the adapter receives.
        if (bundle != null) {
            // Any value other than "Flag1", compared without regard to case, selects "Flag2" and
            // the matching-offers header.
            if (bundle.getString("matchingSellOffer").equalsIgnoreCase("Flag1")) {
                selStatus = "Flag1";
                header_name.setText("List of Enquiries (Posted by you)");
            } else {
                selStatus = "Flag2";
                header_name.setText("List of Matching Offers");

            }
        }

        // First load for this instance; onResume reloads again once the activity is shown.
        if (networkChecker.isConnectingNetwork()) {
            reloadMyEnquiriesList();
            txt_no_record_crop.setVisibility(View.GONE);
        } else {
            txt_no_record_crop.setVisibility(View.VISIBLE);
        }


        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // checkedId is -1 when the group is cleared, and findViewById may then return
                // null, so both are checked before reading the label.
                RadioButton rb = (RadioButton) group.findViewById(checkedId);
                if (null != rb && checkedId > -1) {

                    if (networkChecker.isConnectingNetwork()) {
                        // The visible text of the checked button becomes the Status value that
                        // reloadMyEnquiriesList reads from prefs.
                        sharedprefs.setEnquiryStatus((String) rb.getText());
                        // Emptying the list and notifying first removes the old status's rows
                        // while the new request runs.
                        enquriesList.clear();
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                        reloadMyEnquiriesList();
                        txt_no_record_crop.setVisibility(View.GONE);
                    } else {
                        enquriesList.clear();
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                        // Offline, the popup lets the user retry once the connection is back.
                        popupShow(radioGroup);
                        txt_no_record_crop.setVisibility(View.VISIBLE);
                    }


                }

            }
        });

        my_enqry_recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // The status buttons are disabled on every scroll-state change and enabled again
                // only when the list comes to rest, so the status cannot be switched while the
                // list is moving.
                radioGroup.setEnabled(false);
                radioActive.setEnabled(false);
                radioExpired.setEnabled(false);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    radioGroup.setEnabled(true);
                    radioActive.setEnabled(true);
                    radioExpired.setEnabled(true);
                }
            }
        });


    }


    /**
     * Inflates a no-connection popup and shows it below radioGroup, 50 px to the right and 30 px
     * up. OK closes it and reloads if a network is now present; the close icon only closes it.
     */
    private void popupShow(View v) {


        LayoutInflater layoutInflater
                = (LayoutInflater) getBaseContext()
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.popup_internet_connection_chk, null);
        final PopupWindow popupWindow = new PopupWindow(
                popupView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);


        TextView popup_title = (TextView) popupView.findViewById(R.id.popup_title);
        popup_title.setText("No Internet Connection");
        TextView textview_message = (TextView) popupView.findViewById(R.id.textview_message);
        textview_message.setText("Please check you wifi or cellular data network and try again.");

        ImageView img_popup_close = (ImageView) popupView.findViewById(R.id.img_popup_close);

        Button button_ok = (Button) popupView.findViewById(R.id.button_ok);
        button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                popupWindow.dismiss();
                if (networkChecker.isConnectingNetwork()) {
                    reloadMyEnquiriesList();
                    txt_no_record_crop.setVisibility(View.GONE);
                } else {
                    txt_no_record_crop.setVisibility(View.VISIBLE);
                }
            }
        });

        img_popup_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        popupWindow.showAsDropDown(radioGroup, 50, -30);
    }

    /**
     * Binds the list, empty-state text, back icon, status radios and header. It must run before
     * onCreate uses header_name or radioGroup.
     */
    private void initializeObject() {
        my_enqry_recycler = (RecyclerView) findViewById(R.id.my_enqry_recycler);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        my_enqry_recycler.setLayoutManager(mLayoutManager);
        my_enqry_recycler.setItemAnimator(new DefaultItemAnimator());

        txt_no_record_crop = (TextView) findViewById(R.id.txt_no_record_crop);

        img_back = (ImageView) findViewById(R.id.img_back);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        radioActive = (RadioButton) findViewById(R.id.radioActive);
        radioExpired = (RadioButton) findViewById(R.id.radioExpired);

        header_name = (TextView) findViewById(R.id.header_name);
        img_back.setOnClickListener(MyEnquiriesActivity.this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                // Goes through onBackPressed so the static filters are reset on this path as well.
                onBackPressed();
                break;

        }
    }


    /**
     * Builds the request body from the profile ID and the status in prefs, plus the static
     * location and filter values. Crop and variety arrays are added only when they have entries,
     * so an unfiltered request has no CropIds or VarietyIds keys. This method does not check the
     * network itself.
     */
    private void reloadMyEnquiriesList() {

        String methodName = "ViewEnquiry";
        JSONObject js = new JSONObject();
        try {
            js.put("ProfileID", sharedprefs.getprofileId());
            js.put("Status", sharedprefs.getEnquiryStatus());
            js.put("SUserName", "YOUR_SERVICE_USERNAME");
            js.put("SPassword", "YOUR_SERVICE_PASSWORD");
            js.put("CountryID", country);
            js.put("StateID", state);
            js.put("DistrictID", district);
            if (cropJsonArray != null && cropJsonArray.length() > 0) {
                js.put("CropIds", cropJsonArray);
            }
            if (varietyJsonArray != null && varietyJsonArray.length() > 0) {
                js.put("VarietyIds", varietyJsonArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjReq = new JsonObjectRequest
                (Request.Method.POST, "https://api.buyer.example/api/Buyer/" + methodName, js,
                        new com.android.volley.Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {

                                // Parsing runs first; the log line only records the raw reply.
                                parseReloadMyEnquiriesList(response);
                                Log.e("JSViewEnquiryResponse=", response.toString());

                            }
                        }, new com.android.volley.Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(), "Network issue try again later", Toast.LENGTH_SHORT).show();
                    }
                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        // Sent through the shared singleton queue; the reply comes back on the main thread.
        VolleySingleton.getInstance(this).addToRequestQueue(jsonObjReq);

    }

    /**
     * Empties the list and notifies the current adapter first, then fills the list from the
     * "Table" array. Three objects give three rows and a new adapter; an empty array shows the
     * no-record text and leaves the previous adapter attached. If a key is missing, the catch
     * stops the loop, and the rows parsed before it are still shown.
     */
    private void parseReloadMyEnquiriesList(JSONObject volleyResponse) {
        enquriesList.clear();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        try {
            JSONObject jsonObject = new JSONObject(volleyResponse.toString());
            JSONArray resultArray = jsonObject.getJSONArray("Table");
            for (int i = 0; i < resultArray.length(); i++) {
                JSONObject resObj = resultArray.getJSONObject(i);
                MyEnqiriesModel model = new MyEnqiriesModel();
                model.setCrop(resObj.getString("Crop"));
                model.setVariety(resObj.getString("Variety"));
                model.setQuintityRequired(resObj.getString("RequiredQty"));
                model.setPreferdPrice(resObj.getString("BuyPrice"));
                model.setCropPractice(resObj.getString("CropQuality"));
                model.setEnquiryValidity(resObj.getString("OfferValidTo"));
                model.setPreferedPaymentMode(resObj.getString("PaymentMode"));
                model.setEnquiryID(resObj.getString("ID"));
                model.setMatchingOffersCount(resObj.getString("MatchingOffers"));
                model.setUnitName(resObj.getString("UnitName"));
                enquriesList.add(model);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (enquriesList.size() > 0) {
            // selStatus tells the adapter whether these rows are the buyer's enquiries ("Flag1")
            // or matching offers ("Flag2").
            mAdapter = new MyEnquiriesAdapter(getApplicationContext(), enquriesList, selStatus);
            my_enqry_recycler.setAdapter(mAdapter);
            txt_no_record_crop.setVisibility(View.GONE);
        } else {
            txt_no_record_crop.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the saved status so the next time this screen opens it requests "Active"
        // enquiries.
        sharedprefs.setEnquiryStatus("Active");
    }

    @Override
    protected void onResume() {
        super.onResume();
        reloadMyEnquiriesList();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clears the static filters and the filter screen's selections, then creates empty arrays
        // so later requests see no filter and hit no null.
        cropJsonArray = null;
        varietyJsonArray = null;
        FilterCropVarietyBuyerLocation.cropSelected.clear();
        FilterCropVarietyBuyerLocation.varietySelected.clear();
        cropJsonArray = new JSONArray();
        varietyJsonArray = new JSONArray();
        country = "";
        state = "";
        district = "";
        finish();
    }
}
