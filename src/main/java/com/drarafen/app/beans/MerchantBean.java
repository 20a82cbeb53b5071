/*
 * Holds one merchant's id, amount, name and two icon values as strings, plus an opening flag that
 * setOpening flips on an existing entry.
 */
package com.drarafen.app.beans;

public class MerchantBean {
    /**
     * Reachable only through the public field; unlike the others it has no getter.
     */
    public String partner_id;//商户ID
    /**
     * Kept as text, so any arithmetic on it needs parsing first.
     */
    public String amount;//金额
    public String name;//商户名称
    public String big_icon;//大图
    public String small_icon;//小图
    public boolean opening;//是否展开

    public MerchantBean(String partner_id, String amount, String name, String big_icon, String small_icon, boolean opening){
        this.partner_id = partner_id;
        this.amount = amount;
        this.name = name;
        this.big_icon = big_icon;
        this.small_icon = small_icon;
        this.opening = opening;
    }

    public String getAmount() {
        return amount;
    }

    public String getName() {
        return name;
    }

    public String getBig_icon() {
        return big_icon;
    }

    public String getSmall_icon() {
        return small_icon;
    }

    public boolean isOpening() {
        return opening;
    }

    public void setOpening(boolean opening) {
        this.opening = opening;
    }
}
