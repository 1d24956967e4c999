/*
 * Base class for the SDK's dialogs, which look up styles, layouts and views by resource name
 * against the attached activity. onAttach stores the activity, onCreate applies the style,
 * onCreateView inflates and caches the root view, and onViewCreated then calls initView,
 * initListener and initData in that order. Window size, dim and cancel rules are applied in
 * onStart. Calls made through request are kept in a store that is cleared when the view is
 * destroyed.
 */
package com.belnotra.sysdk.ui.base

import android.app.Activity
import android.app.DialogFragment
import android.app.FragmentManager
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.entity.BaseResp
import com.belnotra.sysdk.ext.clickListener
import com.belnotra.sysdk.http.CallStores
import com.belnotra.sysdk.http.Network
import com.belnotra.sysdk.http.exception.ApiException
import com.belnotra.sysdk.utils.ResourceUtils
import com.belnotra.sysdk.utils.ToastUtils

import retrofit2.Call

/**
 * Description: 弹窗基类
 */
abstract class BaseDialog : DialogFragment() {


    open val styleName: String = "mw_style_common_dialog"

    open val cancelAble: Boolean = true

    open val dimAmount: Float  = 0.5f

    open val dialogWidth: Int
        get () {
            // SCREEN_TYPE 1 sizes the dialog from the screen height, otherwise from the width: a
            // height of 1080 gives 572 pixels, and a width of 720 gives 648.
            return if (SdkConstants.SCREEN_TYPE ==1){
                (SdkConstants.getScreenHeight() * 0.53f).toInt()
            } else {
                (SdkConstants.getScreenWith() * 0.9f).toInt()
            }
        }

    open val dialogHeight : Int = WindowManager.LayoutParams.WRAP_CONTENT


    /**
     * 页面布局
     */
    abstract val layoutName : String

    /**
     * Set in onAttach and used by every resource lookup, so nothing here may run before the dialog
     * is attached.
     */
    lateinit var mActivity: Activity

    private var mRootView: View? = null

    /**
     * 防止继承的DialogFragment忘记取消网络请求，所以在基类统一处理
     */
    private val mCallStores: CallStores by lazy { CallStores() }


    private fun <T> manageCall(call: Call<T>) {
        mCallStores.add(call)
    }


    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        mActivity = activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The style is set before super.onCreate so the dialog created later picks it up.
        setStyle(DialogFragment.STYLE_NO_TITLE, ResourceUtils.getStyleId(mActivity,styleName))
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The root view is inflated once and returned again on later onCreateView calls.
        if (mRootView == null) {
            mRootView = inflater.inflate(ResourceUtils.getLayoutId(mActivity,layoutName), container ,false)
        }
        return mRootView
    }


    abstract fun initView()

    abstract fun initListener()

    abstract fun initData()

    /**
     * 返回键处理，可取消时关闭弹窗
     */
    open fun onBackPressed() {
        if (cancelAble) dismissAllowingStateLoss()
    }


    /**
     * 初始化视图、监听和数据，并拦截返回键
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView()
        initListener()
        initData()
        // Consuming the key release keeps the dialog's own back handling from cancelling it, so
        // onBackPressed alone decides.
        dialog?.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_UP) {
                onBackPressed()
                true
            } else {
                false
            }
        }

    }

    override fun onStart() {
        super.onStart()
        // Touches outside never close the dialog; only cancelAble governs back and cancel.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(cancelAble)
        val params: WindowManager.LayoutParams? = dialog?.window?.attributes
        params?.height = dialogHeight
        params?.width = dialogWidth
        params?.dimAmount = dimAmount
        dialog?.window?.attributes = params
    }


    /**
     * 描述：网络请求封装
     *
     * @param call           进行网络请求的请求对象
     * @param errorBlock     请求失败回调
     * @param isShowDialog   是否展示正在加载视图框
     * @param codeSuccessBlock  服务返回code正常回调
     * @param block          请求成功回调
     *
     *
     */
    fun <T> request(
        call: Call<BaseResp<T>>,
        errorBlock: ((ApiException) -> Unit) = {},
        isShowDialog: Boolean = true,
        codeSuccessBlock:  (() -> Unit) = {},
        block: ((T) -> Unit) = {}
    ) {
        // Registering the call lets onDestroyView clear it through the store.
        manageCall(call)
        Network.request<T> {
            this.showDialog = isShowDialog
            onCodeSuccess(codeSuccessBlock)
            onSuccess(block)
            onError(errorBlock)
            request(mActivity, call)
        }
    }

    fun setClickListener(viewIdName: String, block: ((View) -> Unit)) {
        findView<View>(viewIdName).clickListener(block = block)
    }

    /**
     * 根据 id 名称查找 view
     */
    fun <T : View> findView(viewIdName: String): T {
        // mRootView is non-null only after onCreateView, so calling this earlier throws.
        return mRootView!!.findViewById<T>(ResourceUtils.getViewId(mActivity,viewIdName)) as T
    }

    fun show(activity: Activity) {
        // Skips showing when this instance is already added, visible or being removed, and uses
        // the class name as the tag.
        if (!isAdded && !isVisible && !isRemoving) {
            show(activity.fragmentManager , this::class.java.simpleName)
        }
    }

    override fun show(manager: FragmentManager?, tag: String?) {
        try {
            super.show(manager, tag)
        } catch (e: Exception) {
            // Failures from showing are printed and not rethrown, so callers get no signal that
            // the dialog did not appear.
            e.printStackTrace()
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // The cached root view is detached from its old parent so the next onCreateView can return
        // it again.
        mRootView?.parent?.let { (it as? ViewGroup)?.removeView(mRootView) }
        mCallStores.clear()
    }

    /**
     * 描述：Toast
     *
     * @param msg 内容
     */
    fun showToast(msg: String) {
        ToastUtils.showToast(mActivity,msg)
    }


}
