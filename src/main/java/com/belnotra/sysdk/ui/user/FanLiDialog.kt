/*
 * Submits a request through api.fanLi for the role last recorded in RoleInfoSubmitManager. The
 * player types an amount and a note, and the role's server and ids are added automatically.
 * Without a recorded role, nothing is sent and a hint is shown. Success and back both return to
 * the float home dialog.
 */
package com.belnotra.sysdk.ui.user

import android.widget.EditText
import android.widget.TextView
import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.ext.input
import com.belnotra.sysdk.http.RetrofitClient
import com.belnotra.sysdk.http.RoleInfoSubmitManager
import com.belnotra.sysdk.ui.base.BaseDialog
import com.belnotra.sysdk.utils.DialogUtils
import com.belnotra.sysdk.utils.MD5Util

class FanLiDialog : BaseDialog() {

    override val layoutName = "mw_fanli"

    private val mEtAmount by lazy { findView<EditText>("mw_et_amount") }
    private val mEtContent by lazy { findView<EditText>("mw_et_content") }

    private fun commit() {
        val role = RoleInfoSubmitManager.roleInfo
        if (role == null) {
            showToast("请先进入游戏")
            return
        }
        // Only the amount must pass input; the content may be empty and is still sent.
        val amount = input(mEtAmount, "请输入充值金额") ?: return
        // mapOf keeps this insertion order, which fixes the order of the signed text.
        val fields = mapOf(
            "server_id" to role.serverID, "server_name" to role.serverNAME,
            "role_id" to role.roleID, "role_name" to role.roleNAME,
            "amount" to amount, "content" to mEtContent.text.toString().trim()
        )
        // Example: server_id=1&server_name=S1&role_id=9&role_name=R&amount=30&content= then
        // &appid= with APP_ID and CLIENT_KEY; values go in raw, not url-encoded.
        val query = fields.entries.joinToString("&") { "${it.key}=${it.value}" }
        val sign = MD5Util.md5("$query&appid=${SdkConstants.APP_ID}${SdkConstants.CLIENT_KEY}")
        request(RetrofitClient.api.fanLi(fields, sign), codeSuccessBlock = {
            showToast("申请已提交")
            onBackPressed()
        })
    }

    override fun initView() {
        // With no role recorded, the label keeps its layout text.
        val role = RoleInfoSubmitManager.roleInfo ?: return
        findView<TextView>("mw_tv_role").text = "区服：${role.serverNAME}  角色：${role.roleNAME}"
    }

    override fun initListener() {
        setClickListener("mw_iv_back") { onBackPressed() }
        setClickListener("mw_tv_commit") { commit() }
    }

    override fun initData() {
    }

    override fun onBackPressed() {
        DialogUtils.showFloatHomeDialog(mActivity)
        dismissAllowingStateLoss()
    }
}
