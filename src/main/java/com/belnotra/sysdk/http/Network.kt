/*
 * Wraps Retrofit calls in a small DSL: request creates an Execute, the caller's block registers
 * handlers and then calls Execute.request, which shows a loading dialog and routes the outcome of
 * asyncCall to those handlers. One loading dialog is kept in the object and shared by every
 * Execute.
 */
package com.belnotra.sysdk.http

import android.app.Activity
import android.content.Context
import com.belnotra.sysdk.entity.BaseResp
import com.belnotra.sysdk.ext.asyncCall
import com.belnotra.sysdk.http.exception.ApiException
import com.belnotra.sysdk.utils.ToastUtils
import com.belnotra.sysdk.widget.LoadingDialog
import retrofit2.Call

object Network {
    /**
     * Created on demand by showDialog and reset to null by dismissDialog, so each dialog instance
     * is shown for one request cycle.
     */
    private var loadingDialog: LoadingDialog? = null
    class Execute<T> {
        private var codeSuccessBlock: (() -> Unit)? = null
        var showDialog = true
        private var completeBlock: (() -> Unit)? = null
        private var successBlock: ((T) -> Unit)? = null
        private var errorBlock: ((ApiException) -> Unit)? = null
        fun onCodeSuccess(block: () -> Unit) {
            this.codeSuccessBlock = block
        }
        fun onComplete(completeBlock: () -> Unit) {
            this.completeBlock = completeBlock
        }

        fun onError(errorBlock: (ApiException) -> Unit) {
            this.errorBlock = errorBlock
        }

        fun onSuccess(block: (T) -> Unit) {
            this.successBlock = block
        }

        fun request(context: Context, call: Call<BaseResp<T>>) {
            // Read when request runs, so showDialog = false must be set before calling it.
            if (showDialog) {
                showDialog(context, call)
            }
            // onCodeSuccess runs whenever success fires, but onSuccess only when resp.data is not
            // null; errors always toast the message before onError.
            asyncCall(call, success = { resp ->
                codeSuccessBlock?.invoke()
                resp.data?.let { data ->
                    successBlock?.invoke(data)
                }
            }, error = { apiException ->
                ToastUtils.showToast(context, apiException.msg)
                errorBlock?.invoke(apiException)
            }, complete = {
                dismissDialog()
                completeBlock?.invoke()
            })
        }
    }

    /**
     * 获取请求
     */
    fun <T> request(block: Execute<T>.() -> Unit) {
        // Only creates and configures the Execute; nothing is sent unless the block itself calls
        // request(context, call).
        Network.Execute<T>().also(block)
    }

    /**
     * 显示dialog
     */
    fun <T> showDialog(context: Context, call: Call<T>) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(context)
        }
        // A dialog is still created for a non-Activity context but is only shown for an Activity.
        if (context is Activity) {
            loadingDialog?.show()
        }
    }

    /**
     * 关闭Dialog
     */
    fun dismissDialog() {
        try {
            loadingDialog?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            loadingDialog = null
        }
    }
}
