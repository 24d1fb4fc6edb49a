/*
 * Pairs a customer's display name with the customer id as plain mutable strings; neither setter
 * checks its value, and each stays null until set.
 */
package com.briverix.blackboxinstallation.models;

public class AllCustModel {

    String name;
    String custId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCustId() {
        return custId;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }
}
