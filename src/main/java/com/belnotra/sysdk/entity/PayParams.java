package com.belnotra.sysdk.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付信息model
 */
public class PayParams implements Serializable {
    /**
     * 区服ID
     */
    public int serverID = 0;
    /**
     * 区服名称
     */
    public String serverNAME = "";
    /**
     * 角色ID
     */
    public String roleID = "";
    /**
     * 角色名称
     */
    public String roleNAME = "";
    /**
     * 商品ID
     */
    public String productID = "";
    /**
     * 商品名称
     */
    public String productNAME = "";

    /**
     * 商品原总价
     */
    public float origPrice = 0.0f;

    /**
     * 游戏扩展字段
     */
    public String extension = "";

    /**
     * Every String field defaults to "" and serverID defaults to 0, so an unset field is written
     * as empty or 0 rather than left out.
     */
    public String getExtension() {
        return extension;
    }

    /**
     * @return float
     * @Title: getOrigPrice
     * @Description:商品原总价
     */
    public float getOrigPrice() {
        return origPrice;
    }

    /**
     * @return String
     * @Title: getProductID
     * @Description:商品ID
     */
    public String getProductID() {
        return productID;
    }

    /**
     * @return String
     * @Title: getProductNAME
     * @Description:商品名称
     */
    public String getProductNAME() {
        return productNAME;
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
     * @Title: getRoleNAME
     * @Description:角色名称
     */
    public String getRoleNAME() {
        return roleNAME;
    }

    /**
     * @return int
     * @Title: getServerID
     * @Description:区服ID
     */
    public int getServerID() {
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

    public void setExtension(String extension) {
        this.extension = extension;
    }

    /**
     * The price is stored as a float. Callers holding an int amount widen it, so 600 is kept as
     * 600.0f.
     */
    public void setOrigPrice(float origPrice) {
        this.origPrice = origPrice;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public void setProductNAME(String productNAME) {
        this.productNAME = productNAME;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public void setRoleNAME(String roleNAME) {
        this.roleNAME = roleNAME;
    }

    /**
     * @param serverID
     * @return void
     * @Title: setServerID
     * @Description:区分区间编号
     */
    public void setServerID(int serverID) {
        // serverID is an int here while RoleInfo keeps it as a String, so callers moving the same
        // id between them must parse it.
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
     * @return String
     * @Title: toJson
     * @Description:PayParams 转为json 字符串
     */
    public String toJson() {
        // The keys match the field names. A NaN or infinite origPrice makes put throw, and then ""
        // is returned instead of partial JSON.
        JSONObject json = new JSONObject();
        String jsonStr = "";
        try {
            json.put("serverID", serverID);
            json.put("serverNAME", serverNAME);
            json.put("roleID", roleID);
            json.put("roleNAME", roleNAME);
            json.put("productID", productID);
            json.put("productNAME", productNAME);
            json.put("origPrice", origPrice);
            json.put("extension", extension);
            jsonStr = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonStr;
    }

}
