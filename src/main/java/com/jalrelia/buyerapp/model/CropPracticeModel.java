/*
 * Mutable holder pairing a crop practice id with its display name, both kept as strings and set
 * and read through plain accessors without checks.
 */
package com.jalrelia.buyerapp.model;

public class CropPracticeModel {
    private String cropPracticeId;
    private String cropPracticeName;

    public String getCropPracticeId() {
        return cropPracticeId;
    }

    public void setCropPracticeId(String cropPracticeId) {
        this.cropPracticeId = cropPracticeId;
    }

    public String getCropPracticeName() {
        return cropPracticeName;
    }

    public void setCropPracticeName(String cropPracticeName) {
        this.cropPracticeName = cropPracticeName;
    }
}
