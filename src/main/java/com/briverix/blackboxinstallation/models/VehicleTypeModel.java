package com.briverix.blackboxinstallation.models;

/**
 * One vehicle type of fmsapi/GetVehicleTypes: its typeId and its name (vehicleType).
 */
public class VehicleTypeModel {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
