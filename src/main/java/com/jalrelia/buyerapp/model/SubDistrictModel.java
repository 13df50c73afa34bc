package com.jalrelia.buyerapp.model;

/**
 * One sub-district: its id, its name and, in the SOAP location lists, the id of its district.
 * All are Strings and null until set.
 */
public class SubDistrictModel {
    private String subDistrictId;
    private String subDistrictName;
    private String districtId;

    public String getSubDistrictId() {
        return subDistrictId;
    }

    public void setSubDistrictId(String subDistrictId) {
        this.subDistrictId = subDistrictId;
    }

    public String getSubDistrictName() {
        return subDistrictName;
    }

    public void setSubDistrictName(String subDistrictName) {
        this.subDistrictName = subDistrictName;
    }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }
}
