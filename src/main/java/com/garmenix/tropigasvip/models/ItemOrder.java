/*
 * Holds one order line as five strings (order_tamano, order_vavula, order_cantidad, order_priceid
 * and order_totalprice), with plain getters and setters and no checks or parsing.
 */
package com.garmenix.tropigasvip.models;

public class ItemOrder {

    /**
     * Each field starts empty rather than null, so a bare ItemOrder() returns empty strings from
     * every getter.
     */
    String order_tamano = "";
    String order_vavula = "";
    String order_cantidad = "";
    String order_priceid = "";
    String order_totalprice = "";

    public ItemOrder() {
    }

    /**
     * Takes order_vavula before order_tamano, the reverse of the field order; order_priceid is not
     * a parameter and stays empty until setOrder_priceid is called.
     */
    public ItemOrder(String order_vavula, String order_tamano, String order_cantidad, String order_totalprice) {
        this.order_vavula = order_vavula;
        this.order_tamano = order_tamano;
        this.order_cantidad = order_cantidad;
        this.order_totalprice = order_totalprice;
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
}
