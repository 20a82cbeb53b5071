/*
 * Describes one payment option: display name, int icon resource, type string and checked flag.
 * Only the flag has a setter, so selection can change while the rest stays as built.
 */
package com.drarafen.app.beans;

public class PaymentBean {
    public String name;//支付名称
    public int res;//图标资源
    public String type;//支付类型
    public boolean checked;//是否选中

    public PaymentBean(String name, int res, String type, boolean checked){
        this.name = name;
        this.res = res;
        this.type = type;
        this.checked = checked;
    }

    public String getName() {
        return name;
    }

    public int getRes() {
        return res;
    }

    public String getType() {
        return type;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
