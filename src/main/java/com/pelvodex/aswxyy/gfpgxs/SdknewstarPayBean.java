/*
 * A mutable carrier for one purchase that a game fills in and passes to
 * SdknewstarGameSdk.startnewstarPay. It holds product, price, quantity, server and role, order id,
 * callback URL, optional H5 URL, a spare map and an IOrder. The getters for per_price and buyNum
 * replace zero with a default and store it back. verify() checks the fields and returns only a
 * pass/fail flag. It builds a message listing each problem, but that message is neither returned
 * nor logged.
 */
package com.pelvodex.aswxyy.gfpgxs;

import android.text.TextUtils;

import com.pelvodex.kvyebc.bean.IOrder;
import com.pelvodex.kvyebc.utils.RegexUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * DESCRIPTION: pay producter info
 * 游戏开发者可以调用的 付款接口使用该类
 * 将支付所需的信息通过该类传递
 * bean 内部增加了参数验证的函数
 */

public class SdknewstarPayBean {
    public SdknewstarPayBean() {
    }

    private String productId;//商品ID
    private String productName;// 商品名称
    private String productDesc;//商品描述
    private int totalPrice; //总价
    /**
     * Zero means unset; getPer_price then substitutes totalPrice.
     */
    private int per_price; //（单价）与总价相同
    private int ratio;//比例
    private int buyNum;//购买个数
    private int remainCoinNum;//剩余钻石
    private String serverId;//服务器ID
    private String serverName;//服务器名称
    private String roleId;//角色ID
    private String roleName;//角色名称
    private int roleLevel;//角色等级
    private String vip;// 游戏vip等级
    private String extension;//扩展字段
    private String orderId;
    private String partyName;// 公会名称

    private long time;//下单时间
    private String callBackUrl;
    private String h5PayUrl;
    private HashMap<String, String> spare;

    /**
     * The getter and setter for this field use different names, getFusionOrder and setNafOrder.
     */
    private IOrder nafOrder;

    public IOrder getFusionOrder() {
        return nafOrder;
    }

    public void setNafOrder(IOrder nafOrder) {
        this.nafOrder = nafOrder;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getCallBackUrl() {
        return callBackUrl;
    }

    public void setCallBackUrl(String callBackUrl) {
        this.callBackUrl = callBackUrl;
    }

    public HashMap<String, String> getSpare() {
        return spare;
    }

    public void setSpare(HashMap<String, String> spare) {
        this.spare = spare;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * The default is written into the field, so it sticks. For example, with totalPrice 600 and
     * per_price 0, the first call stores and returns 600. If setTotalPrice(1200) is called
     * afterwards, this getter still returns 600.
     */
    public int getPer_price() {
        if (this.per_price == 0) {
            per_price = this.totalPrice;
        }
        return per_price;
    }

    public void setPer_price(int per_price) {
        this.per_price = per_price;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    /**
     * Zero becomes 1 and is stored back. A negative count is returned unchanged.
     */
    public int getBuyNum() {
        if (this.buyNum == 0) {
            this.buyNum = 1;
        }
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }

    public int getRemainCoinNum() {
        return remainCoinNum;
    }

    public void setRemainCoinNum(int remainCoinNum) {
        this.remainCoinNum = remainCoinNum;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }



    /**
     * Converts the number with String.valueOf, so 3 is stored as "3".
     */
    @Deprecated
    public void setServerId(int serverId) {
        this.serverId = String.valueOf(serverId);
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setH5PayUrl(String payUrl) {
        this.h5PayUrl = payUrl;
    }

    public String getH5PayUrl() {
        return h5PayUrl;
    }

    /**
     * 参数验证
     */
    public boolean verify() {
        // Collects one line per failed check, but only isPass leaves the method.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("SdknewstarPayBean verify:").append("\n");
        boolean isPass = true;
        // verify reads the raw fields, not the defaulting getters. So buyNum 0 fails here, even
        // though getBuyNum would return 1, unless that getter was called first.
        if (buyNum <= 0) {
            stringBuilder.append("buyNum data cannot be less than or equal to 0");
            stringBuilder.append('\n');
            isPass = false;
        }

        // 该字段 为 非空检查
        if (TextUtils.isEmpty(callBackUrl) || !RegexUtils.isURL(callBackUrl)) {
            stringBuilder.append("The callbackurl parameter is empty or is not a legal URL");
            stringBuilder.append("\n");
            isPass = false;
        }

        // 该字段 为 非空检查
        if (TextUtils.isEmpty(orderId)) {
            stringBuilder.append("The orderID parameter is empty");
            stringBuilder.append("\n");
            isPass = false;
        }
        // This check also uses the raw fields, and int multiplication. per_price 300, buyNum 2 and
        // totalPrice 600 pass. per_price 0 with totalPrice 600 and buyNum 1 fails (0 × 1 ≠ 600),
        // unless getPer_price was called earlier and copied the total in.
        if(totalPrice != per_price*buyNum){
            stringBuilder.append("totalPrice != per_price * buyNum");
            stringBuilder.append("\n");
            isPass = false;
        }

        // 该字段 为 非空检查
        if (TextUtils.isEmpty(productName)) {
            stringBuilder.append("productName is empty");
            stringBuilder.append("\n");
            isPass = false;
        }
        //名字中不能出现数字
        Pattern pattern = Pattern.compile("[0-9]+");
        Matcher matcher = pattern.matcher(productName == null ? "" : productName);
        if (matcher.find()) {
            stringBuilder.append("invalid parameter(productName)，such as:‘元宝’:lawful,‘10元宝’:illegal'");
            stringBuilder.append("\n");
            isPass = false;
        }

        if (TextUtils.isEmpty(roleId)) {
            stringBuilder.append("roleId is empty");
            stringBuilder.append("\n");
            isPass = false;
        }

        if (TextUtils.isEmpty(roleName)) {
            stringBuilder.append("roleName is empty");
            stringBuilder.append("\n");
            isPass = false;
        }

        // An empty serverId only adds a message. Unlike the other checks, it leaves isPass
        // unchanged.
        if (TextUtils.isEmpty(serverId)) {
            stringBuilder.append(String.format(Locale.getDefault(),
                    "serverId=%s,please check whether the parameters are legal",
                    serverId));
            stringBuilder.append("\n");
        }

        if (TextUtils.isEmpty(serverName)) {
            stringBuilder.append("serverName is empty").append("\n");
            isPass = false;
        }

        return isPass;
    }

    @Override
    public String toString() {
        return "SdknewstarPayBean{" +
                "productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", totalPrice=" + totalPrice +
                ", per_price=" + per_price +
                ", ratio=" + ratio +
                ", buyNum=" + buyNum +
                ", remainCoinNum=" + remainCoinNum +
                ", serverId=" + serverId +
                "', serverName='" + serverName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel=" + roleLevel +
                ", vip='" + vip + '\'' +
                ", extension='" + extension + '\'' +
                ", orderId='" + orderId + '\'' +
                ", partyName='" + partyName + '\'' +
                ", time=" + time +
                ", callBackUrl='" + callBackUrl + '\'' +
                ", h5PayUrl='" + h5PayUrl + '\'' +
                ", spare=" + spare +
                '}';
    }
}
