/*
 * Plain holder with no logic: each setter stores the value as given, with no check or trim, and
 * each getter returns it, so a field never set reads back as null.
 */
package com.jalrelia.buyerapp.model;

/**
 * One farmer of an FPC: name, registration number, village, sub-district, district, state
 * and contact number. All are Strings and null until set.
 */
public class FPCRegisterdFarmerListModel {
    /**
     * Kept as Strings, even the registration and contact numbers, so leading zeros and any prefix
     * pass through unchanged.
     */
    private String name;
    private String farmerRegistrationNo;
    private String village;
    private String subDist;
    private String dist;
    private String state;
    private String contactNo;

    public String getName() {
        return name;
    }

    /**
     * Accepts null or empty text; nothing checks that a name was given.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getFarmerRegistrationNo() {
        return farmerRegistrationNo;
    }

    public void setFarmerRegistrationNo(String farmerRegistrationNo) {
        this.farmerRegistrationNo = farmerRegistrationNo;
    }

    public String getVillage() {
        return village;
    }

    public void setVillage(String village) {
        this.village = village;
    }

    public String getSubDist() {
        return subDist;
    }

    public void setSubDist(String subDist) {
        this.subDist = subDist;
    }

    public String getDist() {
        return dist;
    }

    public void setDist(String dist) {
        this.dist = dist;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getContactNo() {
        return contactNo;
    }

    /**
     * No length or digit check is made here; a caller must check the number before using it to
     * call or message.
     */
    public void setContactNo(String contactNo) {
        this.contactNo = contactNo;
    }
}
