/*
 * Runs the app's launch screen. It asks the server how long to show the splash, waits that long,
 * then routes the user to a service dialog, the home screen or the VIP page. Control flows from
 * getTime to checkServicePrivate, then to requestChannel and then requestUserDetail. Each step
 * either moves on to the next request or opens a screen. Every branch that opens a screen also
 * calls finish(), so the splash never stays on the back stack. All requests share the token kept
 * in SaveUtil.
 */
package com.solvevo.pwjkzl.ui.activity.guide

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.solvevo.pwjkzl.R
import com.solvevo.pwjkzl.bean.ChannelBean
import com.solvevo.pwjkzl.bean.UserDetailBean
import com.solvevo.pwjkzl.bean.VipSetBean
import com.solvevo.pwjkzl.constant.ApiConfig
import com.solvevo.pwjkzl.ui.activity.VipActivity
import com.solvevo.pwjkzl.ui.activity.home.HomeActivity
import com.solvevo.pwjkzl.ui.view.ServiceDialog
import com.solvevo.pwjkzl.utils.APKVersionCodeUtils
import com.solvevo.pwjkzl.utils.Logger
import com.solvevo.pwjkzl.utils.OkHttpUtils
import com.solvevo.pwjkzl.utils.SaveUtil
import com.solvevo.pwjkzl.utils.isNotNull
import org.json.JSONObject

class SplashActivity : AppCompatActivity() {
    /** Runs the delayed checkServicePrivate; onDestroy drops it if the splash is left first. */
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        getTime()
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Posts the app id and reads the reply into VipSetBean.DataBeanX to work out the splash delay.
     * For example, an open_time of 5 gives a 5000 ms wait.
     */
    private fun getTime() {
        val obj = JSONObject()
        obj.put("app_id", 359)
        OkHttpUtils.getInstance().postJson(ApiConfig.requestOpenTime, obj.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                Logger.d("","getTime++++++++++++++++++++++$data")
                val beanX = Gson().fromJson(data.toString(), VipSetBean.DataBeanX::class.java)
                // open_time comes in seconds; default to 3 s when missing
                val open_time = if (beanX.data==null){
                    3000
                }else{
                    beanX.data!!.open_time*1000
                }
                // Success waits the server-given time, and failure falls back to intentTime's
                // fixed delay. Either way, checkServicePrivate runs exactly once.
                handler.postDelayed({ checkServicePrivate() }, open_time.toLong())
            }

            override fun onError(meg: String?) {
                Logger.d("test", "获取支付信息 meg:$meg")
                intentTime()
            }
        })
    }

    /**
     * Fixed 3000 ms fallback, used when the open-time request fails.
     */
    private fun intentTime() {
        handler.postDelayed({ checkServicePrivate() }, 3000)
    }

    /**
     * While SaveUtil.private is set, the dialog decides. Confirm clears the flag and opens Home,
     * while cancel only finishes, closing the splash without opening anything.
     */
    private fun checkServicePrivate() {
        if (SaveUtil.private) {
            ServiceDialog(this)
                    .builder().setOnClickItemListener(object : ServiceDialog.OnClickItemListener {
                        override fun onItemClick() {
                            SaveUtil.private = false
                            startActivity(Intent(this@SplashActivity, HomeActivity::class.java))
                            finish()
                        }
                    }).setOnCancelListener(object : ServiceDialog.OnCancelClickListener {
                        override fun onCancelClick() {
                            finish()
                        }
                    }).show()
        } else {
            // Without a usable token there is nothing to check on the server, so the user goes
            // straight to Home.
            if (!SaveUtil.getToken().isNotNull()) {
                startActivity(Intent(this, HomeActivity::class.java))
                finish()
            } else {
                requestChannel()
            }
        }

    }


    /**
     * loginNum is the channel's statusNum, used as a threshold on the user's login_num. For
     * example, with loginNum 3, login_num 2, no member_time and is_tourist 0, VipActivity opens.
     * With login_num 4, Home opens instead. A null data field or a request error also leads to
     * Home.
     */
    private fun requestUserDetail(loginNum: Int) {
        if (isNotNull(SaveUtil.getToken())) {
            val obj = JSONObject()
            obj.put("token", SaveUtil.getToken())
            // The log gets a copy of the request with the token removed, so the token never
            // reaches the log.
            Logger.d("test", "用户详情 json:${JSONObject(obj.toString()).apply { remove("token") }}")
            OkHttpUtils.getInstance().postJson(ApiConfig.requestUserDetail, obj.toString(), object : OkHttpUtils.HttpCallBack {
                override fun onSuccess(data: JSONObject) {
                    Logger.d("test", "用户详情+++++++++++++++ data:$data")
                    val userDetailBean = Gson().fromJson(data.toString(), UserDetailBean::class.java)
                    if (userDetailBean.data==null){
                        val intent = Intent(this@SplashActivity, HomeActivity::class.java)
                        startActivity(intent)
                        finish()
                        return
                    }
                    // Non-members below the channel's login limit who are not tourists see the VIP page
                    if (userDetailBean.data!!.member_time == null && userDetailBean.data!!.login_num <= loginNum && userDetailBean.data!!.is_tourist.toString() != "1") {
                        val intent = Intent(this@SplashActivity, VipActivity::class.java)
                        intent.putExtra("login", "login")
                        startActivity(intent)
                        finish()
                    } else {
                        val intent = Intent(this@SplashActivity, HomeActivity::class.java)
                        startActivity(intent)
                        finish()
                    }
                }

                override fun onError(meg: String?) {
                    val intent = Intent(this@SplashActivity, HomeActivity::class.java)
                    startActivity(intent)
                    finish()
                }
            })
        }
    }

    /**
     * Sends the token, app id and build flavor code, and reads only the first channel entry.
     * Status 1 continues to requestUserDetail, while status -1, null or empty data or an error
     * opens Home.
     * Any other status opens nothing and leaves the splash on screen.
     */
    private fun requestChannel() {
        if (isNotNull(SaveUtil.getToken())) {
            val obj = JSONObject()
            obj.put("token", SaveUtil.getToken())
            obj.put("app_id", 359)
            obj.put("code", APKVersionCodeUtils.getFlavor())
            Logger.d("test", "获取支付信息+++++ json:${JSONObject(obj.toString()).apply { remove("token") }}")
            OkHttpUtils.getInstance().postJson(ApiConfig.requestChannel, obj.toString(), object : OkHttpUtils.HttpCallBack {
                override fun onSuccess(data: JSONObject) {
                    Logger.d("test", "获取支付信息+++++ data:$data")
                    val channelBean = Gson().fromJson(data.toString(), ChannelBean::class.java)
                    if (!channelBean.data.isNullOrEmpty()) {
                        when (channelBean.data!![0].status) {
                            1 -> {
                                requestUserDetail(channelBean.data!![0].statusNum)
                            }
                            -1 -> {
                                val intent = Intent(this@SplashActivity, HomeActivity::class.java)
                                startActivity(intent)
                                finish()
                            }
                        }
                    }else{
                        val intent = Intent(this@SplashActivity, HomeActivity::class.java)
                        startActivity(intent)
                        finish()
                    }
                }

                override fun onError(meg: String?) {
                    val intent = Intent(this@SplashActivity, HomeActivity::class.java)
                    startActivity(intent)
                    finish()
                }
            })
        }
    }

}
