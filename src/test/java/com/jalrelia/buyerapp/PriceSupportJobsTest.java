/*
 * Covers the dashboard's market price, mandi price, help and support, contact and order tracking
 * screens. Browser and WebView screens are checked by the URL they open or load, and that URL is
 * then fetched over HTTP so the page content can be checked too. The mandi price tests go through
 * the filter screen: they pause the list while the filter is open, resume it after apply, and read
 * the rows through the list's adapter. Because the chosen filter lives in statics, the After
 * method backs out of any mandi screen a test left open. The help form tests check the order of
 * its validation and the email chooser intent it builds.
 */
package com.jalrelia.buyerapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalrelia.buyerapp.activity.ContactActivity;
import com.jalrelia.buyerapp.activity.DashboardActivity;
import com.jalrelia.buyerapp.activity.FilterMandiPrice;
import com.jalrelia.buyerapp.activity.ForgetPasswordactivity;
import com.jalrelia.buyerapp.activity.Help_Spport_Acty;
import com.jalrelia.buyerapp.activity.MandiPriceActivity;
import com.jalrelia.buyerapp.activity.MarketPrice;
import com.jalrelia.buyerapp.activity.OrderTrack;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 15-19: market price, mandi prices, help and support, contact, order tracking. */
public class PriceSupportJobsTest extends JobTest {

    /** The mandi price screen a test opened; leaving it clears the filter the screens keep in statics. */
    private MandiPriceActivity mandi;

    /**
     * JUnit makes a new instance for each test, so the field is null unless this test opened the
     * mandi screen. Running after every test, even a failed one, keeps one test's filter from
     * narrowing the next test's list.
     */
    @After
    public void leaveMandiPrices() {
        if (mandi != null) {
            mandi.onBackPressed();
        }
    }

    @Test
    public void marketPriceOpensTheMarketPageInABrowser() throws Exception {
        loggedIn();
        DashboardActivity dashboard = start(DashboardActivity.class);
        click(dashboard, R.id.ll_market_price);
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(MarketPrice.class.getName(), next.getComponent().getClassName());
        MarketPrice market = start(MarketPrice.class, next);
        click(market, R.id.btn_tap_here);
        Intent browser = shadowOf(market).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The intent carries a fixed URL. fetch requests that URL directly and needs status 200.
        assertEquals("https://www.agri-market.example/Home/Index", browser.getDataString());
        String page = fetch(browser.getDataString());
        // The page text is the assertion message, so a failure prints what was actually served.
        assertTrue(page, page.contains("Market Prices") && page.contains("Lasalgaon APMC") && page.contains("Nashik Red"));
    }

    @Test
    public void mandiPricesAreListedAndNarrowedByCropsVarietiesAndLocation() throws Exception {
        dashboardWithMasterData();
        // Built with a controller rather than start, so the test can pause and resume the same
        // list around the filter screen.
        ActivityController<MandiPriceActivity> controller = Robolectric.buildActivity(MandiPriceActivity.class).setup();
        mandi = controller.get();
        // Without a filter the list holds 8 prices. Each row reads as crop, variety, location and
        // minimum price, joined by spaces.
        List<String> all = waitForRows(mandi, 8);
        assertEquals("Onion Nashik Red Lasalgaon APMC 1500 RS/Quintal", all.get(0));

        // Onion and Tomato, then their varieties Nashik Red and Abhinav.
        FilterMandiPrice filter = openFilter(controller);
        click(filter, R.id.ll_crop);
        RecyclerView crops = filter.findViewById(R.id.rv_list_of_crop);
        // Position 0 of the crop list is the "Select Crop Name" row. So Onion sits at 9, and 10
        // holds Tomato, as the comment above says.
        assertEquals("Select Crop Name", label(crops, 0));
        assertEquals("Onion", label(crops, 9));
        tick(crops, 9);
        tick(crops, 10);
        click(filter, R.id.ll_variety);
        RecyclerView varieties = filter.findViewById(R.id.rv_list_of_variety);
        // The varieties offered follow the crops ticked: six rows for Onion and Tomato, with
        // Nashik Red at 1 and Abhinav at 4.
        assertEquals(6, varieties.getAdapter().getItemCount());
        assertEquals("Nashik Red", label(varieties, 1));
        assertEquals("Abhinav", label(varieties, 4));
        tick(varieties, 1);
        tick(varieties, 4);
        click(filter, R.id.btn_apply);
        // Apply finishes the filter screen. Resuming the paused controller is what makes the list
        // reload under the new filter.
        assertTrue(filter.isFinishing());
        controller.resume();
        assertEquals(Arrays.asList("Onion Nashik Red Lasalgaon APMC 1500 RS/Quintal",
                "Tomato Abhinav Pune Market Yard 900 RS/Quintal"), waitForRows(mandi, 2));

        // Then a market location, typed on the reopened filter, which keeps the varieties picked.
        filter = openFilter(controller);
        // The lower-case "pune" still matches "Pune Market Yard".
        type(filter, R.id.deliveryLocation, "pune");
        click(filter, R.id.btn_apply);
        controller.resume();
        // Only the tomato row remains: the location narrows the list further while the ticked
        // varieties stay applied.
        assertEquals(Arrays.asList("Tomato Abhinav Pune Market Yard 900 RS/Quintal"), waitForRows(mandi, 1));
    }

    @Test
    public void helpAndSupportSendsTheEmailIntentWithCopyWhenTicked() throws Exception {
        loggedIn();
        DashboardActivity dashboard = start(DashboardActivity.class);
        click(dashboard, R.id.ll_contacts);
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Help_Spport_Acty.class.getName(), next.getComponent().getClassName());
        Help_Spport_Acty help = start(Help_Spport_Acty.class, next);
        // Spinner position 2 is the subject starting "Application related issues", as the subject
        // assertion below checks.
        choose(help, 2);
        type(help, R.id.edt_email, "asha@example.com");
        type(help, R.id.edittext_messsage, "The price list does not load.");
        // Ticking the checkbox adds the typed email as CC. Without the tick the intent has no CC
        // extra, as the form test further down shows.
        click(help, R.id.checkBox_support);
        click(help, R.id.button_support_email);
        // The email is wrapped in a chooser, so the send intent is read from the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("message/rfc822", email.getType());
        assertArrayEquals(new String[]{"support@helpdesk.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertArrayEquals(new String[]{"asha@example.com"}, email.getStringArrayExtra(Intent.EXTRA_CC));
        assertTrue(email.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Application related issues ("));
        assertEquals("The price list does not load.", email.getStringExtra(Intent.EXTRA_TEXT));
        // Both fields are emptied once the email intent has been started.
        assertEquals("", text(help, R.id.edt_email));
        assertEquals("", text(help, R.id.edittext_messsage));
    }

    @Test
    public void contactScreenLoadsTheContactPage() throws Exception {
        ContactActivity contact = start(ContactActivity.class);
        // The screen loads the page as it starts, with no click; the URL is read from the WebView
        // shadow's last loaded URL.
        String url = shadowOf((WebView) contact.findViewById(R.id.web_all__enqiries)).getLastLoadedUrl();
        assertEquals("https://test.contact-portal.example/scouts/ContactForAssistance", url);
        String page = fetch(url);
        assertTrue(page, page.contains("Contact for Assistance") && page.contains("Buyer Help Desk") && page.contains("1800-200-1234"));
    }

    @Test
    public void orderTrackingLoadsMyOrdersOfTheStoredProfile() throws Exception {
        loggedIn();
        OrderTrack track = start(OrderTrack.class);
        String url = shadowOf((WebView) track.findViewById(R.id.web_order_track)).getLastLoadedUrl();
        // BuyerId=1 in the query comes from the profile that loggedIn stored.
        assertEquals("https://orders.buyer.example/Buyer/MyOrderMobile?BuyerId=1&calledFrom=Mobile", url);
        String page = fetch(url);
        assertTrue(page, page.contains("My Orders") && page.contains("Asha Patil") && page.contains("Turmeric"));
    }

    @Test
    public void contactPageClosesEveryLoadingDialogAfterARedirect() {
        ContactActivity contact = start(ContactActivity.class);
        WebView web = contact.findViewById(R.id.web_all__enqiries);
        WebViewClient client = shadowOf(web).getWebViewClient();
        String page = "https://test.contact-portal.example/scouts/ContactForAssistance";
        // This imitates a redirect: a start on http, then a start on https, then one finish. Each
        // start shows its own loading dialog, so two exist. The single onPageFinished must close
        // both of them, not only the latest.
        client.onPageStarted(web, page.replace("https", "http"), null);
        client.onPageStarted(web, page, null);
        client.onPageFinished(web, page);
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        for (Dialog loading : ShadowDialog.getShownDialogs()) {
            assertFalse(loading.isShowing());
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void webScreensLeftMidLoadCloseTheirLoadingDialog() {
        // Pairs of screen class and WebView id, walked two at a time. ForgetPasswordactivity is
        // looked up with the same WebView id as OrderTrack.
        Object[] screens = {OrderTrack.class, R.id.web_order_track, ForgetPasswordactivity.class, R.id.web_order_track,
                ContactActivity.class, R.id.web_all__enqiries};
        for (int i = 0; i < screens.length; i += 2) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity((Class<? extends Activity>) screens[i]).setup();
            WebView web = controller.get().findViewById((Integer) screens[i + 1]);
            // Starting a load shows a loading dialog. Destroying the activity before any finish
            // must dismiss it.
            shadowOf(web).getWebViewClient().onPageStarted(web, "https://www.spicemarket.example/login", null);
            controller.destroy();
            // Each pass starts exactly one load, so the latest dialog is the one this pass showed.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void helpFormChecksSubjectThenEmailThenMessageAndCopiesOnlyWhenTicked() throws Exception {
        Help_Spport_Acty help = start(Help_Spport_Acty.class);
        type(help, R.id.edt_email, "asha@example.com");
        type(help, R.id.edittext_messsage, "Hello");
        click(help, R.id.button_support_email);
        // The subject is checked first: with email and message filled but no subject chosen, only
        // a toast appears and nothing is started.
        assertEquals("Please select the Subject option first.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(help).getNextStartedActivity());

        choose(help, 1);
        // With a subject chosen, an empty email gets the field error, and the message is not
        // checked yet.
        type(help, R.id.edt_email, "");
        click(help, R.id.button_support_email);
        assertEquals("Enter Email Name.", ((EditText) help.findViewById(R.id.edt_email)).getError());
        type(help, R.id.edt_email, "asha@example.com");
        type(help, R.id.edittext_messsage, "");
        click(help, R.id.button_support_email);
        assertEquals("Enter Message body.", ((EditText) help.findViewById(R.id.edittext_messsage)).getError());
        assertNull(shadowOf(help).getNextStartedActivity());

        type(help, R.id.edittext_messsage, "Hello");
        click(help, R.id.button_support_email);
        // Subject position 1 gives the "Feedback/Suggestions (" subject. The checkbox was never
        // ticked, so no CC extra is set.
        Intent email = shadowOf(help).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(email.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Feedback/Suggestions ("));
        assertFalse(email.hasExtra(Intent.EXTRA_CC));
    }

    @Test
    public void mandiPriceShowsNoRecordForAnUnknownMarketAndBackClearsTheFilter() throws Exception {
        dashboardWithMasterData();
        final ActivityController<MandiPriceActivity> controller = Robolectric.buildActivity(MandiPriceActivity.class).setup();
        mandi = controller.get();
        // Waiting for all 8 rows first means the filter is opened over a loaded list.
        waitForRows(mandi, 8);
        FilterMandiPrice filter = openFilter(controller);
        type(filter, R.id.deliveryLocation, "Kolkata");
        click(filter, R.id.btn_apply);
        controller.resume();
        // An unknown market gives no rows, so the screen shows its no-record text.
        waitFor("no record", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown(controller.get(), R.id.txt_no_record_crop);
            }
        });
        // The back arrow finishes the screen and clears the static filter. A fresh screen that
        // lists all 8 prices again proves the reset.
        click(mandi, R.id.img_back);
        assertTrue(mandi.isFinishing());
        // The new screen is kept in mandi so the After method backs out of it as well.
        mandi = Robolectric.buildActivity(MandiPriceActivity.class).setup().get();
        waitForRows(mandi, 8);
    }

    @Test
    public void webScreensWarnOfflineAndOrderTrackReleasesItsPageOnlyOnBack() {
        loggedIn();
        OrderTrack track = start(OrderTrack.class);
        WebView web = track.findViewById(R.id.web_order_track);
        // A key other than back leaves the WebView alive; only back destroys it.
        track.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(shadowOf(web).wasDestroyCalled());
        track.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(web).wasDestroyCalled());

        ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the screens toast the warning and load no URL at all.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ContactActivity contact = start(ContactActivity.class);
        assertEquals("Please check internet connection.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf((WebView) contact.findViewById(R.id.web_all__enqiries)).getLastLoadedUrl());
        track = start(OrderTrack.class);
        assertNull(shadowOf((WebView) track.findViewById(R.id.web_order_track)).getLastLoadedUrl());
    }

    /** Logs in and lets the Dashboard download crops and varieties into SQLite. */
    private FilterMandiPrice openFilter(ActivityController<MandiPriceActivity> controller) {
        // After the intent is checked, the list is paused as it would be when the filter covers
        // it. The caller's later resume is what reloads the list.
        click(controller.get(), R.id.btn_filter);
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(FilterMandiPrice.class.getName(), next.getComponent().getClassName());
        controller.pause();
        return start(FilterMandiPrice.class, next);
    }

    /** Each listed price as "crop variety location min", read through the screen's adapter. */
    private List<String> waitForRows(MandiPriceActivity mandi, final int count) throws Exception {
        final RecyclerView list = mandi.findViewById(R.id.mandiPrice_recycler);
        // Polls until the adapter exists and holds exactly count rows. Any other count, larger
        // ones included, keeps the poll going.
        waitFor(count + " prices", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() == count;
            }
        });
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Rows are read by adapter position through bound, not from the RecyclerView's current
            // children.
            View row = bound(list, i);
            rows.add(String.valueOf(((TextView) row.findViewById(R.id.txt_crop)).getText()) + " "
                    + ((TextView) row.findViewById(R.id.txt_variety)).getText() + " "
                    + ((TextView) row.findViewById(R.id.txt_location)).getText() + " "
                    + ((TextView) row.findViewById(R.id.txt_minprice)).getText());
        }
        return rows;
    }

    private String label(RecyclerView list, int position) {
        // Reads the label of one pick-list row; used for both the crop list and the variety list.
        return ((TextView) bound(list, position).findViewById(R.id.item_select)).getText().toString();
    }

    /** Ticks the checkbox of one row as shown on the screen. */
    private void tick(RecyclerView list, int position) {
        // Scrolling, then measuring and laying out at 480x800, gives the row at this position a
        // view holder. Otherwise findViewHolderForAdapterPosition returns null for a row that is
        // not laid out.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.select).performClick();
        // Runs whatever the click posted to the main looper before the next step reads the screen.
        ShadowLooper.idleMainLooper();
    }

    private void choose(Help_Spport_Acty help, int position) {
        ((Spinner) help.findViewById(R.id.spinner)).setSelection(position);
        // Lets the spinner's selection listener run before the form is filled or sent.
        ShadowLooper.idleMainLooper();
    }

    /** Fetches a page as a browser would; the proxy settings send it to the stand-in. */
    private String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // A status other than 200 fails the test before the body is read.
        assertEquals(200, connection.getResponseCode());
        return read(connection.getInputStream());
    }
}
