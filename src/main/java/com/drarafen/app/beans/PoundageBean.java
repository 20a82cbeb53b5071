/*
 * Pairs a day with a surcharge, both kept as strings; values are set by the constructor and read
 * or replaced through public fields or the getters and setters, with no checks.
 */
package com.drarafen.app.beans;

public class PoundageBean {

    public String day;
    public String surcharge;

    public PoundageBean(String day, String surcharge){
        this.day = day;
        this.surcharge = surcharge;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getSurcharge() {
        return surcharge;
    }

    public void setSurcharge(String surcharge) {
        this.surcharge = surcharge;
    }
}
