/*
 * Shows the detail of one activity or notice in a dialog whose height depends on screen
 * orientation. The entity arrives through the arguments set by newInstance; initData either
 * renders it as is (level 0) or first fetches a signed detail from the server. Each path swaps the
 * first child of fl_webView for a new WebView that loads the content as HTML, styled by
 * adaptation. The back button opens the dialog from DialogUtils.showActivityDialog before the base
 * back handling runs.
 */
package com.belnotra.sysdk.ui.user

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.entity.ActivityEntity
import com.belnotra.sysdk.ext.initSetting
import com.belnotra.sysdk.ext.visible
import com.belnotra.sysdk.http.RetrofitClient
import com.belnotra.sysdk.ui.base.BaseDialog
import com.belnotra.sysdk.utils.DateFormatUtils
import com.belnotra.sysdk.utils.DialogUtils
import com.belnotra.sysdk.utils.MD5Util
import com.belnotra.sysdk.utils.ScreenUtils

class ActivityDetailDialog : BaseDialog() {
    var mWebView: WebView? = null
    private val tvActivityTitle by lazy { findView<TextView>("mw_tv_activity_title") }
    private val tvTime by lazy { findView<TextView>("mw_tv_time") }
    private val webView by lazy { findView<WebView>("mw_webView") }
    private val flWebView by lazy { findView<FrameLayout>("fl_webView") }

    /**
     * Background colour of the tag label, keyed by level; levels outside 1 to 5 get null here and
     * fall back in getShape.
     */
    val levelColorMap = mapOf(
        1 to "#cdFF7A00",
        2 to "#cd00DABF",
        3 to "#cdA870FF",
        4 to "#cd0092FF",
        5 to "#cdF7B500"
    )


    companion object {
        const val WEB_STYLE = "<style>p {color:#666666;} </style>"

        fun newInstance(entity: ActivityEntity): ActivityDetailDialog {
            val dialog = ActivityDetailDialog()
            val bundle = Bundle()
            bundle.putSerializable("activityEntity", entity)
            dialog.arguments = bundle
            return dialog
        }
    }
    /**
     * The cast is not nullable, so building the dialog without newInstance fails on first access.
     */
    private val activityEntity by lazy {  arguments?.getSerializable("activityEntity") as ActivityEntity}

    override val dialogHeight: Int get() {
        // SCREEN_TYPE 1 sizes from screen width, otherwise from screen height; for example a width
        // of 1080 gives 918.
        return if (SdkConstants.SCREEN_TYPE == 1){
            (SdkConstants.getScreenWith()*0.85f).toInt()
        }else{
            (SdkConstants.getScreenHeight()*0.55f).toInt()
        }
    }

    override val layoutName = "mw_activity_detail"

    override fun initView() {

    }

    override fun initData() {
        // Level 0 shows the passed entity directly, with no network call and no tag styling.
        if(activityEntity.level != 0){
            getDetailInfo(activityEntity)
        }else{
            tvActivityTitle.text = activityEntity.title
            tvTime.text = activityEntity.add_time
            // Expects fl_webView to already hold a child at index 0; the new WebView is inserted
            // at that same index so it keeps its place in the layout.
            flWebView.removeViewAt(0)
            mWebView = WebView(mActivity)
            mWebView?.isVerticalScrollBarEnabled = false
            mWebView?.initSetting()
            mWebView?.loadDataWithBaseURL(null,
                WEB_STYLE +adaptation(activityEntity.content), "text/html", "utf-8", null)
            flWebView.addView(mWebView, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                               ViewGroup.LayoutParams.WRAP_CONTENT))
        }



    }


    private fun getDetailInfo(entity: ActivityEntity) {
        // Request signature: md5 of the query parameters followed by the client key
        val sign = MD5Util.md5("appid=" + SdkConstants.APP_ID + "&activity_id=" + entity.id + SdkConstants.CLIENT_KEY)
        // Only the success block is given, so the view is changed only after a response arrives.
        request(
            RetrofitClient.api.getActivityDetail(entity.id, sign),
            block = {
                tvActivityTitle.visible()
                tvTime.visible()
                tvActivityTitle.text = it.title
                tvTime.text = if (it.level != 0) "发布时间：" + DateFormatUtils.formatTimeStamp(it.add_time.toLong(), "yyyy-MM-dd HH:mm:ss") else "发布时间：" + it.add_time
                findView<TextView>("mw_tv_detail_tag").let { view ->
                    view.background = getShape(levelColorMap[it.level])
                    // Tag text is chosen by the level from the response, not from the passed
                    // entity.
                    view.text = when (it.level) {
                        1 -> "节日活动"
                        2 -> "开服活动"
                        3 -> "其它活动"
                        4 -> "转游活动"
                        5 -> "充值活动"
                        else -> "公告"
                    }
                }
                flWebView.removeViewAt(0)
                mWebView = WebView(mActivity)
                mWebView?.isVerticalScrollBarEnabled = false
                mWebView?.initSetting()
                mWebView?.loadDataWithBaseURL(null, WEB_STYLE + adaptation(it.content), "text/html", "utf-8", null)
                flWebView.addView(mWebView, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            }
        )
    }


    /**
     * Adds inline styles to every opening img and p tag, e.g. "<p>Hi" becomes "<p style=\"margin:0
     * auto;\">Hi".
     */
    private fun adaptation(web: String):String {
    return web.replace("<img", "<img style=\"display:        ;max-width:100%;\"").replace("<p", "<p style=\"margin:0 auto;\"")
    }

    private fun getShape(colorString: String?): GradientDrawable {
        val drawable = GradientDrawable()
        // Null colour, meaning an unmapped level, uses the default "#2D9E98".
        drawable.setColor(Color.parseColor(colorString ?: "#2D9E98"))
        drawable.cornerRadius = ScreenUtils.dp2px(mActivity,2f).toFloat()
        return drawable
    }


    override fun initListener() {
        setClickListener("mw_iv_back") {
            onBackPressed()
        }
        setClickListener("mw_tv_dismiss") {
            dismissAllowingStateLoss()
        }


    }

    override fun onBackPressed() {
        DialogUtils.showActivityDialog(mActivity)
        super.onBackPressed()
    }


}
