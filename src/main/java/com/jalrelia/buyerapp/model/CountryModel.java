package com.jalrelia.buyerapp.model;

/**
 * Id and name of one country, both Strings and null until set.
 */
public class CountryModel {
    private String countryId;
    private String countryName;

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }
}
