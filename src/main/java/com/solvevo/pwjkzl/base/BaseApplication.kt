/*
 * Stores the application context in the companion object at startup, then configures analytics,
 * the X5 web kernel and share-platform keys. onCreate assigns mContext before calling
 * initUmengSDK, so code that reads mContext during that setup finds it set. Disabling logs and
 * calling preInit always happen. Full init, kernel loading, TBS settings and share keys run only
 * when SaveUtil.`private` is false.
 */
package com.solvevo.pwjkzl.base

import android.app.Application
import android.content.Context
import com.tencent.smtt.export.external.TbsCoreSettings
import com.tencent.smtt.sdk.QbSdk
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig
import com.solvevo.pwjkzl.utils.Logger
import com.solvevo.pwjkzl.utils.SaveUtil

class BaseApplication : Application() {

    companion object {

        var TAG: String = javaClass.simpleName

        lateinit var instance: Application

        private val fontPathRegular = "fonts/PingFang-SC-Regular.otf"
        private val fontPathBold = "fonts/PingFang Bold.ttf"
        private val fontPathMedium = "fonts/PingFang-Medium.ttf"
        private val fontPathGlobal = "fonts/PingFang-Medium.ttf"

        /**
         * Assigned in onCreate. Reading it before then throws
         * UninitializedPropertyAccessException.
         */
        lateinit var mContext : Context
    }

    override fun onCreate() {
        super.onCreate()
        mContext = applicationContext
        initUmengSDK()
    }

    private fun initUmengSDK() {
        UMConfigure.setLogEnabled(false)
        UMConfigure.preInit(applicationContext,"YOUR_UMENG_APP_KEY","channel")
        // When this flag is true, the app stops after pre-initialization and none of the steps
        // below run.
        if(!SaveUtil.`private`){
            // Called before UMConfigure.init, so the login-account step always comes first in this
            // sequence.
            AppGlobals.loginUserAccount()
            UMConfigure.init(
                this, "YOUR_UMENG_APP_KEY", "channel",
                UMConfigure.DEVICE_TYPE_PHONE, ""
            )
            // Loader options handed to initTbsSettings before initX5Environment, which reads them.
            val map : HashMap<String, Any> = HashMap<String, Any>()
            map.put(TbsCoreSettings.TBS_SETTINGS_USE_SPEEDY_CLASSLOADER, true)
            map.put(TbsCoreSettings.TBS_SETTINGS_USE_DEXLOADER_SERVICE, true)
            QbSdk.initTbsSettings(map)

            QbSdk.initX5Environment(
                applicationContext,
                object : QbSdk.PreInitCallback {
                    override fun onCoreInitFinished() {
                    }

                    /**
                     * x5內核初始化完成的回调，b为true表示x5内核加载成功。
                     */
                    override fun onViewInitFinished(b: Boolean) {
                        // Records whether the X5 kernel loaded. The callback is asynchronous, so
                        // until it fires SaveUtil.qbSdk keeps its earlier value.
                        SaveUtil.setQbSdk(b)
                        Logger.d(TAG, "加载内核是否成功:9+++++++++++++++++++++$b")

                    }
                })

            PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET")
            PlatformConfig.setWXFileProvider("com.solvevo.pwjkzl.fileprovider")
            PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY")
            PlatformConfig.setQQFileProvider("com.solvevo.pwjkzl.fileprovider")
        }

    }

}
