/*
 * Drives the login screen from its launcher intent through its two text fields, covering a known
 * account, a rejected password, a failed request and empty fields. Each test types into the fields
 * and clicks the login row with the inherited helpers. It then checks the result through the next
 * started activity, the latest toast, a field's error text, or the login status and profile stored
 * in SharedPrefs. Tests that reach the server poll with waitFor, because the login answer arrives
 * after the click returns.
 */
package com.jalrelia.buyerapp;

import android.content.Intent;
import android.widget.EditText;

import com.jalrelia.buyerapp.activity.DashboardActivity;
import com.jalrelia.buyerapp.activity.LoginActivity;
import com.jalrelia.buyerapp.utils.SharedPrefs;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: log in, from the launcher screen, against the backend stand-in. */
public class LoginTest extends JobTest {

    @Test
    public void launcherOpensWithUsernameAndPasswordFields() {
        // The launcher is looked up from the manifest rather than named, so this test fails if
        // another activity becomes the launcher entry.
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        LoginActivity login = start(LoginActivity.class, launch);
        assertTrue(login.findViewById(R.id.et_user_name) instanceof EditText);
        assertTrue(login.findViewById(R.id.et_password) instanceof EditText);
    }

    @Test
    public void knownLoginReachesDashboard() throws Exception {
        final LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_user_name, KNOWN_EMAIL);
        type(login, R.id.et_password, KNOWN_PASSWORD);
        click(login, R.id.ll_login);
        // On success the screen finishes itself, so isFinishing marks the end of the login round
        // trip; only then can the next intent and the stored prefs be read.
        waitFor("login", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
        assertEquals(DashboardActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        SharedPrefs prefs = new SharedPrefs(context());
        assertTrue(prefs.getLoginStatus());
        // The profile id and display name are stored from the login answer, so they must match
        // what the server returns for KNOWN_EMAIL.
        assertEquals(KNOWN_PROFILE_ID, prefs.getprofileId());
        assertEquals("Asha Patil", prefs.getDisplayName());
    }

    @Test
    public void wrongPasswordShowsIncorrectToast() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_user_name, KNOWN_EMAIL);
        type(login, R.id.et_password, "wrong");
        click(login, R.id.ll_login);
        waitForToast("Username or Password is incorrect. Please Try Again!!");
        // A rejected login leaves the stored login status false.
        assertTrue(!new SharedPrefs(context()).getLoginStatus());
    }

    @Test
    public void failedLoginRequestShowsTheNetworkMessage() throws Exception {
        serverFails();
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_user_name, KNOWN_EMAIL);
        type(login, R.id.et_password, KNOWN_PASSWORD);
        click(login, R.id.ll_login);
        waitForToast("Network issue try again later");
        assertTrue(!new SharedPrefs(context()).getLoginStatus());
    }

    @Test
    public void emptyFieldsAreCheckedUsernameFirst() {
        LoginActivity login = start(LoginActivity.class);
        // With both fields empty, only the username gets an error; the password is not checked
        // until the username has text.
        click(login, R.id.ll_login);
        assertEquals("Please Enter Username.", ((EditText) login.findViewById(R.id.et_user_name)).getError());
        assertNull(((EditText) login.findViewById(R.id.et_password)).getError());
        type(login, R.id.et_user_name, KNOWN_EMAIL);
        click(login, R.id.ll_login);
        assertEquals("Please Enter Password.", ((EditText) login.findViewById(R.id.et_password)).getError());
        // Neither click started an activity, so the validation errors keep the user on this
        // screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
