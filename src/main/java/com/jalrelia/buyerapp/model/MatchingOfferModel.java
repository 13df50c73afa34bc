/*
 * Mutable holder of one offer's eleven string fields: contact details, crop and variety, quantity,
 * price, practices, location, validity and unit. Every field is text, so quantities, prices and
 * the validity are kept exactly as supplied, and code that needs numbers or dates parses them
 * itself. Fields never set read as null.
 */
package com.jalrelia.buyerapp.model;

public class MatchingOfferModel {
    /**
     * Capitalised fields are assigned in their setters without this, because the lowercase
     * parameter names do not shadow them; offerValidity is the one lowercase field.
     */
    private String EmailId;
    private String FarmerName;
    private String ContactNumber;
    private String Crop;
    private String Variety;
    /**
     * SaleQty holds no unit of its own; read it together with UnitName from the same object.
     */
    private String SaleQty;
    private String SellPrice;
    private String FarmPractices;
    private String LocationName;
    private String offerValidity;
    private String UnitName;

    public String getEmailId() {
        return EmailId;
    }

    public void setEmailId(String emailId) {
        EmailId = emailId;
    }

    public String getFarmerName() {
        return FarmerName;
    }

    public void setFarmerName(String farmerName) {
        FarmerName = farmerName;
    }

    public String getContactNumber() {
        return ContactNumber;
    }

    public void setContactNumber(String contactNumber) {
        ContactNumber = contactNumber;
    }

    public String getCrop() {
        return Crop;
    }

    public void setCrop(String crop) {
        Crop = crop;
    }

    public String getVariety() {
        return Variety;
    }

    public void setVariety(String variety) {
        Variety = variety;
    }

    public String getSaleQty() {
        return SaleQty;
    }

    public void setSaleQty(String saleQty) {
        SaleQty = saleQty;
    }

    public String getSellPrice() {
        return SellPrice;
    }

    public void setSellPrice(String sellPrice) {
        SellPrice = sellPrice;
    }

    public String getFarmPractices() {
        return FarmPractices;
    }

    public void setFarmPractices(String farmPractices) {
        FarmPractices = farmPractices;
    }

    public String getLocationName() {
        return LocationName;
    }

    public void setLocationName(String locationName) {
        LocationName = locationName;
    }

    public String getOfferValidity() {
        return offerValidity;
    }

    public void setOfferValidity(String offerValidity) {
        this.offerValidity = offerValidity;
    }

    public String getUnitName() {
        return UnitName;
    }

    public void setUnitName(String unitName) {
        UnitName = unitName;
    }

}
