/*
 * Collects a small-account nickname and asks the server to add it. On success it stores the
 * returned list in UserHelper.userInfo and passes the list to the block set through
 * setAddSmallUsernameSuccess. It then toasts and closes.
 */
package com.belnotra.sysdk.ui.login

import android.widget.EditText
import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.database.UserHelper
import com.belnotra.sysdk.entity.SmallUsername
import com.belnotra.sysdk.ext.input
import com.belnotra.sysdk.http.RetrofitClient
import com.belnotra.sysdk.ui.base.BaseDialog
import com.belnotra.sysdk.utils.MD5Util

/**
 * 添加小号弹窗
 */
class AddSmallUsernameDialog : BaseDialog() {

    override val layoutName = "mw_add_small_username"

    private val mEtNickName by lazy { findView<EditText>("mw_et_nick_name") }
    /**
     * Null until set; a success with no block set still stores the list and closes.
     */
    private var mSuccessBlock: ((List<SmallUsername>) -> Unit)? = null

    fun setAddSmallUsernameSuccess(block: (List<SmallUsername>) -> Unit) {
        mSuccessBlock = block
    }

    override fun initView() {
    }

    override fun initData() {
    }

    override fun initListener() {
        setClickListener("mw_tv_confirm") {
            addSmallUsername()
        }
        setClickListener("mw_iv_back") {
            dismissAllowingStateLoss()
        }
    }

    private fun addSmallUsername() {
        val nick = input(mEtNickName, "请输入小号名称") ?: return
        // With no logged-in account, the uid part of the sign reads "uid=null".
        val sign = MD5Util.md5("uid=${UserHelper.userInfo?.uid}&nick_name=$nick&appid=${SdkConstants.APP_ID}${SdkConstants.CLIENT_KEY}")
        request(RetrofitClient.api.addSmallUsername(nick, sign)) { list ->
            UserHelper.userInfo?.let { UserHelper.userInfo = it.copy(list = list) }
            mSuccessBlock?.invoke(list)
            showToast("创建成功")
            dismissAllowingStateLoss()
        }
    }
}
