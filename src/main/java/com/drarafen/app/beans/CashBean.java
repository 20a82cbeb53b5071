/*
 * Pairs a name and a rate string with a checked flag; only the flag has a setter, so it can be
 * flipped on an existing entry.
 */
package com.drarafen.app.beans;

public class CashBean {
    public String name;//名称
    public String rate;//汇率
    public boolean checked;//是否选中

    public CashBean(String name, String rate, boolean checked){
        this.name = name;
        this.rate = rate;
        this.checked = checked;
    }

    public String getName() {
        return name;
    }

    public String getRate() {
        return rate;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
