/*
 * Shows one gift by id. initData loads its name, content and any code already held, and the
 * receive button asks for a code and shows it. Both requests use the same id-based sign, and back
 * returns to the gift list.
 */
package com.belnotra.sysdk.ui.user

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.http.RetrofitClient
import com.belnotra.sysdk.ui.base.BaseDialog
import com.belnotra.sysdk.utils.DialogUtils
import com.belnotra.sysdk.utils.MD5Util

class GiftDetailDialog : BaseDialog() {

    override val layoutName = "mw_gift_detail"

    private val mId by lazy { arguments?.getString("gift_id") ?: "" }
    private val mTvCode by lazy { findView<TextView>("mw_tv_code") }
    /**
     * Recomputed on each use, but mId never changes after its first read, so both requests carry
     * the same value.
     */
    private val mSign get() = MD5Util.md5("gift_id=$mId&appid=${SdkConstants.APP_ID}${SdkConstants.CLIENT_KEY}")

    private fun showCode(code: String?) {
        mTvCode.text = "礼包码：$code"
        // No code hides the line, though the text is still set; a later code simply makes it
        // visible.
        mTvCode.visibility = if (code.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    override fun initView() {
    }

    override fun initListener() {
        setClickListener("mw_iv_back") { onBackPressed() }
        setClickListener("mw_tv_receive") {
            request(RetrofitClient.api.receiveGift(mId, mSign)) {
                showCode(it.code)
                showToast("领取成功")
            }
        }
    }

    override fun initData() {
        request(RetrofitClient.api.getGiftDetail(mId, mSign)) {
            findView<TextView>("mw_tv_name").text = it.name
            findView<TextView>("mw_tv_content").text = it.content
            showCode(it.code)
        }
    }

    override fun onBackPressed() {
        DialogUtils.showGiftListDialog(mActivity)
        dismissAllowingStateLoss()
    }

    companion object {
        fun newInstance(id: String): GiftDetailDialog {
            val dialog = GiftDetailDialog()
            dialog.arguments = Bundle().apply { putString("gift_id", id) }
            return dialog
        }
    }
}
