/*
 * Runs a phone-number and SMS-code login screen: initView wires the agreement toggle, the links to
 * the two agreement pages, the send-code button and the login button to the private request
 * methods. requestValidation asks the server to send a code and stores the returned msg_id in a
 * field, then starts the TimeCount countdown that locks the send button. The login button, once
 * the agreement is ticked, runs setID, which posts the phone, code, msg_id and the saved token and
 * closes the screen on success. The other request methods post to the login, channel and
 * user-detail endpoints. They pick HomeActivity or VipActivity from the status codes and counters
 * in the response.
 */
package com.solvevo.pwjkzl.ui.activity.login

import android.content.Intent
import android.content.pm.PackageManager
import android.os.CountDownTimer
import android.view.KeyEvent
import android.view.View

import androidx.core.content.ContextCompat

import com.google.gson.Gson
import com.solvevo.pwjkzl.R
import com.solvevo.pwjkzl.base.AppGlobals
import com.solvevo.pwjkzl.base.BaseActivity
import com.solvevo.pwjkzl.bean.ChannelBean
import com.solvevo.pwjkzl.bean.LoginResponse
import com.solvevo.pwjkzl.bean.UserDetailBean
import com.solvevo.pwjkzl.bean.UserEdit
import com.solvevo.pwjkzl.bean.ValidationResponse
import com.solvevo.pwjkzl.constant.ApiConfig
import com.solvevo.pwjkzl.ui.activity.VipActivity
import com.solvevo.pwjkzl.ui.activity.agreement.ClauseActivity
import com.solvevo.pwjkzl.ui.activity.agreement.PrivateActivity
import com.solvevo.pwjkzl.ui.activity.home.HomeActivity
import com.solvevo.pwjkzl.utils.APKVersionCodeUtils
import com.solvevo.pwjkzl.utils.Logger
import com.solvevo.pwjkzl.utils.OkHttpUtils
import com.solvevo.pwjkzl.utils.SaveUtil
import com.solvevo.pwjkzl.utils.StatusBarUtil2
import com.solvevo.pwjkzl.utils.toast
import com.solvevo.pwjkzl.utils.isNotNull
import com.solvevo.pwjkzl.utils.click

import kotlinx.android.synthetic.main.activity_login.*

import org.json.JSONObject

/**
 * Screen built on BaseActivity; layoutId supplies activity_login, whose views are reached through
 * the synthetic imports, and the initData and initView overrides set up the timer and the click
 * handlers.
 */
class LoginsActivity : BaseActivity() {

    /**
     * Created in initData and started only after a code request returns a msg_id; every use checks
     * it for null first.
     */
    private var time: TimeCount? = null
    /**
     * Stays empty until a code response carries a msg_id; setID and requestValidationLogin send
     * whatever it holds, so a login sent before any code request carries an empty msg_id.
     */
    private var msg_id: String = ""
    /**
     * Read only by requestFast as the credential for that request; it starts empty.
     */
    private var token: String = ""

    /**
     * Countdown that locks tvValidation and shows the seconds left; with 60000 ms and 1000 ms
     * ticks, 59400 ms remaining shows 重发(59) because the integer division truncates.
     */
    inner class TimeCount(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {

        override fun onTick(millisUntilFinished: Long) {
            tvValidation.isClickable = false//设置点击不可用
            tvValidation.text = "重发(" + millisUntilFinished / 1000 + ")"
        }

        /**
         * Restores the label and makes the button usable again; onResume and onPause also call it
         * directly to put the button back in this state.
         */
        override fun onFinish() {
            tvValidation.text = "获取验证码"
            tvValidation.isClickable = true//设置点击可用
            tvValidation.isEnabled = true
        }
    }

    /**
     * Calling onFinish directly resets tvValidation to its clickable 获取验证码 state each time the
     * screen returns to the foreground.
     */
    override fun onResume() {
        super.onResume()
        if (time != null) {
            time!!.onFinish()
        }
    }

    /**
     * Same reset when the screen leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        if (time != null) {
            time!!.onFinish()
        }
    }

    /**
     * Stops a countdown still running, so it no longer updates the closed screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (time != null) {
            time!!.cancel()
        }
    }

    /**
     * 60000 ms in total with a 1000 ms tick gives one label update per second.
     */
    override fun initData() {
        //进入页面先创建60秒的计时器
        time = TimeCount(60000, 1000)
    }

    override fun initView() {

        setTop("")
        // Makes the toolbar see-through and swaps in the white back arrow so the header sits over
        // the page background.
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent))
        toolbar_left_image_back?.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.write_back))
        StatusBarUtil2.with(this).init()

        //选择按钮
        selectLayout.click({
            // The visibility of the tick icon is the only record of agreement consent; checkSelect
            // reads it back when the user tries to log in.
            if (ivSelect.visibility == View.VISIBLE) {
                ivSelect.visibility = View.GONE
            } else {
                ivSelect.visibility = View.VISIBLE
            }

        })

        //用户注册协议
        tvUserRegister.click({
            val intent = Intent(this, ClauseActivity::class.java)
            startActivity(intent)
        })

        //隐私协议
        tvPrivate.click({
            val intent = Intent(this, PrivateActivity::class.java)
            startActivity(intent)
        })


        //验证码
        tvValidation.click({

            // 手机号
            val phone = etPhone.text.toString()
            // Only the length after trimming is checked, not the characters; for example "
            // 1380013800 " trims to 10 characters and shows the error toast instead of sending a
            // request.
            if (phone.trim().length == 11) {
                requestValidation()
            } else {
                toast(this, "请输入正确的手机号")
            }
        })

        //验证码登陆
        tvValidationLogin.click({

            // The login button goes through setID, not requestValidationLogin; the loading
            // indicator shown here is hidden in setID's callbacks.
            if (checkSelect()) {
                showLoading()
                setID()
            } else {
                toast(this, "请勾选协议")
            }
        })

        AppGlobals.loginUserAccount()
    }

    /**
     * Posts the saved token, the trimmed phone and code, and msg_id to requestUserEdit. The screen
     * closes only when the parsed status is 1; any other status or an error just hides the loading
     * indicator and leaves the screen open.
     */
    private fun setID() {
        val json = JSONObject()
        json.put("token", SaveUtil.getToken())
        //手机号码
        val etPhone = this.etPhone.text.toString()
        json.put("mobile", etPhone.trim())
        //验证码
        val etValidation = this.etValidation.text.toString()
        json.put("code", etValidation.trim())
        json.put("msg_id", msg_id)

        // The log copy is rebuilt from the JSON text, so removing token and code from it leaves
        // the request body untouched.
        Logger.d("test", "用户详情 json:" + JSONObject(json.toString()).apply { remove("token"); remove("code") })

        OkHttpUtils.getInstance().postJson(ApiConfig.requestUserEdit, json.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                hideLoading()
                Logger.d("test", "用户详情 data:" + data)
                val userEdit = Gson().fromJson(data.toString(), UserEdit::class.java)
                if (userEdit.status == 1) {
                    finish()
                }
            }

            override fun onError(meg: String?) {
                hideLoading()
                Logger.d("test", "用户详情 meg:" + meg)
            }
        })
    }

    /**
     * Code login carrying app_id 359 and the build flavor as channel; the response status picks
     * either navigation or a failure toast.
     */
    private fun requestValidationLogin() {
        val json = JSONObject()
        json.put("app_id", 359)
        //手机号码
        val etPhone = this.etPhone.text.toString()
        json.put("mobile", etPhone.trim())
        //验证码
        val etValidation = this.etValidation.text.toString()
        json.put("code", etValidation.trim())
        //短信id
        json.put("msg_id", msg_id)
        json.put("channel", APKVersionCodeUtils.getFlavor())
        // Only the code is removed from the logged copy; the phone number and msg_id stay in the
        // log line.
        Logger.d("test", "请求验证码登录 json:" + JSONObject(json.toString()).apply { remove("code") })

        OkHttpUtils.getInstance().postJson(ApiConfig.requestLoginValidation, json.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "请求验证码登录 data:" + JSONObject(data.toString()).apply { remove("token") })
                val loginResponse = Gson().fromJson(data.toString(), LoginResponse::class.java)
                Logger.d(TAG, "onSuccess: +++++++++++" + loginResponse.status)


                // Only 1, -6, -4, -2 and -1 are handled; any other status shows nothing, but the
                // loading indicator is still hidden after the when block.
                when (loginResponse.status) {
                    1 -> {
                        //成功
                        SaveUtil.setToken(loginResponse.token)
                        //获取支付信息
                        if (!loginResponse.channel.isNullOrEmpty()) {
                            // Only the first channel entry is consulted; status 1 means payment is
                            // needed, -1 goes home, and other values start no screen.
                            when (loginResponse.channel[0].status) {
                                1 -> {
                                    //需要支付
                                    if (loginResponse.user == null) {
                                        val intent = Intent(this@LoginsActivity, HomeActivity::class.java)
                                        startActivity(intent)
                                        finish()
                                    }
                                    // Sends the user to VipActivity when there is no member_time,
                                    // login_num is at most status_num and is_tourist is not "1";
                                    // for example, login_num 2 with status_num 3 opens
                                    // VipActivity, and login_num 4 opens HomeActivity.
                                    else if (loginResponse.user.member_time == null && loginResponse.user.login_num <= loginResponse.channel[0].status_num  && !(loginResponse.user.is_tourist).equals("1")) {
                                        //非会员用户

                                        val intent = Intent(this@LoginsActivity, VipActivity::class.java)
                                        // Passes the extra login=login to VipActivity.
                                        intent.putExtra("login", "login")
                                        startActivity(intent)
                                        finish()
                                    } else {
                                        val intent = Intent(this@LoginsActivity, HomeActivity::class.java)
                                        startActivity(intent)
                                        finish()
                                    }
                                }
                                -1 -> {
                                    //跳转首页
                                    val intent = Intent(this@LoginsActivity, HomeActivity::class.java)
                                    startActivity(intent)
                                    finish()
                                }
                            }
                        } else {
                            //跳转首页
                            val intent = Intent(this@LoginsActivity, HomeActivity::class.java)
                            startActivity(intent)
                            finish()
                        }

                    }
                    -6 -> {
                        //登录失败
                        showToastFailure("登录失败")
                    }
                    -4 -> {
                        //验证失败
                        showToastFailure("验证失败")
                    }
                    -2 -> {
                        //验证码输入错误
                        showToastFailure("验证码输入错误")
                    }
                    -1 -> {
                        //重新获取验证码
                        showToastFailure("请重新获取验证码")
                    }
                }
                // Runs after every status branch, including the unhandled ones.
                hideLoading()
            }

            override fun onError(meg: String?) {
                hideLoading()
                Logger.d("test", "请求验证码登录 meg:" + meg)
            }
        })
    }

    /**
     * The parameter is the login-count limit taken from the channel response. The same
     * member_time, login count and is_tourist test as in requestValidationLogin chooses
     * VipActivity or HomeActivity.
     */
    private fun requestUserDetail(loginNum: Int) {
        val json = JSONObject()
        json.put("token", SaveUtil.getToken())

        Logger.d("test", "用户详情 json:" + JSONObject(json.toString()).apply { remove("token") })

        OkHttpUtils.getInstance().postJson(ApiConfig.requestUserDetail, json.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "用户详情 data:" + data)
                val userDetail = Gson().fromJson(data.toString(), UserDetailBean::class.java)
                if (userDetail.data == null) {
                    val intent = Intent(this@LoginsActivity, HomeActivity::class.java)
                    startActivity(intent)
                    finish()
                    return
                }
                if (userDetail.data.member_time == null && userDetail.data.login_num <= loginNum && !userDetail.data.is_tourist.equals("1")) {
                    //非会员用户
                    val intent = Intent(this@LoginsActivity, VipActivity::class.java)
                    intent.putExtra("login", "login")
                    startActivity(intent)
                    finish()
                } else {

                    val intent = Intent(this@LoginsActivity, HomeActivity::class.java)
                    startActivity(intent)
                    finish()
                }

            }

            // A failed user-detail request still moves on to HomeActivity, so the user is not left
            // on the login screen.
            override fun onError(meg: String?) {
                val intent = Intent(this@LoginsActivity, HomeActivity::class.java)
                startActivity(intent)
                finish()
            }
        })

    }

    /**
     * Sends the saved token, app_id 359 and the UMENG_CHANNEL meta-data value; status 1 in the
     * first entry goes on to requestUserDetail with its statusNum as the limit.
     */
    private fun requestChannel() {
        val jsonObject = JSONObject()
        jsonObject.put("token", SaveUtil.getToken())
        jsonObject.put("app_id", 359)
        jsonObject.put("code", getChannelName())
        Logger.d("test", "获取支付信息+++++ json:" + JSONObject(jsonObject.toString()).apply { remove("token") })

        OkHttpUtils.getInstance().postJson(ApiConfig.requestChannel, jsonObject.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "获取支付信息+++++ data:" + data)
                val channel = Gson().fromJson(data.toString(), ChannelBean::class.java)
                if (!channel.data.isNullOrEmpty()) {
                    when (channel.data[0].status) {
                        1 -> {
                            //需要支付
                            requestUserDetail(channel.data[0].statusNum)
                        }
                        -1 -> {
                            //跳转首页
                            val intent = Intent(this@LoginsActivity, HomeActivity::class.java)
                            startActivity(intent)
                            finish()
                        }
                    }

                } else {
                    //跳转首页
                    val intent = Intent(this@LoginsActivity, HomeActivity::class.java)
                    startActivity(intent)
                    finish()
                }
            }


            // Network errors send the user home, the same as a response with no data.
            override fun onError(meg: String?) {
                //跳转首页
                val intent = Intent(this@LoginsActivity, HomeActivity::class.java)
                startActivity(intent)
                finish()
            }
        })
    }

    /**
     * Posts to the same endpoint as requestValidationLogin, but with the token field and the
     * meta-data channel instead of the phone and code. Only status 1 stores the returned token and
     * opens HomeActivity; other results show nothing.
     */
    private fun requestFast() {
        val json = JSONObject()
        json.put("app_id", 359)
        //token
        json.put("token", token)
        json.put("channel", getChannelName())
        Logger.d("test", "一键登录 json:" + JSONObject(json.toString()).apply { remove("token") })

        OkHttpUtils.getInstance().postJson(ApiConfig.requestLoginValidation, json.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "一键登录 data:" + JSONObject(data.toString()).apply { remove("token") })
                val loginResponse = Gson().fromJson(data.toString(), LoginResponse::class.java)
                if (loginResponse.status == 1) {
                    //成功
                    SaveUtil.setToken(loginResponse.token)
                    //跳转首页
                    val intent = Intent(this@LoginsActivity, HomeActivity::class.java)
                    startActivity(intent)
                    finish()
                }
            }

            override fun onError(meg: String?) {
                Logger.d("test", "请求验证码登录 meg:" + meg)
            }
        })
    }

    /**
     * GET request carrying the trimmed phone and app_id "359"; on an error it only writes a log
     * line.
     */
    private fun requestValidation() {
        val mHashMap = HashMap<String, String>()
        //手机号码
        val etPhone = this.etPhone.text.toString()
        mHashMap.put("mobile", etPhone.trim())
        mHashMap.put("app_id", "359")

        OkHttpUtils.getInstance().getJson(ApiConfig.requestValidation, mHashMap, object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "请求获取验证码 data:" + data)
                val validationResponse = Gson().fromJson(data.toString(), ValidationResponse::class.java)
                if (validationResponse != null) {
                    // This check and the msg_id check below are independent, so a -1 response that
                    // also carries a msg_id shows both toasts and starts the countdown.
                    if (validationResponse.status == -1) {
                        //请输入正确的手机号
                        toast(this@LoginsActivity, "请输入正确的手机号")
                    }
                }
                if (validationResponse != null) {
                    if (validationResponse.msg_id.isNotNull()) {
                        msg_id = validationResponse.msg_id
                        if (time != null) {
                            // Starting the timer lets the first onTick lock tvValidation for the
                            // next 60 seconds.
                            time!!.start()
                        }
                        toast(this@LoginsActivity, "获取验证码")

                    }
                }
            }

            override fun onError(meg: String?) {
                Logger.d("test", "请求获取验证码meg:" + meg)
            }
        })
    }

    private fun checkSelect(): Boolean {
        // Treats a visible tick icon as consent to the agreements.
        return ivSelect.visibility == View.VISIBLE
    }

    /**
     * Reads the UMENG_CHANNEL value from the application meta-data and returns an empty string
     * when there is no meta-data or no such key.
     */
    fun getChannelName(): String {
        var channelName = ""
        try {
            var packageManager = packageManager
            if (packageManager != null) {
                val applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
                if (applicationInfo.metaData != null) {
                    channelName = applicationInfo.metaData.getString("UMENG_CHANNEL") ?: channelName
                }
            }
        } catch (e: ExceptionInInitializerError) {
            e.printStackTrace()
        }

        return channelName
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        Logger.d(TAG, "您按的键是：" + keyCode)
        // For the back key, returns false without passing the event to the superclass; every other
        // key gets the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //拦截返回键
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Supplies the activity_login layout whose views the synthetic properties refer to.
     */
    override fun layoutId(): Int = R.layout.activity_login
    override fun start() {

    }
}
