/*
 * Holds one snapshot of add-on and input readings as plain strings, each written and read through
 * a getter and setter pair with no parsing or checks. Setters store values as given, null
 * included, and getters return null until a value is set. Being Serializable with no declared
 * serialVersionUID, its stream identity is computed from the class shape, so adding or renaming
 * fields makes earlier serialized copies unreadable.
 */
package com.briverix.blackboxinstallation.models;

import java.io.Serializable;

public class AddOnDataModel implements Serializable {

    /**
     * Package-private fields let classes in this package read or write them directly, skipping the
     * accessors.
     */
    String Datadate;

    /**
     * Numeric readings such as the fuel level stay text, e.g. "45.5"; callers must parse before
     * doing arithmetic, and a blank or null value fails to parse.
     */
    public String getFuellevel() {
        return Fuellevel;
    }

    public void setFuellevel(String fuellevel) {
        Fuellevel = fuellevel;
    }

    String Fuellevel;

    public String getDatadate() {
        return Datadate;
    }

    public void setDatadate(String datadate) {
        Datadate = datadate;
    }

    public String getIgnition() {
        return ignition;
    }

    public void setIgnition(String ignition) {
        this.ignition = ignition;
    }

    String ignition;

    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    String temp;

    public String getEWHOutput() {
        return EWHOutput;
    }

    public void setEWHOutput(String EWHOutput) {
        this.EWHOutput = EWHOutput;
    }

    String EWHOutput;

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    String location;

    public String getRFIDtagno() {
        return RFIDtagno;
    }

    public void setRFIDtagno(String RFIDtagno) {
        this.RFIDtagno = RFIDtagno;
    }

    String RFIDtagno;

    public String getRWHOutput() {
        return RWHOutput;
    }

    public void setRWHOutput(String RWHOutput) {
        this.RWHOutput = RWHOutput;
    }

    String RWHOutput;

    /**
     * Numbering of the auxiliary inputs starts at 3; this class has no fields for 1 or 2.
     */
    public String getAuxip3() {
        return auxip3;
    }

    public void setAuxip3(String auxip3) {
        this.auxip3 = auxip3;
    }

    String auxip3;

    public String getAuxip4() {
        return auxip4;
    }

    public void setAuxip4(String auxip4) {
        this.auxip4 = auxip4;
    }

    String auxip4;

    public String getAuxip5() {
        return auxip5;
    }

    public void setAuxip5(String auxip5) {
        this.auxip5 = auxip5;
    }

    String auxip5;

    public String getAuxip6() {
        return auxip6;
    }

    public void setAuxip6(String auxip6) {
        this.auxip6 = auxip6;
    }

    String auxip6;

    public String getAcsignal() {
        return acsignal;
    }

    public void setAcsignal(String acsignal) {
        this.acsignal = acsignal;
    }

    String acsignal;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    String type;

}
