/*
 * Shows a scrollable list of sell offers from a remote POST endpoint and lets the user re-sort,
 * search and filter it. onCreate binds the views through initializeObject and sends the first
 * request. onResume, the radio group, the search box and the offline popup's OK button each build
 * a body from orderBy and the three static filter arrays, then queue it on the shared Volley
 * queue. Every successful reply goes through parseViewActiveOffer, which rebuilds selOfferList and
 * attaches a new SellOfferAdapter. onBackPressed resets the shared filter state on leaving.
 */
package com.jalrelia.buyerapp.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jalrelia.buyerapp.R;
import com.jalrelia.buyerapp.adapter.SellOfferAdapter;
import com.jalrelia.buyerapp.model.MySellOfferModel;
import com.jalrelia.buyerapp.utils.NetworkChecker;
import com.jalrelia.buyerapp.utils.SharedPrefs;
import com.jalrelia.buyerapp.utils.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists sell offers fetched from the ViewActiveOffer endpoint, ordered by the radio choice and
 * narrowed by the crop, variety and mandi filter arrays. Every refresh path (start, resume, sort
 * change, search, popup retry) builds the same request body, the search adding its text as
 * SearchText, and hands the reply to parseViewActiveOffer.
 */
public class SellOfferOne extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Static, so the filter selections outlive this activity instance. They start empty, and each
     * refresh sends its filter key only when the matching array has at least one element.
     * onBackPressed swaps in fresh empty arrays.
     */
    static JSONArray cropJsonArray = new JSONArray();
    static JSONArray varietyJsonArray = new JSONArray();
    static JSONArray mandiJsonArray = new JSONArray();
    /**
     * Every refresh path asks this first and skips the network call when it reports no connection.
     */
    NetworkChecker networkChecker;
    SharedPrefs sharedprefs;
    /**
     * Created only on onCreate's connected path and never elsewhere, so it stays null if the
     * screen opened offline; every dismiss call checks for null.
     */
    ProgressDialog pdia;
    RecyclerView my_enqry_recycler;
    /**
     * Shown when offline, when the reply has no rows, or when the reply cannot be parsed; hidden
     * whenever a request is queued.
     */
    TextView txt_no_record1;
    LinearLayout btn_filter;

    /**
     * Rows for the recycler; each refresh path clears it before or on reply, so rows from an
     * earlier request never mix with new ones.
     */
    private ArrayList<MySellOfferModel> selOfferList;
    /**
     * Null until the first reply with at least one row; after that, each non-empty reply replaces
     * it with a new instance.
     */
    SellOfferAdapter mAdapter;
    RadioGroup radioGroup;
    RadioButton radioActive, radioExpired;
    EditText etx_searchbar;
    ImageView img_back;
    /**
     * Last text read from the search box; it is only read and written inside the text watcher.
     */
    String strSearch = "";
    /**
     * Sent as OrderBy: "2" when the checked radio label contains "Latest to Oldest", "1" for any
     * other label. Before any radio change it keeps the initial "2".
     */
    String orderBy = "2";
    /**
     * Binds views, sends the first list request if online, then installs the sort, search and
     * scroll listeners. The request runs asynchronously, so its reply can only land after this
     * method has returned and the listeners are in place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sell_offers_list);
        networkChecker=new NetworkChecker(this);
        sharedprefs=new SharedPrefs(SellOfferOne.this);
        // Must run before the connectivity branch below, which sets txt_no_record1 visibility, and
        // before the listeners that use radioGroup, etc_searchbar and my_enqry_recycler.
        initializeObject();
        selOfferList = new ArrayList<>();

        btn_filter = (LinearLayout) findViewById(R.id.btn_filter);
        // Opens the filter screen; when the user comes back, onResume sends a new request with
        // whatever the static filter arrays then hold.
        btn_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SellOfferOne.this,FilterSellOffers.class);
                startActivity(intent);
            }
        });


        // When offline, no dialog is created and no request is sent; only the no-record text is
        // shown.
        if (networkChecker.isConnectingNetwork()) {
            pdia = new ProgressDialog(this);
            pdia.setMessage("Loading data from server...");
            pdia.show();
            // The dialog cannot be cancelled by the user, so it stays up until
            // parseViewActiveOffer or the error listener dismisses it.
            pdia.setCancelable(false);

            // The body holds OrderBy, the two credential fields and, when not empty, CropIds,
            // VarietyIds and Mandis. The same layout is rebuilt on every refresh path.
            JSONObject js = new JSONObject();
            try {
                js.put("OrderBy",orderBy);
                js.put("SUserName","YOUR_API_USERNAME");
                js.put("SPassword","YOUR_API_PASSWORD");
                // Example: with cropJsonArray empty, CropIds is left out of the body entirely;
                // with two ids in it, "CropIds" is sent as that two-element array.
                if (cropJsonArray != null && cropJsonArray.length() > 0) {
                    js.put("CropIds", cropJsonArray);
                }
                if (varietyJsonArray != null && varietyJsonArray.length() > 0) {
                    js.put("VarietyIds", varietyJsonArray);
                }
                if (mandiJsonArray != null && mandiJsonArray.length() > 0) {
                    js.put("Mandis", mandiJsonArray);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            // Volley delivers both listeners on the main thread, so the reply handler can touch
            // views and selOfferList directly.
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, "https://api.example/api/Buyer/ViewActiveOffer", js, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("11111ViewActiveOffer response", String.valueOf(response));
                    parseViewActiveOffer(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Dismissing here keeps the non-cancellable dialog from staying up after a
                    // failed first load.
                    if (pdia != null)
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
            VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjReq);
            // Hidden as soon as the request is queued; parseViewActiveOffer shows the text again
            // if the reply turns out empty or malformed.
            txt_no_record1.setVisibility(View.GONE);
        }
        else
        {
            txt_no_record1.setVisibility(View.VISIBLE);
        }

        // Each change of the checked button resets orderBy and reloads the list with the current
        // filters but without any search text.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb = (RadioButton) group.findViewById(checkedId);
                // checkedId is -1 when the group's check is cleared, and rb is null if the id is
                // not a child of this group; both cases are ignored.
                if (null != rb && checkedId > -1) {
                    // Example: a label "Latest to Oldest" gives "2"; any label that lacks that
                    // phrase gives "1".
                    if (rb.getText().toString().contains("Latest to Oldest")) {
                        orderBy = "2";
                    }
                    else {
                        orderBy = "1";
                    }

                    if (networkChecker.isConnectingNetwork()) {
                        // Clearing and notifying first empties the visible list while the new
                        // request is in flight.
                        selOfferList.clear();
                        if (mAdapter != null)
                            mAdapter.notifyDataSetChanged();
                        JSONObject js = new JSONObject();
                        try {
                            js.put("OrderBy", orderBy);
                            js.put("SUserName","YOUR_API_USERNAME");
                            js.put("SPassword","YOUR_API_PASSWORD");
                            if (cropJsonArray != null && cropJsonArray.length() > 0) {
                                js.put("CropIds", cropJsonArray);
                            }
                            if (varietyJsonArray != null && varietyJsonArray.length() > 0) {
                                js.put("VarietyIds", varietyJsonArray);
                            }
                            if (mandiJsonArray != null && mandiJsonArray.length() > 0) {
                                js.put("Mandis", mandiJsonArray);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, "https://api.example/api/Buyer/ViewActiveOffer", js, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                parseViewActiveOffer(response);
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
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
                        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjReq);
                        txt_no_record1.setVisibility(View.GONE);
                    }
                    else
                    {
                        // When offline, the list is emptied and the retry popup is shown under the
                        // radio group.
                        selOfferList.clear();
                        if (mAdapter != null)
                            mAdapter.notifyDataSetChanged();
                        popupShow(radioGroup);
                        txt_no_record1.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Each edit of the search box may trigger a reload, depending on how long the text is.
        etx_searchbar.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable arg0) {

                if(networkChecker.isConnectingNetwork()) {
                    // The text is read straight from the box rather than from the Editable passed
                    // in.
                    if (etx_searchbar.getText().toString() != null) {
                        strSearch = etx_searchbar.getText().toString();

                    } else
                        strSearch = "";

                    // Example: typing "whe" (3 characters) sends a search; "wh" or "w" sends
                    // nothing and leaves the current list as it is; deleting everything reloads
                    // without a search.
                    if(strSearch.length()>2){
                        selOfferList.clear();
                        if (mAdapter != null)
                            mAdapter.notifyDataSetChanged();
                        JSONObject js = new JSONObject();
                        try {
                            js.put("OrderBy",orderBy);
                            // SearchText is set only on this path; every other refresh body leaves
                            // it out.
                            js.put("SearchText", strSearch);
                            js.put("SUserName","YOUR_API_USERNAME");
                            js.put("SPassword","YOUR_API_PASSWORD");
                            if (cropJsonArray != null && cropJsonArray.length() > 0)
                            {
                                js.put("CropIds", cropJsonArray);
                            }
                            if (varietyJsonArray != null && varietyJsonArray.length() > 0)
                            {
                                js.put("VarietyIds", varietyJsonArray);
                            }
                            if (mandiJsonArray != null && mandiJsonArray.length() > 0)
                            {
                                js.put("Mandis", mandiJsonArray);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, "https://api.example/api/Buyer/ViewActiveOffer", js, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                parseViewActiveOffer(response);
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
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
                        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjReq);
                        txt_no_record1.setVisibility(View.GONE);
                    }
                    else if(strSearch.length()==0){
                        selOfferList.clear();
                        if (mAdapter != null)
                            mAdapter.notifyDataSetChanged();
                        JSONObject js = new JSONObject();
                        try {
                            js.put("OrderBy",orderBy);
                            js.put("SUserName","YOUR_API_USERNAME");
                            js.put("SPassword","YOUR_API_PASSWORD");
                            if (cropJsonArray != null && cropJsonArray.length() > 0)
                            {
                                js.put("CropIds", cropJsonArray);
                            }
                            if (varietyJsonArray != null && varietyJsonArray.length() > 0)
                            {
                                js.put("VarietyIds", varietyJsonArray);
                            }
                            if (mandiJsonArray != null && mandiJsonArray.length() > 0)
                            {
                                js.put("Mandis", mandiJsonArray);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, "https://api.example/api/Buyer/ViewActiveOffer", js, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                parseViewActiveOffer(response);
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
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
                        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjReq);
                        txt_no_record1.setVisibility(View.GONE);
                    }
                }
                else
                {
                    // When offline, every edit, even at 1 or 2 characters, clears the list and
                    // opens another retry popup.
                    selOfferList.clear();
                    if (mAdapter != null)
                        mAdapter.notifyDataSetChanged();
                    popupShow(radioGroup);
                    txt_no_record1.setVisibility(View.VISIBLE);
                }
            }

            // Left empty; only afterTextChanged drives the search.
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            }
        });

        //Disable click on radio buttons while the recycler is scrolling
        my_enqry_recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Fires on every state change, so the radios are disabled during dragging and
            // settling. They are enabled again only when the state reaches SCROLL_STATE_IDLE.
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                radioGroup.setEnabled(false);
                radioActive.setEnabled(false);
                radioExpired.setEnabled(false);
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    radioGroup.setEnabled(true);
                    radioActive.setEnabled(true);
                    radioExpired.setEnabled(true);
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        // Only img_back is registered with this listener, in initializeObject.
        switch (view.getId()){
            case R.id.img_back:
                onBackPressed();
                break;

        }
    }

    /**
     * Shows a "No Internet Connection" popup whose OK button retries the list load with the
     * current sort and filters, without search text. The close icon only dismisses it.
     */
    private void popupShow(View v)
    {
        // The inflater is taken from the base context and used to build the popup's own view tree,
        // which has no parent.
        LayoutInflater inflater = (LayoutInflater) getBaseContext()
                .getSystemService(LAYOUT_INFLATER_SERVICE);

        View popupView = inflater.inflate(R.layout.popup_internet_connection_chk, null);
        // The window sizes itself to the inflated layout.
        final PopupWindow popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        TextView popup_title=(TextView)popupView.findViewById(R.id.popup_title);
        TextView textview_message=(TextView)popupView.findViewById(R.id.textview_message);
        popup_title.setText("No Internet Connection");
        textview_message.setText("Please check you wifi or cellular data network and try again.");

        ImageView img_popup_close = (ImageView)popupView.findViewById(R.id.img_popup_close);
        Button button_ok= (Button)popupView.findViewById(R.id.button_ok);
        // The popup is dismissed before the retry, so a second failure only updates the no-record
        // text; it does not open a new popup.
        button_ok.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                popupWindow.dismiss();

                // The list is not cleared on this path; parseViewActiveOffer clears it when the
                // reply arrives.
                if (networkChecker.isConnectingNetwork())
                {
                    JSONObject js = new JSONObject();
                    try {
                        js.put("OrderBy",orderBy);
                        js.put("SUserName","YOUR_API_USERNAME");
                        js.put("SPassword","YOUR_API_PASSWORD");
                        if (cropJsonArray != null && cropJsonArray.length() > 0)
                        {
                            js.put("CropIds", cropJsonArray);
                        }
                        if (varietyJsonArray != null && varietyJsonArray.length() > 0)
                        {
                            js.put("VarietyIds", varietyJsonArray);
                        }
                        if (mandiJsonArray != null && mandiJsonArray.length() > 0)
                        {
                            js.put("Mandis", mandiJsonArray);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, "https://api.example/api/Buyer/ViewActiveOffer", js, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            parseViewActiveOffer(response);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(getApplicationContext(),"Network issue try again later",Toast.LENGTH_SHORT).show();
                        }
                    }) {
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            Map<String, String> headers = new HashMap<>();
                            headers.put("Content-Type", "application/json; charset=utf-8");
                            return headers;
                        }
                    };
                    VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjReq);
                    txt_no_record1.setVisibility(View.GONE);
                }
                else
                {
                    txt_no_record1.setVisibility(View.VISIBLE);
                }
            }
        });

        // Closing gives no retry; the list stays empty until another sort change, edit or resume.
        img_popup_close.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                popupWindow.dismiss();
            }
        });
        // Anchored below radioGroup, offset 50 px right and 30 px up, whatever view was passed in.
        popupWindow.showAsDropDown(radioGroup, 50, -30);
    }
    /**
     * Looks up the views and sets up the recycler; called once from onCreate before any field is
     * used.
     */
    private void initializeObject() {
        my_enqry_recycler = (RecyclerView) findViewById(R.id.my_enqry_recycler);
        // Gives the recycler a vertical list of offers.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        my_enqry_recycler.setLayoutManager(mLayoutManager);
        my_enqry_recycler.setItemAnimator(new DefaultItemAnimator());
        txt_no_record1 = (TextView) findViewById(R.id.txt_no_record1);

        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        radioActive = (RadioButton)findViewById(R.id.radioActive);
        radioExpired = (RadioButton)findViewById(R.id.radioExpired);
        etx_searchbar = (EditText) findViewById(R.id.etx_searchbar);

        img_back=(ImageView)findViewById(R.id.img_back);
        // Routes the back icon to onClick, which calls onBackPressed so that the filter state is
        // reset too.
        img_back.setOnClickListener(this);
    }

    /**
     * Replaces the list contents with the rows in the reply's "Table" array, then shows either the
     * recycler or the no-record text and dismisses any load dialog.
     */
    private void parseViewActiveOffer(JSONObject response) {
        // Clearing first makes each reply replace the previous rows rather than append to them.
        selOfferList.clear();
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
        try {
            // getJSONArray throws if "Table" is missing or is not an array, and that sends control
            // to the catch block below.
            JSONArray resultArray = new JSONObject(response.toString()).getJSONArray("Table");

            for (int i = 0; i < resultArray.length(); i++) {
                JSONObject resObj = resultArray.getJSONObject(i);
                MySellOfferModel model = new MySellOfferModel();

                // getString throws when a key is absent, which ends the whole parse in the catch
                // block; a number is returned as text, e.g. SaleQty 50 becomes "50".
                String Crop = resObj.getString("Crop").toString();
                String Variety = resObj.getString("Variety").toString();
                String SaleQty = resObj.getString("SaleQty").toString();
                String SellPrice = resObj.getString("SellPrice").toString();
                String CreatedDate = resObj.getString("CreatedDate").toString();
                String OfferExpDate = resObj.getString("OfferExpDate").toString();
                String LocationName = resObj.getString("LocationName").toString();
                String FarmPractices = resObj.getString("FarmPractices").toString();
                String UnitName = resObj.getString("UnitName").toString();

                // Each model gets the nine fields copied one for one from the row, in the
                // adapter's own field names.
                model.setSelCrop(Crop);
                model.setSelVariety(Variety);
                model.setSelQtyOfferd(SaleQty);
                model.setSelPrice(SellPrice);
                model.setSelOfferdPostedOn(CreatedDate);
                model.setSelOfferdExpiredOn(OfferExpDate);
                model.setSeldeliveryLocation(LocationName);
                model.setSelCropPractices(FarmPractices);
                model.setSelUnitName(UnitName);
                selOfferList.add(model);
            }

            // A new adapter is built only when at least one row arrived. On an empty reply the
            // earlier adapter, if any, stays attached; it was already notified after the clear
            // above.
            if(selOfferList.size()>0)
            {
                mAdapter = new SellOfferAdapter(getApplicationContext(), selOfferList);
                my_enqry_recycler.setAdapter(mAdapter);
                txt_no_record1.setVisibility(View.GONE);
            }
            else {
                txt_no_record1.setVisibility(View.VISIBLE);
            }
            // The dialog is dismissed on both outcomes so a failed or empty load never leaves it
            // showing.
            if (pdia != null)
                pdia.dismiss();
        }
        catch (JSONException e)
        {
            // Detaching the adapter hides any rows added before the failing row, because the list
            // can be partly filled when an exception is thrown.
            my_enqry_recycler.setAdapter(null);
            txt_no_record1.setVisibility(View.VISIBLE);
            if (pdia != null)
                pdia.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        cropJsonArray = null;
        varietyJsonArray = null;
        mandiJsonArray = null;

        // The filter screen's selection lists are static too; they are cleared here so that screen
        // also opens empty next time.
        FilterSellOffers.varietySelected.clear();
        FilterSellOffers.cropSelected.clear();
        FilterSellOffers.mandiSelected.clear();
        // Fresh empty arrays, not null, so the refresh paths send no filter keys on the next
        // visit.
        cropJsonArray = new JSONArray();
        varietyJsonArray = new JSONArray();
        mandiJsonArray = new JSONArray();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When offline it only shows the no-record text; the list keeps whatever rows it had.
        if (networkChecker.isConnectingNetwork()) {
            JSONObject js = new JSONObject();
            try {
                js.put("OrderBy",orderBy);
                js.put("SUserName","YOUR_API_USERNAME");
                js.put("SPassword","YOUR_API_PASSWORD");
                if (cropJsonArray != null && cropJsonArray.length() > 0)
                {
                    js.put("CropIds", cropJsonArray);
                }
                if (varietyJsonArray != null && varietyJsonArray.length() > 0)
                {
                    js.put("VarietyIds", varietyJsonArray);
                }
                if (mandiJsonArray != null && mandiJsonArray.length() > 0)
                {
                    js.put("Mandis", mandiJsonArray);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            // The reply goes through the same parser as every other path, which clears and
            // rebuilds the list.
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, "https://api.example/api/Buyer/ViewActiveOffer", js, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("11111ViewActiveOffer response", String.valueOf(response));
                    parseViewActiveOffer(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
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
            VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjReq);
            txt_no_record1.setVisibility(View.GONE);
        }
        else
        {
            txt_no_record1.setVisibility(View.VISIBLE);
        }
    }
}
