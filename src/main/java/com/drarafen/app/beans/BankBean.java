/*
 * Holds one bank card's details as public string fields set by the constructor, with getters only
 * and no checks, so each value is returned exactly as passed, null included.
 */
package com.drarafen.app.beans;

public class BankBean {
    public String id;//银行卡ID
    public String name;//银行名称
    public String image;//银行图标
    public String card_no;//卡号

    public BankBean(String id, String name, String image, String card_no){
        this.id = id;
        this.name = name;
        this.image = image;
        this.card_no = card_no;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getCard_no() {
        return card_no;
    }
}
