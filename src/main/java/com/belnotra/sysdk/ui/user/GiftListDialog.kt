package com.belnotra.sysdk.ui.user

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.entity.GiftEntity
import com.belnotra.sysdk.http.RetrofitClient
import com.belnotra.sysdk.ui.base.BaseDialog
import com.belnotra.sysdk.utils.DialogUtils
import com.belnotra.sysdk.utils.MD5Util
import com.belnotra.sysdk.utils.ResourceUtils

class GiftListDialog : BaseDialog() {

    override val layoutName = "mw_gift_list"

    private val mListView by lazy { findView<ListView>("mw_listView") }
    private val mTvState by lazy { findView<TextView>("mw_tv_state") }
    private val mGiftList = arrayListOf<GiftEntity>()
    private val mAdapter by lazy { GiftAdapter() }

    override fun initView() {
        mListView.adapter = mAdapter
        mListView.setOnItemClickListener { _, _, position, _ ->
            DialogUtils.showGiftDetailDialog(mActivity, mGiftList[position].id)
            dismissAllowingStateLoss()
        }
    }

    override fun initListener() {
        setClickListener("mw_iv_back") { onBackPressed() }
    }

    override fun initData() {
        val sign = MD5Util.md5("appid=${SdkConstants.APP_ID}${SdkConstants.CLIENT_KEY}")
        request(RetrofitClient.api.getGiftList(sign)) {
            mGiftList.addAll(it)
            mAdapter.notifyDataSetChanged()
            mTvState.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    override fun onBackPressed() {
        DialogUtils.showFloatHomeDialog(mActivity)
        dismissAllowingStateLoss()
    }

    inner class GiftAdapter : BaseAdapter() {
        override fun getCount(): Int = mGiftList.size

        override fun getItem(position: Int): GiftEntity = mGiftList[position]

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val view = convertView
                ?: LayoutInflater.from(mActivity).inflate(ResourceUtils.getLayoutId(mActivity, "mw_item_gift"), parent, false)
            val gift = mGiftList[position]
            view.findViewById<TextView>(ResourceUtils.getViewId(mActivity, "mw_tv_name"))?.text = gift.name
            view.findViewById<TextView>(ResourceUtils.getViewId(mActivity, "mw_tv_content"))?.text = gift.content
            return view
        }
    }
}
