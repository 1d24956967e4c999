/*
 * Lists the current account's small usernames and logs in as one when its row is tapped. initData
 * copies the small usernames from UserHelper.userInfo into mSmallUsernameList, and ListAdapter
 * reads that same list instance, so any change to it needs notifyDataSetChanged before the rows
 * update. A tap builds an MD5 sign and sends the login request; success is stored through
 * UserHelper and closes the dialog, while errors lead to real-name, re-login or a toast. Footer
 * actions switch account, show the creation rules or open AddSmallUsernameDialog, whose success
 * callback replaces the whole list.
 */
package com.belnotra.sysdk.ui.login

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import com.belnotra.sysdk.callback.CallbackManager
import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.database.UserHelper
import com.belnotra.sysdk.entity.SmallUsername
import com.belnotra.sysdk.http.RetrofitClient
import com.belnotra.sysdk.ui.base.BaseDialog
import com.belnotra.sysdk.utils.DeviceConstant
import com.belnotra.sysdk.utils.DialogUtils
import com.belnotra.sysdk.utils.MD5Util
import com.belnotra.sysdk.utils.ResourceUtils

class SmallUsernameDialog : BaseDialog() {

    private val mwListView by lazy { findView<ListView>("mw_listView") }
    /**
     * Shared backing list: the adapter is built on this same instance, so a click position indexes
     * both alike.
     */
    private val mSmallUsernameList = arrayListOf<SmallUsername>()
    private val mListAdapter by lazy { ListAdapter(mSmallUsernameList) }

    override val layoutName = "mw_small_username"

    override fun initView() {
        // With no user info loaded the text is set to null, so the header shows empty.
        findView<TextView>("mw_tv_username")
            .apply { text = UserHelper.userInfo?.username }
        mwListView.apply {
            onItemClickListener = AdapterView.OnItemClickListener { _, _, i, _ ->
                smallUsernameLogin(i)
            }
        }
    }

    override fun initData() {
        UserHelper.userInfo?.also {
            it.list?.let { list ->
                mSmallUsernameList.addAll(list)
            }
        }
        // Attached even with no list, so the first small username added shows
        mwListView.adapter = mListAdapter
    }

    override fun initListener() {
        setClickListener("mw_switch_account") {
            switchAccount()
        }
        setClickListener("mw_tv_small_username_tips") {
            DialogUtils.showCommonDialog(
                mActivity,
                "创建小号须知",
                "1.每个游戏最多可创建10个小号，不可删除或修改。",
                false,
                confirmListener = { _, dialog -> dialog.dismissAllowingStateLoss() }
            )
        }
        setClickListener("mw_tv_add_small_username") {
            showAddSmallUsernameDialog()
        }
    }

    private fun switchAccount() {
        DialogUtils.showCommonDialog(
            mActivity,
            "切换账号",
            "确定切换账号？",
            confirmListener = { _, dialog ->
                dialog.dismissAllowingStateLoss()
                UserHelper.logout()
                CallbackManager.instance.switchAccountCallback?.onSwitchAccount()
                dismissAllowingStateLoss()
            },
        )
    }

    private fun showAddSmallUsernameDialog() {
        // The limit is checked only against the local list; at 10 or more entries the add dialog
        // never opens and only the toast shows.
        if (mSmallUsernameList.size < 10) {
            AddSmallUsernameDialog().apply {
                setAddSmallUsernameSuccess {
                    mSmallUsernameList.apply {
                        // Clear and then addAll treats the callback's list as the full set, so
                        // rows are replaced rather than appended and no duplicates pile up.
                        clear()
                        addAll(it)
                    }
                    mListAdapter.notifyDataSetChanged()
                }
            }.show(mActivity)
        } else {
            showToast("最多只能创建10个小号")
        }
    }

    private fun smallUsernameLogin(position: Int) {
        // The row position from the click maps directly to this list, since the adapter reports
        // the same size and order.
        val username = mSmallUsernameList[position]
        // Request signature: MD5 of the query parameters followed by the client key
        val sign = MD5Util.md5("uid=${UserHelper.userInfo?.uid}&app_uid=${username.app_uid}" +
            "&token=${UserHelper.userInfo?.token}&appid=${SdkConstants.APP_ID}&system=${SdkConstants.SYSTEM}" +
            "&machine_code=${DeviceConstant.mathine_code}${SdkConstants.CLIENT_KEY}")
        request(RetrofitClient.api.smallUsernameLogin(app_uid = username.app_uid, sign = sign),
            errorBlock = {
                if (it.isNeedRealName()) {
                    // Each branch that opens another dialog dismisses this one first, so the two
                    // are not stacked.
                    dismissAllowingStateLoss()
                    DialogUtils.showRealNameDialog(mActivity, username)
                } else if (it.isTokenOutDate()) {
                    dismissAllowingStateLoss()
                    // The stored session is cleared before the login dialog opens, so that dialog
                    // starts from a logged-out state.
                    UserHelper.logout()
                    DialogUtils.showLoginDialog(mActivity)
                } else {
                    showToast(it.msg)
                }
            }
        ) {
            // Success means the real-name check passed, since the case that needs real-name goes
            // to errorBlock instead.
            UserHelper.isRealName = true
            UserHelper.smallUsernameLoginSuccess(it)
            // The notice is shown before this dialog closes, and only when the response asks for
            // it.
            if (it.isShowNoticeDialog()) {
                DialogUtils.showNoticeDialog(mActivity)
            }
            dismissAllowingStateLoss()
        }
    }

    /**
     * False: the list stays until an account is chosen or switched.
     */
    override val cancelAble = false

    companion object {
        fun newInstance(): SmallUsernameDialog {
            return SmallUsernameDialog()
        }
    }

    /**
     * Inner class so it can inflate with the enclosing dialog's mActivity.
     */
    internal inner class ListAdapter(private val smallUsernameList: List<SmallUsername>) : BaseAdapter() {

        override fun getCount(): Int {
            return smallUsernameList.size
        }

        override fun getItem(position: Int): SmallUsername {
            return smallUsernameList[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var contentView: View
            var holder: VHolder
            // No recycled row: inflate the item layout, look up its text view by resource name
            // once, and keep it in a holder.
            if (convertView == null) {
                holder = VHolder()
                contentView = LayoutInflater.from(mActivity).inflate(
                    ResourceUtils.getLayoutId(mActivity, "mw_item_small_username"),
                    parent,
                    false
                )
                contentView.findViewById<TextView>(
                    ResourceUtils.getViewId(mActivity, "mw_tv_username")
                ).apply {
                    holder.textView = this
                }
                // The holder is stored as the tag so a recycled row skips the view lookup on its
                // next use.
                contentView.tag = holder
            } else {
                contentView = convertView
                holder = contentView.tag as VHolder
            }
            // Runs on both new and recycled rows, so a reused row always shows the nickname for
            // its new position.
            holder.textView?.apply { text = smallUsernameList[position].nick_name }
            return contentView
        }

        internal inner class VHolder {
            var textView: TextView? = null
        }
    }

}
