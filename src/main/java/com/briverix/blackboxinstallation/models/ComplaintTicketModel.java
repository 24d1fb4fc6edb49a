/*
 * Describes one complaint ticket as string fields with getter and setter pairs that store and
 * return values unchanged. Unlike the completed-ticket model it is not Serializable, so an
 * instance cannot be put into a Bundle or Intent extra as a Serializable without changing the
 * class.
 */
package com.briverix.blackboxinstallation.models;

public class ComplaintTicketModel {

    String TicketNo;

    public String getTicketNo() {
        return TicketNo;
    }

    public void setTicketNo(String ticketNo) {
        TicketNo = ticketNo;
    }

    public String getVehicleName() {
        return VehicleName;
    }

    public void setVehicleName(String vehicleName) {
        VehicleName = vehicleName;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }

    /**
     * Field names mix leading capitals (VehicleName) and lower case (custId); any mapping that
     * matches on field names sees exactly these spellings.
     */
    String VehicleName;
    String CreatedDate;
    String TicketType;

    public String getTicketType() {
        return TicketType;
    }

    public void setTicketType(String ticketType) {
        TicketType = ticketType;
    }

    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
        Location = location;
    }

    String Location;
    String complainbbid;

    public String getComplainbbid() {
        return complainbbid;
    }

    public void setComplainbbid(String complainbbid) {
        this.complainbbid = complainbbid;
    }

    public String getCustId() {
        return custId;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }

    String custId;

    public String getTicketStatus() {
        return TicketStatus;
    }

    public void setTicketStatus(String ticketStatus) {
        TicketStatus = ticketStatus;
    }

    String TicketStatus;

    /**
     * Coordinates are text, so Double.parseDouble is needed before use, and it throws on null or
     * non-numeric values.
     */
    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    String lat;

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    String lng;
}
