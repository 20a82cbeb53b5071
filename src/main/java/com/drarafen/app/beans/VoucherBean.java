/*
 * Pairs a month label with an int background color; unlike MonthBean it offers no setters.
 */
package com.drarafen.app.beans;

public class VoucherBean {
    public String month;//月份
    public int color;//背景颜色

    public VoucherBean(String month, int color){
        this.month = month;
        this.color = color;
    }

    public String getMonth() {
        return month;
    }

    public int getColor() {
        return color;
    }
}
