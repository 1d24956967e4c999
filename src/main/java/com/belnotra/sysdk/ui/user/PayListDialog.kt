/*
 * Lists the account's recharge records through the list-dialog base, which calls listCall with a
 * sign and binds each record into the item layout; going back reopens the account dialog.
 */
package com.belnotra.sysdk.ui.user

import android.view.View
import com.belnotra.sysdk.entity.PayRecordEntity
import com.belnotra.sysdk.http.RetrofitClient
import com.belnotra.sysdk.ui.base.BaseListDialog
import com.belnotra.sysdk.utils.DateFormatUtils
import com.belnotra.sysdk.utils.DialogUtils

/**
 * The account's recharge records, opened from the account screen.
 */
class PayListDialog : BaseListDialog<PayRecordEntity>() {

    override val layoutName = "mw_pay_list"

    override val itemLayout = "mw_item_pay"

    override fun listCall(sign: String) = RetrofitClient.api.getPayList(sign)

    override fun bindItem(view: View, item: PayRecordEntity) {
        view.setText("mw_tv_product", item.product_name)
        view.setText("mw_tv_amount", "￥" + item.amount)
        // Only status 1 reads as paid; any other value, 0 included, shows as unpaid.
        view.setText("mw_tv_status", if (item.order_status == 1) "已支付" else "未支付")
        // add_time is in seconds, which formatTimeStamp turns into milliseconds.
        view.setText("mw_tv_time", DateFormatUtils.formatTimeStamp(item.add_time.toLong(), "yyyy-MM-dd HH:mm"))
    }

    override fun onBackPressed() {
        DialogUtils.showAccountDialog(mActivity)
        dismissAllowingStateLoss()
    }
}
