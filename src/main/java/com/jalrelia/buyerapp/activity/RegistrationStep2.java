/*
 * Runs the second registration step: the buyer picks preferred commodity categories, the app
 * submits the full registration, and then it logs the new buyer in. onCreate loads crop categories
 * from the local database into a checkbox list and rebuilds the grid of selected commodities from
 * stored positions. Submit runs BuyerRegistrationAsync, which queues a Volley POST built from
 * static fields of RegistrationActivity and the selected crop ids. A status of "1" shows
 * RegistrationDialog and starts autoLogin, which runs loginStatus every 10 seconds. loginStatus
 * stores the returned profile in SharedPrefs and opens the dashboard or the login screen. The one
 * shared handler links these steps, and the dialog buttons, loginStatus and onDestroy each clear
 * it.
 */
package com.jalrelia.buyerapp.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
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
import com.jalrelia.buyerapp.adapter.AdapterCbPreferredCommodities;
import com.jalrelia.buyerapp.adapter.AdapterGridPreferredCommodities;
import com.jalrelia.buyerapp.database.DatabaseAdapter;
import com.jalrelia.buyerapp.model.CropMaster;
import com.jalrelia.buyerapp.utils.NetworkChecker;
import com.jalrelia.buyerapp.utils.RegistrationDialog;
import com.jalrelia.buyerapp.utils.SharedPrefs;
import com.jalrelia.buyerapp.utils.VolleySingleton;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationStep2 extends AppCompatActivity {
    Button btnSubmit, btnCancel;
    Context mContext;
    /**
     * Created while the activity is constructed on the main thread, so posted runnables run on the
     * UI thread. It carries only the autoLogin retry, and clearing it with
     * removeCallbacksAndMessages(null) is how every caller stops that cycle.
     */
    Handler handler = new Handler();
    /**
     * Taken when the activity is constructed and used only to show RegistrationDialog after a
     * successful registration.
     */
    FragmentManager fm = getSupportFragmentManager();
    SharedPrefs shareprefs;
    /**
     * Cached device id, filled once in onCreate through getDeviceId_2 and sent as DeviceID by
     * loginStatus.
     */
    String deviceId;
    //varietylist = crop category list
    //selectedvarietylist = selected crop list
    // adapterVariety = adapter for crop category list
    // adapterGridPreferredCommodities = adapter for selccted commodities
    public static RecyclerView recyclerViewVariety, rvGridPreferredCommodities;
    /**
     * Static, so the lists outlive a single activity instance. varietylist stays null until
     * onCreate assigns it, while selectedvarietylist is created once and then reused.
     */
    public static ArrayList<CropMaster> varietylist, selectedvarietylist = new ArrayList<>();
    /**
     * Holds positions in varietylist, not crop ids. onCreate turns each position into a
     * CropMaster, so every stored value must be a valid index into the category list returned by
     * the database.
     */
    public static ArrayList<Integer> prefferedCommoditiesSelected = new ArrayList<>();
    NetworkChecker networkChecker;
    public static AdapterGridPreferredCommodities adapterGridPreferredCommodities;
    public static AdapterCbPreferredCommodities adapterVariety;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_step2);

        //set context
        mContext = this;

        //find recyclerview
        recyclerViewVariety = (RecyclerView) findViewById(R.id.rv_cb_preferred_commodities);
        rvGridPreferredCommodities = (RecyclerView) findViewById(R.id.rv_grid_preferred_commodities);

        //findViewById submit button
        btnSubmit = (Button) findViewById(R.id.btn_sbmt);
        btnSubmit.setText("SUBMIT");

        //findViewById cancel button
        btnCancel = (Button) findViewById(R.id.btn_cancel);

        // get database instance
        DatabaseAdapter db = new DatabaseAdapter(this);

        // get category list of crop as varietylist
        varietylist = db.getCropCategoryList();

        // create adapter instance
        adapterVariety = new AdapterCbPreferredCommodities(this, varietylist);

        //set layout manager for variety list
        recyclerViewVariety.setLayoutManager(new LinearLayoutManager(this));

        // set apdater to recyclerview of variety list
        recyclerViewVariety.setAdapter(adapterVariety);

        // add data to selectedvarietylist list from varietylist
        if (!prefferedCommoditiesSelected.isEmpty()) {
            selectedvarietylist.clear();
        }
        // Keeps the order of the stored positions. For example, positions [2, 0] give the
        // categories at index 2 and then index 0.
        for (int i = 0; i < prefferedCommoditiesSelected.size(); i++) {
            selectedvarietylist.add(varietylist.get(prefferedCommoditiesSelected.get(i)));
        }

        // create adapter instance
        adapterGridPreferredCommodities = new AdapterGridPreferredCommodities(this, selectedvarietylist);

        // set layout manager for list of gridpreferred commodities
        rvGridPreferredCommodities.setLayoutManager(new GridLayoutManager(this, 3));

        // set adapter to recyclerview of gridpreferred commodieites
        rvGridPreferredCommodities.setAdapter(adapterGridPreferredCommodities);

        // create object of ntwworkchecker for internet check
        networkChecker = new NetworkChecker(mContext);
        shareprefs = new SharedPrefs(mContext);
        // Set before any task can run, so both requests read an already filled deviceId.
        deviceId = getDeviceId_2();

    }

    /**
     * Each Submit tap starts a new registration task, which queues its own request. Cancel just
     * closes this screen.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_sbmt:
                new BuyerRegistrationAsync().execute();
                break;
            case R.id.btn_cancel:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Reads ANDROID_ID only while the cached value is null or empty and returns the cached value
     * after that.
     */
    public String getDeviceId_2() {

        if (deviceId == null || deviceId.length() <= 0) {

            String android_id = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            deviceId = android_id;

        }

        return deviceId;
    }

    // retries the login every 10 seconds until the handler callbacks are removed
    public void autoLogin(Context context) {

        // The first attempt runs 10 seconds after registration succeeds, not at once.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                // When offline, this run only shows a toast. The re-post below still schedules the
                // next attempt.
                if (networkChecker.isConnectingNetwork()) {

                    // Each run starts a new loginStatus task. That task's background step also
                    // clears this handler's pending callbacks.
                    new loginStatus().execute();


                } else {

                    Toast.makeText(mContext, "Internet connection is not available", Toast.LENGTH_SHORT).show();

                }

                // The same runnable is re-posted whether or not the network check passed. The
                // 10000 ms cycle stops when removeCallbacksAndMessages(null) clears the handler,
                // at the latest in onDestroy.
                handler.postDelayed(this, 10000);

            }

        }, 10000);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending retry, so the runnable doesn't start login requests after the activity
        // is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Handles the btn_log_in and btnExit buttons. Both first cancel the scheduled auto-login, so a
     * manual login or exit doesn't overlap with a pending retry.
     */
    public void dialogButtonClick(View view) {

        if (view.getId() == R.id.btn_log_in) {
            handler.removeCallbacksAndMessages(null);
            new loginStatus().execute();

        } else if (view.getId() == R.id.btnExit) {
            handler.removeCallbacksAndMessages(null);
            finish();
        }

    }

    /**
     * Its background step only builds and queues a Volley request. The reply arrives in the Volley
     * listeners, so doInBackground returns null and onPostExecute has nothing to do.
     */
    class loginStatus extends AsyncTask<String, Void, InputStream> {

        private ProgressDialog pdia;


        /**
         * Before starting background thread Show Progress Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Each task makes its own dialog, and that dialog is dismissed only from the listeners
            // of the request this task queued.
            pdia = new ProgressDialog(mContext);
            pdia.setMessage("Loading Dashboard");
            pdia.show();
            // The user cannot cancel this dialog. It closes through pdia.dismiss() in the Volley
            // listeners.
            pdia.setCancelable(false);

        }

        /**
         * Queues the login request for the newly registered buyer
         */
        @SuppressLint("NewApi")
        @Override
        protected InputStream doInBackground(final String... country) {

            // The policy is applied to the AsyncTask worker thread that runs this step.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectNetwork().detectAll().build();
            StrictMode.setThreadPolicy(policy);

            JSONObject js = new JSONObject();

            try {
                // Constructs a POST request
                handler.removeCallbacksAndMessages(null);


                // Logs in with the email and password entered on the first registration screen,
                // held in static fields of RegistrationActivity.
                js.put("UName", RegistrationActivity.email);
                js.put("Upwd", RegistrationActivity.password);
                js.put("DeviceID", deviceId);
                js.put("Reg_Token", shareprefs.getFirstTimePushRegisterdId());
                js.put("SUserName", "YOUR_SERVICE_USERNAME");
                js.put("SPassword", "YOUR_SERVICE_PASSWORD");
                // Flag is "0" when no push registration id is stored and "1" otherwise. Reg_Token
                // is sent as whatever the getter returns.
                if(shareprefs.getFirstTimePushRegisterdId()== null){
                    js.put("Flag", "0");
                }
                else{
                    js.put("Flag", "1");
                }

                // Volley sends js as the JSON body of this POST and parses the reply into a
                // JSONObject before calling onResponse.
                JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                        Request.Method.POST, "https://api.example/api/Buyer/BuyerLogin", js, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        try {

                            Log.e("Registrationresponse", String.valueOf(response));

                            JSONObject reponseResult = new JSONObject(response.toString());

                            JSONArray jsonArray = reponseResult.getJSONArray("Table");
                            Log.e("Registration jarray", String.valueOf(jsonArray));


                            // Only the first row of "Table" is read. An empty array makes
                            // getJSONObject(0) throw, which ends in the catch below.
                            JSONObject jflag = jsonArray.getJSONObject(0);


                            Log.e("Registration flag", String.valueOf(jflag));

                            // getString throws JSONException when a key is missing, so a row
                            // without ProfileID, Username or DisplayName ends in the catch below
                            // without storing anything.
                            Log.e("Registration ProfileID", String.valueOf(jflag.getString("ProfileID")));
                            Log.e("Registration Username", String.valueOf(jflag.getString("Username")));
                            Log.e("Registration DisplayName", String.valueOf(jflag.getString("DisplayName")));


                            if (response != null) {

                                // getString either returns a string or throws, so once these three
                                // lines finish, each value is non-null.
                                String profileID = String.valueOf(jflag.getString("ProfileID"));
                                String returnDisplayName = String.valueOf(jflag.getString("DisplayName"));
                                String returnUsername = String.valueOf(jflag.getString("Username"));

                                shareprefs.setDisplayName(returnDisplayName);
                                shareprefs.setUserName(returnUsername);

                                // Because returnUsername is non-null here, any row that reaches
                                // this point sets the login status to true.
                                if(returnUsername!=null)
                                shareprefs.setLoginStatus(true);

                                if (profileID != null) {
                                    shareprefs.setprofileId(profileID);
                                }
                            }

                            if (shareprefs.getLoginStatus()) {
                                // NEW_TASK together with CLEAR_TASK clears the registration
                                // screens from the task, so Back from the dashboard or login
                                // screen doesn't return here.
                                Intent i = new Intent(getApplicationContext(), DashboardActivity.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(i);
                            } else {

                                Toast.makeText(mContext, "Unable to SignIn Please try again", Toast.LENGTH_LONG).show();

                                Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(i);
                            }

                            // The dialog is dismissed after the next screen is started, on both
                            // branches.
                            pdia.dismiss();


                        } catch (JSONException e) {
                            e.printStackTrace();
                            pdia.dismiss();
                            Toast.makeText(mContext, "Unable to SignIn Please try again", Toast.LENGTH_LONG).show();
                        }
                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Shown for every Volley error, including timeouts and server errors.
                        pdia.dismiss();
                        Toast.makeText(getApplicationContext(), "Network issue try again later", Toast.LENGTH_SHORT).show();

                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        // Content-Type is the only header added. The body is the serialized js
                        // object.
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Content-Type", "application/json; charset=utf-8");

                        return headers;
                    }
                };

                // Volley delivers the listener callbacks on the main thread, so the toasts, dialog
                // dismissal and activity starts in onResponse run on the UI thread.
                VolleySingleton.getInstance(RegistrationStep2.this).addToRequestQueue(jsonObjReq);

            } catch (Exception exception) {
                exception.printStackTrace();
                Log.e("Error", exception.toString());
            }

            return null;
        }


        /**
         * The result is always null, because the real work happens in the Volley callbacks.
         */
        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(InputStream response) {
            super.onPostExecute(response);

        }

    }

    /**
     * Same pattern as loginStatus. The background step builds and queues the registration POST,
     * and the outcome is handled in the Volley listeners.
     */
    class BuyerRegistrationAsync extends AsyncTask<Void, Void, InputStream> {

        private ProgressDialog pdia;
        /**
         * Filled from the response row's Status and Message inside onResponse and read only there.
         */
        String returnResult = "";
        String returnMessage = "";


        /**
         * Before starting background thread Show Progress Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pdia = new ProgressDialog(mContext);
            pdia.setMessage("Registering new buyer");
            pdia.show();
            pdia.setCancelable(false);

        }

        /**
         * Queues the registration request with the selected commodities
         */
        @SuppressLint("NewApi")
        @Override
        protected InputStream doInBackground(final Void... voids) {

            // Joins the crop ids of the selected commodities with commas. For example, ids "3",
            // "7" and "12" give "3,7,12", and an empty selection sends an empty string.
            JSONObject js = new JSONObject();
            // comma separated crop ids of the selected commodities
            String jsonArray = "";
            // Reads the static selection list, so it sends whatever the list holds when Submit is
            // tapped.
            for (CropMaster item : RegistrationStep2.selectedvarietylist) {
                if (jsonArray != null && jsonArray.equalsIgnoreCase(""))
                    jsonArray = item.getCropId();
                else
                    jsonArray = jsonArray + "," + item.getCropId();
            }

            Log.e("JsonArrayRequest", "" + jsonArray);

            try {
                // Constructs a POST request


                js.put("CompanyName", RegistrationActivity.company);
                // All profile fields come from static fields set on the first registration screen.
                // MobileNo is taken from totalData.
                js.put("TinNo", RegistrationActivity.TIN);
                js.put("Country", RegistrationActivity.selCountryId);
                js.put("FirstName", RegistrationActivity.firstName);
                js.put("LastName", RegistrationActivity.lastName);
                js.put("MobileNo", RegistrationActivity.totalData);
                js.put("EmailId", RegistrationActivity.email);
                js.put("Password", RegistrationActivity.password);
                js.put("Commodity", jsonArray);
                // Same Flag rule as the login request: "0" without a stored push registration id,
                // "1" with one.
                if(shareprefs.getFirstTimePushRegisterdId()== null){
                    js.put("Flag", "0");
                }
                else{
                    js.put("Flag", "1");
                }

                js.put("SUserName", "YOUR_SERVICE_USERNAME");
                js.put("SPassword", "YOUR_SERVICE_PASSWORD");


            } catch (JSONException e2) {
                e2.printStackTrace();
            }
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                    Request.Method.POST, "https://api.example/api/Buyer/BuyerRegistration", js, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {

                    try {

                        Log.e("Registrationresponse", String.valueOf(response));

                        JSONObject reponseResult = new JSONObject(response.toString());
                        JSONArray jsonArray = reponseResult.getJSONArray("Table");
                        Log.e("Registration jarray", String.valueOf(jsonArray));


                        JSONObject jflag = jsonArray.getJSONObject(0);


                        Log.e("Registration flag", String.valueOf(jflag));
                        Log.e("Registration flagStatus", String.valueOf(jflag.getString("Status")));
                        Log.e("Registration flag Msg", String.valueOf(jflag.getString("Message")));
                        returnResult = jflag.getString("Status");
                        returnMessage = jflag.getString("Message");

                        // Status "1" means success: the dialog gets the credentials, and autoLogin
                        // starts the 10-second login cycle. "-1" shows the server's Message text.
                        // Any other status shows the already-registered text.
                        if (returnResult.equalsIgnoreCase("1")) {

                            RegistrationDialog dialogPriority = RegistrationDialog.newInstance(RegistrationActivity.email, RegistrationActivity.password);

                            // Uses fm, taken when the activity was constructed, to show the dialog
                            // under the tag fragment_registration.
                            dialogPriority.show(fm, "fragment_registration");
                            Toast.makeText(getApplicationContext(), "Registration Successful", Toast.LENGTH_SHORT).show();
                            autoLogin(mContext);

                        } else if (returnResult.equalsIgnoreCase("-1")) {
                            Toast.makeText(getApplicationContext(), returnMessage, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(), "Email Id or Mobile No. is already registered. ", Toast.LENGTH_SHORT).show();
                        }

                        // Dismissed after every status branch. The catch below dismisses it on
                        // parse failures, such as a missing Table or an empty array.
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

                    // Any Volley failure ends here and shows the same network toast as a parse
                    // failure.
                    pdia.dismiss();
                    Toast.makeText(getApplicationContext(), "Network issue try again later", Toast.LENGTH_SHORT).show();

                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json; charset=utf-8");

                    return headers;
                }
            };

            // The request runs on Volley's own queue after this method returns, so the null return
            // carries nothing about the registration result.
            VolleySingleton.getInstance(RegistrationStep2.this).addToRequestQueue(jsonObjReq);

            return null;
        }


        /**
         * Left empty, because the registration outcome is handled in onResponse and
         * onErrorResponse.
         */
        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(InputStream response) {
            super.onPostExecute(response);

        }

    }
}
