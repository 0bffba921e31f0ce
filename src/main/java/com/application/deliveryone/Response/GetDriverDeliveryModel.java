/*
 * Gson fills this object from the JSON of one delivery. Every field is a String, amounts and dates
 * included, and a key missing from the JSON leaves its field null. Being Serializable, a delivery
 * can go whole into a Bundle or an Intent extra.
 */
package com.application.deliveryone.Response;

import java.io.Serializable;

/**
 * One delivery as GetDriverDelivery returns it; the fields carry the server's JSON keys.
 * StartDate and EndDate read "dd/MM/yyyy hh:mm:ss a".
 */
public class GetDriverDeliveryModel implements Serializable {
    /**
     * Gson matches these capitalised field names to the JSON keys exactly, so renaming a field
     * silently drops its value.
     */
    private String DeliveryId;
    private String Status;
    private String CreatedOn;
    private String OrderFrom;
    private String TicketNumber;
    private String TotalAmount;
    private String PaymentType;
    private String CustomerNumber;
    private String Address;
    private String StartDate;
    private String EndDate;
    private String PhotoUrl;

    public String getDeliveryId() {
        return DeliveryId;
    }

    public String getStatus() {
        return Status;
    }

    public String getCreatedOn() {
        return CreatedOn;
    }

    public String getOrderFrom() {
        return OrderFrom;
    }

    public String getTicketNumber() {
        return TicketNumber;
    }

    public String getTotalAmount() {
        return TotalAmount;
    }

    public String getPaymentType() {
        return PaymentType;
    }

    public String getCustomerNumber() {
        return CustomerNumber;
    }

    public String getAddress() {
        return Address;
    }

    public String getStartDate() {
        return StartDate;
    }

    public String getEndDate() {
        return EndDate;
    }

    public String getPhotoUrl() {
        return PhotoUrl;
    }
}
