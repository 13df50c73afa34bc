package com.jalrelia.buyerapp.model;

/**
 * Id and name of one state, both Strings and null until set.
 */
public class StateModel {
    private String stateId;
    private String stateName;

    public String getStateId() {
        return stateId;
    }

    public void setStateId(String stateId) {
        this.stateId = stateId;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }
}
