package com.belnotra.sysdk.ui.user

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.entity.KaiFuEntity
import com.belnotra.sysdk.http.RetrofitClient
import com.belnotra.sysdk.ui.base.BaseDialog
import com.belnotra.sysdk.utils.DateFormatUtils
import com.belnotra.sysdk.utils.DialogUtils
import com.belnotra.sysdk.utils.MD5Util
import com.belnotra.sysdk.utils.ResourceUtils

class KaiFuDialog : BaseDialog() {

    override val layoutName = "mw_kaifu"

    private val mListView by lazy { findView<ListView>("mw_listView") }
    private val mTvState by lazy { findView<TextView>("mw_tv_state") }
    private val mKaiFuList = arrayListOf<KaiFuEntity>()
    private val mAdapter by lazy { KaiFuAdapter() }

    override fun initView() {
        mListView.adapter = mAdapter
    }

    override fun initListener() {
        setClickListener("mw_iv_back") { onBackPressed() }
    }

    override fun initData() {
        val sign = MD5Util.md5("appid=${SdkConstants.APP_ID}${SdkConstants.CLIENT_KEY}")
        request(RetrofitClient.api.getKaiFuList(sign)) {
            mKaiFuList.addAll(it)
            mAdapter.notifyDataSetChanged()
            mTvState.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    override fun onBackPressed() {
        DialogUtils.showFloatHomeDialog(mActivity)
        dismissAllowingStateLoss()
    }

    inner class KaiFuAdapter : BaseAdapter() {
        override fun getCount(): Int = mKaiFuList.size

        override fun getItem(position: Int): KaiFuEntity = mKaiFuList[position]

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val view = convertView
                ?: LayoutInflater.from(mActivity).inflate(ResourceUtils.getLayoutId(mActivity, "mw_item_kaifu"), parent, false)
            val entity = mKaiFuList[position]
            view.findViewById<TextView>(ResourceUtils.getViewId(mActivity, "mw_tv_server_name"))?.text = entity.server_name
            view.findViewById<TextView>(ResourceUtils.getViewId(mActivity, "mw_tv_time"))?.text =
                DateFormatUtils.formatTimeStamp(entity.start_time.toLong(), "MM-dd HH:mm")
            return view
        }
    }
}
