/*
 * Second step of the profile edit: shows every crop category from the local database in one list
 * and the profile's preferred crops in a three-column grid, then sends the whole profile with the
 * chosen crops. The grid's contents come from prefferedCommoditiesSelected, which holds positions
 * into varietylist filled in by UpdateActivity; they are turned into selectedvarietylist. The
 * company, TIN, country and names are read from UpdateActivity's static fields, so that screen has
 * to load or edit them first. On success the app returns to DashboardActivity in a fresh task.
 */
package com.jalrelia.buyerapp.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jalrelia.buyerapp.R;
import com.jalrelia.buyerapp.adapter.AdapterUpdateCbPrefComm;
import com.jalrelia.buyerapp.adapter.AdapterUpdateGridPreferredCommodities;
import com.jalrelia.buyerapp.database.DatabaseAdapter;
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

public class UpdateActivityStep2 extends AppCompatActivity {
    /**
     * Public static, so every instance shares them and any class can reach them; onCreate
     * reassigns each one.
     */
    public static RecyclerView recyclerViewVariety,rvGridPreferredCommodities;
    public static AdapterUpdateCbPrefComm adapterVariety;
    public static AdapterUpdateGridPreferredCommodities adapterUpdateGridPreferredCommodities;
    /**
     * Every crop category, in database order. prefferedCommoditiesSelected indexes into this list.
     */
    public static ArrayList<CropMaster> varietylist;
    public static ArrayList<Integer> prefferedCommoditiesSelected = new ArrayList<Integer>();
    /**
     * The crops sent in the update. onCreate rebuilds it from prefferedCommoditiesSelected, and
     * BuyerRegistrationAsync reads it.
     */
    public static ArrayList<CropMaster> selectedvarietylist = new ArrayList<>();
    NetworkChecker networkChecker;
    Handler handler = new Handler();
    String deviceId;
    SharedPrefs shareprefs;
    Context mContext;
    Button btnSubmit,btnCancel;

    FragmentManager fm = getSupportFragmentManager();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_step2);
        mContext =this;
        recyclerViewVariety = (RecyclerView)findViewById(R.id.rv_cb_preferred_commodities) ;
        rvGridPreferredCommodities = (RecyclerView)findViewById(R.id.rv_grid_preferred_commodities) ;
        btnSubmit = (Button)findViewById(R.id.btn_sbmt);
        btnSubmit.setText("UPDATE");
        btnCancel =(Button)findViewById(R.id.btn_cancel);
        DatabaseAdapter db = new DatabaseAdapter(this);
        // Reloaded here and also in UpdateActivity's profile response. The positions in
        // prefferedCommoditiesSelected only stay valid while both loads give the same order.
        varietylist = db.getCropCategoryList();

        adapterVariety = new AdapterUpdateCbPrefComm(this,varietylist);
        recyclerViewVariety.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewVariety.setAdapter(adapterVariety);
        // The list is static, so entries left from an earlier visit are cleared before it is
        // rebuilt.
        if(selectedvarietylist.size()>0){
            selectedvarietylist.clear();
        }
        // Turns each stored position into its crop. For example, positions [0, 4] add varietylist
        // items 0 and 4, in that order.
        for(int i=0; i<prefferedCommoditiesSelected.size(); i++){
            selectedvarietylist.add(varietylist.get(prefferedCommoditiesSelected.get(i)));
        }
        adapterUpdateGridPreferredCommodities = new AdapterUpdateGridPreferredCommodities(this,selectedvarietylist);
        // Lays out the preferred crops three per row.
        rvGridPreferredCommodities.setLayoutManager(new GridLayoutManager(this,3));
        rvGridPreferredCommodities.setAdapter(adapterUpdateGridPreferredCommodities);
        networkChecker = new NetworkChecker(mContext);
        shareprefs = new SharedPrefs(mContext);
        deviceId = getDeviceId_2();
    }

    /**
     * Cancel closes only this step, which leaves UpdateActivity underneath. Submit starts the
     * update request.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                finish();
                break;

            case R.id.btn_sbmt:
                new BuyerRegistrationAsync().execute();
                break;
        }
    }

    /**
     * Reads ANDROID_ID only when deviceId is null or empty and stores it in the field, so later
     * calls return the stored value.
     */
    public String getDeviceId_2() {
        if (deviceId == null || deviceId.length() <= 0) {
            deviceId = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);

        }
        return deviceId;
    }
    /**
     * Sends the full profile update. doInBackground builds the body and queues a Volley request,
     * returning null at once; the reply is handled in the listeners on the main thread.
     */
    class BuyerRegistrationAsync extends AsyncTask<Void, Void, InputStream> {
        private ProgressDialog pdia;
        String returnResult = "",returnMessage ="";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdia = new ProgressDialog(mContext);
            pdia.setMessage("Updating Profile");
            pdia.show();
            pdia.setCancelable(false);

        }
        @SuppressLint("NewApi")
        @Override
        protected InputStream doInBackground(Void... params) {
            // Comma-separated list of the selected crop ids
            String jsonArray ="";
            // The first id starts the string and each later one is added after a comma. For
            // example, crops 3, 8 and 11 give "3,8,11", and no selection sends an empty string.
            for (CropMaster item : selectedvarietylist) {
                if(jsonArray!= null && jsonArray.equalsIgnoreCase("")){
                    jsonArray = item.getCropId();
                }else{
                    jsonArray = jsonArray+","+item.getCropId();
                }

            }Log.e("JsonArrayRequest",""+jsonArray);
            JSONObject js = new JSONObject();
            try {
                js.put("ProfileID",shareprefs.getprofileId());
                // These values come from UpdateActivity's statics: first set from the profile
                // response, then from the form when the first step was submitted. A null TIN
                // removes the TinNo key.
                js.put("CompanyName",UpdateActivity.company);
                js.put("TinNo",UpdateActivity.TIN);
                js.put("Country",UpdateActivity.selCountryId);
                js.put("FirstName",UpdateActivity.firstName);
                js.put("LastName",UpdateActivity.lastName);
                js.put("SUserName","YOUR_SERVICE_USERNAME");
                js.put("SPassword","YOUR_SERVICE_PASSWORD");
                js.put("Commodity",jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    "https://buyer-api.example/api/Buyer/UpdateProfile", js,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("UpdateRegisResponse", String.valueOf(response));
                            try {
                                // Only the first row of "Table" is read. A reply without it, or
                                // without Status, is caught below with a toast.
                                JSONObject datajObject = new JSONObject(response.toString());
                                JSONArray jarray = datajObject.getJSONArray("Table");
                                Log.e("Registration jarray",  String.valueOf(jarray));
                                JSONObject flag = jarray.getJSONObject(0);
                                Log.e("Registration flag",String.valueOf(flag));
                                Log.e("Registration flagStatus", String.valueOf(flag.getString("Status")));
                                returnResult = flag.getString("Status");
                                // On status "1" the display name is stored and DashboardActivity
                                // is started with CLEAR_TASK and NEW_TASK. These flags clear the
                                // task, so neither update screen stays on the back stack.
                                if (returnResult.equalsIgnoreCase("1")) {
                                    String returnUsername = UpdateActivity.firstName+" "+UpdateActivity.lastName;
                                    shareprefs.setDisplayName(returnUsername);
                                    setResult(100);
                                    pdia.dismiss();
                                    Intent i = new Intent(getApplicationContext(),DashboardActivity.class);
                                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(i);
                                    Toast.makeText(getApplicationContext(), "Profile Updated", Toast.LENGTH_SHORT).show();
                                } else if (returnResult.equalsIgnoreCase("-1")) {
                                    Toast.makeText(getApplicationContext(), "Profile Update failed", Toast.LENGTH_SHORT).show();
                                }else {
                                    Toast.makeText(getApplicationContext(), "Something went wrong.Try again later. ", Toast.LENGTH_SHORT).show();
                                }

                                // Runs for every status, so the dialog also closes after the
                                // failure toasts.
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
                    // On a network error the user stays on this screen and can submit again.
                    pdia.dismiss();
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
            VolleySingleton.getInstance(UpdateActivityStep2.this).addToRequestQueue(jsonObjReq);
            return null;
        }
        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(InputStream response) {
            super.onPostExecute(response);
        }
    }

}
