/*
 * Lets a buyer fill in and post a purchase enquiry. Cascading spinners fed from the local
 * DatabaseAdapter pick category, then crop, then variety, and unit choices come from the same
 * source. Quantity and price are typed, crop practices are ticked in a multi-choice dialog and a
 * validity date comes from a date picker. Spinner and dialog listeners write the sel* fields and
 * the selected-practice lists, and the submit click reads them all back, checks them in a fixed
 * order and sends one JSON POST through the shared Volley queue. A "-1" id marks a placeholder row
 * and counts as nothing chosen.
 */
package com.jalrelia.buyerapp.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jalrelia.buyerapp.R;
import com.jalrelia.buyerapp.database.DatabaseAdapter;
import com.jalrelia.buyerapp.model.CropMaster;
import com.jalrelia.buyerapp.model.CropPracticeModel;
import com.jalrelia.buyerapp.model.CropVarietyModel;
import com.jalrelia.buyerapp.utils.NetworkChecker;
import com.jalrelia.buyerapp.utils.SharedPrefs;
import com.jalrelia.buyerapp.utils.VolleySingleton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PostNewEnquiry extends AppCompatActivity implements View.OnClickListener {

    /**
     * Each spinner's selection listener in inItSpinner copies the chosen row's id and name into
     * the matching sel* field below, so submit never reads the spinners directly.
     */
    Spinner spinner_crop_category, spinner_crop_name, spinner_crop_varietty, spinner_quality_required, spinner_min_order_unit;
    Button btn_submit, btn_cancel, btn_calender, btn_crop_prctice;
    NetworkChecker networkChecker;
    /**
     * Selection state shared between the listeners and the submit click; the id fields hold "-1"
     * while a placeholder row is selected, and selEnquiryValidDate stays null until a valid date
     * is picked.
     */
    String selCropCategoryId, selCropId, selCropName, selVarietyId, selVarietyName, selQualityId, selQualityName,
            selPrice, selEnquiryValidDate, selOther, selUnitId, selUnitName, selquality;
    private Calendar cal;
    private int day;
    private int month;
    private int year;
    SharedPrefs shareperfs;
    LinearLayout ll_other;
    EditText edt_quality, edt_price, edt_other;
    TextView txt_enquiry_valid;
    ImageView img_back;
    TextView tv_selected_crop;
    RadioGroup radioGroupPayment;
    RadioButton radiobtnCash, radiobtnCredit, radiobtnBankTransfer, radiobtnDemandDraft;
    EditText edt_credit_days;
    String selCreditDays, selPaymentMode, selPaymentModeNAME, selPracticeId, selPracticeName;
    String flagDate;
    DatabaseAdapter db;
    View view;

    /**
     * Each String list is the display copy of the model list beside it, built in the same order,
     * so a spinner position indexes both lists alike.
     */
    ArrayList<String> unitList = new ArrayList<>();
    ArrayList<CropMaster> UnitModelList = new ArrayList<>();
    ArrayList<CropMaster> cropCategoryModelList = new ArrayList<>();
    ArrayList<String> cropCategoryList = new ArrayList<>();
    ArrayList<CropVarietyModel> varietyModelList = new ArrayList<>();
    ArrayList<String> varietyList = new ArrayList<>();
    ArrayList<CropMaster> cropModelList = new ArrayList<>();
    ArrayList<String> cropList = new ArrayList<>();

    /**
     * Receives the picker result for the dialog built in onCreateDialog; it keeps a date only if
     * it is not before today.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            // Now is read first; only year, month and day of the later calendar are overwritten, so
            // it keeps a time of day not before now and today's date is accepted.
            Calendar currentoldDate = Calendar.getInstance(Locale.getDefault());
            Calendar selectednewDate = Calendar.getInstance(Locale.getDefault());
            selectednewDate.set(selectedYear, selectedMonth, selectedDay);

            // compareTo returns 0 or more when the chosen moment is now or later, so today and any
            // future date pass.
            if (selectednewDate.compareTo(currentoldDate) >= 0) {

                // Month from the picker is zero-based, hence +1; with no zero padding, day 5 and
                // month index 2 give "5/3/" followed by the year.
                txt_enquiry_valid.setText(selectedDay + "/" + (selectedMonth + 1) + "/" + selectedYear);
                selEnquiryValidDate = selectedDay + "/" + (selectedMonth + 1) + "/" + selectedYear;

            } else {
                // Label and selEnquiryValidDate are both cleared, so submit asks for a date again.
                txt_enquiry_valid.setText("");
                selEnquiryValidDate = null;
                Toast.makeText(getApplicationContext(), "Selected enquiry date shouldn't less than present date.",
                        Toast.LENGTH_SHORT).show();
            }
        }
    };


    /**
     * Names of the ticked practices, used to restore the check marks when the dialog reopens and
     * to build the label text.
     */
    ArrayList<String> selectedCropPracticeList = new ArrayList<String>();
    /**
     * Ticked practice models in tick order; submit joins their ids, so this list decides what is
     * sent.
     */
    ArrayList<CropPracticeModel> selectedCropPracticeModelList=new ArrayList<>();
    ArrayList<CropPracticeModel> cropPracticeModelList=new ArrayList<>();
    /**
     * Reused buffer for the joined practice ids; it is emptied at the start of every submit
     * attempt.
     */
    StringBuilder selectedPractices=new StringBuilder();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.activity_post_new_enquiry);

        tv_selected_crop = (TextView) findViewById(R.id.tv_selected_crop);

        btn_crop_prctice = (Button) findViewById(R.id.btn_crop_prctice);
        btn_crop_prctice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectCropPracticesDialog();
            }
        });

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        db = new DatabaseAdapter(this);
        networkChecker = new NetworkChecker(this);
        shareperfs = new SharedPrefs(this);

        // Get current date by calender

        cal = Calendar.getInstance();
        // Today's date, read once here, is the starting date of the picker built in
        // onCreateDialog.
        day = cal.get(Calendar.DAY_OF_MONTH);
        month = cal.get(Calendar.MONTH);
        year = cal.get(Calendar.YEAR);

        // Views and click listeners are bound first because the spinner setup at the end of
        // onCreate needs them.
        initializedObject();
        initLabel();

        // The unit lists must be filled before inItSpinner wraps unitList in an adapter; the
        // category lists are filled for the same reason.
        UnitModelList = db.getUnitList();
        for (int i = 0; i < UnitModelList.size(); i++) {
            unitList.add(UnitModelList.get(i).getCropName());
        }

        // Loaded once; showSelectCropPracticesDialog indexes this list by dialog position.
        cropPracticeModelList=db.getMasterCropPracticeData();

        cropCategoryModelList = db.getCropCategoryList();
        for (int i = 0; i < cropCategoryModelList.size(); i++) {
            cropCategoryList.add(cropCategoryModelList.get(i).getCropName());
        }

        // Setting the adapters makes each spinner report its first row, which fills the sel*
        // fields and cascades category to crop to variety.
        inItSpinner();
    }

    private void initLabel() {

        // Red asterisk rendered through Html.fromHtml to mark the required fields on each label.
        String asterisk = "<font color='#EE0000'>*</font>";
        TextView tv_crop_catgry = (TextView) findViewById(R.id.tv_crop_catgry);
        tv_crop_catgry.setText(Html.fromHtml("Crop category" + asterisk));

        TextView tv_crop = (TextView) findViewById(R.id.tv_crop);
        tv_crop.setText(Html.fromHtml("Crop" + asterisk));

        TextView tv_variety = (TextView) findViewById(R.id.tv_variety);
        tv_variety.setText(Html.fromHtml("Variety" + asterisk));

        TextView tv_quantity = (TextView) findViewById(R.id.tv_quantity);
        tv_quantity.setText(Html.fromHtml("Required Qty" + asterisk));

        TextView tv_unit = (TextView) findViewById(R.id.tv_unit);
        tv_unit.setText(Html.fromHtml("Unit" + asterisk));

        TextView tv_price = (TextView) findViewById(R.id.tv_price);
        tv_price.setText(Html.fromHtml("Price (in INR/Unit)" + asterisk));

        TextView tv_enquiry_valid = (TextView) findViewById(R.id.tv_enquiry_valid);
        tv_enquiry_valid.setText(Html.fromHtml("Offer Valid Till" + asterisk));

    }


    /**
     * Looks up the form views and routes submit, cancel, calendar and back clicks to this
     * activity's onClick; the practice button already has its own listener from onCreate.
     */
    private void initializedObject() {
        spinner_min_order_unit = (Spinner) findViewById(R.id.spinner_min_order_unit);
        spinner_crop_category = (Spinner) findViewById(R.id.spinner_crop_category);

        spinner_crop_name = (Spinner) findViewById(R.id.spinner_crop_name);
        spinner_crop_varietty = (Spinner) findViewById(R.id.spinner_crop_varietty);
        spinner_quality_required = (Spinner) findViewById(R.id.spinner_quality_required);

        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        ll_other = (LinearLayout) findViewById(R.id.ll_other);

        edt_other = (EditText) findViewById(R.id.edt_other);
        edt_quality = (EditText) findViewById(R.id.edt_quality);
        edt_price = (EditText) findViewById(R.id.edt_price);

        txt_enquiry_valid = (TextView) findViewById(R.id.txt_enquiry_valid);
        tv_selected_crop = (TextView) findViewById(R.id.tv_selected_crop);
        radioGroupPayment = (RadioGroup) findViewById(R.id.radioGroupPayment);

        radiobtnCash = (RadioButton) findViewById(R.id.radiobtnCash);
        radiobtnCredit = (RadioButton) findViewById(R.id.radiobtnCredit);
        radiobtnBankTransfer = (RadioButton) findViewById(R.id.radiobtnBankTransfer);
        radiobtnDemandDraft = (RadioButton) findViewById(R.id.radiobtnDemandDraft);

        edt_credit_days = (EditText) findViewById(R.id.edt_credit_days);
        btn_calender = (Button) findViewById(R.id.btn_calender);
        btn_crop_prctice = (Button) findViewById(R.id.btn_crop_prctice);

        img_back = (ImageView) findViewById(R.id.img_back);

        btn_submit.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        btn_calender.setOnClickListener(this);
        img_back.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // One handler for all buttons registered with this activity, told apart by view id.
        switch (v.getId()) {
            case R.id.btn_submit:

                // Rebuild the comma-separated practice ids on every submit attempt
                selectedPractices.setLength(0);
                // Joins the ticked practice ids with commas and no trailing comma; ids 3 and 7
                // give "3,7", a single id 3 gives "3", and no ticks leave it empty.
                for (int i =0; i<selectedCropPracticeModelList.size();i++){

                    if (i==selectedCropPracticeModelList.size()-1){
                        selectedPractices.append(selectedCropPracticeModelList.get(i).getCropPracticeId());

                    }
                    else {
                        selectedPractices.append(selectedCropPracticeModelList.get(i).getCropPracticeId()+",");


                    }
                }

                Log.e("StringBuilder", String.valueOf(selectedPractices));

                // Text fields are read only at submit time, so whatever is typed when the button
                // is pressed is what gets validated and sent.
                selOther = edt_other.getText().toString();
                selquality = edt_quality.getText().toString();
                selPrice = edt_price.getText().toString();
                // Checks run in form order and stop at the first failure: category, crop, variety,
                // quantity, unit, price, practices, date, then network; only one message appears
                // per tap.
                if (!selCropCategoryId.equalsIgnoreCase("-1")) {
                    if (!selCropId.equalsIgnoreCase("-1")) {
                        if (!selVarietyId.equals("-1")) {

                                if (TextUtils.isEmpty(selquality)) {
                                    edt_quality.setError("Enter Quantity.");
                                } else {
                                    // A "-1" unit id counts as no unit chosen, the same rule used
                                    // for category, crop and variety.
                                    if (selUnitId.equalsIgnoreCase("-1")) {
                                        Toast.makeText(this, "Select Unit", Toast.LENGTH_SHORT).show();
                                    } else {
                                        if (TextUtils.isEmpty(selPrice)) {
                                            edt_price.setError("Enter Price.");
                                        } else {
                                           // This passes only when at least one practice is
                                           // ticked, because the joined string is empty otherwise.
                                           if (selectedPractices!= null && !selectedPractices.toString().equals("")){
                                                if (TextUtils.isEmpty(selEnquiryValidDate)) {
                                                    txt_enquiry_valid.setError("Select Enquiry Valid Date.");
                                                } else {
                                                    // A post is attempted only with a network; without
                                                    // one, the offline popup below lets the user retry.
                                                    if (networkChecker.isConnectingNetwork()) {
                                                        postEnquiry();
                                                        // Disabled after the request is queued so repeated
                                                        // taps don't post twice; on success the activity
                                                        // finishes, on a failed request it is enabled again.
                                                        btn_submit.setEnabled(false);
                                                    } else {
                                                        // The popup's OK button repeats this network check
                                                        // and, when online, posts and disables submit just
                                                        // as the branch above does.
                                                        popupShow(btn_submit);
                                                    }
                                                }
                                            }

                                         else {
                                                Toast.makeText(this, "Select Crop Practices", Toast.LENGTH_SHORT).show();
                                            }

                                        }
                                    }
                                }
                        } else {
                            Toast.makeText(getApplicationContext(), "Select Crop Variety.", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(getApplicationContext(), "Select Crop Name.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Select category Name.", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.btn_calender:
                // Dialog id 0 goes through the activity's managed-dialog mechanism, so
                // onCreateDialog builds the picker on the first call and the same dialog is shown
                // again afterwards.
                showDialog(0);
                break;

            case R.id.img_back:
                finish();
                break;

            case R.id.btn_cancel:
                finish();
                break;

            default:
                break;
        }

    }

    /**
     * Builds the enquiry JSON from the sel* fields and queues a POST; the response listener shows
     * a dialog whose OK closes the activity, and the error listener re-enables submit.
     */
    private void postEnquiry() {

        String methodName = "PostYourEnquiry";

        // Network is checked again here; if it fails at this point, nothing is queued.
        if (networkChecker.isConnectingNetwork()) {

            JSONObject js = new JSONObject();
            try {

                // Keys and value formats must match what the PostYourEnquiry endpoint expects;
                // quantity, price and the ids are sent as strings, exactly as typed or stored.
                js.put("ProfileID", shareperfs.getprofileId());
                js.put("CropId", selCropId);
                js.put("VarietyId", selVarietyId);
                js.put("OtherVariety", "N/A");
                js.put("QtyInQuintals", selquality);
                js.put("Price", selPrice);
                // The expiry is taken from the label, so it carries the d/M/yyyy text set by the
                // date listener, for example "5/3/" followed by the year.
                js.put("EnquiryExpiredOn", txt_enquiry_valid.getText().toString());
                js.put("CategoryID", selCropCategoryId);
                js.put("UnitID", selUnitId);
                js.put("UnitName", selUnitName);
               // The comma-joined ids built in onClick; by this point the practices check has made
               // sure the string is not empty.
               js.put("CropPractices", String.valueOf(selectedPractices));
                js.put("SUserName","YOUR_API_USERNAME");
                js.put("SPassword","YOUR_API_PASSWORD");

            } catch (JSONException e) {
                // A put failure is only logged, and the request is still sent with whatever keys
                // were added before it.
                e.printStackTrace();
            }

            // Volley runs the request off the main thread and calls both listeners back on the
            // main thread, so they may touch views directly.
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    "https://fpcapi.example/api/Buyer/" + methodName, js,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {

                            try {
                                JSONObject jsonObject = new JSONObject(response.toString());

                                    // Only a Message value of "1" counts as success; any other
                                    // value shows nothing and leaves submit disabled, and a
                                    // missing Message key throws and lands in the catch below.
                                    if (jsonObject.getString("Message").toString().equalsIgnoreCase("1")) {

                                        AlertDialog.Builder builder = new AlertDialog.Builder(PostNewEnquiry.this);
                                        builder.setTitle("Example Buyer App");
                                        builder.setIcon(R.mipmap.ic_launcher);
                                        builder.setMessage("Enquiry has been posted successfully.")
                                                .setCancelable(false)
                                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        // Closing the activity from the OK button is the
                                                        // only way the success path leaves this screen,
                                                        // since the dialog cannot be cancelled.
                                                        finish();
                                                    }
                                                });
                                        AlertDialog alert = builder.create();
                                        alert.show();

                                    }
                                }
                            catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Any Volley failure, whether a timeout, no connection or an HTTP error
                    // status, ends here and lets the user tap submit again.
                    Toast.makeText(getApplicationContext(), "Network issue try again later", Toast.LENGTH_SHORT).show();
                    btn_submit.setEnabled(true);
                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Replaces the request headers with a JSON content type.
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    return headers;
                }
            };

            // Hands the request to the app-wide queue from VolleySingleton; the call returns at
            // once and the result arrives through the listeners.
            VolleySingleton.getInstance(this).addToRequestQueue(jsonObjReq);
        }
    }

    @Override
    @Deprecated
    protected Dialog onCreateDialog(int id) {
        // The id is not checked, so every managed dialog id yields a date picker starting on the
        // date read in onCreate, with results going to datePickerListener.
        return new DatePickerDialog(this, datePickerListener, year, month, day);
    }


    /**
     * Wires the four spinners; category, crop and variety form a chain in which each selection
     * rebuilds the adapter of the next spinner.
     */
    private void inItSpinner() {

        ArrayAdapter<String> unitAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, unitList);
        spinner_min_order_unit.setAdapter(unitAdapter);
        spinner_min_order_unit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent,
                                       View view, int position, long id) {

                // The unit name shown is stored alongside its id, and both are sent in the
                // enquiry.
                selUnitName = spinner_min_order_unit.getSelectedItem().toString();
                // The position is valid for UnitModelList because unitList was built from it in
                // the same order.
                selUnitId = UnitModelList.get(position).getCropId();
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // For Crop Category

        ArrayAdapter<String> CropCategoryAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, cropCategoryList);
        spinner_crop_category.setAdapter(CropCategoryAdapter);
        spinner_crop_category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent,
                                       View view, int position, long id) {


                CropMaster model = new CropMaster();
                // Read before the crop lists are cleared, so the new category decides which crops
                // are loaded.
                selCropCategoryId = cropCategoryModelList.get(position).getCropId();

                cropModelList.clear();
                cropList.clear();

                // The "-1" placeholder category gets a single "-1" placeholder crop, so the crop
                // and variety checks on submit fail until a real category is picked.
                if (selCropCategoryId.equalsIgnoreCase("-1")) {

                    model.setCropId("-1");
                    model.setCropName("Select Crop Name");
                    cropModelList.add(model);
                    cropList.add(cropModelList.get(0).getCropName());

                } else {
                    // For Crop Name

                    cropModelList = db.getCropList(selCropCategoryId);

                    for (int i = 0; i < cropModelList.size(); i++) {
                        cropList.add(cropModelList.get(i).getCropName());
                    }
                }


                // A new adapter is made each time rather than updating the old one; setting it
                // reselects row 0, which fires the crop listener and reloads the varieties.
                ArrayAdapter<String> CropAdapter = new ArrayAdapter<>(PostNewEnquiry.this,
                        android.R.layout.simple_spinner_item, cropList);
                CropAdapter.notifyDataSetChanged();
                spinner_crop_name.setAdapter(CropAdapter);
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        spinner_crop_name.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent,
                                       View view, int position, long id) {

                // cropModelList was replaced or refilled by the category listener, and its order
                // matches cropList, so the position maps straight to a model.
                selCropId = cropModelList.get(position).getCropId();
                selCropName = cropModelList.get(position).getCropName();

                varietyModelList.clear();
                varietyList.clear();

                // The varieties of the selected crop replace the list, and the adapter below is
                // built over the refilled varietyList.
                varietyModelList = db.getCropVarietyList(selCropId);

                for (int i = 0; i < varietyModelList.size(); i++) {
                    varietyList.add(varietyModelList.get(i).getVarietyName());
                }

                ArrayAdapter<String> varietyAdapter = new ArrayAdapter<>(PostNewEnquiry.this,
                        android.R.layout.simple_spinner_item, varietyList);
                varietyAdapter.notifyDataSetChanged();
                // Setting this adapter reselects row 0 and fires the variety listener, so
                // selVarietyId follows the newly chosen crop.
                spinner_crop_varietty.setAdapter(varietyAdapter);

            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        spinner_crop_varietty.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent,
                                       View view, int position, long id) {

                // Read by position from varietyModelList, whose order matches varietyList shown in
                // the spinner.
                selVarietyId = varietyModelList.get(position).getVarietyId();
                selVarietyName = varietyModelList.get(position).getVarietyName();

            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

    }

    /**
     * Offline notice. OK retries: with a network it queues the post and disables submit as the
     * submit path does; the success dialog's OK finishes. Without one it shows the popup again.
     */
    private void popupShow(View anchorView) {

        // The inflater is looked up from the base context to build the popup layout outside the
        // activity's view tree.
        LayoutInflater layoutInflater
                = (LayoutInflater) getBaseContext()
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.popup_internet_connection_chk, null);
        final PopupWindow popupWindow = new PopupWindow(
                popupView,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        TextView popup_title = (TextView) popupView.findViewById(R.id.popup_title);
        popup_title.setText("No Internet Connection");
        TextView textview_message = (TextView) popupView.findViewById(R.id.textview_message);
        textview_message.setText("Please check you wifi or cellular data network and try again.");
        ImageView img_popup_close = (ImageView) popupView.findViewById(R.id.img_popup_close);
        Button button_ok = (Button) popupView.findViewById(R.id.button_ok);

        button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();


                if (networkChecker.isConnectingNetwork()) {
                    postEnquiry();
                    btn_submit.setEnabled(false);
                } else {
                    popupShow(btn_submit);
                }

            }

        });

        img_popup_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }

        });
        // The popup is placed below the payment radio group, 50 px to the right and 30 px up,
        // whatever view was passed in.
        popupWindow.showAsDropDown(radioGroupPayment, 50, -30);

    }




    /*Cropping Practices*/
    protected void showSelectCropPracticesDialog() {

        // Dialog rows are the practice names in master-list order, so a row index also indexes
        // cropPracticeModelList.
        final String[] cropPracticeList = new String[cropPracticeModelList.size()];
        for (int i = 0; i < cropPracticeModelList.size(); i++) {
            cropPracticeList[i] = cropPracticeModelList.get(i).getCropPracticeName();
            Log.e("CROP_PRACTICE", cropPracticeModelList.get(i).getCropPracticeName());

        }
        // Pre-ticks each row whose name is already in selectedCropPracticeList, so reopening the
        // dialog shows the earlier choices.
        boolean[] checkedCropPractices = new boolean[cropPracticeList.length];
        int count = cropPracticeList.length;
        for (int i = 0; i < count; i++){
            checkedCropPractices[i] = selectedCropPracticeList.contains(cropPracticeList[i]);
        }
        DialogInterface.OnMultiChoiceClickListener cropPracticesDialogListener = new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {

                if (isChecked) {
                    // The model and its name are added together, which keeps the two selection
                    // lists in step.
                    selectedCropPracticeModelList.add(cropPracticeModelList.get(which));
                    selectedCropPracticeList.add(cropPracticeList[which]);
                }
                else {
                    // remove(Object) deletes the first matching element; the stored model is the
                    // same object taken from cropPracticeModelList, so it is found and removed.
                    selectedCropPracticeModelList.remove(cropPracticeModelList.get(which));
                    selectedCropPracticeList.remove(cropPracticeList[which]);
                }
                Log.e("selected_id",selectedCropPracticeModelList.toString());
                // The label is refreshed on every tick or untick, not only when OK is pressed.
                onChangeSelectedCropPractices();
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Crop Practices");
        // The dialog cannot be cancelled, so it closes only through OK; ticks take effect as they
        // are made, so OK only dismisses it.
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // The listener gets the row index and the new checked state for each tap.
        builder.setMultiChoiceItems(cropPracticeList, checkedCropPractices, cropPracticesDialogListener);



        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * Shows the ticked practice names in the label, each followed by a comma; ticking A then B
     * shows "A,B,".
     */
    protected void onChangeSelectedCropPractices() {
        StringBuilder stringBuilder = new StringBuilder();
        for (CharSequence cropPractice : selectedCropPracticeList){
            // Names appear in the order they were ticked, not in dialog order.
            stringBuilder.append(cropPractice+",");
        }

        Log.e("selecte_list", stringBuilder.toString());

        // This label is only for display; the practices sent are the ids joined in onClick.
        tv_selected_crop.setText(stringBuilder.toString());

    }


}
