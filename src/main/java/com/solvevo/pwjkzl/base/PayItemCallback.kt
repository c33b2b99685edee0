/*
 * Handles the pay-item response by parsing it into PayItem, then picks a launch route from the
 * channel code and the type flag given at construction. The sand code hands the data to the
 * activity's paymentInformation. For sxy, sandH5, reapal and any other code, it either starts a
 * WeChat mini program through the WeChat OpenSDK or opens a URL from the response in a browser.
 * When the parsed data is null, no payment starts and a suspension toast is shown. Network errors
 * are only logged.
 */
package com.solvevo.pwjkzl.base

import android.content.Intent
import android.net.Uri
import android.util.Base64
import com.google.gson.Gson
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.solvevo.pwjkzl.bean.PayItem
import com.solvevo.pwjkzl.utils.Logger
import com.solvevo.pwjkzl.utils.OkHttpUtils
import com.solvevo.pwjkzl.utils.toast
import org.json.JSONObject

/**
 * code picks the payment channel, and type picks the route within it, where 1 chooses the
 * mini-program path for sxy and reapal. activity supplies the config, the toasts and the Context
 * for intents.
 */
class PayItemCallback(private val code: String?, private val activity: BasePayActivity, private val type: Int) :
    OkHttpUtils.HttpCallBack {
    override fun onError(meg: String?) {
        Logger.d("test", "payItem+++++++++++++ meg:$meg")

    }

    override fun onSuccess(data: JSONObject) {
        Logger.d("test", "payItem++++++++++++++ data:$data")
        val payItem = Gson().fromJson(data.toString(), PayItem::class.java)
        // Every route below reads payItem.data, so this check covers all of them.
        if (payItem.data != null){
            if (code == "sand") {
                activity.paymentInformation(payItem.data)
            } else if (code == "sxy"){
                if (type == 1) {
                    //微信支付
                    val api = WXAPIFactory.createWXAPI(activity, activity.config.wx_app_id)
                    val req = WXLaunchMiniProgram.Req()
                    var wxpayUrl = payItem.data.redirectUrl
                    // The redirect URL is Base64-encoded on one line from its default-charset
                    // bytes, URL-encoded and then placed in the mini-program path as payUrl.
                    var wxpayUrl_encoded = Uri.encode(Base64.encodeToString(
                        wxpayUrl.toByteArray(),
                        Base64.NO_WRAP
                    ))

                    req.userName = activity.config.gh_ori_id
                    activity.showToastSuccess("正在为你调起支付")
                    req.path =
                        "pages/directPay/directPay?action=epPay&payUrl=" + wxpayUrl_encoded
                    // In the WeChat OpenSDK, type 0 selects the release build of the mini program.
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
                    api.sendReq(req)
                } else{
                    // Any exception from starting the browsable VIEW intent, such as no app
                    // handling the URL, is caught and shown as a toast.
                    try {
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.addCategory(Intent.CATEGORY_BROWSABLE)
                        val uri = Uri.parse(payItem.data.redirectUrl)
                        intent.data = uri
                        activity.showToastSuccess("正在为你调起支付")
                        activity.startActivity(intent)
                    } catch (e: Exception) {
                       toast(activity,"当前手机未安装浏览器")
                    }
                }
            }else if (code == "sandH5"){
                // Both type branches open code_url in the same way, so for sandH5 the type value
                // does not change the outcome.
                if (type == 1){
                    try {
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.addCategory(Intent.CATEGORY_BROWSABLE)
                        val uri = Uri.parse(payItem.data.code_url)
                        intent.data = uri
                        activity.showToastSuccess("正在为你调起支付")
                        activity.startActivity(intent)
                    }catch (e:java.lang.Exception){
                        toast(activity,"当前手机未安装浏览器")
                    }
                }else{
                    try {
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.addCategory(Intent.CATEGORY_BROWSABLE)
                        val uri = Uri.parse(payItem.data.code_url)
                        intent.data = uri
                        activity.showToastSuccess("正在为你调起支付")
                        activity.startActivity(intent)
                    }catch (e:java.lang.Exception){
                        toast(activity,"当前手机未安装浏览器")
                    }
                }

            } else if ((code == "reapal")){
                if (type == 1){
                    //微信小程序支付
                    val api = WXAPIFactory.createWXAPI(activity, activity.config.wx_app_id)
                    val req = WXLaunchMiniProgram.Req()
                    // For reapal, the target mini program comes from the response's appid_source
                    // instead of the config.
                    req.userName = payItem.data?.appid_source
                    activity.showToastSuccess("支付失败，请联系客服")
                    // Each order field is appended URL-encoded, so a null field becomes the text
                    // null in the path.
                    req.path = "pages/reapal/reapal?" +
                            "body=" + Uri.encode(payItem.data.body) + "&" +
                            "member_ip=" + Uri.encode(payItem.data?.member_ip) + "&" +
                            "merchant_id=" + Uri.encode(payItem.data?.merchant_id) + "&" +
                            "notify_url=" + Uri.encode(payItem.data?.notify_url) + "&" +
                            "order_no=" + Uri.encode(payItem.data?.order_no) + "&" +
                            "seller_email=" + Uri.encode(payItem.data?.seller_email) + "&"+
                            "sign=" + Uri.encode(payItem.data?.sign) + "&" +
                            "store_name=" + Uri.encode(payItem.data?.store_name) + "&" +
                            "store_phone=" + Uri.encode(payItem.data?.store_phone) + "&" +
                            "terminal_info=" + Uri.encode(payItem.data?.terminal_info) + "&" +
                            "terminal_type=" + Uri.encode(payItem.data?.terminal_type) + "&" +
                            "title=" + Uri.encode(payItem.data?.title) + "&" +
                            "total_fee=" + Uri.encode(payItem.data?.total_fee) + "&" +
                            "transtime=" + Uri.encode(payItem.data?.transtime)

                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
                    api.sendReq(req)
                } else{
                    try {
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.addCategory(Intent.CATEGORY_BROWSABLE)
                        val uri = Uri.parse(payItem.data.code_url)
                        intent.data = uri
                        activity.showToastSuccess("正在为你调起支付")
                        activity.startActivity(intent)
                    } catch (e: Exception) {
                        toast(activity,"当前手机未安装浏览器")
                    }
                }

            }
            else{
                // Any unrecognised code, including null, falls back to opening redirectUrl in a
                // browser.
                try {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    val uri = Uri.parse(payItem.data.redirectUrl)
                    intent.data = uri
                    activity.showToastSuccess("正在为你调起支付")
                    activity.startActivity(intent)
                } catch (e: Exception) {
                    toast(activity,"当前手机未安装浏览器")
                }
            }
        }else{
            toast(activity,"暂停会员充值业务！")
        }
    }
}
