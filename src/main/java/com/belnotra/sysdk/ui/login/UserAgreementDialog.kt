/*
 * Shows the user agreement as rich text in a fixed-height dialog. initData requests the agreement
 * and renders the returned HTML into mw_tv_content, while initListener sets the title and wires
 * the back icon to onBackPressed.
 */
package com.belnotra.sysdk.ui.login

import android.text.Html
import android.widget.TextView
import com.belnotra.sysdk.http.RetrofitClient
import com.belnotra.sysdk.ui.base.BaseDialog
import com.belnotra.sysdk.utils.ScreenUtils

class UserAgreementDialog : BaseDialog() {

    override val styleName = "mw_style_dialog_custom"

    override val layoutName = "mw_rich_text"

    /**
     * Computed again on every read, converting 300 dp to pixels for the current screen density.
     */
    override val dialogHeight: Int get() {
        return ScreenUtils.dp2px(mActivity, 300f)
    }

    override fun initView() {
    }

    override fun initData() {
        request(RetrofitClient.api.getUserAgreement(), block = {
            findView<TextView>("mw_tv_content").apply {
                text = Html.fromHtml(it)
            }
        })
    }

    override fun initListener() {
        findView<TextView>("mw_tv_title").apply {
            text = "用户协议"
        }
        setClickListener("mw_iv_back") {
            onBackPressed()
        }
    }
}
