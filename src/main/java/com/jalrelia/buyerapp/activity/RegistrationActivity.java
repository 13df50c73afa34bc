/*
 * Collects buyer registration details, checks them in a fixed order and, when all checks pass and
 * a network is available, opens RegistrationStep2. On creation it fills a country spinner from the
 * local database. If the device is online and getCountryNotNull returns false, it also starts a
 * background SOAP download that saves countries into that database and then refreshes the spinner.
 * initData copies the form values into static fields before each submit check, so they stay at
 * class level after the activity finishes. Two parallel lists, country models and their names,
 * share indexes, so a spinner position maps back to a country id.
 */
package com.jalrelia.buyerapp.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrelia.buyerapp.R;
import com.jalrelia.buyerapp.database.DatabaseAdapter;
import com.jalrelia.buyerapp.model.CountryModel;
import com.jalrelia.buyerapp.utils.NetworkChecker;
import com.jalrelia.buyerapp.utils.SharedPrefs;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class RegistrationActivity extends AppCompatActivity {

    Context mContext;
    Button btnSubmit;
    EditText   etFirstName, etLastName, etMobile, etEmail, etPass, etConfirmPass, etCompany,etTIN;
    /**
     * Static, so these values belong to the class rather than this instance and outlive it.
     * initData overwrites all of them on each submit except selCountryName and selCountryId, which
     * the spinner listener sets.
     */
    static String firstName, lastName, email, password, confirmPassword, codeMobile, mobile, selCountryName,
            selCountryId, company,TIN, totalData;

    Spinner spinnerCountry;
    TextView et_country_mb_code;
    /**
     * Holds the country records in the same order as country_list, so index i in one list is the
     * same country in the other.
     */
    ArrayList<CountryModel> country_model_list = new ArrayList<CountryModel>();
    ArrayList<String> country_list = new ArrayList<String>();
    DatabaseAdapter db;
    ArrayAdapter<String> countryAdapter;
    NetworkChecker networkChecker;
    SharedPrefs shareprefs;
    /**
     * Set by the background download, and left null when the service answers with a fault.
     */
    SoapObject response;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mContext = this;
        db = new DatabaseAdapter(mContext);
        networkChecker = new NetworkChecker(mContext);
        shareprefs = new SharedPrefs(mContext);
        // With no network only a toast is shown, and the spinner uses whatever rows are already
        // stored.
        if (networkChecker.isConnectingNetwork()) {
            if (!shareprefs.getCountryNotNull()) {
                new downloadCountryAsync().execute();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Please check Internet connection is not available.", Toast.LENGTH_SHORT).show();

        }

        // Reads whatever rows are stored when the activity is created; the download above runs in
        // the background, and its onPostExecute reads the rows again into the spinner.
        country_model_list = db.getCountryData();

        initLabel();

        etCompany = (EditText) findViewById(R.id.et_company);
        etTIN = (EditText) findViewById(R.id.et_TIN);
        etFirstName = (EditText) findViewById(R.id.et_first_name);
        etLastName = (EditText) findViewById(R.id.et_last_name);
        etMobile = (EditText) findViewById(R.id.et_mobile);
        etEmail = (EditText) findViewById(R.id.et_email);
        etPass = (EditText) findViewById(R.id.et_password);
        etConfirmPass = (EditText) findViewById(R.id.et_confirm_password);
        btnSubmit = (Button) findViewById(R.id.btn_sbmt);

        et_country_mb_code = (TextView) findViewById(R.id.et_country_mb_code);

        // Names are copied in the model list's order to keep the two lists index-aligned.
        for (int i = 0; i < country_model_list.size(); i++) {

            country_list.add(country_model_list.get(i).getCountryName());
        }


        spinnerCountry = (Spinner) findViewById(R.id.spinner_country);
        countryAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, country_list);
        spinnerCountry.setAdapter(countryAdapter);
        // getPosition returns -1 when no entry equals exactly "INDIA", for example while the table
        // is still empty before the download finishes.
        int spinnerPosition = countryAdapter.getPosition("INDIA");
        spinnerCountry.setSelection(spinnerPosition);
        spinnerCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                // position indexes country_model_list directly. This works because country_list is
                // built from it in the same order, both here and in onPostExecute.
                selCountryId = country_model_list.get(position).getCountryId();
                selCountryName = country_model_list.get(position).getCountryName();
                // Any name containing INDIA gets code 91 filled in, while every other country
                // leaves the code blank for the user to type. The mobile field is cleared on every
                // selection.
                if (selCountryName.contains("INDIA")) {
                    et_country_mb_code.setText("91");
                    etMobile.setText("");
                } else {
                    et_country_mb_code.setText("");
                    etMobile.setText("");

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

        // Keeps the soft keyboard hidden when the screen opens, even though the form starts with
        // editable fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }


    /**
     * Marks each required field's label with a red asterisk by rendering a small HTML font tag.
     * The TIN label is not changed here.
     */
    private void initLabel() {

        String asterisk = "<font color='#EE0000'>*</font>";
        TextView tvCompany = (TextView) findViewById(R.id.tv_company);
        tvCompany.setText(Html.fromHtml("COMPANY NAME" + asterisk));

        TextView country = (TextView) findViewById(R.id.tv_country);
        country.setText(Html.fromHtml("Select Country" + asterisk));

        TextView tvFirstName = (TextView) findViewById(R.id.tv_first_name);
        tvFirstName.setText(Html.fromHtml("FIRST NAME" + asterisk));

        TextView tvLastName = (TextView) findViewById(R.id.tv_last_name);
        tvLastName.setText(Html.fromHtml("Last Name" + asterisk));

        TextView tvMobile = (TextView) findViewById(R.id.tv_mobile);
        tvMobile.setText(Html.fromHtml("MOBILE NO." + asterisk));

        TextView tvMail = (TextView) findViewById(R.id.tv_email);
        tvMail.setText(Html.fromHtml("EMAIL ID" + asterisk));

        TextView tvPass = (TextView) findViewById(R.id.tv_password);
        tvPass.setText(Html.fromHtml("PASSWORD" + asterisk));

        TextView tvCnfrmPass = (TextView) findViewById(R.id.tv_confirm_password);
        tvCnfrmPass.setText(Html.fromHtml("CONFIRM PASSWORD" + asterisk));

    }

    /**
     * Dispatches on the clicked view's id: cancel closes the screen, submit validates and moves
     * on, and any other id does nothing.
     */
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.btn_cancel:

                finish();

                break;

            case R.id.btn_sbmt:

                // Reads every field first, so the checks below see the current text rather than
                // values from an earlier submit.
                initData();

                // Validate the fields in order; the first failing one shows its error
                if (TextUtils.isEmpty(company)) {

                    etCompany.setError("Enter Company Name.");

                }else  {
                    if (TextUtils.isEmpty(firstName)) {

                        etFirstName.setError("Enter First Name.");

                    } else {
                        if (TextUtils.isEmpty(lastName)) {

                            etLastName.setError("Enter Last Name");

                        } else {
                            // Only a lower bound is enforced: "91" (two characters) passes, while
                            // "9" or an empty code fails.
                            if (TextUtils.isEmpty(codeMobile) || codeMobile.length() < 2){

                                et_country_mb_code.setError("Please enter country code 2 to 7 character.");

                            }else {
                                // Again only a minimum: nine digits fail, while ten or more pass,
                                // since the length is not capped here.
                                if (TextUtils.isEmpty(mobile) || mobile.length() < 10) {

                                    etMobile.setError("You must have 10 digits mobile no.");

                                } else {
                                    if (TextUtils.isEmpty(email)) {

                                        etEmail.setError("Enter Email Id");

                                    } else {
                                        // A first, length-only test: "abc123" (6 characters) fails
                                        // here, while "abc1234" (7) moves on to the match and
                                        // pattern checks below.
                                        if (TextUtils.isEmpty(password) || password.length() < 7) {

                                            etPass.setError("Password should be minimum 7 digits length");

                                        } else {

                                            if (TextUtils.isEmpty(confirmPassword)) {

                                                etConfirmPass.setError("Enter Confirm Password");

                                            } else {
                                                // Compared exactly, without trimming, so a trailing
                                                // space in one field makes the two differ.
                                                if (!password.equals(confirmPassword)) {
                                                    etConfirmPass.setError("Password not matched");

                                                } else {

                                                    if (!isEmailValid(email)) {

                                                        etEmail.setError("Enter Valid Email Id");

                                                    } else {

                                                        // Unlike the checks above, this reads the field
                                                        // again and trims it before matching the pattern.
                                                        if (!isValidPassword(etPass.getText().toString().trim())) {

                                                            etPass.setError("password should include at least one special character, lower letter and alphanumeric \neg.:sample@123");

                                                        } else {

                                                            // The network is checked again because the
                                                            // connection may have dropped since onCreate. No
                                                            // form data is put into the intent.
                                                            if (networkChecker.isConnectingNetwork()) {
                                                                Intent intent = new Intent(this, RegistrationStep2.class);
                                                                startActivity(intent);
                                                            } else {
                                                                Toast.makeText(mContext, "Check your Internet connection", Toast.LENGTH_SHORT).show();
                                                            }


                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }



                break;

            default:

                break;

        }

    }

    private void initData() {

        company = etCompany.getText().toString();
        TIN    = etTIN.getText().toString();
        firstName = etFirstName.getText().toString();
        lastName = etLastName.getText().toString();
        // Joins code and number with a hyphen: code "91" and mobile "1234567890" give
        // "91-1234567890".
        totalData = et_country_mb_code.getText().toString() + "-" + etMobile.getText().toString();
        mobile = etMobile.getText().toString();
        codeMobile = et_country_mb_code.getText().toString();
        email = etEmail.getText().toString();
        password = etPass.getText().toString();
        confirmPassword = etConfirmPass.getText().toString();


    }
    /**
     * The home case handles the toolbar's up arrow, enabled in onCreate, by closing this screen.
     * Other items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Matches the whole string case-insensitively: one or more word characters, dots or hyphens,
     * then an at sign, then one or more groups of word characters or hyphens each ending in a dot,
     * then two or more letters. An input with no dot after the at sign, or one ending in a single
     * letter, fails.
     */
    public static boolean isEmailValid(String email) {
        boolean isValid = false;
        String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
        CharSequence inputStr = email;
        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Requires a digit, a lowercase letter, one of @#$%^&+=, no whitespace anywhere and at least
     * four characters. "sample@123" passes. "Sample123" fails for lacking a listed special
     * character, and "ab@1 2" fails on the space.
     */
    public boolean isValidPassword(final String password) {
        Pattern pattern;
        Matcher matcher;
        final String PASSWORD_PATTERN = "^(?=.*[0-9])(?=.*[a-z])(?=.*[@#$%^&+=])(?=\\S+$).{4,}$";
        pattern = Pattern.compile(PASSWORD_PATTERN);
        matcher = pattern.matcher(password);
        return matcher.matches();
    }

    // Downloads the country list from the web service and stores it in the local database
    class downloadCountryAsync extends AsyncTask<Void, Void, InputStream> {

        /**
         * Shown from onPreExecute until onPostExecute dismisses it. The user cannot cancel it, so
         * the form is blocked until the download ends, whether it succeeds or fails.
         */
        private ProgressDialog pdia;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdia = new ProgressDialog(mContext);
            pdia.setMessage("Preparing for first use");
            pdia.show();
            pdia.setCancelable(false);
        }

        @SuppressLint("NewApi")
        @Override
        protected InputStream doInBackground(Void... params) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectNetwork().detectAll().build());
            try {
                String Namespace = "http://tempuri.org/";
                String MethodName = "CountryMaster";
                String URL = "https://test.buyerservice.example/farmerregistration/BuyerService.asmx";
                String SOAP_ACTION = "http://tempuri.org/CountryMaster";
                // Builds a CountryMaster request carrying the service user name and password as
                // properties.
                SoapObject request = new SoapObject(Namespace, MethodName);
                request.addProperty("SUserName", "YOUR_SERVICE_USERNAME");
                request.addProperty("SPassword", "YOUR_SERVICE_PASSWORD");

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.setOutputSoapObject(request);
                // dotNet makes ksoap2 encode the request in the style that .NET web services
                // expect.
                envelope.dotNet = true;

                // Times out after 20000 ms, that is 20 seconds. A timeout throws and lands in the
                // catch below.
                HttpTransportSE httpTransport = new HttpTransportSE(URL, 20000);
                httpTransport.call(SOAP_ACTION, envelope);
                response = null;
                Object responseObj = envelope.bodyIn;
                // A fault body leaves response null, so nothing is inserted and onPostExecute
                // finds no new rows.
                if (responseObj instanceof SoapFault) {

                    SoapFault s = (SoapFault) responseObj;
                } else {
                    response = (SoapObject) envelope.bodyIn;
                }
                if (response != null) {
                    // CountryMasterResult holds one child object per country. Each child's
                    // CountryId and Name are read as strings and inserted as one row.
                    SoapObject obj_CountryMaster = (SoapObject) response.getProperty("CountryMasterResult");
                    for (int i = 0; i < obj_CountryMaster.getPropertyCount(); i++) {
                        SoapObject obj_country = (SoapObject) obj_CountryMaster.getProperty(i);
                        String countryId=obj_country.getProperty("CountryId").toString();
                        String name=obj_country.getProperty("Name").toString();
                        db.insertCountryData(countryId,name);
                        Log.e("countryId===",countryId);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.e("Error", ex.toString());
            }
            // Always returns null. Any exception above is logged and swallowed, and onPostExecute
            // still runs and rebuilds the spinner from the database instead of using this value.
            return null;
        }

        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(InputStream response) {

            Log.e("CallonPostExecute", "----------");

            super.onPostExecute(response);
            // Set only when countries are stored (by this download or LoginActivity's), so a
            // failed download is tried again the next time the screen opens.
            country_model_list = db.getCountryData();
            if (!country_model_list.isEmpty()) {
                shareprefs.setCountryNotNull(true);
            }
            // The list is cleared and refilled in place because countryAdapter holds this same
            // list object. notifyDataSetChanged then redraws the spinner with the new names.
            country_list.clear();
            for (int i = 0; i < country_model_list.size(); i++) {
                country_list.add(country_model_list.get(i).getCountryName());
            }
            countryAdapter.notifyDataSetChanged();
            spinnerCountry.setSelection(countryAdapter.getPosition("INDIA"));
            pdia.dismiss();

        }
    }
}
