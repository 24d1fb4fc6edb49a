/*
 * Wraps a single fuel serial number string in a Serializable holder, stored exactly as set.
 */
package com.briverix.blackboxinstallation.models;

import java.io.Serializable;

public class FuelSerialModel implements Serializable {

    String SerialNo;

    public String getSerialNo() {
        return SerialNo;
    }

    public void setSerialNo(String serialNo) {
        SerialNo = serialNo;
    }


}
