/*
 * Builds a sell-offer filter from chosen crops, varieties and markets (mandis), then writes their
 * ids as JSON arrays into static fields of SellOfferOne. The choices are kept as list positions in
 * three public static lists, which the Clear and Apply handlers read alongside the list adapters.
 * Crops and varieties come from the local DatabaseAdapter. The district spinner is loaded for a
 * fixed state id, and choosing a district fetches that district's markets over the network with
 * Volley. Tapping the crop, variety or location header shows that panel and hides the others.
 */
package com.jalrelia.buyerapp.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jalrelia.buyerapp.R;
import com.jalrelia.buyerapp.adapter.AdapterCropSellOffers;
import com.jalrelia.buyerapp.adapter.AdapterListOfMandi;
import com.jalrelia.buyerapp.adapter.AdapterVarietySellOffers;
import com.jalrelia.buyerapp.database.DatabaseAdapter;
import com.jalrelia.buyerapp.model.CountryModel;
import com.jalrelia.buyerapp.model.CropMaster;
import com.jalrelia.buyerapp.model.CropVarietyModel;
import com.jalrelia.buyerapp.model.DistModel;
import com.jalrelia.buyerapp.model.StateModel;
import com.jalrelia.buyerapp.utils.VolleySingleton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterSellOffers extends AppCompatActivity {
    DatabaseAdapter db;
    Button btn_clear, btn_apply;
    Spinner spinner_district;
    LinearLayout ll_crop, ll_variety, ll_buyers_location_onclick, ll_buyers_location;
    RecyclerView recyclerViewCrop, recyclerViewVariety, recyclerViewMandi;
    /**
     * Each list holds positions, not ids: positions into croplist, varietylist and mandiModelList
     * respectively. Being static, they outlive this activity instance, so earlier picks are still
     * present when the screen opens again.
     */
    public static ArrayList<Integer> cropSelected = new ArrayList<>();
    public static ArrayList<Integer> varietySelected = new ArrayList<>();
    public static ArrayList<Integer> mandiSelected = new ArrayList<>();
    AdapterCropSellOffers adapterCrop;
    AdapterVarietySellOffers adapterVariety;
    /**
     * Markets reuse CropMaster: cropId holds the market ID and cropName holds LocationTypeName.
     * Position 0 is a placeholder whose id is "-1".
     */
    private ArrayList<CropMaster> mandiModelList = new ArrayList<>();
    AdapterListOfMandi adapter;
    ArrayList<DistModel> dist_model_list = new ArrayList<>();
    ArrayList<String> dist_list = new ArrayList<>();
    ArrayList<StateModel> state_model_list = new ArrayList<>();
    ArrayList<String> state_list = new ArrayList<>();

    ArrayList<CountryModel> country_model_list = new ArrayList<>();
    ArrayList<String> country_list = new ArrayList<>();

    String selCountryName, selStateId = "", selStateName, selDistrictId = "", selDistrictName, selCountryId = "";
    boolean activityFlag = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_sell_offers);
        recyclerViewCrop = (RecyclerView) findViewById(R.id.rv_list_of_crop);
        recyclerViewVariety = (RecyclerView) findViewById(R.id.rv_list_of_variety);
        recyclerViewMandi = (RecyclerView) findViewById(R.id.rv_list_of_mandi);
        recyclerViewMandi.setLayoutManager(new LinearLayoutManager(this));
        // The market list has no adapter until the first market response arrives.
        recyclerViewMandi.setAdapter(null);
        spinner_district = findViewById(R.id.spinner_district);
        db = new DatabaseAdapter(FilterSellOffers.this);
        initSpinner();
        btn_clear = findViewById(R.id.btn_clear);
        btn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After the positions are cleared, each adapter is notified so its rows redraw.
                // All three adapters are assigned later in this onCreate, before any click can run
                // this handler.
                cropSelected.clear();
                varietySelected.clear();
                mandiSelected.clear();
                adapterCrop.notifyDataSetChanged();
                adapterVariety.notifyDataSetChanged();
                adapter.notifyDataSetChanged();
            }
        });
        DatabaseAdapter db = new DatabaseAdapter(FilterSellOffers.this);
        ArrayList<CropMaster> croplist = db.getMasterCropList();
        // Built from the selected crops as the variety click builds it, since varietySelected holds
        // positions in that list.
        ArrayList<CropVarietyModel> varietylist = new ArrayList<>();
        // Because cropSelected is static, it may already hold earlier picks. The "-1" variety list
        // is added before the first crop's varieties; for cropSelected [2, 5], the order is the
        // "-1" list, then crop 2's, then crop 5's.
        for (int i : cropSelected) {
            if (i == cropSelected.get(0)) varietylist.addAll(db.getCropVarietyList("-1"));
            varietylist.addAll(db.getCropVarietyList(croplist.get(i).getCropId()));
        }
        btn_apply = findViewById(R.id.btn_apply);
        btn_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The arrays are replaced rather than appended to, so each Apply carries only the
                // current selection.
                SellOfferOne.cropJsonArray = null;
                SellOfferOne.varietyJsonArray = null;
                SellOfferOne.mandiJsonArray = null;
                SellOfferOne.cropJsonArray = new JSONArray();
                SellOfferOne.varietyJsonArray = new JSONArray();
                SellOfferOne.mandiJsonArray = new JSONArray();
                // Each position indexes croplist, and the id is parsed to an int; Integer.parseInt
                // throws NumberFormatException for a non-numeric id.
                for (int i : cropSelected) {
                    CropMaster cm = croplist.get(i);
                    Log.e("111111CropId", cm.getCropId() + ", Name:" + cm.getCropName());
                    SellOfferOne.cropJsonArray.put(Integer.parseInt(cm.getCropId()));
                }
                // Positions index mandiModelList, so selecting the placeholder at position 0 would
                // put -1.
                for (int i : mandiSelected) {
                    CropMaster cm = mandiModelList.get(i);
                    Log.e("111111MandiId", cm.getCropId() + ", Name:" + cm.getCropName());
                    SellOfferOne.mandiJsonArray.put(Integer.parseInt(cm.getCropId()));
                }
                // varietylist is the same object the variety click clears and refills, so these
                // positions resolve against the list shown most recently.
                for (int i : varietySelected) {
                    CropVarietyModel cvm = varietylist.get(i);
                    Log.e("111111VarietyId", cvm.getVarietyId() + ", Name:" + cvm.getVarietyName());
                    SellOfferOne.varietyJsonArray.put(Integer.parseInt(cvm.getVarietyId()));
                }
                finish();
            }
        });

        ll_crop = (LinearLayout) findViewById(R.id.ll_crop);
        ll_buyers_location = (LinearLayout) findViewById(R.id.ll_delivery_location);
        ll_buyers_location_onclick = (LinearLayout) findViewById(R.id.ll_buyers_location_onclick);
        ll_buyers_location_onclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the location panel; opening it also hides the crop and variety lists.
                if (ll_buyers_location.getVisibility() == View.GONE) {
                    ll_buyers_location.setVisibility(View.VISIBLE);
                    recyclerViewCrop.setVisibility(View.GONE);
                    recyclerViewVariety.setVisibility(View.GONE);
                } else {
                    ll_buyers_location.setVisibility(View.GONE);
                }
            }
        });
        adapterCrop = new AdapterCropSellOffers(this, croplist);
        // This placeholder adapter has no list and serves only Clear's notify until
        // parseReloadMandi replaces it.
        adapter = new AdapterListOfMandi(this, null);
        ll_crop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the crop list closes the variety, market and location panels, and
                // reattaches the layout manager and adapter each time.
                if (recyclerViewCrop.getVisibility() == View.GONE) {

                    recyclerViewVariety.setVisibility(View.GONE);
                    recyclerViewMandi.setVisibility(View.GONE);
                    ll_buyers_location.setVisibility(View.GONE);
                    recyclerViewCrop.setVisibility(View.VISIBLE);
                    recyclerViewCrop.setLayoutManager(new LinearLayoutManager(FilterSellOffers.this));
                    recyclerViewCrop.setAdapter(adapterCrop);
                    adapterCrop.notifyDataSetChanged();
                } else {
                    recyclerViewCrop.setVisibility(View.GONE);
                }
            }
        });


        ll_variety = (LinearLayout) findViewById(R.id.ll_variety);
        adapterVariety = new AdapterVarietySellOffers(this, varietylist);
        ll_variety.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (recyclerViewVariety.getVisibility() == View.GONE) {

                    recyclerViewCrop.setVisibility(View.GONE);
                    recyclerViewMandi.setVisibility(View.GONE);
                    ll_buyers_location.setVisibility(View.GONE);
                    // Rebuild the variety list from the currently selected crops
                    varietylist.clear();
                    // i1 makes sure the "-1" varieties are added once, ahead of the first selected
                    // crop's varieties.
                    int i1 = 0;
                    for (int i : cropSelected) {
                        if (i1 == 0) {
                            i1++;
                            varietylist.addAll(db.getCropVarietyList("-1"));
                        }
                        CropMaster cm = croplist.get(i);
                        Log.e("111111CropId", cm.getCropId() + ", Name:" + cm.getCropName());
                        varietylist.addAll(db.getCropVarietyList(cm.getCropId()));
                    }
                    // The panel opens only when there is something to list; with no crops
                    // selected, varietylist stays empty and the panel stays hidden.
                    if (varietylist.size() > 0)
                        recyclerViewVariety.setVisibility(View.VISIBLE);
                    // A fresh adapter over the same list object, so the Apply handler and this
                    // view share the data.
                    adapterVariety = new AdapterVarietySellOffers(FilterSellOffers.this, varietylist);
                    recyclerViewVariety.setLayoutManager(new LinearLayoutManager(FilterSellOffers.this));
                    recyclerViewVariety.setAdapter(adapterVariety);
                    adapterVariety.notifyDataSetChanged();
                } else {
                    recyclerViewVariety.setVisibility(View.GONE);
                }
            }
        });

        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    static int[] addElement(int[] a, int e) {
        int[] tempArr = null;
        if (a != null) {
            a = Arrays.copyOf(a, a.length + 1);
            a[a.length - 1] = e;
            tempArr = a;
        } else {
            tempArr = new int[]{e};
        }

        return tempArr;
    }

    /**
     * Unlike the registered-company filter, this screen has no state choice. Districts are loaded
     * for one fixed state id, and a district pick triggers the market request.
     */
    private void initSpinner() {

        selStateId = "27";
        dist_model_list.clear();
        dist_list.clear();
        dist_model_list = db.getDistrictList(selStateId);
        for (int j = 0; j < dist_model_list.size(); j++) {
            dist_list.add(dist_model_list.get(j).getDistName());
            Log.e("1111Dist", dist_model_list.get(j).getDistName());
        }

        ArrayAdapter<String> distAdapter = new ArrayAdapter<String>(FilterSellOffers.this, android.R.layout.simple_spinner_item, dist_list);
        distAdapter.notifyDataSetChanged();
        spinner_district.setAdapter(distAdapter);


        spinner_district.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Market positions refer to the previous district's list, so they are dropped
                // before that list is replaced.
                mandiSelected.clear();
                selDistrictId = dist_model_list.get(i).getDistId();
                selDistrictName = dist_model_list.get(i).getDistName();
                reloadMandi(selDistrictId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                Toast.makeText(FilterSellOffers.this, "Please Select District!!", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Posts a JSON body with the district id and account fields to the market endpoint. Volley
     * delivers the reply to the listeners: a success goes to parseReloadMandi, and a failure hides
     * the market list with a toast.
     */
    private void reloadMandi(final String districtID) {
        String methodName = "GetDistrictWiseMandi";

        JSONObject js = new JSONObject();
        try {
            js.put("District", districtID);
            Log.e("District", districtID);
            js.put("SUserName", "YOUR_USERNAME");
            js.put("SPassword", "YOUR_PASSWORD");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, "https://203.0.113.10/msambwebapi/api/FPC/" + methodName, js,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("ResponseMandi", "" + response);
                        // The response object is turned back into text and parsed again by
                        // parseReloadMandi.
                        parseReloadMandi(String.valueOf(response));
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                recyclerViewMandi.setVisibility(View.GONE);
                Toast.makeText(FilterSellOffers.this, "Network issue try again later", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        // The request is queued on the shared queue and runs asynchronously; this method returns
        // before any reply.
        VolleySingleton.getInstance(FilterSellOffers.this).addToRequestQueue(jsonObjReq);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, including the first start, so market picks never
        // carry over, unlike crop and variety picks.
        mandiSelected.clear();
    }

    /**
     * Rebuilds mandiModelList with the placeholder at position 0, followed by one entry per row of
     * the "Table" array, and shows it.
     */
    private void parseReloadMandi(String response) {
        mandiModelList.clear();
        mandiSelected.clear();
        CropMaster model = new CropMaster();
        model.setCropName("Select Market/Mandi");
        model.setCropId("-1");
        mandiModelList.add(model);
        JSONArray rootArray = null;

        try {
            JSONObject jsonObject = new JSONObject(response);
            rootArray = jsonObject.getJSONArray("Table");
        } catch (JSONException e) {
            e.printStackTrace();
            mandiModelList.clear();
            mandiSelected.clear();
            recyclerViewMandi.setVisibility(View.GONE);
        }
        if (rootArray != null) {
            for (int i = 0; i < rootArray.length(); i++) {
                // A malformed row is skipped on its own without aborting the rest.
                try {
                    JSONObject resultObject = rootArray.getJSONObject(i);
                    model = new CropMaster();
                    model.setCropId(resultObject.get("ID").toString());
                    model.setCropName(resultObject.get("LocationTypeName").toString());
                    mandiModelList.add(model);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The placeholder is always present here, so an empty Table still shows a list with
            // just "Select Market/Mandi".
            if (mandiModelList.size() > 0) {
                recyclerViewCrop.setVisibility(View.GONE);
                recyclerViewMandi.setVisibility(View.VISIBLE);
                recyclerViewVariety.setVisibility(View.GONE);
                adapter = new AdapterListOfMandi(FilterSellOffers.this, mandiModelList);
                recyclerViewMandi.setLayoutManager(new LinearLayoutManager(this));
                // With true, swapAdapter discards the views created by the previous adapter rather
                // than reusing them.
                recyclerViewMandi.swapAdapter(adapter, true);
                adapter.notifyDataSetChanged();
            } else {
                recyclerViewMandi.setVisibility(View.GONE);
            }
        }
    }

}
