/*
 * Holds one withdrawal entry: date, amount, status and the bank's icon, name and card number, all
 * strings stored as passed. Only getters are offered, so values change solely through the public
 * fields.
 */
package com.drarafen.app.beans;

public class WithDrawBean {
    public String date;//日期
    public String total;//金额
    public String status;//状态
    public String bank_image;//银行图标
    public String bank_name;//银行名称
    /**
     * Returned exactly as stored; no masking or formatting happens here.
     */
    public String bank_card;//银行卡号

    public WithDrawBean(String date, String total, String status, String bank_image, String bank_name, String bank_card){
        this.date = date;
        this.total = total;
        this.status = status;
        this.bank_image = bank_image;
        this.bank_name = bank_name;
        this.bank_card = bank_card;
    }

    public String getDate() {
        return date;
    }

    public String getTotal() {
        return total;
    }

    public String getStatus() {
        return status;
    }

    public String getBank_image() {
        return bank_image;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getBank_card() {
        return bank_card;
    }
}
