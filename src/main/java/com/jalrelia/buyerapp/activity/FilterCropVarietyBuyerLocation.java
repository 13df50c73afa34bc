/*
 * Lets the user pick crops, varieties and a country, state and district, and on Apply copies them
 * into static fields of MyEnquiriesActivity before closing. Crop and variety choices live in two
 * static lists of positions that outlast each instance of the screen, so the variety list is
 * rebuilt from the chosen crops before Apply turns positions into ids. Tapping a section header
 * shows its panel and hides the other two. The location spinners form a chain: picking a country
 * loads states (for id 80 only), picking a state loads its districts, and each pick resets the ids
 * below it.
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

import com.jalrelia.buyerapp.R;
import com.jalrelia.buyerapp.adapter.AdapterCropBuyerEnquiry;
import com.jalrelia.buyerapp.adapter.AdapterVarietyBuyerEnquiry;
import com.jalrelia.buyerapp.database.DatabaseAdapter;
import com.jalrelia.buyerapp.model.CountryModel;
import com.jalrelia.buyerapp.model.CropMaster;
import com.jalrelia.buyerapp.model.CropVarietyModel;
import com.jalrelia.buyerapp.model.DistModel;
import com.jalrelia.buyerapp.model.StateModel;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;

public class FilterCropVarietyBuyerLocation extends AppCompatActivity {
    RecyclerView recyclerViewCrop,recyclerViewVariety;
    Button btn_apply,btn_clear;
    /**
     * Positions in croplist, not crop ids; being static, a selection made earlier is still here
     * when the screen opens again, and both Apply and the variety panel read it.
     */
    public static ArrayList<Integer> cropSelected=new ArrayList<>();
    /**
     * Positions in varietylist as the variety panel last built it; Apply maps each one back
     * through that same list.
     */
    public static ArrayList<Integer> varietySelected=new ArrayList<>();
    AdapterCropBuyerEnquiry adapterCrop;
    AdapterVarietyBuyerEnquiry adapterVariety;
    LinearLayout ll_crop,ll_variety,ll_buyers_location,ll_buyers_location_onclick;
    DatabaseAdapter db;
    String selDistrictName,selCountryName,selStateName;

    Spinner spinner_country,spinner_district,spinner_state;
    ArrayList<DistModel> dist_model_list=new ArrayList<>();
    ArrayList<String> dist_list=new ArrayList<>();
    ArrayList<StateModel> state_model_list=new ArrayList<>();
    ArrayList<String> state_list=new ArrayList<>();
    ArrayList<CountryModel> country_model_list=new ArrayList<>();
    ArrayList<String> country_list=new ArrayList<>();
    /**
     * These ids start empty and are reset to empty by the listeners above them in the chain; Apply
     * skips a location only when its id is "-1".
     */
    String selStateId="";
    String selDistrictId="";
    String selCountryId="";
    boolean activityFlag =false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_crop_variety_buyer_location);

        recyclerViewCrop=(RecyclerView)findViewById(R.id.rv_list_of_crop);
        recyclerViewVariety=(RecyclerView)findViewById(R.id.rv_list_of_variety);
        spinner_country=(Spinner)findViewById(R.id.spinner_country);
        spinner_state=(Spinner)findViewById(R.id.spinner_state);
        spinner_district=(Spinner)findViewById(R.id.spinner_district);
        db=new DatabaseAdapter(this);
        // Needs the field db set just above, since it reads the countries from it straight away.
        initSpinner();

        btn_clear=(Button)findViewById(R.id.btn_clear);
        btn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both lists are emptied in place so Apply and the variety panel see the empty
                // selection, and the rows are redrawn; adapterVariety is whichever adapter the
                // variety panel made last.
                cropSelected.clear();
                varietySelected.clear();
                adapterCrop.notifyDataSetChanged();
                adapterVariety.notifyDataSetChanged();
            }
        });
        // A second adapter shadows the field db; the click listeners below use this one, while the
        // spinners in initSpinner use the field.
        final DatabaseAdapter db=new DatabaseAdapter(this);
        // The same list is handed to the crop adapter, so a row's position is its index here.
        final ArrayList<CropMaster> croplist=db.getMasterCropList();
        // Built from the selected crops as the variety click builds it, since varietySelected holds
        // positions in that list.
        final ArrayList<CropVarietyModel> varietylist=new ArrayList<>();
        // For cropSelected [2, 0] the list becomes the "-1" varieties, then those of croplist[2],
        // then those of croplist[0]. With no crops selected the loop doesn't run and the list
        // stays empty.
        for (int ic : cropSelected) {
            if (ic == cropSelected.get(0)) varietylist.addAll(db.getCropVarietyList("-1"));
            varietylist.addAll(db.getCropVarietyList(croplist.get(ic).getCropId()));
        }

        btn_apply=(Button)findViewById(R.id.btn_apply);
        btn_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fresh arrays replace the old ones, so the result holds only the current choices
                // and nothing from an earlier Apply.
                MyEnquiriesActivity.cropJsonArray=null;
                MyEnquiriesActivity.varietyJsonArray=null;
                MyEnquiriesActivity.cropJsonArray=new JSONArray();
                MyEnquiriesActivity.varietyJsonArray=new JSONArray();
                // Each position is looked up in croplist, the list the crop adapter shows.
                for(int i:cropSelected)
                {
                    CropMaster cm=croplist.get(i);
                    Log.e("111111CropId",cm.getCropId()+", Name:"+cm.getCropName());
                    // Ids are parsed to int, so a crop id that is not a whole-number string throws
                    // NumberFormatException here; the same holds for variety ids below.
                    MyEnquiriesActivity.cropJsonArray.put(Integer.parseInt(cm.getCropId()));
                }
                for(int i:varietySelected)
                {
                    // The position is resolved against varietylist, which always holds the
                    // varieties of the selected crops in the order the variety click shows them.
                    CropVarietyModel cvm=varietylist.get(i);
                    Log.e("111111VarietyId",cvm.getVarietyId()+", Name:"+cvm.getVarietyName());
                    MyEnquiriesActivity.varietyJsonArray.put(Integer.parseInt(cvm.getVarietyId()));
                }

                // An id of "-1" leaves the earlier MyEnquiriesActivity value in place; any other
                // value, including the empty start value, replaces it.
                if (!selCountryId.equals("-1")) {
                    MyEnquiriesActivity.country = selCountryId;
                }

                if (!selStateId.equals("-1")) {
                    MyEnquiriesActivity.state = selStateId;
                }
                if (!selDistrictId.equals("-1")) {
                    MyEnquiriesActivity.district = selDistrictId;
                }
                // Closes the screen; the chosen values travel only through the static fields set
                // above.
                finish();
            }
        });

        ll_crop=(LinearLayout)findViewById(R.id.ll_crop);

        ll_buyers_location=(LinearLayout)findViewById(R.id.ll_buyers_location);
        ll_buyers_location_onclick=(LinearLayout)findViewById(R.id.ll_buyers_location_onclick);
        ll_buyers_location_onclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opening the location panel hides both lists; closing it leaves them hidden.
                if (ll_buyers_location.getVisibility() == View.GONE) {
                    ll_buyers_location.setVisibility(View.VISIBLE);
                    recyclerViewCrop.setVisibility(View.GONE);
                    recyclerViewVariety.setVisibility(View.GONE);
                } else {

                    ll_buyers_location.setVisibility(View.GONE);
                }


            }
        });

        adapterCrop=new AdapterCropBuyerEnquiry(this,croplist);
        ll_crop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The layout manager and adapter are set again each time the list opens; the
                // adapter is the one made above over croplist.
                if (recyclerViewCrop.getVisibility() == View.GONE) {
                    recyclerViewVariety.setVisibility(View.GONE);
                    ll_buyers_location.setVisibility(View.GONE);
                    recyclerViewCrop.setVisibility(View.VISIBLE);
                    recyclerViewCrop.setLayoutManager(new LinearLayoutManager(FilterCropVarietyBuyerLocation.this));
                    recyclerViewCrop.setAdapter(adapterCrop);
                    adapterCrop.notifyDataSetChanged();

                } else {

                    // Closing hides only the crop list.
                    recyclerViewCrop.setVisibility(View.GONE);
                }

            }
        });
        ll_variety=(LinearLayout)findViewById(R.id.ll_variety);
        // Starts over the list built above; each opening of the variety panel replaces it with a
        // new adapter over the same list object.
        adapterVariety=new AdapterVarietyBuyerEnquiry(this,varietylist);
        ll_variety.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recyclerViewVariety.getVisibility() == View.GONE) {
                    recyclerViewCrop.setVisibility(View.GONE);
                    ll_buyers_location.setVisibility(View.GONE);
                    // Rebuilt on every opening so it follows the current crop choice; the list
                    // object itself is kept because Apply holds a reference to it.
                    varietylist.clear();
                    int i=0;
                    // Varieties of the selected crops, preceded once by the "-1" entries
                    for (int ic : cropSelected) {
                        if(i==0)
                        {
                            varietylist.addAll(db.getCropVarietyList("-1"));
                            i++;
                        }
                        CropMaster cm=croplist.get(ic);
                        Log.e("111111CropId",cm.getCropId()+", Name:"+cm.getCropName());
                        varietylist.addAll(db.getCropVarietyList(cm.getCropId()));
                    }

                        // With no crops chosen the list is empty and the panel stays hidden,
                        // though the new adapter is still set.
                        if(varietylist.size() > 0) {
                            recyclerViewVariety.setVisibility(View.VISIBLE);
                        }
                    adapterVariety=new AdapterVarietyBuyerEnquiry(FilterCropVarietyBuyerLocation.this,varietylist);
                    recyclerViewVariety.setLayoutManager(new LinearLayoutManager(FilterCropVarietyBuyerLocation.this));
                    recyclerViewVariety.setAdapter(adapterVariety);
                    adapterVariety.notifyDataSetChanged();

                } else {

                   // Closing leaves varietylist and the selection as they are, so Apply still
                   // reads them.
                   recyclerViewVariety.setVisibility(View.GONE);
                }

            }
        });
        ImageView img_back=(ImageView)findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Back closes without writing to MyEnquiriesActivity, but the static selections
                // keep their current contents.
                finish();
            }
        });



    }

    /**
     * Returns a copy one element longer with newItem at the end, leaving orig unchanged; a null
     * orig gives a one-element array. For {3, 5} and 7 the result is {3, 5, 7}.
     */
    static int[] addElement(int[] orig, int newItem)
    {
        int[] result;
        if (orig != null) {

            result = Arrays.copyOf(orig, orig.length + 1);

            result[result.length - 1] = newItem;

        } else {

            result = new int[]{newItem};
        }
        return result;
    }


    /**
     * Wires the state and district listeners first, then fills the country spinner, so the whole
     * chain is in place before a country can be selected.
     */
    private void initSpinner(){
        spinner_state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The position indexes state_model_list, which is refilled each time country 80 is
                // picked.
                selStateId = state_model_list.get(position).getStateId();
                selStateName = state_model_list.get(position).getStateName();
                // The district of the last state is dropped; the district listener sets a new one
                // only when this state has districts.
                selDistrictId = "";
                // The old list is emptied and the field then points at the list the database
                // returns; the district listener reads whichever list this field holds.
                dist_model_list.clear();
                dist_list.clear();
                dist_model_list = db.getDistrictList(selStateId);
                for (int i = 0; i < dist_model_list.size(); i++) {
                    dist_list.add(dist_model_list.get(i).getDistName());
                    Log.e("1111Dist", dist_model_list.get(i).getDistName());
                }
                // A new adapter over the refilled names is set on every state change.
                ArrayAdapter<String> distAdapter = new ArrayAdapter<String>(FilterCropVarietyBuyerLocation.this, android.R.layout.simple_spinner_item, dist_list);
                distAdapter.notifyDataSetChanged();
                spinner_district.setAdapter(distAdapter);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Toast.makeText(FilterCropVarietyBuyerLocation.this, "Please Select State!!", Toast.LENGTH_LONG).show();
            }
        });
        spinner_district.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes dist_model_list, the list loaded for the current state.
                selDistrictId = dist_model_list.get(position).getDistId();
                selDistrictName = dist_model_list.get(position).getDistName();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Toast.makeText(FilterCropVarietyBuyerLocation.this, "Please Select District!!", Toast.LENGTH_LONG).show();
            }
        });

        country_model_list=db.getCountryData();
        Log.e("1111Country",country_model_list.size()+"");
        for(int i=0;i<country_model_list.size();i++){
            // Only countries with a non-null name are added to the spinner's names.
            if(country_model_list.get(i).getCountryName()!=null){
                country_list.add(country_model_list.get(i).getCountryName());
                Log.e("1111Country",country_model_list.get(i).getCountryName());
            }
        }

        ArrayAdapter<String> countryAdapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,country_list);
        spinner_country.setAdapter(countryAdapter);
        spinner_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Turned into a string so it compares with "80" and "-1" in the same way as the
                // other ids.
                selCountryId = country_model_list.get(position).getCountryId()+"";
                selCountryName = country_model_list.get(position).getCountryName();
                // The state and district of the last country are dropped; for 80 the state
                // listener sets them again.
                selStateId = "";
                selDistrictId = "";
                // States are only loaded for country id 80
                if(selCountryId.equalsIgnoreCase("80")) {
                    // The full state list is loaded and both lists are refilled; for any other
                    // country the state spinner keeps whatever adapter it had before.
                    state_model_list =db.getStateList();
                    Log.e("1111State", state_model_list.size() + "");
                    state_list.clear();
                    for (int i = 0; i < state_model_list.size(); i++) {
                        if (state_model_list.get(i).getStateName() != null) {
                            state_list.add(state_model_list.get(i).getStateName());
                            Log.e("1111State", state_model_list.get(i).getStateName());
                        }
                    }

                    ArrayAdapter<String> stateAdapter = new ArrayAdapter<String>(FilterCropVarietyBuyerLocation.this, android.R.layout.simple_spinner_item, state_list);
                    spinner_state.setAdapter(stateAdapter);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Toast.makeText(FilterCropVarietyBuyerLocation.this, "Please Select Country!!", Toast.LENGTH_LONG).show();
            }
        });


    }




}
