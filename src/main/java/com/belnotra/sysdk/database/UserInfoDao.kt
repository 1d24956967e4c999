/*
 * Keeps one row per account uid in a local SQLite table, which is created on the first open of
 * version 1. saveUser inserts or overwrites a whole row, while updatePwd changes only the password
 * of an existing one.
 */
package com.belnotra.sysdk.database

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * Accounts logged in on this device.
 */
class UserInfoDao(context: Context) {

    private val mHelper = object : SQLiteOpenHelper(context, "belnotra_user.db", null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL("CREATE TABLE user(uid TEXT PRIMARY KEY, username TEXT, password TEXT)")
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        }
    }

    fun saveUser(uid: String, username: String, password: String) {
        val values = ContentValues().apply {
            put("uid", uid)
            put("username", username)
            put("password", password)
        }
        // With CONFLICT_REPLACE, saving an existing uid replaces its username and password.
        mHelper.writableDatabase.insertWithOnConflict("user", null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    fun updatePwd(id: String, pwd: String) {
        val values = ContentValues().apply { put("password", pwd) }
        // Changes nothing when no row has that uid.
        mHelper.writableDatabase.update("user", values, "uid=?", arrayOf(id))
    }

    /**
     * Closes the open database; a later writableDatabase call opens it again.
     */
    fun closeDataBase() {
        mHelper.close()
    }
}
