package com.application.deliveryone;

/**
 * One reported location: latitude, longitude and the date and time it was taken.
 */
public class Bean {
    private final String latitude, longitude, s_date;

    public Bean(String latitude, String longitude, String s_date) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.s_date = s_date;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getS_date() {
        return s_date;
    }
}
