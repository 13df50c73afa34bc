/*
 * Lets the user narrow a stock list by state, district, sub-district and village through four
 * chained spinners, and passes the chosen ids back through static fields of
 * StockAvailabilityFarmerList. States, districts and sub-districts come from the local
 * DatabaseAdapter, while villages are fetched with a Volley POST each time a real sub-district is
 * picked. Each spinner's selection listener loads the next level and resets the deeper selected
 * ids to "-1", so the ids always follow the chain from state downward. Apply turns every "-1" into
 * "0" before writing the filter and finishing, and Clear writes "0" to all four at once and
 * rebuilds the spinners.
 */
package com.jalrelia.buyerapp.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jalrelia.buyerapp.R;
import com.jalrelia.buyerapp.database.DatabaseAdapter;
import com.jalrelia.buyerapp.model.DistModel;
import com.jalrelia.buyerapp.model.StateModel;
import com.jalrelia.buyerapp.model.SubDistrictModel;
import com.jalrelia.buyerapp.model.VillageModel;
import com.jalrelia.buyerapp.utils.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterStockAvailability extends AppCompatActivity {

    Button btn_apply, btn_clear;
    DatabaseAdapter db;
    /**
     * Each model list is index-aligned with the name list shown in its spinner, because a spinner
     * position is used directly as an index into the model list to find the id.
     */
    ArrayList<DistModel> dist_model_list = new ArrayList<>();
    ArrayList<String> dist_list = new ArrayList<>();
    ArrayList<StateModel> state_model_list = new ArrayList<>();
    ArrayList<String> state_list = new ArrayList<>();
    ArrayList<SubDistrictModel> sub_district_model_list = new ArrayList<>();
    ArrayList<String> sub_district_list = new ArrayList<>();
    ArrayList<VillageModel> village_model_list = new ArrayList<>();
    ArrayList<String> village_list = new ArrayList<>();

    Spinner spinner_village, spinner_district, spinner_state, spinner_subDistrict;
    /**
     * "-1" means nothing is chosen at that level. These ids start empty, and an empty id is not
     * "-1", so Apply copies it as it is.
     */
    String selStateId="", selDistrictId="", selSubDistrictId="", selVillageId="";
    String selDistrictName;
    String selStateName;

    boolean activityFlag = false;
    String selSubDistrictName;
    String selVillageName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_stock_availability);

        spinner_village = (Spinner) findViewById(R.id.spinner_village);
        spinner_state = (Spinner) findViewById(R.id.spinner_state);
        spinner_district = (Spinner) findViewById(R.id.spinner_district);
        spinner_subDistrict = (Spinner) findViewById(R.id.spinner_sub_district);
        // The field adapter must exist before initSpinner runs, because initSpinner and every
        // listener it installs read from it.
        db=new DatabaseAdapter(this);
        initSpinner();

        btn_clear = (Button) findViewById(R.id.btn_clear);
        btn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear writes "0" to the shared filter at once, without needing Apply. It then
                // rebuilds the spinners, which resets the local selections through the listeners.
                StockAvailabilityFarmerList.SelStateID="0";
                StockAvailabilityFarmerList.selDistrict="0";
                StockAvailabilityFarmerList.selSubDistrict="0";
                StockAvailabilityFarmerList.selVillage="0";
                initSpinner();
            }
        });

        DatabaseAdapter db=new DatabaseAdapter(this);
        db.getMasterCropList();
        db.getCropVarietyList1();
        btn_apply=(Button)findViewById(R.id.btn_apply);
        btn_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each level maps "-1" (the placeholder, or a level reset when a higher one
                // changed) to "0" and copies any other id. For example, a chosen state "12" with
                // the village left on "Select Village" writes SelStateID "12" and selVillage "0".
                if (!selStateId.equals("-1")){
                    StockAvailabilityFarmerList.SelStateID = selStateId;
                }
                else {
                    StockAvailabilityFarmerList.SelStateID = "0";
                }

                if (!selDistrictId.equals("-1")){
                    StockAvailabilityFarmerList.selDistrict = selDistrictId;
                }
                else {
                    StockAvailabilityFarmerList.selDistrict = "0";
                }

                if (!selSubDistrictId.equals("-1")){
                    StockAvailabilityFarmerList.selSubDistrict = selSubDistrictId;
                }
                else {
                    StockAvailabilityFarmerList.selSubDistrict = "0";
                }

                if (!selVillageId.equals("-1")){
                    StockAvailabilityFarmerList.selVillage = selVillageId;
                }
                else {
                    StockAvailabilityFarmerList.selVillage = "0";
                }
                // No result intent is set; the caller reads the filter only from the static fields
                // written above.
                finish();
            }
        });
        // The back icon closes the screen without touching the static filter, so any earlier
        // filter stays in force.
        ImageView img_back=(ImageView)findViewById(R.id.img_back);
        img_back.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }));
    }

    /**
     * Loads the states and installs all four selection listeners. Giving a spinner an adapter
     * makes it report its first item as selected once it is laid out, and that starts the cascade
     * from state down to village.
     */
    private void initSpinner() {
        state_list.clear();
        // The database call replaces the list object, so only state_list needs the explicit clear
        // above.
        state_model_list = db.getStateList();
        Log.e("1111State", ""+state_model_list.size());
        for (int i = 0; i < state_model_list.size(); i++) {

            if(state_model_list.get(i).getStateName()!=null) {
                state_list.add(state_model_list.get(i).getStateName());
                Log.e("1111State", state_model_list.get(i).getStateName());
            } else {
                // Removing a state with a null name and stepping i back means the element that
                // shifts into slot i is checked next, which keeps this list aligned with
                // state_list. For [A, null, B], i=1 removes null, i falls to 0, the loop raises it
                // to 1, and B is checked.
                state_model_list.remove(i--);
            }

        }
        ArrayAdapter<String> state_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, state_list);
        spinner_state.setAdapter(state_adapter);
        spinner_state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The position indexes state_model_list directly, which works only because of the
                // alignment kept by the loop above.
                selStateId = state_model_list.get(position).getStateId();
                selStateName=state_model_list.get(position).getStateName();
                // Resetting the deeper ids keeps ids picked under the previous state from reaching
                // Apply if the lower spinners do not fire again.
                selDistrictId = selSubDistrictId = selVillageId = "-1";
                dist_model_list.clear();
                dist_list.clear();
                dist_model_list = db.getDistrictList(selStateId);

                for (int i = 0; i < dist_model_list.size(); i++) {

                    dist_list.add(dist_model_list.get(i).getDistName());
                    Log.e("1111Dist", dist_model_list.get(i).getDistName());
                }
                ArrayAdapter<String> dist_adapter = new ArrayAdapter<String>(FilterStockAvailability.this, android.R.layout.simple_spinner_item, dist_list);
                dist_adapter.notifyDataSetChanged();
                // The new adapter makes the district spinner select its first entry, and its
                // listener then loads the sub-districts.
                spinner_district.setAdapter(dist_adapter);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

                // This fires when the spinner loses its selection, for example when its adapter
                // becomes empty.
                Toast.makeText(FilterStockAvailability.this, "Please Select State!!", Toast.LENGTH_LONG).show();
            }
        });

        spinner_district.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The position indexes dist_model_list, which is filled in the same order as
                // dist_list.
                selDistrictId = dist_model_list.get(position).getDistId();
                selDistrictName=dist_model_list.get(position).getDistName();
                // The sub-district and village ids are reset for the same reason as the reset in
                // the state listener.
                selSubDistrictId = selVillageId = "-1";
                sub_district_model_list.clear();
                sub_district_list.clear();
                sub_district_model_list = db.getSubDistrictList(selDistrictId);

                for (int i = 0; i < sub_district_model_list.size(); i++) {

                    sub_district_list.add(sub_district_model_list.get(i).getSubDistrictName());
                    Log.e("1111SubDistrict", sub_district_model_list.get(i).getSubDistrictName());
                }
                ArrayAdapter<String> sub_district_adapter = new ArrayAdapter<String>(FilterStockAvailability.this, android.R.layout.simple_spinner_item, sub_district_list);
                sub_district_adapter.notifyDataSetChanged();
                spinner_subDistrict.setAdapter(sub_district_adapter);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

                Toast.makeText(FilterStockAvailability.this, "Please Select District!!", Toast.LENGTH_LONG).show();
            }
        });

        spinner_subDistrict.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The position indexes sub_district_model_list, which is filled in the same order
                // as sub_district_list.
                selSubDistrictId = sub_district_model_list.get(position).getSubDistrictId();
                selSubDistrictName = sub_district_model_list.get(position).getSubDistrictName();
                village_model_list.clear();
                village_list.clear();
                // Index 0 of both village lists is a placeholder with id "-1", so a village
                // spinner that is never touched yields "-1", which Apply turns into "0".
                village_list.add("Select Village");
                VillageModel vm = new VillageModel();
                vm.setSubDistrictId("-1");
                vm.setVillageName("Select Village");
                vm.setVillageId("-1");
                village_model_list.add(vm);
                // A request is sent only for a real sub-district id; a "-1" id leaves just the
                // placeholder.
                if(!selSubDistrictId.equalsIgnoreCase("-1")){
                    reloadVillage();
                }
                // The adapter wraps village_list itself. Volley delivers the response later on the
                // main thread, so parseReloadVillage refills this same list and notifies this
                // adapter after it has been set.
                ArrayAdapter<String> village_name_adapter = new ArrayAdapter<String>(FilterStockAvailability.this, android.R.layout.simple_spinner_item, village_list);
                village_name_adapter.notifyDataSetChanged();
                spinner_village.setAdapter(village_name_adapter);
                village_name_adapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Toast.makeText(FilterStockAvailability.this, "Please Select Sub-District!!", Toast.LENGTH_LONG).show();
            }
        });

        spinner_village.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The position indexes village_model_list, which parseReloadVillage keeps aligned
                // with village_list.
                selVillageId = village_model_list.get(position).getVillageId();
                selVillageName=village_model_list.get(position).getVillageName();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

                Toast.makeText(FilterStockAvailability.this, "Please Select Village!!", Toast.LENGTH_LONG).show();
            }
        });

    }

    // Fetches the villages of the selected sub-district from the server
    private void reloadVillage() {
        // The method name is appended to the API base path to build the endpoint URL.
        String methodName = "DisplayVillage";
        JSONObject js = new JSONObject();
        try {
            // The body carries the selected sub-district id plus service user-name and password
            // fields. If a put fails, the failure is only logged and the request is still sent
            // with whatever was added.
            js.put("SubDistrict", selSubDistrictId);
            js.put("SUserName", "SERVICE_USERNAME");
            js.put("SPassword", "SERVICE_PASSWORD");

            Log.e("1111VillageRequest", "SubDistrict=" + selSubDistrictId);
        } catch (JSONException e) {
            Log.e("1111VillageRequest", "JSONException");
        }
        // On success the reply is parsed into the village lists. On error a toast is shown, and
        // the spinner keeps only the placeholder added by the listener.
        JsonObjectRequest stringReq =
                new JsonObjectRequest(Request.Method.POST, "https://api.buyerportal.example/api/Buyer/" + methodName, js,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Log.e("1111VillageResponse", response.toString());
                                parseReloadVillage(response.toString());
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("1111VillageResponse", "Error:" + error.getMessage());
                        Toast.makeText(FilterStockAvailability.this, "Network issue try again later", Toast.LENGTH_SHORT).show();

                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        HashMap<String, String> headers = new HashMap<String, String>();
                        headers.put("Content-Type", "application/json; charset=utf-8");
                        return headers;
                    }
                };
        // The request goes on the queue shared through VolleySingleton.
        VolleySingleton.getInstance(this).addToRequestQueue(stringReq);
    }

    /**
     * Rebuilds both village lists from the reply's "Table" array, starting again from the
     * placeholder at index 0. A later reply therefore replaces an earlier one instead of adding to
     * it.
     */
    private void parseReloadVillage(String response) {
        JSONArray rootArray = null;
        village_model_list.clear();
        village_list.clear();
        village_list.add("Select Village");
        VillageModel vm = new VillageModel();
        vm.setSubDistrictId("-1");
        vm.setVillageName("Select Village");
        vm.setVillageId("-1");
        village_model_list.add(vm);
        try {
            JSONObject jsonObj = new JSONObject(response);
            rootArray = jsonObj.getJSONArray("Table");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If the reply has no readable "Table" array, this returns with only the placeholder in
        // the lists.
        if (rootArray == null) {
            return;
        }
        for (int i = 0; i < rootArray.length(); i++) {
            try {
                // getString throws when a key is missing, so a row lacking Status, VillageID, Name
                // or SubDistrictID is skipped by the catch, while the other rows are still added.
                JSONObject resultObject = rootArray.getJSONObject(i);
                resultObject.getString("Status");
                String VillageID = resultObject.getString("VillageID");
                String Name = resultObject.getString("Name");
                String subDistrictID = resultObject.getString("SubDistrictID");
                VillageModel vm1 = new VillageModel();
                vm1.setSubDistrictId(subDistrictID);
                vm1.setVillageName(Name);
                vm1.setVillageId(VillageID);
                village_model_list.add(vm1);
                // The model and its name are added together so that the two lists stay
                // index-aligned.
                village_list.add(vm1.getVillageName());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ((ArrayAdapter<?>) spinner_village.getAdapter()).notifyDataSetChanged();
    }
}
