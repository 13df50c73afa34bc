/*
 * Holder with no logic: setters store values unchanged and getters return them, with null for any
 * field not set.
 */
package com.jalrelia.buyerapp.model;

/**
 * One farmer who holds stock: name, contact number, registration number, address and farmer
 * id. All are Strings and null until set.
 */
public class StockAvailabilityModel {
    /**
     * All fields are text, so the contact and registration numbers keep leading zeros and
     * separators.
     */
    private String farmerName;
    private String contactNo;
    private String registrationNo;
    private String address;
    private String farmerID;

    public String getFarmerName() {
        return farmerName;
    }

    public void setFarmerName(String farmerName) {
        this.farmerName = farmerName;
    }

    public String getContactNo() {
        return contactNo;
    }

    public void setContactNo(String contactNo) {
        this.contactNo = contactNo;
    }

    public String getRegistrationNo() {
        return registrationNo;
    }

    public void setRegistrationNo(String registrationNo) {
        this.registrationNo = registrationNo;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getFarmerID() {
        return farmerID;
    }

    /**
     * The farmer id is stored as given; nothing checks that it is present or unique across rows.
     */
    public void setFarmerID(String farmerID) {
        this.farmerID = farmerID;
    }
}
