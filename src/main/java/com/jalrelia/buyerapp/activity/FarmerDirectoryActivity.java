/*
 * Shows a directory of registered farmers, filtered by a State, District, Sub-District and Village
 * cascade of spinners. Each spinner's entries come from a SOAP call run in an AsyncTask. Picking
 * an entry at one level clears the level below and reloads it, and index 0 of every list is a
 * placeholder whose id is "-1". The listeners store the chosen ids in the sel fields. The Go
 * button copies them into the search fields, turning "-1" into an empty string, and
 * FarmerListAsync sends those to the FarmerDirectory operation and fills the RecyclerView with the
 * results.
 */
package com.jalrelia.buyerapp.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrelia.buyerapp.R;
import com.jalrelia.buyerapp.adapter.RegistredFarmerAdapter;
import com.jalrelia.buyerapp.model.DistrictModel;
import com.jalrelia.buyerapp.model.RegisteredFarmerModel;
import com.jalrelia.buyerapp.model.StateModel;
import com.jalrelia.buyerapp.model.SubDistrictModel;
import com.jalrelia.buyerapp.model.VillageModel;
import com.jalrelia.buyerapp.utils.NetworkChecker;
import com.jalrelia.buyerapp.utils.SharedPrefs;

import java.io.InputStream;
import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class FarmerDirectoryActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView img_back;
    TextView tvState;
    Spinner spinnerState, spinnerDistrict, spinnerSubDistrict, spinnerVillage;
    /**
     * Backing list handed to RegistredFarmerAdapter. FarmerListAsync clears and refills this same
     * object, so an existing adapter sees the new rows after notifyDataSetChanged.
     */
    private ArrayList<RegisteredFarmerModel> farmerList;
    NetworkChecker networkChecker;
    TextView noRecordView;
    /**
     * Written by reloadVillage, reloadSub_District, reloadDistrict and reloadState on their worker
     * threads to hold the last SOAP body. FarmerListAsync declares its own local of the same name,
     * so it does not read or write this field.
     */
    SoapObject response;
    Context mContext;
    RecyclerView recyclerFarmerList;

    /**
     * Each model list is index-aligned with the name list below it, which is what the spinner
     * shows. The listeners look up the model by spinner position, so both lists must always be
     * filled in the same order and have the same length.
     */
    ArrayList<StateModel> stateModelList;
    ArrayList<String> stateList;
    ArrayList<DistrictModel> distModelList;
    ArrayList<String> distList;
    ArrayList<SubDistrictModel> subDistModelList;
    ArrayList<String> subDistList;
    ArrayList<VillageModel> villageModelList;
    ArrayList<String> villageList;

    /**
     * Ids sent to FarmerDirectory. An empty string is sent for any level the user has not chosen,
     * and all four start empty, so the first load sends no filter values.
     */
    String searchStateId = "";
    String searchDistId = "";
    String searchSubDistId = "";
    String searchVillageId = "";

    RegistredFarmerAdapter mAdapter;
    /**
     * Ids of the current spinner selections, where "-1" means the placeholder at index 0 is
     * selected. reloadDistrict, reloadSub_District and reloadVillage read these fields directly as
     * their request parameter.
     */
    String selStateId = "-1", selDistrictId = "-1", selSubDistrictId = "-1", selVillageId = "-1";
    SharedPrefs sharedprefs;
    SharedPrefs shareprefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farmer_directory);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.drawable.logo);

        networkChecker = new NetworkChecker(this);
        sharedprefs = new SharedPrefs(this);
        mContext = this;
        shareprefs = new SharedPrefs(this);
        farmerList = new ArrayList<>();
        stateModelList = new ArrayList<>();
        stateList = new ArrayList<>();
        distModelList = new ArrayList<>();
        distList = new ArrayList<>();
        subDistModelList = new ArrayList<>();
        subDistList = new ArrayList<>();
        villageModelList = new ArrayList<>();
        villageList = new ArrayList<>();


        recyclerFarmerList = (RecyclerView) findViewById(R.id.recycler_farmer_list);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerFarmerList.setLayoutManager(mLayoutManager);

        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(this);

        // Html.fromHtml turns this font tag into a red asterisk after the State label, marking
        // that field as required in the UI.
        String asterisk = "<font color='#EE0000'>*</font>";
        tvState = (TextView) findViewById(R.id.tv_state);
        tvState.setText(Html.fromHtml("State" + asterisk));
        spinnerState = (Spinner) findViewById(R.id.spinner_state);
        spinnerDistrict = (Spinner) findViewById(R.id.spinner_district);
        spinnerSubDistrict = (Spinner) findViewById(R.id.spinner_sub_district);
        spinnerVillage = (Spinner) findViewById(R.id.spinner_village);

        noRecordView = (TextView) findViewById(R.id.no_record);

        farmerList = new ArrayList<>();

        // The network loads start only when a connection is reported. Without one, the spinners
        // get no adapters and the farmer list stays empty until a button press starts
        // FarmerListAsync.
        if (networkChecker.isConnectingNetwork()) {
            new reloadState().execute();
            // At start-up selSubDistrictId is still "-1", so this village request is sent with
            // "-1" as its SubDistrict value.
            new reloadVillage().execute();
            // Runs with all four search ids empty, matching the unfiltered request that the Clear
            // button also makes.
            new FarmerListAsync().execute();
        }

        spinnerState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Position maps straight to the model because index 0 of both stateModelList and
                // stateList is the "Select State" placeholder. For example, position 2 is the
                // second state the service returned.
                selStateId = stateModelList.get(position).getStateId();

                // The district lists are cleared before either branch refills them, so no district
                // from a previously chosen state stays selectable.
                distModelList.clear();
                distList.clear();

                // The placeholder state needs no request. The district spinner gets a single
                // "Select District" entry with id "-1", and that keeps the cascade below it on
                // placeholders as well.
                if (selStateId.equalsIgnoreCase("-1")) {
                    distList.add("Select District");
                    DistrictModel district = new DistrictModel();
                    district.setDistrictId("-1");
                    district.setDistrictName("Select District");
                    distModelList.add(district);
                    initDistrictSpinner(distList);
                } else {
                    // reloadDistrict reads selStateId when it runs, which is why the field is
                    // assigned above before the task starts.
                    new reloadDistrict().execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerDistrict.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // distModelList is aligned with distList, which the district adapter shows, so
                // this position picks the matching DistrictModel.
                selDistrictId = distModelList.get(position).getDistrictId();

                subDistModelList.clear();
                subDistList.clear();

                // As with states, a placeholder district fills the sub-district spinner locally
                // with one "-1" entry instead of calling the service.
                if (selDistrictId.equalsIgnoreCase("-1")) {
                    subDistList.add("Select Sub-District");
                    SubDistrictModel subDistrict = new SubDistrictModel();
                    subDistrict.setSubDistrictId("-1");
                    subDistrict.setSubDistrictName("Select Sub-District");
                    subDistModelList.add(subDistrict);
                    initSubDistrictSpinner(subDistList);
                } else {
                    new reloadSub_District().execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerSubDistrict.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The sub-district model is taken at the same position as the name the user picked
                // in subDistList.
                selSubDistrictId = subDistModelList.get(position).getSubDistrictId();

                villageModelList.clear();
                villageList.clear();

                // With no sub-district chosen, the village spinner is reduced to its "Select
                // Village" placeholder without a service call.
                if (selSubDistrictId.equalsIgnoreCase("-1")) {
                    villageList.add("Select Village");
                    VillageModel village = new VillageModel();
                    village.setVillageId("-1");
                    village.setVillageName("Select Village");
                    villageModelList.add(village);
                    initVillageSpinner(villageList);
                } else {
                    // reloadVillage sends the selSubDistrictId that was just assigned above.
                    new reloadVillage().execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerVillage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only records the village id. The search does not run until the Go button is
                // pressed.
                selVillageId = villageModelList.get(position).getVillageId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back image is routed here. It closes the activity.
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }

    /**
     * Handles the Go and Clear buttons, which are distinguished by view id. Both end by starting a
     * new FarmerListAsync.
     */
    public void onRegisterFarmerClick(View view) {
        switch (view.getId()) {
            case R.id.btn_go:

                // Each "-1" placeholder becomes an empty string for the request. For example, with
                // a state chosen but the district left on "Select District", searchStateId holds
                // that state's id and searchDistId, searchSubDistId and searchVillageId are all
                // "".
                if (selStateId.equalsIgnoreCase("-1")) {
                    searchStateId = "";
                } else {
                    searchStateId = selStateId;
                }

                if (selDistrictId.equalsIgnoreCase("-1")) {
                    searchDistId = "";
                } else {
                    searchDistId = selDistrictId;
                }

                if (selSubDistrictId.equalsIgnoreCase("-1")) {
                    searchSubDistId = "";
                } else {
                    searchSubDistId = selSubDistrictId;
                }

                if (selVillageId.equalsIgnoreCase("-1")) {
                    searchVillageId = "";
                } else {
                    searchVillageId = selVillageId;
                }

                new FarmerListAsync().execute();
                break;
            // Clear moves the state spinner back to its placeholder. When that changes the
            // selection, the state listener sets selStateId to "-1" and pushes placeholders down
            // the cascade.
            case R.id.btn_clear:

                spinnerState.setSelection(0);
                // The search ids are reset here rather than derived from the sel fields, because
                // the listener chain has not run yet when the list request below starts.
                searchStateId = "";
                searchDistId = "";
                searchSubDistId = "";
                searchVillageId = "";
                new FarmerListAsync().execute();

                break;
        }
    }

    /**
     * A new ArrayAdapter is built over the shared list on every call. Changes to distList after
     * this call are not shown until this method runs again or the adapter is notified.
     */
    private void initDistrictSpinner(ArrayList<String> distList){
        ArrayAdapter<String> districtAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, distList);
        spinnerDistrict.setAdapter(districtAdapter);
    }

    private void initSubDistrictSpinner(ArrayList<String> subDistList){
        ArrayAdapter<String> subDistrictAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, subDistList);
        spinnerSubDistrict.setAdapter(subDistrictAdapter);
    }

    private void initVillageSpinner(ArrayList<String> villageList){
        ArrayAdapter<String> villageAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, villageList);
        spinnerVillage.setAdapter(villageAdapter);
    }

    /**
     * Loads the villages for selSubDistrictId. Results go into this task's own lists on the worker
     * thread and are copied into the activity's lists only in onPostExecute, on the UI thread.
     */
    class reloadVillage extends AsyncTask<Void, Void, InputStream> {

        private ProgressDialog pdia;
        private ArrayList<VillageModel> villages = new ArrayList<>();
        private ArrayList<String> villageNames = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is shown before the request and cannot be dismissed by the user.
            // onPostExecute always dismisses it, whether the request succeeded or not.
            pdia = new ProgressDialog(mContext);
            pdia.setMessage("Loading data...");
            pdia.show();
            pdia.setCancelable(false);

        }

        @SuppressLint("NewApi")
        @Override
        protected InputStream doInBackground(Void... params) {

            // The policy is applied to the worker thread running this task. The network call that
            // follows happens on that thread, not on the UI thread.
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectNetwork()
                    .detectAll().build());

            try {
                // Builds the DisplayVillage request with the sub-district id and the service user
                // name and password as its properties.
                SoapObject soapobject = new SoapObject("http://tempuri.org/", "DisplayVillage");
                soapobject.addProperty("SubDistrict", selSubDistrictId);
                soapobject.addProperty("SUserName", "YOUR_SERVICE_USERNAME");
                soapobject.addProperty("SPassword", "YOUR_SERVICE_PASSWORD");
                // Uses a SOAP 1.1 envelope. Setting dotNet to true makes ksoap2 encode the request
                // the way .NET ASMX services expect.
                SoapSerializationEnvelope soapserializationenvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                soapserializationenvelope.setOutputSoapObject(soapobject);
                soapserializationenvelope.dotNet = true;
                // The second argument is the connection timeout in milliseconds, so the request
                // waits for up to 20 seconds.
                HttpTransportSE httptransportSE = new HttpTransportSE("https://test.buyerservice.example/farmerregistration/BuyerService.asmx", 20000);
                httptransportSE.call("http://tempuri.org/DisplayVillage", soapserializationenvelope);
                response = null;
                // On a SOAP fault, response stays null and nothing is added. onPostExecute then
                // installs empty lists, so the village spinner shows no entries.
                if (soapserializationenvelope.bodyIn instanceof SoapFault) {
                    SoapFault sf = (SoapFault) soapserializationenvelope.bodyIn;
                } else {
                    response = (SoapObject) soapserializationenvelope.bodyIn;
                }

                if (response != null) {
                    SoapObject t = (SoapObject) response.getProperty("DisplayVillageResult");

                    // The placeholder is added first so that index 0 is always "-1" whenever the
                    // service answered. For example, a reply with three villages gives lists of
                    // four entries.
                    VillageModel village = new VillageModel();
                    village.setVillageId("-1");
                    village.setVillageName("Select Village");
                    villageNames.add("Select Village");
                    villages.add(village);

                    // Each child of DisplayVillageResult is a record with VillageID, Name and
                    // SubDistrictID. Name is added to both lists in the same pass, which keeps
                    // them aligned.
                    for (int i = 0; i < t.getPropertyCount(); i++) {
                        VillageModel village1 = new VillageModel();
                        SoapObject obj_village = (SoapObject) t.getProperty(i);

                        village1.setVillageId(obj_village.getProperty("VillageID").toString());
                        village1.setVillageName(obj_village.getProperty("Name").toString());
                        villageNames.add(obj_village.getProperty("Name").toString());
                        village1.setSubDistrictId(obj_village.getProperty("SubDistrictID").toString());
                        villages.add(village1);
                    }
                }
            } catch (Exception exception) {
                // Any exception, such as a timeout, a cast failure or a missing property, is only
                // logged. Entries added before the failure stay in the lists and are still shown.
                exception.printStackTrace();
                Log.e("Error", exception.toString());
            }

            // The InputStream result type carries nothing. Every outcome is passed to
            // onPostExecute through the task's fields.
            return null;
        }

        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(InputStream response) {
            super.onPostExecute(response);
            // The lists are cleared and refilled instead of replaced, so the village listener,
            // which reads villageModelList by position, keeps using the same object the adapter
            // was built from.
            villageModelList.clear();
            villageList.clear();
            villageModelList.addAll(villages);
            villageList.addAll(villageNames);
            initVillageSpinner(villageList);
            pdia.dismiss();
        }
    }

    /**
     * Loads the sub-districts of selDistrictId, following the same pattern as reloadVillage. It
     * fills its own lists on the worker thread and copies them into subDistModelList and
     * subDistList on the UI thread.
     */
    class reloadSub_District extends AsyncTask<Void, Void, InputStream> {

        private ProgressDialog pdia;
        private ArrayList<SubDistrictModel> subDistricts = new ArrayList<>();
        private ArrayList<String> subDistrictNames = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pdia = new ProgressDialog(mContext);
            pdia.setMessage("Loading data...");
            pdia.show();

            pdia.setCancelable(false);

        }

        @SuppressLint("NewApi")
        @Override
        protected InputStream doInBackground(Void... params) {

            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectNetwork()
                    .detectAll().build());

            try {
                SoapObject soapobject = new SoapObject("http://tempuri.org/", "DisplaySubDistrict");
                // The District parameter comes from the district listener, which always assigns
                // selDistrictId before starting this task.
                soapobject.addProperty("District", selDistrictId);
                soapobject.addProperty("SUserName", "YOUR_SERVICE_USERNAME");
                soapobject.addProperty("SPassword", "YOUR_SERVICE_PASSWORD");
                SoapSerializationEnvelope soapserializationenvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                soapserializationenvelope.setOutputSoapObject(soapobject);
                soapserializationenvelope.dotNet = true;
                HttpTransportSE httptransportSE = new HttpTransportSE("https://test.buyerservice.example/farmerregistration/BuyerService.asmx", 20000);
                httptransportSE.call("http://tempuri.org/DisplaySubDistrict", soapserializationenvelope);
                response = null;
                // A fault leaves response null, so the sub-district spinner is given empty lists
                // and shows no entries.
                if (soapserializationenvelope.bodyIn instanceof SoapFault) {
                    SoapFault sf = (SoapFault) soapserializationenvelope.bodyIn;
                } else {
                    response = (SoapObject) soapserializationenvelope.bodyIn;
                }

                if (response != null) {
                    SoapObject t = (SoapObject) response.getProperty("DisplaySubDistrictResult");

                    // The "Select Sub-District" placeholder takes index 0, matching what the
                    // district listener builds locally for the "-1" case.
                    SubDistrictModel subDistrict = new SubDistrictModel();
                    subDistrict.setSubDistrictId("-1");
                    subDistrict.setSubDistrictName("Select Sub-District");

                    subDistrictNames.add("Select Sub-District");
                    subDistricts.add(subDistrict);

                    // Each record supplies SubDistrictID, Name and DistrictID. The name is added
                    // to both lists in the same iteration to keep positions aligned.
                    for (int i = 0; i < t.getPropertyCount(); i++) {
                        SubDistrictModel subDistrict1 = new SubDistrictModel();
                        SoapObject obj_subDistrict = (SoapObject) t.getProperty(i);

                        subDistrict1.setSubDistrictId(obj_subDistrict.getProperty("SubDistrictID").toString());
                        subDistrict1.setSubDistrictName(obj_subDistrict.getProperty("Name").toString());
                        subDistrictNames.add(obj_subDistrict.getProperty("Name").toString());
                        subDistrict1.setDistrictId(obj_subDistrict.getProperty("DistrictID").toString());
                        subDistricts.add(subDistrict1);
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                Log.e("Error", exception.toString());
            }

            return null;
        }

        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(InputStream response) {
            super.onPostExecute(response);
            // Refilling the shared lists in place keeps subDistModelList the same object the
            // sub-district listener indexes into. The new adapter then shows the refreshed names.
            subDistModelList.clear();
            subDistList.clear();
            subDistModelList.addAll(subDistricts);
            subDistList.addAll(subDistrictNames);
            initSubDistrictSpinner(subDistList);
            pdia.dismiss();
        }
    }

    /**
     * Loads the districts of selStateId and installs them in the district spinner, with the same
     * structure as the other reload tasks.
     */
    class reloadDistrict extends AsyncTask<Void, Void, InputStream> {

        private ProgressDialog pdia;
        private ArrayList<DistrictModel> districts = new ArrayList<>();
        private ArrayList<String> districtNames = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pdia = new ProgressDialog(mContext);
            pdia.setMessage("Loading data...");
            pdia.show();

            pdia.setCancelable(false);

        }

        @SuppressLint("NewApi")
        @Override
        protected InputStream doInBackground(Void... params) {

            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectNetwork()
                    .detectAll().build());
            try {
                SoapObject soapobject = new SoapObject("http://tempuri.org/", "DisplayDistrict");
                // selStateId is read on the worker thread when the request is built, so it
                // reflects the state chosen just before the listener started this task.
                soapobject.addProperty("State", selStateId);
                soapobject.addProperty("SUserName", "YOUR_SERVICE_USERNAME");
                soapobject.addProperty("SPassword", "YOUR_SERVICE_PASSWORD");
                SoapSerializationEnvelope soapserializationenvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                soapserializationenvelope.setOutputSoapObject(soapobject);
                soapserializationenvelope.dotNet = true;
                HttpTransportSE httptransportSE = new HttpTransportSE("https://test.buyerservice.example/farmerregistration/BuyerService.asmx", 20000);
                httptransportSE.call("http://tempuri.org/DisplayDistrict", soapserializationenvelope);
                response = null;
                if (soapserializationenvelope.bodyIn instanceof SoapFault) {
                    SoapFault sf = (SoapFault) soapserializationenvelope.bodyIn;
                } else {
                    response = (SoapObject) soapserializationenvelope.bodyIn;
                }

                if (response != null) {
                    SoapObject t = (SoapObject) response.getProperty("DisplayDistrictResult");

                    // Index 0 becomes the "Select District" placeholder with id "-1". Choosing it
                    // later makes the district listener fill the sub-district level locally.
                    DistrictModel district = new DistrictModel();
                    district.setDistrictId("-1");
                    district.setDistrictName("Select District");

                    districtNames.add("Select District");
                    districts.add(district);

                    // Each record supplies StateID, Name and DistrictID. districtNames and
                    // districts grow together, one entry per record.
                    for (int i = 0; i < t.getPropertyCount(); i++) {
                        DistrictModel district1 = new DistrictModel();
                        SoapObject obj_district = (SoapObject) t.getProperty(i);

                        district1.setStateId(obj_district.getProperty("StateID").toString());
                        district1.setDistrictName(obj_district.getProperty("Name").toString());
                        district1.setDistrictId(obj_district.getProperty("DistrictID").toString());
                        districtNames.add(obj_district.getProperty("Name").toString());
                        districts.add(district1);
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                Log.e("Error", exception.toString());
            }

            return null;
        }

        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(InputStream response) {
            super.onPostExecute(response);
            // The shared district lists are replaced in content only, then bound to a new adapter.
            // This lets the district listener map a position to the matching model.
            distModelList.clear();
            distList.clear();
            distModelList.addAll(districts);
            distList.addAll(districtNames);
            initDistrictSpinner(distList);
            pdia.dismiss();
        }
    }

    /**
     * Loads every state once at start-up. Unlike the other loaders, it builds new list objects for
     * stateModelList and stateList directly on the worker thread.
     */
    class reloadState extends AsyncTask<Void, Void, InputStream> {

        private ProgressDialog pdia;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pdia = new ProgressDialog(mContext);
            pdia.setMessage("Loading data...");
            pdia.show();

            pdia.setCancelable(false);

        }

        @SuppressLint("NewApi")
        @Override
        protected InputStream doInBackground(Void... params) {

            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectNetwork()
                    .detectAll().build());
            try {
                SoapObject soapobject = new SoapObject("http://tempuri.org/", "DisplayState");
                // DisplayState takes only the service credentials, with no parent id, because
                // states are the top of the cascade.
                soapobject.addProperty("SUserName", "YOUR_SERVICE_USERNAME");
                soapobject.addProperty("SPassword", "YOUR_SERVICE_PASSWORD");
                SoapSerializationEnvelope soapserializationenvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                soapserializationenvelope.setOutputSoapObject(soapobject);
                soapserializationenvelope.dotNet = true;
                HttpTransportSE httptransportSE = new HttpTransportSE("https://test.buyerservice.example/farmerregistration/BuyerService.asmx", 20000);
                httptransportSE.call("http://tempuri.org/DisplayState", soapserializationenvelope);
                response = null;
                if (soapserializationenvelope.bodyIn instanceof SoapFault) {
                    SoapFault sf = (SoapFault) soapserializationenvelope.bodyIn;
                } else {
                    response = (SoapObject) soapserializationenvelope.bodyIn;
                }

                if (response != null) {
                    SoapObject t = (SoapObject) response.getProperty("DisplayStateResult");
                    // The fields are replaced with new lists here rather than cleared. The state
                    // listener reads stateModelList when a selection happens, so it sees these new
                    // lists.
                    stateModelList = new ArrayList<>();
                    stateList = new ArrayList<>();

                    // Index 0 is the "Select State" placeholder with id "-1".
                    // onRegisterFarmerClick turns that id into an empty searchStateId.
                    StateModel state = new StateModel();
                    state.setStateId("-1");
                    state.setStateName("Select State");

                    stateList.add("Select State");
                    stateModelList.add(state);

                    // Each record supplies StateID and Name. Both go into the aligned lists in the
                    // same iteration.
                    for (int i = 0; i < t.getPropertyCount(); i++) {
                        StateModel state1 = new StateModel();
                        SoapObject obj_state = (SoapObject) t.getProperty(i);

                        state1.setStateId(obj_state.getProperty("StateID").toString());
                        state1.setStateName(obj_state.getProperty("Name").toString());
                        stateList.add(obj_state.getProperty("Name").toString());
                        stateModelList.add(state1);
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                Log.e("Error", exception.toString());
            }

            return null;
        }

        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(InputStream response) {
            super.onPostExecute(response);

            ArrayAdapter<String> stateAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, stateList);
            spinnerState.setAdapter(stateAdapter);

            pdia.dismiss();
        }
    }

    /**
     * Fetches the farmers that match the search ids and shows them. The failed flag decides
     * whether the current list is replaced or an error toast is shown instead.
     */
    class FarmerListAsync extends AsyncTask<Void, Void, InputStream> {
        /**
         * The dialog is created when the task object is constructed. The tasks are started from
         * onCreate and the click handler, both on the UI thread.
         */
        ProgressDialog dialog = new ProgressDialog(FarmerDirectoryActivity.this);
        ArrayList<RegisteredFarmerModel> farmers = new ArrayList<>();
        /**
         * Set when the service returns a SOAP fault or any exception is thrown. onPostExecute then
         * shows a toast and keeps the previously displayed list.
         */
        boolean failed;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setTitle("Please wait...");
            dialog.setMessage("Data Loading");
            // This dialog can be cancelled by the user, unlike the spinner loaders' dialogs.
            // Cancelling only hides it; the request keeps running.
            dialog.setCancelable(true);
            dialog.show();
        }

        @SuppressLint("NewApi")
        @Override
        protected InputStream doInBackground(Void... params) {

            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectNetwork()
                    .detectAll().build());

            try {

                SoapObject soapobject = new SoapObject("http://tempuri.org/", "FarmerDirectory");
                // An empty id is sent for each level the user has not chosen, as set by
                // onRegisterFarmerClick.
                soapobject.addProperty("State", searchStateId);
                soapobject.addProperty("District", searchDistId);
                soapobject.addProperty("SubDistrict", searchSubDistId);
                soapobject.addProperty("Village", searchVillageId);
                soapobject.addProperty("SUserName", "YOUR_SERVICE_USERNAME");
                soapobject.addProperty("SPassword", "YOUR_SERVICE_PASSWORD");

                SoapSerializationEnvelope soapserializationenvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                soapserializationenvelope.setOutputSoapObject(soapobject);
                soapserializationenvelope.dotNet = true;
                HttpTransportSE httptransportSE = new HttpTransportSE("https://test.buyerservice.example/farmerregistration/BuyerService.asmx", 20000);
                httptransportSE.call("http://tempuri.org/FarmerDirectory", soapserializationenvelope);
                // The local response is not the activity field, so this task does not disturb a
                // reload task writing that field at the same time.
                SoapObject response = null;
                SoapFault sf = null;
                // A fault marks the task as failed, and the loop below is skipped because response
                // stays null.
                if (soapserializationenvelope.bodyIn instanceof SoapFault) {
                    sf = (SoapFault) soapserializationenvelope.bodyIn;
                    failed = true;
                } else {
                    response = (SoapObject) soapserializationenvelope.bodyIn;
                }

                if (response != null) {

                    SoapObject t = (SoapObject) response.getProperty("FarmerDirectoryResult");

                    // Each child of FarmerDirectoryResult is read for FarmerName, ContactNumber,
                    // RegistrationNo and Address. A record missing any of them throws, and the
                    // catch below marks the task as failed.
                    for (int i = 0; i < t.getPropertyCount(); i++) {
                        SoapObject obj = (SoapObject) t.getProperty(i);
                        RegisteredFarmerModel model = new RegisteredFarmerModel();
                        String name = obj.getProperty("FarmerName").toString();
                        String mobile = obj.getProperty("ContactNumber").toString();
                        String regNo = obj.getProperty("RegistrationNo").toString();
                        String address = obj.getProperty("Address").toString();
                        model.setName(name);
                        model.setMobile(mobile);
                        model.setRegNo(regNo);
                        model.setAddress(address);
                        farmers.add(model);
                    }
                }

            } catch (Exception exception) {
                // Rows parsed before the exception stay in farmers, but they are never shown,
                // because onPostExecute returns early when failed is set.
                failed = true;
                exception.printStackTrace();
                Log.e("Error", exception.toString());
            }
            return null;
        }

        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(InputStream result) {
            super.onPostExecute(result);
            // The dialog is dismissed first, so it closes on every path, including the failure
            // return.
            dialog.dismiss();
            if (failed) {
                Toast.makeText(mContext, "Network issue try again later", Toast.LENGTH_SHORT).show();
                return;
            }
            // farmerList is cleared and refilled in place because a RecyclerView adapter from an
            // earlier run may still hold this same list object.
            if (farmerList != null) {
                farmerList.clear();
                farmerList.addAll(farmers);
            }
            // With results, a new adapter is set each time. For example, five matching farmers
            // hide the no-record view and show five rows.
            if (farmerList != null && !farmerList.isEmpty()) {
                noRecordView.setVisibility(View.GONE);
                mAdapter = new RegistredFarmerAdapter(getApplicationContext(), farmerList);
                recyclerFarmerList.setAdapter(mAdapter);
            } else {
                // With no results, the no-record view is shown. Notifying the old adapter, which
                // holds the now-empty farmerList, removes the rows left from the previous search.
                noRecordView.setVisibility(View.VISIBLE);
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }

        }
    }
}
