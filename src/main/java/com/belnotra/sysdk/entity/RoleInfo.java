package com.belnotra.sysdk.entity;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringWriter;

/**
 * 用于：角色信息提交上报
 */
public class RoleInfo implements Serializable {
    /**
     * A fixed serialVersionUID keeps previously serialized instances readable as long as it stays
     * unchanged.
     */
    public static final long serialVersionUID = -8369514575122178343L;

    /**
     * 数据类型
     */
    public String dataType;
    /**
     * 游戏币余额
     */
    public String moneyNum;
    /**
     * 角色创建时间
     */
    public String roleCreateTime;
    /**
     * 角色ID
     */
    public String roleID;
    /**
     * 角色等级
     */
    public String roleLevel;
    /**
     * 角色升级时间
     */
    public String roleLevelUpTime;
    /**
     * 角色名称
     */
    public String roleNAME;
    /**
     * 服务器 ID
     */
    public String serverID;
    /**
     * 服务器名称
     */
    public String serverNAME;
    /**
     * 平台用户名称
     */
    public String userNAME;
    /**
     * 角色VIP等级
     */
    public String vipLevel;


    /**
     * @return String
     * @Title: toJson
     * @Description:RoleInfo To json
     */
    public String toJson() {
        // All fields are written by Gson into a StringWriter. An IOException is not swallowed but
        // rethrown wrapped in JsonIOException.
        Gson gson = new Gson();
        StringWriter writer = new StringWriter();
        try {
            gson.toJson(this, RoleInfo.class, gson.newJsonWriter(writer));
        } catch (IOException e) {
            throw new JsonIOException(e);
        }
        return writer.toString();
    }


    /**
     * @return String
     * @Title: getDataType
     * @Description:数据类型
     */
    public String getDataType() {
        // Every field is a String and defaults to null. The plugin never calls setUserNAME, so
        // userNAME stays null in its reports.
        return dataType;
    }

    /**
     * @return String
     * @Title: getMoneyNum
     * @Description:角色账上货币余额
     */
    public String getMoneyNum() {
        // The plugin always sets this to "0" and never passes a real balance.
        return moneyNum;
    }

    /**
     * @return String
     * @Title: getRoleCreateTime
     * @Description:创建角色时间
     */
    public String getRoleCreateTime() {
        // Both time fields are plain strings. The plugin passes one fixed constant for both, not a
        // value computed per role.
        return roleCreateTime;
    }

    /**
     * @return String
     * @Title: getRoleID
     * @Description:角色ID
     */
    public String getRoleID() {
        return roleID;
    }

    /**
     * @return String
     * @Title: getRoleLevel
     * @Description:角色等级
     */
    public String getRoleLevel() {
        return roleLevel;
    }

    /**
     * @return String
     * @Title: getRoleLevelUpTime
     * @Description:角色升级时间
     */
    public String getRoleLevelUpTime() {
        return roleLevelUpTime;
    }

    /**
     * @return String
     * @Title: getRoleNAME
     * @Description:角色名称
     */
    public String getRoleNAME() {
        return roleNAME;
    }

    /**
     * @return String
     * @Title: getServerID
     * @Description:区分区间编号
     */
    public String getServerID() {
        return serverID;
    }

    /**
     * @return String
     * @Title: getServerNAME
     * @Description:区服名称
     */
    public String getServerNAME() {
        return serverNAME;
    }

    /**
     * @return String
     * @Title: getUserNAME
     * @Description:平台用户名称
     */
    public String getUserNAME() {
        return userNAME;
    }

    /**
     * @return String
     * @Title: getVipLevel
     * @Description:角色VIP 等级
     */
    public String getVipLevel() {
        return vipLevel;
    }

    /**
     * @param dataType
     * @return void
     * @Title: setDataType
     * @Description:数据类型
     */
    public void setDataType(String dataType) {
        // The plugin sends "3" on its first report and "4" on every later report.
        this.dataType = dataType;
    }

    /**
     * @param moneyNum
     * @return void
     * @Title: setMoneyNum
     * @Description:角色账上货币余额
     */
    public void setMoneyNum(String moneyNum) {
        this.moneyNum = moneyNum;
    }

    /**
     * @param roleCreateTime
     * @return void
     * @Title: setRoleCreateTime
     * @Description:创建角色时间
     */
    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    /**
     * @param roleID
     * @return void
     * @Title: setRoleID
     * @Description:角色ID号
     */
    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    /**
     * @param roleLevel
     * @return void
     * @Title: setRoleLevel
     * @Description:角色等级
     */
    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    /**
     * @param roleLevelUpTime
     * @return void
     * @Title: setRoleLevelUpTime
     * @Description:角色升级时间
     */
    public void setRoleLevelUpTime(String roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
    }

    /**
     * @param roleNAME
     * @return void
     * @Title: setRoleNAME
     * @Description:角色名称
     */
    public void setRoleNAME(String roleNAME) {
        this.roleNAME = roleNAME;
    }

    /**
     * @param serverID
     * @return void
     * @Title: setServerID
     * @Description:区分区间编号 是字符串喔
     */
    public void setServerID(String serverID) {
        // serverID is a String here but an int in PayParams. The plugin passes the same text to
        // both, so a non-numeric id is accepted here yet fails in pay.
        this.serverID = serverID;
    }

    /**
     * @param serverNAME
     * @return void
     * @Title: setServerNAME
     * @Description:区服名称
     */
    public void setServerNAME(String serverNAME) {
        this.serverNAME = serverNAME;
    }

    /**
     * @param userNAME
     * @return void
     * @Title: setUserNAME
     * @Description:平台用户名称
     */
    public void setUserNAME(String userNAME) {
        this.userNAME = userNAME;
    }

    /**
     * @param vipLevel
     * @return void
     * @Title: setVipLevel
     * @Description:角色VIP 等级
     */
    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }
}
