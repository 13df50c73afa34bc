/*
 * Value holder with no logic: setters store what they are given and getters return it, with null
 * for any field not set.
 */
package com.jalrelia.buyerapp.model;

/**
 * One market price row: crop, variety, storage type, minimum, maximum and modal price, unit,
 * date and market location. All are Strings and null until set.
 */
public class MandiModel {
    /**
     * Every price field is text. Sorting or comparing rows needs a numeric parse first, because
     * comparing text puts "1000" before "950".
     */
    private String crop;
    private String variety;
    private String storageType;
    private String minPrice;
    private String maxPrice;
    private String modalPrice;
    private String selUnitName;
    private String date;
    private String marketLocation;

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

    public String getStorageType() {
        return storageType;
    }

    public void setStorageType(String storageType) {
        this.storageType = storageType;
    }

    public String getMinPrice() {
        return minPrice;
    }

    /**
     * Nothing ties the minimum, modal and maximum prices together. Whether min is at most modal
     * and modal at most max depends only on the source of the values.
     */
    public void setMinPrice(String minPrice) {
        this.minPrice = minPrice;
    }

    public String getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(String maxPrice) {
        this.maxPrice = maxPrice;
    }

    public String getModalPrice() {
        return modalPrice;
    }

    public void setModalPrice(String modalPrice) {
        this.modalPrice = modalPrice;
    }

    public String getSelUnitName() {
        return selUnitName;
    }

    /**
     * The unit is stored apart from the prices, so a display must join them, for example "2400"
     * and "Quintal".
     */
    public void setSelUnitName(String selUnitName) {
        this.selUnitName = selUnitName;
    }

    public String getDate() {
        return date;
    }

    /**
     * The date stays in whatever text form the source gives; it is never parsed, so no format or
     * time zone is applied.
     */
    public void setDate(String date) {
        this.date = date;
    }

    public String getMarketLocation() {
        return marketLocation;
    }

    public void setMarketLocation(String marketLocation) {
        this.marketLocation = marketLocation;
    }
}
