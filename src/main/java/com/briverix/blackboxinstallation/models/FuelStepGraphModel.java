/*
 * Holds one step of a fuel graph as strings: an immersion level, its percentage and a flag for a
 * set button. Unlike most models here, it is not Serializable.
 */
package com.briverix.blackboxinstallation.models;

public class FuelStepGraphModel {


    public String getImmersionLevel() {
        return immersionLevel;
    }

    public void setImmersionLevel(String immersionLevel) {
        this.immersionLevel = immersionLevel;
    }

    String immersionLevel;

    public String getImmersionPercentage() {
        return immersionPercentage;
    }

    public void setImmersionPercentage(String immersionPercentage) {
        this.immersionPercentage = immersionPercentage;
    }

    String immersionPercentage;

    public String getSetButtonVisible() {
        return setButtonVisible;
    }

    public void setSetButtonVisible(String setButtonVisible) {
        this.setButtonVisible = setButtonVisible;
    }

    /**
     * The button flag is text rather than a boolean, so callers must compare its text instead of
     * testing a boolean.
     */
    String setButtonVisible;


}
