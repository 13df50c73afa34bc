/*
 * Shows a screen with one button that opens the market price web page in a browser on the device,
 * and a back image that leaves the screen.
 */
package com.jalrelia.buyerapp.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalrelia.buyerapp.R;

public class MarketPrice extends AppCompatActivity {


    Button tap_here;
    ImageView btn_back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_price);

        tap_here= (Button)findViewById(R.id.btn_tap_here);
        btn_back = (ImageView)findViewById(R.id.img_back);

        // Opens the market price web page in a browser
        tap_here.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                final String download_link = "https://www.agri-market.example/Home/Index";
                // startActivity throws ActivityNotFoundException when no installed app handles
                // ACTION_VIEW for the link, and the catch turns that into a toast instead of a
                // crash.
                try {

                    Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(download_link));
                    startActivity(myIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(MarketPrice.this, "No application can handle this request."
                            + " Please install a webbrowser", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });

        // The back image runs the normal back handling and then calls finish(), so this screen
        // closes.
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MarketPrice.this.onBackPressed();
                finish();
            }
        });
    }
}
