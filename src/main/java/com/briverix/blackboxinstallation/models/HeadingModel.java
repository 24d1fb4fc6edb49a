/*
 * Wraps a single headings string in a Serializable holder; the value is stored and returned
 * unchanged.
 */
package com.briverix.blackboxinstallation.models;

import java.io.Serializable;

public class HeadingModel implements Serializable {

    public String getHeadings() {
        return headings;
    }

    public void setHeadings(String headings) {
        this.headings = headings;
    }

    String headings;
}
