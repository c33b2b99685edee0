/*
 * Base activity of the app's screens. Subclasses supply the layout and three setup hooks, which
 * onCreate runs in a fixed order, and share loading dialogs, toasts, window dimming, a default
 * toolbar, the guest login and the membership check. BasePayActivity adds the purchase flow.
 */
package com.solvevo.pwjkzl.base

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toolbar

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity

import com.google.gson.Gson
import com.mumu.dialog.MMLoading
import com.mumu.dialog.MMToast
import com.rain.crow.PhotoPick
import com.rain.crow.PhotoPickOptions
import com.ta.utdid2.device.UTDevice
import com.tencent.smtt.export.external.TbsCoreSettings
import com.tencent.smtt.sdk.QbSdk
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig
import com.solvevo.pwjkzl.R
import com.solvevo.pwjkzl.bean.LoginBean
import com.solvevo.pwjkzl.bean.UserDetailBean
import com.solvevo.pwjkzl.constant.ApiConfig
import com.solvevo.pwjkzl.utils.APKVersionCodeUtils
import com.solvevo.pwjkzl.utils.DensityUtil
import com.solvevo.pwjkzl.utils.Logger
import com.solvevo.pwjkzl.utils.MySharedPreferences
import com.solvevo.pwjkzl.utils.ObjectOperateLock
import com.solvevo.pwjkzl.utils.OkHttpUtils
import com.solvevo.pwjkzl.utils.SaveUtil
import com.solvevo.pwjkzl.utils.StatusBarUtils
import com.solvevo.pwjkzl.utils.isNotNull
import com.zyao89.view.zloading.ZLoadingDialog
import com.zyao89.view.zloading.Z_TYPE

import org.json.JSONObject

abstract class BaseActivity : AppCompatActivity() {
    /**
     * Built from the runtime class, so in a subclass it holds the subclass's simple name, not this
     * base class's.
     */
    val TAG = javaClass.simpleName
    /**
     * Created in onCreate before any subclass hook runs; showLoadings and hideLoadings use it, so
     * they work only after onCreate.
     */
    private lateinit var dialog: ZLoadingDialog
    /**
     * Written only by requestMember: true whenever the server's member_type is anything other than
     * 1.
     */
    var isMember = false
    /**
     * Replaced by a new instance on every showLoading call; hideLoading dismisses whichever
     * instance is current.
     */
    private var mmLoading: MMLoading? = null
    /**
     * Same replace-on-show pattern as mmLoading, shared by the success and failure toasts.
     */
    private var mmToast: MMToast? = null
    /**
     * Builds the options that onCreate passes to PhotoPick.init. The file path and the image path
     * both point to the public "Tools" directory. The authority has to match a FileProvider
     * declared for the app, or shared file URIs will not resolve.
     */
    open fun getPhotoPickOptions(context: Context?): PhotoPickOptions? {
        val options = PhotoPickOptions()
        //头像保存路径
        val path = Environment.getExternalStoragePublicDirectory("Tools").absolutePath + "/"
        options.photoPickAuthority = "com.solvevo.pwjkzl.fileprovider"
        options.backIcon = R.drawable.write_back
        options.filePath = path
        options.imagePath = path
        options.photoPickThemeColor = R.color.img_color
        return options
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The stored flag defaults to true when it is missing; only then is SaveUtil's max size
        // set, to the screen height in pixels.
        if (MySharedPreferences.SharedPreferencesUtil.getInstance(this).getData("is_first_start", true) as Boolean) {
            SaveUtil.setMaxSize(resources.displayMetrics.heightPixels)
        }
        // PhotoPick is set up before the layout and hooks run, so subclasses can open the picker
        // from initData or initView.
        PhotoPick.init(this, getPhotoPickOptions(this))
        dialog = ZLoadingDialog(this)
        StatusBarUtils.setWindowStatusBarTitleColor(this)
        StatusBarUtils.setWindowStatusTransparent(this);
        // The layout is set before the hooks so findViewById works inside them; initData, initView
        // and start then run in that fixed order.
        setContentView(layoutId())
        initData()
        initView()
        start()
        // The third-party SDK setup runs only when getPrivateNum() returns 1, and setPrivateNum()
        // is called at the start of the block.
        if (SaveUtil.getPrivateNum() == 1) {
            // 初始化友盟
            SaveUtil.setPrivateNum()
            UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "channel", UMConfigure.DEVICE_TYPE_PHONE, "")
            QbSdk.initX5Environment(applicationContext, QbPreInitCallback())
            //第三方分享内容配置
            val map = HashMap<String, Any>()
            // These two flags are collected into a map and applied with initTbsSettings after
            // initX5Environment has been started.
            map[TbsCoreSettings.TBS_SETTINGS_USE_SPEEDY_CLASSLOADER] = true
            map[TbsCoreSettings.TBS_SETTINGS_USE_DEXLOADER_SERVICE] = true
            QbSdk.initTbsSettings(map)
            // Registers the share credentials and file provider authorities that ShareAction uses
            // for the WeChat and QQ targets.
            PlatformConfig.setWeixin("YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET")
            PlatformConfig.setWXFileProvider("com.baihui.picture.fileprovider")
            PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY")
            PlatformConfig.setQQFileProvider("com.baihui.picture.fileprovider")
        }
    }

    /**
     * Resource id that onCreate passes to setContentView before initData, initView and start.
     */
    abstract fun layoutId(): Int
    abstract fun initData()
    abstract fun initView()
    abstract fun start()
    /**
     * Rechecks membership every time the page returns to the foreground, so isMember catches a
     * purchase completed in another screen or app.
     */
    override fun onResume() {
        super.onResume()
        // 请求会员信息
        requestMember()
        /**
         * 设置页面统计
         */
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        /**
         * 友盟页面统计
         */
        MobclickAgent.onPause(this)
    }
    /** 拿取游客Token */
    fun getToken() {
        // Guest login: posts the flavor channel, the device utdid and a fixed app_id. On success
        // it saves the returned token and refreshes membership. On error it clears the token, so
        // every later request guarded by isNotNull is skipped.
        showLoading("正在登录中")
        val utdid = UTDevice.getUtdid(BaseApplication.mContext)
        val json = JSONObject()
        json.put("channel", APKVersionCodeUtils.getFlavor())
        json.put("mobile_code", utdid)
        json.put("app_id", 359)
        Logger.d("test", "loginUserAccount++++++++++++++++ json:$json")
        OkHttpUtils.getInstance().postJson(ApiConfig.getLogin(), json.toString(), object :
            OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                hideLoading()
                Logger.d("test", "loginUserAccount+++++++ data:$data")
                // When data is null the stored token is left as it was; the loading dialog is
                // already hidden either way.
                val userBean = Gson().fromJson(data.toString(), LoginBean::class.java)
                if (userBean.data != null) {
                    SaveUtil.setToken(userBean.data.token)
                    //请求获取用户详情接口
                    requestMember()
                }
            }

            override fun onError(meg: String?) {
                hideLoading()
                Logger.d("test", "loginUserAccount+++++ meg:$meg")
                SaveUtil.setToken(null)
            }
        })
    }
    /**用户详情 请求会员*/
    fun requestMember() {
        // Skipped when no token is stored. On success it sets isMember and saves member_type
        // through SaveUtil; for example member_type "1" gives false and "2" gives true.
        if (isNotNull(SaveUtil.getToken())) {
            val json = JSONObject()
            json.put("token", SaveUtil.getToken())
            OkHttpUtils.getInstance()
                .postJson(ApiConfig.getRequestUserDetail(), json.toString(), object :
                    OkHttpUtils.HttpCallBack {
                    override fun onSuccess(data: JSONObject) {
                        Logger.d("test", "用户信息 data:$data")
                        val userDetailBean = Gson().fromJson(
                            data.toString(),
                            UserDetailBean::class.java
                        )
                        // A response without data returns early, so isMember keeps its previous
                        // value.
                        userDetailBean.data
                            ?: return
                        isMember =
                            userDetailBean.data.member_type != 1
                        SaveUtil.setMember(userDetailBean.data.member_type)
                        Logger.d("test", "用户信息 data:$isMember")
                    }

                    override fun onError(meg: String?) {
                        Logger.d("test", "用户信息 meg:$meg")
                    }
                })
        }
    }
    /**
     * Fixed page size of 20 for subclasses that page their lists.
     */
    val pageSize = 20

    /**
     * OperateLockFactory builds the lock on first access, and every later read returns that same
     * instance.
     */
    val operateLock: ObjectOperateLock by lazy(OperateLockFactory)
    /**
     * 默认标题栏
     * @param title 标题
     * @param subTitle 副标题，可以是 `String` `Int` == 资源id，为空时不显示
     * @param isBack 回调，不为空时执行
     */
    @RequiresApi(21)
    open fun setTop(
        title: String,
        subTitle: Any? = null,
        isBack: (() -> Unit)? = SetTopAction(this)
    ) {
        // The title is marked selected, which lets a marquee-style TextView scroll. Unless the
        // window is small, the toolbar height becomes the status bar height plus 44dp, for example
        // 72 px plus 132 px at density 3 gives 204 px.
        findViewById<TextView>(R.id.toolbar_title)?.text = title
        findViewById<TextView>(R.id.toolbar_title)?.isSelected = true
        if (!DensityUtil.isSmallWindow(this)) {
            val params = findViewById<Toolbar>(R.id.toolbar)?.layoutParams
            params?.height = StatusBarUtils.getStatusBarHeight(this) + DensityUtil.dip2px(this, 44)
            findViewById<Toolbar>(R.id.toolbar)?.layoutParams = params
        }
        isBack?.invoke()
        // A String subTitle shows the text view, an Int is treated as a drawable resource for the
        // image view, and anything else, including null, hides both.
        when (subTitle) {
            is String -> {
                findViewById<ImageView>(R.id.toolbar_subtitle_image)?.visibility = View.GONE
                findViewById<TextView>(R.id.toolbar_subtitle)?.let {
                    it.visibility = View.VISIBLE
                    it.text = subTitle
                }
            }
            is Int -> {
                findViewById<TextView>(R.id.toolbar_subtitle)?.visibility = View.GONE
                findViewById<ImageView>(R.id.toolbar_subtitle_image)?.let {
                    it.visibility = View.VISIBLE
                    it.setImageResource(subTitle)
                }
            }
            else -> {
                findViewById<TextView>(R.id.toolbar_subtitle)?.visibility = View.GONE
                findViewById<ImageView>(R.id.toolbar_subtitle_image)?.visibility = View.GONE
            }
        }
    }

    /**
     * Changes the whole window's alpha, from 0.0 to 1.0; showPopListView dims to 0.5 and restores
     * 1 on dismiss.
     */
    open fun bgAlpha(bgAlpha: Float) {
        val lp = window.attributes
        lp.alpha = bgAlpha //0.0-1.0
        window.attributes = lp
    }

    /**
     * Reuses the single ZLoadingDialog created in onCreate; it cannot be cancelled by the user, so
     * only hideLoadings closes it. It is separate from the MMLoading used by showLoading.
     */
    open fun showLoadings() {
        dialog
            .setLoadingBuilder(Z_TYPE.STAR_LOADING) //设置类型
            .setLoadingColor(Color.BLACK) //颜色
            .setHintText("正在转换中") //提示文字
            .setCancelable(false) //是否可以手动取消显示
            .setCanceledOnTouchOutside(false) //是否点击屏幕以外区域取消显示
            .show()
    }

    /**
     * Any previous dialog is dismissed and a new one built on every call, so at most one MMLoading
     * is showing. It is not cancellable, so a matching hideLoading call is needed.
     */
    open fun showLoading() {
        if (mmLoading == null) {
            mmLoading = MMLoading.Builder(this@BaseActivity)
                .setMessage("加载中...") //message 信息
                .setCancelable(false)                                          //点击物理返回键dismiss
                .setCancelOutside(false)                                     //点击dialog外部消失
                .create()
        } else {
            mmLoading!!.dismiss()
            mmLoading = MMLoading.Builder(this@BaseActivity)
                .setMessage("加载中...") //message 信息
                .setCancelable(false)                                          //点击物理返回键dismiss
                .setCancelOutside(false)                                     //点击dialog外部消失
                .create()
        }
        mmLoading!!.show()
    }
    open fun showLoadings(msg: String?) {
        dialog
            .setLoadingBuilder(Z_TYPE.STAR_LOADING) //设置类型
            .setLoadingColor(Color.BLACK) //颜色
            .setHintText(msg) //提示文字
            .setCancelable(false) //是否可以手动取消显示
            .setCanceledOnTouchOutside(false) //是否点击屏幕以外区域取消显示
            .show()
    }

    /**
     * Same replace-and-show behaviour as showLoading(), with the caller's message; both overloads
     * share mmLoading.
     */
    open fun showLoading(msg:String?) {
        if (mmLoading == null) {
            mmLoading = MMLoading.Builder(this@BaseActivity)
                .setMessage(msg) //message 信息
                .setCancelable(false)                                          //点击物理返回键dismiss
                .setCancelOutside(false)                                     //点击dialog外部消失
                .create()
        } else {
            mmLoading!!.dismiss()
            mmLoading = MMLoading.Builder(this@BaseActivity)
                .setMessage(msg) //message 信息
                .setCancelable(false)                                          //点击物理返回键dismiss
                .setCancelOutside(false)                                     //点击dialog外部消失
                .create()
        }
        mmLoading!!.show()
    }
    open fun hideLoadings() {
        dialog.dismiss()
    }

    /**
     * Does nothing when no dialog was ever built or it is already dismissed.
     */
    open fun hideLoading() {
        if (mmLoading != null) {
            if (mmLoading!!.isShowing) {
                mmLoading!!.dismiss()
            }
        }
    }
    /**
     * The previous toast is cancelled first, so a rapid second message replaces the first instead
     * of queuing behind it.
     */
    open fun showToastSuccess(msg: String?) {
        if (mmToast == null) {
            mmToast = MMToast.Builder(this@BaseActivity)
                .setMessage(msg) //message 信息
                .setSuccess(true)                                            //成功状态
                .create()
        } else {
            mmToast!!.cancel()
            mmToast = MMToast.Builder(this@BaseActivity)
                .setMessage(msg) //message 信息
                .setSuccess(true)                                            //成功状态
                .create()
        }
        mmToast?.show()
    }

     /**
      * Same replacement pattern as showToastSuccess, but builds the toast in its failure state.
      */
     open fun showToastFailure(msg: String?) {
        if (mmToast == null) {
            mmToast = MMToast.Builder(this@BaseActivity)
                .setMessage(msg) //message 信息
                .setSuccess(false)                                            //成功状态
                .create()
        } else {
            mmToast!!.cancel()
            mmToast = MMToast.Builder(this@BaseActivity)
                .setMessage(msg) //message 信息
                .setSuccess(false)                                            //成功状态
                .create()
        }
        mmToast?.show()
    }
    /**
     * Swaps the toolbar title for the toolbar_loading image; isLoading reports that image's
     * visibility.
     */
    open fun showToolbarLoading() {
        findViewById<TextView>(R.id.toolbar_title)?.visibility = View.GONE
        findViewById<ImageView>(R.id.toolbar_loading)?.let {
            it.visibility = View.VISIBLE
        }
    }

    /**
     * Restores the title and also clears any animation running on the loading image.
     */
    open fun hideToolbarLoading() {
        findViewById<TextView>(R.id.toolbar_title)?.visibility = View.VISIBLE
        findViewById<ImageView>(R.id.toolbar_loading)?.let {
            it.visibility = View.GONE
            it.clearAnimation()
        }
    }

    /**
     * False when the layout has no toolbar_loading view, because the null visibility never equals
     * VISIBLE.
     */
    open fun isLoading(): Boolean {
        return findViewById<ImageView>(R.id.toolbar_loading)?.visibility == View.VISIBLE
    }

    /**
     * Hides the subtitle image while a search is loading; hideSearchLoading shows it again.
     */
    open fun showSearchLoading() {
        findViewById<ImageView>(R.id.toolbar_subtitle_image)?.visibility = View.GONE
    }

    open fun hideSearchLoading() {
        findViewById<ImageView>(R.id.toolbar_subtitle_image)?.visibility = View.VISIBLE
    }
}
