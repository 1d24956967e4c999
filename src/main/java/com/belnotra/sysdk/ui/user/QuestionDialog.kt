/*
 * Sends the player's typed feedback with a sign and, on success or on the back view, returns to
 * the float home dialog.
 */
package com.belnotra.sysdk.ui.user

import android.widget.EditText
import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.ext.input
import com.belnotra.sysdk.http.RetrofitClient
import com.belnotra.sysdk.ui.base.BaseDialog
import com.belnotra.sysdk.utils.DialogUtils
import com.belnotra.sysdk.utils.MD5Util

class QuestionDialog : BaseDialog() {

    override val layoutName = "mw_question"

    private val mEtContent by lazy { findView<EditText>("mw_et_content") }

    private fun commit() {
        // A null from input ends commit before any request is made.
        val content = input(mEtContent, "请输入反馈内容") ?: return
        // The sign is the MD5 hex of "content=…&appid=…" with the client key appended directly, no
        // separator.
        val sign = MD5Util.md5("content=$content&appid=${SdkConstants.APP_ID}${SdkConstants.CLIENT_KEY}")
        // On success the back path runs: the float home dialog opens and this one closes.
        request(RetrofitClient.api.question(content, sign), codeSuccessBlock = {
            showToast("提交成功")
            onBackPressed()
        })
    }

    override fun initView() {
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
