/*
 * Collects one installed box's data as twenty-one private strings, each with a setter and no
 * getter. The values are therefore read back only by reflection-based serialisation such as
 * Gson's. No setter validates its input, and a field left unset stays null; Gson's default
 * settings leave null fields out of the JSON altogether.
 */
package com.briverix.blackboxinstallation.models;

/**
 * One installed box and its vehicle, as sent in SubmitData's "subvehdocs". Gson writes the field
 * names as the JSON keys, so they are spelt as the server reads them.
 */
public class DeviceinstalltionModel {
    /**
     * The mixed capitalisation, such as Sensortype beside SensorId and Ticketrefid, is part of
     * each key's spelling and has to be kept exactly when editing or renaming.
     */
    private String IMEI;
    private String ChassisNo;
    private String EngineNo;
    private String VehName;
    private String Image;
    private String Make;
    private String Model;
    private String KycDocument;
    private String KycDetails;
    private String KycImage;
    private String Name;
    private String Mobile;
    private String Address;
    private String InstallationImage;
    private String VehicleType;
    private String RTO;
    private String GcmKey;
    private String Sensortype;
    private String SensorId;
    private String Ticketrefid;
    private String FuelImage;

    /**
     * Each parameter has the same name as its field, so each assignment needs this. Without it the
     * parameter would be assigned to itself and the field would stay null.
     */
    public void setIMEI(String IMEI) {
        this.IMEI = IMEI;
    }

    public void setChassisNo(String ChassisNo) {
        this.ChassisNo = ChassisNo;
    }

    public void setEngineNo(String EngineNo) {
        this.EngineNo = EngineNo;
    }

    public void setVehName(String VehName) {
        this.VehName = VehName;
    }

    public void setImage(String Image) {
        this.Image = Image;
    }

    public void setMake(String Make) {
        this.Make = Make;
    }

    public void setModel(String Model) {
        this.Model = Model;
    }

    public void setKycDocument(String KycDocument) {
        this.KycDocument = KycDocument;
    }

    public void setKycDetails(String KycDetails) {
        this.KycDetails = KycDetails;
    }

    public void setKycImage(String KycImage) {
        this.KycImage = KycImage;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public void setMobile(String Mobile) {
        this.Mobile = Mobile;
    }

    public void setAddress(String Address) {
        this.Address = Address;
    }

    public void setInstallationImage(String InstallationImage) {
        this.InstallationImage = InstallationImage;
    }

    public void setVehicleType(String VehicleType) {
        this.VehicleType = VehicleType;
    }

    public void setRTO(String RTO) {
        this.RTO = RTO;
    }

    public void setGcmKey(String GcmKey) {
        this.GcmKey = GcmKey;
    }

    public void setSensortype(String Sensortype) {
        this.Sensortype = Sensortype;
    }

    public void setSensorId(String SensorId) {
        this.SensorId = SensorId;
    }

    public void setTicketrefid(String Ticketrefid) {
        this.Ticketrefid = Ticketrefid;
    }

    public void setFuelImage(String FuelImage) {
        this.FuelImage = FuelImage;
    }
}
