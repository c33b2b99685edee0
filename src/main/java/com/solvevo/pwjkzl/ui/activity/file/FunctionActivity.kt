/*
 * Builds a two-pane picker of file-conversion functions: a vertical list of category tabs on one
 * side and, on the other, the functions of the selected tab. initData fills one category list and
 * several function lists of PublicBean entries. initView wires a ListAdapter for the categories
 * and a shared RecommendAdapter whose contents are swapped according to the tapped category label.
 * Tapping a function goes through a token check, then initClick, which routes by the label text.
 * Document-type labels open FileActivity with a kind string; image and video labels first request
 * permissions and open a media picker before starting a dedicated screen.
 */
package com.solvevo.pwjkzl.ui.activity.file

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.rain.crow.PhotoPick
import com.rain.crow.bean.MediaData
import com.solvevo.pwjkzl.R
import com.solvevo.pwjkzl.base.BaseActivity
import com.solvevo.pwjkzl.bean.PublicBean
import com.solvevo.pwjkzl.ui.activity.carw.GlideImageLoader
import com.solvevo.pwjkzl.ui.activity.carw.myPhotoPickConfig
import com.solvevo.pwjkzl.ui.adapter.RecommendAdapter
import com.solvevo.pwjkzl.ui.adapter.ListAdapter
import com.solvevo.pwjkzl.utils.FileUtil
import com.solvevo.pwjkzl.utils.SaveUtil
import com.solvevo.pwjkzl.utils.isNotNull
import kotlinx.android.synthetic.main.activity_function.*
import java.io.File

class FunctionActivity : BaseActivity() {
    /**
     * Each of the function lists (recommendList through compressList) is built once in initData
     * and handed whole to recommendAdapter, so only one of them is on screen at a time.
     */
    private val recommendList: MutableList<PublicBean> = mutableListOf<PublicBean>()
    private val otherList: MutableList<PublicBean> = mutableListOf<PublicBean>()
    private val pdfList: MutableList<PublicBean> = mutableListOf<PublicBean>()
    private val fileList: MutableList<PublicBean> = mutableListOf<PublicBean>()
    private val ImgList: MutableList<PublicBean> = mutableListOf<PublicBean>()
    private val CadList: MutableList<PublicBean> = mutableListOf<PublicBean>()
    private val bookList: MutableList<PublicBean> = mutableListOf<PublicBean>()
    private val compressList: MutableList<PublicBean> = mutableListOf<PublicBean>()
    /**
     * Category tabs; their label strings are the keys matched by the when in the category click
     * handler, so a renamed label here needs the same change there.
     */
    private val list: MutableList<PublicBean> = mutableListOf<PublicBean>()
    /**
     * Single adapter shared by every category; switching tabs replaces its list rather than
     * creating a new adapter.
     */
    private var recommendAdapter: RecommendAdapter = RecommendAdapter()
    /**
     * Populates all lists in place; called once per activity, otherwise entries would be appended
     * a second time since nothing clears the lists first.
     */
    override fun initData() {
        // Only this first tab starts selected, matching num = 0 and recommendList being the list
        // shown first in initView.
        list.add(PublicBean("我常用", true));
        list.add(PublicBean("PDF转其他", false));
        list.add(PublicBean("其他转PDF", false));
        list.add(PublicBean("PDF处理", false));
        list.add(PublicBean("图片转换", false));
        list.add(PublicBean("文件压缩", false));
        list.add(PublicBean("CAD转换", false));
        list.add(PublicBean("电子书转换", false));

        // Labels repeat across lists (e.g. "PDF压缩" here and in compressList, "CAD转PDF" here and in
        // CadList); initClick routes by label text alone, so a duplicate behaves the same in every
        // tab it appears in.
        recommendList.add(PublicBean(R.drawable.home_bt_pdf, "PDF转CAD"));
        recommendList.add(PublicBean(R.drawable.home_bt_pdf, "PDF压缩"));
        recommendList.add(PublicBean(R.drawable.home_bt_img, "图片格式转换"));
        recommendList.add(PublicBean(R.drawable.home_bt_img, "图片压缩"));
        recommendList.add(PublicBean(R.drawable.home_bt_cad, "CAD转PDF"));

        otherList.add(PublicBean(R.drawable.home_bt_pdf, "PDF转Word"));
        otherList.add(PublicBean(R.drawable.home_bt_pdf, "PDF转图片"));
        otherList.add(PublicBean(R.drawable.home_bt_pdf, "PDF转PPT"));
        otherList.add(PublicBean(R.drawable.home_bt_pdf, "PDF转Excel"));
        otherList.add(PublicBean(R.drawable.home_bt_pdf, "PDF转TXT"));
        otherList.add(PublicBean(R.drawable.home_bt_pdf, "PDF转Html"));

        pdfList.add(PublicBean(R.drawable.home_bt_word, "Word转PDF"));
        pdfList.add(PublicBean(R.drawable.home_bt_img, "图片转PDF"));
        pdfList.add(PublicBean(R.drawable.home_bt_ppt, "PPT转PDF"));
        pdfList.add(PublicBean(R.drawable.home_bt_xls, "Excel转PDF"));
        pdfList.add(PublicBean(R.drawable.home_bt_txt, "TXT转PDF"));
        pdfList.add(PublicBean(R.drawable.home_bt_xps, "XPS转PDF"));
        pdfList.add(PublicBean(R.drawable.home_bt_doc, "WPS转PDF"));

        fileList.add(PublicBean(R.drawable.home_bt_pdf, "PDF拆分"));
        fileList.add(PublicBean(R.drawable.home_bt_zip, "文件解压"));
        fileList.add(PublicBean(R.drawable.home_bt_txt, "文档阅读"));
        fileList.add(PublicBean(R.drawable.home_bt_pdf, "PDF图片获取"));
        fileList.add(PublicBean(R.drawable.home_bt_pdf, "PDF旋转"));

        ImgList.add(PublicBean(R.drawable.home_bt_word, "Word转图片"));
        ImgList.add(PublicBean(R.drawable.home_bt_xls, "Excel转图片"));
        ImgList.add(PublicBean(R.drawable.home_bt_ppt, "PPT转图片"));
        ImgList.add(PublicBean(R.drawable.home_bt_img, "图片格式转换"));

        compressList.add(PublicBean(R.drawable.home_bt_ppt, "PPT压缩"));
        compressList.add(PublicBean(R.drawable.home_bt_video, "视频压缩"));
        compressList.add(PublicBean(R.drawable.home_bt_word, "Word压缩"));
        compressList.add(PublicBean(R.drawable.home_bt_img, "图片压缩"));
        compressList.add(PublicBean(R.drawable.home_bt_pdf, "PDF压缩"));

        CadList.add(PublicBean(R.drawable.home_bt_cad, "CAD转PDF"));
        CadList.add(PublicBean(R.drawable.home_bt_cad, "PDF转CAD"));
        CadList.add(PublicBean(R.drawable.home_bt_cad, "CAD转图片"));
        CadList.add(PublicBean(R.drawable.home_bt_cad, "CAD版本转换"));
        CadList.add(PublicBean(R.drawable.home_bt_cad, "CAD转DWF"));

        bookList.add(PublicBean(R.drawable.home_bt_book, "电子书转TXT"));
        bookList.add(PublicBean(R.drawable.home_bt_book, "电子书转Word"));
        bookList.add(PublicBean(R.drawable.home_bt_book, "电子书转PDF"));

    }

    override fun start() {
    }

    override fun layoutId(): Int {
        return R.layout.activity_function
    }

    /**
     * Index in list of the currently highlighted tab; starts at 0 to match the tab marked selected
     * in initData.
     */
    private var num: Int = 0
    /**
     * Sets up both recycler views with vertical LinearLayoutManagers: recyclerView for categories,
     * functionList for the functions of the chosen category.
     */
    override fun initView() {
        setTop("功能选择")
        var manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.setLayoutManager(manager)
        var listAdapter = ListAdapter()
        listAdapter.setList(list)
        recyclerView.adapter = listAdapter
        listAdapter.setOnItemClickListener(object : ListAdapter.OnItemClickListener {
            // Moves the highlight: e.g. with num = 0, tapping pos 3 sets list[0] unselected and
            // list[3] selected, then num becomes 3; tapping the already-selected tab just keeps it
            // selected.
            override fun onItemClick(pos: Int, item: PublicBean, data: String) {
                if (num == -1 || num == pos) {
                    list.get(pos).isSelected = true
                } else {
                    list.get(num).isSelected = false
                    list.get(pos).isSelected = true
                }
                num = pos
                // A full refresh is used because two rows change state, the old highlight and the
                // new one.
                listAdapter.notifyDataSetChanged()
                // data is the tapped label; a label not matched below leaves recommendAdapter
                // showing its previous list.
                when (data) {
                    "我常用" -> recommendAdapter.setList(recommendList)
                    "PDF处理" -> recommendAdapter.setList(fileList)
                    "PDF转其他" -> recommendAdapter.setList(otherList)
                    "其他转PDF" -> recommendAdapter.setList(pdfList)
                    "电子书转换" -> recommendAdapter.setList(bookList)
                    "图片转换" -> recommendAdapter.setList(ImgList)
                    "文件压缩" -> recommendAdapter.setList(compressList)
                    "CAD转换" -> recommendAdapter.setList(CadList)

                }
            }

        });
        var manager1 = LinearLayoutManager(this)
        manager1.orientation = LinearLayoutManager.VERTICAL
        functionList.setLayoutManager(manager1)
        // The initial function list is recommendList, matching the tab preselected in initData.
        recommendAdapter.setList(recommendList)
        functionList.adapter = recommendAdapter
        recommendAdapter.setActivity(this)
        recommendAdapter.setOnItemClickListener(object : RecommendAdapter.OnItemClickListener {
            override fun onItemClick(pos: Int, item: PublicBean, data: String) {
                // Functions run only when isNotNull accepts the saved token; otherwise getToken is
                // called and the tapped function is not carried out, so the user has to tap it
                // again.
                if (isNotNull(SaveUtil.getToken())) {
                    initClick(data)
                } else {
                    getToken()
                }
            }

        })

    }

    /**
     * Both fields are written inside the picker callbacks below; path holds the chosen media file
     * and intents the screen that receives it.
     */
    private var path: String = ""
    private lateinit var intents: Intent
    /**
     * Routes a function label to a screen. Document labels start FileActivity with a "file" extra
     * naming a file kind; many labels share one kind (e.g. every PDF action sends "pdf"), so the
     * kind alone does not tell which action was chosen; the label itself is passed to
     * SaveUtil.setSdkType at the end.
     */
    private fun initClick(content: String) {

        when (content) {
            "电子书转Word" -> {
                val intent = Intent(this, FileActivity::class.java)
                intent.putExtra("file", "book2")
                startActivity(intent)
            }
            "WPS转PDF" -> {
                val intent = Intent(this, FileActivity::class.java)
                intent.putExtra("file", "wps")
                startActivity(intent)
            }
            "电子书转PDF" -> {
                val intent = Intent(this, FileActivity::class.java)
                intent.putExtra("file", "book3")
                startActivity(intent)
            }
            "XPS转PDF" -> {
                val intent = Intent(this, FileActivity::class.java)
                intent.putExtra("file", "xps")
                startActivity(intent)
            }
            "文件解压" -> {
                val intent = Intent(this, FileActivity::class.java)
                intent.putExtra("file", "zip")
                startActivity(intent)
            }
            "电子书转TXT" -> {
                val intent = Intent(this, FileActivity::class.java)
                intent.putExtra("file", "book1")
                startActivity(intent)
            }
            "TXT转PDF" -> {
                val intent = Intent(this, FileActivity::class.java)
                intent.putExtra("file", "txt")
                startActivity(intent)
            }
            "PPT压缩", "PPT转图片", "PPT转PDF" -> {
                val intent = Intent(this, FileActivity::class.java)
                intent.putExtra("file", "ppt")
                startActivity(intent)
            }
            "PDF转图片", "PDF转Html", "PDF转Word", "PDF压缩", "PDF拆分", "PDF旋转", "PDF转Excel", "PDF图片获取", "PDF转CAD", "PDF转PPT", "PDF转TXT", "文档阅读" -> {
                val intent = Intent(this, FileActivity::class.java)
                intent.putExtra("file", "pdf")
                startActivity(intent)
            }
            "图片格式转换", "图片压缩", "图片转PDF" -> {
                // Image functions need both MANAGE_EXTERNAL_STORAGE and CAMERA before the picker
                // is shown.
                XXPermissions.with(this)
                        .permission(Permission.MANAGE_EXTERNAL_STORAGE)
                        .permission(Permission.CAMERA).request(object : OnPermissionCallback {
                            override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                                // With only part of the permissions granted, all is false and
                                // nothing further happens: no picker, no message.
                                if (all) {

                                    // Picker limited to one item, with the camera entry shown;
                                    // setMimeType(1) here differs from the 2 used in the video
                                    // branch.
                                    myPhotoPickConfig.Builder(this@FunctionActivity)
                                            .imageLoader(GlideImageLoader()) // 必须设置图片加载器
                                            .spanCount(myPhotoPickConfig.GRID_SPAN_COUNT) // 每行显示个数
                                            .pickMode(myPhotoPickConfig.MODE_PICK_MORE)
                                            // 选择模式
                                            .maxPickSize(1) // 最大选择数量
                                            .setMimeType(1) // 显示的数据类型
                                            .showCamera(true) // 显示拍照
                                            .clipCircle(false) // 裁剪圆形
                                            .showOriginal(false) // 原图
                                            .startCompression(false) //开启压缩
                                            .setCallback { list2: ArrayList<MediaData>? ->
                                                for (i in list2!!.indices) {
                                                    // A photo taken in the picker has cameraImagePath
                                                    // set and is used; otherwise the original file path
                                                    // of the picked item is taken.
                                                    path = if (list2!![i].cameraImagePath != null) list2!![i].cameraImagePath else list2!![i].originalPath; //拍照的用拍照路径，没有就拿原图
                                                    // content is the label captured from initClick and
                                                    // picks the target screen; these three cases match
                                                    // the three labels of the enclosing branch.
                                                    when (content) {
                                                        "图片格式转换" -> intents = Intent(this@FunctionActivity, ImgShowActivity::class.java)
                                                        "图片压缩" -> intents = Intent(this@FunctionActivity, IMGCompressActivity::class.java)
                                                        "图片转PDF" -> intents = Intent(this@FunctionActivity, Img2PdfActivity::class.java)
                                                    }
                                                    // The picked file is described by
                                                    // FileUtil.getFileInfoFromFile and sent as a JSON
                                                    // string under "file", with "isPhoto" set to true.
                                                    intents.putExtra("file", Gson().toJson(FileUtil.getFileInfoFromFile(File(path))));
                                                    intents.putExtra("isPhoto", true);
                                                    startActivity(intents)
                                                }
                                            }.build()
                                }
                            }

                            // never marks a permanent denial; only then is the app's permission
                            // settings page opened, while both cases show the same
                            // storage-permission toast.
                            override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                                if (never) {
                                    PhotoPick.toast("请打开存储权限")
                                    // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                    XXPermissions.startPermissionActivity(this@FunctionActivity, permissions)
                                } else {
                                    PhotoPick.toast("请打开存储权限")

                                }
                            }
                        })
            }
            "视频压缩" -> {
                // Same permission flow as the image branch, but the picker uses setMimeType(2) and
                // hides the camera, so storage alone is asked for; it always leads to
                // VideoCompressActivity.
                XXPermissions.with(this)
                        .permission(Permission.MANAGE_EXTERNAL_STORAGE)
                        .request(object : OnPermissionCallback {
                            override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                                if (all) {
                                    myPhotoPickConfig.Builder(this@FunctionActivity)
                                            .imageLoader(GlideImageLoader()) // 必须设置图片加载器
                                            .spanCount(myPhotoPickConfig.GRID_SPAN_COUNT) // 每行显示个数
                                            .pickMode(myPhotoPickConfig.MODE_PICK_MORE)
                                            // 选择模式
                                            .maxPickSize(1) // 最大选择数量
                                            .setMimeType(2) // 显示的数据类型
                                            .showCamera(false) // 显示拍照
                                            .clipCircle(false) // 裁剪圆形
                                            .showOriginal(false) // 原图
                                            .startCompression(false) //开启压缩
                                            .setCallback { list2: ArrayList<MediaData>? ->
                                                for (i in list2!!.indices) {
                                                    // Same path choice as for images; with the camera
                                                    // hidden, the original path is the one expected.
                                                    path = if (list2!![i].cameraImagePath != null) list2!![i].cameraImagePath else list2!![i].originalPath; //拍照的用拍照路径，没有就拿原图
                                                    intents = Intent(this@FunctionActivity, VideoCompressActivity::class.java)
                                                    // Sent in the same JSON and "isPhoto" form as the
                                                    // image screens, although this is a video.
                                                    intents.putExtra("file", Gson().toJson(FileUtil.getFileInfoFromFile(File(path))));
                                                    intents.putExtra("isPhoto", true);
                                                    startActivity(intents)
                                                }
                                            }.build()
                                }
                            }

                            // Same denial handling as the image branch: settings page only on
                            // permanent denial, the same toast either way.
                            override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                                if (never) {
                                    PhotoPick.toast("请打开存储权限")
                                    // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                    XXPermissions.startPermissionActivity(this@FunctionActivity, permissions)
                                } else {
                                    PhotoPick.toast("请打开存储权限")

                                }
                            }
                        })
            }

            "CAD转PDF", "CAD转图片", "CAD版本转换", "CAD转DWF" -> {
                // All four CAD labels send the single "cad" kind.
                val intent = Intent(this, FileActivity::class.java)
                intent.putExtra("file", "cad")
                startActivity(intent)
            }
            "Word转图片", "Word转PDF", "Word压缩" -> {
                // Word conversion and compression share the "word" kind.
                val intent = Intent(this, FileActivity::class.java)
                intent.putExtra("file", "word")
                startActivity(intent)
            }
            "Excel转PDF", "Excel转图片" -> {
                // Both Excel labels send "xls".
                val intent = Intent(this, FileActivity::class.java)
                intent.putExtra("file", "xls")
                startActivity(intent)
            }
        }
        // Runs for every label, including ones matched by no branch; in the permission branches it
        // runs once request() returns, not from the grant callbacks, so the label is saved even if
        // the picker is never shown.
        SaveUtil.setSdkType(content)
    }

}
