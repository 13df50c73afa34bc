package com.jalrelia.buyerapp.model;

/**
 * One village: its id, its name and the id of its sub-district. All are Strings and null until
 * set.
 */
public class VillageModel {
    private String villageId;
    private String villageName;
    private String subDistrictId;

    public String getVillageId() {
        return villageId;
    }

    public void setVillageId(String villageId) {
        this.villageId = villageId;
    }

    public String getVillageName() {
        return villageName;
    }

    public void setVillageName(String villageName) {
        this.villageName = villageName;
    }

    public void setSubDistrictId(String subDistrictId) {
        this.subDistrictId = subDistrictId;
    }
}
