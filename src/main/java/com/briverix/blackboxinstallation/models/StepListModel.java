/*
 * Holds one step's text, unchanged, in a holder that is not Serializable.
 */
package com.briverix.blackboxinstallation.models;

public class StepListModel {

    String step;

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }
}
