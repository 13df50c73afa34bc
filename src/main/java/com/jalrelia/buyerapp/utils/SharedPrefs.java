/*
 * Persists login details, profile fields and a set of yes/no flags in one private preferences
 * file. Every setter opens an editor, writes one key and commits synchronously. Every getter reads
 * the same key back with a fixed default: false for flags, null for most strings, "Active" for
 * enquiry status and an empty string for the IP entry. The preferences object is static and reset
 * by each constructor, so all instances use the same file. An instance must be constructed before
 * any getter or setter runs.
 */
package com.jalrelia.buyerapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {

    /**
     * Name of the preferences file. Changing it makes previously saved values unreachable, because
     * reads then go to a new, empty file.
     */
    private final String DBNAME = "E-Spice Bazaar Buyers";
    /**
     * Static, so every instance shares it, and it stays null until the first constructor runs.
     */
    private static SharedPreferences sharedPreferences;
    /**
     * Replaced on each setter call; no edit stays open between calls.
     */
    private static SharedPreferences.Editor spEditor;
    /**
     * The key names are all distinct, and each key is written and read with only one type. Reading
     * a key with another type would throw ClassCastException. They are public and not final, so
     * reassigning one on an instance moves that instance's reads and writes to a different key.
     */
    public String stateNotNull = "state";
    public String EnquiryStatus = "status";
    public String CropDataStatus = "crop data sync";
    public String profileId = "id";
    public String countryNotNull = "country";
    public String CropVarietyStatus = "crop variety status";
    public String CropQualityStatus = "crop quality status";
    public String paymentModeStatus = "payment status";
    public String LoginStatus = "loginstatus";
    public String UserName = "user_name";
    public String DisplayName = "display_name";
    public String IP_Share_pref = "IP_Share_pref";
    public String FirstTimePushRegisterdId = "reg_id";
    public String CropCategoryStatus = "crop category sync";
    public String FirstTimeInstallApps = "install";
    public String UnitName = "unit_name";
    public String CropCategory = "category";
    public String cropPracticeNotNull = "cropPractice";
    public String districtNotNull = "district";
    public String subDistrictNotNull = "subdistrict";
    private Context context;

    public SharedPrefs(Context contex) {
        context = contex;
        // MODE_PRIVATE keeps the file readable only by this app.
        sharedPreferences = context.getSharedPreferences(DBNAME, Context.MODE_PRIVATE);
    }

    public void setcropPracticeNotNull(boolean hp) {
        spEditor = sharedPreferences.edit();
        spEditor.putBoolean(cropPracticeNotNull, hp);
        // commit writes before returning, so a getter called right after sees the new value. Its
        // boolean success result is not checked.
        spEditor.commit();
    }

    public boolean getcropPracticeNotNull() {
        // Returns false until the flag has been set, so an unset flag and an explicit false look
        // the same.
        return sharedPreferences.getBoolean(cropPracticeNotNull, false);
    }

    public void setsdistrictNotNull(boolean sd) {
        spEditor = sharedPreferences.edit();
        spEditor.putBoolean(districtNotNull, sd);
        spEditor.commit();
    }

    /**
     * @return boolean value weather the district flag is stored or not
     */
    public boolean getdistrictNotNull() {
        return sharedPreferences.getBoolean(districtNotNull, false);
    }

    public void setsubDistrictNotNull(boolean sds) {
        spEditor = sharedPreferences.edit();
        spEditor.putBoolean(subDistrictNotNull, sds);
        spEditor.commit();
    }

    /**
     * @return boolean value weather the sub-district flag is stored or not
     */
    public boolean getsubDistrictNotNull() {
        return sharedPreferences.getBoolean(subDistrictNotNull, false);
    }

    public void setCropCategoryStatus(boolean flage) {
        spEditor = sharedPreferences.edit();
        spEditor.putBoolean(CropCategoryStatus, flage);
        spEditor.commit();
    }

    /**
     * @return boolean value weather crop category status is stored or not
     */
    public boolean getCropCategoryStatus() {
        return sharedPreferences.getBoolean(CropCategoryStatus, false);
    }

    public void setstateNotNull(boolean s) {
        spEditor = sharedPreferences.edit();
        spEditor.putBoolean(stateNotNull, s);
        spEditor.commit();
    }

    /**
     * @return boolean value weather the state flag is stored or not
     */
    public boolean getstateNotNull() {
        return sharedPreferences.getBoolean(stateNotNull, false);
    }

    public void setprofileId(String flage) {
        spEditor = sharedPreferences.edit();
        spEditor.putString(profileId, flage);
        spEditor.commit();
    }

    /**
     * @return String - stored profile id, or null
     */
    public String getprofileId() {
        return sharedPreferences.getString(profileId, null);
    }

    public void setEnquiryStatus(String flage) {
        spEditor = sharedPreferences.edit();
        spEditor.putString(EnquiryStatus, flage);
        spEditor.commit();
    }

    /**
     * @return String - stored enquiry status, "Active" by default
     */
    public String getEnquiryStatus() {
        // Storing null removes the key, so this getter returns the default rather than null even
        // then.
        return sharedPreferences.getString(EnquiryStatus, "Active");
    }

    public void setCropDataStatus(boolean flage) {
        spEditor = sharedPreferences.edit();
        spEditor.putBoolean(CropDataStatus, flage);
        spEditor.commit();
    }

    /**
     * @return boolean value weather CropDataStatus is stored or not
     */
    public boolean getCropDataStatus() {
        return sharedPreferences.getBoolean(CropDataStatus, false);
    }

    public void setCountryNotNull(boolean c) {
        spEditor = sharedPreferences.edit();
        spEditor.putBoolean(countryNotNull, c);
        spEditor.commit();
    }

    /**
     * @return boolean value weather the country flag is stored or not
     */
    public boolean getCountryNotNull() {
        return sharedPreferences.getBoolean(countryNotNull, false);
    }

    public void setUserName(String fu) {
        spEditor = sharedPreferences.edit();
        spEditor.putString(UserName, fu);
        spEditor.commit();
    }

    /**
     * @return String - user nmae
     */
    public String getUserName() {
        // Null until a user name has been saved, so callers must handle a missing name.
        return sharedPreferences.getString(UserName, null);
    }

    public void setDisplayName(String fu) {
        spEditor = sharedPreferences.edit();
        spEditor.putString(DisplayName, fu);
        spEditor.commit();
    }

    /**
     * @return String - display name
     */
    public String getDisplayName() {
        return sharedPreferences.getString(DisplayName, null);
    }

    public void setCropVarietyStatus(boolean mf) {
        spEditor = sharedPreferences.edit();
        spEditor.putBoolean(CropVarietyStatus, mf);
        spEditor.commit();
    }

    /**
     * @return boolean value weather crop Variety status is stored or not
     */
    public boolean getCropVarietyStatus() {
        return sharedPreferences.getBoolean(CropVarietyStatus, false);
    }
    public void setCropQualityStatus(boolean cq) {
        spEditor = sharedPreferences.edit();
        spEditor.putBoolean(CropQualityStatus, cq);
        spEditor.commit();
    }

    /**
     * @return boolean value weather crop Quality status is stored or not
     */
    public boolean getCropQualityStatus() {
        return sharedPreferences.getBoolean(CropQualityStatus, false);
    }

    public void setpaymentModeStatus(boolean mf) {
        spEditor = sharedPreferences.edit();
        spEditor.putBoolean(paymentModeStatus, mf);
        spEditor.commit();
    }

    /**
     * @return boolean value weather payment mode status is stored or not
     */
    public boolean getpaymentModeStatus() {
        return sharedPreferences.getBoolean(paymentModeStatus, false);
    }

    public void setLoginStatus(boolean hp) {
        spEditor = sharedPreferences.edit();
        spEditor.putBoolean(LoginStatus, hp);
        spEditor.commit();
    }

    /**
     * @return boolean value - stored login status
     */
    public boolean getLoginStatus() {
        // Reads false before any login status has been saved.
        return sharedPreferences.getBoolean(LoginStatus, false);
    }


    public void setIP_Share_pref(String ip) {
        spEditor = sharedPreferences.edit();
        spEditor.putString(IP_Share_pref, ip);
        spEditor.commit();
    }

    /**
     * @return String - stored ip address, empty by default
     */
    public String getIP_Share_pref() {
        return sharedPreferences.getString(IP_Share_pref, "");
    }

    public void setFirstTimeInstallApps(boolean install) {
        spEditor = sharedPreferences.edit();
        spEditor.putBoolean(FirstTimeInstallApps, install);
        spEditor.commit();
    }

    /**
     * @return boolean value - stored first install flag
     */
    public boolean getFirstTimeInstallApps() {
        // Reads false on a fresh install until something stores true.
        return sharedPreferences.getBoolean(FirstTimeInstallApps, false);
    }

    public void setFirstTimePushRegisterdId(String registerdID) {
        spEditor = sharedPreferences.edit();
        spEditor.putString(FirstTimePushRegisterdId, registerdID);
        spEditor.commit();
    }

    /**
     * @return String - stored push notification registered id, or null
     */
    public String getFirstTimePushRegisterdId() {
        return sharedPreferences.getString(FirstTimePushRegisterdId, null);
    }

    /**
     * Stores a boolean, not text, under the unit_name key; the getter returns false until it is
     * set.
     */
    public void setUnitName(boolean name) {
        spEditor = sharedPreferences.edit();
        spEditor.putBoolean(UnitName, name);
        spEditor.commit();
    }

    public boolean getUnitName() {
        return sharedPreferences.getBoolean(UnitName, false);
    }

    /**
     * Same pattern, with a boolean under the category key that reads back false until set.
     */
    public void setCropCategory(boolean catgry) {
        spEditor = sharedPreferences.edit();
        spEditor.putBoolean(CropCategory, catgry);
        spEditor.commit();
    }

    public boolean getCropCategory() {
        return sharedPreferences.getBoolean(CropCategory, false);
    }
}
