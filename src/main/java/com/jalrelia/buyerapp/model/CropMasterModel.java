package com.jalrelia.buyerapp.model;

/**
 * Id and name of one crop from the master crop table, both Strings and null until set.
 */
public class CropMasterModel {
    private String cropId;
    private String cropName;

    public void setCropId(String cropId) {
        this.cropId = cropId;
    }

    public void setCropName(String cropName) {
        this.cropName = cropName;
    }
}
