package com.jalrelia.buyerapp.model;

/**
 * Id and name of one crop variety, both Strings and null until set.
 */
public class CropVarietyModel {
    private String varietyId;
    private String varietyName;

    public String getVarietyId() {
        return varietyId;
    }

    public void setVarietyId(String varietyId) {
        this.varietyId = varietyId;
    }

    public String getVarietyName() {
        return varietyName;
    }

    public void setVarietyName(String varietyName) {
        this.varietyName = varietyName;
    }
}
