/*
 * Mutable holder of eight string fields describing a registered producer group: names,
 * registration number, contact person and mobile, address, profile id and member count. NoofFarmer
 * is text too, so a count such as "25" needs parsing before arithmetic.
 */
package com.jalrelia.buyerapp.model;

public class RegisteredFPCModel {

    private String FarmerName;
    private String RegistrationNo;
    private String ContactPerson;
    private String MobileNo;
    private String Address;
    /**
     * The setter for FPC_Name uses this because its parameter has the same name and would
     * otherwise assign to itself; the other setters take lowercase parameters and assign the
     * capitalised fields directly.
     */
    private String FPC_Name;
    private String ProfileID;
    private String NoofFarmer;

    public String getNoofFarmer() {
        return NoofFarmer;
    }

    public void setNoofFarmer(String noofFarmer) {
        NoofFarmer = noofFarmer;
    }

    public String getProfileID() {
        return ProfileID;
    }

    public void setProfileID(String profileID) {
        ProfileID = profileID;
    }

    public String getFPC_Name() {
        return FPC_Name;
    }

    public void setFPC_Name(String FPC_Name) {
        this.FPC_Name = FPC_Name;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getContactPerson() {
        return ContactPerson;
    }

    public void setContactPerson(String contactPerson) {
        ContactPerson = contactPerson;
    }

    public String getMobileNo() {
        return MobileNo;
    }

    public void setMobileNo(String mobileNo) {
        MobileNo = mobileNo;
    }

    public String getFarmerName() {
        return FarmerName;
    }

    public void setFarmerName(String farmerName) {
        FarmerName = farmerName;
    }

    public String getRegistrationNo() {
        return RegistrationNo;
    }

    public void setRegistrationNo(String registrationNo) {
        RegistrationNo = registrationNo;
    }
}
