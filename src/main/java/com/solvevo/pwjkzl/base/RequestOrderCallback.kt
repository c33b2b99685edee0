/*
 * Turns an order response into a payment call on the activity. Type 1 parses a WeChatBean and
 * calls wxPay, and any other type parses an OrderResponse and passes its data to executePay.
 * Loading is hidden on error and after the pay call.
 */
package com.solvevo.pwjkzl.base

import com.google.gson.Gson
import com.solvevo.pwjkzl.bean.OrderResponse
import com.solvevo.pwjkzl.bean.WeChatBean
import com.solvevo.pwjkzl.utils.Logger
import com.solvevo.pwjkzl.utils.OkHttpUtils
import org.json.JSONObject

class RequestOrderCallback(private val type: Int, private val activity: BasePayActivity) :
    OkHttpUtils.HttpCallBack {
    override fun onError(meg: String?) {
        Logger.d("test", "获取订单信息 meg:$meg")
        activity.hideLoading()
    }

    override fun onSuccess(data: JSONObject) {
        Logger.d("requestOrder", "获取订单信息 data:$data")

        if (type == 1) {
            val weChatBean = Gson().fromJson(data.toString(), WeChatBean::class.java)
            if (weChatBean == null) {
                return
            }
            Logger.d("requestOrder","wxpay data:$weChatBean")

            activity.wxPay(weChatBean)
        } else {
            val orderResponse = Gson().fromJson(data.toString(), OrderResponse::class.java)
            if (orderResponse == null) {
                return
            }
            activity.executePay(orderResponse.data)
        }

        // This runs only after wxPay or executePay returns, so the loading state stays visible
        // during the pay call itself.
        activity.hideLoading()
    }
}
