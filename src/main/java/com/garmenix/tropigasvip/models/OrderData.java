/*
 * Holds one order as strings: its ids, the assigned driver's contact details and position, the
 * delivery address and position, the single-item fields also found in ItemOrder, a list of
 * ItemOrder lines, and payment, status, rating, discount and transaction values. Every member is a
 * plain getter or setter with no validation, so any numeric value is parsed, if at all, by the
 * caller.
 */
package com.garmenix.tropigasvip.models;

import java.util.ArrayList;

public class OrderData {

    /**
     * String fields default to empty rather than null, so getters on a fresh object return empty
     * strings unless a setter stores null.
     */
    String order_id = "";
    String order_number = "";

    String order_driver_id = "";
    String driver_name = "";
    String driver_photo = "";
    String driver_email = "";
    String driver_phonenumber = "";
    String driver_vehicalno="";

    /**
     * Coordinates default to "0" instead of empty, so Double.parseDouble on an unset position
     * gives 0.0 rather than throwing NumberFormatException.
     */
    String driver_lattitude = "0";
    String driver_longitude = "0";

    String order_address = "";
    /**
     * The delivery position uses the same "0" default as the driver's, so an unset order position
     * parses to latitude 0.0 and longitude 0.0.
     */
    String order_lattitude = "0";
    String order_longitude = "0";

    /**
     * These five repeat ItemOrder's fields at the order level, beside arrItems; nothing here links
     * them to the list, so whoever fills the object must keep them consistent.
     */
    String order_tamano = "";
    String order_vavula = "";
    String order_cantidad = "";
    String order_priceid = "";
    String order_totalprice = "";

    /**
     * Starts as an empty list, not null, until setArrItems stores another reference.
     */
    ArrayList<ItemOrder> arrItems = new ArrayList<>();

    String order_payment = "";
    String order_invoice = "";
    String order_observaciones = "";
    /**
     * Status starts at "0" rather than empty, so an unset status parses as integer zero.
     */
    String order_status = "0";

    String order_datetime = "";

    /**
     * Rating also starts at "0", while its remark below starts empty.
     */
    String order_rating = "0";

    String order_rating_rmk = "";

    /**
     * Discount starts empty, unlike status and rating, so a caller that parses it as a number must
     * handle the empty case first.
     */
    String order_discount = "";
    String order_transaction_id = "";



    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_driver_id() {
        return order_driver_id;
    }

    public void setOrder_driver_id(String order_driver_id) {
        this.order_driver_id = order_driver_id;
    }

    public String getDriver_name() {
        return driver_name;
    }

    public void setDriver_name(String driver_name) {
        this.driver_name = driver_name;
    }

    public String getDriver_photo() {
        return driver_photo;
    }

    public void setDriver_photo(String driver_photo) {
        this.driver_photo = driver_photo;
    }

    public String getDriver_email() {
        return driver_email;
    }

    public void setDriver_email(String driver_email) {
        this.driver_email = driver_email;
    }

    public String getDriver_phonenumber() {
        return driver_phonenumber;
    }

    public void setDriver_phonenumber(String driver_phonenumber) {
        this.driver_phonenumber = driver_phonenumber;
    }

    public String getDriver_lattitude() {
        return driver_lattitude;
    }

    public void setDriver_lattitude(String driver_lattitude) {
        this.driver_lattitude = driver_lattitude;
    }

    public String getDriver_longitude() {
        return driver_longitude;
    }

    public void setDriver_longitude(String driver_longitude) {
        this.driver_longitude = driver_longitude;
    }

    public String getOrder_address() {
        return order_address;
    }

    public void setOrder_address(String order_address) {
        this.order_address = order_address;
    }

    public String getOrder_lattitude() {
        return order_lattitude;
    }

    public void setOrder_lattitude(String order_lattitude) {
        this.order_lattitude = order_lattitude;
    }

    public String getOrder_longitude() {
        return order_longitude;
    }

    public void setOrder_longitude(String order_longitude) {
        this.order_longitude = order_longitude;
    }

    public String getOrder_tamano() {
        return order_tamano;
    }

    public void setOrder_tamano(String order_tamano) {
        this.order_tamano = order_tamano;
    }

    public String getOrder_vavula() {
        return order_vavula;
    }

    public void setOrder_vavula(String order_vavula) {
        this.order_vavula = order_vavula;
    }

    public String getOrder_cantidad() {
        return order_cantidad;
    }

    public void setOrder_cantidad(String order_cantidad) {
        this.order_cantidad = order_cantidad;
    }

    public String getOrder_priceid() {
        return order_priceid;
    }

    public void setOrder_priceid(String order_priceid) {
        this.order_priceid = order_priceid;
    }

    public String getOrder_totalprice() {
        return order_totalprice;
    }

    public void setOrder_totalprice(String order_totalprice) {
        this.order_totalprice = order_totalprice;
    }

    public String getOrder_payment() {
        return order_payment;
    }

    public void setOrder_payment(String order_payment) {
        this.order_payment = order_payment;
    }

    public String getOrder_invoice() {
        return order_invoice;
    }

    public void setOrder_invoice(String order_invoice) {
        this.order_invoice = order_invoice;
    }

    public String getOrder_observaciones() {
        return order_observaciones;
    }

    public void setOrder_observaciones(String order_observaciones) {
        this.order_observaciones = order_observaciones;
    }

    public String getOrder_status() {
        return order_status;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public String getOrder_datetime() {
        return order_datetime;
    }

    /**
     * The date and time are kept as an unparsed string, in whatever format the setter received.
     */
    public void setOrder_datetime(String order_datetime) {
        this.order_datetime = order_datetime;
    }

    public String getDriver_vehicalno() {
        return driver_vehicalno;
    }

    public void setDriver_vehicalno(String driver_vehicalno) {
        this.driver_vehicalno = driver_vehicalno;
    }

    public String getOrder_rating() {
        return order_rating;
    }

    public void setOrder_rating(String order_rating) {
        this.order_rating = order_rating;
    }

    public String getOrder_rating_rmk() {
        return order_rating_rmk;
    }

    public void setOrder_rating_rmk(String order_rating_rmk) {
        this.order_rating_rmk = order_rating_rmk;
    }

    public String getOrder_number() {
        return order_number;
    }

    public void setOrder_number(String order_number) {
        this.order_number = order_number;
    }

    /**
     * Returns the stored list itself, so adding or removing items through the result changes this
     * order.
     */
    public ArrayList<ItemOrder> getArrItems() {
        return arrItems;
    }

    /**
     * Stores the caller's list reference without copying, so later changes to that list show here;
     * passing null makes getArrItems return null.
     */
    public void setArrItems(ArrayList<ItemOrder> arrItems) {
        this.arrItems = arrItems;
    }

    public String getOrder_discount() {
        return order_discount;
    }

    public void setOrder_discount(String order_discount) {
        this.order_discount = order_discount;
    }

    public String getOrder_transaction_id() {
        return order_transaction_id;
    }

    public void setOrder_transaction_id(String order_transaction_id) {
        this.order_transaction_id = order_transaction_id;
    }
}
