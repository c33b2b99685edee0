/*
 * Drives a login screen where the user types a phone number, asks for an SMS code, ticks an
 * agreement box and submits, after which the server reply decides whether HomeActivity or
 * VipActivity opens. requestValidation fetches the code and stores the returned msg_id, which
 * requestValidationLogin must send back with the typed code, so the two requests have to run in
 * that order. TimeCount locks the request button for a sixty-second countdown once a code is
 * issued. requestChannel and requestUserDetail form a second chain that applies the same
 * Home-or-Vip rule, using a channel threshold and a user record fetched with the saved token.
 */
package com.solvevo.pwjkzl.ui.activity.login

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.CountDownTimer
import android.view.KeyEvent
import android.view.View

import androidx.core.content.ContextCompat

import com.google.gson.Gson
import com.solvevo.pwjkzl.R
import com.solvevo.pwjkzl.base.BaseActivity
import com.solvevo.pwjkzl.bean.ChannelBean
import com.solvevo.pwjkzl.bean.LoginResponse
import com.solvevo.pwjkzl.bean.UserDetailBean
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
import com.solvevo.pwjkzl.utils.click
import com.solvevo.pwjkzl.utils.isNotNull
import com.solvevo.pwjkzl.utils.toast

import kotlinx.android.synthetic.main.activity_login.*

import org.json.JSONObject

class LoginActivity : BaseActivity() {
    /**
     * Built in initData and null before that, hence the safe calls; requestValidation starts it
     * and the lifecycle hooks reset the button through it.
     */
    private var time: TimeCount? = null
    /**
     * Identifier from the code-request response; it stays empty until a request returns one, and
     * the empty value is what the login request sends in that case.
     */
    private var msg_id = ""

    /**
     * Activity-local value sent by requestFast; it is separate from SaveUtil.token, which the
     * login responses write.
     */
    private var token = ""

    override fun layoutId(): Int = R.layout.activity_login

    override fun start() {}

    override fun initData() {
        // 60000 ms total at 1000 ms steps gives one onTick per second for sixty seconds, then
        // onFinish.
        time = TimeCount(60000, 1000)//构造CountDownTimer对象
    }

    override fun initView() {
        setTop("")
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent))
        toolbar_left_image_back?.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.write_back))
        StatusBarUtil2.with(this).init()
        // The agreement checkbox keeps no state of its own: the visibility of ivSelect is the
        // state, toggled here and read by checkSelect.
        selectLayout.click {
            if (ivSelect.visibility == View.VISIBLE) {
                ivSelect.visibility = View.GONE
            } else {
                ivSelect.visibility = View.VISIBLE
            }
        }
        tvUserRegister.click {
            val intent = Intent(this@LoginActivity, ClauseActivity::class.java)
            startActivity(intent)
        }
        tvPrivate.click {
            val intent = Intent(this@LoginActivity, PrivateActivity::class.java)
            startActivity(intent)
        }
        tvValidation.click {
            val phone = etPhone.text.toString()
            // Only the trimmed length is checked, so any eleven characters pass. For example "
            // 12345678901 " trims to 11 and is accepted, while a ten-digit entry gets the toast.
            if (phone.trim().length == 11) {
                requestValidation()
            } else {
                toast(this@LoginActivity, "请输入正确的手机号")
            }
        }
        tvValidationLogin.click {
            if (checkSelect()) {
                // The loader shown here is hidden by both callbacks of requestValidationLogin,
                // whatever status comes back.
                showLoading()
                requestValidationLogin()
            } else {
                toast(this@LoginActivity, "请勾选协议")
            }
        }
    }

    private fun requestValidationLogin() {
        val param = JSONObject()
        param.put("app_id", 359)
        param.put("mobile", etPhone.text.toString().trim())
        param.put("code", etValidation.text.toString().trim())
        // Sends back the msg_id saved by requestValidation; without an earlier successful code
        // request this is the empty initial value.
        param.put("msg_id", msg_id)
        // The channel here comes from the build flavor, whereas requestChannel and requestFast use
        // the manifest value from getChannelName.
        param.put("channel", APKVersionCodeUtils.getFlavor())

        Logger.d("test", "请求验证码登录 json:$param")
        OkHttpUtils.getInstance()
                .postJson(ApiConfig.requestLoginValidation, param.toString(), object : OkHttpUtils.HttpCallBack {
                    override fun onSuccess(data: JSONObject) {
                        Logger.d("test", "请求验证码登录 data:$data")
                        val loginResponse = Gson().fromJson<LoginResponse>(data.toString(), LoginResponse::class.java)
                        // Only status 1 navigates; the listed negative statuses toast, and any
                        // other status does nothing beyond hiding the loader.
                        when (loginResponse.status) {
                            1 -> {
                                // The token is saved before any branch so that later token-based
                                // requests, such as requestChannel and requestUserDetail, can read
                                // it.
                                SaveUtil.setToken(loginResponse.token)
                                if (!loginResponse.channel.isNullOrEmpty()) {
                                    // Only the first channel entry is consulted; a status other
                                    // than -1 or 1 leaves the user on this screen.
                                    when (loginResponse.channel!![0].status) {
                                        -1 -> {
                                            val intent = Intent(this@LoginActivity, HomeActivity::class.java)
                                            startActivity(intent)
                                            finish()
                                        }
                                        1 -> {
                                            if (loginResponse.user== null){
                                                val intent = Intent(this@LoginActivity, HomeActivity::class.java)
                                                startActivity(intent)
                                                finish()
                                            } else if ((loginResponse.user!!.member_time != null || (loginResponse.user!!.login_num > (loginResponse.channel!!)[0].status_num)) || Integer.valueOf(loginResponse.user!!.is_tourist) == 1) {
                                                val intent = Intent(this@LoginActivity, HomeActivity::class.java)
                                                startActivity(intent)
                                                finish()
                                            } else {
                                                val intent = Intent(this@LoginActivity, VipActivity::class.java)
                                                // The "login" extra is set only on this path and on
                                                // the matching one in requestUserDetail.
                                                intent.putExtra("login", "login")
                                                startActivity(intent)
                                                finish()
                                            }
                                        }
                                    }
                                } else {
                                    val intent = Intent(this@LoginActivity, HomeActivity::class.java)
                                    startActivity(intent)
                                    finish()
                                }
                            }
                            -1 -> showToastFailure("请重新获取验证码")
                            -2 -> showToastFailure("验证码输入错误")
                            -4 -> showToastFailure("验证失败")
                            -6 -> showToastFailure("登录失败")
                        }
                        // Runs after every status branch, including those that have already called
                        // finish.
                        hideLoading()
                    }

                    // On error the loader is hidden and the message is only logged; the user sees
                    // no toast.
                    override fun onError(meg: String?) {
                        hideLoading()
                        Logger.d("test", "请求验证码登录 meg:$meg")
                    }
                })
    }


    /**
     * Fetches the user record with the saved token and applies the same Home-or-Vip test as the
     * code login, using statusNum from requestChannel as the login-count threshold.
     */
    private fun requestUserDetail(statusNum: Int) {
        val param = JSONObject()
        param.put("token", SaveUtil.getToken())
        Logger.d("test", "用户详情 json:$param")
        OkHttpUtils.getInstance().postJson(ApiConfig.requestUserDetail, param.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "用户详情 data:$data")
                val userDetailBean = Gson().fromJson<UserDetailBean>(data.toString(), UserDetailBean::class.java)
                // A when with only a null branch acts as an early return: a missing user record
                // sends the user Home.
                when (userDetailBean.data){
                    null->{
                        val intent = Intent(this@LoginActivity, HomeActivity::class.java)
                        startActivity(intent)
                        finish()
                        return
                       }
                }
                if ((userDetailBean.data!!.member_time != null || (userDetailBean.data!!.login_num > statusNum)) || Integer.valueOf(userDetailBean.data!!.is_tourist) == 1) {
                    val intent = Intent(this@LoginActivity, HomeActivity::class.java)
                    startActivity(intent)
                    finish()
                } else {
                    val intent = Intent(this@LoginActivity, VipActivity::class.java)
                    intent.putExtra("login", "login")
                    startActivity(intent)
                    finish()
                }
            }

            // Any request failure falls back to Home instead of running the Vip check.
            override fun onError(meg: String?) {
                val intent = Intent(this@LoginActivity, HomeActivity::class.java)
                startActivity(intent)
                finish()
            }
        })
    }

    /**
     * Needs SaveUtil.token to be set first; it sends the token, the app id and the manifest
     * channel name, then routes by the first returned entry, and falls back to Home on a missing
     * or empty list or an error.
     */
    private fun requestChannel() {
        val param = JSONObject()
        param.put("token", SaveUtil.getToken())
        param.put("app_id", 359)
        param.put("code", getChannelName())
        Logger.d("test", "获取支付信息+++++ json:$param")
        OkHttpUtils.getInstance().postJson(ApiConfig.requestChannel, param.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "获取支付信息+++++ data:$data")
                val channelBean = Gson().fromJson<ChannelBean>(data.toString(), ChannelBean::class.java)
                if (!channelBean.data.isNullOrEmpty()) {
                    // Status 1 defers the decision to requestUserDetail with that entry's
                    // statusNum; -1 goes Home; any other value leaves the screen as it is.
                    when (channelBean.data!![0].status) {
                        1 -> requestUserDetail(channelBean.data!![0].statusNum)
                        -1 -> {
                            val intent = Intent(this@LoginActivity, HomeActivity::class.java)
                            startActivity(intent)
                            finish()
                        }
                    }
                } else {
                    val intent = Intent(this@LoginActivity, HomeActivity::class.java)
                    startActivity(intent)
                    finish()
                }
            }

            override fun onError(meg: String?) {
                val intent = Intent(this@LoginActivity, HomeActivity::class.java)
                startActivity(intent)
                finish()
            }
        })
    }

    /**
     * Posts to the same endpoint as the code login, but with a token instead of mobile, code and
     * msg_id.
     */
    private fun requestFast() {
        val param = JSONObject()
        param.put("app_id", 359)
        param.put("token", token)
        param.put("channel", getChannelName())
        Logger.d("test", "一键登录 json:$param")
        OkHttpUtils.getInstance()
                .postJson(ApiConfig.requestLoginValidation, param.toString(), object : OkHttpUtils.HttpCallBack {
                    override fun onSuccess(data: JSONObject) {
                        Logger.d("test", "一键登录 data:$data")
                        val loginResponse = Gson().fromJson<LoginResponse>(data.toString(), LoginResponse::class.java)
                        // Only status 1 is handled: the returned token is saved and Home opens.
                        // Other statuses and errors produce no navigation or message, and no
                        // loader is involved.
                        when (loginResponse.status) {
                            1 -> {
                                SaveUtil.setToken(loginResponse.token)
                                val intent = Intent(this@LoginActivity, HomeActivity::class.java)
                                startActivity(intent)
                                finish()
                            }
                        }
                    }

                    override fun onError(meg: String?) {
                        Logger.d("test", "请求验证码登录 meg:$meg")
                    }
                })
    }

    /**
     * Uses getJson with a string map rather than postJson with a JSON body like the other requests
     * here.
     */
    private fun requestValidation() {
        val param = HashMap<String, String>()
        param["mobile"] = etPhone.text.toString().trim()
        param["app_id"] = "359"
        OkHttpUtils.getInstance().getJson(ApiConfig.requestValidation, param, object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "请求获取验证码 data:$data")
                val validationResponse = Gson().fromJson<ValidationResponse>(data.toString(), ValidationResponse::class.java)
                // The two checks are independent, so a response with status -1 and a msg_id that
                // passes isNotNull would both toast the error and start the countdown.
                if (validationResponse != null
                        && validationResponse.status == -1) {
                    toast(this@LoginActivity, "请输入正确的手机号")
                }
                if (validationResponse != null
                        && validationResponse.msg_id.isNotNull()) {
                    // Only a msg_id passing isNotNull replaces the stored one and starts the
                    // countdown, so a failed request keeps any earlier msg_id.
                    msg_id = validationResponse.msg_id
                    time?.start()
                    toast(this@LoginActivity, "获取验证码")
                }
            }

            override fun onError(meg: String?) {
                Logger.d("test", "请求获取验证码meg:$meg")
            }
        })
    }

    private fun checkSelect(): Boolean {
        return ivSelect.visibility == View.VISIBLE
    }

    /**
     * 获取渠道名
     *
     * @return 如果没有获取成功(例如没有设置渠道),则返回值为空
     */
    fun getChannelName(): String {
        // Starts empty and is replaced only when the application meta-data holds UMENG_CHANNEL; a
        // null getString result keeps the empty string through the elvis operator.
        var channelName = ""
        try {
            val packageManager = packageManager
            if (packageManager != null) {
                val applicationInfo: ApplicationInfo = packageManager.getApplicationInfo(packageName,
                        PackageManager.GET_META_DATA)
                if (applicationInfo.metaData != null) {
                    channelName = applicationInfo.metaData.getString("UMENG_CHANNEL") ?: channelName
                }
            }

        } catch (e: ExceptionInInitializerError) {
            e.printStackTrace()
        }
        return channelName
    }

    /**
     * Inner so that the callbacks can reach tvValidation on this activity.
     */
    inner class TimeCount(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval)//参数依次为总时长,和计时的时间间隔
    {

        override fun onFinish() {//计时完毕时触发
            // Restores the label and sets both clickable and enabled, undoing the lock that onTick
            // applies.
            tvValidation.text = "获取验证码"
            tvValidation.isClickable = true
            tvValidation.isEnabled = true
        }

        override fun onTick(millisUntilFinished: Long) {//计时过程显示
            // Only isClickable is cleared and isEnabled is left as it was. The label shows whole
            // seconds through integer division, so 59400 ms becomes 重发(59).
            tvValidation.isClickable = false
            tvValidation.text = "重发(" + millisUntilFinished / 1000 + ")"
        }
    }

    override fun onResume() {
        super.onResume()
        // Calls onFinish directly instead of cancel: the button is reset at once, and if the
        // countdown is still running its next onTick sets the lock and label again.
        time?.onFinish()
    }

    override fun onPause() {
        super.onPause()
        // Applies the same reset when the activity leaves the foreground.
        time?.onFinish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // A countdown still running would go on updating the views of the closed screen.
        time?.cancel()
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back returns false without calling super, so that key-down never reaches the default
        // Activity handling; all other keys still do.
        return when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                false
            }
            else -> {
                super.onKeyDown(keyCode, event)
            }
        }
    }
}
