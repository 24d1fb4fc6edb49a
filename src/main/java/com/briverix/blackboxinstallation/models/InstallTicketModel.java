/*
 * Holds one ticket row from the ticket list as seventeen string fields with matching getters and
 * setters. It implements Serializable, so a whole ticket can travel in an Intent or Bundle as a
 * single extra. Every field is a String, so nothing inside stops the object from being serialised.
 */
package com.briverix.blackboxinstallation.models;

import java.io.Serializable;

/**
 * One installation ticket (tickettype 2) as the ticket list reply gives it, plus the engineer's
 * position when the list was read (CurrentLat/CurrentLong).
 */
public class InstallTicketModel implements Serializable {

    /**
     * Dates are kept as the text received, with no parsing, so any sorting or comparison has to
     * parse them first.
     */
    String createdDate;

    String location;

    String ticketNo;

    String ticketStatus;

    /**
     * The type is stored as text, so a check against type 2 has to compare strings, e.g.
     * "2".equals(getTicketType()).
     */
    String ticketType;

    String vehicleName;

    String instalbbid;

    String custPhone;

    String custId;

    String custName;

    /**
     * Coordinates are stored as text, so code that maps or measures them must parse them first,
     * e.g. Double.parseDouble("28.61"), and handle empty or malformed values.
     */
    String lat;

    String lng;

    String id;

    /**
     * fromdate and todate are plain strings too; no setter checks that one comes before the other.
     */
    String fromdate;

    String todate;

    /**
     * This pair is separate from lat and lng; the two pairs are set independently, and no setter
     * relates them.
     */
    String currentLat;

    String currentLong;

    /**
     * Each getter returns the stored reference, which is null until its setter has been called.
     */
    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getTicketNo() {
        return ticketNo;
    }

    public void setTicketNo(String ticketNo) {
        this.ticketNo = ticketNo;
    }

    public String getTicketStatus() {
        return ticketStatus;
    }

    public void setTicketStatus(String ticketStatus) {
        this.ticketStatus = ticketStatus;
    }

    public String getTicketType() {
        return ticketType;
    }

    public void setTicketType(String ticketType) {
        this.ticketType = ticketType;
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public void setVehicleName(String vehicleName) {
        this.vehicleName = vehicleName;
    }

    public String getInstalbbid() {
        return instalbbid;
    }

    public void setInstalbbid(String instalbbid) {
        this.instalbbid = instalbbid;
    }

    public String getCustPhone() {
        return custPhone;
    }

    public void setCustPhone(String custPhone) {
        this.custPhone = custPhone;
    }

    public String getCustId() {
        return custId;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }

    public String getCustName() {
        return custName;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFromdate() {
        return fromdate;
    }

    public void setFromdate(String fromdate) {
        this.fromdate = fromdate;
    }

    public String getTodate() {
        return todate;
    }

    public void setTodate(String todate) {
        this.todate = todate;
    }

    public String getCurrentLat() {
        return currentLat;
    }

    public void setCurrentLat(String currentLat) {
        this.currentLat = currentLat;
    }

    public String getCurrentLong() {
        return currentLong;
    }

    public void setCurrentLong(String currentLong) {
        this.currentLong = currentLong;
    }
}
