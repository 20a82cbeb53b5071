/*
 * Carries one investment order for display: ids, product name, rate, amount, start date, status
 * with its color, and days remaining. Every value, color and numbers included, is kept as the text
 * passed in, so callers parse or format it themselves. The constructor just copies its nine
 * arguments in order, with no checks.
 */
package com.drarafen.app.beans;

public class InvestBean {
    public String order_id;//订单ID
    public String order_code;//订单编号
    public String name;//产品名称
    public String rate;//收益率
    public String total;//投资金额
    public String start_date;//开始日期
    public String status;//状态
    /**
     * A string here, unlike the int colors in MonthBean and VoucherBean.
     */
    public String color;//状态颜色
    public String remain;//剩余天数

    public InvestBean(String order_id, String order_code, String name, String rate, String total, String start_date, String status, String color, String remain){
        this.order_id = order_id;
        this.order_code = order_code;
        this.name = name;
        this.rate = rate;
        this.total = total;
        this.start_date = start_date;
        this.status = status;
        this.color = color;
        this.remain = remain;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getOrder_code() {
        return order_code;
    }

    public String getName() {
        return name;
    }

    public String getRate() {
        return rate;
    }

    public String getTotal() {
        return total;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getStatus() {
        return status;
    }

    public String getColor() {
        return color;
    }

    public String getRemain() {
        return remain;
    }
}
