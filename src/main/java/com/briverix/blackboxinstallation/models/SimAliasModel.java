/*
 * Pairs an alias number with a SIM mobile number, both kept as Serializable strings and returned
 * as set.
 */
package com.briverix.blackboxinstallation.models;

import java.io.Serializable;

public class SimAliasModel implements Serializable {
    public String getAliasno() {
        return aliasno;
    }

    public void setAliasno(String aliasno) {
        this.aliasno = aliasno;
    }

    String aliasno;

    public String getSimmobileno() {
        return simmobileno;
    }

    public void setSimmobileno(String simmobileno) {
        this.simmobileno = simmobileno;
    }

    /**
     * Keeping the number as text preserves leading zeros and plus signs that a numeric type would
     * drop.
     */
    String simmobileno;

}
