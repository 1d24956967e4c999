/*
 * Gathers the current small account's notices that have not been shown yet, marks each as shown in
 * preferences while collecting it, and renders them as one HTML text. Notice 1 is a single item
 * gated by a preference flag, while notice 2 and notice 3 are lists filtered against stored id
 * sets; the confirm view and the close icon both just dismiss.
 */
package com.belnotra.sysdk.ui.user

import android.text.Html
import android.widget.TextView
import com.belnotra.sysdk.database.UserHelper
import com.belnotra.sysdk.entity.NoticeEntity
import com.belnotra.sysdk.ui.base.BaseDialog
import com.belnotra.sysdk.utils.PreferencesHelper

/**
 * 公告弹窗：展示未看过的公告并记为已看
 */
class NoticeDialog : BaseDialog() {

    override val layoutName = "mw_notice"

    override fun initView() {
        findView<TextView>("mw_tv_title").text = "公告"
        val info = UserHelper.smallUserInfo
        val notices = arrayListOf<NoticeEntity>()
        // Marking happens while the text is built, so a notice counts as shown once initView runs,
        // read or not.
        info?.notice_info1?.let {
            if (PreferencesHelper.isShowNotice1()) {
                notices.add(it)
                PreferencesHelper.setShowNotice1()
            }
        }
        val ids2 = PreferencesHelper.getNotice2Ids()
        info?.notice_info2?.filter { !ids2.contains(it.id) }?.forEach {
            notices.add(it)
            PreferencesHelper.setNotice2Ids(it.id)
        }
        val ids3 = PreferencesHelper.getNotice3Ids()
        info?.notice_info3?.filter { !ids3.contains(it.id) }?.forEach {
            notices.add(it)
            PreferencesHelper.setNotice3Ids(it.id)
        }
        // Each notice becomes title, break, content, and notices are joined by another break: two
        // notices give "T1<br>C1<br>T2<br>C2".
        findView<TextView>("mw_tv_content").text =
            Html.fromHtml(notices.joinToString("<br>") { "${it.title}<br>${it.content}" })
    }

    override fun initData() {
    }

    override fun initListener() {
        setClickListener("mw_tv_confirm") {
            dismissAllowingStateLoss()
        }
        setClickListener("mw_iv_close") {
            dismissAllowingStateLoss()
        }
    }

    companion object {
        fun newInstance(): NoticeDialog = NoticeDialog()
    }
}
