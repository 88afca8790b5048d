package com.garmenix.tropigasvip.models;

/**
 * A point on the map: a sales point (status holds its bcc and contact its tel) or a driver.
 */
public class PlantasData {

    String id, name, address, latitude, longitude, email, status, contact;

    public PlantasData(String id, String name, String address, String latitude, String longitude, String email, String status, String contact) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
        this.email = email;
        this.status = status;
        this.contact = contact;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getEmail() {
        return email;
    }

    public String getContact() {
        return contact;
    }
}
