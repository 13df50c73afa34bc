package com.jalrelia.buyerapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalrelia.buyerapp.activity.DashboardActivity;
import com.jalrelia.buyerapp.utils.SharedPrefs;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;

/**
 * Base of the job tests: runs the app's screens under Robolectric against the backend stand-in
 * (stubs/backend, reached through the proxy settings of surefire's argLine), and waits for Volley
 * and AsyncTask answers, which arrive on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

    /** The stand-in's known buyer (stubs/backend/seed.txt). */
    protected static final String KNOWN_EMAIL = "buyer@example.com";
    protected static final String KNOWN_PASSWORD = "buyer123";
    protected static final String KNOWN_PROFILE_ID = "1";

    /** The stand-in's port, as surefire's argLine gives it to the proxy settings. */
    private static final String BACKEND_PORT = System.getProperty("http.proxyPort");

    private ServerSocket failing;

    /**
     * Points the proxy settings at a local port that answers every request with 503, as a server
     * in trouble does, until the test ends.
     */
    protected void serverFails() throws IOException {
        failing = new ServerSocket(0);
        new Thread(() -> {
            while (true) {
                try (Socket request = failing.accept()) {
                    request.getOutputStream().write(
                            "HTTP/1.1 503 Service Unavailable\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes());
                } catch (IOException closed) {
                    return;
                }
            }
        }).start();
        System.setProperty("http.proxyPort", String.valueOf(failing.getLocalPort()));
        System.setProperty("https.proxyPort", String.valueOf(failing.getLocalPort()));
    }

    @After
    public void serverBack() throws IOException {
        if (failing != null) {
            System.setProperty("http.proxyPort", BACKEND_PORT);
            System.setProperty("https.proxyPort", BACKEND_PORT);
            failing.close();
        }
    }

    protected Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Stores a login as LoginActivity does after BuyerLogin answers. */
    protected SharedPrefs loggedIn() {
        SharedPrefs prefs = new SharedPrefs(context());
        prefs.setLoginStatus(true);
        prefs.setprofileId(KNOWN_PROFILE_ID);
        prefs.setUserName(KNOWN_EMAIL);
        prefs.setDisplayName("Asha Patil");
        return prefs;
    }

    /** Logs in and opens the dashboard, waiting until its master data downloads are stored. */
    protected DashboardActivity dashboardWithMasterData() throws Exception {
        final SharedPrefs prefs = loggedIn();
        DashboardActivity dashboard = start(DashboardActivity.class);
        waitFor("master data", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return prefs.getCropDataStatus() && prefs.getCropVarietyStatus() && prefs.getUnitName()
                        && prefs.getstateNotNull() && prefs.getdistrictNotNull() && prefs.getsubDistrictNotNull()
                        && prefs.getcropPracticeNotNull();
            }
        });
        return dashboard;
    }

    protected <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(context(), screen));
    }

    protected <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Lets the main looper run until the condition holds, for at most 15 seconds. */
    protected void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out waiting for " + what);
    }

    /** Lets answers that may still come in arrive. */
    protected void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    protected void waitForToast(final String text) throws Exception {
        waitFor("toast " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    protected void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    protected void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Row i of a list as its adapter makes and binds it. */
    @SuppressWarnings("unchecked")
    protected View bound(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    protected static String read(InputStream in) {
        return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
    }

    protected boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
