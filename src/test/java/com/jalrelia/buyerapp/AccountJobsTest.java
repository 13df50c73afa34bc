/*
 * Robolectric tests that start the app's activities, press their views, and then check the
 * SharedPreferences flags, the rows in the local database and what the HTTP backend has stored,
 * which post reads back. Inherited helpers start screens, wait on conditions, drain pending work,
 * and make the server fail or answer again. Tests share state through SharedPrefs and through the
 * static selection lists of RegistrationStep2 and UpdateActivityStep2, so those lists are cleared
 * before a step-2 screen starts. Many flows begin with firstLaunch, which waits for the login
 * screen's country and category downloads that the registration and update forms read.
 */
package com.jalrelia.buyerapp;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalrelia.buyerapp.activity.DashboardActivity;
import com.jalrelia.buyerapp.activity.ForgetPasswordactivity;
import com.jalrelia.buyerapp.activity.Help_Spport_Acty;
import com.jalrelia.buyerapp.activity.LoginActivity;
import com.jalrelia.buyerapp.activity.MarketPrice;
import com.jalrelia.buyerapp.activity.MyEnquiriesActivity;
import com.jalrelia.buyerapp.activity.PostNewEnquiry;
import com.jalrelia.buyerapp.activity.RegisteredFPCActivity;
import com.jalrelia.buyerapp.activity.RegisteredFarmersActivity;
import com.jalrelia.buyerapp.activity.RegistrationActivity;
import com.jalrelia.buyerapp.activity.RegistrationStep2;
import com.jalrelia.buyerapp.activity.SellOfferOne;
import com.jalrelia.buyerapp.activity.StockAvailabilityFarmerList;
import com.jalrelia.buyerapp.activity.UpdateActivity;
import com.jalrelia.buyerapp.activity.UpdateActivityStep2;
import com.jalrelia.buyerapp.database.DatabaseAdapter;
import com.jalrelia.buyerapp.model.CountryModel;
import com.jalrelia.buyerapp.model.CropMaster;
import com.jalrelia.buyerapp.model.CropPracticeModel;
import com.jalrelia.buyerapp.model.CropVarietyModel;
import com.jalrelia.buyerapp.model.DistModel;
import com.jalrelia.buyerapp.model.StateModel;
import com.jalrelia.buyerapp.model.SubDistrictModel;
import com.jalrelia.buyerapp.utils.SharedPrefs;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 2-6 and 20 (master data, forgot password, register, dashboard, update profile, log out),
 * driven through the app's screens against the backend stand-in, and the rules they rest on.
 */
public class AccountJobsTest extends JobTest {

    private SharedPrefs prefs;
    /**
     * Set by registerUpToStep2 and compared later with the dialog's user name and the stored login
     * name.
     */
    private String email;

    /**
     * Spinners notify their listener on layout, as on a device, not at once from setSelection
     * (Robolectric's default, which also reports position -1 where a device stays silent: that
     * would make UpdateActivity's first initData, before ViewProfile answers, index -1).
     */
    @Before
    public void realSpinnerSelection() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        prefs = new SharedPrefs(context());
    }

    @After
    public void defaultSpinnerSelection() {
        // System properties are shared by the whole JVM, so the flag is removed after each test
        // and does not reach other test classes.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    public void firstLaunchStoresMasterDataAndSetsFlags() throws Exception {
        // Countries and categories come only from the login screen's downloads; the dashboard
        // fills the other tables later.
        firstLaunch();
        DatabaseAdapter db = new DatabaseAdapter(context());
        assertEquals("INDIA,NEPAL,BANGLADESH", names(db.getCountryData(), CountryModel::getCountryName));
        // The category list read back begins with the prompt row, so it holds five names for four
        // categories.
        assertEquals("Select Category,Cereals,Pulses,Spices,Vegetables", names(db.getCropCategoryList(), CropMaster::getCropName));

        loggedIn();
        start(DashboardActivity.class);
        // Waits for all eight flags, not just the first one set, so every read below sees a table
        // that the dashboard has finished filling.
        waitFor("dashboard downloads", () -> prefs.getCropDataStatus() && prefs.getCropVarietyStatus() && prefs.getUnitName()
                && prefs.getstateNotNull() && prefs.getdistrictNotNull() && prefs.getsubDistrictNotNull()
                && prefs.getcropPracticeNotNull() && prefs.getCropCategory());
        // Each lookup below is keyed by the parent id it is given and expects just that parent's
        // rows.
        assertEquals("Turmeric,Chilli,Coriander", names(db.getCropList("3"), CropMaster::getCropName));
        assertEquals("Select Unit,Quintal,Kg,Tonne", names(db.getUnitList(), CropMaster::getCropName));
        assertEquals("Select State,Maharashtra,Karnataka,Gujarat", names(db.getStateList(), StateModel::getStateName));
        assertEquals("Pune,Nashik,Nagpur,Solapur", names(db.getDistrictList("27"), DistModel::getDistName));
        assertEquals("Haveli,Baramati", names(db.getSubDistrictList("501"), SubDistrictModel::getSubDistrictName));
        assertEquals("Organic,Conventional,Residue Free,GAP Certified",
                names(db.getMasterCropPracticeData(), CropPracticeModel::getCropPracticeName));
        assertEquals("Nashik Red,Bhima Super,White Onion", names(db.getCropVarietyList("401"), CropVarietyModel::getVarietyName));
    }

    @Test
    public void aSetFlagSkipsItsDownload() throws Exception {
        // Setting the country flag before the login screen starts should make that screen skip the
        // country download entirely.
        prefs.setCountryNotNull(true);
        start(LoginActivity.class);
        waitFor("categories", prefs::getCropCategoryStatus);
        // waitFor only proves that categories arrived. settle lets any other pending request
        // finish, so an empty country table means the download never ran, not that it is still
        // running.
        settle();
        DatabaseAdapter db = new DatabaseAdapter(context());
        assertTrue(db.getCountryData().isEmpty());

        loggedIn();
        // Units and crops are pre-flagged, so the dashboard should fetch states and varieties but
        // leave both of those tables empty.
        prefs.setUnitName(true);
        prefs.setCropDataStatus(true);
        start(DashboardActivity.class);
        waitFor("states and varieties", () -> prefs.getstateNotNull() && prefs.getCropVarietyStatus());
        settle();
        assertTrue(db.getUnitList().isEmpty());
        assertTrue(db.getMasterCropList().isEmpty());
        // Four rows: the 'Select State' prompt plus three states, the same list the first test
        // expects.
        assertEquals(4, db.getStateList().size());
    }

    @Test
    public void forgotPasswordOpensTheResetPage() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.tv_forgot_password);
        // getNextStartedActivity takes the intent off the queue, so the next call sees only
        // intents started after this one.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ForgetPasswordactivity.class.getName(), next.getComponent().getClassName());
        ForgetPasswordactivity forgot = start(ForgetPasswordactivity.class, next);
        String url = shadowOf((WebView) forgot.findViewById(R.id.web_order_track)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://") && url.contains("/login/ForgotPassword.aspx"));
        // Opens the URL the WebView loaded, to check that the page itself answers and not just
        // that the URL has the right form.
        HttpURLConnection page = (HttpURLConnection) new URL(url.trim()).openConnection();
        assertTrue(read(page.getInputStream()).contains("<h2>Forgot Password</h2>"));
    }

    @Test
    public void forgotPasswordPageIsReleasedOnlyWhenBackLeaves() {
        ForgetPasswordactivity forgot = start(ForgetPasswordactivity.class);
        WebView web = forgot.findViewById(R.id.web_order_track);
        // A non-back key must leave the WebView alive; only BACK should destroy it.
        forgot.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(shadowOf(web).wasDestroyCalled());
        forgot.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(web).wasDestroyCalled());
    }

    @Test
    public void dashboardShowsNameAndCountsAndOpensEachTile() throws Exception {
        loggedIn();
        prefs.setprofileId("2");
        prefs.setDisplayName("Ravi Kumar");
        final DashboardActivity dashboard = start(DashboardActivity.class);
        assertEquals("Ravi Kumar", text(dashboard, R.id.txt_userName));
        // The pattern "|N/A" matches either "" or "N/A", so the wait ends once the count shows a
        // real value.
        waitFor("counts", () -> !text(dashboard, R.id.txt_sel_enq_count).matches("|N/A"));
        // Buyer 2 has one active enquiry; seven seeded sell offers are active until 2030.
        assertEquals("1", text(dashboard, R.id.txt_my_enq_count));
        assertEquals("7", text(dashboard, R.id.txt_sel_enq_count));
        // Pairs of view id and the activity class that tapping it should start; both enquiry tiles
        // lead to the same screen.
        Object[] tiles = {R.id.btn_my_enqy, MyEnquiriesActivity.class, R.id.ll_matching_offer, MyEnquiriesActivity.class,
                R.id.btn_sell_offer, SellOfferOne.class, R.id.ll_post_new_enqry, PostNewEnquiry.class,
                R.id.ll_market_price, MarketPrice.class, R.id.ll_stock_avaliality, StockAvailabilityFarmerList.class,
                R.id.ll_registerd_fpc, RegisteredFPCActivity.class, R.id.ll_registerd_farmer, RegisteredFarmersActivity.class,
                R.id.ll_contacts, Help_Spport_Acty.class, R.id.tv_update, UpdateActivity.class};
        // Steps by two through the pairs. Each click's intent is taken off the queue, so one
        // tile's result cannot satisfy the next tile's check.
        for (int i = 0; i < tiles.length; i += 2) {
            click(dashboard, (Integer) tiles[i]);
            assertEquals(((Class<?>) tiles[i + 1]).getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void logOutClearsTheLoginAndShowsTheLoginScreen() throws Exception {
        loggedIn();
        LoginActivity relaunch = start(LoginActivity.class);
        // While logged in, the login screen forwards straight to the dashboard.
        assertEquals(DashboardActivity.class.getName(), shadowOf(relaunch).getNextStartedActivity().getComponent().getClassName());
        DashboardActivity dashboard = start(DashboardActivity.class);
        click(dashboard, R.id.ll_logout);
        assertTrue(dashboard.isFinishing());
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(prefs.getLoginStatus());
        assertNull(prefs.getUserName());
        assertNull(prefs.getDisplayName());
        // Started with the logout intent, the login screen must stay open and not forward to the
        // dashboard, because the login flag is now false.
        LoginActivity login = start(LoginActivity.class, next);
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void aLoggedOutDashboardStopsRefreshingItsCounts() throws Exception {
        loggedIn();
        // Built through a controller so the test can drive the screen's pause, stop and destroy
        // itself after logout.
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class).setup();
        final DashboardActivity dashboard = controller.get();
        waitFor("counts", () -> !text(dashboard, R.id.txt_sel_enq_count).matches("|N/A"));
        click(dashboard, R.id.ll_logout);
        controller.pause().stop().destroy();
        // The count is blanked by hand, so any refresh that still runs after destroy would write a
        // number back.
        type(dashboard, R.id.txt_sel_enq_count, "");
        // Moves the main looper five seconds ahead, running any refresh posted in that window.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        settle();
        assertEquals("", text(dashboard, R.id.txt_sel_enq_count));
    }

    @Test
    public void registerPicksCategoriesAndLogsInWhenTheCountdownEnds() throws Exception {
        RegistrationStep2 step2 = registerUpToStep2(null);
        RecyclerView list = step2.findViewById(R.id.rv_cb_preferred_commodities);
        // Five rows: the prompt row plus four categories.
        assertEquals(5, list.getAdapter().getItemCount());
        tap(list, 1);
        tap(list, 3);
        RecyclerView grid = step2.findViewById(R.id.rv_grid_preferred_commodities);
        // Two taps on two different rows give two picked categories in the grid.
        assertEquals(2, grid.getAdapter().getItemCount());
        click(step2, R.id.btn_sbmt);
        waitForToast("Registration Successful");
        assertEquals(email, ((TextView) dialog(step2).findViewById(R.id.tv_username)).getText().toString());
        // Registration alone does not log in; the dialog's countdown does.
        assertFalse(prefs.getLoginStatus());
        // Moves the looper through the countdown so its timer fires and starts the automatic
        // login.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        waitFor("auto login", prefs::getLoginStatus);
        Intent next = shadowOf(step2).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Meera Joshi", prefs.getDisplayName());
        assertEquals(email, prefs.getUserName());
        JSONObject stored = post("ViewProfile", new JSONObject().put("ProfileID", prefs.getprofileId()));
        // The stored commodity list is "1,3", one id for each tapped row.
        assertEquals("Green Leaf Traders|80|1,3",
                stored.getString("CompanyName") + "|" + stored.getString("CountryId") + "|" + stored.getString("Commodity"));
    }

    @Test
    public void dialogLogInButtonLogsInAtOnceAndStopsTheCountdown() throws Exception {
        RegistrationStep2 step2 = registerUpToStep2(null);
        click(step2, R.id.btn_sbmt);
        waitForToast("Registration Successful");
        dialog(step2).findViewById(R.id.btn_log_in).performClick();
        waitFor("log in", prefs::getLoginStatus);
        assertEquals(DashboardActivity.class.getName(), shadowOf(step2).getNextStartedActivity().getComponent().getClassName());
        // Nothing was picked, so the stored commodity list is empty.
        assertEquals("", post("ViewProfile", new JSONObject().put("ProfileID", prefs.getprofileId())).getString("Commodity"));
        // Runs well past the countdown. If the button had not cancelled it, the countdown would
        // start a second dashboard here.
        ShadowLooper.idleMainLooper(25, TimeUnit.SECONDS);
        settle();
        assertNull(shadowOf(step2).getNextStartedActivity());
    }

    @Test
    public void registeredEmailIsRefused() throws Exception {
        RegistrationStep2 step2 = registerUpToStep2(KNOWN_EMAIL);
        click(step2, R.id.btn_sbmt);
        waitForToast("Email Id or Mobile No. is already registered. ");
        // A refused email shows only the toast; the success dialog fragment is never added.
        assertNull(step2.getSupportFragmentManager().findFragmentByTag("fragment_registration"));
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        settle();
        assertFalse(prefs.getLoginStatus());
        assertNull(shadowOf(step2).getNextStartedActivity());
    }

    @Test
    public void failedRegistrationAndLoginCloseTheirDialogsWithTheNetworkMessage() throws Exception {
        RegistrationStep2 step2 = registerUpToStep2(null);
        serverFails();
        click(step2, R.id.btn_sbmt);
        waitForToast("Network issue try again later");
        // After a failure, the progress dialog must be closed rather than left spinning.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        serverBack();
        // The same submit works once the server answers, so the failure left the screen usable.
        click(step2, R.id.btn_sbmt);
        waitForToast("Registration Successful");
        serverFails();
        dialog(step2).findViewById(R.id.btn_log_in).performClick();
        waitForToast("Network issue try again later");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A failed login must leave the login flag false.
        assertFalse(prefs.getLoginStatus());
    }

    @Test
    public void rowZeroOfARecycledHolderPicksNoCategory() throws Exception {
        RegistrationStep2 step2 = registerUpToStep2(null);
        tapRowZeroRecycledFrom(step2.findViewById(R.id.rv_cb_preferred_commodities), 2);
        // Row 0 is the prompt row. The holder was first bound to row 2, so if the click used that
        // first binding, a category would be picked here.
        assertTrue(RegistrationStep2.selectedvarietylist.isEmpty());
    }

    @Test
    public void registrationFormChecksEachFieldInTurn() throws Exception {
        firstLaunch();
        RegistrationActivity form = start(RegistrationActivity.class);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        String[] good = {"Green Leaf Traders", "Meera", "Joshi", "9876501234", "meera@example.com", "sample@123", "sample@123"};
        // Each case holds the field index to spoil (or -1), the bad value, the field that should
        // show the error, and the message expected.
        Object[][] cases = {
                {0, "", R.id.et_company, "Enter Company Name."},
                {1, "", R.id.et_first_name, "Enter First Name."},
                {2, "", R.id.et_last_name, "Enter Last Name"},
                {3, "98765", R.id.et_mobile, "You must have 10 digits mobile no."},
                {4, "", R.id.et_email, "Enter Email Id"},
                {5, "sam@12", R.id.et_password, "Password should be minimum 7 digits length"},
                {6, "", R.id.et_confirm_password, "Enter Confirm Password"},
                {6, "sample@124", R.id.et_confirm_password, "Password not matched"},
                {4, "meera@example", R.id.et_email, "Enter Valid Email Id"},
                {-1, "Sample123", R.id.et_password,
                        "password should include at least one special character, lower letter and alphanumeric \neg.:sample@123"}};
        for (Object[] c : cases) {
            // Each case starts again from the good values, so exactly one field is bad and its
            // check is the one that fires.
            String[] values = good.clone();
            if ((Integer) c[0] < 0) {
                // Index -1 spoils password and confirmation together. With both equal, the
                // mismatch check passes and the character-rule check is reached: "Sample123" has
                // no special character.
                values[5] = values[6] = (String) c[1];
            } else {
                values[(Integer) c[0]] = (String) c[1];
            }
            // fill clears old errors, so the error checked below can only come from this submit.
            fill(form, values);
            click(form, R.id.btn_sbmt);
            assertEquals(c[3], String.valueOf(((EditText) form.findViewById((Integer) c[2])).getError()));
            assertNull(shadowOf(form).getNextStartedActivity());
        }
        ((Spinner) form.findViewById(R.id.spinner_country)).setSelection(1);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // With the code empty, the last check fails with the 2-to-7-character message.
        assertEquals("", text(form, R.id.et_country_mb_code));
        fill(form, good);
        click(form, R.id.btn_sbmt);
        assertEquals("Please enter country code 2 to 7 character.",
                String.valueOf(((EditText) form.findViewById(R.id.et_country_mb_code)).getError()));
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void registrationFetchesCountriesUntilStoredAndTakesALongDomain() throws Exception {
        serverFails();
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.btn_register);
        start(RegistrationActivity.class, shadowOf(login).getNextStartedActivity());
        // With the server failing, the country download fails, its dialog closes and the flag
        // stays false, so the next registration screen must fetch again.
        waitFor("failed download", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(prefs.getCountryNotNull());
        serverBack();
        RegistrationActivity form = start(RegistrationActivity.class);
        // Three countries show that the second screen fetched the list again once the server was
        // back.
        waitFor("countries", () -> ((Spinner) form.findViewById(R.id.spinner_country)).getCount() == 3);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // The first country's code is filled in as soon as the spinner reports its selection.
        assertEquals("91", text(form, R.id.et_country_mb_code));
        // An email with a long top-level domain must pass the email check and let step 2 start.
        fill(form, "Green Leaf Traders", "Meera", "Joshi", "9876501234", "meera@greenleaf.trading", "sample@123", "sample@123");
        click(form, R.id.btn_sbmt);
        assertEquals(RegistrationStep2.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void updateProfileFillsFormSavesAndRefreshesTheName() throws Exception {
        firstLaunch();
        // nanoTime makes the email and mobile number unique, so the backend does not refuse them
        // as already registered.
        String mail = "orchard" + System.nanoTime() + "@example.com";
        assertEquals("1", post("BuyerRegistration", new JSONObject().put("CompanyName", "Orchard Fresh").put("TinNo", "")
                .put("Country", "80").put("FirstName", "Kiran").put("LastName", "Rao").put("MobileNo", "91-" + System.nanoTime())
                .put("EmailId", mail).put("Password", "kiran@123").put("Commodity", "2,4")).getString("Status"));
        // Logs in through the API only to learn the new profile id, then sets the same flags that
        // a screen login would set.
        String id = post("BuyerLogin", new JSONObject().put("UName", mail).put("Upwd", "kiran@123")).getString("ProfileID");
        prefs.setLoginStatus(true);
        prefs.setprofileId(id);
        prefs.setDisplayName("Kiran Rao");
        DashboardActivity dashboard = start(DashboardActivity.class);
        click(dashboard, R.id.tv_update);
        final UpdateActivity form = start(UpdateActivity.class, shadowOf(dashboard).getNextStartedActivity());
        // Waits until ViewProfile has filled the form; the short idle after it lets the country
        // spinner apply its selection.
        waitFor("profile", () -> text(form, R.id.et_first_name).equals("Kiran"));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("Orchard Fresh", text(form, R.id.et_company));
        assertEquals("Rao", text(form, R.id.et_last_name));
        assertEquals("INDIA", ((Spinner) form.findViewById(R.id.spinner_country)).getSelectedItem());
        // A blank company must stop the form with its own message and start nothing.
        type(form, R.id.et_company, "");
        click(form, R.id.btn_sbmt);
        assertEquals("Enter Company.", String.valueOf(((EditText) form.findViewById(R.id.et_company)).getError()));
        assertNull(shadowOf(form).getNextStartedActivity());
        type(form, R.id.et_company, "Orchard Fresh Exports");
        type(form, R.id.et_first_name, "Kiran K");
        type(form, R.id.et_last_name, "Rao-Shetty");
        click(form, R.id.btn_sbmt);
        UpdateActivityStep2 step2 = start(UpdateActivityStep2.class, shadowOf(form).getNextStartedActivity());
        RecyclerView grid = step2.findViewById(R.id.rv_grid_preferred_commodities);
        // The commodity list "2,4" preselects the categories in rows 2 and 4; in this data each
        // row's position equals its category id.
        assertEquals("Pulses,Vegetables", names(UpdateActivityStep2.selectedvarietylist, CropMaster::getCropName));
        RecyclerView list = step2.findViewById(R.id.rv_cb_preferred_commodities);
        // Tapping row 1 adds id 1, giving 2,4,1; tapping row 4 removes 4, giving 2,1. The grid
        // holds two, and the stored order below is "2,1".
        tap(list, 1);
        tap(list, 4);
        assertEquals(2, grid.getAdapter().getItemCount());
        click(step2, R.id.btn_sbmt);
        waitForToast("Profile Updated");
        // The display name is rebuilt from the edited first and last names, joined by a space.
        assertEquals("Kiran K Rao-Shetty", prefs.getDisplayName());
        Intent next = shadowOf(step2).getNextStartedActivity();
        assertEquals("Kiran K Rao-Shetty", text(start(DashboardActivity.class, next), R.id.txt_userName));
        JSONObject stored = post("ViewProfile", new JSONObject().put("ProfileID", id));
        assertEquals("Orchard Fresh Exports|Kiran K|Rao-Shetty|2,1|80", stored.getString("CompanyName") + "|"
                + stored.getString("FirstName") + "|" + stored.getString("LastName") + "|" + stored.getString("Commodity")
                + "|" + stored.getString("CountryId"));
    }

    @Test
    public void failedUpdateClosesItsDialogWithTheNetworkMessage() throws Exception {
        loggedIn();
        serverFails();
        // The list is static, so it is cleared to keep picks from earlier tests out of this
        // update.
        UpdateActivityStep2.prefferedCommoditiesSelected.clear();
        UpdateActivityStep2 step2 = start(UpdateActivityStep2.class);
        click(step2, R.id.btn_sbmt);
        waitFor("update fails", () -> !ShadowDialog.getLatestDialog().isShowing());
        waitForToast("Network issue try again later");
    }

    @Test
    public void rowZeroOfARecycledHolderChangesNoCommodity() throws Exception {
        firstLaunch();
        // Cleared first so the empty check below reflects only the tap on the recycled holder.
        UpdateActivityStep2.prefferedCommoditiesSelected.clear();
        UpdateActivityStep2 step2 = start(UpdateActivityStep2.class);
        tapRowZeroRecycledFrom(step2.findViewById(R.id.rv_cb_preferred_commodities), 2);
        assertTrue(UpdateActivityStep2.selectedvarietylist.isEmpty());
    }

    /** Registers a new buyer (or the given email) through the login screen's Register button up to step 2. */
    private RegistrationStep2 registerUpToStep2(String existing) throws Exception {
        // Both lists are static on RegistrationStep2; clearing them keeps one test's picks out of
        // the next.
        RegistrationStep2.prefferedCommoditiesSelected.clear();
        RegistrationStep2.selectedvarietylist.clear();
        LoginActivity login = firstLaunch();
        click(login, R.id.btn_register);
        RegistrationActivity form = start(RegistrationActivity.class, shadowOf(login).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // The country code must already show before the form is filled, or the submit would fail
        // the code check.
        assertEquals("91", text(form, R.id.et_country_mb_code));
        email = existing != null ? existing : "meera" + System.nanoTime() + "@example.com";
        // The mobile number comes from nanoTime, so each run registers a number the backend has
        // not seen.
        fill(form, "Green Leaf Traders", "Meera", "Joshi", String.valueOf(System.nanoTime()), email, "sample@123", "sample@123");
        click(form, R.id.btn_sbmt);
        return start(RegistrationStep2.class, shadowOf(form).getNextStartedActivity());
    }

    private static View dialog(RegistrationStep2 step2) {
        // Throws NullPointerException if no fragment with this tag is attached, so call it only
        // after the success toast.
        return ((DialogFragment) step2.getSupportFragmentManager().findFragmentByTag("fragment_registration")).getView();
    }

    private void fill(Activity form, String... values) {
        // The field order matches the value arrays passed in. values must hold at least seven
        // entries.
        int[] ids = {R.id.et_company, R.id.et_first_name, R.id.et_last_name, R.id.et_mobile, R.id.et_email,
                R.id.et_password, R.id.et_confirm_password};
        for (int i = 0; i < ids.length; i++) {
            // The error is cleared after typing, so a later assertion sees only errors from the
            // next submit.
            type(form, ids[i], values[i]);
            ((EditText) form.findViewById(ids[i])).setError(null);
        }
    }

    private void tap(RecyclerView list, int position) {
        // Works only for rows already laid out; for any other position the holder is null and this
        // throws.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Runs the work the click posted, so the lists are up to date before the caller reads
        // them.
        ShadowLooper.idleMainLooper();
    }

    /** Binds a holder to a later row, rebinds it to row 0 as scrolling back recycles it, and taps it. */
    @SuppressWarnings("unchecked")
    private void tapRowZeroRecycledFrom(RecyclerView list, int row) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // The holder is made outside the layout, so RecyclerView does not reuse it or reposition
        // it between the two binds.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(row));
        adapter.bindViewHolder(holder, row);
        adapter.bindViewHolder(holder, 0);
        holder.itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The first row the stand-in answers to a Buyer API call. */
    private JSONObject post(String api, JSONObject body) throws Exception {
        // Goes straight to the backend rather than through the app, to read or write records
        // independently of the screens.
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.marketboard.example/api/Buyer/" + api).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        // Throws JSONException if the reply has no "Table" array or that array is empty.
        return new JSONObject(read(c.getInputStream())).getJSONArray("Table").getJSONObject(0);
    }

    private LoginActivity firstLaunch() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        // Both flags are set only after their downloads are stored, so forms started later can
        // read countries and categories from the database.
        waitFor("login downloads", () -> prefs.getCountryNotNull() && prefs.getCropCategoryStatus());
        return login;
    }

    private static <T> String names(List<T> rows, Function<T, String> name) {
        // Joins with commas and no spaces; an empty list gives "".
        return rows.stream().map(name).collect(Collectors.joining(","));
    }
}
