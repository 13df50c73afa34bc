package com.jalrelia.buyerapp.model;

/**
 * One district of the SOAP location lists: its id, its name and the id of its state. All are
 * Strings and null until set.
 */
public class DistrictModel {
    private String districtId;
    private String districtName;
    private String stateId;

    public String getDistrictId() {
        return districtId;
    }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public void setStateId(String stateId) {
        this.stateId = stateId;
    }
}
