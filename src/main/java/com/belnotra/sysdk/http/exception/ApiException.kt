/*
 * Carries a string code and message describing a failed request, with two checks that compare the
 * code against fixed values.
 */
package com.belnotra.sysdk.http.exception

/**
 * Description 自定义异常
 */
class ApiException constructor(var code : String = "", var msg :String = "") : IllegalArgumentException() {

    /**
     * 判断是否需要实名认证
     */
    fun isNeedRealName(): Boolean {
        return code == "44"
    }

    /**
     * 判断 token 是否过期
     */
    fun isTokenOutDate() : Boolean{
        return code == "17"
    }


}
