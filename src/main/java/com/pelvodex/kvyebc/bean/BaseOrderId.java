/*
 * Holds the order data a response carries on top of the base result: an order id, its signature, a
 * product id, a pay type and a boolean that the IOrder interface exposes as "chapy". Each getter
 * and setter reads or writes one protected field, so subclasses can also set these fields
 * directly.
 */
package com.pelvodex.kvyebc.bean;

public class BaseOrderId extends BaseResultInfo implements IOrder{
    protected String order_id;
    protected String order_sign;
    /**
     * Backs setChapy and isChapy; the field name and the accessor names differ, but they refer to
     * this one value.
     */
    protected boolean chmethod;
    protected String product_id;
    protected int pay_type;

    @Override
    public String getOrder_id() {
        return order_id;
    }

    @Override
    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    @Override
    public String getOrder_sign() {
        return order_sign;
    }

    @Override
    public void setOrder_sign(String order_sign) {
        this.order_sign = order_sign;
    }

    @Override
    public void setChapy(boolean yn) {
        this.chmethod = yn;
    }

    @Override
    public boolean isChapy() {
        return chmethod;
    }

    @Override
    public String getProduct_id() {
        return product_id;
    }

    @Override
    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    @Override
    public int getPay_type() {
        return pay_type;
    }

    @Override
    public void setPay_type(int pay_type) {
        this.pay_type = pay_type;
    }

    @Override
    public String toString() {
        // Prints only chapy, order_id and order_sign; product_id and pay_type are not included in
        // the text.
        return "BaseOrderId [" +
                "chapy=" + chmethod +
                ", order_id=" + order_id +
                ", order_sign=" + order_sign +
                ']';
    }
}
