/*
 * Keeps the SDK's small persistent settings in one private SharedPreferences file, opened by init,
 * which must run before any other method because every accessor reads the static sp field. Besides
 * plain account, password, mobile, IMEI and first-boot values, it stores once-per-day display
 * marks as "year-month-day" strings and underscore-joined id lists. The isShowNotice and
 * isTodayShowInitNotice checks return true when no mark exists, when the mark is malformed, or
 * when a date field has advanced; the matching setters write today's mark. Notice marks and id
 * lists for kinds 1 to 3 carry the current user's uid, or an empty suffix when UserHelper has no
 * user.
 */
package com.belnotra.sysdk.utils;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

import com.belnotra.sysdk.database.UserHelper;
import com.belnotra.sysdk.entity.UserInfo;

public class PreferencesHelper {

    /**
     * Shared by every method and null until init runs, so any earlier call throws a
     * NullPointerException.
     */
    public static SharedPreferences sp;

    public static void init(Activity activity) {
        // Opened through the Application context; MODE_PRIVATE restricts the file to this app.
        sp = activity.getApplication().getSharedPreferences("belnotra_game", Activity.MODE_PRIVATE);
    }

    public static String getAccount() {
        // Returns an empty string, not null, when nothing was saved; the other string getters
        // behave the same way.
        return sp.getString("account", "");
    }

    public static void setAccount(String account) {
        // apply updates the in-memory value at once, so the next get sees it, and writes to disk
        // asynchronously.
        sp.edit().putString("account", account).apply();
    }

    public static String getPassword() {
        return sp.getString("password", "");
    }

    public static void setPassword(String password) {
        sp.edit().putString("password", password).apply();
    }

    public static String getMobile() {
        return sp.getString("mobile", "");
    }

    public static void setMobile(String mobile) {
        sp.edit().putString("mobile", mobile).apply();
    }

    /**
     * Records today as the day notice 1 was shown for the current user. Month and day are not
     * zero-padded, so they may have one or two digits; isShowNotice1 handles this by splitting on
     * "-" rather than by reading fixed positions.
     */
    public static void setShowNotice1() {
        UserInfo userInfo = UserHelper.getUserInfo();
        // Without a logged-in user the key ends in an empty uid, so every session without a user
        // shares one mark.
        String userId = userInfo != null ? userInfo.getUid() : "";
        StringBuilder sb = new StringBuilder();
        sb.append(TimeUtils.getCurrentYear()).append("-")
                .append(TimeUtils.getCurrentMonth()).append("-")
                .append(TimeUtils.getCurrentDay());
        setString("isShowNotice1_" + userId, sb.toString());
    }

    public static boolean isShowNotice1() {
        boolean isFirst = false;
        UserInfo userInfo = UserHelper.getUserInfo();
        String userId = userInfo != null ? userInfo.getUid() : "";
        String time = getString("isShowNotice1_" + userId);
        // No mark yet means the notice has never been shown for this user, so the method returns
        // true.
        if (!TextUtils.isEmpty(time)) {
            String[] times = time.split("-");
            if (times.length >= 3) {
                // A part that is not an integer makes parseInt throw NumberFormatException, which
                // reaches the caller.
                int year = Integer.parseInt(times[0]);
                int month = Integer.parseInt(times[1]);
                int day = Integer.parseInt(times[2]);
                int currentYear = TimeUtils.getCurrentYear();
                int currentMonth = TimeUtils.getCurrentMonth();
                int currentDay = TimeUtils.getCurrentDay();

                // Each field is compared on its own. The result is true if today's year, month or
                // day is greater than the stored one, and false when all three fields equal the
                // stored mark.
                if (currentYear > year || currentMonth > month || currentDay > day) {
                    isFirst = true;
                }
            } else {
                // Fewer than three parts after the split counts as an unusable mark, so the notice
                // shows again.
                isFirst = true;
            }
        } else {
            isFirst = true;
        }
        return isFirst;
    }

    /**
     * With the mark removed, the next isShowNotice1 call returns true.
     */
    public static void clearShowNotice1() {
        UserInfo userInfo = UserHelper.getUserInfo();
        String userId = userInfo != null ? userInfo.getUid() : "";
        sp.edit().remove("isShowNotice1_" + userId).apply();
    }

    /**
     * Same mark format as setShowNotice1. This mark also decides when isShowNotice2 resets the
     * stored notice 2 ids.
     */
    public static void setShowNotice2() {
        StringBuilder sb = new StringBuilder();
        sb.append(TimeUtils.getCurrentYear()).append("-")
                .append(TimeUtils.getCurrentMonth()).append("-")
                .append(TimeUtils.getCurrentDay());
        UserInfo userInfo = UserHelper.getUserInfo();
        setString("isShowNotice2_" + (userInfo != null ? userInfo.getUid() : ""),
                sb.toString());
    }

    /**
     * Uses the same date test as isShowNotice1. On a new day it also clears the current user's
     * notice 2 id list, once per day.
     */
    public static boolean isShowNotice2() {
        boolean isFirst = false;
        UserInfo userInfo = UserHelper.getUserInfo();
        String time = getString("isShowNotice2_" + (userInfo != null ? userInfo.getUid() : ""));
        if (!TextUtils.isEmpty(time)) {
            String[] times = time.split("-");
            if (times.length >= 3) {
                int year = Integer.parseInt(times[0]);
                int month = Integer.parseInt(times[1]);
                int day = Integer.parseInt(times[2]);
                int currentYear = TimeUtils.getCurrentYear();
                int currentMonth = TimeUtils.getCurrentMonth();
                int currentDay = TimeUtils.getCurrentDay();

                if (currentYear > year || currentMonth > month || currentDay > day) {
                    isFirst = true;
                }

                /*比较时间是不是为第二天了*/
                if (isFirst) {
                    // The flag key joins the fields with no separators, so month 3 and day 16
                    // append "316" after the year. If today's flag is already set, the reset is
                    // skipped, so repeated calls on one day clear the ids only once.
                    boolean isClear = getBoolean("is_second_day_clear_notice2" + currentYear + currentMonth + currentDay);
                    Log.i("notice2Ids", "isClear:" + isClear);
                    if (!isClear) {
                        clearNotice2Ids();
                        Log.i("notice2Ids", String.valueOf(getNotice2Ids()));
                        // Removes the flag keyed by the stored mark's date, so older flags do not
                        // pile up, then sets today's flag.
                        sp.edit().remove("is_second_day_clear_notice2" + year + month + day).apply();
                        setBoolean("is_second_day_clear_notice2" + currentYear + currentMonth + currentDay, true);
                    }
                }
            } else {
                isFirst = true;
            }
        } else {
            isFirst = true;
        }
        return isFirst;
    }

    /**
     * Keys that were never written read as false.
     */
    public static boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public static void setBoolean(String key, boolean flag) {
        sp.edit().putBoolean(key, flag).apply();
    }

    public static void clearShowNotice2() {
        UserInfo userInfo = UserHelper.getUserInfo();
        String userId = userInfo != null ? userInfo.getUid() : "";
        sp.edit().remove("isShowNotice2_" + userId).apply();
    }

    public static void setShowNotice3() {
        StringBuilder sb = new StringBuilder();
        sb.append(TimeUtils.getCurrentYear()).append("-")
                .append(TimeUtils.getCurrentMonth()).append("-")
                .append(TimeUtils.getCurrentDay());
        UserInfo userInfo = UserHelper.getUserInfo();
        setString("isShowNotice3_" + (userInfo != null ? userInfo.getUid() : ""),
                sb.toString());
    }

    /**
     * Works like isShowNotice2 but for notice 3 keys, and resets the notice 3 id list instead.
     */
    public static boolean isShowNotice3() {
        boolean isFirst = false;
        UserInfo userInfo = UserHelper.getUserInfo();
        String time = getString("isShowNotice3_" + (userInfo != null ? userInfo.getUid() : ""));
        if (!TextUtils.isEmpty(time)) {
            String[] times = time.split("-");
            if (times.length >= 3) {
                int year = Integer.parseInt(times[0]);
                int month = Integer.parseInt(times[1]);
                int day = Integer.parseInt(times[2]);
                int currentYear = TimeUtils.getCurrentYear();
                int currentMonth = TimeUtils.getCurrentMonth();
                int currentDay = TimeUtils.getCurrentDay();

                if (currentYear > year || currentMonth > month || currentDay > day) {
                    isFirst = true;
                }

                if (isFirst) {
                    boolean isClear = getBoolean("is_second_day_clear_notice3" + currentYear + currentMonth + currentDay);
                    if (!isClear) {
                        clearNotice3Ids();
                        sp.edit().remove("is_second_day_clear_notice3" + year + month + day).apply();
                        setBoolean("is_second_day_clear_notice3" + currentYear + currentMonth + currentDay, true);
                    }
                }
            } else {
                isFirst = true;
            }
        } else {
            isFirst = true;
        }
        return isFirst;
    }

    public static void clearShowNotice3() {
        UserInfo userInfo = UserHelper.getUserInfo();
        String userId = userInfo != null ? userInfo.getUid() : "";
        sp.edit().remove("isShowNotice3_" + userId).apply();
    }

    /**
     * Generic accessors used by the notice methods; a missing key reads as "".
     */
    public static String getString(String key) {
        return sp.getString(key, "");
    }

    public static void setString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    /**
     * Returns false until true has been stored through setFirstBoot.
     */
    public static boolean isFirstBoot() {
        return sp.getBoolean("is_first_boot", false);
    }

    public static void setFirstBoot(boolean first) {
        sp.edit().putBoolean("is_first_boot", first).apply();
    }

    public static String getImei() {
        return sp.getString("imei", "");
    }

    public static void setImei(String imei) {
        sp.edit().putString("imei", imei).apply();
    }

    /**
     * The key has no separator between the prefix and the uid. Arrays.asList wraps the split
     * array, so the list has a fixed size and add or remove throws UnsupportedOperationException.
     * With nothing stored, "".split("_") yields one empty element, so the result is [""] rather
     * than an empty list.
     */
    public static List<String> getNotice2Ids() {
        UserInfo userInfo = UserHelper.getUserInfo();
        String userId = userInfo != null ? userInfo.getUid() : "";
        return Arrays.asList(getString("notice2_ids" + userId).split("_"));
    }

    /**
     * Appends the id after an underscore only when it is not already present, so duplicates are
     * skipped. Starting empty, adding "7" and then "9" stores "_7_9", which splits into ["", "7",
     * "9"]. The check uses equals on whole parts, so "17" does not count as "7".
     */
    public static void setNotice2Ids(String id) {
        UserInfo userInfo = UserHelper.getUserInfo();
        String userId = userInfo != null ? userInfo.getUid() : "";
        String ids = getString("notice2_ids" + userId);
        if (!Arrays.asList(ids.split("_")).contains(id)) {
            ids = ids + "_" + id;
        }
        setString("notice2_ids" + userId, ids);
    }

    public static void clearNotice2Ids() {
        UserInfo userInfo = UserHelper.getUserInfo();
        String userId = userInfo != null ? userInfo.getUid() : "";
        sp.edit().remove("notice2_ids" + userId).apply();
    }

    public static List<String> getNotice3Ids() {
        UserInfo userInfo = UserHelper.getUserInfo();
        String userId = userInfo != null ? userInfo.getUid() : "";
        return Arrays.asList(getString("notice3_ids" + userId).split("_"));
    }

    /**
     * Same append-if-absent scheme as setNotice2Ids, under "notice3_ids" plus the uid.
     */
    public static void setNotice3Ids(String id) {
        UserInfo userInfo = UserHelper.getUserInfo();
        String userId = userInfo != null ? userInfo.getUid() : "";
        String ids = getString("notice3_ids" + userId);
        if (!Arrays.asList(ids.split("_")).contains(id)) {
            ids = ids + "_" + id;
        }
        setString("notice3_ids" + userId, ids);
    }

    public static void clearNotice3Ids() {
        UserInfo userInfo = UserHelper.getUserInfo();
        String userId = userInfo != null ? userInfo.getUid() : "";
        sp.edit().remove("notice3_ids" + userId).apply();
    }

    /**
     * Same date test as isShowNotice1, but one key serves all users and the check changes nothing.
     */
    public static boolean isTodayShowInitNotice() {
        boolean isFirst = false;
        String time = getString("isShowInitNotice");
        if (!TextUtils.isEmpty(time)) {
            String[] times = time.split("-");
            if (times.length >= 3) {
                int year = Integer.parseInt(times[0]);
                int month = Integer.parseInt(times[1]);
                int day = Integer.parseInt(times[2]);
                int currentYear = TimeUtils.getCurrentYear();
                int currentMonth = TimeUtils.getCurrentMonth();
                int currentDay = TimeUtils.getCurrentDay();

                if (currentYear > year || currentMonth > month || currentDay > day) {
                    isFirst = true;
                }
            } else {
                isFirst = true;
            }
        } else {
            isFirst = true;
        }
        return isFirst;
    }

    /**
     * Writes today's mark, after which isTodayShowInitNotice returns false for the rest of the
     * day.
     */
    public static void setTodayShowAllInitNoticeTemp() {
        String time = TimeUtils.getCurrentYear() + "-" + TimeUtils.getCurrentMonth() + "-" + TimeUtils.getCurrentDay();
        setString("isShowInitNotice", time);
    }

    public static void cleaTodayShowInitNotice() {
        sp.edit().remove("isShowInitNotice").apply();
    }

    public static String getShowInitNoticeIds() {
        return getString("init_notice_ids");
    }

    /**
     * A single id list shared by all users, in the same underscore format and with the same
     * duplicate check as setNotice2Ids.
     */
    public static void setShowInitNoticeIds(String id) {
        String ids = getString("init_notice_ids");
        if (!Arrays.asList(ids.split("_")).contains(id)) {
            ids = ids + "_" + id;
        }
        setString("init_notice_ids", ids);
    }

    public static void clearShowInitNoticeIds() {
        sp.edit().remove("init_notice_ids").apply();
    }

}
