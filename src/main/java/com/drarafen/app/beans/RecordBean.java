/*
 * Holds one record line: description, amount, an int type code and a date, each stored as passed.
 * Amount and date stay strings; only type is numeric.
 */
package com.drarafen.app.beans;

public class RecordBean {
    public String text;//描述
    public String total;//金额
    public int type;//类型
    public String date;//日期

    public RecordBean(String text, String total, int type, String date){
        this.text = text;
        this.total = total;
        this.type = type;
        this.date = date;
    }

    public String getText() {
        return text;
    }

    public String getTotal() {
        return total;
    }

    public int getType() {
        return type;
    }

    public String getDate() {
        return date;
    }
}
