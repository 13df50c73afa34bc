package com.jalrelia.buyerapp.model;

/**
 * Id and name of one district from the local district table, both Strings and null until set.
 */
public class DistModel {
    private String distId;
    private String distName;

    public String getDistId() {
        return distId;
    }

    public void setDistId(String distId) {
        this.distId = distId;
    }

    public String getDistName() {
        return distName;
    }

    public void setDistName(String distName) {
        this.distName = distName;
    }
}
