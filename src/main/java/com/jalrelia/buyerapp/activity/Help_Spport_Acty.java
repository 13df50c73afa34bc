/*
 * Collects a subject from a spinner, the user's email and a message, and hands them to an email
 * app through an ACTION_SEND chooser addressed to a fixed support address. The checks run in this
 * order: a real subject rather than the placeholder, then a non-empty email, then a non-empty
 * message, and only the first failure is shown. A checked box adds the user's address as CC. The
 * back key, the toolbar home arrow and the back icon all finish the screen.
 */
package com.jalrelia.buyerapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.jalrelia.buyerapp.R;
import com.jalrelia.buyerapp.utils.NetworkChecker;

import java.util.ArrayList;

public class Help_Spport_Acty extends AppCompatActivity {
    Spinner spinner;
    EditText edt_email, edittext_messsage;

    Button button_support_email;
    ArrayList<String> subject_list = new ArrayList<>();
    NetworkChecker networkChecker;
    /**
     * strOptionSubject is set only by the spinner listener; the click handler compares it
     * directly, so it depends on the spinner having reported a selection first.
     */
    String strOptionSubject, strMessg, strEmail;
    CheckBox checkBox_support;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.support_layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        networkChecker = new NetworkChecker(this);
        // Index 0 is the placeholder that the send button rejects.
        subject_list.add("Select Option");
        subject_list.add("Feedback/Suggestions");
        subject_list.add("Application related issues");
        subject_list.add("Others");
        networkChecker = new NetworkChecker(this);
        spinner = findViewById(R.id.spinner);
        edt_email = findViewById(R.id.edt_email);
        edt_email = findViewById(R.id.edt_email);
        edittext_messsage = findViewById(R.id.edittext_messsage);
        button_support_email = findViewById(R.id.button_support_email);
        checkBox_support = findViewById(R.id.checkBox_support);

        initializeSpinner();

        button_support_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                strEmail = edt_email.getText().toString();
                strMessg = edittext_messsage.getText().toString();

                Log.e("check_box==", String.valueOf(checkBox_support.isChecked()));

                // The subject is compared with the placeholder text ignoring case; any of the
                // other three entries passes.
                if (!strOptionSubject.equalsIgnoreCase("Select Option")) {

                    // The email is checked only for being empty, not for its format.
                    if (TextUtils.isEmpty(strEmail)) {
                        edt_email.setError("Enter Email Name.");
                    } else if (TextUtils.isEmpty(strMessg)) {
                        edittext_messsage.setError("Enter Message body.");
                    } else {
                        Intent email = new Intent(Intent.ACTION_SEND);
                        email.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@helpdesk.example"});   //Email id
                        if (checkBox_support.isChecked()) {
                            // With the box checked, the typed address is added as CC.
                            email.putExtra(Intent.EXTRA_CC, new String[]{strEmail});  //Send a copy to the user
                        }
                        // The subject sent is the chosen option followed by a fixed app tag in
                        // parentheses.
                        email.putExtra(Intent.EXTRA_SUBJECT, strOptionSubject + " (Espice Bazaar App)");

                        email.putExtra(Intent.EXTRA_TEXT, strMessg);   //Email body
                        // The message/rfc822 type limits the chooser to apps that handle email
                        // messages.
                        email.setType("message/rfc822");
                        startActivity(Intent.createChooser(email, "Choose an Email client :"));

                        // Both fields are cleared as soon as the chooser opens, whether or not a
                        // mail is actually sent; the subject spinner is left as it was.
                        edt_email.setText("");
                        edittext_messsage.setText("");
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please select the Subject option first.", Toast.LENGTH_SHORT).show();

                }
            }
        });
        ImageView img_back=(ImageView)findViewById(R.id.img_back);
        img_back.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }));

    }
    private void initializeSpinner() {

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, subject_list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
        spinner.setAdapter(dataAdapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                spinner.getSelectedItem().toString();
                // The position indexes subject_list directly, because the adapter wraps this same
                // list.
                strOptionSubject = subject_list.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
    }

    //toolbar backbutton clicklistner

    @Override
    public void onBackPressed() {
        // The back key finishes this screen directly.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow goes through onBackPressed; every other menu item falls through
        // to the default handling.
        boolean returnVal = true;
        if (item.getItemId() != android.R.id.home) {
            returnVal = super.onOptionsItemSelected(item);
        } else {
            onBackPressed();
        }
        return (returnVal);
    }
}
