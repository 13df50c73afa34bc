/*
 * Fetches a farmer directory from a remote service and lets the user narrow it by farmer name or
 * by registration number. onCreate sends an unfiltered request, then attaches a text watcher to
 * each search field. Every edit clears the shown rows and then, by the typed length, either
 * reloads the full directory, searches through searchByFarmer or sends nothing. Every request
 * posts the same JSON shape through the shared Volley queue, with the four location fields fixed
 * at "0", and hands the reply to parseFarmerDirectory. That task builds model rows off the main
 * thread, then swaps them into FPCwiseFarmerList behind a new RegisteredFarmersAdapter or shows
 * the no-record text.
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
import android.text.Editable;
import android.text.TextWatcher;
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
import com.jalrelia.buyerapp.adapter.RegisteredFarmersAdapter;
import com.jalrelia.buyerapp.model.FPCRegisterdFarmerListModel;
import com.jalrelia.buyerapp.utils.NetworkChecker;
import com.jalrelia.buyerapp.utils.SharedPrefs;
import com.jalrelia.buyerapp.utils.VolleySingleton;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisteredFarmersActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView img_back;
    LinearLayout btn_filter;
    EditText edt_search_farmer_name,edt_search_reg_no;
    RecyclerView my_enqry_recycler;
    TextView txt_no_record1;
    NetworkChecker networkChecker;
    SharedPrefs sharedprefs;
    RegisteredFarmersAdapter mAdapter;
    /**
     * Rows currently shown; changed only on the main thread, cleared by the text watchers and
     * replaced by onPostExecute.
     */
    private ArrayList<FPCRegisterdFarmerListModel> FPCwiseFarmerList= new ArrayList<FPCRegisterdFarmerListModel>();
    EditText etx_searchbar;
    /**
     * Search values sent as FarmerName and RegistrationNo. Each watcher empties both before
     * reading its own field, so a request carries at most one non-empty value, lowercased with the
     * default locale.
     */
    String selFarmerName="";
    String selRegistrationNo ="";
    /**
     * Dialog of the most recently started parse, kept so onDestroy can dismiss it; each parse
     * overwrites it when it starts.
     */
    ProgressDialog loadingDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registered_farmers2);
        networkChecker = new NetworkChecker(this);
        sharedprefs = new SharedPrefs(this);
        // The list and no-record views are bound here, before the first request, because its
        // callbacks and the parse use them.
        initializedObject();

        // First load, on creation only: both search values are still empty, so the whole directory
        // is requested. Offline, nothing is sent and the no-record text is shown, but the watchers
        // below check the network again on each edit.
        if (networkChecker.isConnectingNetwork()) {

            JSONObject js = new JSONObject();
            try {
                js.put("State", "0");
                js.put("District", "0");
                js.put("SubDistrict", "0");
                js.put("Village", "0");
                js.put("FarmerName", selFarmerName);
                js.put("RegistrationNo", selRegistrationNo);
                js.put("SUserName", "SERVICE_USERNAME");
                js.put("SPassword", "SERVICE_PASSWORD");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    "https://api.buyerportal.example/api/Buyer/FarmerDirectory", js,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // The reply arrives on the main thread and is parsed in a background
                            // task.
                            new parseFarmerDirectory().execute(response.toString());
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Any failure shows the no-record text and a toast; rows already
                            // cleared by an edit stay cleared.
                            txt_no_record1.setVisibility(View.VISIBLE);
                            Toast.makeText(RegisteredFarmersActivity.this, "Network issue try again later", Toast.LENGTH_SHORT).show();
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
        }else {
            txt_no_record1.setVisibility(View.VISIBLE);
        }

        // The watchers are attached after the first request is queued; typing while it is in
        // flight starts more requests, and whichever parse finishes last decides the rows shown.
        edt_search_farmer_name = (EditText) findViewById(R.id.edt_search_farmer_name);
        edt_search_farmer_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                Log.e("Sizefarmer=", String.valueOf(edt_search_farmer_name.length()));
                // Resetting both values first keeps a number typed earlier in the other field out
                // of a name search.
                selFarmerName = "";
                selRegistrationNo = "";

                selFarmerName = edt_search_farmer_name.getText().toString().toLowerCase(Locale.getDefault());
                // mAdapter is set whenever the list has rows, because the list only gains rows in
                // an onPostExecute that also assigns mAdapter. Clearing hides the stale rows while
                // the next result is pending.
                if (FPCwiseFarmerList.size() > 0) {
                    FPCwiseFarmerList.clear();
                    mAdapter.notifyDataSetChanged();
                }
                // an emptied field reloads the full directory, three or more characters start a search
                if (selFarmerName.length() == 0) {

                    // Both search values are empty here, so this is the same full-directory
                    // request that onCreate sends.
                    if (networkChecker.isConnectingNetwork()) {

                        selFarmerName = "";
                        selRegistrationNo = "";

                        Log.e("Sizefarmer000=",String.valueOf(edt_search_farmer_name.length()));

                        JSONObject js = new JSONObject();
                        try {

                            js.put("State", "0");
                            js.put("District", "0");
                            js.put("SubDistrict", "0");
                            js.put("Village", "0");
                            js.put("FarmerName", selFarmerName);
                            js.put("RegistrationNo", selRegistrationNo);
                            js.put("SUserName", "SERVICE_USERNAME");
                            js.put("SPassword", "SERVICE_PASSWORD");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                                "https://api.buyerportal.example/api/Buyer/FarmerDirectory", js,
                                new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        // Full reloads and searches go through the same parser, so
                                        // their rows are shown the same way.
                                        new parseFarmerDirectory().execute(response.toString());
                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        txt_no_record1.setVisibility(View.VISIBLE);
                                        Toast.makeText(RegisteredFarmersActivity.this, "Network issue try again later", Toast.LENGTH_SHORT).show();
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
                    } else {

                        txt_no_record1.setVisibility(View.VISIBLE);
                    }
                }else if (selFarmerName.length() >= 3) {
                    // With one or two characters nothing is sent, so the list stays empty until a
                    // third character is typed or the field is cleared.
                    searchByFarmer();
                }
            }
        });


        // Mirrors the name watcher with the roles swapped: only selRegistrationNo keeps the typed
        // text.
        edt_search_reg_no = (EditText) findViewById(R.id.edt_search_reg_no);
        edt_search_reg_no.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Clearing selFarmerName keeps a name typed earlier out of this request, even
                // though the name field still shows that text.
                selFarmerName = "";
                selRegistrationNo = "";

                selRegistrationNo = edt_search_reg_no.getText().toString().toLowerCase(Locale.getDefault());
                // As in the name watcher, mAdapter is set whenever the list has rows.
                if (FPCwiseFarmerList.size() > 0) {
                    FPCwiseFarmerList.clear();
                    mAdapter.notifyDataSetChanged();
                }
                // an emptied field reloads the full directory, three or more characters start a search
                if (selRegistrationNo.length() == 0) {

                    // Both values are empty here, so the full directory is requested again.
                    if (networkChecker.isConnectingNetwork()) {

                        selFarmerName = "";
                        selRegistrationNo = "";

                        JSONObject js = new JSONObject();
                        try {

                            js.put("State", "0");
                            js.put("District", "0");
                            js.put("SubDistrict", "0");
                            js.put("Village", "0");
                            js.put("FarmerName", selFarmerName);
                            js.put("RegistrationNo", selRegistrationNo);
                            js.put("SUserName", "SERVICE_USERNAME");
                            js.put("SPassword", "SERVICE_PASSWORD");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                                "https://api.buyerportal.example/api/Buyer/FarmerDirectory", js,
                                new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        new parseFarmerDirectory().execute(response.toString());
                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        txt_no_record1.setVisibility(View.VISIBLE);
                                        Toast.makeText(RegisteredFarmersActivity.this, "Network issue try again later", Toast.LENGTH_SHORT).show();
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
                    } else {

                        txt_no_record1.setVisibility(View.VISIBLE);
                    }
                }else if(selRegistrationNo.length() >= 3){
                    // Only RegistrationNo is non-empty in this request; typing "ab1" sends
                    // RegistrationNo "ab1" with an empty FarmerName.
                    searchByFarmer();
                }
            }
        });

    }

    /**
     * Runs after setContentView and binds the list, the no-record text and the back button;
     * onCreate binds the search fields separately.
     */
    private void initializedObject() {
        my_enqry_recycler = (RecyclerView) findViewById(R.id.my_enqry_recycler);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        my_enqry_recycler.setLayoutManager(mLayoutManager);
        my_enqry_recycler.setItemAnimator(new DefaultItemAnimator());
        txt_no_record1 = (TextView) findViewById(R.id.txt_no_record1);

        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }

    /**
     * Sends the current selFarmerName and selRegistrationNo, with every location field at "0". The
     * watchers call it once their field holds three or more characters and clear the shown rows
     * before calling, so it does not clear them itself.
     */
    public void searchByFarmer() {

        // Offline, no request is sent and only the no-record text is shown.
        if (networkChecker.isConnectingNetwork()) {

            JSONObject js = new JSONObject();
            try {
                js.put("State", "0");
                js.put("District", "0");
                js.put("SubDistrict", "0");
                js.put("Village", "0");
                js.put("FarmerName", selFarmerName);
                js.put("RegistrationNo", selRegistrationNo);
                js.put("SUserName", "SERVICE_USERNAME");
                js.put("SPassword", "SERVICE_PASSWORD");

            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    "https://api.buyerportal.example/api/Buyer/FarmerDirectory", js,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            new parseFarmerDirectory().execute(response.toString());
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A failed search leaves the list empty, as the watcher cleared it,
                            // and shows the no-record text with a toast.
                            txt_no_record1.setVisibility(View.VISIBLE);
                            Toast.makeText(RegisteredFarmersActivity.this, "Network issue try again later", Toast.LENGTH_SHORT).show();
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
        } else {


            txt_no_record1.setVisibility(View.VISIBLE);
        }
    }

    //parses the farmer directory response off the main thread
    class parseFarmerDirectory extends AsyncTask<String, Void, InputStream> {
        /**
         * Each task instance has its own dialog and its own parsedList, so the background thread
         * never touches the list the UI shows.
         */
        ProgressDialog progressDialog= new ProgressDialog(RegisteredFarmersActivity.this);
        ArrayList<FPCRegisterdFarmerListModel> parsedList= new ArrayList<FPCRegisterdFarmerListModel>();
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
                // and gives no rows. Each row has its own try, so a row missing any of the seven
                // keys, such as "ContactNumber", is skipped while the rest are kept.
                JSONObject rootObject = new JSONObject(params[0]);
                JSONArray rootArray = rootObject.getJSONArray("Table");
                for(int i=0;i<rootArray.length();i++) {
                    try {

                        JSONObject resultObject = rootArray.getJSONObject(i);

                        FPCRegisterdFarmerListModel model = new FPCRegisterdFarmerListModel();

                        String FarmerName= resultObject.getString("FarmerName").toString();
                        model.setName(FarmerName);

                        String FarmerRegistrationNo = resultObject.getString("RegistrationNo").toString();
                        model.setFarmerRegistrationNo(FarmerRegistrationNo);

                        String Village = resultObject.getString("Village").toString();
                        model.setVillage(Village);

                        String SubDist = resultObject.getString("SubDistrict").toString();
                        model.setSubDist(SubDist);

                        String District = resultObject.getString("District").toString();
                        model.setDist(District);

                        String State = resultObject.getString("State").toString();
                        model.setState(State);

                        String ContactNumber= resultObject.getString("ContactNumber").toString();
                        model.setContactNo(ContactNumber);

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
            FPCwiseFarmerList.clear();
            // Clearing before addAll replaces rows instead of appending them, so a result never
            // mixes with one from an earlier search.
            FPCwiseFarmerList.addAll(parsedList);

            // A non-empty result gets a new adapter; an empty one only notifies the earlier
            // adapter, if one exists, so it redraws.
            if(FPCwiseFarmerList.size()>0) {
                //Create an adapter and supply the data to be displayed.
                mAdapter = new RegisteredFarmersAdapter(getApplicationContext(), FPCwiseFarmerList);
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
