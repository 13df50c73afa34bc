package com.jalrelia.buyerapp.model;

/**
 * Id and name of one payment mode, both Strings and null until set.
 */
public class PaymentModeModel {
    private String modeId;
    private String modeName;

    public void setModeId(String modeId) {
        this.modeId = modeId;
    }

    public void setModeName(String modeName) {
        this.modeName = modeName;
    }
}
