/*
 * Holds one snapshot of a game role (server, identity, level, profession, wealth, guild, task and
 * honor details) that CommonInterface.submitData receives. It is a mutable bean: callers fill it
 * through setters or the public task and honor fields, then read it back through getters, toString
 * or buildJsonStr. Several string fields start with non-null defaults such as "无" and "0", while
 * the remaining strings and spare start as null. The TYPE_ constants name the values 1 to 9, but
 * dataType is a plain int that the class never checks against them. buildJsonStr exports only five
 * fields, while toString prints all of them.
 */
package com.pelvodex.aswxyy.gfpgxs;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能: 角色信息
 */
public class SdknewstarUserBean {
    /**
     * The codes run from 1 to 9, so a bean whose setDataType is never called carries 0, which
     * matches none of them.
     */
    public static final int TYPE_SELECT_SERVER = 1;
    public static final int TYPE_CREATE_ROLE = 2;
    public static final int TYPE_ENTER_GAME = 3;
    public static final int TYPE_LEVEL_UP = 4;
    public static final int TYPE_EXIT_GAME = 5;
    public static final int TYPE_TASK = 6;
    public static final int TYPE_HONOR = 7;
    public static final int TYPE_VIP_UP = 8;
    public static final int TYPE_THIRD_ACTION = 9;
    /**
     * 上报数据类型
     */
    private int dataType;
    /**
     * 服务器ID
     */
    private String serverId;
    /**
     * 服务器名称
     */
    private String serverName;
    /**
     * 角色ID
     */
    private String roleId;
    /**
     * 角色名称
     */
    private String roleName;
    /**
     * 角色等级
     */
    private int roleLevel;
    /**
     * 角色职业ID
     */
    private int professionId;
    /**
     * 角色职业名
     */
    private String profession = "无";
    /**
     * 角色性别
     */
    private String roleGender = "男";
    /**
     * 角色战力
     */
    private int power;
    /**
     * VIP等级
     */
    private int vip;
    /**
     * 总充值金额
     */
    private int payTotal;
    /**
     * 游戏币余额
     */
    private int remainCoinNum;
    /**
     * 玩家目前拥有的游戏内虚拟币数量
     */
    private String banlance = "0";
    /**
     * 帮派ID
     */
    private int partyId;
    /**
     * 帮派名称
     */
    private String partyName = "无";
    /**
     * 帮派职位ID
     */
    private int partyRoleId;
    /**
     * 帮派职位名称
     */
    private String partyRoleName = "无";
    /**
     * 好友关系
     */
    private String friendShip = "无";
    /**
     * 角色创建时间，时间戳（10位整型）单位秒
     */
    private int roleCreateTime;
    /**
     * 角色升级时间，时间戳（10位整型）单位秒
     */
    private int roleLevelUpTime;

    /**
     * These public fields also have getters and setters, and a direct write and a setter call
     * change the same value; task_status starts at 1 and the others start at 0 or null.
     */
    public int task_id;
    public String task_name;
    public int task_status = 1;//任务状态【1-已接，2-已完成】
    public int honor_id;
    public String honor_name;

    /**
     * 备用字段
     */
    private HashMap<String, String> spare;

    /**
     * Returns the stored map itself, not a copy, so edits made through the result show up in this
     * bean; it is null until setSpare is called.
     */
    public HashMap<String, String> getSpare() {
        return spare;
    }

    /**
     * Keeps the caller's map reference, so later edits by the caller are visible here and in
     * toString.
     */
    public void setSpare(HashMap<String, String> spare) {
        this.spare = spare;
    }

    /**
     * Returns whatever int was stored, with no range check against the TYPE_ codes.
     */
    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    /**
     * Converts the number to its decimal string, for example 1001 becomes "1001", so both
     * overloads feed the same String field that getServerId returns.
     */
    @Deprecated
    public void setServerId(int serverId) {
        this.serverId = String.valueOf(serverId);
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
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

    public int getProfessionId() {
        return professionId;
    }

    public void setProfessionId(int professionId) {
        this.professionId = professionId;
    }

    public String getProfession() {
        return profession;
    }

    /**
     * Replaces the default "无". Passing null leaves the field null, and no default is restored.
     */
    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getRoleGender() {
        return roleGender;
    }

    /**
     * Overwrites the default "男" with any string, including null; no value is validated.
     */
    public void setRoleGender(String roleGender) {
        this.roleGender = roleGender;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public int getPayTotal() {
        return payTotal;
    }

    public void setPayTotal(int payTotal) {
        this.payTotal = payTotal;
    }

    public int getRemainCoinNum() {
        return remainCoinNum;
    }

    public void setRemainCoinNum(int remainCoinNum) {
        this.remainCoinNum = remainCoinNum;
    }


    public String getBanlance() {
        return banlance;
    }

    /**
     * The field is a String that starts as "0", not a number, so the caller chooses the format.
     */
    public void setBanlance(String banlance) {
        this.banlance = banlance;
    }

    public int getPartyId() {
        return partyId;
    }

    public void setPartyId(int partyId) {
        this.partyId = partyId;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        // Overwrites the "无" default; setPartyRoleName and setFriendShip behave the same way for
        // their fields.
        this.partyName = partyName;
    }

    public int getPartyRoleId() {
        return partyRoleId;
    }

    public void setPartyRoleId(int partyRoleId) {
        this.partyRoleId = partyRoleId;
    }

    public String getPartyRoleName() {
        return partyRoleName;
    }

    public void setPartyRoleName(String partyRoleName) {
        this.partyRoleName = partyRoleName;
    }

    public String getFriendShip() {
        return friendShip;
    }

    public void setFriendShip(String friendShip) {
        this.friendShip = friendShip;
    }

    public int getRoleCreateTime() {
        return roleCreateTime;
    }

    /**
     * Expects a count of seconds in an int. Any 10-digit second count up to 2147483647 fits, but a
     * 13-digit millisecond count exceeds int and cannot be passed without a narrowing cast.
     * setRoleLevelUpTime takes the same unit.
     */
    public void setRoleCreateTime(int roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public int getRoleLevelUpTime() {
        return roleLevelUpTime;
    }

    public void setRoleLevelUpTime(int roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
    }

    public int getTask_id() {
        return task_id;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }

    public String getTask_name() {
        return task_name;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public int getTask_status() {
        return task_status;
    }

    public void setTask_status(int task_status) {
        this.task_status = task_status;
    }

    public int getHonor_id() {
        return honor_id;
    }

    public void setHonor_id(int honor_id) {
        this.honor_id = honor_id;
    }

    public String getHonor_name() {
        return honor_name;
    }

    public void setHonor_name(String honor_name) {
        this.honor_name = honor_name;
    }

    /**
     * Renders every field, including spare through HashMap's own toString, whereas buildJsonStr
     * emits only five fields.
     */
    @Override
    public String toString() {
        return "UserExtraData{" +
                "dataType=" + dataType +
                ", serverId=" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel=" + roleLevel +
                ", professionId=" + professionId +
                ", profession='" + profession + '\'' +
                ", roleGender='" + roleGender + '\'' +
                ", power=" + power +
                ", vip=" + vip +
                ", payTotal=" + payTotal +
                ", remainCoinNum=" + remainCoinNum +
                ", banlance='" + banlance + '\'' +
                ", partyId=" + partyId +
                ", partyName='" + partyName + '\'' +
                ", partyRoleId=" + partyRoleId +
                ", partyRoleName='" + partyRoleName + '\'' +
                ", friendShip='" + friendShip + '\'' +
                ", roleCreateTime=" + roleCreateTime +
                ", roleLevelUpTime=" + roleLevelUpTime +
                ", task_id=" + task_id +
                ", task_name='" + task_name + '\'' +
                ", task_status=" + task_status +
                ", honor_id=" + honor_id +
                ", honor_name='" + honor_name + '\'' +
                ", spare=" + spare +
                '}';
    }

    /**
     * Builds a fresh JSONObject from serverId, serverName, roleId, roleName and roleLevel only.
     * For example, serverId "1001" and roleLevel 30 give "serverId":"1001" and "roleLevel":30,
     * with the level as a JSON number. JSONException is declared because JSONObject.put declares
     * it.
     */
    public String buildJsonStr() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("serverId", this.serverId);
        jsonObject.put("serverName", this.serverName);
        jsonObject.put("roleId", this.roleId);
        jsonObject.put("roleName", this.roleName);
        jsonObject.put("roleLevel", this.roleLevel);
        return jsonObject.toString();
    }
}
