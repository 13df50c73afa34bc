/*
 * The stock availability and registered FPC lists keep their chosen filters in static fields. So
 * the Before method resets them, before each test, to the values that mean no filter: "0" ids and
 * an empty company name. Tests open each list from a dashboard click through the started intent
 * and drive its filter screen by spinner positions. After apply, they pause and resume the list so
 * it reloads, then read names from its RecyclerView. Row views are clicked to open detail screens
 * or to dial, checked through the application's next started intent. Search fields and the
 * SOAP-backed farmer directory are checked for how rows narrow, how short search text empties the
 * list, and how clearing reloads it.
 */
package com.jalrelia.buyerapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.jalrelia.buyerapp.activity.DashboardActivity;
import com.jalrelia.buyerapp.activity.FPCRegisterdFarmerListActivity;
import com.jalrelia.buyerapp.activity.FarmerDirectoryActivity;
import com.jalrelia.buyerapp.activity.FilterRegisteredFPC;
import com.jalrelia.buyerapp.activity.FilterStockAvailability;
import com.jalrelia.buyerapp.activity.RegisteredFPCActivity;
import com.jalrelia.buyerapp.activity.RegisteredFarmersActivity;
import com.jalrelia.buyerapp.activity.StockAvailabilityFarmerList;
import com.jalrelia.buyerapp.activity.StocksVarityWiseActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 11-14: stock availability, registered FPCs, the farmer directory and the farmer directory
 * by location (SOAP), from their screens, against the backend stand-in (stubs/backend/seed.txt).
 */
public class StockFpcDirectoryJobsTest extends JobTest {

    @Before
    public void noFiltersYet() {
        // Statics outlive a single test, so a state or company left from an earlier test would
        // narrow this test's list.
        StockAvailabilityFarmerList.SelStateID = "0";
        StockAvailabilityFarmerList.selDistrict = "0";
        StockAvailabilityFarmerList.selSubDistrict = "0";
        StockAvailabilityFarmerList.selVillage = "0";
        RegisteredFPCActivity.selCompanyName = "";
        RegisteredFPCActivity.SelStateID = "0";
        RegisteredFPCActivity.selDistrict = "0";
    }

    @Test
    public void stockAvailabilityNarrowedByLocationShowsFarmerStockAndDials() throws Exception {
        DashboardActivity dash = dashboardWithMasterData();
        click(dash, R.id.ll_stock_avaliality);
        ActivityController<StockAvailabilityFarmerList> list = open(StockAvailabilityFarmerList.class, dash);
        RecyclerView rv = list.get().findViewById(R.id.my_enqry_recycler);
        // -1 accepts any non-empty count. Unfiltered, the list holds 8 farmers.
        assertEquals(8, waitForRows(rv, -1).size());

        // State position 1 and district position 1 narrow the list to two farmers.
        FilterStockAvailability filter = pick(list.get(), FilterStockAvailability.class, 1, 1);
        click(filter, R.id.btn_apply);
        list.pause().resume();
        assertEquals(Arrays.asList("Ramesh Pawar", "Sanjay Gaikwad"), waitForRows(rv, 2));
        View row = bound(rv, 0);
        assertEquals("MH-NSK-0001", text(row, R.id.tv_regist_no));

        // The intent is read from the application's record of started activities, which is where
        // this row click's start shows up.
        row.findViewById(R.id.txt_commodities).performClick();
        Intent stock = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        StocksVarityWiseActivity byVariety = start(StocksVarityWiseActivity.class, stock);
        RecyclerView srv = byVariety.findViewById(R.id.my_enqry_recycler);
        // Each stock row reads crop, variety and available quantity with its unit.
        assertEquals(Arrays.asList("Onion Nashik Red 120/Quintal", "Tomato Abhinav 35/Quintal"), waitForStock(srv));
        assertEquals("Ramesh Pawar", text(byVariety, R.id.tv_farmer_name));

        // The call icon starts a dial intent for that farmer's mobile number.
        row.findViewById(R.id.iv_call).performClick();
        assertDial("9890010001");
    }

    @Test
    public void stockFilterMapsSelectEntriesToZeroAndVillageNarrows() throws Exception {
        DashboardActivity dash = dashboardWithMasterData();
        click(dash, R.id.ll_stock_avaliality);
        ActivityController<StockAvailabilityFarmerList> list = open(StockAvailabilityFarmerList.class, dash);
        RecyclerView rv = list.get().findViewById(R.id.my_enqry_recycler);
        waitForRows(rv, 8);

        // District is left at position 0 here. choose then picks district 1, so the village
        // spinner loads for it.
        FilterStockAvailability filter = pick(list.get(), FilterStockAvailability.class, 1, 0);
        // choose returns only when the village spinner holds exactly these three items and no
        // loading dialog is showing.
        choose(filter, R.id.spinner_district, 1, R.id.spinner_village, "Select Village", "Lasalgaon", "Pimpalgaon Baswant");
        assertEquals(3, ((Spinner) filter.findViewById(R.id.spinner_village)).getCount());
        ((Spinner) filter.findViewById(R.id.spinner_village)).setSelection(2, false);
        settle();
        click(filter, R.id.btn_apply);
        // Apply writes four ids to the statics, here state 27, district 502, sub-district 5021 and
        // village 50212. Village position 2 then narrows the list to one farmer.
        assertEquals(Arrays.asList("27", "502", "5021", "50212"), stockFilters());
        list.pause().resume();
        assertEquals(Arrays.asList("Sanjay Gaikwad"), waitForRows(rv, 1));

        // "Select State" (with its "Select District"/"Select Mandal"/"Select Village") is sent as "0"
        filter = pick(list.get(), FilterStockAvailability.class, 0, 0);
        click(filter, R.id.btn_apply);
        // State position 0 sends "0" for every level, and the list returns to all 8 rows.
        assertEquals(Arrays.asList("0", "0", "0", "0"), stockFilters());
        list.pause().resume();
        waitForRows(rv, 8);

        // Clear resets the filters even when the screen is left by its back arrow
        filter = pick(list.get(), FilterStockAvailability.class, 2, 0);
        click(filter, R.id.btn_apply);
        // State position 2 stores "29".
        assertEquals("29", StockAvailabilityFarmerList.SelStateID);
        filter = pick(list.get(), FilterStockAvailability.class, 2, 0);
        click(filter, R.id.btn_clear);
        click(filter, R.id.img_back);
        // Apply was not clicked this time, so these zeros come from clear alone.
        assertEquals(Arrays.asList("0", "0", "0", "0"), stockFilters());
    }

    @Test
    public void registeredFpcsNarrowedByNameListTheirFarmersBySearchAndDial() throws Exception {
        DashboardActivity dash = dashboardWithMasterData();
        click(dash, R.id.ll_registerd_fpc);
        ActivityController<RegisteredFPCActivity> list = open(RegisteredFPCActivity.class, dash);
        RecyclerView rv = list.get().findViewById(R.id.my_enqry_recycler);
        // FPC rows are read by tv_fpc_name; unfiltered there are 4.
        assertEquals(4, waitForRows(rv, -1, R.id.tv_fpc_name).size());

        FilterRegisteredFPC filter = pick(list.get(), FilterRegisteredFPC.class, 0, 0);
        // The lower-case "producer" matches names that contain "Producer".
        type(filter, R.id.et_company_name, "producer");
        click(filter, R.id.btn_apply);
        list.pause().resume();
        assertEquals(Arrays.asList("Baramati Agro Producer Co.", "Vidarbha Kisan Producer Co."),
                waitForRows(rv, 2, R.id.tv_fpc_name));
        View fpc = bound(rv, 0);
        // The row label carries the FPC's farmer count in parentheses.
        assertEquals("Registered Farmers(3)", text(fpc, R.id.txt_reg_farmers));
        fpc.findViewById(R.id.iv_call).performClick();
        assertDial("9822011002");

        // Clicking the count opens the farmer list of that FPC.
        fpc.findViewById(R.id.txt_reg_farmers).performClick();
        Intent farmersOf = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        FPCRegisterdFarmerListActivity farmers = start(FPCRegisterdFarmerListActivity.class, farmersOf);
        RecyclerView frv = farmers.findViewById(R.id.my_enqry_recycler);
        assertEquals(Arrays.asList("Anil Jagtap", "Kavita More", "Sachin Bhosale"), waitForRows(frv, 3));
        // A name search of "More" leaves one farmer; emptying the field restores all 3.
        type(farmers, R.id.edt_search_farmer_name, "More");
        assertEquals(Arrays.asList("Kavita More"), waitForRows(frv, 1));
        type(farmers, R.id.edt_search_farmer_name, "");
        waitForRows(frv, 3);
        // The lower-case "slp-0" matches "MH-SLP-0009".
        type(farmers, R.id.edt_search_reg_no, "slp-0");
        assertEquals(Arrays.asList("Sachin Bhosale"), waitForRows(frv, 1));
        View farmer = bound(frv, 0);
        assertEquals("MH-SLP-0009", text(farmer, R.id.tv_regist_no));
        assertEquals("Pandharpur", text(farmer, R.id.tv_sub_dist));
        farmer.findViewById(R.id.iv_call).performClick();
        assertDial("9890010009");
    }

    @Test
    public void fpcFilterMapsSelectEntriesToZeroAndClears() throws Exception {
        DashboardActivity dash = dashboardWithMasterData();
        click(dash, R.id.ll_registerd_fpc);
        ActivityController<RegisteredFPCActivity> list = open(RegisteredFPCActivity.class, dash);
        RecyclerView rv = list.get().findViewById(R.id.my_enqry_recycler);
        waitForRows(rv, 4, R.id.tv_fpc_name);

        FilterRegisteredFPC filter = pick(list.get(), FilterRegisteredFPC.class, 1, 2);
        click(filter, R.id.btn_apply);
        // State 1 with district 2 stores "27" and "503"; the company name stays empty because none
        // was typed.
        assertEquals(Arrays.asList("", "27", "503"), fpcFilters());
        list.pause().resume();
        assertEquals(Arrays.asList("Vidarbha Kisan Producer Co."), waitForRows(rv, 1, R.id.tv_fpc_name));

        filter = pick(list.get(), FilterRegisteredFPC.class, 0, 0);
        type(filter, R.id.et_company_name, "valley");
        click(filter, R.id.btn_apply);
        // Positions 0 store "0" for state and district even though a company name is set.
        assertEquals(Arrays.asList("valley", "0", "0"), fpcFilters());
        filter = pick(list.get(), FilterRegisteredFPC.class, 2, 0);
        click(filter, R.id.btn_clear);
        click(filter, R.id.img_back);
        // Clear empties the company name as well as resetting the ids.
        assertEquals(Arrays.asList("", "0", "0"), fpcFilters());
    }

    @Test
    public void fpcListFailureShowsNetworkMessageAndNoRecord() throws Exception {
        // Set before start, so the very first list load fails; the screen then toasts and shows
        // its no-record text.
        serverFails();
        RegisteredFPCActivity list = start(RegisteredFPCActivity.class);
        waitForToast("Network issue try again later");
        assertTrue(shown(list, R.id.txt_no_record1));
    }

    @Test
    public void farmerDirectorySearchesByNameAndRegistrationNo() throws Exception {
        loggedIn();
        DashboardActivity dash = start(DashboardActivity.class);
        click(dash, R.id.ll_registerd_farmer);
        RegisteredFarmersActivity farmers = open(RegisteredFarmersActivity.class, dash).get();
        RecyclerView rv = farmers.findViewById(R.id.my_enqry_recycler);
        // The directory lists 9 farmers. The search "ESH" matches Ramesh and Prakash whatever the
        // case.
        assertEquals(9, waitForRows(rv, -1).size());
        type(farmers, R.id.edt_search_farmer_name, "ESH");
        assertEquals(Arrays.asList("Ramesh Pawar", "Prakash Deshmukh"), waitForRows(rv, 2));
        type(farmers, R.id.edt_search_farmer_name, "");
        waitForRows(rv, 9);
        // "ka-" matches the registration numbers of two farmers; the first row's district is
        // checked.
        type(farmers, R.id.edt_search_reg_no, "ka-");
        assertEquals(Arrays.asList("Mallappa Hosamani", "Shivanand Kori"), waitForRows(rv, 2));
        assertEquals("Belagavi", text(bound(rv, 0), R.id.tv_dist));
    }

    @Test
    public void searchesWaitForThreeCharactersAndEmptiedFieldsReload() throws Exception {
        // The ProfileID extra "201" makes the screen list that FPC's 3 farmers without going
        // through the FPC list.
        FPCRegisterdFarmerListActivity farmers = start(FPCRegisterdFarmerListActivity.class,
                new Intent().putExtra("ProfileID", "201"));
        RecyclerView frv = farmers.findViewById(R.id.my_enqry_recycler);
        waitForRows(frv, 3);
        // A two-letter search leaves the adapter and the view both empty, rather than keeping the
        // old rows.
        type(farmers, R.id.edt_search_farmer_name, "me");
        settle();
        assertEquals(0, frv.getAdapter().getItemCount());
        assertEquals(0, frv.getChildCount());
        // two searches under way at once: the later answer replaces the rows, never adds to them
        type(farmers, R.id.edt_search_farmer_name, "mee");
        type(farmers, R.id.edt_search_farmer_name, "meen");
        settle();
        assertEquals(Arrays.asList("Meena Kale"), waitForRows(frv, 1));
        // Two characters empty the list again, while "nsk-0002" finds one farmer.
        type(farmers, R.id.edt_search_reg_no, "00");
        settle();
        assertEquals(0, frv.getAdapter().getItemCount());
        type(farmers, R.id.edt_search_reg_no, "nsk-0002");
        assertEquals(Arrays.asList("Sanjay Gaikwad"), waitForRows(frv, 1));
        // Emptying the search field reloads all 3 farmers.
        type(farmers, R.id.edt_search_reg_no, "");
        waitForRows(frv, 3);

        // The directory screen follows the same rules on its 9 farmers.
        RegisteredFarmersActivity directory = start(RegisteredFarmersActivity.class);
        RecyclerView rv = directory.findViewById(R.id.my_enqry_recycler);
        waitForRows(rv, 9);
        type(directory, R.id.edt_search_farmer_name, "ko");
        settle();
        assertEquals(0, rv.getAdapter().getItemCount());
        type(directory, R.id.edt_search_farmer_name, "kor");
        type(directory, R.id.edt_search_farmer_name, "kori");
        settle();
        assertEquals(Arrays.asList("Shivanand Kori"), waitForRows(rv, 1));
        type(directory, R.id.edt_search_reg_no, "-0");
        settle();
        assertEquals(0, rv.getAdapter().getItemCount());
        type(directory, R.id.edt_search_reg_no, "PUN");
        assertEquals(Arrays.asList("Anil Jagtap", "Kavita More"), waitForRows(rv, 2));
        type(directory, R.id.edt_search_reg_no, "");
        waitForRows(rv, 9);
    }

    @Test
    public void farmerDirectoryByLocationOverSoapListsThatPlacesFarmers() throws Exception {
        FarmerDirectoryActivity directory = start(FarmerDirectoryActivity.class);
        RecyclerView rv = directory.findViewById(R.id.recycler_farmer_list);
        // On start the screen loads both the full list of 9 farmers and the state spinner.
        assertEquals(9, waitForRows(rv, -1).size());
        assertEquals(Arrays.asList("Select State", "Maharashtra", "Karnataka", "Gujarat"), items(directory, R.id.spinner_state));

        // choose waits until the district spinner holds the listed items and the loading dialog is
        // closed.
        choose(directory, R.id.spinner_state, 1, R.id.spinner_district, "Select District", "Pune", "Nashik", "Nagpur", "Solapur");
        // Go applies the current selection: a state alone gives 7 farmers.
        click(directory, R.id.btn_go);
        assertEquals(7, waitForRows(rv, 7).size());
        // District position 2, Nashik, loads its sub-districts; sub-district 1, Niphad, loads its
        // villages.
        choose(directory, R.id.spinner_district, 2, R.id.spinner_sub_district, "Select Sub-District", "Niphad", "Sinnar");
        choose(directory, R.id.spinner_sub_district, 1, R.id.spinner_village, "Select Village", "Lasalgaon", "Pimpalgaon Baswant");
        click(directory, R.id.btn_go);
        assertEquals(Arrays.asList("Ramesh Pawar", "Sanjay Gaikwad"), waitForRows(rv, 2));
        View row = bound(rv, 1);
        assertEquals("MH-NSK-0002", text(row, R.id.tv_farmer_reg));
        assertEquals("9890010002", text(row, R.id.tv_farmer_mobile));
        assertTrue(text(row, R.id.tv_farmer_address).contains("Pimpalgaon Baswant"));

        // Clear resets the state spinner to position 0 and reloads all 9 farmers.
        click(directory, R.id.btn_clear);
        assertEquals(9, waitForRows(rv, 9).size());
        assertEquals(0, ((Spinner) directory.findViewById(R.id.spinner_state)).getSelectedItemPosition());
    }

    @Test
    public void farmerDirectoryByLocationTellsAFailedServerAndStillTakesGo() throws Exception {
        serverFails();
        FarmerDirectoryActivity directory = start(FarmerDirectoryActivity.class);
        waitForToast("Network issue try again later");
        // The failed state load leaves the spinner with no items, and the no-record text stays
        // hidden.
        assertTrue(items(directory, R.id.spinner_state).isEmpty());
        assertFalse(shown(directory, R.id.no_record));
        click(directory, R.id.btn_go);
        // Go still sends a request, and its failure shows a second toast with the same text.
        waitFor("second toast", () -> ShadowToast.shownToastCount() == 2);
        assertEquals("Network issue try again later", ShadowToast.getTextOfLatestToast());
        assertFalse(shown(directory, R.id.no_record));
    }

    // ---------------------------------------------------------------- helpers

    private List<String> fpcFilters() {
        // In the order company name, state, district, to compare against Arrays.asList in the
        // tests.
        return Arrays.asList(RegisteredFPCActivity.selCompanyName, RegisteredFPCActivity.SelStateID, RegisteredFPCActivity.selDistrict);
    }

    /** Starts the screen the last click on {@code from} asked for. */
    private <T extends Activity> ActivityController<T> open(Class<T> screen, Activity from) {
        // Takes the intent from the activity the click started it from, checks its class, and runs
        // the new screen through create, start and resume with setup.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup();
    }

    /** Opens the list's filter screen and picks a state and then a district by position. */
    private <T extends Activity> T pick(Activity list, Class<T> filterScreen, int state, int district) throws Exception {
        // The positions are spinner indexes. Settling after each pick lets the state's listener
        // load the districts before a district is chosen.
        click(list, R.id.btn_filter);
        T filter = open(filterScreen, list).get();
        ((Spinner) filter.findViewById(R.id.spinner_state)).setSelection(state, false);
        settle();
        ((Spinner) filter.findViewById(R.id.spinner_district)).setSelection(district, false);
        settle();
        return filter;
    }

    /** Picks an item and waits until the next spinner offers the expected items, loaded and shown. */
    private void choose(final Activity a, int id, int position, final int next, String... expected) throws Exception {
        ((Spinner) a.findViewById(id)).setSelection(position, false);
        final List<String> want = Arrays.asList(expected);
        waitFor("items " + want, new Callable<Boolean>() {
            public Boolean call() {
                Dialog loading = ShadowDialog.getLatestDialog();
                // A null latest dialog counts as no loading shown, so the wait can end before any
                // dialog was ever created.
                return items(a, next).equals(want) && (loading == null || !loading.isShowing());
            }
        });
    }

    private List<String> items(Activity a, int id) {
        SpinnerAdapter adapter = ((Spinner) a.findViewById(id)).getAdapter();
        List<String> items = new ArrayList<>();
        // A spinner with no adapter yields an empty list, which the failed-server test relies on.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) items.add(String.valueOf(adapter.getItem(i)));
        return items;
    }

    private List<String> stockFilters() {
        return Arrays.asList(StockAvailabilityFarmerList.SelStateID, StockAvailabilityFarmerList.selDistrict,
                StockAvailabilityFarmerList.selSubDistrict, StockAvailabilityFarmerList.selVillage);
    }

    private List<String> waitForRows(RecyclerView rv, int n) throws Exception {
        // Farmer lists are read by tv_farmer_name unless another id is given.
        return waitForRows(rv, n, R.id.tv_farmer_name);
    }

    /** Waits for the list to hold n rows (any number when n is -1), and gives each row's text of view id. */
    private List<String> waitForRows(final RecyclerView rv, final int n, int id) throws Exception {
        waitFor(n + " rows", new Callable<Boolean>() {
            public Boolean call() {
                // A negative n accepts any positive count; otherwise the count must be exactly n.
                return rv.getAdapter() != null && (n < 0 ? rv.getAdapter().getItemCount() > 0 : rv.getAdapter().getItemCount() == n);
            }
        });
        settle();
        List<String> names = new ArrayList<>();
        // Reads every row the adapter holds, so with n of -1 the caller gets the actual count.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) names.add(text(bound(rv, i), id));
        return names;
    }

    private List<String> waitForStock(final RecyclerView rv) throws Exception {
        waitFor("stock rows", new Callable<Boolean>() {
            public Boolean call() {
                // Waits only for the adapter to exist, so a list with no rows returns an empty
                // result.
                return rv.getAdapter() != null;
            }
        });
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View row = bound(rv, i);
            rows.add(text(row, R.id.tv_crop_name) + " " + text(row, R.id.tv_vareity) + " " + text(row, R.id.tv_available_qty));
        }
        return rows;
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void assertDial(String number) {
        // Row clicks start their dial intent from the application, so the intent is read there
        // rather than from an activity.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + number, dial.getData().toString());
    }
}
