/*
 * Shows a list of farmers with available stock, fetched for a region filter held in four public
 * static IDs. Each time the screen resumes, it clears the list and posts those IDs to the
 * AllStockAvailability service through the shared Volley queue. It then hands the JSON reply to an
 * AsyncTask, which parses the "Table" rows off the main thread and binds them to the RecyclerView.
 * The filter button opens FilterStockAvailability, and leaving through back resets all four IDs to
 * "0".
 */
package com.jalrelia.buyerapp.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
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
import com.jalrelia.buyerapp.adapter.StockAvailabilityAdapter;
import com.jalrelia.buyerapp.model.StockAvailabilityModel;
import com.jalrelia.buyerapp.utils.NetworkChecker;
import com.jalrelia.buyerapp.utils.SharedPrefs;
import com.jalrelia.buyerapp.utils.VolleySingleton;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that one onClick handles both the filter button and the back
 * image, told apart by view ID.
 */
public class StockAvailabilityFarmerList extends AppCompatActivity implements View.OnClickListener {

    RecyclerView my_enqry_recycler;
    StockAvailabilityAdapter mAdapter;
    TextView txt_no_record1;
    ImageView img_back;
    LinearLayout btn_filter;
    EditText etx_searchbar;
    NetworkChecker networkChecker;
    SharedPrefs sharedprefs;
    /**
     * Backing list handed to the adapter; it is refilled only in onPostExecute, on the main
     * thread, from a single task's own parsedList.
     */
    private ArrayList<StockAvailabilityModel> stockList = new ArrayList<StockAvailabilityModel>();
    /**
     * Public and static, so they outlive this instance and can be changed from other classes
     * before onResume builds the request; each starts as "0" and onBackPressed puts all four back
     * to "0".
     */
    public static String SelStateID = "0", selDistrict = "0", selSubDistrict = "0", selVillage = "0";
    /**
     * Holds the dialog of the latest parse task so onDestroy can dismiss it; it stays null until a
     * first response arrives.
     */
    ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_availability_farmer_list);
        networkChecker = new NetworkChecker(this);
        sharedprefs = new SharedPrefs(this);
        // Views are bound here, before any onResume call, because the request callbacks and the
        // parse task use txt_no_record1 and my_enqry_recycler.
        initializedObject();
    }


    private void initializedObject() {
        my_enqry_recycler = (RecyclerView) findViewById(R.id.my_enqry_recycler);
        // The RecyclerView cannot lay out any row until it has a layout manager, so a vertical
        // LinearLayoutManager is set here.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        my_enqry_recycler.setLayoutManager(mLayoutManager);
        my_enqry_recycler.setItemAnimator(new DefaultItemAnimator());

        txt_no_record1 = (TextView) findViewById(R.id.txt_no_record1);
        btn_filter = (LinearLayout) findViewById(R.id.btn_filter);
        btn_filter.setOnClickListener(this);

        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_filter:
                // Only starts the filter screen; this activity stays on the stack, so coming back
                // calls onResume, which reloads with the current static IDs.
                Intent filterIntent = new Intent(StockAvailabilityFarmerList.this, FilterStockAvailability.class);
                startActivity(filterIntent);
                break;

            case R.id.img_back:
                onBackPressed();
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Dropping the old rows and detaching the adapter first keeps rows of a previous filter
        // from showing while the new request is in flight.
        if (stockList.size() > 0) {
            stockList.clear();
            my_enqry_recycler.setAdapter(null);
        }


        // Request the stock availability for the selected filters
        if (networkChecker.isConnectingNetwork()) {

            // Request body: the four filter IDs plus the service user name and password fields;
            // the catch only logs, and the request is still sent with whatever was put.
            JSONObject js = new JSONObject();
            try {
                js.put("State", SelStateID);
                js.put("District", selDistrict);
                js.put("SubDistrict", selSubDistrict);
                js.put("Village", selVillage);
                js.put("SUserName", "<SERVICE_USERNAME>");
                js.put("SPassword", "<SERVICE_PASSWORD>");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    "https://fpcapi.example/api/Buyer/AllStockAvailability",
                    js,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            // Volley calls this on the main thread; the reply is turned back into
                            // a string so that the AsyncTask can parse it again off that thread.
                            Log.e("AllStockAvailability=", String.valueOf(response));

                            new parseAllStockAvailability().execute(response.toString());
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On any Volley error, such as a timeout, an error status or an
                            // unparsable body, the list stays empty because onResume already
                            // emptied it, and the no-record text is shown.
                            txt_no_record1.setVisibility(View.VISIBLE);
                            Toast.makeText(StockAvailabilityFarmerList.this, "Network issue try again later", Toast.LENGTH_SHORT).show();
                        }
                    }) {

                /**
                 * Passing some request headers
                 * */
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Only Content-Type is set here; the body itself is the js object passed to
                    // the JsonObjectRequest constructor.
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json; charset=utf-8");

                    return headers;
                }

            };

            // Queued on the application-wide queue; the callbacks above run when the request
            // finishes, after this method has returned.
            VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjReq);
        } else {
            // With no network, no request is made and no dialog is shown.
            txt_no_record1.setVisibility(View.VISIBLE);
            Toast.makeText(StockAvailabilityFarmerList.this, "Internet not available", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity; the four IDs are reset so that the next time
        // this screen opens, the request starts from "0" values again.
        super.onBackPressed();
        SelStateID = "0";
        selDistrict = "0";
        selSubDistrict = "0";
        selVillage = "0";
        finish();
    }

    // Parses the "Table" array of the response, and shows its rows in stockList
    class parseAllStockAvailability extends AsyncTask<String, Void, InputStream> {

        /**
         * Each task owns its dialog and its parsedList, so two overlapping responses never write
         * into the same list.
         */
        ProgressDialog progressDialog = new ProgressDialog(StockAvailabilityFarmerList.this);
        ArrayList<StockAvailabilityModel> parsedList = new ArrayList<StockAvailabilityModel>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("Loading Data....");
            progressDialog.show();
            // Publishing the dialog lets onDestroy close it if the activity ends before
            // onPostExecute runs.
            loadingDialog = progressDialog;
        }

        @SuppressLint("NewApi")
        @Override
        protected InputStream doInBackground(String... params) {

            try {
                JSONObject jsonObject = new JSONObject(params[0]);
                // getJSONArray throws if "Table" is missing or is not an array; the outer catch
                // then leaves parsedList empty, and onPostExecute shows the no-record text.
                JSONArray rootArray = jsonObject.getJSONArray("Table");

                if (rootArray.length() > 0) {

                    for (int i = 0; i < rootArray.length(); i++) {

                        // Per-row try: a row missing any of the five keys throws on getString and
                        // is skipped, while later rows are still parsed. For example, with three
                        // rows where the second lacks FarmerID, parsedList ends with rows one and
                        // three.
                        try {
                            JSONObject resultObject = rootArray.getJSONObject(i);

                            StockAvailabilityModel model = new StockAvailabilityModel();

                            String FarmerName = resultObject.getString("FarmerName").toString();
                            model.setFarmerName(FarmerName);

                            String Contact_Details = resultObject.getString("Contact_Details").toString();
                            model.setContactNo(Contact_Details);

                            String RegistrationNumber = resultObject.getString("RegistrationNumber").toString();
                            model.setRegistrationNo(RegistrationNumber);

                            // The address is read from the key "Column1".
                            String Address = resultObject.getString("Column1").toString();

                            model.setAddress(Address);

                            String FarmerID = resultObject.getString("FarmerID").toString();

                            model.setFarmerID(FarmerID);

                            parsedList.add(model);


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The result type is unused, and null is always returned; the parsed rows travel to
            // onPostExecute in parsedList.
            return null;
        }

        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(InputStream response) {
            super.onPostExecute(response);
            progressDialog.dismiss();
            // Show the rows of this response only, on the main thread
            stockList.clear();
            stockList.addAll(parsedList);

            if (stockList.size() > 0) {

                // A new adapter is made and attached for every non-empty response, which also
                // reattaches one after onResume set the adapter to null.
                mAdapter = new StockAvailabilityAdapter(getApplicationContext(), stockList);
                my_enqry_recycler.setAdapter(mAdapter);
                txt_no_record1.setVisibility(View.GONE);

            } else {
                // With zero rows, an existing adapter still points at stockList, which is now
                // empty, so notifying it refreshes any view it is still attached to.
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                txt_no_record1.setVisibility(View.VISIBLE);

            }


        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Close the dialog of a parse still running, so that it does not outlive the screen
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
