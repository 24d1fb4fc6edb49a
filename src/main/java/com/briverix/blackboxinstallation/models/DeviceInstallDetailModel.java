/*
 * Records a product name with its total, installed and pending counts for device installation, all
 * kept as text and passed through unchanged accessor pairs.
 */
package com.briverix.blackboxinstallation.models;

import java.io.Serializable;

public class DeviceInstallDetailModel implements Serializable {

    String productname;

    public String getProductname() {
        return productname;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    String total;

    public String getInstalled() {
        return installed;
    }

    public void setInstalled(String installed) {
        this.installed = installed;
    }

    public String getPending() {
        return pending;
    }

    public void setPending(String pending) {
        this.pending = pending;
    }

    /**
     * Nothing ties pending to total minus installed: with total "5" and installed "2", pending is
     * whatever was last set.
     */
    String installed;
    String pending;
}
