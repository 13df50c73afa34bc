/*
 * Signs a buyer in and loads local master data. On create, when a network is available, it
 * requests crop categories and countries from the server, but only while their SharedPrefs flags
 * are still unset. The parse methods write rows into DatabaseAdapter and then set those flags, so
 * the downloads repeat on each start until one succeeds. A stored login flag skips the form and
 * opens DashboardActivity. Otherwise onClicked checks the form and posts the credentials with the
 * device id and push token, and parseLoginData saves the returned profile to SharedPrefs before
 * opening the dashboard.
 */
package com.jalrelia.buyerapp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jalrelia.buyerapp.R;
import com.jalrelia.buyerapp.database.DatabaseAdapter;
import com.jalrelia.buyerapp.utils.NetworkChecker;
import com.jalrelia.buyerapp.utils.SharedPrefs;
import com.jalrelia.buyerapp.utils.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class LoginActivity extends Activity {

    /**
     * Form fields, and the text read from them on each login tap.
     */
    EditText etUsername,etPassword;
    String userName,password;
    /**
     * Filled by parseLoginData from the login response and copied into SharedPrefs.
     */
    String profileID;
    String returnUsername;
    /**
     * Cached ANDROID_ID, filled lazily by getDeviceId_2 and sent with each login request.
     */
    String deviceId;
    Context mContext;
    SoapObject response;
    DatabaseAdapter db;
    NetworkChecker networkChecker;
    SharedPrefs shareprefs;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Title and fullscreen must be requested before setContentView adds content below, because
        // window features requested after that throw.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mContext=this;
        networkChecker = new NetworkChecker(mContext);
        shareprefs = new SharedPrefs(LoginActivity.this);
        // Read once here, so later login taps need no settings lookup.
        deviceId = getDeviceId_2();
        db = new DatabaseAdapter(mContext);
        // Master data is fetched only when online. An offline start leaves the flags unset, so a
        // later online start fetches it.
        if(networkChecker.isConnectingNetwork())
        {
            // The flag is set only after a "Table" array was parsed, so a failed or ignored
            // request is sent again on the next start.
            if(!shareprefs.getCropCategoryStatus())
            {
                String methodName="GetCropCategory";
                JSONObject js =new JSONObject();
                try {

                    js.put("SUserName","YOUR_API_USERNAME");
                    js.put("SPassword","YOUR_API_PASSWORD");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                        "https://api.agri-market.example/api/FPC/" + methodName,js,
                        new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {
                                Log.e("111111VarietyResponse",String.valueOf(response));
                                // The response is turned into a string and parsed again, because
                                // parseReloadCropCategoryStatus takes text.
                                parseReloadCropCategoryStatus(String.valueOf(response));
                            }
                        }, new Response.ErrorListener() {

                    // Failures are dropped without notice, and the category flag stays unset.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        HashMap<String, String> headers = new HashMap<String, String>();
                        headers.put("Content-Type", "application/json; charset=utf-8");
                        return headers;
                    }
                };
                VolleySingleton.getInstance(mContext).
                        addToRequestQueue(jsonObjReq);

            }
            // Countries are requested until at least one row is stored, because parseCountryMaster
            // sets this flag only on a positive row id.
            if(!shareprefs.getCountryNotNull())
            {
                JSONObject js =new JSONObject();
                try {

                    js.put("SUserName","YOUR_API_USERNAME");
                    js.put("SPassword","YOUR_API_PASSWORD");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                        "https://api.agri-market.example/api/Buyer/CountryMaster",js,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                parseCountryMaster(response);
                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        HashMap<String, String> headers = new HashMap<String, String>();
                        headers.put("Content-Type", "application/json; charset=utf-8");
                        return headers;
                    }
                };
                VolleySingleton.getInstance(mContext).
                        addToRequestQueue(jsonObjReq);
            }

        }
        // A saved login skips the form. finish() only schedules the close, so the layout below is
        // still set before the dashboard appears.
        if(shareprefs.getLoginStatus())
        {
            final Intent i = new Intent(mContext,DashboardActivity.class);
            startActivity(i);
            finish();
        }
        setContentView(R.layout.activity_login);
        etUsername = (EditText)findViewById(R.id.et_user_name);
        etPassword = (EditText)findViewById(R.id.et_password);
        // Keeps the soft keyboard hidden when the screen first gets focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Stores crop categories from the "Table" array. A missing or malformed array returns before
     * any write and leaves the flag unset. A "Select Category" row with id -1 goes in ahead of the
     * server rows, so Table [{"CategoryId":"3","CategoryName":"Pulses"}] gives rows (-1, "Select
     * Category") then (3, "Pulses"). A row with a missing field or a non-integer id is skipped,
     * and the flag is set even if every row was skipped.
     */
    private void parseReloadCropCategoryStatus(String response) {
        JSONArray rootArray = null;
        try
        {
            JSONObject jsonObject = new JSONObject(response);
            rootArray = jsonObject.getJSONArray("Table");
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        if (rootArray == null) {
            return;
        }
        db.insertMasterCropCategoryData(-1,"Select Category");
        for (int i = 0; i<rootArray.length();i++)
        {
            try {
                JSONObject object = rootArray.getJSONObject(i);
                String cropCategory= object.getString("CategoryName");
                Log.e("CategoryName", String.valueOf(cropCategory));
                String cropCategoryId= object.getString("CategoryId");
                // Integer.valueOf throws NumberFormatException for an id such as "3a", and the
                // catch below turns that into a skipped row.
                db.insertMasterCropCategoryData(Integer.valueOf(cropCategoryId),cropCategory);
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
            }
        }
        shareprefs.setCropCategoryStatus(true);
    }



    /**
     * Handles taps on the login, register and forgot-password views, chosen by view id.
     */
    public void onClicked(View view){

        if(view.getId() == R.id.ll_login) {


            userName = etUsername.getText().toString();
            password = etPassword.getText().toString();

            // Username is checked before password, so only one error shows at a time. Only the
            // password field takes focus.
            if (TextUtils.isEmpty(userName)) {
                etUsername.setError("Please Enter Username.");
            } else if (TextUtils.isEmpty(password)) {
                etPassword.setError("Please Enter Password.");
                etPassword.requestFocus();
            } else {
                // Offline with no saved login shows a toast. Online with no saved login sends the
                // request. With a saved login neither branch acts, so the tap does nothing.
                if (!networkChecker.isConnectingNetwork() && !shareprefs.getLoginStatus()) {
                    Toast.makeText(getApplicationContext(), "Internet connection is not available.", Toast.LENGTH_SHORT).show();
                } else {

                    if (networkChecker.isConnectingNetwork() && !shareprefs.getLoginStatus())
                    {

                        JSONObject js =new JSONObject();
                        try {

                            js.put("UName",userName);
                            js.put("Upwd",password);
                            js.put("DeviceID",deviceId);
                            // org.json removes a key that is put with null, so a missing push
                            // token leaves Reg_Token out and sets Flag to "0". A stored token
                            // sends Flag "1".
                            js.put("Reg_Token",shareprefs.getFirstTimePushRegisterdId());
                            if(shareprefs.getFirstTimePushRegisterdId()==null)
                            {
                                js.put("Flag","0");
                            }
                            else
                            {
                                js.put("Flag","1");
                            }
                            js.put("SUserName","YOUR_API_USERNAME");
                            js.put("SPassword","YOUR_API_PASSWORD");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                                "https://api.agri-market.example/api/Buyer/BuyerLogin",js,
                                new Response.Listener<JSONObject>() {

                                    @Override
                                    public void onResponse(JSONObject response) {

                                        parseLoginData(response);
                                    }
                                }, new Response.ErrorListener() {

                            // Any Volley error, including a network failure or timeout, is
                            // reported as a network issue; wrong credentials come back as an
                            // empty "Table" and are told in parseLoginData.
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Toast.makeText(LoginActivity.this, "Network issue try again later", Toast.LENGTH_SHORT).show();
                            }
                        }) {
                            @Override
                            public Map<String, String> getHeaders() throws AuthFailureError {
                                HashMap<String, String> headers = new HashMap<String, String>();
                                headers.put("Content-Type", "application/json; charset=utf-8");
                                return headers;
                            }
                        };
                        // Volley calls the listeners on the main thread, so parseLoginData can
                        // show toasts and start activities.
                        VolleySingleton.getInstance(LoginActivity.this).
                                addToRequestQueue(jsonObjReq);
                    }
                }
            }
        }

        else if(view.getId() == R.id.btn_register) {

            Intent i = new Intent(mContext,RegistrationActivity.class);
            startActivity(i);

        }
        else if(view.getId() == R.id.tv_forgot_password) {
            startActivity(new Intent(mContext,ForgetPasswordactivity.class));
        }
    }
    /**
     * Returns the cached id and reads Settings.Secure.ANDROID_ID only when the field is null or
     * empty. The value is kept in deviceId for later calls.
     */
    public String getDeviceId_2() {
        if (deviceId == null || deviceId.length() <= 0) {
            String android_id = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            deviceId = android_id;
        }
        return deviceId;
    }

    /**
     * Reads the first row of "Table". An empty array makes getJSONObject(0) throw, and so does any
     * missing field. Both reach the catch and show the incorrect-credentials toast, and nothing is
     * stored, because every field is read before the first write. On success the display name,
     * username and profile id go to SharedPrefs, the login flag is set and the dashboard opens.
     */
    private void parseLoginData(JSONObject response) {
        Log.e("ErrorParseClass", String.valueOf(response));
        try {
            JSONObject jsonObject = new JSONObject(response.toString());
            JSONArray resultarray= jsonObject.getJSONArray("Table");
            JSONObject resultObj = resultarray.getJSONObject(0);
            profileID= resultObj.getString("ProfileID");
            returnUsername= resultObj.getString("Username");
            String DisplayName= resultObj.getString("DisplayName");
            shareprefs.setDisplayName(DisplayName);
            shareprefs.setUserName(returnUsername);
            // getString never returns null, so reaching this line means the login flag gets set.
            if (returnUsername != null) {
                shareprefs.setLoginStatus(true);
            }
            if (profileID != null) {
                shareprefs.setprofileId(profileID);
            }
            if(shareprefs.getLoginStatus())
            {
                // Finishing removes the login screen from the back stack, so Back from the
                // dashboard does not return here.
                finish();
                Intent i = new Intent(getApplicationContext(), DashboardActivity.class);
                startActivity(i);

            }
            else {
                Toast.makeText(mContext, "Username or Password is incorrect. Please Try Again!!", Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            Toast.makeText(mContext, "Username or Password is incorrect. Please Try Again!!", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

    }

    /**
     * Inserts each country row from "Table", with its id and name as strings. The country flag is
     * set once any insert returns a row id above 0. If the array is missing or no insert succeeds,
     * the flag stays unset and onCreate asks again on the next online start. A row with a missing
     * field is skipped.
     */
    private void parseCountryMaster(JSONObject response)
    {
        JSONArray rootArray = null;
        try
        {
            JSONObject jsonObject = new JSONObject(response.toString());
            rootArray = jsonObject.getJSONArray("Table");
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        if (rootArray == null) {
            return;
        }
        for (int i = 0;i<rootArray.length();i++)
        {
            try {
                JSONObject object = rootArray.getJSONObject(i);
                String CountryId = object.getString("id");
                String CountryName = object.getString("Country_Name");
                long rowId=db.insertCountryData(CountryId,CountryName);
                if(rowId>0)
                {
                    shareprefs.setCountryNotNull(true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
