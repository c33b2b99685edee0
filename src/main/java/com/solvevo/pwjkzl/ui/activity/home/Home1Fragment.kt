/*
 * A home screen that turns each tapped button into the opening of a conversion screen. initView
 * ties every button to initClick with a fixed label. initClick's when then does one of two things:
 * for document labels it starts FileActivity straight away with a category string in the "file"
 * extra; for image and video labels it first asks for permissions, then opens a picker. The picked
 * path is turned into JSON through FileUtil and Gson and passed to the matching screen. The picker
 * callbacks share the intent and path fields, and every label is last handed to
 * SaveUtil.setSdkType.
 */
package com.solvevo.pwjkzl.ui.activity.home

import android.content.Intent
import android.widget.ImageView
import android.widget.LinearLayout
import com.google.gson.Gson
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.rain.crow.PhotoPick
import com.solvevo.pwjkzl.R
import com.solvevo.pwjkzl.base.BaseFragment
import com.solvevo.pwjkzl.bean.PublicBean
import com.solvevo.pwjkzl.ui.activity.carw.GlideImageLoader
import com.solvevo.pwjkzl.ui.activity.carw.myPhotoPickConfig
import com.solvevo.pwjkzl.ui.activity.file.FileActivity
import com.solvevo.pwjkzl.ui.activity.file.FunctionActivity
import com.solvevo.pwjkzl.ui.activity.file.IMGCompressActivity
import com.solvevo.pwjkzl.ui.activity.file.Img2PdfActivity
import com.solvevo.pwjkzl.ui.activity.file.ImgShowActivity
import com.solvevo.pwjkzl.ui.activity.file.VideoCompressActivity
import com.solvevo.pwjkzl.ui.adapter.RecommendAdapter
import com.solvevo.pwjkzl.utils.FileUtil
import com.solvevo.pwjkzl.utils.Logger
import com.solvevo.pwjkzl.utils.SaveUtil
import com.solvevo.pwjkzl.utils.click
import java.io.File

class Home1Fragment : BaseFragment(){
    private var num:Int=0
    private val recommendList: MutableList<PublicBean> = ArrayList()
    private val otherList: MutableList<PublicBean> = ArrayList()
    private val pdfList: MutableList<PublicBean> = ArrayList()
    private val fileList: MutableList<PublicBean> = ArrayList()
    private val ImgList: MutableList<PublicBean> = ArrayList()
    private val CadList: MutableList<PublicBean> = ArrayList()
    private val bookList: MutableList<PublicBean> = ArrayList()
    private val compressList: MutableList<PublicBean> = ArrayList()

    private val list: MutableList<PublicBean> = ArrayList()
    /**
     * Built when the fragment is constructed, so it exists before layoutId or initView are called.
     */
    private var recommendAdapter= RecommendAdapter()
    /**
     * The views that initView looks up by id must exist in this layout, or findViewById returns
     * null and the safe calls skip the binding without any error.
     */
    override fun layoutId(): Int = R.layout.layout_home_1
    companion object {
        /**
         * Returns a fresh fragment with no arguments, because all of its state comes from field
         * initialisers and initView.
         */
        fun newInstance(): Home1Fragment {
            return Home1Fragment()
        }
    }
    /**
     * Every lookup goes through view?, so no binding happens if this runs before the fragment has
     * a view. Each button only forwards a label to initClick, which chooses the target screen.
     */
    override fun initView() {
        // home_top2 and home_bt6 both send "PDF转Word", so the two buttons reach the same PDF
        // branch in initClick.
        view?.findViewById<ImageView>(R.id.home_top2)?.click {
            initClick("PDF转Word")
        }
        view?.findViewById<ImageView>(R.id.home_top3)?.click {
            initClick("文档阅读")
        }
        view?.findViewById<LinearLayout>(R.id.home_bt1)?.click {
            initClick("PDF转PPT")
        }
        view?.findViewById<LinearLayout>(R.id.home_bt2)?.click {
            initClick("PDF转TXT")
        }
        view?.findViewById<LinearLayout>(R.id.home_bt3)?.click {
            // "Excel转PDF" matches the Excel branch, which puts "xls" in the extra, not the PDF
            // branch.
            initClick("Excel转PDF")
        }
        view?.findViewById<LinearLayout>(R.id.home_bt4)?.click {
            initClick("PDF转Html")
        }
        view?.findViewById<LinearLayout>(R.id.home_bt5)?.click {
            initClick("PDF转图片")
        }
        view?.findViewById<LinearLayout>(R.id.home_bt6)?.click {
            initClick("PDF转Word")
        }
        // The only button that skips initClick, so SaveUtil.setSdkType is not called for it.
        view?.findViewById<ImageView>(R.id.home_top1)?.click {
            startActivity(Intent(activity, FunctionActivity::class.java))
        }
    }

    /**
     * Both lifecycle hooks are empty, so all setup for this screen happens in initView.
     */
    override fun initData() {}
    override fun start() {
    }

    /**
     * lateinit and shared by both picker callbacks; it is assigned inside the callback before use,
     * and reading it before any assignment would throw.
     */
    private lateinit var intent: Intent
    /**
     * Holds the path picked last and is overwritten on each callback pass, so it always reflects
     * the most recent selection.
     */
    private var path: String = ""
    /**
     * content must match a when label exactly, down to the Chinese text and letter case; a label
     * with no match starts nothing but is still saved by the last line.
     */
    private fun initClick(content: String) {
        when (content) {
            "视频压缩" -> {
                // MANAGE_EXTERNAL_STORAGE is requested alone here, so all is true only when that
                // single permission is granted.
                XXPermissions.with(activity)
                    .permission(Permission.MANAGE_EXTERNAL_STORAGE)
                    .request(object : OnPermissionCallback {
                        override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                            // If the grant is only partial, the picker never opens and nothing
                            // else happens.
                            if (all) {
                                // setMimeType(2) with showCamera(false) limits the picker to
                                // existing media, and maxPickSize(1) caps the result at one item
                                // even in multi-pick mode.
                                myPhotoPickConfig.Builder(activity)
                                    .imageLoader(GlideImageLoader())  // 指定图片加载器，Glide/Picasso等（必须）
                                    .spanCount(myPhotoPickConfig.GRID_SPAN_COUNT)  // 列表每行个数 (可选)
                                    .pickMode(myPhotoPickConfig.MODE_PICK_MORE)  // 选择模式（单选/多选）（可选）
                                    .maxPickSize(1)  // 最多选择图片数（多选模式可用）（可选）
                                    .setMimeType(2)  // 选择类型 （视频/图片）（可选）
                                    .showCamera(false)  // 第一位是否显示照相（可选）
                                    .clipCircle(false)   // 是否裁剪为圆形
                                    .showOriginal(false)  // 是否显示原图选项（可选）
                                    .startCompression(false)  // 是否压缩（可选）
                                    .setCallback {
                                        // Runs once per picked item and starts an activity each
                                        // time; with maxPickSize(1) that is normally a single
                                        // launch.
                                        for (i in 0..it.size-1) {
                                            Logger.d(TAG, "compressionPath: +++++++++++"+it[i].getCompressionPath())
                                            Logger.d(TAG, "cameraImagePath: +++++++++++"+it[i].getCameraImagePath())
                                            Logger.d(TAG, "clipImagePath: +++++++++++"+it[i].getClipImagePath())
                                            Logger.d(TAG, "originalPath: +++++++++++"+it[i].getOriginalPath())
                                            // A camera shot is preferred, and originalPath is the
                                            // fallback for a gallery pick. For example, a null
                                            // camera path with originalPath "/sdcard/a.mp4" gives
                                            // path "/sdcard/a.mp4".
                                            path = if (it[i].getCameraImagePath() != null) { //拿照相图片
                                                it[i].cameraImagePath
                                            } else {
                                                //拿相册选择的返回
                                                it[i].originalPath
                                            }
                                            intent = Intent(activity,VideoCompressActivity::class.java)
                                            // The target screen receives the file info as a JSON
                                            // string, not as a path, so it has to decode it with a
                                            // matching type.
                                            intent.putExtra("file", Gson().toJson(FileUtil.getFileInfoFromFile(File(path))))
                                            // isPhoto is set to true for both video and image
                                            // picks.
                                            intent.putExtra("isPhoto", true)
                                            startActivity(intent)
                                        }
                                    }.build()
                            }
                        }
                        // never means the user refused permanently. In that case XXPermissions
                        // opens the app's permission settings page, because asking again would not
                        // show a dialog; otherwise only a toast is shown.
                        override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                            if (never) {
                                PhotoPick.toast("请打开存储权限")
                                XXPermissions.startPermissionActivity(activity, permissions)
                            } else {
                                PhotoPick.toast("请打开存储权限")
                            }
                        }

                    })
            }
            "PPT转图片","PPT压缩","PPT转PDF" -> {
                // From here on each branch declares a local intent that hides the shared field, so
                // these launches leave the field untouched.
                val intent = Intent(activity, FileActivity::class.java)
                intent.putExtra("file", "ppt")
                startActivity(intent)
            }
            "Word压缩","Word转图片","Word转PDF" -> {
                // Word labels share the "word" category, so compress, to-image and to-PDF all open
                // the same FileActivity view.
                val intent = Intent(activity, FileActivity::class.java)
                intent.putExtra("file", "word")
                startActivity(intent)
            }
            "电子书转TXT" -> {
                // The three e-book labels each get their own category, "book1" to "book3", unlike
                // the grouped labels around them.
                val intent = Intent(activity, FileActivity::class.java)
                intent.putExtra("file", "book1")
                startActivity(intent)
            }
            "电子书转Word" -> {
                val intent = Intent(activity, FileActivity::class.java)
                intent.putExtra("file", "book2")
                startActivity(intent)
            }
            "电子书转PDF" -> {
                val intent = Intent(activity, FileActivity::class.java)
                intent.putExtra("file", "book3")
                startActivity(intent)
            }
            "CAD转PDF","CAD版本转换","CAD转DWF","CAD转图片" -> {
                // All four CAD labels collapse to the single category "cad".
                val intent = Intent(activity, FileActivity::class.java)
                intent.putExtra("file", "cad")
                startActivity(intent)
            }
            "Excel转PDF","Excel转图片" -> {
                val intent = Intent(activity, FileActivity::class.java)
                intent.putExtra("file", "xls")
                startActivity(intent)
            }
            "PDF转Word","PDF压缩","PDF拆分","PDF旋转","PDF转TXT",
            "PDF转Excel","PDF图片获取","PDF转Html","文档阅读","PDF转CAD","PDF转图片","PDF转PPT"-> {
                // Twelve PDF labels, including "文档阅读", all reach FileActivity with "pdf"; any
                // difference between them is left to FileActivity or to the type saved afterwards.
                val intent = Intent(activity, FileActivity::class.java)
                intent.putExtra("file", "pdf")
                startActivity(intent)
            }
            "图片格式转换", "图片转PDF", "图片压缩" -> {
                // The camera permission is added here because this picker shows a camera tile, so
                // all needs both grants.
                XXPermissions.with(activity)
                    .permission(Permission.MANAGE_EXTERNAL_STORAGE)
                    .permission(Permission.CAMERA)
                    .request(object : OnPermissionCallback {
                        override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                            if (all) {
                                // setMimeType(1) selects images this time, and showCamera(true)
                                // lets the user take a new photo.
                                myPhotoPickConfig.Builder(activity)
                                    .imageLoader(GlideImageLoader())  // 指定图片加载器，Glide/Picasso等（必须）
                                    .spanCount(myPhotoPickConfig.GRID_SPAN_COUNT)  // 列表每行个数 (可选)
                                    .pickMode(myPhotoPickConfig.MODE_PICK_MORE)  // 选择模式（单选/多选）（可选）
                                    .maxPickSize(1)  // 最多选择图片数（多选模式可用）（可选）
                                    .setMimeType(1)  // 选择类型 （视频/图片）（可选）
                                    .showCamera(true)  // 第一位是否显示照相（可选）
                                    .clipCircle(false)   // 是否裁剪为圆形
                                    .showOriginal(false)  // 是否显示原图选项（可选）
                                    .startCompression(false)  // 是否压缩（可选）
                                    .setCallback {
                                        for (i in 0..it.size-1) {
                                            Logger.d(TAG, "compressionPath: +++++++++++"+it[i].getCompressionPath())
                                            Logger.d(TAG, "cameraImagePath: +++++++++++"+it[i].getCameraImagePath())
                                            Logger.d(TAG, "clipImagePath: +++++++++++"+it[i].getClipImagePath())
                                            Logger.d(TAG, "originalPath: +++++++++++"+it[i].getOriginalPath())
                                            // A camera capture has cameraImagePath set, so it wins
                                            // over originalPath in the same way as in the video
                                            // branch.
                                            path = if (it[i].getCameraImagePath() != null) { //拿照相图片
                                                it[i].cameraImagePath
                                            } else {
                                                //拿相册选择的返回
                                                it[i].originalPath
                                            }
                                            // The outer content is captured by the callback, and
                                            // it is always one of the three image labels here, so
                                            // exactly one screen class is chosen.
                                            when (content) {
                                                "图片压缩" -> {
                                                    intent = Intent(activity,IMGCompressActivity::class.java)
                                                }
                                                "图片转PDF" -> {
                                                    intent = Intent(activity,Img2PdfActivity::class.java)
                                                }
                                                "图片格式转换" -> {
                                                    intent = Intent(activity,ImgShowActivity::class.java)
                                                }
                                            }
                                            // This runs after the inner when has assigned intent,
                                            // so the extras go on the screen that was just picked.
                                            intent.putExtra("file", Gson().toJson(FileUtil.getFileInfoFromFile(File(path))))
                                            intent.putExtra("isPhoto", true)
                                            startActivity(intent)
                                        }
                                    }.build()
                            }
                        }
                        // The toast asks for storage even when the camera permission is the one
                        // denied, since both requests use the same handler.
                        override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                            if (never) {
                                PhotoPick.toast("请打开存储权限")
                                XXPermissions.startPermissionActivity(activity, permissions)
                            } else {
                                PhotoPick.toast("请打开存储权限")
                            }
                        }

                    })
            }
            "WPS转PDF" ->{
                // The WPS, XPS, TXT and unzip labels each map one to one onto their own category
                // string.
                val intent = Intent(activity, FileActivity::class.java)
                intent.putExtra("file", "wps")
                startActivity(intent)
            }
            "XPS转PDF" ->{
                val intent = Intent(activity, FileActivity::class.java)
                intent.putExtra("file", "xps")
                startActivity(intent)
            }
            "TXT转PDF" ->{
                val intent = Intent(activity, FileActivity::class.java)
                intent.putExtra("file", "txt")
                startActivity(intent)
            }
            "文件解压" ->{
                val intent = Intent(activity, FileActivity::class.java)
                intent.putExtra("file", "zip")
                startActivity(intent)
            }
        }
        // Runs for every content, matched or not, and does not wait for the permission or picker
        // callbacks, so the type is saved before any picker result arrives.
        SaveUtil.setSdkType(content)
    }
}
