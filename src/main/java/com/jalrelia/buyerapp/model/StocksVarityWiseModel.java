package com.jalrelia.buyerapp.model;

/**
 * One stock row of a farmer: crop, variety, available quantity, unit and FPC name. All are
 * Strings and null until set.
 */
public class StocksVarityWiseModel {
    private String cropName;
    private String variety;
    private String availableQty;
    private String unitName;
    private String fpcNama;

    public String getCropName() {
        return cropName;
    }

    public void setCropName(String cropName) {
        this.cropName = cropName;
    }

    public String getVariety() {
        return variety;
    }

    public void setVariety(String variety) {
        this.variety = variety;
    }

    public String getAvailableQty() {
        return availableQty;
    }

    public void setAvailableQty(String availableQty) {
        this.availableQty = availableQty;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public void setFpcNama(String fpcNama) {
        this.fpcNama = fpcNama;
    }
}
