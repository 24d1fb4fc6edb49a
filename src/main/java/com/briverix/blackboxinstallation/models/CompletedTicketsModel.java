/*
 * Carries one finished ticket as strings: ticket identity and status, customer and contact
 * details, completion date, add-ons and image references. Each value passes through a getter and
 * setter pair unchanged, with no validation or parsing. Being Serializable, a whole ticket can be
 * written into a Bundle or Intent extra, and since no serialVersionUID is declared, any change to
 * its fields changes its computed stream identity.
 */
package com.briverix.blackboxinstallation.models;

import java.io.Serializable;

public class CompletedTicketsModel implements Serializable {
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

    public String getTicketStatus() {
        return TicketStatus;
    }

    public void setTicketStatus(String ticketStatus) {
        TicketStatus = ticketStatus;
    }

    public String getAssignBy() {
        return assignBy;
    }

    public void setAssignBy(String assignBy) {
        this.assignBy = assignBy;
    }

    /**
     * TicketStatus and Status are separate fields; setting one leaves the other unchanged.
     */
    String TicketStatus;
    String assignBy;

    public String getInstalbbid() {
        return Instalbbid;
    }

    public void setInstalbbid(String instalbbid) {
        Instalbbid = instalbbid;
    }

    String Instalbbid;

    public String getCustid() {
        return custid;
    }

    public void setCustid(String custid) {
        this.custid = custid;
    }

    String custid;

    public String getCustomername() {
        return Customername;
    }

    public void setCustomername(String customername) {
        Customername = customername;
    }

    public String getAddresss() {
        return addresss;
    }

    public void setAddresss(String addresss) {
        this.addresss = addresss;
    }

    String Customername;
    String addresss;

    /**
     * The phone number is a string, so leading zeros and a leading plus sign survive.
     */
    public String getPhoneno() {
        return phoneno;
    }

    public void setPhoneno(String phoneno) {
        this.phoneno = phoneno;
    }

    String phoneno;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    String email;

    /**
     * completeDate and CreatedDate are both unparsed strings; ordering them or finding the gap
     * between them needs parsing with a known format first.
     */
    public String getCompleteDate() {
        return completeDate;
    }

    public void setCompleteDate(String completeDate) {
        this.completeDate = completeDate;
    }

    String completeDate;

    /**
     * Add-ons are kept as one string rather than a list, so any per-item structure lives in the
     * text itself and has to be split by the reader.
     */
    public String getAddons() {
        return addons;
    }

    public void setAddons(String addons) {
        this.addons = addons;
    }

    String addons;

    /**
     * Image fields are plain strings; this class neither loads nor checks what they refer to.
     */
    public String getBoxImage() {
        return boxImage;
    }

    public void setBoxImage(String boxImage) {
        this.boxImage = boxImage;
    }

    String boxImage;

    public String getAddonImages() {
        return addonImages;
    }

    public void setAddonImages(String addonImages) {
        this.addonImages = addonImages;
    }

    String addonImages;

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    String Status;

}
