package com.jalrelia.buyerapp.model;

/**
 * One farmer of the farmer directory: name, mobile number, registration number and address.
 * All are Strings and null until set.
 */
public class RegisteredFarmerModel {
    private String name;
    private String mobile;
    private String regNo;
    private String address;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getRegNo() {
        return regNo;
    }

    public void setRegNo(String regNo) {
        this.regNo = regNo;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
