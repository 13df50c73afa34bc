package com.jalrelia.buyerapp.model;

/**
 * Id and name of one crop quality, both Strings and null until set.
 */
public class CropQualityModel {
    private String qualityId;
    private String qualityName;

    public void setQualityId(String qualityId) {
        this.qualityId = qualityId;
    }

    public void setQualityName(String qualityName) {
        this.qualityName = qualityName;
    }
}
