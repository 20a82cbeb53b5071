/*
 * Carries one bank choice's id, name and icon value as given; MyBankCardAdapter shows the name and
 * icon in each row.
 */
package com.drarafen.app.beans;

public class CardBean {
    public String id;//银行ID
    public String name;//银行名称
    public String image;//银行图标

    public CardBean(String id, String name, String image){
        this.id = id;
        this.name = name;
        this.image = image;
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
}
