/*
 * Mutable holder of one posted offer's nine string fields: crop, variety, offered quantity, price,
 * posting and expiry dates, delivery location, crop practices and unit name. All are plain text
 * with no parsing, so any date comparison or formatting happens in the code that reads them.
 */
package com.jalrelia.buyerapp.model;

public class MySellOfferModel {
    private String selCrop;
    private String selVariety;
    private String selQtyOfferd;
    private String selPrice;
    /**
     * Posting and expiry are stored as unparsed strings; nothing here checks that expiry falls
     * after posting.
     */
    private String selOfferdPostedOn;
    private String selOfferdExpiredOn;
    private String seldeliveryLocation;
    private String selCropPractices;

    /**
     * The quantity in selQtyOfferd is stated in this unit, but the two are set separately, so a
     * caller fills both.
     */
    private String selUnitName;

    public String getSelUnitName() {
        return selUnitName;
    }

    public void setSelUnitName(String selUnitName) {
        this.selUnitName = selUnitName;
    }

    public String getSelCrop() {
        return selCrop;
    }

    public void setSelCrop(String selCrop) {
        this.selCrop = selCrop;
    }

    public String getSelVariety() {
        return selVariety;
    }

    public void setSelVariety(String selVariety) {
        this.selVariety = selVariety;
    }

    public String getSelQtyOfferd() {
        return selQtyOfferd;
    }

    public void setSelQtyOfferd(String selQtyOfferd) {
        this.selQtyOfferd = selQtyOfferd;
    }

    public String getSelPrice() {
        return selPrice;
    }

    public void setSelPrice(String selPrice) {
        this.selPrice = selPrice;
    }

    public String getSelOfferdPostedOn() {
        return selOfferdPostedOn;
    }

    public void setSelOfferdPostedOn(String selOfferdPostedOn) {
        this.selOfferdPostedOn = selOfferdPostedOn;
    }

    public String getSelOfferdExpiredOn() {
        return selOfferdExpiredOn;
    }

    public void setSelOfferdExpiredOn(String selOfferdExpiredOn) {
        this.selOfferdExpiredOn = selOfferdExpiredOn;
    }

    public String getSeldeliveryLocation() {
        return seldeliveryLocation;
    }

    public void setSeldeliveryLocation(String seldeliveryLocation) {
        this.seldeliveryLocation = seldeliveryLocation;
    }

    public String getSelCropPractices() {
        return selCropPractices;
    }

    public void setSelCropPractices(String selCropPractices) {
        this.selCropPractices = selCropPractices;
    }
}
