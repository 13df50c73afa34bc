/*
 * Lists the farmers registered under the profile ID passed in the launching intent, fetched by a
 * JSON POST to GET_FPCWISE_FARMER and shown in a RecyclerView. onCreate sends one request with
 * both search filters empty. Two search fields then re-query as the user types: each clears the
 * other's filter, refetches the full list when emptied and searches once three characters are
 * typed. Every successful response goes to a new parseFPCwiseFarmer task, which parses the Table
 * array off the main thread and then swaps its rows into the shared FPCwiseFarmerList. A failed
 * request, no connection or an empty result shows the no-record text.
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
import com.jalrelia.buyerapp.adapter.FPCRegisterdFarmerListAdapter;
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

public class FPCRegisterdFarmerListActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Endpoint posted to by onCreate, by both cleared-field branches and by searchByFarmer.
     */
    private static final String GET_FPCWISE_FARMER = "https://api.buyer-portal.example/api/Buyer/FPCwiseFarmer";
    SharedPrefs sharedprefs;
    ImageView img_back;
    RecyclerView my_enqry_recycler;
    LinearLayout btn_filter;
    TextView txt_no_record1;
    FPCRegisterdFarmerListAdapter mAdapter;
    /**
     * Read from the intent extras. While it is null, onCreate and the two cleared-field branches
     * send no request and show the no-record text.
     */
    String getProfileID = null;
    NetworkChecker networkChecker;
    EditText edt_search_farmer_name,edt_search_reg_no;
    /**
     * The active search filters, lowercased in the default locale. Each watcher resets both before
     * setting its own, so at most one is non-empty: typing Ram in the name field sends FarmerName
     * ram with RegistrationNo empty.
     */
    String selFarmerName = "";
    String selRegistrationNo = "";
    /**
     * Shared by every request and shown by mAdapter. It is changed on the main thread only: each
     * parse task replaces its rows in onPostExecute with the rows of its own response.
     */
    private ArrayList<FPCRegisterdFarmerListModel> FPCwiseFarmerList = new ArrayList<>();
    /** The dialog of the latest parse task; closed in onDestroy if that task still runs. */
    ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fpc_registerd_farmer_list);
        networkChecker = new NetworkChecker(this);

        sharedprefs = new SharedPrefs(this);

        // Must run before the request below, because the no-connection branch and the error
        // listener both use txt_no_record1.
        initializedObject();
        // Extras may be absent, which leaves getProfileID null.
        Bundle b = getIntent().getExtras();
        if(b!=null){
            getProfileID = b.getString("ProfileID");
        }

        // Both filters are still empty here, so this first request asks for the unfiltered list
        // with the same body as the cleared-field branches.
        if(networkChecker.isConnectingNetwork() && getProfileID!=null){
            JSONObject js= new JSONObject();
            try {
                js.put("ProfileID", getProfileID);
                // Every request in this class sends State, District, SubDistrict and Village as
                // the string 0; only ProfileID and the two search filters vary.
                js.put("State", "0");
                js.put("District", "0");
                js.put("SubDistrict", "0");
                js.put("Village", "0");
                js.put("FarmerName", selFarmerName);
                js.put("RegistrationNo", selRegistrationNo);
                // The body of every request here carries the same SUserName and SPassword values;
                // the headers carry only the content type.
                js.put("SUserName", "YOUR_API_USER");
                js.put("SPassword", "YOUR_API_PASSWORD");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Volley delivers both listeners on the main thread. The success listener passes the
            // response on as text so that parsing can leave that thread.
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, GET_FPCWISE_FARMER, js, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("FPCwiseFarmer=",String.valueOf(response));
                    // Parsing runs on a background task; its onPostExecute fills FPCwiseFarmerList
                    // and updates the RecyclerView.
                    new parseFPCwiseFarmer().execute(response.toString());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure the current rows stay as they are; only the no-record text and a
                    // toast are shown.
                    txt_no_record1.setVisibility(View.VISIBLE);
                    Toast.makeText(FPCRegisterdFarmerListActivity.this, "Network issue try again later", Toast.LENGTH_SHORT).show();
                }
            })
                    {
                        // Sends a Content-Type header declaring a UTF-8 JSON body with the
                        // request.
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            HashMap<String, String> headers = new HashMap<String, String>();
                            headers.put("Content-Type", "application/json; charset=utf-8");
                            return headers;
                        }
                    };
            // Queued on the request queue that VolleySingleton returns for the application
            // context.
            VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjReq);
        }else{
            txt_no_record1.setVisibility(View.VISIBLE);
        }
        edt_search_farmer_name = (EditText)findViewById(R.id.edt_search_farmer_name);
        // The watcher fires after every edit, deletions included, so each keystroke clears the
        // list and may start a request.
        edt_search_farmer_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {


            }

            @Override
            public void afterTextChanged(Editable editable) {

                Log.e("Sizefarmer=", String.valueOf(edt_search_farmer_name.length()));
                // Both filters are reset before this field is read, so a name search never carries
                // a registration number left over from the other field.
                selFarmerName = "";
                selRegistrationNo = "";
                selFarmerName = edt_search_farmer_name.getText().toString().toLowerCase(Locale.getDefault());
                // Cleared, and the shown list told, before any request, so the rows of the
                // previous search do not stay on screen while this one runs.
                if (FPCwiseFarmerList.size() > 0) {
                    FPCwiseFarmerList.clear();
                    mAdapter.notifyDataSetChanged();
                }

                // An emptied field restores the unfiltered list by repeating the onCreate request.
                if (selFarmerName.length() == 0 ) {
                    if (networkChecker.isConnectingNetwork() && getProfileID!=null) {
                        selFarmerName = "";
                        selRegistrationNo = "";
                        Log.e("Sizefarmer000=", String.valueOf(edt_search_farmer_name.length()));
                        JSONObject js= new JSONObject();
                        try {
                            js.put("ProfileID", getProfileID);
                            js.put("State", "0");
                            js.put("District", "0");
                            js.put("SubDistrict", "0");
                            js.put("Village", "0");
                            js.put("FarmerName", selFarmerName);
                            js.put("RegistrationNo", selRegistrationNo);
                            js.put("SUserName", "YOUR_API_USER");
                            js.put("SPassword", "YOUR_API_PASSWORD");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, GET_FPCWISE_FARMER, js, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                new parseFPCwiseFarmer().execute(response.toString());
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                txt_no_record1.setVisibility(View.VISIBLE);
                                Toast.makeText(FPCRegisterdFarmerListActivity.this, "Network issue try again later", Toast.LENGTH_SHORT).show();
                            }
                        })
                                {
                                    @Override
                                    public Map<String, String> getHeaders() throws AuthFailureError {
                                        HashMap<String, String> headers = new HashMap<String, String>();
                                        headers.put("Content-Type", "application/json; charset=utf-8");
                                        return headers;
                                    }
                                };
                        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjReq);
                    }else{
                        // With no connection or no profile ID, the list was already cleared above,
                        // so only the no-record text remains.
                        txt_no_record1.setVisibility(View.VISIBLE);
                    }
                }else {
                    // One or two characters send no request; the list has already been cleared
                    // above. Three or more search on every further keystroke.
                    if (selFarmerName.length()>= 3) {
                        // searchByFarmer sends the typed name with an empty registration number.
                        // Several requests may run at once, and the rows shown are those of
                        // whichever parse task finishes last.
                        searchByFarmer();

                    }
                }

            }
        });
        edt_search_reg_no = (EditText)findViewById(R.id.edt_search_reg_no);
        // Mirrors the name watcher for the registration number: both filters are reset and this
        // field is lowercased. The list is cleared, the full list is refetched when the field is
        // empty, and a search is sent from three characters.
        edt_search_reg_no.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing selFarmerName here means a registration search never also filters by
                // the name typed in the other field.
                selFarmerName = "";
                selRegistrationNo = "";
                selRegistrationNo = edt_search_reg_no.getText().toString().toLowerCase(Locale.getDefault());
                if (FPCwiseFarmerList.size() > 0) {
                    FPCwiseFarmerList.clear();
                    mAdapter.notifyDataSetChanged();
                }

                if (selRegistrationNo.length() == 0 ) {
                    if (networkChecker.isConnectingNetwork() && getProfileID!=null) {
                        selFarmerName = "";
                        selRegistrationNo = "";

                        JSONObject js= new JSONObject();
                        try {
                            js.put("ProfileID", getProfileID);
                            js.put("State", "0");
                            js.put("District", "0");
                            js.put("SubDistrict", "0");
                            js.put("Village", "0");
                            js.put("FarmerName", selFarmerName);
                            js.put("RegistrationNo", selRegistrationNo);
                            js.put("SUserName", "YOUR_API_USER");
                            js.put("SPassword", "YOUR_API_PASSWORD");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, GET_FPCWISE_FARMER, js, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                new parseFPCwiseFarmer().execute(response.toString());
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                txt_no_record1.setVisibility(View.VISIBLE);
                                Toast.makeText(FPCRegisterdFarmerListActivity.this, "Network issue try again later", Toast.LENGTH_SHORT).show();
                            }
                        })
                                {
                                    @Override
                                    public Map<String, String> getHeaders() throws AuthFailureError {
                                        HashMap<String, String> headers = new HashMap<String, String>();
                                        headers.put("Content-Type", "application/json; charset=utf-8");
                                        return headers;
                                    }
                                };
                        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjReq);
                    }else{
                        txt_no_record1.setVisibility(View.VISIBLE);
                    }
                }else {
                    // Typing AB12 sends requests at AB1 and at AB12, with RegistrationNo
                    // lowercased to ab1 and ab12 and FarmerName empty.
                    if (selRegistrationNo.length()>= 3) {
                        searchByFarmer();

                    }
                }

            }
        });


    }

    /**
     * Binds the list and header views. The list gets a vertical LinearLayoutManager now, but no
     * adapter until the first parse task has rows.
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
        // Only the back image is registered with this listener, and it closes the screen.
        switch (v.getId()) {
            case R.id.img_back:
                finish();
        }
    }
    /**
     * Posts the current selFarmerName and selRegistrationNo as filters, with the same body and
     * handlers as the other requests. The watchers call it once a field holds three or more
     * characters.
     */
    public void searchByFarmer() {
        // With no connection, only the no-record text is shown; the calling watcher has already
        // cleared the list.
        if (networkChecker.isConnectingNetwork()) {
            JSONObject js= new JSONObject();
            try {
                js.put("ProfileID", getProfileID);
                js.put("State", "0");
                js.put("District", "0");
                js.put("SubDistrict", "0");
                js.put("Village", "0");
                js.put("FarmerName", selFarmerName);
                js.put("RegistrationNo", selRegistrationNo);
                js.put("SUserName", "YOUR_API_USER");
                js.put("SPassword", "YOUR_API_PASSWORD");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, GET_FPCWISE_FARMER, js, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    new parseFPCwiseFarmer().execute(response.toString());

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    txt_no_record1.setVisibility(View.VISIBLE);
                    Toast.makeText(FPCRegisterdFarmerListActivity.this, "Network issue try again later", Toast.LENGTH_SHORT).show();
                }
            })
                    {
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            HashMap<String, String> headers = new HashMap<String, String>();
                            headers.put("Content-Type", "application/json; charset=utf-8");
                            return headers;
                        }
                    };
            VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjReq);
        }else{
            txt_no_record1.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Parses one response per instance. onPreExecute shows a dialog, doInBackground builds
     * parsedList off the main thread, and onPostExecute copies it into FPCwiseFarmerList and
     * refreshes the view. The InputStream result type carries nothing, and doInBackground returns
     * null.
     */
    class parseFPCwiseFarmer extends AsyncTask<String, Void, InputStream> {
        /**
         * Created in the field initializer, so each task gets its own dialog.
         */
        ProgressDialog progressDialog = new ProgressDialog(FPCRegisterdFarmerListActivity.this);
        /** The rows of this task's response, built in the background and shown in onPostExecute. */
        ArrayList<FPCRegisterdFarmerListModel> parsedList = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Touches outside the dialog do not close it while the response is parsed.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("Loading Data....");
            progressDialog.show();
            // Only the newest task's dialog is kept here; an older task's dialog is still closed
            // by its own onPostExecute.
            loadingDialog = progressDialog;
        }

        @SuppressLint("NewApi")
        @Override
        protected InputStream doInBackground(String... params) {

            try {
                // params[0] is the response JSON as text, as passed to execute.
                JSONObject root = new JSONObject(params[0]);
                // The rows must come in a "Table" array. If the array or valid JSON is missing,
                // the outer catch leaves this task with no rows.
                JSONArray rootArray = root.getJSONArray("Table");

                for (int i = 0; i < rootArray.length(); i++) {
                    // Each row has its own try, so a row missing any of the seven keys is skipped
                    // and the rest are kept. Of three rows where the second lacks ContactNumber,
                    // parsedList gets the first and the third.
                    try {
                        JSONObject resultObject = rootArray.getJSONObject(i);
                        FPCRegisterdFarmerListModel model = new FPCRegisterdFarmerListModel();

                        // getString throws JSONException when the key is absent, which sends the
                        // row to the inner catch.
                        String FarmerName = resultObject.getString("FarmerName").toString();
                        model.setName(FarmerName);
                        String FarmerRegistrationNo = resultObject.getString("RegistrationNo").toString();
                        model.setFarmerRegistrationNo(FarmerRegistrationNo);
                        String Village = resultObject.getString("Village").toString();
                        model.setVillage(Village);
                        String SubDist = resultObject.getString("SubDistrict").toString();
                        model.setSubDist(SubDist);
                        String Dist = resultObject.getString("District").toString();
                        model.setDist(Dist);
                        String State = resultObject.getString("State").toString();
                        model.setState(State);
                        String ContactNo = resultObject.getString("ContactNumber").toString();
                        model.setContactNo(ContactNo);


                        // Kept in this task's own list; the shown list changes only on the main
                        // thread, in onPostExecute.
                        parsedList.add(model);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The return value is unused; the rows reach onPostExecute through parsedList.
            return null;
        }

        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(final InputStream response) {
            super.onPostExecute(response);
            // Runs on the main thread. The shared list is cleared and refilled in place rather
            // than replaced, so an adapter already holding it sees the new rows.
            progressDialog.dismiss();
            FPCwiseFarmerList.clear();
            FPCwiseFarmerList.addAll(parsedList);
            // A new adapter is attached whenever there are rows. With no rows, the previous
            // adapter stays attached, told of its emptied list, and the no-record text shows.
            if (FPCwiseFarmerList.size() > 0) {
                // The new adapter is given the shared list itself, so the watchers' later clear
                // and notify act on what it shows.
                mAdapter = new FPCRegisterdFarmerListAdapter(getApplicationContext(), FPCwiseFarmerList);
                my_enqry_recycler.setAdapter(mAdapter);
                txt_no_record1.setVisibility(View.GONE);
            } else {
                // mAdapter is null until some earlier response produced rows, so a first empty
                // result only shows the no-record text.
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
        // Closes the dialog of a parse still running, so that it does not outlive the screen.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
