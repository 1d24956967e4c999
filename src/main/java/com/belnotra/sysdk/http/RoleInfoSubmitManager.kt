package com.belnotra.sysdk.http

import android.content.Context
import com.belnotra.sysdk.database.UserHelper
import com.belnotra.sysdk.entity.RoleInfo
import com.belnotra.sysdk.utils.ParamsUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object RoleInfoSubmitManager {
    /**
     * The last role the game reported; the rebate and service screens read it.
     */
    @JvmStatic
    var roleInfo: RoleInfo? = null

    /**
     * Sends RoleInfo's fields (those set) with the small account's app_uid.
     */
    @JvmStatic
    fun submitRoleInfo(context: Context, roleInfo: RoleInfo) {
        this.roleInfo = roleInfo
        val fields: MutableMap<String, String> = Gson().fromJson(roleInfo.toJson(), object : TypeToken<MutableMap<String, String>>() {}.type)
        fields["app_uid"] = UserHelper.smallUserInfo?.app_uid ?: ""
        Network.request<Any> {
            showDialog = false
            request(context, RetrofitClient.api.submitRoleInfo(fields, ParamsUtils.getSign(fields)))
        }
    }
}
