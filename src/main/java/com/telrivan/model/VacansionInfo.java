/*
 * Holds one vacancy shift offer as plain fields: the client, the city and district with their ids,
 * the address, the date and shift, the places and hourly pay, and two payment entries with
 * comments. Setters store values as given with no checks, and getters return them unchanged. The
 * one derived value is getDatetime, which reparses the stored date text on every call with the
 * instance's own formatter, so a change made through setData changes what getDatetime returns
 * next.
 */
package com.telrivan.model;

import java.text.SimpleDateFormat;
import java.util.Date;

public class VacansionInfo {
    private String clientId;
    private String clientShortName;
    private int vacansionCount;    //сколько мест на данную смену
    private int payPerHour; //оплата за 1 час для этой позиции(смены)
    private String smenaHours; //сколько часов в смене
    private String actualAddress;   //фактический адрес
    private String marketplaceActualStreet;
    private String orderId;
    private String vacansionNameId;
    private String vacansionName;
    private String cityId;
    private String cityName;
    private String districtId;
    private String districtName;
    private String clientManagerName;
    private String data;
    private String smena;
    /**
     * Two payment slots, each a value with its own comment, all kept as free text.
     */
    private String payment1;
    private String paymentComent1;
    private String payment2;
    private String paymentComent2;

    /**
     * The pattern is a two-digit day, a two-digit month and a four-digit year joined by dots. The
     * default formatter is lenient, so an out-of-range day or month rolls over into a later month
     * or year instead of failing. Because the formatter is a field, its mutable parse state is
     * shared by every call on this instance, so getDatetime on one object should not run on
     * several threads at once.
     */
    private SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy");

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getClientShortName() {
        return clientShortName;
    }

    public void setClientShortName(String clientShortName) {
        this.clientShortName = clientShortName;
    }

    public int getPayPerHour() {
        return payPerHour;
    }

    /**
     * Stored as given; zero or negative pay is not rejected.
     */
    public void setPayPerHour(int payPerHour) {
        this.payPerHour = payPerHour;
    }

    public String getSmenaHours() {
        return smenaHours;
    }

    /**
     * Hours are text while payPerHour is an int, so any pay total for the shift must parse this
     * value first.
     */
    public void setSmenaHours(String smenaHours) {
        this.smenaHours = smenaHours;
    }

    public String getActualAddress() {
        return actualAddress;
    }

    public void setActualAddress(String actualAddress) {
        this.actualAddress = actualAddress;
    }

    public String getMarketplaceActualStreet() {
        return marketplaceActualStreet;
    }

    public void setMarketplaceActualStreet(String marketplaceActualStreet) {
        this.marketplaceActualStreet = marketplaceActualStreet;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getVacansionName() {
        return vacansionName;
    }

    public void setVacansionName(String vacansionName) {
        this.vacansionName = vacansionName;
    }

    public int getVacansionCount() {
        return vacansionCount;
    }

    public void setVacansionCount(int vacansionCount) {
        this.vacansionCount = vacansionCount;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public String getDistrictId() {
        return districtId;
    }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }

    public String getData() {
        return data;
    }

    /**
     * Kept as raw text. Text not in the day.month.year form is still stored here and shows up only
     * as a null from getDatetime.
     */
    public void setData(String data) {
        this.data = data;
    }

    public String getSmena() {
        return smena;
    }

    public void setSmena(String smena) {
        this.smena = smena;
    }

    public String getPayment1() {
        return payment1;
    }

    public void setPayment1(String payment1) {
        this.payment1 = payment1;
    }

    public String getPaymentComent1() {
        return paymentComent1;
    }

    public void setPaymentComent1(String paymentComent1) {
        this.paymentComent1 = paymentComent1;
    }

    public String getPayment2() {
        return payment2;
    }

    public void setPayment2(String payment2) {
        this.payment2 = payment2;
    }

    public String getPaymentComent2() {
        return paymentComent2;
    }

    public void setPaymentComent2(String paymentComent2) {
        this.paymentComent2 = paymentComent2;
    }

    /**
     * Turns data into a Date. Parsing starts at the beginning of the text and ignores anything
     * after a valid date. A null or unparseable value gives null, not an exception.
     */
    public Date getDatetime() {
        try {
            return df.parse(this.data);
        } catch (Exception e) {
            return null;
        }
    }

}
