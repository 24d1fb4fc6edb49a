/*
 * Holds one vehicle's mobile number, vehicle name and BBID as plain strings, with no checks in any
 * setter.
 */
package com.briverix.blackboxinstallation.models;

public class AllVehicleModel {

    String MobileNo;
    String VehicleName;
    String BBID;

    public String getMobileNo() {
        return MobileNo;
    }

    /**
     * The capitalised field names differ from the setter parameters, so setMobileNo and
     * setVehicleName assign without this. setBBID's parameter has the same name as its field,
     * which is why it needs this.BBID.
     */
    public void setMobileNo(String mobileNo) {
        MobileNo = mobileNo;
    }

    public String getVehicleName() {
        return VehicleName;
    }

    public void setVehicleName(String vehicleName) {
        VehicleName = vehicleName;
    }

    public String getBBID() {
        return BBID;
    }

    public void setBBID(String BBID) {
        this.BBID = BBID;
    }
}
