/*
 * Loads the buyer profile whose id is kept in SharedPrefs into an edit form, then hands the edited
 * values to UpdateActivityStep2, which submits them. On start it fills the country spinner from
 * the local database and queues a Volley POST for the profile. The response handler copies the
 * fields into static strings, turns the stored comma-separated crop ids into positions in
 * UpdateActivityStep2's crop list, and calls initData to show everything. On submit, updatedData
 * copies the form back into the same statics, which UpdateActivityStep2 reads when it sends the
 * update. BuyerUpdateAsync sends a similar update that has no crop list.
 */
package com.jalrelia.buyerapp.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jalrelia.buyerapp.R;
import com.jalrelia.buyerapp.database.DatabaseAdapter;
import com.jalrelia.buyerapp.model.CountryModel;
import com.jalrelia.buyerapp.model.CropMaster;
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
import org.ksoap2.serialization.SoapObject;

public class UpdateActivity extends AppCompatActivity{
    Spinner spinnerCountry;
    EditText etCompany,etTIN,etFirstName,etLastName;
    /**
     * Country rows from the local database. country_list holds their names in the same order, so
     * one spinner position indexes both lists.
     */
    ArrayList<CountryModel> country_model_list = new ArrayList<CountryModel>();
    ArrayList<String> country_list = new ArrayList<String>();
    DatabaseAdapter db;
    ImageView img_back;
    Context mContext;
    NetworkChecker networkChecker;
    SharedPrefs shareprefs;
    ArrayAdapter<String> countryAdapter;
    /**
     * Status string from the last update response, set only by BuyerUpdateAsync.
     */
    String returnResult;
    /**
     * Static, so the values outlive this activity and UpdateActivityStep2 can read them. The
     * profile response and updatedData write them; initData and both update requests read them.
     */
    static String selCountryId,selCountryName,company,TIN,firstName,lastName,countryName;

    SoapObject response;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mContext = this;
        db = new DatabaseAdapter(mContext);
        networkChecker = new NetworkChecker(mContext);
        shareprefs = new SharedPrefs(mContext);
        // Loaded before the spinner is built, because the adapter below is created over names
        // copied from this list.
        country_model_list = db.getCountryData();
        initLabel();
        img_back = (ImageView)findViewById(R.id.img_back);
        etCompany = (EditText)findViewById(R.id.et_company);
        etTIN = (EditText)findViewById(R.id.et_TIN);
        etFirstName = (EditText)findViewById(R.id.et_first_name);
        etLastName = (EditText)findViewById(R.id.et_last_name);

        // The request is only queued here. onPostExecute and the Volley listener both run on the
        // main thread after onCreate returns, so countryAdapter, created further down, exists by
        // the time initData uses it.
        new viewProfileAsync().execute();
        for(int i=0;i<country_model_list.size();i++){
            country_list.add(country_model_list.get(i).getCountryName());
        }
        spinnerCountry = (Spinner)findViewById(R.id.spinner_country);
        countryAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, country_list);
        spinnerCountry.setAdapter(countryAdapter);
        spinnerCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // The position maps straight into country_model_list because country_list was
                // built from it in the same order. Android also calls this for selections made in
                // code, such as setSelection in initData.
                selCountryId = country_model_list.get(position).getCountryId();
                selCountryName = country_model_list.get(position).getCountryName();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

        // Keeps the soft keyboard closed when the screen opens, even though the form has text
        // fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * Copies the static profile values into the form. The country is matched by name in
     * country_list; the name comes from the database lookup done in the profile response.
     */
    private void initData() {
        etCompany.setText(company);
        etTIN.setText(TIN);
        etFirstName.setText(firstName);
        etLastName.setText(lastName);
        // ArrayAdapter.getPosition returns -1 when the name is not in country_list, for instance
        // when the profile's country id has no row in the local table.
        int spinnerPosition = countryAdapter.getPosition(countryName);
        spinnerCountry.setSelection(spinnerPosition);
    }

    /**
     * Adds a red asterisk to the labels of the required fields. TIN gets none, which matches
     * onClick, where TIN is the one field left unchecked.
     */
    private void initLabel() {
        String asterisk = "<font color='#EE0000'>*</font>";
        TextView tvCompany = (TextView)findViewById(R.id.tv_company);
        tvCompany.setText(Html.fromHtml("COMPANY NAME"+asterisk));

        TextView country = (TextView)findViewById(R.id.tv_country);
        country.setText(Html.fromHtml("Select Country"+asterisk));

        TextView tvFirstName = (TextView)findViewById(R.id.tv_first_name);
        tvFirstName.setText(Html.fromHtml("FIRST NAME"+asterisk));

        TextView tvLastName = (TextView)findViewById(R.id.tv_last_name);
        tvLastName.setText(Html.fromHtml("LAST NAME"+asterisk));

    }
    /**
     * Reads the form into the static fields before validation, so the checks and
     * UpdateActivityStep2 see what the user typed. The country is not read here; the spinner
     * listener keeps selCountryId current.
     */
    private void updatedData(){
        company = etCompany.getText().toString();
        TIN = etTIN.getText().toString();
        firstName = etFirstName.getText().toString();
        lastName = etLastName.getText().toString();

    }
    /**
     * Handles both buttons by view id. Checks run in the order company, country, first name, last
     * name, and each failed check breaks out. So only the first missing field is reported: an
     * empty company and an empty last name show only the company error.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_sbmt:
                updatedData();
                if (TextUtils.isEmpty(company)) {
                    etCompany.setError("Enter Company.");
                    break;
                }else if (selCountryId.equalsIgnoreCase("-1")) {
                    Toast.makeText(mContext, "Select Country", Toast.LENGTH_SHORT).show();
                    break;
                } else if (TextUtils.isEmpty(firstName)) {
                    etFirstName.setError("Enter First Name.");
                    break;
                } else if (TextUtils.isEmpty(lastName)) {
                    etLastName.setError("Enter Last Name");
                    break;
                } else {
                    // Moves on to the commodity step only when a network is available. The update
                    // itself is sent from UpdateActivityStep2, which reads the statics just set by
                    // updatedData.
                    if (networkChecker.isConnectingNetwork()) {
                        Intent intent = new Intent(UpdateActivity.this,UpdateActivityStep2.class);
                        startActivity(intent);
                    } else {
                        Toast.makeText(mContext, "Check your Internet connection", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
        }
    }
    /**
     * The toolbar home item closes the screen and reports the item as handled. Any other item goes
     * to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
                break;
        }

        return returnValue;
    }
    /**
     * Fetches the profile. doInBackground only builds and queues a Volley request and returns null
     * at once; the work on the result happens in the listeners, which Volley runs on the main
     * thread.
     */
    class viewProfileAsync extends AsyncTask<Void, Void, InputStream> {
        private ProgressDialog pdia;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdia = new ProgressDialog(mContext);
            pdia.setMessage("Initializing buyer info");
            pdia.show();
            // Not cancelable, so the user has to wait until the dialog is dismissed in code.
            pdia.setCancelable(false);

        }
        @SuppressLint("NewApi")
        @Override
        protected InputStream doInBackground(Void... params) {

            // The body holds the service login fields plus the profile id from SharedPrefs. A
            // JSONException is only logged, and the request still goes out with whatever keys were
            // added.
            JSONObject js = new JSONObject();
            try {
                js.put("SUserName","YOUR_SERVICE_USERNAME");
                js.put("SPassword","YOUR_SERVICE_PASSWORD");
                js.put("ProfileID",shareprefs.getprofileId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    "https://buyer-api.example/api/Buyer/ViewProfile", js,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            if (response != null) {
                                Log.e("1111Registrationresponse", String.valueOf(response));
                                try {
                                    // Only the first row of the "Table" array is read. A missing
                                    // array, an empty array or a missing field throws
                                    // JSONException, which is caught below with a toast.
                                    JSONObject datajObject = new JSONObject(response.toString());
                                    JSONArray jarray = datajObject.getJSONArray("Table");
                                    Log.e("1111Registration jarray",  String.valueOf(jarray));
                                    JSONObject flag = jarray.getJSONObject(0);
                                    Log.e("1111Registration flag",String.valueOf(flag));
                                    selCountryId = flag.getString("CountryId");
                                    // The spinner is matched by name, so the id is turned into a
                                    // name through the local country table.
                                    countryName = db.getCountryName(selCountryId);
                                    company = flag.getString("CompanyName");
                                    TIN = flag.getString("TinNo");
                                    // The literal "anyType{}" in TinNo means no TIN, so TIN
                                    // becomes null. JSONObject.put with a null value removes the
                                    // key, so later update requests leave out TinNo.
                                    if(TIN.equalsIgnoreCase("anyType{}")){
                                        TIN = null;
                                    }
                                    firstName = flag.getString("FirstName");
                                    lastName = flag.getString("LastName");
                                    // Commodity holds the preferred crop ids as one
                                    // comma-separated string.
                                    String commoditiesSelected = flag.getString("Commodity");
                                    int slen = commoditiesSelected.length();
                                    int st = 0;
                                    int en = 0;
                                    // prefferedCommoditiesSelected is static on
                                    // UpdateActivityStep2 and outlives each screen, so it is
                                    // emptied before being refilled.
                                    if(UpdateActivityStep2.prefferedCommoditiesSelected.size()>0){
                                        UpdateActivityStep2.prefferedCommoditiesSelected.clear();
                                    }
                                    // Split the comma-separated crop ids, skipping empty entries
                                    ArrayList<String> cropids = new ArrayList<>();
                                    // st marks where the current id starts. A comma ends the id at
                                    // i, and the last character ends it at i+1. For "12,,7": the
                                    // comma at 2 adds "12", the comma at 3 gives an empty span
                                    // that is skipped, and the last character at 4 adds "7",
                                    // giving [12, 7]. An empty string adds nothing.
                                    for(int i=0; i<slen; i++){
                                        if(commoditiesSelected.charAt(i) == ','){
                                            en = i;
                                            if(en-st>0){
                                                String cropId = commoditiesSelected.substring(st,en);
                                                cropids.add(cropId);
                                            }
                                            st = i+1;
                                        } else if(i==slen-1){
                                            en = i+1;
                                            if(en-st>0){
                                                String cropId = commoditiesSelected.substring(st,en);
                                                cropids.add(cropId);
                                            }
                                            st = i+1;
                                        }
                                    }
                                    // Stores positions, not ids: each crop whose id is in cropids
                                    // adds its index in varietylist. UpdateActivityStep2 reloads
                                    // the list with the same query and looks these positions up,
                                    // so both loads have to return the crops in the same order.
                                    UpdateActivityStep2.varietylist = db.getCropCategoryList();
                                    int index = 0;
                                    for (CropMaster item : UpdateActivityStep2.varietylist) {
                                        if(cropids.contains(item.getCropId())){
                                            UpdateActivityStep2.prefferedCommoditiesSelected.add(index);
                                        }
                                        index++;
                                    }
                                    if(UpdateActivityStep2.prefferedCommoditiesSelected.size()>0){
                                        Log.e("1111prefferedCommoditiesSelectedids", cropids.toString());
                                    }
                                    Log.e("1111prefferedCommoditiesSelected", UpdateActivityStep2.prefferedCommoditiesSelected.toString());
                                    // Fills the form now that the statics hold the server's
                                    // values.
                                    initData();
                                    pdia.dismiss();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    pdia.dismiss();
                                    Toast.makeText(getApplicationContext(), "Network issue try again later", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a request error the form keeps whatever the statics held before.
                    pdia.dismiss();
                    Toast.makeText(getApplicationContext(), "Network issue try again later", Toast.LENGTH_SHORT).show();
                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Sends an explicit JSON content type with the request.
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    return headers;
                }

            };
            VolleySingleton.getInstance(UpdateActivity.this).addToRequestQueue(jsonObjReq);
            // Returns before the response arrives, so the result passed to onPostExecute is always
            // null.
            return null;
        }
        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(InputStream response) {
            super.onPostExecute(response);
            // Runs as soon as the request is queued, without waiting for the response. It shows
            // the statics as they stand then and closes the dialog; the listener calls initData
            // again with the server's data.
            initData();
            pdia.dismiss();
        }


    }
    /**
     * Sends the edited profile fields, without a crop list, to the update endpoint. On success it
     * finishes this screen with result code 100.
     */
    class BuyerUpdateAsync extends AsyncTask<Void, Void, InputStream> {
        private ProgressDialog pdia;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdia = new ProgressDialog(mContext);
            pdia.setMessage("Updating buyer info");
            pdia.show();
            pdia.setCancelable(false);

        }
        @SuppressLint("NewApi")
        @Override
        protected InputStream doInBackground(Void... params) {

            JSONObject js = new JSONObject();
            try {
                js.put("ProfileID",shareprefs.getprofileId());
                js.put("CompanyName",company);
                // If TIN is null, put removes the key, so TinNo is left out of the body.
                js.put("TinNo",TIN);
                js.put("Country",selCountryId);
                js.put("FirstName",firstName);
                js.put("LastName",lastName);
                js.put("SUserName","YOUR_SERVICE_USERNAME");
                js.put("SPassword","YOUR_SERVICE_PASSWORD");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    "https://buyer-api.example/api/Buyer/UpdateProfile", js,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("Registrationresponse", String.valueOf(response));
                            try {
                                JSONObject datajObject = new JSONObject(response.toString());
                                JSONArray jarray = datajObject.getJSONArray("Table");
                                Log.e("Registration jarray",  String.valueOf(jarray));
                                JSONObject flag = jarray.getJSONObject(0);
                                Log.e("Registration flag",String.valueOf(flag));
                                Log.e("Registration flagStatus", String.valueOf(flag.getString("Status")));
                                returnResult = flag.getString("Status");
                                // Status "1" means success, "-1" a rejected update, and anything
                                // else an unknown outcome. On success the display name becomes
                                // firstName and lastName joined by one space.
                                if (returnResult.equalsIgnoreCase("1")) {
                                    String returnUsername = firstName+" "+lastName;
                                    shareprefs.setDisplayName(returnUsername);
                                    setResult(100);
                                    pdia.dismiss();
                                    finish();
                                } else if (returnResult.equalsIgnoreCase("-1")) {
                                    Toast.makeText(getApplicationContext(), "Profile Update failed", Toast.LENGTH_SHORT).show();
                                }else {
                                    Toast.makeText(getApplicationContext(), "Something went wrong.Try again later. ", Toast.LENGTH_SHORT).show();
                                }

                                // Runs for every status. On success the dialog was already
                                // dismissed just before finish.
                                pdia.dismiss();

                            } catch (JSONException e) {
                                e.printStackTrace();
                                pdia.dismiss();
                                Toast.makeText(getApplicationContext(), "Network issue try again later", Toast.LENGTH_SHORT).show();
                            }

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network error closes the screen after the toast.
                    Toast.makeText(getApplicationContext(), "Network issue try again later", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    return headers;
                }

            };
            VolleySingleton.getInstance(UpdateActivity.this).addToRequestQueue(jsonObjReq);
            return null;
        }
        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(InputStream response) {
            super.onPostExecute(response);
        }
    }


}
