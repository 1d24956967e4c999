/*
 * A subclass names its row layout, its list call and how one item fills a row. initData signs that
 * call with the appid and key alone, appends the items to mList and refreshes mw_listView.
 * mw_tv_state is shown only when the list comes back empty.
 */
package com.belnotra.sysdk.ui.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.entity.BaseResp
import com.belnotra.sysdk.utils.DialogUtils
import com.belnotra.sysdk.utils.MD5Util
import com.belnotra.sysdk.utils.ResourceUtils
import retrofit2.Call

/**
 * A user-centre list: the server's items in mw_listView, one itemLayout row each, mw_tv_state when
 * there are none; back returns to the float home.
 */
abstract class BaseListDialog<T> : BaseDialog() {

    abstract val itemLayout: String

    /**
     * @param sign the sign of a call with no fields of its own
     */
    abstract fun listCall(sign: String): Call<BaseResp<List<T>>>

    abstract fun bindItem(view: View, item: T)

    val mList = arrayListOf<T>()

    /**
     * Found on first use, which is after the view exists.
     */
    val mListView by lazy { findView<ListView>("mw_listView") }

    private val mAdapter = object : BaseAdapter() {
        override fun getCount(): Int = mList.size

        override fun getItem(position: Int): T = mList[position]

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // A recycled row is passed to bindItem again, so bindItem has to set every field it
            // uses.
            val view = convertView
                ?: LayoutInflater.from(mActivity).inflate(ResourceUtils.getLayoutId(mActivity, itemLayout), parent, false)
            bindItem(view, mList[position])
            return view
        }
    }

    fun View.setText(viewIdName: String, text: String) {
        // Does nothing when the row has no view with that name.
        findViewById<TextView>(ResourceUtils.getViewId(mActivity, viewIdName))?.text = text
    }

    override fun initView() {
        mListView.adapter = mAdapter
    }

    override fun initListener() {
        setClickListener("mw_iv_back") { onBackPressed() }
    }

    override fun initData() {
        // The sign is the MD5 of "appid=" + APP_ID + CLIENT_KEY, the same as PayUrlManager's.
        request(listCall(MD5Util.md5("appid=${SdkConstants.APP_ID}${SdkConstants.CLIENT_KEY}"))) {
            mList.addAll(it)
            mAdapter.notifyDataSetChanged()
            // An empty reply shows mw_tv_state; any items hide it.
            findView<TextView>("mw_tv_state").visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    override fun onBackPressed() {
        // Opens the float home dialog before dismissing this one.
        DialogUtils.showFloatHomeDialog(mActivity)
        dismissAllowingStateLoss()
    }
}
