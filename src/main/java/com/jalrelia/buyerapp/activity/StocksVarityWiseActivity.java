/*
 * Shows one farmer's stock broken down by crop and variety. onCreate reads the farmer's name,
 * registration number, address and ID from the starting Intent and shows the first three in header
 * texts. Only if those extras exist and a network is available does it post the ID to the
 * FarmerWiseStock service. An AsyncTask parses the JSON reply into StocksVarityWiseList, which
 * then backs a RecyclerView adapter; an empty or failed result shows the no-record text.
 */
package com.jalrelia.buyerapp.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jalrelia.buyerapp.R;
import com.jalrelia.buyerapp.adapter.StocksVarityWiseAdapter;
import com.jalrelia.buyerapp.model.StocksVarityWiseModel;
import com.jalrelia.buyerapp.utils.NetworkChecker;
import com.jalrelia.buyerapp.utils.VolleySingleton;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StocksVarityWiseActivity extends AppCompatActivity implements View.OnClickListener {

    RecyclerView my_enqry_recycler;
    StocksVarityWiseAdapter mAdapter;
    TextView txt_no_record1,tv_farmer_name,tv_reg_no,tv_address,tv_fpc_name;
    ImageView img_back;

    NetworkChecker networkChecker;
    /**
     * Filled only by parseFarmerWiseStock and never cleared; since the request is sent once per
     * instance, it holds the rows of that one response.
     */
    private ArrayList<StocksVarityWiseModel> StocksVarityWiseList=new ArrayList<StocksVarityWiseModel>();
    /**
     * The first four come from the Intent extras and are null if their key is absent; selFPC_NAME
     * is set from the first parsed row.
     */
    String getFarmerName,getRegistrationNo,getAddress,getFarmerID,selFPC_NAME;
    /**
     * 0 until the first row is parsed, then 1; it is never reset, so selFPC_NAME keeps the first
     * row's FPC name.
     */
    int flag=0;
    /**
     * Holds the parse task's dialog so onDestroy can dismiss it; it stays null until a response
     * arrives.
     */
    ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stocks_varity_wise);
        networkChecker = new NetworkChecker(this);
        // Views must be bound before the extras are shown in them below.
        initializedObject();

        // Without extras, none of the header texts are set and no request is made, so the screen
        // keeps its layout's initial state.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            getFarmerName=b.getString("farmer_name");
            getRegistrationNo=b.getString("regist_no");
            getAddress=b.getString("address");
            getFarmerID=b.getString("FarmerID");

            tv_farmer_name.setText(getFarmerName);
            tv_reg_no.setText(getRegistrationNo);
            tv_address.setText(getAddress);

            // The request is sent from onCreate and not onResume, so it runs once per activity
            // instance.
            if (networkChecker.isConnectingNetwork()) {

                JSONObject js = new JSONObject();
                try {
                    js.put("FarmerID", getFarmerID);
                    js.put("SUserName","<SERVICE_USERNAME>");
                    js.put("SPassword","<SERVICE_PASSWORD>");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                        "https://fpcapi.example/api/Buyer/FarmerWiseStock",
                        js,
                        new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {
                                // Runs on the main thread; the parse moves to an AsyncTask by
                                // passing the reply along as a string.
                                Log.e("AllStockAvailability=", String.valueOf(response));

                                new parseFarmerWiseStock().execute(response.toString());
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Any request error shows the no-record text, and the list stays
                                // empty.
                                txt_no_record1.setVisibility(View.VISIBLE);
                                Toast.makeText(StocksVarityWiseActivity.this, "Network issue try again later", Toast.LENGTH_SHORT).show();
                            }
                        }) {

                    /**
                     * Passing some request headers
                     * */
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        HashMap<String, String> headers = new HashMap<String, String>();
                        headers.put("Content-Type", "application/json; charset=utf-8");

                        return headers;
                    }

                };

                VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjReq);
            } else {
                // With no network, only the no-record text is shown, without the toast that a
                // request error gives.
                txt_no_record1.setVisibility(View.VISIBLE);
            }
        }


    }


    private void initializedObject() {
        my_enqry_recycler=(RecyclerView)findViewById(R.id.my_enqry_recycler);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        my_enqry_recycler.setLayoutManager(mLayoutManager);
        my_enqry_recycler.setItemAnimator(new DefaultItemAnimator());
        txt_no_record1=(TextView)findViewById(R.id.txt_no_record1);
        tv_farmer_name=(TextView)findViewById(R.id.tv_farmer_name);
        tv_reg_no=(TextView)findViewById(R.id.tv_reg_no);
        tv_address=(TextView)findViewById(R.id.tv_address);

        img_back=(ImageView)findViewById(R.id.img_back);
        img_back.setOnClickListener(this);

    }
    @Override
    public void onClick(View v)
    {
        switch (v.getId()){

            case R.id.img_back:
                // Back finishes this activity directly, returning to whichever screen started it.
                finish();
                break;

        }
    }

    @Override
    protected void onResume() {
        // Nothing is reloaded on resume; the list comes only from the request sent in onCreate.
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Close the dialog of a parse still running, so that it does not outlive the screen
        if (loadingDialog!=null) {
            loadingDialog.dismiss();
        }
    }

    // Parses the "Table" array of the response into StocksVarityWiseList
    class parseFarmerWiseStock extends AsyncTask<String, Void, InputStream> {

        /**
         * The dialog is created with the task and shown in onPreExecute, before parsing starts.
         */
        ProgressDialog progressDialog = new ProgressDialog(StocksVarityWiseActivity.this);
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("Loading Data....");
            progressDialog.show();
            loadingDialog=progressDialog;
        }

        @SuppressLint("NewApi")
        @Override
        protected InputStream doInBackground(String... params)
        {
            try {
                JSONObject jsonObject = new JSONObject(params[0]);
                // A missing or non-array "Table" throws here and is caught below, so no rows are
                // added and the no-record text is shown.
                JSONArray rootArray = jsonObject.getJSONArray("Table");

                if (rootArray.length() > 0) {

                    for (int i = 0; i < rootArray.length(); i++) {

                        // A row missing any of the five keys is skipped on its own, and the
                        // remaining rows are still added.
                        try {
                            JSONObject resultObject = rootArray.getJSONObject(i);

                            StocksVarityWiseModel model = new StocksVarityWiseModel();

                            String CropName = resultObject.getString("CropName").toString();
                            model.setCropName(CropName);

                            String Variety = resultObject.getString("Variety").toString();
                            model.setVariety(Variety);

                            // The available quantity is taken from the "DriedCount" key.
                            String DriedCount = resultObject.getString("DriedCount").toString();
                            model.setAvailableQty(DriedCount);

                            String UnitName = resultObject.getString("UnitName").toString();
                            model.setUnitName(UnitName);

                            String FPC_Name = resultObject.getString("FPC").toString();
                            model.setFpcNama(FPC_Name);

                            // Remember the first FPC name in the response
                            if (FPC_Name!=null && flag==0) {
                                selFPC_NAME=FPC_Name;
                                Log.e("selFPC_NAME=",selFPC_NAME);
                                flag=1;
                            }


                            StocksVarityWiseList.add(model);


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The return value is unused; the rows reach the UI through StocksVarityWiseList.
            return null;
        }

        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(InputStream response)
        {
            super.onPostExecute(response);
            progressDialog.dismiss();

            // The adapter is built over the activity's list only when that list holds at least one
            // row.
            if (StocksVarityWiseList.size() > 0) {

                mAdapter = new StocksVarityWiseAdapter(getApplicationContext(), StocksVarityWiseList);
                my_enqry_recycler.setAdapter(mAdapter);

                txt_no_record1.setVisibility(View.GONE);

                // selFPC_NAME is only written to the log here.
                if (selFPC_NAME!=null){
                    Log.e("seonPostExecute=",selFPC_NAME);
                }

            } else {
                txt_no_record1.setVisibility(View.VISIBLE);

            }


        }
    }
}
