/*
 * Holds one add-on type as an id and a type text; only the id can be read back, because the type
 * has a setter but no getter.
 */
package com.briverix.blackboxinstallation.models;

public class AddOnTypeModel {

    String id;
    String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }
}
