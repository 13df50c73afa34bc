/*
 * Drives the buyer app's enquiry and sell-offer screens under Robolectric, each test starting from
 * one dashboard that open() logs into, optionally waits on for master data in SharedPrefs, and
 * taps a tile on. Form tests fill spinners, dialogs and fields through pick, practices, date and
 * type, submit, then wait on toasts, field errors or the success dialog. List tests read
 * RecyclerView rows through rows and bound, which join view texts with "|" so whole rows compare
 * as strings. Filter tests pause and stop the list, apply on the filter screen, then restart the
 * list so it reloads.
 */
package com.jalrelia.buyerapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Adapter;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalrelia.buyerapp.activity.DashboardActivity;
import com.jalrelia.buyerapp.activity.FilterCropVarietyBuyerLocation;
import com.jalrelia.buyerapp.activity.FilterSellOffers;
import com.jalrelia.buyerapp.activity.LoginActivity;
import com.jalrelia.buyerapp.activity.MatchingOffersActivity;
import com.jalrelia.buyerapp.activity.MyEnquiriesActivity;
import com.jalrelia.buyerapp.activity.PostNewEnquiry;
import com.jalrelia.buyerapp.activity.SellOfferOne;
import com.jalrelia.buyerapp.utils.SharedPrefs;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 7-10: post an enquiry, my enquiries and their filter, matching offers, sell offers and
 * their search and filter, from the dashboard against the backend stand-in.
 */
public class EnquiryJobsTest extends JobTest {

    /**
     * Crop|variety pairs the buyer's active enquiries must include, in the format rows(list,
     * crop_name, variety) yields; tests use containsAll, so other rows may be present too.
     */
    private static final String[] SEEDED_ACTIVE = {"Wheat|Sharbati", "Onion|Nashik Red", "Turmeric|Salem"};
    /**
     * Every sell offer, newest first, with the duplicate Nashik Red row kept because rows() keeps
     * each row; compared with equals, so order and count both matter.
     */
    private static final List<String> ALL_OFFERS = Arrays.asList("Chilli|Byadgi", "Tur|Vipula", "Onion|Bhima Super",
            "Onion|Nashik Red", "Onion|Nashik Red", "Turmeric|Salem", "Wheat|Lokwan");

    /**
     * Built by the first open() call of a test and reused by later calls, so a second tile tap in
     * the same test skips login and the master-data wait.
     */
    private DashboardActivity dashboard;
    /** The list screen the test leaves by back at the end, which resets its static filters. */
    private Activity leave;

    @After
    public void leaveScreen() {
        // Stays null in tests that open only the post form, since open() sets it only for the two
        // list screens.
        if (leave != null) {
            leave.onBackPressed();
        }
    }

    @Test
    public void postEnquiryIsStoredAndListed() throws Exception {
        // masterData true makes open() wait for every master-data flag in prefs before tapping the
        // tile.
        PostNewEnquiry post = open(R.id.ll_post_new_enqry, PostNewEnquiry.class, true).get();
        pick(post, R.id.spinner_crop_category, "Vegetables");
        pick(post, R.id.spinner_crop_name, "Tomato");
        pick(post, R.id.spinner_crop_varietty, "Cherry");
        // Adds nanoTime's remainder by 100000 to 100000 so the quantity text varies between runs
        // and picks out this post's row among rows left by earlier posts.
        String qty = String.valueOf(100000 + System.nanoTime() % 100000);
        type(post, R.id.edt_quality, qty);
        pick(post, R.id.spinner_min_order_unit, "Kg");
        type(post, R.id.edt_price, "42");
        // Positions 0 and 2 tick the first and third practices; the label below joins their names
        // with a comma after each, trailing one included.
        practices(post, 0, 2);
        assertEquals("Organic,Residue Free,", text(post, R.id.tv_selected_crop));
        Calendar valid = Calendar.getInstance();
        // Two months ahead, well past the today-or-later check the next test exercises.
        valid.add(Calendar.MONTH, 2);
        String validText = date(post, valid);
        click(post, R.id.btn_submit);
        confirmPosted(post);

        // This open() reuses the dashboard, so its masterData argument has no effect here.
        final RecyclerView list = list(open(R.id.btn_my_enqy, MyEnquiriesActivity.class, false).get());
        // The list fills asynchronously; the condition re-reads every row on each poll until the
        // quantity appears.
        waitFor("posted enquiry listed", () -> rows(list, R.id.qnty_quintial).contains(qty));
        View row = bound(list, rows(list, R.id.qnty_quintial).indexOf(qty));
        // The row shows the price as price/unit, here "42/Kg", and the validity exactly as the
        // date label read back after the pick.
        assertEquals("Tomato|Cherry|42/Kg|" + validText, join(row, R.id.crop_name, R.id.variety, R.id.txt_pref_price,
                R.id.enqy_validity));
    }

    @Test
    public void enquiryFormChecksEachFieldInOrder() throws Exception {
        // Each submit below stops at the first invalid field, reported either as a toast or as a
        // setError on that field, so fields are filled one at a time in the form's checking order.
        PostNewEnquiry post = open(R.id.ll_post_new_enqry, PostNewEnquiry.class, true).get();
        click(post, R.id.btn_submit);
        assertEquals("Select category Name.", ShadowToast.getTextOfLatestToast());
        pick(post, R.id.spinner_crop_category, "Spices");
        // Picking the category alone moves the crop and variety spinners to Turmeric and Salem,
        // which is why later steps never pick them.
        assertEquals("Turmeric", ((Spinner) post.findViewById(R.id.spinner_crop_name)).getSelectedItem());
        assertEquals("Salem", ((Spinner) post.findViewById(R.id.spinner_crop_varietty)).getSelectedItem());
        click(post, R.id.btn_submit);
        assertEquals("Enter Quantity.", error(post, R.id.edt_quality));
        type(post, R.id.edt_quality, "20");
        click(post, R.id.btn_submit);
        assertEquals("Select Unit", ShadowToast.getTextOfLatestToast());
        pick(post, R.id.spinner_min_order_unit, "Quintal");
        click(post, R.id.btn_submit);
        assertEquals("Enter Price.", error(post, R.id.edt_price));
        type(post, R.id.edt_price, "9000");
        click(post, R.id.btn_submit);
        assertEquals("Select Crop Practices", ShadowToast.getTextOfLatestToast());
        practices(post, 1);
        click(post, R.id.btn_submit);
        assertEquals("Select Enquiry Valid Date.", error(post, R.id.txt_enquiry_valid));

        // Today is accepted, yesterday is not; a rejected date also undoes an earlier pick.
        Calendar day = Calendar.getInstance();
        // The label is day/month/year with Calendar's zero-based month plus one and no zero
        // padding.
        assertEquals(day.get(Calendar.DAY_OF_MONTH) + "/" + (day.get(Calendar.MONTH) + 1) + "/" + day.get(Calendar.YEAR),
                date(post, day));
        day.add(Calendar.DAY_OF_MONTH, -1);
        // A rejected date leaves an empty label, wiping the valid date chosen just before.
        assertEquals("", date(post, day));
        assertEquals("Selected enquiry date shouldn't less than present date.", ShadowToast.getTextOfLatestToast());
        ((TextView) post.findViewById(R.id.txt_enquiry_valid)).setError(null);
        // The error was cleared on the previous line, so this assertion can only pass if the
        // submit sets it again.
        click(post, R.id.btn_submit);
        assertEquals("Select Enquiry Valid Date.", error(post, R.id.txt_enquiry_valid));
        // Submit still enabled is taken as evidence that no post was sent.
        assertTrue("nothing was posted", post.findViewById(R.id.btn_submit).isEnabled());
    }

    @Test
    public void failedOrRetriedEnquiryPostKeepsTheFormUntilItsAnswer() throws Exception {
        PostNewEnquiry post = open(R.id.ll_post_new_enqry, PostNewEnquiry.class, true).get();
        pick(post, R.id.spinner_crop_category, "Spices");
        type(post, R.id.edt_quality, "20");
        pick(post, R.id.spinner_min_order_unit, "Quintal");
        type(post, R.id.edt_price, "9000");
        practices(post, 1);
        Calendar valid = Calendar.getInstance();
        valid.add(Calendar.MONTH, 1);
        date(post, valid);

        // From here every request goes through the proxy to a local port answering 503, until
        // serverBack.
        serverFails();
        click(post, R.id.btn_submit);
        waitForToast("Network issue try again later");
        // After the failure the form re-enables submit rather than finishing.
        assertTrue("submit can be pressed again", post.findViewById(R.id.btn_submit).isEnabled());

        // Offline at submit, then OK on the popup once the network is back: the form waits for the answer.
        serverBack();
        ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the app treats the device as offline when submit is pressed.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        click(post, R.id.btn_submit);
        // The network comes back before OK is pressed on the offline popup, so the retry it
        // triggers can reach the server.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.button_ok).performClick();
        // The form must still be open after OK, waiting for the server's answer instead of closing
        // early.
        assertFalse(post.isFinishing());
        confirmPosted(post);
    }

    @Test
    public void myEnquiriesListActiveThenExpired() throws Exception {
        MyEnquiriesActivity my = open(R.id.btn_my_enqy, MyEnquiriesActivity.class, false).get();
        final RecyclerView list = list(my);
        // The same activity serves the matching-offers tile with another header, so the header is
        // checked here.
        assertEquals("List of Enquiries (Posted by you)", text(my, R.id.header_name));
        waitFor("active enquiries", () -> rows(list, R.id.crop_name, R.id.variety).containsAll(Arrays.asList(SEEDED_ACTIVE)));
        // Chana|Vijay belongs to the expired list only.
        assertFalse(rows(list, R.id.crop_name, R.id.variety).contains("Chana|Vijay"));
        // In this mode the matching-offer count view is hidden on rows.
        assertEquals(View.GONE, bound(list, 0).findViewById(R.id.txt_match_total_No).getVisibility());

        ((RadioButton) my.findViewById(R.id.radioExpired)).setChecked(true);
        // Expired enquiries are compared as an exact ordered list, validity included.
        waitFor("expired enquiries", () -> rows(list, R.id.crop_name, R.id.variety, R.id.enqy_validity)
                .equals(Arrays.asList("Chana|Vijay|30/6/2026", "Tomato|Abhinav|31/3/2025")));
    }

    @Test
    public void enquiryFilterNarrowsByCropAndVariety() throws Exception {
        ActivityController<MyEnquiriesActivity> screen = open(R.id.btn_my_enqy, MyEnquiriesActivity.class, true);
        final RecyclerView list = list(screen.get());
        waitFor("active enquiries", () -> rows(list, R.id.crop_name, R.id.variety).containsAll(Arrays.asList(SEEDED_ACTIVE)));
        FilterCropVarietyBuyerLocation filter = filter(screen, FilterCropVarietyBuyerLocation.class);
        // Onion's three varieties come before Turmeric's two, with the placeholder already dropped
        // by varieties().
        assertEquals(Arrays.asList("Nashik Red", "Bhima Super", "White Onion", "Salem", "Rajapuri"),
                varieties(filter, "Onion", "Turmeric"));
        tick(filter, R.id.rv_list_of_variety, "Nashik Red");
        tick(filter, R.id.rv_list_of_variety, "Salem");
        click(filter, R.id.btn_apply);
        // Restarting the stopped screen makes it reload with the applied filter; the list
        // reference stays valid because the same activity instance is restarted.
        screen.restart().start().resume();
        // distinct() collapses repeated enquiries of one pair, so only the set of pairs is
        // asserted.
        waitFor("filtered enquiries", () -> distinct(rows(list, R.id.crop_name, R.id.variety))
                .equals(Arrays.asList("Onion|Nashik Red", "Turmeric|Salem")));
    }

    @Test
    public void enquiryFilterDropsTheStateAndDistrictWhenTheCountryChanges() throws Exception {
        ActivityController<MyEnquiriesActivity> screen = open(R.id.btn_my_enqy, MyEnquiriesActivity.class, true);
        final RecyclerView list = list(screen.get());
        FilterCropVarietyBuyerLocation filter = filter(screen, FilterCropVarietyBuyerLocation.class);
        click(filter, R.id.ll_buyers_location_onclick);
        // State and district are picked first so that the country change afterwards must discard
        // them.
        pick(filter, R.id.spinner_state, "Maharashtra");
        pick(filter, R.id.spinner_district, "Nashik");
        pick(filter, R.id.spinner_country, "NEPAL");
        click(filter, R.id.btn_apply);
        screen.restart().start().resume();
        // Back to INDIA with no state or district picked: no Nashik filter is left from before.
        filter = filter(screen, FilterCropVarietyBuyerLocation.class);
        click(filter, R.id.ll_buyers_location_onclick);
        click(filter, R.id.btn_apply);
        screen.restart().start().resume();
        // Seeing all active enquiries again shows the earlier state and district are no longer
        // applied.
        waitFor("all active enquiries", () -> rows(list, R.id.crop_name, R.id.variety).containsAll(Arrays.asList(SEEDED_ACTIVE)));
    }

    @Test
    public void matchingOffersOfAnEnquiryWithCallSmsAndEmail() throws Exception {
        MyEnquiriesActivity my = open(R.id.ll_matching_offer, MyEnquiriesActivity.class, false).get();
        final RecyclerView list = list(my);
        assertEquals("List of Matching Offers", text(my, R.id.header_name));
        waitFor("enquiries", () -> rows(list, R.id.crop_name, R.id.variety).containsAll(Arrays.asList(SEEDED_ACTIVE)));
        // Each row here also carries its matching-offer count label, used to find rows by count.
        List<String> enquiries = rows(list, R.id.crop_name, R.id.variety, R.id.txt_match_total_No);
        assertTrue(enquiries.contains("Turmeric|Salem|Matching Offer (1)"));

        // An enquiry with no matching offers only shows a toast and starts nothing.
        bound(list, enquiries.indexOf("Wheat|Sharbati|Matching Offer (0)")).findViewById(R.id.txt_match_total_No).performClick();
        assertEquals("Matching sell offer data not found.", ShadowToast.getTextOfLatestToast());
        // started() returns null when no activity was started since the last call.
        assertNull(started());

        bound(list, enquiries.indexOf("Onion|Nashik Red|Matching Offer (2)")).findViewById(R.id.txt_match_total_No).performClick();
        // The adapter starts the offers screen from the application context, so the intent is
        // taken from there and built into a new activity.
        MatchingOffersActivity offers = start(MatchingOffersActivity.class, started());
        final RecyclerView offerList = list(offers);
        waitFor("matching offers", () -> rows(offerList, R.id.txt_farmer_name, R.id.txt_crop, R.id.txt_vrty, R.id.txt_location)
                .equals(Arrays.asList("Sanjay Gaikwad|Onion|Nashik Red|Pimpalgaon APMC",
                        "Ramesh Pawar|Onion|Nashik Red|Lasalgaon APMC")));
        // Second row of the two matching offers.
        View ramesh = bound(offerList, 1);
        ramesh.findViewById(R.id.txt_call).performClick();
        Intent call = started();
        // Call opens the dialer with a tel: URI rather than placing the call.
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:9890010001", call.getDataString());
        ramesh.findViewById(R.id.txt_sms).performClick();
        Intent sms = started();
        // SMS is sent as ACTION_VIEW on an sms: URI.
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("sms:9890010001", sms.getDataString());
        ramesh.findViewById(R.id.txt_email).performClick();
        Intent email = started();
        assertEquals(Intent.ACTION_SEND, email.getAction());
        // Email goes through ACTION_SEND with the address as the first EXTRA_EMAIL entry.
        assertEquals("ramesh.pawar@example.com", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void sellOffersInBothOrdersAndNarrowedByFilter() throws Exception {
        ActivityController<SellOfferOne> screen = open(R.id.btn_sell_offer, SellOfferOne.class, true);
        final RecyclerView list = list(screen.get());
        waitFor("newest first", () -> rows(list, R.id.txt_crop, R.id.txt_vrty).equals(ALL_OFFERS));
        ((RadioButton) screen.get().findViewById(R.id.radioExpired)).setChecked(true);
        // Reversing a copy keeps the shared ALL_OFFERS constant intact for other tests.
        final List<String> oldestFirst = new ArrayList<>(ALL_OFFERS);
        java.util.Collections.reverse(oldestFirst);
        waitFor("oldest first", () -> rows(list, R.id.txt_crop, R.id.txt_vrty).equals(oldestFirst));

        FilterSellOffers filter = filter(screen, FilterSellOffers.class);
        // Called only to tick the crops and open the variety list; its returned names are not
        // checked here.
        varieties(filter, "Onion", "Wheat");
        tick(filter, R.id.rv_list_of_variety, "Nashik Red");
        tick(filter, R.id.rv_list_of_variety, "Lokwan");
        click(filter, R.id.ll_buyers_location_onclick);
        // Picking a district loads its mandis asynchronously, hence the wait below.
        pick(filter, R.id.spinner_district, "Nashik");
        final RecyclerView mandis = (RecyclerView) filter.findViewById(R.id.rv_list_of_mandi);
        waitFor("mandis of Nashik", () -> rows(mandis, R.id.item_select)
                .equals(Arrays.asList("Select Market/Mandi", "Lasalgaon APMC", "Pimpalgaon APMC")));
        tick(filter, R.id.rv_list_of_mandi, "Pimpalgaon APMC");
        click(filter, R.id.btn_apply);
        screen.restart().start().resume();
        // Only the offer matching both a ticked variety and the ticked mandi remains.
        waitFor("filtered offers", () -> rows(list, R.id.txt_crop, R.id.txt_vrty, R.id.txt_delived_location)
                .equals(Arrays.asList("Onion|Nashik Red|Pimpalgaon APMC")));
    }

    @Test
    public void sellOfferSearchNarrowsByCropOrVarietyName() throws Exception {
        SellOfferOne offers = open(R.id.btn_sell_offer, SellOfferOne.class, false).get();
        final RecyclerView list = list(offers);
        waitFor("all offers", () -> rows(list, R.id.txt_crop, R.id.txt_vrty).equals(ALL_OFFERS));
        // Upper-case "ONI" still matches, so the search ignores case and matches the crop name.
        type(offers, R.id.etx_searchbar, "ONI");
        waitFor("onion offers", () -> rows(list, R.id.txt_crop, R.id.txt_vrty)
                .equals(Arrays.asList("Onion|Bhima Super", "Onion|Nashik Red", "Onion|Nashik Red")));
        // "sal" matches a variety name rather than a crop name.
        type(offers, R.id.etx_searchbar, "sal");
        waitFor("variety match", () -> rows(list, R.id.txt_crop, R.id.txt_vrty).equals(Arrays.asList("Turmeric|Salem")));
        // An empty search restores every offer in the original order.
        type(offers, R.id.etx_searchbar, "");
        waitFor("search cleared", () -> rows(list, R.id.txt_crop, R.id.txt_vrty).equals(ALL_OFFERS));
    }

    @Test
    public void sellOffersFoundEmptyOrFailedLeaveNoStaleRowsNorLoadingDialog() throws Exception {
        final SellOfferOne offers = open(R.id.btn_sell_offer, SellOfferOne.class, false).get();
        final RecyclerView list = list(offers);
        waitFor("all offers", () -> rows(list, R.id.txt_crop, R.id.txt_vrty).equals(ALL_OFFERS));
        // The list is scrolled before the search for a text no offer has is answered.
        type(offers, R.id.etx_searchbar, "xyz");
        // Scrolling before the empty answer arrives checks that no rows laid out earlier survive
        // it.
        list.scrollBy(0, 600);
        waitFor("no offer found", () -> shown(offers, R.id.txt_no_record1));
        // Zero children means no previously bound rows are left on screen.
        assertEquals(0, list.getChildCount());

        serverFails();
        // A fresh screen loads while every request answers 503.
        start(SellOfferOne.class);
        // The newest dialog just after the screen starts is its loading dialog.
        final Dialog loading = ShadowDialog.getLatestDialog();
        waitFor("loading dialog closed", () -> !loading.isShowing());
        assertEquals("Network issue try again later", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reopenedFiltersKeepTheVarietiesPicked() throws Exception {
        ActivityController<MyEnquiriesActivity> enquiries = open(R.id.btn_my_enqy, MyEnquiriesActivity.class, true);
        final RecyclerView list = list(enquiries.get());
        FilterCropVarietyBuyerLocation filter = filter(enquiries, FilterCropVarietyBuyerLocation.class);
        // Wheat is ticked as well but none of its varieties, so only Salem narrows the list.
        varieties(filter, "Wheat", "Turmeric");
        tick(filter, R.id.rv_list_of_variety, "Salem");
        click(filter, R.id.btn_apply);
        enquiries.restart().start().resume();
        waitFor("Turmeric Salem only", () -> distinct(rows(list, R.id.crop_name, R.id.variety))
                .equals(Arrays.asList("Turmeric|Salem")));
        // Applying a reopened filter unchanged must keep the earlier variety pick.
        click(filter(enquiries, FilterCropVarietyBuyerLocation.class), R.id.btn_apply);
        enquiries.restart().start().resume();
        // The expected rows equal the current ones, so waitFor would pass at once; settle gives a
        // wrong reload time to arrive first.
        settle();
        assertEquals(Arrays.asList("Turmeric|Salem"), distinct(rows(list, R.id.crop_name, R.id.variety)));
        // Backed out here because the next open() replaces leave with the sell-offers screen.
        enquiries.get().onBackPressed();

        ActivityController<SellOfferOne> offers = open(R.id.btn_sell_offer, SellOfferOne.class, false);
        final RecyclerView offerList = list(offers.get());
        FilterSellOffers sellFilter = filter(offers, FilterSellOffers.class);
        varieties(sellFilter, "Onion");
        tick(sellFilter, R.id.rv_list_of_variety, "Bhima Super");
        click(sellFilter, R.id.btn_apply);
        offers.restart().start().resume();
        waitFor("Onion Bhima Super only", () -> rows(offerList, R.id.txt_crop, R.id.txt_vrty)
                .equals(Arrays.asList("Onion|Bhima Super")));
        click(filter(offers, FilterSellOffers.class), R.id.btn_apply);
        offers.restart().start().resume();
        settle();
        assertEquals(Arrays.asList("Onion|Bhima Super"), rows(offerList, R.id.txt_crop, R.id.txt_vrty));
    }

    // ------------------------------------------------------------------ helpers

    /** Logs in, opens the dashboard (waiting for its master data if asked) and taps one tile. */
    private <T extends Activity> ActivityController<T> open(int tile, Class<T> screen, boolean masterData) throws Exception {
        // Only the first call in a test logs in and starts the dashboard.
        if (dashboard == null) {
            final SharedPrefs prefs = loggedIn();
            LoginActivity login = start(LoginActivity.class);
            // The login screen, seeing the stored login, starts the dashboard; that intent is
            // taken and built.
            dashboard = start(DashboardActivity.class, shadowOf(login).getNextStartedActivity());
            if (masterData) {
                // Each flag must report its master data stored before the tile is tapped.
                waitFor("master data", () -> prefs.getCountryNotNull() && prefs.getCropCategory() && prefs.getCropDataStatus()
                        && prefs.getCropVarietyStatus() && prefs.getUnitName() && prefs.getstateNotNull()
                        && prefs.getdistrictNotNull() && prefs.getcropPracticeNotNull());
            }
        }
        click(dashboard, tile);
        // setup() runs create, start and resume on the started screen.
        ActivityController<T> controller = Robolectric.buildActivity(screen, shadowOf(dashboard).getNextStartedActivity()).setup();
        // Only the two list screens are remembered, and a later open() overwrites the earlier one.
        if (screen == MyEnquiriesActivity.class || screen == SellOfferOne.class) {
            leave = controller.get();
        }
        return controller;
    }

    /** Taps the list screen's filter button and opens the filter screen it starts. */
    private <T extends Activity> T filter(ActivityController<?> screen, Class<T> filter) {
        click(screen.get(), R.id.btn_filter);
        // Pausing and stopping the list lets tests later call restart().start().resume() in valid
        // lifecycle order.
        screen.pause().stop();
        return start(filter, shadowOf(screen.get()).getNextStartedActivity());
    }

    /** Ticks the crops in the filter, then opens its variety list and returns its names after the placeholder. */
    private List<String> varieties(Activity filter, String... crops) {
        // Opens the crop list before ticking; each crop is found by its row text.
        click(filter, R.id.ll_crop);
        for (String crop : crops) {
            tick(filter, R.id.rv_list_of_crop, crop);
        }
        click(filter, R.id.ll_variety);
        List<String> names = rows((RecyclerView) filter.findViewById(R.id.rv_list_of_variety), R.id.item_select);
        // The first row is a placeholder, asserted and then left out of the returned view.
        assertEquals("Select Crop Variety", names.get(0));
        return names.subList(1, names.size());
    }

    private void tick(Activity activity, int listId, String name) {
        RecyclerView list = (RecyclerView) activity.findViewById(listId);
        // A missing name gives indexOf -1, which bound() cannot bind, so the test fails there; the
        // click lands on a freshly bound holder's select view.
        bound(list, rows(list, R.id.item_select).indexOf(name)).findViewById(R.id.select).performClick();
    }

    private void pick(Activity activity, int id, String item) {
        Spinner spinner = (Spinner) activity.findViewById(id);
        Adapter adapter = spinner.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Items are matched by their toString, so any adapter item type works.
            if (item.equals(adapter.getItem(i).toString())) {
                spinner.setSelection(i);
                // Idling lets the selection callback run, which refills dependent spinners.
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError(item + " is not offered");
    }

    /** Ticks crop practices (by dialog position) in the practices dialog and closes it. */
    private void practices(Activity post, int... positions) {
        click(post, R.id.btn_crop_prctice);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int p : positions) {
            // No view is passed; the position doubles as the id.
            dialog.getListView().performItemClick(null, p, p);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Picks a date in the enquiry's date picker and returns the label it leaves. */
    private String date(Activity post, Calendar day) {
        click(post, R.id.btn_calender);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker is set directly and confirmed with its positive button.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the date callback run before the label is read; a rejected date leaves it
        // empty.
        ShadowLooper.idleMainLooper();
        return text(post, R.id.txt_enquiry_valid);
    }

    /** Waits for the post's success dialog, presses its OK and checks that the form closes. */
    private void confirmPosted(PostNewEnquiry post) throws Exception {
        waitFor("posted", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Enquiry has been posted successfully.".equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // OK on the success dialog must finish the form.
        assertTrue(post.isFinishing());
    }

    /** The next activity started from the application context (as the list adapters start theirs). */
    private Intent started() {
        // Each call consumes the next started intent, so repeated calls return successive starts.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private String error(Activity activity, int id) {
        CharSequence error = ((TextView) activity.findViewById(id)).getError();
        // Null when the field has no error, so assertions can compare directly.
        return error == null ? null : error.toString();
    }

    private RecyclerView list(Activity screen) {
        // Every list screen here uses this same RecyclerView id.
        return (RecyclerView) screen.findViewById(R.id.my_enqry_recycler);
    }

    /** Each row of the list as the texts of the given views joined by "|"; empty while no adapter is set. */
    private List<String> rows(RecyclerView list, int... ids) {
        List<String> rows = new ArrayList<>();
        // The adapter check sits in the loop condition, so an unset adapter yields an empty list.
        for (int p = 0; list.getAdapter() != null && p < list.getAdapter().getItemCount(); p++) {
            // Each position is bound afresh, so rows scrolled off screen are included too.
            rows.add(join(bound(list, p), ids));
        }
        return rows;
    }

    private String join(View row, int... ids) {
        StringBuilder joined = new StringBuilder();
        for (int id : ids) {
            // The separator goes before every text but the first, e.g. "Onion" and "Nashik Red"
            // give "Onion|Nashik Red".
            joined.append(joined.length() > 0 ? "|" : "").append(((TextView) row.findViewById(id)).getText());
        }
        return joined.toString();
    }

    /**
     * Keeps the first occurrence of each row in original order.
     */
    private List<String> distinct(List<String> rows) {
        List<String> out = new ArrayList<>();
        for (String row : rows) {
            if (!out.contains(row)) {
                out.add(row);
            }
        }
        return out;
    }
}
