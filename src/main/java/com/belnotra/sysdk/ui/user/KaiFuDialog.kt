/*
 * List of servers with their opening times from getKaiFuList, one row per server.
 */
package com.belnotra.sysdk.ui.user

import android.view.View
import com.belnotra.sysdk.entity.KaiFuEntity
import com.belnotra.sysdk.http.RetrofitClient
import com.belnotra.sysdk.ui.base.BaseListDialog
import com.belnotra.sysdk.utils.DateFormatUtils

class KaiFuDialog : BaseListDialog<KaiFuEntity>() {

    override val layoutName = "mw_kaifu"

    override val itemLayout = "mw_item_kaifu"

    override fun listCall(sign: String) = RetrofitClient.api.getKaiFuList(sign)

    override fun bindItem(view: View, item: KaiFuEntity) {
        view.setText("mw_tv_server_name", item.server_name)
        // start_time goes through toLong before formatting, and the row shows month-day and
        // 24-hour time.
        view.setText("mw_tv_time", DateFormatUtils.formatTimeStamp(item.start_time.toLong(), "MM-dd HH:mm"))
    }
}
