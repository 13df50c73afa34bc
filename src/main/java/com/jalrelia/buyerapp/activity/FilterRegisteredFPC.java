/*
 * Collects a state, a district and a company-name text as a filter for registered companies. It
 * hands that filter back by writing static fields of RegisteredFPCActivity, then closes. The state
 * and district spinners are filled from the local DatabaseAdapter. Picking a state refills the
 * district spinner with that state's districts. Both spinner listeners and the Apply and Clear
 * handlers share the sel* fields, and each spinner's name list must stay index-aligned with its
 * model list, because a spinner position is used directly as a model index.
 */
package com.jalrelia.buyerapp.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.jalrelia.buyerapp.R;
import com.jalrelia.buyerapp.database.DatabaseAdapter;
import com.jalrelia.buyerapp.model.DistModel;
import com.jalrelia.buyerapp.model.StateModel;

import java.util.ArrayList;

public class FilterRegisteredFPC extends AppCompatActivity {
    DatabaseAdapter db;
    EditText et_company_name;
    Button btn_clear, btn_apply;
    Spinner spinner_state, spinner_district;
    ArrayList<DistModel> dist_model_list = new ArrayList<>();
    ArrayList<String> dist_list = new ArrayList<>();
    ArrayList<StateModel> state_model_list = new ArrayList<>();
    ArrayList<String> state_list = new ArrayList<>();
    /**
     * Written by the spinner listeners and read by the Apply handler.
     */
    String selCompanyName, selStateId, selStateName, selDistrictId, selDistrictName;
    boolean activityFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_registered_fpc);
        // Empty rather than null, so the equals("-1") checks in Apply work even if no selection
        // callback has run yet; the empty id is then passed through unchanged.
        selStateId = "";
        selDistrictId = "";
        spinner_state = findViewById(R.id.spinner_state);
        spinner_district = findViewById(R.id.spinner_district);
        et_company_name = findViewById(R.id.et_company_name);
        db = new DatabaseAdapter(FilterRegisteredFPC.this);
        initSpinner();
        btn_clear = findViewById(R.id.btn_clear);
        btn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clear updates the shared filter at once, without needing Apply, using the same
                // "0" and "" values that Apply writes for no selection.
                RegisteredFPCActivity.SelStateID = "0";
                RegisteredFPCActivity.selDistrict = "0";
                RegisteredFPCActivity.selCompanyName = "";
                et_company_name.setText("");
                // Reloads both spinners from the database so the visible choices start over.
                initSpinner();
            }
        });
         DatabaseAdapter db = new DatabaseAdapter(FilterRegisteredFPC.this);
        db.getMasterCropList();
       
        db.getCropVarietyList1();
		
        btn_apply = findViewById(R.id.btn_apply);
        btn_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selCompanyName = et_company_name.getText().toString();
                // "-1" means no choice and is sent on as "0". For example, after picking a state
                // but no district, selDistrictId is still "-1", so selDistrict becomes "0".
                if(!selStateId.equals("-1")) {
                    RegisteredFPCActivity.SelStateID = selStateId;
                }else{
                    RegisteredFPCActivity.SelStateID = "0";
                }
                if(!selDistrictId.equals("-1")) {
                    RegisteredFPCActivity.selDistrict = selDistrictId;
                }else{
                    RegisteredFPCActivity.selDistrict = "0";
                }
                if(!selCompanyName.equals("")) {
                    RegisteredFPCActivity.selCompanyName = selCompanyName;
                }else{
                    RegisteredFPCActivity.selCompanyName = "";
                }
                // The caller sees the filter only through the static fields set above.
                finish();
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

    /**
     * Fills the state spinner from the database and wires both listeners. A state selection loads
     * its districts; a district selection records its id and name.
     */
    private void initSpinner() {
        state_model_list = db.getStateList();
        state_list.clear();
        Log.e("1111State", "" + state_model_list.size());
        // Rows without a name are dropped from both lists so that spinner position i always maps
        // to state_model_list.get(i). Names [A, null, B] give state_list [A, B] and models [A, B].
        for (int i = 0; i < state_model_list.size(); i++) {
            if (state_model_list.get(i).getStateName() != null) {
                state_list.add(state_model_list.get(i).getStateName());
                Log.e("1111State", state_model_list.get(i).getStateName());
            } else {
                // The index steps back after the removal so that the element shifted into slot i
                // is checked too.
                state_model_list.remove(i--);
            }
        }

        ArrayAdapter<String> stateAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, state_list);
        spinner_state.setAdapter(stateAdapter);
        spinner_state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selStateId = state_model_list.get(i).getStateId();
                selStateName = state_model_list.get(i).getStateName();
                // A new state invalidates the previous district; "-1" stands for none until a
                // district is picked.
                selDistrictId = "-1";

                dist_model_list.clear();
                dist_list.clear();
                // The field is replaced with this state's districts, so the district listener's
                // position lookup reads the current list.
                dist_model_list = db.getDistrictList(selStateId);
                for (int j = 0; j < dist_model_list.size(); j++) {
                    dist_list.add(dist_model_list.get(j).getDistName());
                    Log.e("1111Dist", dist_model_list.get(j).getDistName());
                }

                ArrayAdapter<String> distAdapter = new ArrayAdapter<String>(FilterRegisteredFPC.this, android.R.layout.simple_spinner_item, dist_list);
                distAdapter.notifyDataSetChanged();
                spinner_district.setAdapter(distAdapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                Toast.makeText(FilterRegisteredFPC.this, "Please Select State!!", Toast.LENGTH_LONG).show();
            }
        });

        spinner_district.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i is valid here because dist_list was built from dist_model_list in the
                // same order.
                selDistrictId = dist_model_list.get(i).getDistId();
                selDistrictName = dist_model_list.get(i).getDistName();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                Toast.makeText(FilterRegisteredFPC.this, "Please Select District!!", Toast.LENGTH_LONG).show();
            }
        });
    }
}
