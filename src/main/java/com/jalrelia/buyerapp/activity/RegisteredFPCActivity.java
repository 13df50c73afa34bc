/*
 * Fetches a list of company records from a remote service and shows it, reloading the list each
 * time the screen comes to the front. onResume empties the current list and posts the three public
 * static filter values as JSON through the shared Volley queue. It hands the reply text to
 * parseViewRegisteredFPC, which builds model rows on a background thread. On the main thread that
 * task then swaps the rows into registerdFpcList behind a new RegisteredFPCAdapter, or shows the
 * no-record text when none arrived. The filter button opens FilterRegisteredFPC and the back image
 * closes the screen.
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
import com.jalrelia.buyerapp.adapter.RegisteredFPCAdapter;
import com.jalrelia.buyerapp.model.RegisteredFPCModel;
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

public class RegisteredFPCActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView img_back;

LinearLayout btn_filter;

/**
 * List view for the fetched rows; it gets a fresh adapter after each non-empty parse and is
 * detached in onResume before a reload.
 */
RecyclerView my_enqry_recycler;
/**
 * Shown when there is no network, when the request fails or when a reply yields no rows; hidden
 * once rows are shown.
 */
TextView txt_no_record1;
NetworkChecker networkChecker;
    SharedPrefs sharedprefs;
RegisteredFPCAdapter mAdapter;
    /**
     * Dialog of the most recently started parse, kept so onDestroy can dismiss it; each parse
     * overwrites it when it starts.
     */
    ProgressDialog loadingDialog;
    /**
     * Rows currently shown; written only on the main thread, in onResume and onPostExecute, never
     * by the background parse.
     */
    private ArrayList<RegisteredFPCModel> registerdFpcList= new ArrayList<RegisteredFPCModel>();

    /**
     * Filter values sent with every request. Being static, they outlive any one instance of this
     * screen, and onResume reads them afresh each time, so a value written while another screen is
     * in front is used when this one returns. They start as an empty name and "0" for state and
     * district.
     */
    public static String selCompanyName ="";
    public static String  SelStateID ="0";
    public static String  selDistrict ="0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registered_fpc);
        networkChecker = new NetworkChecker(this);
        sharedprefs = new SharedPrefs(this);

        initializedObject();
    }

    /**
     * Must run after setContentView, since it looks up views in the inflated layout and registers
     * this activity as click listener for the filter and back controls.
     */
    private void initializedObject() {
        my_enqry_recycler = (RecyclerView) findViewById(R.id.my_enqry_recycler);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        my_enqry_recycler.setLayoutManager(mLayoutManager);
        my_enqry_recycler.setItemAnimator(new DefaultItemAnimator());

        txt_no_record1= (TextView)findViewById(R.id.txt_no_record1);
        btn_filter = (LinearLayout) findViewById(R.id.btn_filter);
        btn_filter.setOnClickListener(this);
        img_back= (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_filter:
                // The filter screen opens on top of this one, so coming back runs onResume and
                // therefore a reload with the current filter values.
                startActivity(new Intent(RegisteredFPCActivity.this, FilterRegisteredFPC.class));
                break;
            case R.id.img_back:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Empties the old rows and detaches the adapter before the reload, so rows from the
        // previous request are not shown while the new one is in flight.
        if(registerdFpcList.size()>0)
        {
            registerdFpcList.clear();
            my_enqry_recycler.setAdapter(null);
        }

        // Without a connection no request is sent and only the no-record text is shown, with the
        // list left empty.
        if (networkChecker.isConnectingNetwork()) {

            JSONObject js = new JSONObject();
            // The body holds the three filter values plus the service login fields; a
            // JSONException is only logged and the request still goes out with whatever keys were
            // set.
            try {

                js.put("CompanyName", selCompanyName);
                js.put("State", SelStateID);
                js.put("District", selDistrict);
                js.put("SUserName", "SERVICE_USERNAME");
                js.put("SPassword", "SERVICE_PASSWORD");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    "https://api.buyerportal.example/api/Buyer/ViewRegisteredFPC", js,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Volley delivers the reply on the main thread, so it is turned back
                            // into text and parsed in an AsyncTask instead of here.
                            new parseViewRegisteredFPC().execute(response.toString());
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Any request failure shows the no-record text and a short toast; the
                            // list stays as onResume left it.
                            txt_no_record1.setVisibility(View.VISIBLE);
                            Toast.makeText(RegisteredFPCActivity.this, "Network issue try again later", Toast.LENGTH_SHORT).show();
                        }
                    }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    return headers;
                }
            };
            // Every resume queues a new request, even if an earlier one has not answered yet.
            VolleySingleton.getInstance(getApplicationContext()).
                    addToRequestQueue(jsonObjReq);
        }else {


            txt_no_record1.setVisibility(View.VISIBLE);
        }
    }

    //parses the registered FPC response off the main thread
    class parseViewRegisteredFPC extends AsyncTask<String, Void, InputStream> {
        /**
         * Each task instance has its own dialog and its own parsedList, so the background thread
         * fills a list that the UI does not read until onPostExecute.
         */
        ProgressDialog progressDialog= new ProgressDialog(RegisteredFPCActivity.this);
        ArrayList<RegisteredFPCModel> parsedList= new ArrayList<RegisteredFPCModel>();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("Loading Data....");
            progressDialog.show();
            loadingDialog = progressDialog;
        }

        //params[0] holds the response json
        @Override
        @SuppressLint("NewApi")
        protected InputStream doInBackground(String... params) {

            try {
                // A reply that is not JSON or has no "Table" array is caught by the outer handler
                // and gives no rows. Each row has its own try, so a row missing any of the six
                // keys is skipped and the rest are kept: three rows, the second lacking
                // "MobileNo", give two models.
                JSONObject rootObject = new JSONObject(params[0]);
                JSONArray rootArray = rootObject.getJSONArray("Table");
                for(int i=0;i<rootArray.length();i++) {
                    try {

                        JSONObject resultObject = rootArray.getJSONObject(i);

                        RegisteredFPCModel model = new RegisteredFPCModel();

                        String FPC_Name = resultObject.getString("CompanyName").toString();
                        model.setFPC_Name(FPC_Name);

                        String Address = resultObject.getString("Address").toString();
                        model.setAddress(Address);

                        String ContactPersonName = resultObject.getString("Name").toString();
                        model.setContactPerson(ContactPersonName);

                        String MobileNo = resultObject.getString("MobileNo").toString();
                        model.setMobileNo(MobileNo);

                        String ProfileID = resultObject.getString("ProfileID").toString();
                        model.setProfileID(ProfileID);

                        String NoofFarmer = resultObject.getString("NoofFarmer").toString();
                        model.setNoofFarmer(NoofFarmer);

                        parsedList.add(model);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


            // The parsed rows reach onPostExecute through parsedList; the return value is always
            // null.
            return null;
        }

        @Override
        @SuppressLint("NewApi")
        protected void onPostExecute(InputStream response) {
            super.onPostExecute(response);
            //Dismiss the progress dialog
            progressDialog.dismiss();
            //Show the rows of this response only, on the main thread
            registerdFpcList.clear();
            // Clearing before addAll replaces rows instead of appending them, so when two reloads
            // overlap, the task that finishes last decides what is shown.
            registerdFpcList.addAll(parsedList);

            // A non-empty result gets a new adapter; an empty one only notifies the earlier
            // adapter, if one exists, so it redraws.
            if(registerdFpcList.size()>0) {
                //Create an adapter and supply the data to be displayed.
                mAdapter = new RegisteredFPCAdapter(getApplicationContext(), registerdFpcList);
                //Connect the adapter with the RecyclerView.
                my_enqry_recycler.setAdapter(mAdapter);
                txt_no_record1.setVisibility(View.GONE);
            }else{
                if(mAdapter!=null) {
                    mAdapter.notifyDataSetChanged();
                }
                txt_no_record1.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //Close the dialog of a parse still running, so that it does not outlive the screen
        if(loadingDialog!=null) {
            loadingDialog.dismiss();
        }
    }

}
