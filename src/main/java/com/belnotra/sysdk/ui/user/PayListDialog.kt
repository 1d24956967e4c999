package com.belnotra.sysdk.ui.user

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.entity.PayRecordEntity
import com.belnotra.sysdk.http.RetrofitClient
import com.belnotra.sysdk.ui.base.BaseDialog
import com.belnotra.sysdk.utils.DateFormatUtils
import com.belnotra.sysdk.utils.DialogUtils
import com.belnotra.sysdk.utils.MD5Util
import com.belnotra.sysdk.utils.ResourceUtils

class PayListDialog : BaseDialog() {

    override val layoutName = "mw_pay_list"

    private val mListView by lazy { findView<ListView>("mw_listView") }
    private val mTvState by lazy { findView<TextView>("mw_tv_state") }
    private val mPayList = arrayListOf<PayRecordEntity>()
    private val mAdapter by lazy { PayAdapter() }

    override fun initView() {
        mListView.adapter = mAdapter
    }

    override fun initListener() {
        setClickListener("mw_iv_back") { onBackPressed() }
    }

    override fun initData() {
        val sign = MD5Util.md5("appid=${SdkConstants.APP_ID}${SdkConstants.CLIENT_KEY}")
        request(RetrofitClient.api.getPayList(sign)) {
            mPayList.addAll(it)
            mAdapter.notifyDataSetChanged()
            mTvState.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    override fun onBackPressed() {
        DialogUtils.showFloatHomeDialog(mActivity)
        dismissAllowingStateLoss()
    }

    inner class PayAdapter : BaseAdapter() {
        override fun getCount(): Int = mPayList.size

        override fun getItem(position: Int): PayRecordEntity = mPayList[position]

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val view = convertView
                ?: LayoutInflater.from(mActivity).inflate(ResourceUtils.getLayoutId(mActivity, "mw_item_pay"), parent, false)
            val record = mPayList[position]
            fun setText(id: String, text: String) {
                view.findViewById<TextView>(ResourceUtils.getViewId(mActivity, id))?.text = text
            }
            setText("mw_tv_product", record.product_name)
            setText("mw_tv_amount", "￥" + record.amount)
            setText("mw_tv_status", if (record.order_status == 1) "已支付" else "未支付")
            setText("mw_tv_time", DateFormatUtils.formatTimeStamp(record.add_time.toLong(), "yyyy-MM-dd HH:mm"))
            return view
        }
    }
}
