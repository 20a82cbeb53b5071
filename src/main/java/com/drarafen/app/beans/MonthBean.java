/*
 * Holds a month label with a checked flag and an int text color; both the flag and the color have
 * setters, so one list entry can be restyled in place.
 */
package com.drarafen.app.beans;

public class MonthBean {
    public String month;//月份
    public boolean checked;//是否选中
    public int color;//文字颜色

    public MonthBean(String month, boolean checked, int color){
        this.month = month;
        this.checked = checked;
        this.color = color;
    }

    public String getMonth() {
        return month;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
