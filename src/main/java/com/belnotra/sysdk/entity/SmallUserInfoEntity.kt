/*
 * Decides whether a notice dialog should be shown, using notice flags and seen-notice ids stored
 * through PreferencesHelper. The combined check tests the single notice first, then the third
 * list, then the second, and stops at the first true result. The list checks compare notice ids
 * with stored ids and can write a stored flag, so call order matters.
 */
package com.belnotra.sysdk.entity

import android.util.Log

import com.belnotra.sysdk.utils.PreferencesHelper

data class SmallUserInfoEntity(
    val uid: String,
    val username: String,
    val app_uid: String,
    val mobile: String,
    val token: String,
    val platform_money: Int,
    val question_contract_enabled:String,
    val unread_msg: Int,
    val notice_info1: NoticeEntity?,
    val notice_info2: List<NoticeEntity>?,
    val notice_info3: List<NoticeEntity>?
) {

    /**
     * Short-circuit evaluation runs the notice3 and notice2 checks, and their flag writes, only
     * when the earlier conditions are false; notice2 is skipped whenever notice3 returns true.
     */
    fun isShowNoticeDialog(): Boolean {
        return (notice_info1!=null && PreferencesHelper.isShowNotice1())
                || isShowNotice3Dialog()
                || isShowNotice2Dialog()
    }

    fun isShowNotice2Dialog(): Boolean {

        val showIds = PreferencesHelper.getNotice2Ids()
        Log.i("isShowNotice2Dialog", "showIds:$showIds")
        var hasNewNotice = false
        // return@forEach ends only the current lambda call, so every notice is still visited; the
        // flag stays true once any id is missing from the stored ids.
        notice_info2?.forEach {
            if (!showIds.contains(it.id)) {
                hasNewNotice = true
                return@forEach
            }
        }
        Log.i("isShowNotice2Dialog", "hasNewNotice:$hasNewNotice")
        // A null notice_info2 leaves hasNewNotice false, so the result then depends only on the
        // stored flag.
        if (!PreferencesHelper.isShowNotice2() && !hasNewNotice) {
            return false
        } else {
            if (hasNewNotice) {
                //若有新增公告，则弹窗
                val list = notice_info2?.filter {
                    !showIds.contains(it.id)
                }
                if (list.isNullOrEmpty()) {
                    return false
                } else {
                    // Example: stored ids 1 and 2 with notices 1, 2, 3 leave one unseen notice, so
                    // setShowNotice2 runs before returning true; two unseen notices return true
                    // without the write.
                    if (list.size==1){
                        PreferencesHelper.setShowNotice2()
                    }
                    return true
                }
            } else {
                // Reached only with no unseen notices, so while the stored ids are unchanged this
                // filter is empty and false is returned.
                val showIds = PreferencesHelper.getNotice2Ids()
                val list = notice_info2?.filter {
                    !showIds.contains(it.id)
                }
                if (list.isNullOrEmpty()) {
                    return false
                } else {
                    if (list.size==1){
                        PreferencesHelper.setShowNotice2()
                    }
                    return true
                }
            }
        }
    }


    /**
     * Same steps as isShowNotice2Dialog, using notice_info3, getNotice3Ids, isShowNotice3 and
     * setShowNotice3.
     */
    fun isShowNotice3Dialog(): Boolean {

        val showIds = PreferencesHelper.getNotice3Ids()
        Log.i("isShowNotice3Dialog", "showIds:$showIds")
        var hasNewNotice = false
        notice_info3?.forEach {
            if (!showIds.contains(it.id)) {
                hasNewNotice = true
                return@forEach
            }
        }
        Log.i("isShowNotice3Dialog", "hasNewNotice:$hasNewNotice")
        if (!PreferencesHelper.isShowNotice3() && !hasNewNotice) {
            return false
        } else {
            if (hasNewNotice) {
                //若有新增公告，则弹窗
                val list = notice_info3?.filter {
                    !showIds.contains(it.id)
                }
                if (list.isNullOrEmpty()) {
                    return false
                } else {
                    if (list.size==1){
                        PreferencesHelper.setShowNotice3()
                    }
                    return true
                }
            } else {
                val showIds = PreferencesHelper.getNotice3Ids()
                val list = notice_info3?.filter {
                    !showIds.contains(it.id)
                }
                if (list.isNullOrEmpty()) {
                    return false
                } else {
                    if (list.size==1){
                        PreferencesHelper.setShowNotice3()
                    }
                    return true
                }
            }
        }
    }
}
