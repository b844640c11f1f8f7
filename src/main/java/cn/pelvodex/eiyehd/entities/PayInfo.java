/*
 * Payment request parameters that can be passed between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor carry every field in one fixed order, so an object
 * rebuilt from a parcel matches the one written. getSign does not return the stored sign field. It
 * recomputes an MD5 over the user, server, role, callback, timestamp and secret fields each time
 * it is called. The remaining methods are plain accessors.
 */
package cn.pelvodex.eiyehd.entities;

import android.os.Parcel;
import android.os.Parcelable;

import cn.pelvodex.eiyehd.util.EncoderUtil;

@SuppressWarnings({"FieldCanBeLocal", "unused"})
public class PayInfo implements Parcelable {
    // Factory the Parcelable framework needs. createFromParcel hands the parcel to the protected
    // constructor, and newArray allocates an array of the given size with every element null.
    public static final Creator<PayInfo> CREATOR = new Creator<PayInfo>() {
        @Override
        public PayInfo createFromParcel(Parcel in) {
            return new PayInfo(in);
        }

        @Override
        public PayInfo[] newArray(int size) {
            return new PayInfo[size];
        }
    };
    // The no-arg constructor leaves userName as "" and requestInfo as "{}". The Parcel constructor
    // overwrites both with whatever was written, including null.
    private String userName = "";
    private String clientSecret;//密钥
    private String uid;//平台uid
    private String serverId;//	游戏区服id
    private String serverName;//游戏区服名
    private String roleId;//    游戏账号id
    private String roleName;//游戏账号名称
    private String productId;
    private String payUrl;//服务器地址
    private String payOrderQuery;
    private String productName;//商品名
    private int roleLevel;//游戏等级
    private String timestamp;//xz时间戳
    private String sign;
    private String callbackURL;//    回调方法名
    private String callbackInfo;//平台充值回调
    private int amount;//金额 单位分
    private int rate;//   汇率  配置1 表示充值金额数量 1钻石，2表示1元 2个钻石
    private String order_id;
    private String version;

    /**
     * 游戏渠道回调基础信息
     */
    private Boolean isOnlyPay;

    /**
     * 游戏扩展信息
     */
    private String requestInfo = "{}";

    public PayInfo() {

    }

    // Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
    // a field on one side without the other shifts every later value, for example reading an
    // amount as a rate.
    protected PayInfo(Parcel in) {
        uid = in.readString();
        serverId = in.readString();
        serverName = in.readString();
        roleId = in.readString();
        roleName = in.readString();
        productId = in.readString();
        payUrl = in.readString();
        payOrderQuery = in.readString();
        productName = in.readString();
        roleLevel = in.readInt();
        timestamp = in.readString();
        sign = in.readString();
        callbackURL = in.readString();
        callbackInfo = in.readString();
        clientSecret = in.readString();
        amount = in.readInt();
        rate = in.readInt();
        userName = in.readString();
        order_id = in.readString();
        version = in.readString();
        // Decodes the three-state byte: 0 gives null, 1 gives true, and any other value gives
        // false.
        byte tmpIsOnlyPay = in.readByte();
        isOnlyPay = tmpIsOnlyPay == 0 ? null : tmpIsOnlyPay == 1;
        requestInfo = in.readString();
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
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

    public String getCallbackURL() {
        return callbackURL;
    }

    public void setCallbackURL(String callbackURL) {
        this.callbackURL = callbackURL;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    // Returns the hash computed by getRealSign on each call, so changing any input field changes
    // the result.
    public String getSign() {
        return getRealSign();
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    public String getCallbackInfo() {
        return callbackInfo;
    }

    public void setCallbackInfo(String callbackInfo) {
        this.callbackInfo = callbackInfo;
    }

    public String getUserName() {
        return userName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public String getPayOrderQuery() {
        return payOrderQuery;
    }

    public void setPayOrderQuery(String payOrderQuery) {
        this.payOrderQuery = payOrderQuery;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    // Concatenates uid, serverId, serverName, roleId, callbackInfo, callbackURL, timestamp and
    // clientSecret in that order, then takes the MD5 of the result. For example, "1", "2", "s",
    // "r", "i", "u", "100" and "k" produce the input "12sriu100k". A null field contributes the
    // text "null".
    private String getRealSign() {
        String s = uid + serverId + serverName + roleId + callbackInfo
                + callbackURL + timestamp + clientSecret;
        return EncoderUtil.encodeByMD5(s);
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    // Boxed so it can be null as well as true or false; the parcel byte keeps all three states.
    public Boolean getIsOnlyPay() {
        return isOnlyPay;
    }

    public void setIsOnlyPay(Boolean onlyPay) {
        isOnlyPay = onlyPay;
    }

    public void setRequestInfo(String requestInfo) {
        this.requestInfo = requestInfo;
    }

    public String getRequestInfo() {
        return requestInfo;
    }

    // The parcel holds no file descriptors, so the contents mask is 0.
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(serverId);
        dest.writeString(serverName);
        dest.writeString(roleId);
        dest.writeString(roleName);
        dest.writeString(productId);
        dest.writeString(payUrl);
        dest.writeString(payOrderQuery);
        dest.writeString(productName);
        dest.writeInt(roleLevel);
        dest.writeString(timestamp);
        // This writes the stored sign field, not the value getSign computes.
        dest.writeString(sign);
        dest.writeString(callbackURL);
        dest.writeString(callbackInfo);
        // clientSecret is written too, so getSign on the rebuilt object yields the same hash.
        dest.writeString(clientSecret);
        dest.writeInt(amount);
        dest.writeInt(rate);
        dest.writeString(userName);
        dest.writeString(order_id);
        dest.writeString(version);
        //Boolean 以字节写入：null 为 0，true 为 1，false 为 2
        dest.writeByte((byte) (this.isOnlyPay == null ? 0 : this.isOnlyPay ? 1 : 2));
        dest.writeString(requestInfo);
    }
}
