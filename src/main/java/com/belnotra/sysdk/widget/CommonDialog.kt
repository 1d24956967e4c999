/*
 * A reusable confirm dialog whose title, HTML message, confirm text, cancel visibility and
 * cancelability are stored in the fragment arguments by newInstance, and read back in initView.
 * The cancel view dismisses; the confirm view only invokes the listener given to
 * setConfirmListener, so that listener must dismiss the dialog itself if it should close.
 */
package com.belnotra.sysdk.widget

import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.TextView
import com.belnotra.sysdk.ext.clickListener
import com.belnotra.sysdk.ui.base.BaseDialog

class CommonDialog : BaseDialog() {

    override val layoutName = "mw_common_dialog"

    /**
     * True when the arguments or the key are missing.
     */
    override val cancelAble: Boolean
        get() = arguments?.getBoolean(KEY_CANCELABLE, true) ?: true

    private val mTvTitle by lazy { findView<TextView>("mw_tv_title") }
    private val mTvMsg by lazy { findView<TextView>("mw_tv_msg") }
    private val mTvCancel by lazy { findView<TextView>("mw_tv_cancel") }
    private val mTvConfirm by lazy { findView<TextView>("mw_tv_confirm") }

    /**
     * Not kept in the arguments; while it is null the confirm view does nothing.
     */
    private var mConfirmListener: ((TextView, CommonDialog) -> Unit)? = null

    fun setConfirmListener(listener: (TextView, CommonDialog) -> Unit) {
        mConfirmListener = listener
    }

    override fun initView() {
        // An empty Bundle makes each getter below fall back to its default when no arguments were
        // set.
        val args = arguments ?: Bundle()
        mTvTitle.text = args.getString(KEY_TITLE)
        // The message is parsed as HTML, so tags like <br> in msg render as formatting.
        mTvMsg.text = Html.fromHtml(args.getString(KEY_MSG) ?: "")
        mTvConfirm.text = args.getString(KEY_CONFIRM_TEXT)
        // The cancel view is only ever hidden here, never shown, so it stays visible unless
        // showCancel was false.
        if (!args.getBoolean(KEY_SHOW_CANCEL, true)) mTvCancel.visibility = View.GONE
    }

    override fun initListener() {
        mTvCancel.clickListener { dismissAllowingStateLoss() }
        mTvConfirm.clickListener { mConfirmListener?.invoke(mTvConfirm, this) }
    }

    override fun initData() {
    }

    companion object {
        private const val KEY_TITLE = "key_title"
        private const val KEY_MSG = "key_msg"
        private const val KEY_CANCELABLE = "key_cancelable"
        private const val KEY_SHOW_CANCEL = "key_show_cancel"
        private const val KEY_CONFIRM_TEXT = "key_confirm_text"

        @JvmStatic
        fun newInstance(
            title: String,
            msg: String,
            cancelable: Boolean = true,
            showCancel: Boolean = true,
            confirmText: String = "确定"
        ): CommonDialog = CommonDialog().apply {
            arguments = Bundle().apply {
                putString(KEY_TITLE, title)
                putString(KEY_MSG, msg)
                putBoolean(KEY_CANCELABLE, cancelable)
                putBoolean(KEY_SHOW_CANCEL, showCancel)
                putString(KEY_CONFIRM_TEXT, confirmText)
            }
        }
    }
}
