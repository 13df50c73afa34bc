package com.jalrelia.buyerapp.model;

/**
 * One stock row with its farmer: farmer name, village, mobile number, variety and quantity,
 * all Strings. No caller sets them, so there are no setters and each getter returns null.
 */
public class StockWithFarmerModel {
    private String farmerName;
    private String village;
    private String mobile;
    private String variety;
    private String quantity;

    public String getFarmerName() {
        return farmerName;
    }

    public String getVillage() {
        return village;
    }

    public String getMobile() {
        return mobile;
    }

    public String getVariety() {
        return variety;
    }

    public String getQuantity() {
        return quantity;
    }
}
