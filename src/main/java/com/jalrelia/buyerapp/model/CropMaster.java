package com.jalrelia.buyerapp.model;

/**
 * Id, name and category id of one crop, all Strings and null until set. Units, crop categories
 * and mandis are carried in this class too, in the crop id and name fields. Only
 * DatabaseAdapter.getCropList fills the category id.
 */
public class CropMaster {
    private String cropId;
    private String cropName;
    private String cropCategoryId;

    public String getCropId() {
        return cropId;
    }

    public void setCropId(String cropId) {
        this.cropId = cropId;
    }

    public String getCropName() {
        return cropName;
    }

    public void setCropName(String cropName) {
        this.cropName = cropName;
    }

    public void setCropCategoryId(String cropCategoryId) {
        this.cropCategoryId = cropCategoryId;
    }
}
