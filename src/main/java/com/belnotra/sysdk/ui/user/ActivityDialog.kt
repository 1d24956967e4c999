/*
 * Shows a paged list of activities and announcements in a dialog. initData requests the first
 * page. Each response with entries appends them to mActivityDataList, advances currentPage and
 * refreshes ActivityAdapter, which labels and colors each row by level. Reaching the list end
 * requests the next page, and tapping a row opens its detail dialog and closes this one.
 */
package com.belnotra.sysdk.ui.user

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.entity.ActivityEntity
import com.belnotra.sysdk.http.RetrofitClient
import com.belnotra.sysdk.ui.base.BaseDialog
import com.belnotra.sysdk.utils.DialogUtils
import com.belnotra.sysdk.utils.MD5Util
import com.belnotra.sysdk.utils.ResourceUtils
import com.belnotra.sysdk.utils.ScreenUtils
import com.belnotra.sysdk.widget.LoadMoreListView

class ActivityDialog : BaseDialog() {
    private val mwListView: LoadMoreListView by lazy { findView<LoadMoreListView>("mw_listView") }
    private val mTvState by lazy { findView<TextView>("mw_tv_state") }

    /**
     * Page number of the next request. It starts at 1 and advances only after a page that returned
     * entries, so an empty or unanswered load leaves the same page to request again.
     */
    private var currentPage = 1
    private val mActivityDataList = arrayListOf<ActivityEntity>()//数据源
    private val mActivityAdapter by lazy { ActivityAdapter(mActivityDataList) }//适配器
    override val dialogHeight: Int
        get() {
            // Screen type 1 sizes the dialog to 85% of screen width, and any other type to half
            // the screen height; a 1080-pixel width gives 918.
            return if (SdkConstants.SCREEN_TYPE == 1)
                (SdkConstants.getScreenWith() * 0.85f).toInt() else (SdkConstants.getScreenHeight() * 0.5f).toInt()
        }
    override val layoutName: String
        get() = "mw_activity_list"

    override fun initData() {
        getActivityList()
    }

    override fun initListener() {
        setClickListener("mw_iv_back") {
            onBackPressed()
        }
        setClickListener("mw_tv_dismiss") { dismissAllowingStateLoss() }
    }

    override fun initView() {
        findView<TextView>("mw_tv_title").text = "活动公告"
        mTvState.text = "暂无活动"
        mwListView.adapter = mActivityAdapter
        mwListView.setOnLoadMoreListener { getActivityList() }
        // The position indexes mActivityDataList directly because the adapter maps positions one
        // to one onto that list.
        mwListView.setOnItemClickListener { parent, view, position, id ->
            DialogUtils.showActivityDetailDialog(mActivity, mActivityDataList[position])
            dismissAllowingStateLoss()

        }
    }

    /**
     * 活动列表
     */
    private fun getActivityList() {
        val sb = StringBuilder()
        // The signature input is the query string with the client key appended, for example appid,
        // channel and page=2 followed by the key, hashed with MD5 and sent with the page.
        sb.append("appid=${SdkConstants.APP_ID}&channel=${SdkConstants.getChannelId()}&page=$currentPage")
        sb.append(SdkConstants.CLIENT_KEY)
        // The second lambda makes tapping the state text fetch again, and the third argument is
        // true only while the first page is being requested.
        request(RetrofitClient.api.getActivityList(currentPage, md5 = MD5Util.md5(sb.toString())), { mTvState.setOnClickListener { getActivityList() } }, currentPage <= 1) {
            mwListView.setLoadCompleted()
            mTvState.visibility = View.GONE
            val top = it.top
            // There are three outcomes: entries are appended and the page advances; an empty first
            // page shows the no-data text and drops the tap-to-fetch listener; an empty later page
            // tells the list that no more data follows.
            if (!top.isNullOrEmpty()) {
                currentPage++
                mActivityDataList.addAll(top)
                mActivityAdapter.notifyDataSetChanged()
            } else if (currentPage <= 1) {
                mTvState.text = "暂无数据"
                mTvState.visibility = View.VISIBLE
                mTvState.setOnClickListener(null)
            } else mwListView.loadMoreEnd()
        }

    }

    inner class ActivityAdapter(val activityList: MutableList<ActivityEntity>) : BaseAdapter() {
        override fun getCount(): Int = activityList.size

        override fun getItem(position: Int): ActivityEntity = activityList[position]

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val vh: VHolder
            val contentView: View
            // A new row is inflated and its views are cached in its tag, while a recycled row
            // reads its holder back from the tag.
            if (convertView == null) {
                vh = VHolder()
                contentView = LayoutInflater.from(mActivity).inflate(ResourceUtils.getLayoutId(mActivity, "mw_item_activity"), parent, false)
                vh.run {
                    tvTitle = contentView.findViewById(ResourceUtils.getViewId(mActivity, "mw_tv_title"))
                    tvTime = contentView.findViewById(ResourceUtils.getViewId(mActivity, "mwt_tv_time"))
                    tvTag = contentView.findViewById(ResourceUtils.getViewId(mActivity, "mw_tv_tag"))
                }
                contentView.tag = vh

            } else {
                contentView = convertView
                vh = convertView.tag as VHolder

            }
            val entity = activityList[position]
            vh.run {
                tvTitle?.text = entity.title
                // Level 0 marks a plain notice, shown with its add time, while any other level
                // shows its start-to-end range.
                tvTime?.text = if (entity.level != 0) "活动时间：${entity.start_time} 至 ${entity.end_time}" else "时间：${entity.add_time}"
                // Levels without a map entry, such as 0, look up null and fall back to the default
                // color in getShape.
                tvTag?.background = getShape(levelColorMap[entity.level])
                tvTag?.text = when (entity.level) {
                    1 -> "节日活动"
                    2 -> "开服活动"
                    3 -> "独家活动"
                    4 -> "转游活动"
                    5 -> "充值活动"
                    else -> "公告"
                }
            }

            return contentView
        }

        inner class VHolder {
            var tvTitle: TextView? = null
            var tvTime: TextView? = null
            var tvTag: TextView? = null
        }
    }

    //活动级别对应的颜色
    val levelColorMap = mapOf(1 to "#cdFF7A00", 2 to "#cd00DABF", 3 to "#cdA870FF", 4 to "#cd0092FF", 5 to "#cdF7B500")

    private fun getShape(colorString: String?): GradientDrawable {
        val drawable = GradientDrawable()
        // Each row gets a new background with a 2dp corner radius converted to pixels.
        drawable.setColor(Color.parseColor(colorString ?: "#2D9E98"))
        drawable.cornerRadius = ScreenUtils.dp2px(mActivity, 2f).toFloat()
        return drawable
    }

    /**
     *点击返回键或返回按钮
     */
    override fun onBackPressed() {
        // Going back first shows the floating home dialog, then lets the base class handle the
        // back action.
        DialogUtils.showFloatHomeDialog(mActivity)
        super.onBackPressed()
    }

    companion object {
        const val WEB_STYLE = "<style>p {color:#929292;} </style>"
    }

}
