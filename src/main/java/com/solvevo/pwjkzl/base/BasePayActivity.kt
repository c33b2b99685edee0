/*
 * Base activity that carries the membership purchase flow for the screens that extend it.
 * Subclasses supply the layout and three setup hooks, which onCreate runs in a fixed order. The
 * purchase state lives in shared fields: mId, mMoney and mTime describe the product, vipDataBean
 * and config hold server answers, popb and pay_version select the channel, and phone decides
 * whether to offer phone binding. Each request posts the stored token through OkHttpUtils, and its
 * callback writes these fields and calls the next step. The flow ends in the Alipay SDK, a WeChat
 * PayReq or mini program, or the PayUtil cashier. Loading dialogs, toasts, window dimming and the
 * default toolbar come from BaseActivity.
 */
package com.solvevo.pwjkzl.base

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toolbar

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView

import com.alipay.sdk.app.PayTask
import com.google.gson.Gson
import com.mumu.dialog.MMLoading
import com.mumu.dialog.MMToast
import com.pay.paytypelibrary.OrderInfo
import com.pay.paytypelibrary.PayUtil
import com.rain.crow.PhotoPick
import com.rain.crow.PhotoPickOptions
import com.ta.utdid2.device.UTDevice
import com.tencent.mm.opensdk.constants.Build
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.smtt.sdk.QbSdk
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.media.UMWeb
import com.solvevo.pwjkzl.R
import com.solvevo.pwjkzl.bean.ChannelBean
import com.solvevo.pwjkzl.bean.ConfigBean
import com.solvevo.pwjkzl.bean.LoginBean
import com.solvevo.pwjkzl.bean.PayDataBean
import com.solvevo.pwjkzl.bean.PayItem
import com.solvevo.pwjkzl.bean.UserDetailBean
import com.solvevo.pwjkzl.bean.WeChatBean
import com.solvevo.pwjkzl.bean.payBean
import com.solvevo.pwjkzl.constant.ApiConfig
import com.solvevo.pwjkzl.ui.activity.home.InformationActivity
import com.solvevo.pwjkzl.ui.view.CustomPopWindow
import com.solvevo.pwjkzl.ui.view.TextDialog
import com.solvevo.pwjkzl.utils.APKVersionCodeUtils
import com.solvevo.pwjkzl.utils.DensityUtil
import com.solvevo.pwjkzl.utils.Logger
import com.solvevo.pwjkzl.utils.MD5Utils
import com.solvevo.pwjkzl.utils.MacUtil
import com.solvevo.pwjkzl.utils.MySharedPreferences
import com.solvevo.pwjkzl.utils.ObjectOperateLock
import com.solvevo.pwjkzl.utils.OkHttpUtils
import com.solvevo.pwjkzl.utils.SaveUtil
import com.solvevo.pwjkzl.utils.StatusBarUtils
import com.solvevo.pwjkzl.utils.StringUtil
import com.solvevo.pwjkzl.utils.toast
import com.solvevo.pwjkzl.utils.isNotNull
import com.solvevo.pwjkzl.utils.click
import com.zyao89.view.zloading.ZLoadingDialog
import com.zyao89.view.zloading.Z_TYPE

import org.json.JSONObject

abstract class BasePayActivity : BaseActivity() {
    /**
     * Used as Message.what for the Alipay result that executePay posts to mHandler, so the handler
     * can tell that message apart.
     */
    private var SDK_PAY_FLAG = 0
    /**
     * executePay posts the Alipay result here from its worker thread; PayHandler decides how the
     * Message is handled.
     */
    private val mHandler: Handler = PayHandler()
    /**
     * Request code that onActivityResult checks to read the "pay_result" extra and show it in a
     * dialog.
     */
    private val UNION_CODE = 10
    /**
     * Request code whose result carries a serialized OrderInfo under "orderInfo"; a non-empty
     * tokenId in it starts the mini program payment.
     */
    private val PAY_CODE = 100


    //支付版本
    var pay_version = 0

    //获取配置信息
    lateinit var config: ConfigBean

    /**
     * Product level id that goes out as level_id in requestOrderList, requestOrder and payItem.
     */
    var mId = 745

    var mMoney = "5.9"

    /**
     * Number of days shown in the popup, for example 1 becomes "1天会员".
     */
    var mTime = 1

    //支付宝，微信，停止支付业务
    var popb = 3

    //获取支付参数
    lateinit var vipDataBean: PayDataBean

    /**
     * Empty until requestUserDetail stores a mobile number; requestChannel shows the binding
     * dialog while it is empty and the app is not in examine mode.
     */
    var phone = ""

    /**
     * Shares url as a UMWeb card with a fixed title and description through ShareAction.
     */
    open fun qq(url: String) {
        val web = UMWeb(url)
        web.title = "asdasd"
        web.description = "my description"
        Logger.d(TAG, "qq: ++++++++++++++$url")
        ShareAction(this)
            .withMedia(web)
            .share()
    }
    /**
     * The result goes to UMShareAPI first, so share callbacks are delivered even when data is
     * null. Payment results are handled only when data is present and resultCode is RESULT_OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
        //data为空
        if (data == null) {
            return
        }
        //支付
        if (resultCode == RESULT_OK) {
            if (requestCode == PAY_CODE) {
                // The cashier returns an OrderInfo; only the tokenId case acts, launching the
                // WeChat mini program through startWxPay.
                val orderInfo = data.getSerializableExtra("orderInfo") as OrderInfo
                if (!TextUtils.isEmpty(orderInfo.tokenId)) {
                    startWxPay(this, orderInfo)
                } else if (!TextUtils.isEmpty(orderInfo.tradeNo) || !TextUtils.isEmpty(orderInfo.sandTn)) {

                } else if (!TextUtils.isEmpty(orderInfo.tradeUrl)) {

                }
            } else if (requestCode == UNION_CODE) {
                // Maps the "pay_result" extra to a message, ignoring case. For example "SUCCESS"
                // counts as success, while a missing or unknown value shows the generic exception
                // text. The message appears in a dialog with a single dismiss button.
                val extras = data.extras
                if (extras == null) {
                    return
                }
                var str: String? = null
                val result = extras.getString("pay_result")
                Logger.d(TAG, "result:$result")
                if (result != null) {
                    if (result.equals("success", ignoreCase = true)) {
                        str = "支付成功"
                    } else if (result.equals("fail", ignoreCase = true)) {
                        str = "支付失败"
                    } else if (result.equals("cancel", ignoreCase = true)) {
                        str = "用户取消支付"
                    } else {
                        str = "支付异常"
                    }
                } else {
                    str = "支付异常"
                }
                val builder = AlertDialog.Builder(this)
                //设置对话框显示的内容
                builder.setMessage(str)
                //点击对话框以外的区域是否让对话框消失
                builder.setInverseBackgroundForced(true)
                //设置对话框的按钮
                builder.setNegativeButton("确定") { dialog, which -> dialog.dismiss() }
                builder.create().show()
            }
        }
    }


    /**判断是开通*/
    fun Channel() {
        // Does nothing without a token; otherwise ChannelCallback handles the channel response for
        // this app_id and flavor code.
        if (isNotNull(SaveUtil.getToken())) {
            val json = JSONObject()
            json.put("token", SaveUtil.getToken())
            json.put("app_id",359)
            json.put("code",APKVersionCodeUtils.getFlavor())
            Logger.d("test", "判断会员+++++ json:$json")
            OkHttpUtils.getInstance()
                .postJson(ApiConfig.getRequestChannel(), json.toString(), ChannelCallback())
        }
    }



    /**
     * Loads the pay data into vipDataBean. showPopListView, getDialog and requestConfig all read
     * channel[0] from it, so this call has to succeed before any of them runs. A failure hides the
     * ZLoading dialog.
     */
    fun requestData() {
        val json = JSONObject()
        json.put("token", SaveUtil.getToken())
        json.put("code", APKVersionCodeUtils.getFlavor())
        OkHttpUtils.getInstance()
            .postJson(ApiConfig.getRequestVipData(), json.toString(), object : OkHttpUtils.HttpCallBack {
                @SuppressLint("SetTextI18n")
                override fun onSuccess(data: JSONObject) {
                    Logger.d("test", "支付数据++++++++++ data:$data")
                    val payDataBean = Gson().fromJson(
                        data.toString(),
                        PayDataBean::class.java
                    ) ?: return
                    vipDataBean = payDataBean
                }

                override fun onError(meg: String?) {
                    hideLoadings()
                    Logger.d("test", "支付数据 meg:$meg")
                }
            })
    }
    /**
     * 获取订单信息
     *
     * @param levelId 产品ID
     */
    fun requestOrder(levelId: Int, code: String, payType: Int) {
        // Order request for one level and merchant code; RequestOrderCallback receives payType and
        // this activity to continue the payment.
        val json = JSONObject()
        json.put("token", SaveUtil.getToken())
        json.put("level_id", levelId)
        json.put("merchant_type", code)
        json.put("pay_type", payType)
        Logger.d("test", "获取订单信息 json:$json")
        OkHttpUtils.getInstance().postJson(ApiConfig.getRequestOrder(), json.toString(), RequestOrderCallback(payType, this))
    }

    //获取支付信息
    fun requestPayChannel() {
        // Shows loading and asks for the channel list. The first entry's pay_status selects the
        // merchant code passed to requestOrderList together with mId and mMoney. A status of
        // "false", or a null or empty data list, shows the suspended-recharge toast and hides
        // loading; any other status only hides loading.
        showLoading()
        val json = JSONObject()
        json.put("token", SaveUtil.getToken())
        json.put("app_id",359)
        json.put("code",APKVersionCodeUtils.getFlavor())
        OkHttpUtils.getInstance().postJson(ApiConfig.getRequestChannel(), json.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                val channelDataBean = Gson().fromJson(
                    data.toString(),
                    ChannelBean::class.java
                )
                if (!channelDataBean.data.isNullOrEmpty()) {
                    // For example a pay_status of "sand" becomes requestOrderList(mId, mMoney,
                    // "sand").
                    when (channelDataBean.data[0].getPay_status()) {
                        "alipay" -> {
                            requestOrderList(mId, mMoney, "alipay")
                        }
                        "primeval" -> {
                            requestOrderList(mId, mMoney, "primeval")
                        }
                        "reapal" -> {
                            requestOrderList(mId, mMoney, "reapal")
                        }
                        "sandH5" -> {
                            requestOrderList(mId, mMoney, "sandH5")
                        }
                        "sxy" -> {
                            requestOrderList(mId, mMoney, "sxy")
                        }
                        "sand" -> {
                            requestOrderList(mId, mMoney, "sand")
                        }
                        "false" -> {
                            toast(this@BasePayActivity,  "暂停会员充值业务！")
                            hideLoading()
                        }
                        else -> hideLoading()

                    }
                } else {
                    toast(this@BasePayActivity,  "暂停会员充值业务！")
                    hideLoading()
                }
            }

            override fun onError(meg: String?) {
                Logger.d("test", "获取支付信息 meg:$meg")
                hideLoading()
            }
        })
    }

    /**
     * requestUserDetail is asynchronous, so the phone check below sees the value stored by an
     * earlier call; this call's answer only affects the next one.
     */
    fun requestChannel() {
        requestUserDetail()
        // Outside examine mode, with no phone stored, the user is offered phone binding first;
        // otherwise the channel request starts directly.
        if (!SaveUtil.getExamine() && phone == "") {
            getDialog()
        } else {
            requestPayChannel()
        }
    }
    //支付版本
    fun payVersion() {
            // Stores the server's pay_version. getDialog and requestConfig branch on it: 2 selects
            // the vipDataBean channel codes, and any other value falls back to requestPayChannel or
            // to storing config only.
            val json = JSONObject()
            json.put("token", SaveUtil.getToken())
            json.put("channel", APKVersionCodeUtils.getFlavor())
            OkHttpUtils.getInstance()
                .postJson(ApiConfig.getPayVersion(), json.toString(), object : OkHttpUtils.HttpCallBack {
                    override fun onSuccess(data: JSONObject) {
                        Logger.d("test", "用户详情 data:$data")
                        val payVersionBean = Gson().fromJson(
                            data.toString(),
                            payBean::class.java
                        )
                        payVersionBean.data
                            ?: return
                        pay_version =
                            payVersionBean.data.pay_version

                    }

                    override fun onError(meg: String?) {
                        Logger.d(TAG, "onError: ++++++++++++" + meg)
                    }
                })
        }
    /** 请求电话号码 */
    private fun requestUserDetail() {
            // Refreshes phone from the user detail, storing "" when mobile is null; a response
            // without data leaves phone unchanged.
            val json = JSONObject()
        json.put("token", SaveUtil.getToken())
        OkHttpUtils.getInstance().postJson(ApiConfig.getRequestUserDetail(), json.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "用户详情 data:$data")
                val userDetailBean = Gson().fromJson(
                    data.toString(),
                    UserDetailBean::class.java
                )
                userDetailBean.data
                    ?: return
                phone = if (userDetailBean.data.mobile != null) {
                    userDetailBean.data.mobile
                } else {
                    ""
                }
            }

            override fun onError(meg: String?) {
                Logger.d(TAG, "onError: ++++++++++++" + meg)
            }
        })
    }

    /**
     * Offers phone binding. Confirm opens InformationActivity without continuing the payment.
     * Cancel continues as a guest: with pay_version 2, popb 1 requests the WeChat config and popb
     * 2 the Alipay config, while any other popb shows the paused toast. Other pay versions go to
     * requestPayChannel.
     */
    fun getDialog() {
        val bindingAlertDialog = TextDialog(this)
        bindingAlertDialog.setTitle("提示").setContent("是否绑定手机号").setContent1("(游客账号可默认该设备用户ID进行支付)")
            .setConfirmText("确定").setCancelText("取消")
            .setOnCancelListener(object :TextDialog.OnCancelListener{
                override fun onCancel() {
                    when (pay_version) {
                        2->{
                            when (popb) {
                                1-> {
                                    // For example popb 1 calls requestConfig(1, pay_wx), taking
                                    // the merchant code from the first channel entry.
                                    requestConfig(popb, vipDataBean.channel[0].pay_wx)
                                }
                                2-> {
                                    requestConfig(popb, vipDataBean.channel[0].pay_ali)
                                }
                                else -> {//暂停会员充值业务
                                    showToastFailure("已暂停支付业务")
                                }
                            }
                        }

                        else->{
                            requestPayChannel()
                        }
                    }

                }
            }).setOnClickListener(object :TextDialog.OnClickListener{
                override fun onClick(etContent: EditText) {
                    startActivity(
                        Intent(
                            this@BasePayActivity,
                            InformationActivity::class.java
                        )
                    )
                }
            })
            .show()
    }
    /**
     * 获取配置信息
     *
     * @param type 支付类型
     */
     fun requestConfig(payType: Int, type: String) {
        // Shows loading, fetches the merchant config for type and stores it in config, which
        // paymentInformation reads later. Only when pay_version is 2 does it continue to an order.
        // With any other version it just stores config and stops.
        showLoading()
        val json = JSONObject()
        json.put("token", SaveUtil.getToken())
        json.put("type", type)
        Logger.d("test", "配置信息 json:$json")
        OkHttpUtils.getInstance().postJson(ApiConfig.getRequestConfig(), json.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "配置信息+++++ data:$data")
                val configBean = Gson().fromJson(data.toString(), ConfigBean::class.java)
                   hideLoading()
                    if (configBean != null) {
                        config = configBean
                    }
                when (pay_version) {
                    2-> {
                        Logger.d(TAG, "onSuccess: ++++++++++++" + mId)
                        Logger.d(TAG, "onSuccess: ++++++++++++" + mMoney)
                        Logger.d(TAG, "onSuccess: ++++++++++++" + mTime)
                        // For example payType 2 with pay_ali "alipay" calls requestOrder(mId,
                        // "alipay", 2), while pay_ali "sand" calls payItem(mId, "sand", 2). WeChat
                        // goes to requestOrder only for "primeval".
                        when (payType) {
                            1 -> {
                                if (vipDataBean.channel[0].pay_wx == "primeval") {
                                    requestOrder(mId, vipDataBean.channel[0].pay_wx, payType)
                                } else {
                                    payItem(mId, vipDataBean.channel[0].pay_wx, payType)
                                }
                            }
                            2 -> {
                                if (vipDataBean.channel[0].pay_ali == "primeval") {
                                    requestOrder(mId, vipDataBean.channel[0].pay_ali, payType)
                                } else if (vipDataBean.channel[0].pay_ali == "alipay") {
                                    requestOrder(mId, vipDataBean.channel[0].pay_ali, payType)
                                } else {
                                    payItem(mId, vipDataBean.channel[0].pay_ali, payType)
                                }
                            }
                            else -> showToastFailure("已暂停支付业务")
                        }
                    }
                }

            }

            override fun onError(meg: String?) {
                Logger.d(TAG, "配置信息: +++++++++++++$meg")
                hideLoading()
            }
        })
    }
    /**
     * 获取支付信息
     */
    private fun requestOrderList(id: Int, money: String,payChannel: String) {
        // Only the token is sent; id and payChannel are carried to RequestOrderListCallback
        // instead of going into the request body.
        val json = JSONObject()
        json.put("token", SaveUtil.getToken())
        Logger.d("test", "获取支付信息 json:$json")
        OkHttpUtils.getInstance().postJson(ApiConfig.getRequestPayType(), json.toString(), RequestOrderListCallback(payChannel,this, id))
    }
    /**
     * @param code 支付code
     */
    fun payItem(levelId: Int, code: String, payType: Int) {
        // Hides loading first, then posts the full payment request. code and payType also go to
        // PayItemCallback so the response can be routed to the right SDK.
        hideLoading()
        val json = JSONObject()
        json.put("token", SaveUtil.getToken())
        json.put("merchant_type", code)
        json.put("pay_type", payType)
        // Joined as IMEI_MAC/SERIAL_PSEUDOID, with "_" and "/" as fixed separators between the
        // four device values.
        json.put("terminal_info", MacUtil.getIMEI(this) + "_" + MacUtil.getMac(this) + "/" + MacUtil.getSerialNumber() + "_" + MacUtil.getUniquePsuedoID())
        json.put("level_id", levelId)
        json.put("name", SaveUtil.getSdkType().toString())
        json.put("ip", MacUtil.getlocalIp())
        Logger.d("test", "payItem+++++++++++++ json:$json")
        OkHttpUtils.getInstance().postJson(ApiConfig.getRequestPayItem(), json.toString(), PayItemCallback(code, this, payType))

    }
    /**
     * 显示弹出框
     */
    @SuppressLint("SetTextI18n")
    fun showPopListView() {
        // Requires vipDataBean to be loaded. Dims the window to 0.5 and restores 1 when the popup
        // is dismissed. Chooses the default channel in popb: Alipay when it is enabled, otherwise
        // WeChat, otherwise 3 for paused.
        requestUserDetail()
        bgAlpha(0.5f)
        val contentView = LayoutInflater.from(this).inflate(R.layout.template_order_payment_method, null)
        //处理popWindow 显示内容
        val rootView = LayoutInflater.from(this).inflate(R.layout.activity_vip, null)
        contentView.findViewById<TextView>(R.id.op_time).text = "$mTime"+"天会员"
        Logger.d(TAG, "showPopListView: +++++++++++++++"+vipDataBean.channel[0].discount)

        // Compared as a string, so only exactly "0.00" hides the reduction rows; a value such as
        // "0" would show them.
        if (vipDataBean.channel[0].discount == "0.00") {
            contentView.findViewById<LinearLayout>(R.id.op_lin_reduction).visibility = View.GONE
            contentView.findViewById<CardView>(R.id.op_original_price_lin).visibility = View.GONE
        } else {
            contentView.findViewById<LinearLayout>(R.id.op_lin_reduction).visibility = View.VISIBLE
            contentView.findViewById<CardView>(R.id.op_original_price_lin).visibility = View.VISIBLE
        }
        contentView.findViewById<TextView>(R.id.op_pay_reduction).text = "立减" + vipDataBean.channel[0].discount + '元'
        contentView.findViewById<TextView>(R.id.op_original_price).text = "¥" + StringUtil.ifMoney(mMoney)
        contentView.findViewById<TextView>(R.id.op_original_price).paint.isAntiAlias = true //抗锯齿
        // The original price is drawn with a strike-through so it reads as the price before the
        // discount.
        contentView.findViewById<TextView>(R.id.op_original_price).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG //中划线
        //创建并显示popWindow
        val mCustomPopWindow: CustomPopWindow = CustomPopWindow.PopupWindowBuilder(this)
            .setView(contentView)
            .size(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (window.windowManager.defaultDisplay.height.toDouble() * 0.5).toInt()
            ) //显示大小
            .setOnDissmissListener { bgAlpha(1f) }
            .setAnimationStyle(R.style.PopAnimation)
            .create()
            .showAtLocation(rootView, Gravity.BOTTOM, 0, 0)
        // Showing WeChat hides the original price text; the Alipay block below makes it visible
        // again when Alipay is also enabled.
        if (vipDataBean.channel[0].is_pay_wx == 1) {
            contentView.findViewById<ImageView>(R.id.op_weChat_payment).visibility = View.VISIBLE
            contentView.findViewById<LinearLayout>(R.id.op_weChat_payment_item).visibility = View.VISIBLE
            contentView.findViewById<View>(R.id.op_line).visibility = View.VISIBLE
            contentView.findViewById<TextView>(R.id.op_original_price).visibility = View.GONE
        } else {
            //隐藏微信支付
            contentView.findViewById<ImageView>(R.id.op_weChat_payment).visibility = View.GONE
            contentView.findViewById<LinearLayout>(R.id.op_weChat_payment_item).visibility = View.GONE
            contentView.findViewById<View>(R.id.op_line).visibility = View.GONE

        }
        if (vipDataBean.channel[0].is_pay_ali == 1) {
            contentView.findViewById<ImageView>(R.id.op_aliPay).visibility = View.VISIBLE
            contentView.findViewById<LinearLayout>(R.id.op_aliPay_item).visibility = View.VISIBLE
            contentView.findViewById<TextView>(R.id.op_original_price).visibility = View.VISIBLE
            if (vipDataBean.channel[0].discount == "0.00") {
                contentView.findViewById<LinearLayout>(R.id.op_lin_reduction).visibility = View.GONE
                contentView.findViewById<CardView>(R.id.op_original_price_lin).visibility = View.GONE
            } else {
                contentView.findViewById<LinearLayout>(R.id.op_lin_reduction).visibility = View.VISIBLE
                contentView.findViewById<CardView>(R.id.op_original_price_lin).visibility = View.VISIBLE
            }
            // Discounted Alipay price, for example a mMoney of 5.9 with a discount of "1.00" gives
            // 4.9, which StringUtil.ifMoney then formats for the button and the price label.
            val price = mMoney.toDouble() - vipDataBean.channel[0].discount!!.toDouble()
            contentView.findViewById<Button>(R.id.op_button).text = "支付宝支付：" + StringUtil.ifMoney(price.toString()) + "元"
            contentView.findViewById<TextView>(R.id.op_price).text = StringUtil.ifMoney(price.toString())
            contentView.findViewById<ImageView>(R.id.op_aliPay).isSelected = true
            // Alipay becomes the default whenever it is enabled; WeChat is preselected only when
            // Alipay is off.
            popb = 2
        } else {
            //隐藏支付宝支付
            contentView.findViewById<ImageView>(R.id.op_aliPay).visibility = View.GONE
            contentView.findViewById<LinearLayout>(R.id.op_aliPay_item).visibility = View.GONE
            contentView.findViewById<View>(R.id.op_line).visibility = View.GONE
            if (vipDataBean.channel[0].is_pay_wx == 1) {
                contentView.findViewById<Button>(R.id.op_button).text = "微信支付：" + StringUtil.ifMoney(mMoney) + "元"
                contentView.findViewById<ImageView>(R.id.op_weChat_payment).isSelected = true
                contentView.findViewById<TextView>(R.id.op_price).text = StringUtil.ifMoney(mMoney)
                popb = 1
            } else {
                contentView.findViewById<Button>(R.id.op_button).text = "暂停支付业务"
                popb = 3
            }
        }
        // The item click handlers get contentView so they can switch the selection and the button
        // text, and the close and pay handlers get the popup window to dismiss it.
        click(contentView.findViewById<LinearLayout>(R.id.op_pay_close), DismissPopListener(mCustomPopWindow,this))
        click(contentView.findViewById<LinearLayout>(R.id.op_aliPay_item), PopListSelector(contentView,this))
        click(contentView.findViewById<LinearLayout>(R.id.op_weChat_payment_item),
            WeChatPaymentItemClick(contentView,this)
        )
        val button = contentView.findViewById<Button>(R.id.op_button)
        // Clicks are attached only when the layout actually contains op_button.
        if (button != null) {
            click(button,PayButtonClick(mCustomPopWindow,this))
        }
    }

    /**
     * 支付宝、微信支付信息
     * @param data
     */
    fun paymentInformation(data: PayItem.Data) {
        // Builds the cashier JSON from the server's PayItem data and the stored config, then opens
        // the cashier with PayUtil.CashierPay. The sign sent is data.sign as returned by the
        // server. config must already be set by requestConfig.
        val json = JSONObject()
        try {
            /**请求参数*/
            json.put("version", data.version)
            // The signature type is always MD5 for this request.
            json.put("sign_type", "MD5")
            json.put("mer_no", data.mer_no)
            json.put("mer_key", data.mer_key)
            json.put("mer_order_no", data.mer_order_no)
            json.put("create_time", data.create_time)
            json.put("expire_time", data.expire_time)
            json.put("order_amt", data.order_amt)
            json.put("notify_url", data.notify_url)
            json.put("return_url", data.return_url)
            json.put("create_ip", data.create_ip)
            json.put("goods_name", data.goods_name)
            json.put("store_id", data.store_id)
            json.put("product_code", data.product_code)
            json.put("clear_cycle", data.clear_cycle)
            val payExtra = JSONObject()
            json.put("pay_extra", data.pay_extra)
            payExtra.put("mer_app_id", config.mer_app_id)
            payExtra.put("openid", config.openid)
            payExtra.put("buyer_id", config.buyer_id)
            payExtra.put("wx_app_id", config.wx_app_id)
            payExtra.put("gh_ori_id", config.gh_ori_id)
            payExtra.put("path_url", config.path_url)
            payExtra.put("miniProgramType", config.miniProgramType)
            json.put("accsplit_flag", config.accsplit_flag)
            json.put("jump_scheme", config.jump_scheme)
            json.put("activity_no", config.activity_no)
            json.put("benefit_amount", config.benefit_amount)
            val signKey = config.signKey
            val params: MutableMap<String, String> = HashMap()
            params["version"] = json.getString("version")
            params["mer_no"] = json.getString("mer_no")
            params["mer_key"] = json.getString("mer_key")
            params["mer_order_no"] = json.getString("mer_order_no")
            params["create_time"] = json.getString("create_time")
            params["order_amt"] = json.getString("order_amt")
            params["notify_url"] = json.getString("notify_url")
            params["create_ip"] = json.getString("create_ip")
            params["store_id"] = json.getString("store_id")
            params["pay_extra"] = json.getString("pay_extra")
            params["accsplit_flag"] = json.getString("accsplit_flag")
            params["sign_type"] = json.getString("sign_type")
            if (!TextUtils.isEmpty(json.optString("activity_no"))) {
                params["activity_no"] = json.getString("activity_no")
            }
            if (!TextUtils.isEmpty(json.optString("benefit_amount"))) {
                params["benefit_amount"] = json.getString("benefit_amount")
            }
            val infoIds = MD5Utils.sortMap(params)
            val sb = StringBuilder()
            for ((key, value1) in infoIds) {
                sb.append(key).append("=").append(value1).append("&")
            }
            sb.append("key").append("=").append(signKey)
            json.put("sign", data.sign)
            // Inside the try block, so the cashier opens only with a request built whole.
            PayUtil.CashierPay(this, json.toString())
        } catch (e: Exception) {
            showToastFailure("异常：" + e.message)
        }
    }

    /**
     * 微信支付
     *
     * @param wechatInfo
     */
    fun wxPay(wechatInfo: WeChatBean) {
        // Creates the WeChat API object for the server's appId and copies the prepay fields into a
        // PayReq. The user sees a success toast just before sendReq, and any exception is shown as
        // a failure toast.
        val wxapi = WXAPIFactory.createWXAPI(this, wechatInfo.data.appId, false)
        // Returns without any message when the installed WeChat reports a support level below this
        // fixed minimum.
        if (wxapi.wxAppSupportAPI < Build.PAY_SUPPORTED_SDK_INT) {
            return
        }
        try {
            //set parameters
            val payReq = PayReq()
            payReq.appId = wechatInfo.data.appId
            payReq.partnerId = wechatInfo.data.partnerId
            payReq.prepayId = wechatInfo.data.prepayId
            payReq.nonceStr = wechatInfo.data.nonceStr
            payReq.timeStamp = wechatInfo.data.timeStamp
            payReq.packageValue = wechatInfo.data.packageValue
            payReq.sign = wechatInfo.data.sign
            payReq.extData = "app data"
            showToastSuccess("正在为你调起支付")
            wxapi.sendReq(payReq)
        } catch (e: Exception) {
            showToastFailure("异常：" + e.message)
        }
    }

    /**
     * 支付宝支付
     *
     * @param orderInfo
     */
    fun executePay(orderInfo: String) {
        // payV2 blocks until the Alipay flow ends, so it runs on a new thread. Passing true asks
        // the SDK to show its own loading view. The result is posted to mHandler tagged with
        // SDK_PAY_FLAG.
        val runnable = Runnable {
            val alipay = PayTask(this@BasePayActivity)
            val result = alipay.payV2(orderInfo, true)
            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            mHandler.sendMessage(msg)
        }
        val payThread = Thread(runnable)
        payThread.start()
    }

    /**
     * 拉取微信小程序支付
     *
     * @param context
     * @param orderInfo
     */
    private fun startWxPay(context: Context, orderInfo: OrderInfo) {
        // Registers wxAppId and then launches the mini program by its ghOriId. The path is pathUrl
        // followed directly by "token_id=" and the tokenId; for example "pages/pay?" with token
        // "abc" gives "pages/pay?token_id=abc".
        val wxAppId = orderInfo.wxAppId
        val api = WXAPIFactory.createWXAPI(context, wxAppId)
        //注册微信
        api.registerApp(wxAppId)
        //拉起微信小程序
        val req = WXLaunchMiniProgram.Req()
        req.userName = orderInfo.ghOriId //填小程序原始id
        req.path = orderInfo.pathUrl + "token_id=" + orderInfo.tokenId //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        val miniprogramType = orderInfo.miniProgramType //可选打开 开发版，体验版和正式版
        // miniProgramType arrives as a string; Integer.valueOf throws NumberFormatException if it
        // is not numeric.
        req.miniprogramType = Integer.valueOf(miniprogramType)
        api.sendReq(req)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Reads the payCode query parameter when the activity is reopened through a URI.
        val uri = intent.data
        if (uri != null) {
            val payCode = uri.getQueryParameter("payCode") //支付结果码
            Logger.d(TAG, "payCode:$payCode")
        }
    }
}

