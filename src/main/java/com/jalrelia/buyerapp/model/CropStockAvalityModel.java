/*
 * Mutable holder of four string values: a quantity, a crop name, and chilli and turmeric amounts.
 * Nothing converts or checks them, so numeric text stays as given.
 */
package com.jalrelia.buyerapp.model;

public class CropStockAvalityModel {
    /**
     * Unlike the other fields, this one is capitalised, so setQuantity assigns it without this.
     */
    private String Quantity;

    private String cropName;

    private String chilliInQuintial;

    private String turmericInQuintial;

    public String getQuantity() {
        return Quantity;
    }

    public void setQuantity(String quantity) {
        Quantity = quantity;
    }

    public String getCropName() {
        return cropName;
    }

    public void setCropName(String cropName) {
        this.cropName = cropName;
    }

    public String getChilliInQuintial() {
        return chilliInQuintial;
    }

    public void setChilliInQuintial(String chilliInQuintial) {
        this.chilliInQuintial = chilliInQuintial;
    }

    public String getTurmericInQuintial() {
        return turmericInQuintial;
    }

    public void setTurmericInQuintial(String turmericInQuintial) {
        this.turmericInQuintial = turmericInQuintial;
    }
}
