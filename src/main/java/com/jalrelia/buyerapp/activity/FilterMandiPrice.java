/*
 * Lets the user pick crops and varieties and type a delivery location, then on Apply writes crop
 * ids, variety ids and the location into static fields of MandiPriceActivity and closes.
 * Selections are static lists of positions shared across instances, so the variety list is rebuilt
 * from the chosen crops before Apply turns positions into ids. Tapping the crop header shows the
 * crop list and hides the variety list. Tapping the variety header rebuilds the varieties from the
 * current crop choice and shows them when there are any.
 */
package com.jalrelia.buyerapp.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalrelia.buyerapp.R;
import com.jalrelia.buyerapp.adapter.AdapterCrop;
import com.jalrelia.buyerapp.adapter.AdapterVariety;
import com.jalrelia.buyerapp.database.DatabaseAdapter;
import com.jalrelia.buyerapp.model.CropMaster;
import com.jalrelia.buyerapp.model.CropVarietyModel;
import com.jalrelia.buyerapp.utils.NetworkChecker;

import java.util.ArrayList;

import org.json.JSONArray;

public class FilterMandiPrice extends AppCompatActivity {
    RecyclerView recyclerViewCrop,recyclerViewVariety;
    Button btn_apply,btn_clear;
    /**
     * Positions in croplist, kept static so earlier choices are still present when the screen
     * opens again.
     */
    public static ArrayList<Integer> cropSelected=new ArrayList<>();
    /**
     * Positions in varietylist as the variety click last built it; Apply resolves them through
     * that list.
     */
    public static ArrayList<Integer> varietySelected=new ArrayList<>();
    AdapterCrop adapterCrop;
    AdapterVariety adapterVariety;
    LinearLayout ll_crop,ll_variety;
    NetworkChecker networkChecker;
    EditText deliveryLocation;
    ImageView iv_expand_crop,iv_expand_variety;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);

        networkChecker=new NetworkChecker(this);
        recyclerViewCrop=(RecyclerView)findViewById(R.id.rv_list_of_crop);
        recyclerViewVariety=(RecyclerView)findViewById(R.id.rv_list_of_variety);
        btn_clear=(Button)findViewById(R.id.btn_clear);
        iv_expand_crop=(ImageView)findViewById(R.id.iv_expand_crop);
        iv_expand_variety=(ImageView)findViewById(R.id.iv_expand_variety);
        deliveryLocation=(EditText)findViewById(R.id.deliveryLocation);
        // Starts from the location last applied, with the cursor at its end;
        // MandiPriceActivity.deliveryLocation must not be null, since its length is read.
        deliveryLocation.setText(MandiPriceActivity.deliveryLocation);
        deliveryLocation.setSelection(MandiPriceActivity.deliveryLocation.length());

        btn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared in place and the adapters told to redraw; adapterVariety is the one the
                // variety click made last.
                cropSelected.clear();
                varietySelected.clear();
                adapterCrop.notifyDataSetChanged();
                adapterVariety.notifyDataSetChanged();
            }
        });
        final DatabaseAdapter db=new DatabaseAdapter(this);
        // The same list goes to the crop adapter, so a row's position is an index here.
        final ArrayList<CropMaster> croplist=db.getMasterCropList();
        // Built from the selected crops as the variety click builds it, since varietySelected holds
        // positions in that list.
        final ArrayList<CropVarietyModel> varietylist=new ArrayList<>();
        // For cropSelected [1, 3] this gives the "-1" varieties, then those of croplist[1], then
        // those of croplist[3]; no selection leaves the list empty.
        for (int ic : cropSelected) {
            if (ic == cropSelected.get(0)) varietylist.addAll(db.getCropVarietyList("-1"));
            varietylist.addAll(db.getCropVarietyList(croplist.get(ic).getCropId()));
        }

        btn_apply=(Button)findViewById(R.id.btn_apply);
        btn_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fresh arrays replace the old ones, so only the current choices are sent.
                MandiPriceActivity.cropJsonArray=null;
                MandiPriceActivity.varietyJsonArray=null;
                MandiPriceActivity.cropJsonArray=new JSONArray();
                MandiPriceActivity.varietyJsonArray=new JSONArray();
                for(int i:cropSelected)
                {
                    CropMaster cm=croplist.get(i);
                    Log.e("111111CropId",cm.getCropId()+", Name:"+cm.getCropName());
                    // Ids are put as the strings the model returns, not parsed to numbers; variety
                    // ids below are handled the same way.
                    MandiPriceActivity.cropJsonArray.put(cm.getCropId());
                }
                for(int i:varietySelected)
                {
                    // The position is resolved against varietylist, which always holds the
                    // varieties of the selected crops in the order the variety click shows them.
                    CropVarietyModel cvm=varietylist.get(i);
                    Log.e("111111VarietyId",cvm.getVarietyId()+", Name:"+cvm.getVarietyName());
                    MandiPriceActivity.varietyJsonArray.put(cvm.getVarietyId());
                }
                // The typed text is copied even when it is empty, replacing the earlier location.
                MandiPriceActivity.deliveryLocation=deliveryLocation.getText().toString();
                finish();

            }
        });
        ll_crop=(LinearLayout)findViewById(R.id.ll_crop);

            adapterCrop=new AdapterCrop(this,croplist);
            ll_crop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the variety click, this always shows the crop list instead of
                    // toggling it, and sets the layout manager and adapter again each time.
                    recyclerViewVariety.setVisibility(View.GONE);
                    recyclerViewCrop.setVisibility(View.VISIBLE);
                    recyclerViewCrop.setLayoutManager(new LinearLayoutManager(FilterMandiPrice.this));
                    recyclerViewCrop.setAdapter(adapterCrop);
                }
            });
            ll_variety=(LinearLayout)findViewById(R.id.ll_variety);
            adapterVariety=new AdapterVariety(this,varietylist);
            ll_variety.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    recyclerViewCrop.setVisibility(View.GONE);
                    // Cleared and refilled in place, since Apply reads this same list object.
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

                    // An empty list leaves the panel's visibility as it was; the adapter is set
                    // either way.
                    if(varietylist.size() > 0) {
                        recyclerViewVariety.setVisibility(View.VISIBLE);
                    }
                    adapterVariety=new AdapterVariety(FilterMandiPrice.this,varietylist);
                    recyclerViewVariety.setLayoutManager(new LinearLayoutManager(FilterMandiPrice.this));
                    recyclerViewVariety.setAdapter(adapterVariety);

                }
            });
        ImageView img_back=(ImageView)findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without writing to MandiPriceActivity; the static selections keep their
                // current contents.
                finish();
            }
        });

    }

}
