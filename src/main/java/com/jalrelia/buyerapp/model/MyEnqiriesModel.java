/*
 * Mutable holder of an enquiry's eleven string fields: an id, crop, variety, required quantity,
 * preferred price, practice, validity, payment mode, unit and two matching-offer figures. No value
 * is parsed or checked, so numeric and date text stays as supplied, and fields never set read as
 * null.
 */
package com.jalrelia.buyerapp.model;

public class MyEnqiriesModel {
    private String crop;
    private String variety;
    /**
     * The accessors follow these field spellings, for example getQuintityRequired and
     * getPreferdPrice, so renaming a field here also means renaming its accessors and their
     * callers.
     */
    private String quintityRequired;
    private String preferdPrice;
    private String cropPractice;
    private String enquiryValidity;
    private String preferedPaymentMode;
    /**
     * matchofferTotal and MatchingOffersCount are separate fields with separate accessors; setting
     * one leaves the other unchanged.
     */
    private String matchofferTotal;
    private String EnquiryID;

    private String MatchingOffersCount;
    private String UnitName;

    public String getUnitName() {
        return UnitName;
    }

    public void setUnitName(String unitName) {
        UnitName = unitName;
    }

    public String getMatchingOffersCount() {
        return MatchingOffersCount;
    }

    public void setMatchingOffersCount(String matchingOffersCount) {
        MatchingOffersCount = matchingOffersCount;
    }

    public String getCrop() {
        return crop;
    }

    public void setCrop(String crop) {
        this.crop = crop;
    }

    public String getVariety() {
        return variety;
    }

    public void setVariety(String variety) {
        this.variety = variety;
    }

    public String getQuintityRequired() {
        return quintityRequired;
    }

    public void setQuintityRequired(String quintityRequired) {
        this.quintityRequired = quintityRequired;
    }

    public String getPreferdPrice() {
        return preferdPrice;
    }

    public void setPreferdPrice(String preferdPrice) {
        this.preferdPrice = preferdPrice;
    }

    public String getCropPractice() {
        return cropPractice;
    }

    public void setCropPractice(String cropPractice) {
        this.cropPractice = cropPractice;
    }

    public String getEnquiryValidity() {
        return enquiryValidity;
    }

    public void setEnquiryValidity(String enquiryValidity) {
        this.enquiryValidity = enquiryValidity;
    }

    public String getPreferedPaymentMode() {
        return preferedPaymentMode;
    }

    public void setPreferedPaymentMode(String preferedPaymentMode) {
        this.preferedPaymentMode = preferedPaymentMode;
    }

    public String getMatchofferTotal() {
        return matchofferTotal;
    }

    public void setMatchofferTotal(String matchofferTotal) {
        this.matchofferTotal = matchofferTotal;
    }

    public String getEnquiryID() {
        return EnquiryID;
    }

    public void setEnquiryID(String enquiryID) {
        EnquiryID = enquiryID;
    }

}
