/*
 * Declares accessors for order data (id, signature, chapy flag, product id, pay type), added to
 * the code, message and data of IResponse.
 */
package com.pelvodex.kvyebc.bean;

public interface IOrder extends IResponse {
    String getOrder_id();

    void setOrder_id(String order_id);

    String getOrder_sign();

    void setOrder_sign(String order_sign);

    void setChapy(boolean yn);

    boolean isChapy();

    String getProduct_id();

    void setProduct_id(String product_id);

    int getPay_type();

    void setPay_type(int pay_type);
}
