/*
 * Declares the SDK server's endpoints for Retrofit. Each call is signed by its caller with an MD5
 * sign, and every reply is a BaseResp whose code BaseConverterFactory checks before the caller
 * sees it. The uid and token parameters that default to UserHelper.userInfo are read at the moment
 * the call is made, so they follow whichever account is logged in then. When no account is logged
 * in they are null, and Retrofit leaves those fields out of the form.
 */
package com.belnotra.sysdk.http

import com.belnotra.sysdk.database.UserHelper
import com.belnotra.sysdk.entity.ActivityDataEntity
import com.belnotra.sysdk.entity.ActivityEntity
import com.belnotra.sysdk.entity.BaseResp
import com.belnotra.sysdk.entity.GiftEntity
import com.belnotra.sysdk.entity.InitEntity
import com.belnotra.sysdk.entity.KaiFuEntity
import com.belnotra.sysdk.entity.MapEntity
import com.belnotra.sysdk.entity.PayRecordEntity
import com.belnotra.sysdk.entity.SmallUserInfoEntity
import com.belnotra.sysdk.entity.SmallUsername
import com.belnotra.sysdk.entity.UserInfo
import com.belnotra.sysdk.entity.WXPayQueryEntity
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * The SDK's server. Form posts, so ParamInterceptor adds the app and device fields; uid and token
 * default to the logged-in account.
 */
interface ApiService {

    /**
     * Sends ext as given together with its sign; the reply comes back as InitEntity.
     */
    @FormUrlEncoded
    @POST("api/init")
    fun doInit(@Field("ext") ext: String, @Field("sign") sign: String): Call<BaseResp<InitEntity>>

    /**
     * Logs in with username and password; the reply's UserInfo carries the uid and token that
     * later calls default to.
     */
    @FormUrlEncoded
    @POST("api/login")
    fun login(@Field("username") username: String, @Field("password") password: String, @Field("sign") sign: String): Call<BaseResp<UserInfo>>

    /**
     * Creates an account with a username the player chose.
     */
    @FormUrlEncoded
    @POST("api/register")
    fun usernameRegister(@Field("username") username: String, @Field("password") password: String, @Field("sign") sign: String): Call<BaseResp<UserInfo>>

    /**
     * The form has only a password and a sign, with no username field.
     */
    @FormUrlEncoded
    @POST("api/oneKeyRegister")
    fun oneKeyRegister(@Field("password") password: String, @Field("sign") sign: String): Call<BaseResp<UserInfo>>

    /**
     * @param type Constant.SMS_TYPE_*
     */
    @FormUrlEncoded
    @POST("api/sendSms")
    fun sendSms(@Field("mobile") mobile: String, @Field("type") type: Int, @Field("sign") sign: String): Call<BaseResp<Any>>

    /**
     * Registers by mobile, using a code sent by sendSms.
     */
    @FormUrlEncoded
    @POST("api/mobileRegister")
    fun mobileRegister(@Field("mobile") mobile: String, @Field("code") code: String, @Field("sign") sign: String): Call<BaseResp<UserInfo>>

    /**
     * Sets a new password from a mobile number and its SMS code, with no logged-in account needed.
     */
    @FormUrlEncoded
    @POST("api/forgetPwd")
    fun forgetPwd(@Field("mobile") mobile: String, @Field("code") code: String, @Field("password") password: String, @Field("sign") sign: String): Call<BaseResp<Any>>

    /**
     * The only GET: it sends no fields and no sign, and the agreement comes back as a string.
     */
    @GET("api/userAgreement")
    fun getUserAgreement(): Call<BaseResp<String>>

    /**
     * id and token are those of the SetPwdEntity sent with a login when the account has no
     * password yet.
     */
    @FormUrlEncoded
    @POST("api/setPwd")
    fun setPwd(@Field("id") id: String, @Field("password") password: String, @Field("token") token: String, @Field("sign") sign: String): Call<BaseResp<Any>>

    /**
     * @param type "1" asks the server for the real-name check (code 44 when it is needed), "0" skips it
     */
    @FormUrlEncoded
    @POST("api/smallUsernameLogin")
    fun smallUsernameLogin(
        @Field("app_uid") app_uid: String, @Field("type") type: String = "1", @Field("sign") sign: String,
        @Field("uid") uid: String? = UserHelper.userInfo?.uid, @Field("token") token: String? = UserHelper.userInfo?.token
    ): Call<BaseResp<SmallUserInfoEntity>>

    /**
     * The reply is the account's whole small-account list, which AddSmallUsernameDialog stores in
     * place of UserInfo's list.
     */
    @FormUrlEncoded
    @POST("api/addSmallUsername")
    fun addSmallUsername(
        @Field("nick_name") nickName: String, @Field("sign") sign: String,
        @Field("uid") uid: String? = UserHelper.userInfo?.uid, @Field("token") token: String? = UserHelper.userInfo?.token
    ): Call<BaseResp<List<SmallUsername>>>

    /**
     * Sends the real name and ID card number for the logged-in account.
     */
    @FormUrlEncoded
    @POST("api/realName")
    fun realName(
        @Field("real_name") name: String, @Field("id_card") idCard: String, @Field("sign") sign: String,
        @Field("uid") uid: String? = UserHelper.userInfo?.uid, @Field("token") token: String? = UserHelper.userInfo?.token
    ): Call<BaseResp<Any>>

    /**
     * Binds the mobile number, proven by its SMS code.
     */
    @FormUrlEncoded
    @POST("api/bindMobile")
    fun bindMobile(
        @Field("mobile") mobile: String, @Field("code") code: String, @Field("sign") sign: String,
        @Field("uid") uid: String? = UserHelper.userInfo?.uid, @Field("token") token: String? = UserHelper.userInfo?.token
    ): Call<BaseResp<Any>>

    /**
     * Unbinds the mobile number, again proven by an SMS code.
     */
    @FormUrlEncoded
    @POST("api/unbindMobile")
    fun unbindMobile(
        @Field("mobile") mobile: String, @Field("code") code: String, @Field("sign") sign: String,
        @Field("uid") uid: String? = UserHelper.userInfo?.uid, @Field("token") token: String? = UserHelper.userInfo?.token
    ): Call<BaseResp<Any>>

    /**
     * Needs the old password, whereas modifyPwdByMobile below needs an SMS code instead.
     */
    @FormUrlEncoded
    @POST("api/modifyPwd")
    fun modifyPwd(
        @Field("old_password") oldPassword: String, @Field("password") password: String, @Field("sign") sign: String,
        @Field("uid") uid: String? = UserHelper.userInfo?.uid, @Field("token") token: String? = UserHelper.userInfo?.token
    ): Call<BaseResp<Any>>

    /**
     * The code is the one sent to the bound mobile with Constant.SMS_TYPE_RECOVER_PWD.
     */
    @FormUrlEncoded
    @POST("api/modifyPwdByMobile")
    fun modifyPwdByMobile(
        @Field("code") code: String, @Field("password") password: String, @Field("sign") sign: String,
        @Field("uid") uid: String? = UserHelper.userInfo?.uid, @Field("token") token: String? = UserHelper.userInfo?.token
    ): Call<BaseResp<Any>>

    /**
     * Sends a uid but no token.
     */
    @FormUrlEncoded
    @POST("api/giftList")
    fun getGiftList(@Field("sign") sign: String, @Field("uid") uid: String? = UserHelper.userInfo?.uid): Call<BaseResp<List<GiftEntity>>>

    /**
     * Like the list, sends a uid but no token.
     */
    @FormUrlEncoded
    @POST("api/giftDetail")
    fun getGiftDetail(@Field("gift_id") id: String, @Field("sign") sign: String, @Field("uid") uid: String? = UserHelper.userInfo?.uid): Call<BaseResp<GiftEntity>>

    /**
     * Gives the gift with its code filled.
     */
    @FormUrlEncoded
    @POST("api/receiveGift")
    fun receiveGift(
        @Field("gift_id") id: String, @Field("sign") sign: String,
        @Field("uid") uid: String? = UserHelper.userInfo?.uid, @Field("token") token: String? = UserHelper.userInfo?.token
    ): Call<BaseResp<GiftEntity>>

    /**
     * Signed, with no other field and no account fields.
     */
    @FormUrlEncoded
    @POST("api/kaiFuList")
    fun getKaiFuList(@Field("sign") sign: String): Call<BaseResp<List<KaiFuEntity>>>

    /**
     * The Kotlin parameter md5 still goes out as the form field sign; page selects which page of
     * the list comes back.
     */
    @FormUrlEncoded
    @POST("api/activityList")
    fun getActivityList(@Field("page") page: Int, @Field("sign") md5: String): Call<BaseResp<ActivityDataEntity>>

    /**
     * The reply is a single activity.
     */
    @FormUrlEncoded
    @POST("api/activityDetail")
    fun getActivityDetail(@Field("activity_id") id: String, @Field("sign") sign: String): Call<BaseResp<ActivityEntity>>

    /**
     * Sends the player's question text for the logged-in account.
     */
    @FormUrlEncoded
    @POST("api/question")
    fun question(
        @Field("content") content: String, @Field("sign") sign: String,
        @Field("uid") uid: String? = UserHelper.userInfo?.uid, @Field("token") token: String? = UserHelper.userInfo?.token
    ): Call<BaseResp<Any>>

    /**
     * A rebate request for a role: server_id, server_name, role_id, role_name, amount, content.
     */
    @FormUrlEncoded
    @POST("api/fanLi")
    fun fanLi(
        @FieldMap fields: Map<String, String>, @Field("sign") sign: String,
        @Field("uid") uid: String? = UserHelper.userInfo?.uid, @Field("token") token: String? = UserHelper.userInfo?.token
    ): Call<BaseResp<Any>>

    /**
     * The account's recharge records, read as PayRecordEntity.
     */
    @FormUrlEncoded
    @POST("api/payList")
    fun getPayList(
        @Field("sign") sign: String,
        @Field("uid") uid: String? = UserHelper.userInfo?.uid, @Field("token") token: String? = UserHelper.userInfo?.token
    ): Call<BaseResp<List<PayRecordEntity>>>

    /**
     * PayUrlManager signs this with the appid and key only; the reply holds the pay page and pay
     * query addresses.
     */
    @FormUrlEncoded
    @POST("api/payUrl")
    fun getPayUrl(@Field("sign") sign: String): Call<BaseResp<MapEntity>>

    /**
     * @param url SdkConstants.PAY_QUERY_URL
     */
    @FormUrlEncoded
    @POST
    fun payQuery(@Url url: String, @Field("order_id") orderId: String, @Field("sign") sign: String): Call<BaseResp<WXPayQueryEntity>>

    /**
     * The role's fields as RoleInfo names them, with the small account's app_uid.
     */
    @FormUrlEncoded
    @POST("api/submitRoleInfo")
    fun submitRoleInfo(
        @FieldMap fields: Map<String, String>, @Field("sign") sign: String,
        @Field("uid") uid: String? = UserHelper.userInfo?.uid, @Field("token") token: String? = UserHelper.userInfo?.token
    ): Call<BaseResp<Any>>
}
