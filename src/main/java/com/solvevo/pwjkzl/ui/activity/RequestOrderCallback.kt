/*
 * Receives the order-creation response and forwards it to the VipActivity. Mode 1 parses a
 * WeChatBean for wxPay; any other mode parses an OrderResponse, whose data goes to executePay.
 */
package com.solvevo.pwjkzl.ui.activity

import com.google.gson.Gson
import com.solvevo.pwjkzl.bean.OrderResponse
import com.solvevo.pwjkzl.bean.WeChatBean
import com.solvevo.pwjkzl.utils.Logger
import com.solvevo.pwjkzl.utils.OkHttpUtils
import org.json.JSONObject

class RequestOrderCallback(val mode:Int,val activity: VipActivity) : OkHttpUtils.HttpCallBack {
    override fun onSuccess(data: JSONObject) {
        Logger.d("requestOrder", "获取订单信息 data:$data")
        if (mode == 1) {
            val weChatBean = Gson().fromJson(data.toString(), WeChatBean::class.java) ?: return
            Logger.d("requestOrder", "wxpay data:$weChatBean")
            activity.wxPay(weChatBean)
        } else {
            val orderResponse = Gson().fromJson(data.toString(), OrderResponse::class.java) ?: return
            activity.executePay(orderResponse.data)
        }
        // Reached only after a parsed response was forwarded; the early returns above skip it and
        // leave loading shown.
        activity.hideLoading()
    }

    override fun onError(meg: String?) {
        Logger.d("test", "获取订单信息 meg:$meg")
        activity.hideLoading()
    }

}
