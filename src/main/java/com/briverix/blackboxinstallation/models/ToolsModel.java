/*
 * Describes one tool as a serial number and a name, both strings.
 */
package com.briverix.blackboxinstallation.models;

import java.io.Serializable;

public class ToolsModel implements Serializable {

    public String getSNO() {
        return SNO;
    }

    public void setSNO(String SNO) {
        this.SNO = SNO;
    }

    /**
     * SNO is text, so sorting by it is lexical: "10" comes before "2".
     */
    String SNO;

    public String getToolName() {
        return ToolName;
    }

    public void setToolName(String toolName) {
        ToolName = toolName;
    }

    String ToolName;


}
