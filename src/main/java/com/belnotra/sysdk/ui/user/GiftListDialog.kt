/*
 * List of gifts fetched through getGiftList, showing name and content per row. Tapping a row opens
 * that gift's detail dialog and closes the list.
 */
package com.belnotra.sysdk.ui.user

import android.view.View
import com.belnotra.sysdk.entity.GiftEntity
import com.belnotra.sysdk.http.RetrofitClient
import com.belnotra.sysdk.ui.base.BaseListDialog
import com.belnotra.sysdk.utils.DialogUtils

class GiftListDialog : BaseListDialog<GiftEntity>() {

    override val layoutName = "mw_gift_list"

    override val itemLayout = "mw_item_gift"

    override fun listCall(sign: String) = RetrofitClient.api.getGiftList(sign)

    override fun bindItem(view: View, item: GiftEntity) {
        view.setText("mw_tv_name", item.name)
        view.setText("mw_tv_content", item.content)
    }

    override fun initView() {
        // The base setup runs first, and the row click listener is added on top of it.
        super.initView()
        mListView.setOnItemClickListener { _, _, position, _ ->
            DialogUtils.showGiftDetailDialog(mActivity, mList[position].id)
            dismissAllowingStateLoss()
        }
    }
}
