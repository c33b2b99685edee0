/*
 * Drives the membership purchase screen: it loads tier prices, page settings, payment channel data
 * and a payment-version flag, then turns a tier and payment-method choice into a server order and
 * a payment SDK launch. start() fires four independent requests whose callbacks fill memberList,
 * vipDataBean and pay_version and show or hide the matching views. A purchase tap first checks
 * SaveUtil.getExamine() and whether phone is bound, then takes one of two routes: with pay_version
 * 2 it goes through requestConfig to requestOrder or payItem; otherwise it goes through
 * requestChannel to requestOrderList. The selected tier (mId, mMoney, mTime), payType, config and
 * vipDataBean are shared by every step, so vipDataBean must be loaded before the pay_version 2
 * route reads channel[0]. The order responses go to separate callback classes, and results that
 * come back from other activities are handled in onActivityResult.
 */
package com.solvevo.pwjkzl.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.alipay.sdk.app.PayTask
import com.google.gson.Gson
import com.pay.paytypelibrary.OrderInfo
import com.pay.paytypelibrary.PayUtil
import com.tencent.mm.opensdk.constants.Build
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.solvevo.pwjkzl.R
import com.solvevo.pwjkzl.base.BaseActivity
import com.solvevo.pwjkzl.bean.ChannelBean
import com.solvevo.pwjkzl.bean.ConfigBean
import com.solvevo.pwjkzl.bean.PayDataBean
import com.solvevo.pwjkzl.bean.PayItem
import com.solvevo.pwjkzl.bean.PublicBean
import com.solvevo.pwjkzl.bean.UserDetailBean
import com.solvevo.pwjkzl.bean.VipListResponse
import com.solvevo.pwjkzl.bean.VipSetBean
import com.solvevo.pwjkzl.bean.WeChatBean
import com.solvevo.pwjkzl.bean.payBean
import com.solvevo.pwjkzl.constant.ApiConfig
import com.solvevo.pwjkzl.ui.activity.agreement.VipAgreementActivity
import com.solvevo.pwjkzl.ui.activity.home.InformationActivity
import com.solvevo.pwjkzl.ui.activity.login.LoginActivity
import com.solvevo.pwjkzl.ui.adapter.RightsAdapter
import com.solvevo.pwjkzl.ui.adapter.VipPriceAdapter
import com.solvevo.pwjkzl.ui.view.CustomPopWindow
import com.solvevo.pwjkzl.ui.view.TextDialog
import com.solvevo.pwjkzl.utils.APKVersionCodeUtils
import com.solvevo.pwjkzl.utils.KeyBoardUtils
import com.solvevo.pwjkzl.utils.Logger
import com.solvevo.pwjkzl.utils.MD5Utils
import com.solvevo.pwjkzl.utils.MacUtil
import com.solvevo.pwjkzl.utils.OkHttpUtils
import com.solvevo.pwjkzl.utils.SaveUtil
import com.solvevo.pwjkzl.utils.StringUtil
import com.solvevo.pwjkzl.utils.click
import com.solvevo.pwjkzl.utils.toast

import java.util.ArrayList
import java.util.HashMap

import kotlin.jvm.internal.Ref

import org.json.JSONException
import org.json.JSONObject

class VipActivity : BaseActivity() {
    /**
     * Set only by payVersion's success callback; the value 2 sends purchases through requestConfig
     * with the first channel's pay_wx or pay_ali, and any other value, including the initial 0,
     * sends them through requestChannel.
     */
    var pay_version: Int = 0
    /**
     * Used as Message.what when executePay posts the Alipay result map to mHandler.
     */
    private var SDK_PAY_FLAG = 0
    /**
     * Assigned only in requestData's success callback; reading it earlier, for example through a
     * purchase tap while pay_version is 2, throws UninitializedPropertyAccessException.
     */
    lateinit var vipDataBean: PayDataBean
    /**
     * Replaced by each successful requestConfig response and read by paymentInformation for the
     * pay_extra, split, activity and signKey values.
     */
    lateinit var config: ConfigBean
    private val priceAdapter: VipPriceAdapter = VipPriceAdapter()
    /**
     * Tiers from requestVipList; iniNewPrice indexes it by tile position 0 to 2, so once it is
     * non-empty it must hold at least three entries.
     */
    private var memberList: List<VipListResponse.DataBean> = ArrayList()
    private val rightsListNew: MutableList<PublicBean> = ArrayList()
    private val remarkList: MutableList<PublicBean> = ArrayList()
    /**
     * Request codes checked in onActivityResult: PAY_CODE 100 handles the OrderInfo return and
     * UNION_CODE 10 handles the pay_result dialog.
     */
    private val UNION_CODE = 10
    private val PAY_CODE = 100
    /**
     * mId, mMoney and mTime describe the currently selected tier and are overwritten by
     * iniNewPrice, by a priceAdapter item click and, for mId only, by the first tier list
     * response.
     */
    private var mId = 10
    var mMoney = "30"
    private var mTime = 90
    /**
     * True until the first successful tier list response copies data[0].id into mId, so later list
     * reloads do not reset mId.
     */
    private var state = true
    /**
     * Becomes "login" only when the intent carries that extra; in that case back navigation clears
     * the token and opens LoginActivity, and onNewIntent refreshes the user detail.
     */
    private var login = "noLogin"
    /**
     * 1 selects WeChat and 2 selects Alipay; the purchase paths send any other value to the
     * "paused" toast.
     */
    var payType = 1

    /**
     * Sent as "level" in the tier list request; it comes from the intent extra when one is
     * present.
     */
    var level = "1"

    /**
     * An empty string means no mobile is bound, and untested accounts then get getDialog instead
     * of going straight to payment.
     */
    var phone = ""

    fun getDialog() {
        // Asks whether to bind a phone before paying. Confirm opens InformationActivity, and
        // onResume's user-detail refresh can then fill phone. Cancel continues without a phone:
        // with pay_version 2 it requests config for the chosen method's channel name, and
        // otherwise it only calls requestChannel, without the extra requestConfig(0, "sand") that
        // the purchase buttons add.
        TextDialog(this)
                .setTitle("提示")
                .setContent("是否绑定手机号")
                .setContent1("(游客账号可默认该设备用户ID进行支付)")
                .setConfirmText("确定")
                .setCancelText("取消")
                .setOnCancelListener(object : TextDialog.OnCancelListener {
                    override fun onCancel() {
                        if (pay_version == 2) {//已开启
                            when (payType) {
                                1->requestConfig(payType, vipDataBean.channel[0].pay_wx)
                                2->requestConfig(payType, vipDataBean.channel[0].pay_ali)
                                else-> showToastFailure("已暂停支付业务")
                            }
                        } else {//已关闭
                            requestChannel()
                        }
                    }
                })
                .setOnClickListener(object : TextDialog.OnClickListener {
                    override fun onClick(etContent: EditText) {
                        startActivity(Intent(this@VipActivity, InformationActivity::class.java))
                    }
                })
                .show()
    }

    override fun onResume() {
        super.onResume()
        if (login == "login") {
        }
        // Runs on every resume, so a phone bound in InformationActivity is seen on the next
        // purchase tap.
        requestUserDetail()
        hideLoading()
    }

    private fun requestUserDetail() {
        val json = JSONObject()
        json.put("token", SaveUtil.getToken())
        OkHttpUtils.getInstance().postJson(ApiConfig.requestUserDetail, json.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "用户详情 data:$data")
                val bean = Gson().fromJson(data.toString(), UserDetailBean::class.java)
                // When data is missing, phone keeps its previous value rather than being cleared.
                if (bean.data == null) {
                    return
                }

                // A null mobile is stored as "", the value the purchase paths treat as unbound.
                if (bean.data.mobile != null) {
                    phone = bean.data.mobile
                } else {
                    phone = ""
                }
            }

            override fun onError(meg: String?) {
                Logger.d(TAG, "onError: ++++++++++++$meg")
            }
        })
    }

    override fun initData() {
        // Both lists are cleared before filling, so a repeated initData call does not duplicate
        // entries.
        rightsListNew.clear()
        rightsListNew.add(PublicBean(R.drawable.img_rights_new1, "一键转换"))
        rightsListNew.add(PublicBean(R.drawable.img_rights_new2, "图片压缩"))
        rightsListNew.add(PublicBean(R.drawable.img_rights_new3, "免除广告"))
        rightsListNew.add(PublicBean(R.drawable.img_rights_new4, "专属客服"))
        rightsListNew.add(PublicBean(R.drawable.img_rights_new5, "个性设置"))
        rightsListNew.add(PublicBean(R.drawable.img_rights_new6, "超低价格"))
        rightsListNew.add(PublicBean(R.drawable.img_rights_new7, "无限下载"))
        rightsListNew.add(PublicBean(R.drawable.img_rights_new8, "超快速度"))

        remarkList.clear()
        remarkList.add(PublicBean(1, "1.购买会员需先查看会员专属权益；"))
        remarkList.add(PublicBean(2, "2.软件为录屏工具，如有问题联系客服；"))
        remarkList.add(PublicBean(3, "3.客服工作时间9：00-18：00；"))
        remarkList.add(PublicBean(4, "4.活动最终解释权归公司所有；"))
        remarkList.add(PublicBean(5, "5.客服邮箱：service@mail.example;"))
    }

    override fun initView() {
        findViewById<TextView>(R.id.toolbar_vip).text = "开通会员"
        val imageButton = findViewById<ImageButton>(R.id.toolbar_left_image_back)
        imageButton?.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.black_back))

        // Each extra is copied only when present, so a missing extra leaves the defaults "noLogin"
        // and "1".
        if (intent.getStringExtra("login") != null) {
            login = intent.getStringExtra("login")!!
        }
        if (intent.getStringExtra("level") != null) {
            level = intent.getStringExtra("level")!!
            Logger.d(TAG, "level: ++++++++++++$level")
        }


        // Same rule as onBackPressed: an entry with login "login" logs out by clearing the token
        // and returning to LoginActivity, and every other entry simply finishes.
        findViewById<ImageButton>(R.id.toolbar_left_image_back).setOnClickListener {
            if (login == "login") {
                SaveUtil.setToken(null)
                startActivity(Intent(this, LoginActivity::class.java))
                finish()
            } else {
                finish()
            }
        }

        click(findViewById<LinearLayout>(R.id.btnNewPurchase)) {
            // operateLock.doing decides whether this tap proceeds; when it returns false, nothing
            // else in the handler runs.
            if (!operateLock.doing(it)) return@click

            // Accounts for which getExamine is false must have a bound phone or answer the dialog;
            // when getExamine is true, the phone check is skipped and the same routing follows.
            if (!SaveUtil.getExamine()) {
                if (phone == "") {//未绑定手机号
                    getDialog()
                } else {
                    if (pay_version == 2) {//已开启
                        when (payType) {
                            // Example: payType 1 with pay_wx "primeval" calls requestConfig(1,
                            // "primeval"), and requestConfig's callback then goes on to
                            // requestOrder.
                            1->requestConfig(payType, vipDataBean.channel[0].pay_wx)
                            2->requestConfig(payType, vipDataBean.channel[0].pay_ali)
                            else-> showToastFailure("已暂停支付业务")
                        }
                    } else {//已关闭
                        // With pay_version other than 2, requestConfig's callback only stores
                        // config, because its branching sits inside the pay_version 2 check; the
                        // order itself comes from requestChannel.
                        requestChannel()
                        requestConfig(0, "sand")
                    }
                }
            } else {
                if (pay_version == 2) {//已开启
                    when (payType) {
                        1->requestConfig(payType, vipDataBean.channel[0].pay_wx)
                        2->requestConfig(payType, vipDataBean.channel[0].pay_ali)
                        else-> showToastFailure("已暂停支付业务")
                    }
                } else {//已关闭
                    requestChannel()
                    requestConfig(0, "sand")
                }
            }

        }

        click(findViewById<TextView>(R.id.vip_agreement_new)) {
            startActivity(Intent(this, VipAgreementActivity::class.java))
        }

        priceAdapter.setOnItemClickListener(object : VipPriceAdapter.OnItemClickListener {
            override fun onItemClick(pos: Int, view: View) {
                // The tier is copied from the adapter before the lock check, so a rejected tap
                // still changes mId, mMoney and mTime.
                mId = priceAdapter.data[pos].id
                mMoney = priceAdapter.data[pos].money
                mTime = priceAdapter.data[pos].day_time
                if (!operateLock.doing(view)) return

                if (!SaveUtil.getExamine()) {
                    if (phone == "") {//未绑定手机号
                        getDialog()
                    } else {
                        if (pay_version == 2) {//已开启
                            when (payType) {
                                1->requestConfig(payType, vipDataBean.channel[0].pay_wx)
                                2->requestConfig(payType, vipDataBean.channel[0].pay_ali)
                                else-> showToastFailure("已暂停支付业务")
                            }
                        } else {//已关闭
                            requestChannel()
                            requestConfig(0, "sand")
                        }
                    }
                } else {
                    if (pay_version == 2) {//已开启
                        when (payType) {
                            1->requestConfig(payType, vipDataBean.channel[0].pay_wx)//微信支付
                            2->requestConfig(payType, vipDataBean.channel[0].pay_ali)//支付宝支付
                            else-> showToastFailure("已暂停支付业务")
                        }
                    } else {//已关闭
                        requestChannel()
                        requestConfig(0, "sand")
                    }
                }
            }
        })

        // Default selection is the first price tile and WeChat; requestVipList repeats both calls
        // once real tier data arrives.
        iniNewPrice(0)
        iniNewPay(1)
        findViewById<RecyclerView>(R.id.rvRights).adapter = RightsAdapter().apply { setList(rightsListNew) }

        click(findViewById<LinearLayout>(R.id.payWX)) {
            iniNewPay(1)
        }

        click(findViewById<LinearLayout>(R.id.payAlipay)) {
            iniNewPay(2)
        }

        click(findViewById<LinearLayout>(R.id.newLinPrice1)) {
            iniNewPrice(0)
        }
        click(findViewById<LinearLayout>(R.id.newLinPrice2)) {
            iniNewPrice(1)
        }
        click(findViewById<LinearLayout>(R.id.newLinPrice3)) {
            iniNewPrice(2)
        }
    }

    /**
     * Toggles the two method icons and stores i in payType. A value other than 1 or 2 leaves the
     * icons unchanged but is still stored, and purchase taps then show the paused toast.
     */
    private fun iniNewPay(i: Int) {
        Logger.d(TAG, "initView: +++++++++++++$i")
        when (i) {

            1->{
                findViewById<ImageView>(R.id.pay1).isSelected = true
                findViewById<ImageView>(R.id.pay2).isSelected = false
            }

            2->{
                findViewById<ImageView>(R.id.pay1).isSelected = false
                findViewById<ImageView>(R.id.pay2).isSelected = true
            }
        }
        payType = i
    }

    /**
     * Marks tile i (0, 1 or 2) as selected and shows only its check mark. When memberList has
     * data, it also copies that tier into mId, mMoney and mTime and fills newPrice and newTime.
     * For example, i = 1 uses memberList[1]. With an empty list only the visuals change, and the
     * previous tier values remain.
     */
    private fun iniNewPrice(i: Int) {
        when (i) {
            0->{
                findViewById<LinearLayout>(R.id.newLinPrice1).isSelected = true
                findViewById<LinearLayout>(R.id.newLinPrice2).isSelected = false
                findViewById<LinearLayout>(R.id.newLinPrice3).isSelected = false
                findViewById<ImageView>(R.id.newSelect1).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.newSelect2).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.newSelect3).visibility = View.INVISIBLE
            }
            1->{
                findViewById<LinearLayout>(R.id.newLinPrice1).isSelected = false
                findViewById<LinearLayout>(R.id.newLinPrice2).isSelected = true
                findViewById<LinearLayout>(R.id.newLinPrice3).isSelected = false
                findViewById<ImageView>(R.id.newSelect1).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.newSelect2).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.newSelect3).visibility = View.INVISIBLE
            }
            2->{
                findViewById<LinearLayout>(R.id.newLinPrice1).isSelected = false
                findViewById<LinearLayout>(R.id.newLinPrice2).isSelected = false
                findViewById<LinearLayout>(R.id.newLinPrice3).isSelected = true
                findViewById<ImageView>(R.id.newSelect1).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.newSelect2).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.newSelect3).visibility = View.VISIBLE
            }
        }
        // This guard covers only the empty case; a list with fewer than i+1 entries throws
        // IndexOutOfBoundsException.
        if (memberList.size != 0) {
            mId = memberList[i].id
            mMoney = memberList[i].money
            mTime = memberList[i].day_time
            findViewById<TextView>(R.id.newPrice).text = "${StringUtil.ifMoney(memberList[i].money)}"
            findViewById<TextView>(R.id.newTime).text = "${memberList[i].price}"
        }
    }

    /**
     * The four requests run in parallel and their callbacks can finish in any order, so the screen
     * fills in piece by piece.
     */
    override fun start() {
        requestVipList()
        requestVipSet()
        requestData()
        payVersion()
    }

    /**
     * 日志用的副本，去掉敏感字段
     */
    private fun forLog(json: JSONObject, vararg hiddenKeys: String): JSONObject {
        // Re-parsing the serialized text gives an independent object, so removing keys never
        // touches the JSON that is actually sent. For example, a copy of {"token":"t","level":"1"}
        // with "token" hidden logs {"level":"1"}.
        val copy = JSONObject(json.toString())
        for (key in hiddenKeys) {
            copy.remove(key)
        }
        return copy
    }

    /**
     * 获取会员列表
     */
    private fun requestVipList() {
        // Fetches the tiers for the current level and fills the three price tiles and the adapter.
        val json = JSONObject()
        json.put("token", SaveUtil.getToken())
        json.put("app_id", 359)
        json.put("level", level)
        Logger.d("test", "会员列表 data:${forLog(json, "token")}")
        OkHttpUtils.getInstance().postJson(ApiConfig.requestVipList, json.toString(), object : OkHttpUtils.HttpCallBack {
            @SuppressLint("SetTextI18n")
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "会员列表 data:$data")
                val response = Gson().fromJson(data.toString(), VipListResponse::class.java)
                if (response.data != null) {
                    memberList = response.data
                    // Only the first successful response sets mId here; iniNewPrice(0) just below
                    // also sets it from data[0] on every response.
                    if (state) {
                        mId = response.data[0].id
                        state = false
                    }

                    // Every successful reload moves the selection back to the first tile and
                    // WeChat, even after the user picked something else.
                    iniNewPrice(0)
                    iniNewPay(1)
                    // The response must carry at least three tiers, because data[0] to data[2] are
                    // indexed directly for the tile texts.
                    findViewById<TextView>(R.id.newPrice1).text = "￥" + StringUtil.ifMoney(response.data[0].money)
                    findViewById<TextView>(R.id.newPrice2).text = "￥" + StringUtil.ifMoney(response.data[1].money)
                    findViewById<TextView>(R.id.newPrice3).text = "￥" + StringUtil.ifMoney(response.data[2].money)
                    findViewById<TextView>(R.id.newDay1).text = response.data[0].title.toString()
                    findViewById<TextView>(R.id.newDay2).text = response.data[1].title.toString()
                    findViewById<TextView>(R.id.newDay3).text = response.data[2].title.toString()
                    val oldPrice1 = StringUtil.ifMoney(response.data[0].originalMoney).toDouble()
                    val newPrice1 = StringUtil.ifMoney(response.data[0].money).toDouble()
                    val oldPrice2 = StringUtil.ifMoney(response.data[1].originalMoney).toDouble()
                    val newPrice2 = StringUtil.ifMoney(response.data[1].money).toDouble()
                    val oldPrice3 = StringUtil.ifMoney(response.data[2].originalMoney).toDouble()
                    val newPrice3 = StringUtil.ifMoney(response.data[2].money).toDouble()
                    // The adapter gets the same list as memberList, so item clicks and tile clicks
                    // resolve the same tier data.
                    priceAdapter.setList(response.data)
                    priceAdapter.notifyDataSetChanged()
                }
            }

            override fun onError(meg: String?) {
                Logger.d("test", "会员列表+++++++++++++ meg:$meg")
            }
        })
    }

    /**
     * 获取会员页设置
     */
    private fun requestVipSet() {
        // Loads page display settings; success and failure both end by hiding the loading
        // indicator.
        val json = JSONObject()
        json.put("token", SaveUtil.getToken())
        OkHttpUtils.getInstance().postJson(ApiConfig.requestVipSet, json.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                val bean = Gson().fromJson(data.toString(), VipSetBean::class.java)
                if (bean.data != null) {

                    if (bean.data.data.is_head == 1) {
                        findViewById<ImageView>(R.id.bgNew).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.vipImg).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.news).visibility = View.VISIBLE
                    } else {
                        findViewById<ImageView>(R.id.bgNew).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.vipImg).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.news).visibility = View.VISIBLE
                    }
                }
                hideLoading()
            }

            override fun onError(meg: String?) {
                Logger.d("test", "获取支付信息 meg:$meg")
                hideLoading()
            }
        })
    }

    /**
     * 获取支付数据
     */
    private fun requestData() {
        // Loads the payment channel data that later steps read through vipDataBean.channel[0]; the
        // build flavor is sent as "code".
        val json = JSONObject()
        json.put("token", SaveUtil.getToken())
        json.put("code", APKVersionCodeUtils.getFlavor())
        OkHttpUtils.getInstance().postJson(ApiConfig.requestVipData, json.toString(), object : OkHttpUtils.HttpCallBack {
            @SuppressLint("SetTextI18n")
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "支付数据++++++++++ data:$data")
                val bean = Gson().fromJson(data.toString(), PayDataBean::class.java)
                // A null parse leaves vipDataBean uninitialized and the method row visibility
                // unchanged.
                if (bean == null) {
                    return
                }
                vipDataBean = bean

                // Only the first channel entry is consulted, and only a flag of exactly 1 shows a
                // method; for example, is_pay_wx 0 hides the WeChat row.
                if (vipDataBean.channel[0].is_pay_wx != 1) {
                    findViewById<LinearLayout>(R.id.payWX).visibility = View.GONE
                } else {
                    findViewById<LinearLayout>(R.id.payWX).visibility = View.VISIBLE
                }
                if (vipDataBean.channel[0].is_pay_ali != 1) {
                    findViewById<LinearLayout>(R.id.payAlipay).visibility = View.GONE
                } else {
                    findViewById<LinearLayout>(R.id.payAlipay).visibility = View.VISIBLE
                }
            }

            override fun onError(meg: String?) {
                hideLoadings()
                Logger.d("test", "支付数据 meg:$meg")
            }
        })
    }

    /**
     * 获取订单信息
     */
    fun requestOrder(i: Int, code: String, b: Int) {
        // Creates an order for tier i with merchant type code and method b; the response and b go
        // to RequestOrderCallback together with this activity.
        val json = JSONObject()
        json.put("token", SaveUtil.getToken())
        json.put("level_id", i)
        json.put("merchant_type", code)
        json.put("pay_type", b)

        Logger.d("test", "获取订单信息 json:${forLog(json, "token")}")
        OkHttpUtils.getInstance().postJson(ApiConfig.requestOrder, json.toString(), RequestOrderCallback(b, this))
    }

    /**
     * 获取支付渠道
     */
    private fun requestChannel() {
        // Used when pay_version is not 2: it shows loading, asks the server which channel is
        // active and maps the first entry's pay_status to requestOrderList.
        showLoading()
        val json = JSONObject()
        json.put("token", SaveUtil.getToken())
        json.put("app_id", 359)
        json.put("code", APKVersionCodeUtils.getFlavor())
        OkHttpUtils.getInstance().postJson(ApiConfig.requestChannel, json.toString(), object : OkHttpUtils.HttpCallBack {
            @Throws(JSONException::class)
            override fun onSuccess(data: JSONObject) {
                val bean = Gson().fromJson(data.toString(), ChannelBean::class.java)
                // An empty or missing channel list is treated the same as pay_status "false": a
                // paused toast and the loading indicator hidden.
                if (!bean.data.isNullOrEmpty()) {
                    // Each recognized status is passed through unchanged as the merchant string;
                    // for example, "sandH5" calls requestOrderList(mId, mMoney, "sandH5"). An
                    // unrecognized status only hides loading.
                    when (bean.data[0].pay_status) {
                        "primeval" -> requestOrderList(mId, mMoney, "primeval")
                        "alipay" -> requestOrderList(mId, mMoney, "alipay")
                        "sand" -> requestOrderList(mId, mMoney, "sand")
                        "sandH5" -> requestOrderList(mId, mMoney, "sandH5")
                        "reapal" -> requestOrderList(mId, mMoney, "reapal")
                        "false" -> {
                            toast(this@VipActivity, "暂停会员充值业务！")
                            hideLoading()
                        }

                       "sxy"->{
                            requestOrderList(mId, mMoney, "sxy")
                        }
                        else -> hideLoading()
                    }


                } else {
                    toast(this@VipActivity, "暂停会员充值业务！")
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
     * 获取支付版本
     */
    private fun payVersion() {
        // Fetches the pay_version flag for this build channel; a missing data object leaves
        // pay_version at its previous value.
        val json = JSONObject()
        json.put("token", SaveUtil.getToken())
        json.put("channel", APKVersionCodeUtils.getFlavor())
        OkHttpUtils.getInstance().postJson(ApiConfig.payVersion, json.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "用户详情 data:$data")
                val bean = Gson().fromJson(data.toString(), payBean::class.java)
                if (bean.data == null) {
                    return
                }
                pay_version = bean.data.pay_version
                // The method row payLin is shown only when pay_version is 2, matching the route
                // that reads payType.
                if (pay_version == 2) {//已开启
                    findViewById<LinearLayout>(R.id.payLin).visibility = View.VISIBLE
                } else {//已关闭
                    findViewById<LinearLayout>(R.id.payLin).visibility = View.GONE
                }
            }

            override fun onError(meg: String?) {
                Logger.d(TAG, "onError: ++++++++++++$meg")
            }
        })
    }

    /**
     * 获取配置信息
     */
    fun requestConfig(b: Int, type: String) {
        // Shows loading, fetches merchant config for the given channel type and, when pay_version
        // is 2, uses b to pick the order step. The logged copy removes signKey from the response
        // and token from the request.
        showLoading()
        val json = JSONObject()
        json.put("token", SaveUtil.getToken())
        json.put("type", type)
        Logger.d("test", "配置信息 json:${forLog(json, "token")}")
        OkHttpUtils.getInstance().postJson(ApiConfig.requestConfig, json.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "配置信息+++++ data:${forLog(data, "signKey")}")
                val bean = Gson().fromJson(data.toString(), ConfigBean::class.java)
                hideLoading()
                // A null parse keeps any config from an earlier call; hideLoading has already run
                // just above, whatever the outcome.
                if (bean != null) {
                    config = bean
                }

                if (pay_version == 2) {//已开启
                    // Example: b = 2 with pay_ali "sand" is neither "primeval" nor "alipay", so it
                    // calls payItem(mId, "sand", 2). With "alipay" it calls requestOrder instead.
                    // For b = 1, only "primeval" uses requestOrder.
                    when (b) {
                        1->{
                            if (vipDataBean.channel[0].pay_wx=="primeval")//微信支付
                                requestOrder(mId, vipDataBean.channel[0].pay_wx, b)
                            else payItem(mId, vipDataBean.channel[0].pay_wx, b)
                        }
                        2-> {
                            when (vipDataBean.channel[0].pay_ali) {//支付宝支付
                                "primeval" -> requestOrder(mId, vipDataBean.channel[0].pay_ali, b)
                                "alipay" -> requestOrder(mId, vipDataBean.channel[0].pay_ali, b)
                                else -> payItem(mId, vipDataBean.channel[0].pay_ali, b)
                            }
                        }
                        else-> showToastFailure("已暂停支付业务")
                    }
                }
            }

            override fun onError(meg: String?) {
                hideLoading()
            }
        })
    }

    /**
     * 获取支付信息
     */
    @Throws(JSONException::class)
    private fun requestOrderList(i: Int, money: String, str: String) {
        // Only the token goes into the body; the tier id i and the merchant string str reach
        // RequestOrderListCallback as constructor arguments.
        val json = JSONObject()
        json.put("token", SaveUtil.getToken())

        Logger.d("test", "获取支付信息 json:${forLog(json, "token")}")
        OkHttpUtils.getInstance().postJson(ApiConfig.requestPayType, json.toString(), RequestOrderListCallback(str, this, i))
    }

    /**
     * 第三方获取订单
     */
    fun payItem(i: Int, code: String?, b: Int) {
        // Hides the loading indicator that requestConfig showed before posting, because this
        // request shows none of its own.
        hideLoading()
        val json = JSONObject()
        json.put("token", SaveUtil.getToken())
        json.put("merchant_type", code)
        json.put("pay_type", b)
        // terminal_info is the pattern IMEI_MAC/serial_pseudoID; for example, parts A, B, C and D
        // produce "A_B/C_D".
        json.put("terminal_info", MacUtil.getIMEI(this) + "_" + MacUtil.getMac(this) + "/" + MacUtil.getSerialNumber() + "_" + MacUtil.getUniquePsuedoID())
        json.put("level_id", i)
        json.put("ip", MacUtil.getlocalIp())

        Logger.d("test", "获取订单信息 json:${forLog(json, "token")}")
        OkHttpUtils.getInstance().postJson(ApiConfig.requestPayItem, json.toString(), PayItemCallback(code, this, b))

    }

    /**
     * 支付方式
     */
    @SuppressLint("SetTextI18n")
    private fun showPopListView() {
        // Dims the activity to half alpha while the popup is open; the dismiss listener restores
        // full alpha.
        bgAlpha(0.5f)
        val inflaterPopListView = LayoutInflater.from(this).inflate(R.layout.template_order_payment_method, null)
        val view = LayoutInflater.from(this).inflate(R.layout.activity_vip, null)
        // 弹窗内各点击共用的支付方式：1 微信，2 支付宝，3 暂停
        val pay = Ref.IntRef()
        pay.element = 3
        inflaterPopListView.findViewById<TextView>(R.id.op_time).text = mTime.toString() + "天会员"
        Logger.d(TAG, "showPopListView: +++++++++++++++" + vipDataBean.channel[0].discount)

        // Discount is compared as a string, so only the exact text "0.00" hides the reduction
        // rows; "0" or "0.0" would show them.
        if (vipDataBean.channel[0].discount == "0.00") {
            inflaterPopListView.findViewById<LinearLayout>(R.id.op_lin_reduction).visibility = View.GONE
            inflaterPopListView.findViewById<CardView>(R.id.op_original_price_lin).visibility = View.GONE
        } else {
            inflaterPopListView.findViewById<LinearLayout>(R.id.op_lin_reduction).visibility = View.VISIBLE
            inflaterPopListView.findViewById<CardView>(R.id.op_original_price_lin).visibility = View.VISIBLE
        }
        inflaterPopListView.findViewById<TextView>(R.id.op_pay_reduction).text = "立减" + vipDataBean.channel[0].discount + "元"

        inflaterPopListView.findViewById<TextView>(R.id.op_original_price).text = "¥" + StringUtil.ifMoney(mMoney)
        inflaterPopListView.findViewById<TextView>(R.id.op_original_price).paint
                .isAntiAlias = true
        inflaterPopListView.findViewById<TextView>(R.id.op_original_price).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        // The popup is half the display height; for example, a display height of 1920 gives 960.
        val height = window.windowManager.defaultDisplay.height

        val popWindow: CustomPopWindow = CustomPopWindow.PopupWindowBuilder(this)
                .setView(inflaterPopListView)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, (height * 0.5).toInt())
                .setOnDissmissListener { bgAlpha(1.0f) }
                .setAnimationStyle(R.style.PopAnimation)
                .create()
        popWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0)


        // The WeChat rows follow is_pay_wx. When WeChat is enabled, the struck-through original
        // price is hidden here, and the Alipay branch below shows it again.
        if (vipDataBean.channel[0].is_pay_wx != 1) {
            inflaterPopListView.findViewById<ImageView>(R.id.op_weChat_payment).visibility = View.GONE
            inflaterPopListView.findViewById<LinearLayout>(R.id.op_weChat_payment_item).visibility = View.GONE
            inflaterPopListView.findViewById<View>(R.id.op_line).visibility = View.GONE
        } else {
            inflaterPopListView.findViewById<ImageView>(R.id.op_weChat_payment).visibility = View.VISIBLE
            inflaterPopListView.findViewById<LinearLayout>(R.id.op_weChat_payment_item).visibility = View.VISIBLE
            inflaterPopListView.findViewById<View>(R.id.op_line).visibility = View.VISIBLE
            inflaterPopListView.findViewById<TextView>(R.id.op_original_price).visibility = View.GONE
        }
        // When both methods are enabled, the Alipay branch runs last and wins, so pay ends at 2.
        // Only WeChat enabled gives 1, and neither gives 3 with a paused button label.
        if (vipDataBean.channel[0].is_pay_ali != 1) {
            inflaterPopListView.findViewById<ImageView>(R.id.op_aliPay).visibility = View.GONE
            inflaterPopListView.findViewById<LinearLayout>(R.id.op_aliPay_item).visibility = View.GONE
            inflaterPopListView.findViewById<View>(R.id.op_line).visibility = View.GONE
            if (vipDataBean.channel[0].is_pay_wx != 1) {
                inflaterPopListView.findViewById<Button>(R.id.op_button).text = "暂停支付业务"
                pay.element = 3
            } else {//微信支付
                inflaterPopListView.findViewById<Button>(R.id.op_button).text = "微信支付：" + StringUtil.ifMoney(mMoney) + "元"
                inflaterPopListView.findViewById<ImageView>(R.id.op_weChat_payment).isSelected = true
                inflaterPopListView.findViewById<TextView>(R.id.op_price).text = StringUtil.ifMoney(mMoney)
                pay.element = 1
            }
        } else {//支付宝支付
            inflaterPopListView.findViewById<ImageView>(R.id.op_aliPay).visibility = View.VISIBLE
            inflaterPopListView.findViewById<LinearLayout>(R.id.op_aliPay_item).visibility = View.VISIBLE
            inflaterPopListView.findViewById<TextView>(R.id.op_original_price).visibility = View.VISIBLE

            if (vipDataBean.channel[0].discount == "0.00") {
                inflaterPopListView.findViewById<LinearLayout>(R.id.op_lin_reduction).visibility = View.GONE
                inflaterPopListView.findViewById<CardView>(R.id.op_original_price_lin).visibility = View.GONE
            } else {
                inflaterPopListView.findViewById<LinearLayout>(R.id.op_lin_reduction).visibility = View.VISIBLE
                inflaterPopListView.findViewById<CardView>(R.id.op_original_price_lin).visibility = View.VISIBLE
            }

            // The Alipay price subtracts the channel discount; for example, mMoney "30" and
            // discount "5.00" give 25.0, passed to StringUtil.ifMoney as "25.0". Non-numeric text
            // throws NumberFormatException.
            val money = mMoney.toDouble() - vipDataBean.channel[0].discount.toDouble()

            inflaterPopListView.findViewById<Button>(R.id.op_button).text = "支付宝支付：" + StringUtil.ifMoney(money.toString()) + "元"
            inflaterPopListView.findViewById<TextView>(R.id.op_price).text = StringUtil.ifMoney(money.toString())
            inflaterPopListView.findViewById<ImageView>(R.id.op_aliPay).isSelected = true
            pay.element = 2
        }
        // Each click target gets an action object that holds the popup or view and this activity,
        // so it can close the popup or update the shared pay choice.
        click(inflaterPopListView.findViewById<LinearLayout>(R.id.op_pay_close),
                PopDismissAction(popWindow, this))
        click(inflaterPopListView.findViewById<LinearLayout>(R.id.op_aliPay_item),
                AliPaySelectAction(inflaterPopListView, this, pay))
        click(inflaterPopListView.findViewById<LinearLayout>(R.id.op_weChat_payment_item),
                WeChatSelectAction(inflaterPopListView, this, pay))
        val button = inflaterPopListView.findViewById<Button>(R.id.op_button)
        if (button != null) {
            click(button, PopConfirmAction(popWindow, this, pay))
        }
    }

    /**
     * 调用支付
     */
    fun paymentInformation(data: PayItem.Data) {
        // Builds the cashier request from the server's PayItem data plus the stored config and
        // hands it to PayUtil.CashierPay. Any exception, including a JSONException from getString
        // on a missing key, is shown as a failure toast.
        val json = JSONObject()
        try {
            json.put("version", data.version)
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

            val pay_extra = JSONObject() //微信小程序
            json.put("pay_extra", data.pay_extra)
            pay_extra.put("mer_app_id", config.mer_app_id)
            pay_extra.put("openid", config.openid)
            pay_extra.put("buyer_id", config.buyer_id)
            pay_extra.put("wx_app_id", config.wx_app_id)
            pay_extra.put("gh_ori_id", config.gh_ori_id)
            pay_extra.put("path_url", config.path_url)
            pay_extra.put("miniProgramType", config.miniProgramType)
            // JSONObject.put with a null value removes the key; that makes getString throw for
            // accsplit_flag, and optString returns "" for activity_no and benefit_amount.
            json.put("accsplit_flag", config.accsplit_flag)
            json.put("jump_scheme", config.jump_scheme)
            json.put("activity_no", config.activity_no)
            json.put("benefit_amount", config.benefit_amount)

            var keys = config.signKey //商户密钥


            val map: MutableMap<String, String> = HashMap()
            map["version"] = json.getString("version")
            map["mer_no"] = json.getString("mer_no")
            map["mer_key"] = json.getString("mer_key")
            map["mer_order_no"] = json.getString("mer_order_no")
            map["create_time"] = json.getString("create_time")
            map["order_amt"] = json.getString("order_amt")
            map["notify_url"] = json.getString("notify_url")
            map["create_ip"] = json.getString("create_ip")
            map["store_id"] = json.getString("store_id")
            map["pay_extra"] = json.getString("pay_extra")
            map["accsplit_flag"] = json.getString("accsplit_flag")
            map["sign_type"] = json.getString("sign_type")
            // activity_no and benefit_amount enter the map only when they are non-empty, so absent
            // or blank values leave no entry.
            if (!TextUtils.isEmpty(json.optString("activity_no"))) {
                map["activity_no"] = json.getString("activity_no")
            }
            if (!TextUtils.isEmpty(json.optString("benefit_amount"))) {
                map["benefit_amount"] = json.getString("benefit_amount")
            }
            // The map entries are laid out in the order MD5Utils.sortMap returns, as key=value&
            // pairs followed by key=signKey.
            val mMap: List<Map.Entry<String, String>> = MD5Utils.sortMap(map)
            val stringBuilder = StringBuilder()
            for (s in mMap) {
                val key = s.key
                val value = s.value
                stringBuilder.append(key).append("=").append(value).append("&")
            }
            stringBuilder.append("key")
                    .append("=")
                    .append(keys).toString()

            // The request carries the sign supplied by the server in data.sign.
            json.put("sign", data.sign)
            PayUtil.CashierPay(this, json.toString())
        } catch (e: Exception) {
            showToastFailure("异常：" + e.message)
        }
    }
    /**
     * 调用微信支付
     */
    fun wxPay(wechatInfo: WeChatBean) {
        // Creates the WeChat API for the server-supplied appId; the PayReq fields are copied one
        // to one from wechatInfo.data.
        val iwxapi = WXAPIFactory.createWXAPI(this, wechatInfo.data.appId, false)
        // When the installed WeChat reports a support level below PAY_SUPPORTED_SDK_INT, the
        // method returns without sending or showing anything.
        if (iwxapi.wxAppSupportAPI >= Build.PAY_SUPPORTED_SDK_INT) {

            try {
                val request = PayReq()
                request.appId = wechatInfo.data.appId
                request.partnerId = wechatInfo.data.partnerId
                request.prepayId = wechatInfo.data.prepayId
                request.nonceStr = wechatInfo.data.nonceStr
                request.timeStamp = wechatInfo.data.timeStamp
                request.packageValue = wechatInfo.data.packageValue
                request.sign = wechatInfo.data.sign
                request.extData = "app data" // optional
                showToastSuccess("正在为你调起支付")
                iwxapi.sendReq(request)
            } catch (e: Exception) {
                showToastFailure("异常：" + e.message)
            }
        }
    }

    /**
     * 调用支付宝支付
     */
    fun executePay(alipayInfo: String) {
        // PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread. The result
        // map goes back through mHandler as a Message with what = SDK_PAY_FLAG.
        val payRunnable = Runnable {
            val alipay = PayTask(this@VipActivity)
            val result: Map<String, String> = alipay.payV2(alipayInfo, true)
            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            mHandler.sendMessage(msg)
        }
        val payThread = Thread(payRunnable)
        payThread.start()
    }
    /**
     * Property initializers run at construction, so mHandler exists before any executePay call can
     * post to it.
     */
    private val mHandler: Handler = VipHandler()

    /**
     * Opens a WeChat mini program for a third-party order. The path is pathUrl with "token_id="
     * and the tokenId appended directly; for example, "pages/pay?" and "abc" give
     * "pages/pay?token_id=abc", so pathUrl must already end in its separator.
     */
    private fun startWxPay(context: Context, orderInfo: OrderInfo) {
        val appId = orderInfo.wxAppId
        val iwxapi = WXAPIFactory.createWXAPI(context, appId)
        iwxapi.registerApp(appId)
        val req = WXLaunchMiniProgram.Req()
        req.userName = orderInfo.ghOriId
        req.path = orderInfo.pathUrl + "token_id=" + orderInfo.tokenId
        // miniProgramType arrives as text; a non-numeric value throws NumberFormatException.
        req.miniprogramType = orderInfo.miniProgramType.toInt()
        iwxapi.sendReq(req)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int,  data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val message: String

        Logger.d(TAG, "requestCode:" + requestCode)
        // Every result without an Intent is ignored, whatever its request code.
        if (data == null) {
            return
        }

        // A successful PAY_CODE result must carry an OrderInfo extra, or the cast throws; a
        // non-empty tokenId leads to the mini program launch.
        if ((resultCode == Activity.RESULT_OK) && (requestCode == PAY_CODE)) {//第三方
            val orderInfo = data.getSerializableExtra("orderInfo") as OrderInfo

            if (!TextUtils.isEmpty(orderInfo.tokenId)) {//微信
                startWxPay(this, orderInfo)
            } else if (!TextUtils.isEmpty(orderInfo.tradeNo) || !TextUtils.isEmpty(orderInfo.sandTn)) {
            } else if (!TextUtils.isEmpty(orderInfo.tradeUrl)) {
            }

        }

        // PAY_CODE results stop here because 100 is not UNION_CODE, so only request code 10 with
        // RESULT_OK reaches the dialog.
        if (resultCode != Activity.RESULT_OK
                || requestCode != UNION_CODE // 银联支付请求码
        ) {
            return
        }

        val reqExtras: Bundle = data.extras ?: return
        val payResult = reqExtras.getString("pay_result")
        Logger.d(TAG, "result:$payResult")
        // The comparison ignores case, so "SUCCESS" maps to success. A null or unknown pay_result
        // maps to "支付异常", because the nullable equals returns false for null.
        message = when {
            payResult.equals("success", ignoreCase = true) -> "支付成功"
            payResult.equals("fail", ignoreCase = true) -> "支付失败"
            payResult.equals("cancel", ignoreCase = true) -> "用户取消支付"
            else -> "支付异常"
        }

        val alertDialog = AlertDialog.Builder(this)
        alertDialog.setMessage(message)
        alertDialog.setInverseBackgroundForced(true)
        alertDialog.setNegativeButton("确定"
        ) { dialog, _ -> dialog.dismiss() }
        val ad: AlertDialog = alertDialog.create()
        ad.show()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Re-checks the phone binding for login entries and logs the payCode query parameter when
        // the new intent carries a URI.
        val data = intent.data
        if (login == "login") {
            requestUserDetail()
        }
        if (data != null) {
            Logger.d(TAG, "payCode:" + data.getQueryParameter("payCode"))
        }

    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // The result of the soft keyboard check is discarded; every touch still goes to the
        // default dispatch.
        KeyBoardUtils.isSoftInputShow(this)
        return super.dispatchTouchEvent(ev)
    }

    override fun onBackPressed() {
        if (login == "login") {
            SaveUtil.setToken(null)
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
        } else {
            finish()
        }
    }

    /**
     * This layout is also inflated separately inside showPopListView to serve as the anchor view
     * for the popup.
     */
    override fun layoutId(): Int {
        return R.layout.activity_vip
    }
}
