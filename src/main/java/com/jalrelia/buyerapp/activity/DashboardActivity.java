/*
 * Runs the buyer's home screen. It shows enquiry and sell-offer counts from the dashboard service,
 * downloads any lookup tables that SharedPrefs flags as missing into the local DatabaseAdapter,
 * and sends taps on the dashboard tiles to other screens. Each download is a Volley POST. Its
 * response is parsed either in an AsyncTask (crops, varieties, units, categories) or directly in
 * the Volley listener (states, districts, sub-districts, crop practices). A successful parse sets
 * the matching SharedPrefs flag, so later launches skip that download. The handler field repeats
 * the count request every five seconds until onDestroy clears it.
 */
package com.jalrelia.buyerapp.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.jalrelia.buyerapp.R;
import com.jalrelia.buyerapp.database.DatabaseAdapter;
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

public class DashboardActivity extends AppCompatActivity implements View.OnClickListener{

    private static int NUM_PAGES = 0;
    private static final Integer[] IMAGES = {R.drawable.slide1, R.drawable.slide2, R.drawable.slide3, R.drawable.slide4};
    private ArrayList<Integer> ImagesArray = new ArrayList<>();
    private static int currentPage = 0;

    /**
     * Created while the activity is constructed, so it is tied to the main thread's looper.
     * Runnables posted by dashBoradCount can therefore update the count TextViews directly, and
     * onDestroy can cancel them through this same instance.
     */
    final Handler handler = new Handler();
    Context mContext;
    /**
     * versionName is set in onCreate; CriticalUpdate is what popupWindow compares against "N" to
     * pick between the optional and the critical update dialog.
     */
    String versionName, CriticalUpdate, LatestVersionNo;
    LinearLayout btn_sell_offer , btn_my_enqy,ll_market_price,ll_stock_avaliality,ll_contacts,
            ll_post_new_enqry,ll_matching_offer,ll_registerd_fpc,ll_registerd_farmer,ll_logout;
    TextView txtUserName,tvUpdate, txt_my_enq_count,txt_sel_enq_count;
    /**
     * Kept as fields because the button listeners are built before the dialog exists; each
     * listener dismisses the dialog through the field, which has been assigned by the time any
     * button can be pressed.
     */
    AlertDialog alert,alert1;
    NetworkChecker networkChecker;
    DatabaseAdapter db;
    SharedPrefs shareprefs;
    SoapObject response = null;
    /**
     * Latest counts from the dashboard service. They stay "N/A" until parseBuyerDashBord reads a
     * row successfully.
     */
    String registeredQuiery = "N/A";
    String registeredselloffer = "N/A";
    /**
     * Request code for UpdateActivity; onActivityResult checks it together with a result code that
     * must also equal 100.
     */
    private static int REQUEST_CODE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before objectIntialize, because findViewById returns null until
        // the layout is inflated. networkChecker, shareprefs and db must exist before the network
        // branch below, which reads the profile id and fires the downloads.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard1);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mContext=this;
        networkChecker=new NetworkChecker(mContext);
        shareprefs=new SharedPrefs(mContext);
        db=new DatabaseAdapter(mContext);
        objectIntialize();

        versionName="1.1";
        objectIntialize();             //initialize all object of activity;
        // Without a connection nothing is requested here, and the counts keep their layout text
        // until the first periodic tick replaces them with "N/A".
        if(networkChecker.isConnectingNetwork()) {
            JSONObject js = new JSONObject();
            try
            {
                // The request body is ProfileID plus the service user name and password; the
                // dashboard and the refresh loop send the same three keys.
                js.put("ProfileID", shareprefs.getprofileId());
                js.put("SUserName","YOUR_SERVICE_USER");
                js.put("SPassword","YOUR_SERVICE_PASSWORD");
            }
            catch (JSONException e){
                // If a put fails, the request is still sent with whatever keys were added before
                // the failure.
                e.printStackTrace();
            }
            // Volley delivers the parsed JSONObject on the main thread, so parseBuyerDashBord can
            // set the TextViews. The empty error listener leaves the counts as they were on any
            // failure.
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    "https://api.marketboard.example/api/Buyer/BuyerDashBoard", js,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            parseBuyerDashBord(response);
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    return headers;
                }
            };
            // This one-off request gives the counts a value at once; dashBoradCount only sends its
            // first request five seconds later.
            VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjReq);

            if (networkChecker.isConnectingNetwork()) {
                // Each flag is false until its table has been parsed successfully. Each reload
                // runs independently, so the responses and their progress dialogs can arrive in
                // any order.
                if (!shareprefs.getCropCategory()) {
                    reloadCropCategoryStatus();
                }
                if (!shareprefs.getCropDataStatus()) {
                    reloadCropDataStatus();
                }
                /* crop Variety Download */
                if (!shareprefs.getCropVarietyStatus()) {
                    reloadCropVarietyStatus();
                }
                if (!shareprefs.getUnitName()) {
                    reloadCropUnitStatus();
                }
                // The state, district and sub-district downloads are parsed on the main thread,
                // without a progress dialog.
                if (!shareprefs.getstateNotNull()) {
                    reloadState();
                }
                if (!shareprefs.getdistrictNotNull()) {
                    reloadDistrict();
                }
                if (!shareprefs.getsubDistrictNotNull()) {
                    reloadSub_District();
                }
                if(!shareprefs.getcropPracticeNotNull()) {
                    reloadCropPractice();
                }
            }
        }
        // Starts the repeating refresh. Calling it a second time would start a second chain of
        // runnables on the same handler.
        dashBoradCount(getApplicationContext());
        txtUserName.setText(shareprefs.getDisplayName());

        sendRegistrationToServer(shareprefs.getFirstTimePushRegisterdId());

    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending runnable, which stops the refresh loop that would
        // otherwise keep re-posting itself and keep this activity alive.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void sendRegistrationToServer(String firstTimePushRegisterdId) {

    }

    /**
     * Binds every view field and registers this activity as the click listener of ten views, so
     * onClick must handle each of their ids. Only works after setContentView.
     */
    private void objectIntialize() {
        txt_my_enq_count=(TextView)findViewById(R.id.txt_my_enq_count);
        txt_sel_enq_count=(TextView)findViewById(R.id.txt_sel_enq_count);
        ll_market_price=(LinearLayout)findViewById(R.id.ll_market_price);
        ll_stock_avaliality=(LinearLayout)findViewById(R.id.ll_stock_avaliality);
        ll_contacts=(LinearLayout)findViewById(R.id.ll_contacts);
        btn_sell_offer=(LinearLayout)findViewById(R.id.btn_sell_offer);
        btn_my_enqy=(LinearLayout)findViewById(R.id.btn_my_enqy);
        ll_post_new_enqry=(LinearLayout)findViewById(R.id.ll_post_new_enqry);
        ll_matching_offer=(LinearLayout)findViewById(R.id.ll_matching_offer);
        ll_registerd_fpc=(LinearLayout)findViewById(R.id.ll_registerd_fpc);
        ll_registerd_farmer=(LinearLayout)findViewById(R.id.ll_registerd_farmer);
        tvUpdate=(TextView)findViewById(R.id.tv_update);
        txtUserName=(TextView)findViewById(R.id.txt_userName);
        ll_logout=(LinearLayout)findViewById(R.id.ll_logout);
        ll_logout.setOnClickListener(this);

        ll_market_price.setOnClickListener(this);
        ll_stock_avaliality.setOnClickListener(this);
        ll_contacts.setOnClickListener(this);
        btn_sell_offer.setOnClickListener(this);
        btn_my_enqy.setOnClickListener(this);
        ll_post_new_enqry.setOnClickListener(this);
        ll_matching_offer.setOnClickListener(this);
        ll_registerd_fpc.setOnClickListener(this);
        ll_registerd_farmer.setOnClickListener(this);
        tvUpdate.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        Intent i;
        switch (v.getId()) {
            case R.id.btn_my_enqy:
                i = new Intent(getApplicationContext(), MyEnquiriesActivity.class);
                // The same MyEnquiriesActivity serves two tiles; "Flag1" is sent from the
                // my-enquiries tile and "Flag2" from the matching-offer tile.
                i.putExtra("matchingSellOffer", "Flag1");
                startActivity(i);
                overridePendingTransition(R.anim.enter, R.anim.exit);
                break;

            case R.id.btn_sell_offer:
                i = new Intent(getApplicationContext(), SellOfferOne.class);
                startActivity(i);
                overridePendingTransition(R.anim.enter, R.anim.exit);
                break;

            case R.id.ll_contacts:
                i = new Intent(mContext,Help_Spport_Acty.class);
                startActivity(i);
                break;
            case R.id.ll_logout:
                // Logout clears the login flag, user name and display name. It then finishes this
                // screen before opening login, so Back from login cannot return to the dashboard.
                shareprefs.setLoginStatus(false);
                shareprefs.setUserName(null);
                shareprefs.setDisplayName(null);
                finish();
                startActivity(new Intent(mContext, LoginActivity.class));
                break;

            case R.id.ll_market_price:
                startActivity(new Intent(getApplicationContext(),MarketPrice.class));
                overridePendingTransition(R.anim.enter, R.anim.exit);
                break;

            case R.id.ll_matching_offer:
                if (networkChecker.isConnectingNetwork()) {
                    i = new Intent(getApplicationContext(), MyEnquiriesActivity.class);
                    i.putExtra("matchingSellOffer", "Flag2");
                    startActivity(i);
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                }else{
                    Toast.makeText(mContext,"Internet is not available",Toast.LENGTH_SHORT).show();
                    }
                break;

            case R.id.ll_post_new_enqry:
                i = new Intent(getApplicationContext(),PostNewEnquiry.class);
                startActivity(i);
                overridePendingTransition(R.anim.enter, R.anim.exit);
                break;

            case R.id.ll_registerd_farmer:
                if (networkChecker.isConnectingNetwork()) {
                    Intent intent = new Intent(mContext,RegisteredFarmersActivity.class);
                    startActivity(intent);
                }else {
                    Toast.makeText(mContext,"Internet is not available",Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.ll_registerd_fpc:
                if (networkChecker.isConnectingNetwork()) {
                    Intent intent = new Intent(mContext,RegisteredFPCActivity.class);
                    startActivity(intent);
                }else{
                    Toast.makeText(mContext,"Internet is not available",Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.ll_stock_avaliality:
                i = new Intent(mContext,StockAvailabilityFarmerList.class);
                startActivity(i);
                break;

            case R.id.tv_update:
                if (networkChecker.isConnectingNetwork()) {
                    Intent intent = new Intent(mContext,UpdateActivity.class);
                    // Opened for a result so that a changed display name can be shown again when
                    // the update screen returns.
                    startActivityForResult(intent, REQUEST_CODE);
                }else {
                    Toast.makeText(mContext,"Internet is not available",Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be 100; for example, resultCode RESULT_OK (-1) leaves the displayed name
        // unchanged.
        if(requestCode==REQUEST_CODE && resultCode==100){
            txtUserName.setText(shareprefs.getDisplayName());
        }
    }

    /**
     * Sends a POST with no body, unlike the unit and category requests, which send credentials.
     * The raw response string goes to parseReloadCropDataStatus, which parses it and writes to the
     * database off the main thread.
     */
    private void reloadCropDataStatus() {
        String methodName = "GetCropMaster";
        StringRequest stringReq = new StringRequest(Request.Method.POST,
                "https://api.marketboard.example/api/FPC/" + methodName,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        new parseReloadCropDataStatus().execute(response.toString());
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        VolleySingleton.getInstance(this).addToRequestQueue(stringReq);
    }
    /**
     * Parses the crop master in the background and shows a dialog the user cannot dismiss by
     * touching outside it. For {"Table":[{"CropName":"Wheat","CropId":"3","CategoryId":"1"}]} it
     * inserts (-1, "Select Crop Name", -1) and then (3, "Wheat", 1). rootArray is the only way the
     * background step tells onPostExecute that parsing succeeded.
     */
    class parseReloadCropDataStatus extends AsyncTask<String, Void, InputStream> {

        /**
         * The dialog is created when the task is constructed, which happens inside the Volley
         * listener on the main thread.
         */
        ProgressDialog progressDialog = new ProgressDialog(DashboardActivity.this);
        JSONArray rootArray;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("Loading Data....");
            progressDialog.show();
        }

        @Override
        @SuppressLint("NewApi")
        protected InputStream doInBackground(String... params) {
            try {
                // If the body is not an object with a "Table" array, this throws before anything
                // is inserted and rootArray stays null.
                rootArray = new JSONObject(params[0]).getJSONArray("Table");
                // The placeholder row with id -1 goes in before the real rows, so it comes first
                // in insertion order.
                db.insertMasterCropData(-1, "Select Crop Name", -1);
                for (int i = 0; i < rootArray.length(); i++) {
                    try {
                        JSONObject resultObject = rootArray.getJSONObject(i);
                        String CropName = resultObject.getString("CropName");
                        String CropId = resultObject.getString("CropId");
                        String categoryId = resultObject.getString("CategoryId");
                        db.insertMasterCropData(Integer.valueOf(CropId), CropName, Integer.valueOf(categoryId));
                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The InputStream result is always null; onPostExecute relies on rootArray instead.
            return null;
        }
        @Override
        @SuppressLint("NewApi")
        protected void onPostExecute(InputStream response) {
            super.onPostExecute(response);
            // The dialog is dismissed before the success check, so it closes whether or not
            // parsing worked.
            progressDialog.dismiss();
            // A null array leaves the flag false, so the next onCreate downloads again. An empty
            // "Table" still sets the flag after inserting only the placeholder.
            if (rootArray == null) {
                return;
            }
            shareprefs.setCropDataStatus(true);
        }
    }

    /**
     * Same flow as the crop download, but for varieties, which are parsed by
     * parseReloadCropVarietyStatus.
     */
    private void reloadCropVarietyStatus() {
        String methodName = "GetVarietyMaster";
        StringRequest stringReq = new StringRequest(Request.Method.POST,
                "https://api.marketboard.example/api/FPC/" + methodName,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        new parseReloadCropVarietyStatus().execute(response.toString());
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        VolleySingleton.getInstance(this).addToRequestQueue(stringReq);
    }
    /**
     * Stores varieties linked to crops. Ids stay strings with no numeric conversion, so only a
     * missing key or non-object row can skip a row. The crop id key here is "CropID", spelled
     * differently from the crop master's "CropId".
     */
    class parseReloadCropVarietyStatus extends AsyncTask<String, Void, InputStream> {

        ProgressDialog progressDialog = new ProgressDialog(DashboardActivity.this);
        JSONArray rootArray;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("Loading Data....");
            progressDialog.show();
        }

        @Override
        @SuppressLint("NewApi")
        protected InputStream doInBackground(String... params) {
            try {
                rootArray = new JSONObject(params[0]).getJSONArray("Table");
                // Placeholder variety with id "-1" and crop id "-1", inserted before the real
                // rows.
                db.insertCropVarietyData("-1", "Select Crop Variety", "-1");
                for (int i = 0; i < rootArray.length(); i++) {
                    try {
                        JSONObject resultObject = rootArray.getJSONObject(i);
                        String CropId = resultObject.getString("CropID");
                        String VarietyId = resultObject.getString("VarietyId");
                        String VarietyName = resultObject.getString("VarietyName");
                        db.insertCropVarietyData(VarietyId, VarietyName, CropId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        @SuppressLint("NewApi")
        protected void onPostExecute(InputStream response) {
            super.onPostExecute(response);
            progressDialog.dismiss();
            if (rootArray == null) {
                return;
            }
            // Set only when "Table" parsed; zero rows still count as success.
            shareprefs.setCropVarietyStatus(true);
        }
    }

    /**
     * Sends the service credentials as a JSON body. The JSONObject response is turned back into a
     * string with String.valueOf so that the unit task can parse it again in the background.
     */
    private void reloadCropUnitStatus() {
        String methodName = "GetUnitMaster";
        JSONObject js = new JSONObject();
        try
        {
            js.put("SUserName","YOUR_SERVICE_USER");
            js.put("SPassword","YOUR_SERVICE_PASSWORD");
        }
        catch (JSONException e){
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                "https://api.marketboard.example/api/FPC/"+methodName, js,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        new parseReloadCropUnitStatus().execute(String.valueOf(response));
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        VolleySingleton.getInstance(this).addToRequestQueue(jsonObjReq);
    }
    /**
     * Inserts a "Select Unit" row with id -1, then each unit with its id converted to an Integer.
     * Rows with missing keys or non-numeric ids are skipped one by one.
     */
    class parseReloadCropUnitStatus extends AsyncTask<String, Void, InputStream> {

        ProgressDialog progressDialog = new ProgressDialog(DashboardActivity.this);
        JSONArray rootArray;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("Loading Data....");
            progressDialog.show();
        }

        @Override
        @SuppressLint("NewApi")
        protected InputStream doInBackground(String... params) {
            try {
                rootArray = new JSONObject(params[0]).getJSONArray("Table");
                db.insertMasterUnitData(-1, "Select Unit");
                for (int i = 0; i < rootArray.length(); i++) {
                    try {
                        JSONObject resultObject = rootArray.getJSONObject(i);
                        String unitName = resultObject.getString("UnitName");
                        String unitId = resultObject.getString("UnitId");
                        db.insertMasterUnitData(Integer.valueOf(unitId), unitName);
                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        @SuppressLint("NewApi")
        protected void onPostExecute(InputStream response) {
            super.onPostExecute(response);
            progressDialog.dismiss();
            if (rootArray == null) {
                return;
            }
            // The unit flag is set only when the "Table" array was read.
            shareprefs.setUnitName(true);
        }
    }

    /**
     * Same request shape as the unit download, against the crop category method.
     */
    private void reloadCropCategoryStatus() {
        String methodName = "GetCropCategory";
        JSONObject js = new JSONObject();
        try
        {
            js.put("SUserName","YOUR_SERVICE_USER");
            js.put("SPassword","YOUR_SERVICE_PASSWORD");
        }
        catch (JSONException e){
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                "https://api.marketboard.example/api/FPC/"+methodName, js,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        new parseReloadCropCategoryStatus().execute(String.valueOf(response));
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        VolleySingleton.getInstance(this).addToRequestQueue(jsonObjReq);
    }
    /**
     * Inserts a "Select Category" placeholder with id -1, then each category with its id converted
     * to an Integer.
     */
    class parseReloadCropCategoryStatus extends AsyncTask<String, Void, InputStream> {

        ProgressDialog progressDialog = new ProgressDialog(DashboardActivity.this);
        JSONArray rootArray;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("Loading Data....");
            progressDialog.show();
        }

        @Override
        @SuppressLint("NewApi")
        protected InputStream doInBackground(String... params) {
            try {
                rootArray = new JSONObject(params[0]).getJSONArray("Table");
                db.insertMasterCropCategoryData(-1, "Select Category");
                for (int i = 0; i < rootArray.length(); i++) {
                    try {
                        JSONObject resultObject = rootArray.getJSONObject(i);
                        String cropCategory = resultObject.getString("CategoryName");
                        String cropCategoryId = resultObject.getString("CategoryId");
                        db.insertMasterCropCategoryData(Integer.valueOf(cropCategoryId), cropCategory);
                        // The flag is set from the background thread after each inserted row, so
                        // it can already be true while the task is still running, even if
                        // onPostExecute never runs.
                        shareprefs.setCropCategory(true);
                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        @SuppressLint("NewApi")
        protected void onPostExecute(InputStream response) {
            super.onPostExecute(response);
            progressDialog.dismiss();
            if (rootArray == null) {
                return;
            }
            // Sets the flag a second time; this is the only place it gets set when "Table" is
            // empty.
            shareprefs.setCropCategory(true);
        }
    }

     /* ************************** Get Practise form RESTfull ********************************** */

    private void getPractice() {
        // Calls the same Farmer crop-practice method as reloadCropPractice, but its response goes
        // to parseGetPractice, which fills the crop quality table instead of the crop practice
        // table.
        String methodName = "GetCropPractices";
        JSONObject js = new JSONObject();
        try
        {
            js.put("SUserName","YOUR_SERVICE_USER");
            js.put("SPassword","YOUR_SERVICE_PASSWORD");
        }
        catch (JSONException e){
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                "https://api.marketboard.example/api/Farmer/"+methodName, js,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        parseGetPractice(String.valueOf(response));

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        VolleySingleton.getInstance(this).addToRequestQueue(jsonObjReq);
    }

    /**
     * Runs on the main thread, because Volley delivers the response there. It returns without
     * inserting anything if "Table" is missing.
     */
    private void parseGetPractice(String response) {
        JSONArray rootArray = null;
        try {
            rootArray = new JSONObject(response).getJSONArray("Table");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (rootArray == null) {
            return;
        }
        // String id "-1" marks the "Select Crop Practice" placeholder row.
        db.insertCropQualityData("-1", "Select Crop Practice");
        for (int i = 0; i < rootArray.length(); i++) {
            try {
                JSONObject resultObject = rootArray.getJSONObject(i);
                String QtyId = resultObject.getString("QtyId");
                String QtyName = resultObject.getString("QtyName");

                db.insertCropQualityData(QtyId, QtyName);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Set after the loop even if every row failed to parse, as long as "Table" itself was
        // read.
        shareprefs.setCropQualityStatus(true);
    }
/* ************************** Get Payment Mode form RESTfull ********************************** */
    private void reloadPaymentModeMaster() {
        // Calls the Buyer payment mode method with the credentials body; parsePaymentModeMaster
        // handles the response on the main thread.
        String methodName = "PaymentModeMaster";
        JSONObject js = new JSONObject();
        try
        {
            js.put("SUserName","YOUR_SERVICE_USER");
            js.put("SPassword","YOUR_SERVICE_PASSWORD");
        }
        catch (JSONException e){
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                "https://api.marketboard.example/api/Buyer/"+methodName, js,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        parsePaymentModeMaster(String.valueOf(response));

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        VolleySingleton.getInstance(this).addToRequestQueue(jsonObjReq);
    }

    /**
     * Inserts a "Select Payment Type" row with id "-1", then each PaymentID and PaymentType pair
     * as strings. It sets the payment mode flag only after reading "Table", whatever happens to
     * the individual rows.
     */
    private void parsePaymentModeMaster(String response) {
        JSONArray rootArray = null;
        try {
            rootArray = new JSONObject(response).getJSONArray("Table");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (rootArray == null) {
            return;
        }
        db.insertPaymentModeData("-1", "Select Payment Type");
        for (int i = 0; i < rootArray.length(); i++) {
            try {
                JSONObject resultObject = rootArray.getJSONObject(i);
                String PaymentID = resultObject.getString("PaymentID");
                String PaymentType = resultObject.getString("PaymentType");

                db.insertPaymentModeData(PaymentID, PaymentType);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        shareprefs.setpaymentModeStatus(true);
    }

    // Refreshes the dashboard counts every five seconds
    public void dashBoradCount(final Context context) {
        // The runnable first runs 5000 ms after this call. Each run either requests the counts or,
        // when offline, shows "N/A". It then re-posts itself, so it runs about every five seconds
        // until onDestroy clears the handler.
        handler.postDelayed(new Runnable() {
            public void run() {
                if(networkChecker.isConnectingNetwork()) {

                    JSONObject js = new JSONObject();
                    try {
                        js.put("ProfileID", shareprefs.getprofileId());
                        js.put("SUserName", "YOUR_SERVICE_USER");
                        js.put("SPassword", "YOUR_SERVICE_PASSWORD");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                            "https://api.marketboard.example/api/Buyer/BuyerDashBoard", js,
                            new Response.Listener<JSONObject>() {

                                @Override
                                public void onResponse(JSONObject response) {
                                    // Responses can arrive after the next tick has started; each
                                    // successful one simply overwrites the two counts.
                                    parseBuyerDashBord(response);
                                }
                            }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    }) {
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            HashMap<String, String> headers = new HashMap<>();
                            headers.put("Content-Type", "application/json; charset=utf-8");
                            return headers;
                        }
                    };
                    VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjReq);

                } else {
                    txt_my_enq_count.setText("N/A");
                    txt_sel_enq_count.setText("N/A");
                }
                // Re-posted after both branches, so the loop keeps running while offline and picks
                // up again once the network returns.
                handler.postDelayed(this, 5000);
            }
        }, 5000);
    }

    /**
     * Sends a POST with no body; the response string is parsed on the main thread by
     * parseReloadState.
     */
    private void reloadState() {
        String methodName = "DisplayState";
        StringRequest stringReq = new StringRequest(Request.Method.POST,
                "https://api.marketboard.example/api/FPC/"+ methodName,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        parseReloadState(response);

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        VolleySingleton.getInstance(this).addToRequestQueue(stringReq);
    }

    /**
     * Inserts a "Select State" placeholder with id "-1", then one row per state from Status,
     * StateID, Name, Code and CountryId. The flag is set only after a real row has been inserted.
     * An empty "Table" therefore leaves the flag false, so the next launch fetches again and
     * inserts the placeholder again.
     */
    private void parseReloadState(String response) {
        JSONArray rootArray = null;
        try {
            rootArray = new JSONObject(response).getJSONArray("Table");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (rootArray == null) {
            return;
        }
        db.insertStateData("-1", "Select State", "True", "SS", "80");
        for (int i = 0; i < rootArray.length(); i++) {
            try {
                JSONObject resultObject = rootArray.getJSONObject(i);
                String Status = resultObject.getString("Status");
                String StateID = resultObject.getString("StateID");
                String Name = resultObject.getString("Name");
                String Code = resultObject.getString("Code");
                String CountryId = resultObject.getString("CountryId");
                db.insertStateData(StateID, Name, Status, Code, CountryId);
                shareprefs.setstateNotNull(true);
            } catch (JSONException e) {
            }
        }
    }
    /**
     * Same no-body request shape as reloadState, for districts.
     */
    private void reloadDistrict() {
        String methodName = "DisplayDistrict";
        StringRequest stringReq = new StringRequest(Request.Method.POST,
                "https://api.marketboard.example/api/FPC/" + methodName,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        parseReloadDistrict(response);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        VolleySingleton.getInstance(this).addToRequestQueue(stringReq);
    }
    /**
     * Inserts a "Select District" placeholder with id "-1" and state id "-1", then each district
     * linked to its StateID. As with states, the flag is set only after the first real row is
     * inserted.
     */
    private void parseReloadDistrict(String response) {
        JSONArray rootArray = null;
        try {
            rootArray = new JSONObject(response).getJSONArray("Table");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (rootArray == null) {
            return;
        }
        db.insertDistrictData("-1", "Select District", "-1", "True");
        for (int i = 0; i < rootArray.length(); i++) {
            try {
                JSONObject resultObject = rootArray.getJSONObject(i);
                String Status = resultObject.getString("Status");
                String StateID = resultObject.getString("StateID");
                String Name = resultObject.getString("Name");
                String DistrictID = resultObject.getString("DistrictID");
                db.insertDistrictData(DistrictID, Name, StateID, Status);
                shareprefs.setsdistrictNotNull(true);
            } catch (JSONException e) {
            }
        }
    }
    /**
     * Same no-body request shape, for sub-districts; the full response body is written to the
     * error log before parsing.
     */
    private void reloadSub_District() {
        String methodName = "DisplaySubDistrict";
        StringRequest stringReq = new StringRequest(Request.Method.POST,
                "https://api.marketboard.example/api/FPC/" + methodName,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.e("1111SubDistrictResponse", response.toString());
                        parseReloadSubDistrict(response);

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        VolleySingleton.getInstance(this).addToRequestQueue(stringReq);
    }

    /**
     * Inserts a "Select Mandal" placeholder with id "-1" and district id "-1", then each
     * sub-district linked to its DistrictID.
     */
    private void parseReloadSubDistrict(String response) {
        JSONArray rootArray = null;
        try {
            rootArray = new JSONObject(response).getJSONArray("Table");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (rootArray == null) {
            return;
        }

        db.insertSubDistrictData("-1", "Select Mandal", "-1", "True");
        for (int i = 0; i < rootArray.length(); i++) {
            try {
                JSONObject resultObject = rootArray.getJSONObject(i);
                String Status = resultObject.getString("Status");
                // The value is discarded, but reading it still means a row without StateID throws
                // and is skipped.
                resultObject.getString("StateID");
                String Name = resultObject.getString("Name");
                String DistrictID = resultObject.getString("DistrictID");
                String SubDistrictID = resultObject.getString("SubDistrictID");
                db.insertSubDistrictData(SubDistrictID, Name, DistrictID, Status);
                // As with states and districts, this flag turns true only after a real row has
                // been inserted.
                shareprefs.setsubDistrictNotNull(true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches crop practices with the credentials body; parseReloadCropPractice writes them to the
     * crop practice master table.
     */
    private void reloadCropPractice() {
        String methodName = "GetCropPractices";
        JSONObject js = new JSONObject();
        try
        {
            js.put("SUserName","YOUR_SERVICE_USER");
            js.put("SPassword","YOUR_SERVICE_PASSWORD");
        }
        catch (JSONException e){
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                "https://api.marketboard.example/api/Farmer/"+methodName, js,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        parseReloadCropPractice(String.valueOf(response));
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        VolleySingleton.getInstance(this).addToRequestQueue(jsonObjReq);
    }

    /**
     * Unlike the other parsers here, it inserts no "-1" placeholder row. Each QtyId must parse as
     * an Integer or that row is skipped. The flag is set after the loop whenever "Table" was read,
     * even if every row was skipped.
     */
    private void parseReloadCropPractice( String response) {
        JSONArray rootArray = null;
        try {
            rootArray = new JSONObject(response).getJSONArray("Table");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (rootArray == null) {
            return;
        }
        for (int i = 0; i < rootArray.length(); i++) {
            try {
                JSONObject resultObject = rootArray.getJSONObject(i);
                String cropPracticeID = resultObject.getString("QtyId");
                String cropPracticeName = resultObject.getString("QtyName");

                db.insertMasterCropPracticeData(Integer.valueOf(cropPracticeID), cropPracticeName);
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
            }
        }
        shareprefs.setcropPracticeNotNull(true);
    }

    /**
     * Reads only the first row of "Table". For {"Table":[{"MyEnquires":"4","SellOffer":"2"}]} it
     * shows 4 and 2. An empty array makes getJSONObject(0) throw, and the JSONException is caught,
     * leaving both fields and TextViews unchanged.
     */
    private void parseBuyerDashBord(JSONObject response) {
        try {
            // Turns the response into text and parses it again into a new JSONObject before
            // reading "Table".
            JSONObject resultObj = new JSONObject(response.toString()).getJSONArray("Table").getJSONObject(0);
            registeredQuiery =  resultObj.getString("MyEnquires");
            registeredselloffer =  resultObj.getString("SellOffer");
            txt_my_enq_count.setText(registeredQuiery);
            txt_sel_enq_count.setText(registeredselloffer);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when offline. CriticalUpdate must be non-null before this is called, or
     * equalsIgnoreCase throws. A value of "N" in any case shows the optional dialog; any other
     * value shows the critical one. Neither dialog can be cancelled with Back, so the user must
     * press a button.
     */
    private void popupWindow() {
        if (networkChecker.isConnectingNetwork()) {
            if (CriticalUpdate.equalsIgnoreCase("N")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("Update Available");
                builder.setMessage("Please Update Buyer App.")
                        .setCancelable(false)
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Opens the store page with ACTION_VIEW and leaves this
                                        // activity running underneath.
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=YOUR_APP_ID"));
                                        startActivity(intent);
                                        alert.dismiss();
                                    }

                                });

                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        alert.dismiss();
                    }

                });

                alert = builder.create();
                alert.show();
            } else {

                // Critical path: the user can only update or exit.
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("Critical Update Required");
                builder.setMessage("Please Update Buyer App.")
                        .setCancelable(false)
                        .setPositiveButton("Update Now",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=YOUR_APP_ID"));
                                        startActivity(intent);
                                        alert1.dismiss();
                                    }

                                });

                builder.setNegativeButton("Exit", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        // Exit clears the login status and user name (but not the display name,
                        // unlike the logout tile), then finishes this screen before opening login
                        // so Back cannot return here.
                        shareprefs.setLoginStatus(false);
                        shareprefs.setUserName(null);
                        alert1.dismiss();
                        shareprefs.setLoginStatus(false);
                        shareprefs.setUserName(null);
                        finish();
                        startActivity(new Intent(mContext, LoginActivity.class));
                        overridePendingTransition(R.anim.enter, R.anim.exit);
                    }

                });

                alert1 = builder.create();
                alert1.show();

            }
        }
    }

}
