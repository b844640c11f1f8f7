/*
 * Holds a payment status result: the caller's order id, a paid flag, the recharge type, an amount,
 * a money value and a date string. buildJson copies these fields into an org.json object. Only
 * some fields have setters; type and amount have getters only.
 */
package com.pelvodex.kvyebc.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderStatus extends BaseResultInfo {

    private String cp_order_id;//cp 订单号
    private boolean stauts;// 返回支付状态 ture 已支付 false 等待支付
    private String type;//充值类型
    private float amount;//充值金额分
    private float money;
    /**
     * Starts as an empty string rather than null, so buildJson writes "" for it until it is set.
     */
    private String equal_date = "";

    public String getEqual_date() {
        return equal_date;
    }

    public void setEqual_date(String equal_date) {
        this.equal_date = equal_date;
    }

    public String getCp_order_id() {
        return cp_order_id;
    }

    public void setCp_order_id(String cp_order_id) {
        this.cp_order_id = cp_order_id;
    }

    public boolean isStauts() {
        return stauts;
    }

    /**
     * Divides the stored amount by 100 in float arithmetic, so a stored 1999 comes back as about
     * 19.99.
     */
    public float getAmount() {
        return amount / 100;
    }

    public String gettype() {
        return type;
    }

    public void setStauts(boolean stauts) {
        this.stauts = stauts;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    @Override
    public String toString() {
        return "OrderStatus{" +
                "cp_order_id='" + cp_order_id + '\'' +
                ", stauts=" + stauts +
                ", type=" + type +
                ", amount=" + amount +
                ", money=" + money +
                ", equal_date=" + equal_date +
                '}';
    }

    public JSONObject buildJson() {
        JSONObject data = new JSONObject();
        try {
            // The JSON key is "status" even though the field is spelled stauts.
            data.put("status", stauts);
            data.put("equal_date", equal_date);
            data.put("cp_order_id", cp_order_id);
            // Writes the raw stored amount, not the value from getAmount, so a stored 1999 appears
            // as 1999 here.
            data.put("amount", amount);
            data.put("type", type);
            data.put("money", money);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }
}
