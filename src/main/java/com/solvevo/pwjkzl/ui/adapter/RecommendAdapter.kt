/*
 * Binds each PublicBean to a recommendation row and routes a tap on that row to a tool screen. The
 * route is chosen by exact match on the row's label text. Document tools open FileActivity with a
 * "file" type extra. Image and video tools first request permissions, then open a single-item
 * picker, and pass the picked file to the matching screen as Gson JSON. Taps while
 * SaveUtil.vipType is false open VipActivity instead. setActivity must be called before any picker
 * branch runs, because the picker builder uses mActivity rather than the adapter context.
 */
package com.solvevo.pwjkzl.ui.adapter

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.rain.crow.PhotoPick
import com.solvevo.pwjkzl.R
import com.solvevo.pwjkzl.bean.PublicBean
import com.solvevo.pwjkzl.ui.activity.VipActivity
import com.solvevo.pwjkzl.ui.activity.carw.GlideImageLoader
import com.solvevo.pwjkzl.ui.activity.carw.myPhotoPickConfig
import com.solvevo.pwjkzl.ui.activity.file.FileActivity
import com.solvevo.pwjkzl.ui.activity.file.IMGCompressActivity
import com.solvevo.pwjkzl.ui.activity.file.Img2PdfActivity
import com.solvevo.pwjkzl.ui.activity.file.ImgShowActivity
import com.solvevo.pwjkzl.ui.activity.file.VideoCompressActivity
import com.solvevo.pwjkzl.utils.FileUtil
import com.solvevo.pwjkzl.utils.SaveUtil
import com.solvevo.pwjkzl.utils.click
import java.io.File

class RecommendAdapter : BaseQuickAdapter<PublicBean, BaseViewHolder>(R.layout.layout_recommend),
    LoadMoreModule {
    /**
     * Only the picker builders read this. It is lateinit, so tapping an image or video tool before
     * setActivity throws UninitializedPropertyAccessException.
     */
    lateinit var mActivity: Activity
    fun setActivity(activity: Activity) {
        mActivity = activity
    }

    /**
     * Holds the path of the last picked file. One instance is shared by every row and is
     * overwritten on each pick, so it is only meaningful inside the picker callback that just set
     * it.
     */
    var path = ""

    /**
     * Runs for each bound row. The click block captures this row's item, so the label checked on
     * tap is the one shown in tvContent.
     */
    override fun convert(holder: BaseViewHolder, item: PublicBean) {
        // item.id is handed to Glide as the image source for the row icon.
        Glide.with(context).load(item.id).into(holder.getView<ImageView>(R.id.imageView))
        holder.setText(R.id.tvContent, item.content)
        holder.getView<LinearLayout>(R.id.item).click {
            // Every routing step below depends on this flag. A non-VIP tap never reaches the label
            // match or setSdkType.
            if (SaveUtil.vipType) {
                // The match is on exact label text. For example, "PDF压缩" falls in the first branch
                // and starts FileActivity with "file" = "pdf", and "电子书转Word" gives "book2". A
                // label matching no branch starts nothing but still reaches setSdkType.
                when (item.content) {
                    "PDF转Word", "PDF转PPT", "PDF转图片", "PDF转Excel", "PDF压缩", "PDF图片获取", "PDF拆分",
                    "PDF转CAD", "文档阅读", "PDF转TXT", "PDF转Html", "PDF旋转" -> {
                        val intent = Intent(context, FileActivity::class.java)
                        intent.putExtra("file", "pdf")
                        context.startActivity(intent)
                    }
                    "Excel转图片", "Excel转PDF" -> {
                        val intent = Intent(context, FileActivity::class.java)
                        intent.putExtra("file", "xls")
                        context.startActivity(intent)
                    }
                    "Word转PDF", "Word转图片", "Word压缩" -> {
                        val intent = Intent(context, FileActivity::class.java)
                        intent.putExtra("file", "word")
                        context.startActivity(intent)
                    }

                    "PPT转图片", "PPT转PDF", "PPT压缩" -> {
                        val intent = Intent(context, FileActivity::class.java)
                        intent.putExtra("file", "ppt")
                        context.startActivity(intent)
                    }
                    "TXT转PDF" -> {
                        val intent = Intent(context, FileActivity::class.java)
                        intent.putExtra("file", "txt")
                        context.startActivity(intent)
                    }
                    "WPS转PDF" -> {
                        val intent = Intent(context, FileActivity::class.java)
                        intent.putExtra("file", "wps")
                        context.startActivity(intent)
                    }
                    "XPS转PDF" -> {
                        val intent = Intent(context, FileActivity::class.java)
                        intent.putExtra("file", "xps")
                        context.startActivity(intent)
                    }
                    "CAD转PDF", "CAD版本转换", "CAD转DWF", "CAD转图片" -> {
                        val intent = Intent(context, FileActivity::class.java)
                        intent.putExtra("file", "cad")
                        context.startActivity(intent)
                    }
                    "文件解压" -> {
                        val intent = Intent(context, FileActivity::class.java)
                        intent.putExtra("file", "zip")
                        context.startActivity(intent)
                    }
                    "电子书转PDF" -> {
                        val intent = Intent(context, FileActivity::class.java)
                        intent.putExtra("file", "book3")
                        context.startActivity(intent)
                    }
                    "电子书转TXT" -> {
                        val intent = Intent(context, FileActivity::class.java)
                        intent.putExtra("file", "book1")
                        context.startActivity(intent)
                    }
                    "电子书转Word" -> {
                        val intent = Intent(context, FileActivity::class.java)
                        intent.putExtra("file", "book2")
                        context.startActivity(intent)
                    }

                    "图片压缩", "图片转PDF", "图片格式转换" -> {
                        // Asks for both permissions together. The picker is built only when
                        // onGranted reports all of them. A partial grant leaves the tap with no
                        // visible effect, and a refusal goes to onDenied.
                        XXPermissions.with(context)
                            .permission(Permission.MANAGE_EXTERNAL_STORAGE)
                            .permission(Manifest.permission.CAMERA)
                            .request(object : OnPermissionCallback {
                                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                                    if (all) {
                                        // maxPickSize(1) caps the selection at one item, so the
                                        // loop below normally runs once. Camera capture is enabled
                                        // here, unlike the video branch.
                                        myPhotoPickConfig.Builder(mActivity)
                                            .imageLoader(GlideImageLoader())
                                            .spanCount(myPhotoPickConfig.GRID_SPAN_COUNT)
                                            .pickMode(myPhotoPickConfig.MODE_PICK_MORE)
                                            .maxPickSize(1)
                                            .setMimeType(1)
                                            .showCamera(true)
                                            .clipCircle(false)
                                            .showOriginal(false)
                                            // 是否启用压缩功能
                                            .startCompression(false)
                                            .setCallback {
                                                for (i in it.indices) {
                                                    // Prefers the camera capture path when it is
                                                    // non-null and otherwise uses the gallery file's
                                                    // originalPath.
                                                    path = if(it[i].cameraImagePath != null) it[i].cameraImagePath  else it[i].originalPath
                                                    // The outer branch admits only these three labels,
                                                    // and each one assigns a new Intent here. This means
                                                    // the lateinit intent is always set before putExtra
                                                    // reads it.
                                                    when (item.content) {
                                                        "图片压缩" -> intent = Intent(
                                                            context,
                                                            IMGCompressActivity::class.java
                                                        )
                                                        "图片格式转换" -> intent =
                                                            Intent(context, ImgShowActivity::class.java)
                                                        "图片转PDF" -> intent =
                                                            Intent(context, Img2PdfActivity::class.java)
                                                    }
                                                    // The target screen receives file metadata, built
                                                    // from the chosen path by FileUtil, as a JSON
                                                    // string. It also receives isPhoto = true, which
                                                    // marks the file as coming from the picker.
                                                    intent.putExtra(
                                                        "file",
                                                        Gson().toJson(FileUtil.getFileInfoFromFile(File(path)))
                                                    )
                                                    intent.putExtra(
                                                        "isPhoto",
                                                        true
                                                    )
                                                    context.startActivity(intent)
                                                }
                                            }
                                            .build()
                                    }
                                }

                                // When never is true, the request is treated as permanently
                                // refused and the system permission settings page opens after the
                                // toast. Otherwise only the toast shows, and the user can tap
                                // again to re-prompt.
                                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                                    if (never) {
                                        PhotoPick.toast("请打开存储权限")
                                        // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                        XXPermissions.startPermissionActivity(context, permissions)
                                    } else {
                                        PhotoPick.toast("请打开存储权限")
                                    }
                                }
                            })
                    }
                    "视频压缩" -> {
                        // This follows the same permission-then-pick flow as the image tools. It
                        // uses setMimeType(2) and no camera, so it asks for storage alone, and it
                        // always targets VideoCompressActivity.
                        XXPermissions.with(context)
                            .permission(Permission.MANAGE_EXTERNAL_STORAGE)
                            .request(object : OnPermissionCallback {
                                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                                    if (all) {
                                        myPhotoPickConfig.Builder(mActivity)
                                            .imageLoader(GlideImageLoader())
                                            .spanCount(myPhotoPickConfig.GRID_SPAN_COUNT)
                                            .pickMode(myPhotoPickConfig.MODE_PICK_MORE)
                                            .maxPickSize(1)
                                            .setMimeType(2)
                                            .showCamera(false)
                                            .clipCircle(false)
                                            .showOriginal(false)
                                            // 是否启用压缩功能
                                            .startCompression(false)
                                            .setCallback {
                                                for (i in it.indices) {
                                                    // Same path choice as the image branch:
                                                    // cameraImagePath if present, else originalPath.
                                                    path = if(it[i].cameraImagePath != null) it[i].cameraImagePath  else it[i].originalPath
                                                    intent = Intent(
                                                        context,
                                                        VideoCompressActivity::class.java
                                                    )
                                                    intent.putExtra(
                                                        "file",
                                                        Gson().toJson(FileUtil.getFileInfoFromFile(File(path)))
                                                    )
                                                    // Video picks are also sent with isPhoto = true, the
                                                    // same flag value the image tools use.
                                                    intent.putExtra(
                                                        "isPhoto",
                                                        true
                                                    )
                                                    context.startActivity(intent)
                                                }
                                            }
                                            .build()
                                    }
                                }

                                // The denial handling is identical to the image branch: settings
                                // page on permanent refusal, toast only otherwise.
                                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                                    if (never) {
                                        PhotoPick.toast("请打开存储权限")
                                        // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                        XXPermissions.startPermissionActivity(context, permissions)
                                    } else {
                                        PhotoPick.toast("请打开存储权限")
                                    }
                                }
                            })

                    }


                }
                // Records the tapped label for every VIP tap, whether or not a branch matched. It
                // runs right after the when block returns, not inside the permission or picker
                // callbacks.
                SaveUtil.setSdkType(item.content)
            } else {
                // Non-VIP users are sent to VipActivity for any row, regardless of its label.
                val intent = Intent(context, VipActivity::class.java)
                context.startActivity(intent)
            }
        }
    }

    /**
     * Holds the listener given to setOnItemClickListener. The callback passes a position, the item
     * and a string.
     */
    private var mOnItemClickListener: OnItemClickListener? = null
    fun setOnItemClickListener(mOnItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener
    }

    interface OnItemClickListener {
        fun onItemClick(pos: Int, item: PublicBean, data: String)
    }

    /**
     * One Intent slot is shared by all rows. The picker callbacks reassign it before each putExtra
     * and startActivity.
     */
    lateinit var intent: Intent

}
