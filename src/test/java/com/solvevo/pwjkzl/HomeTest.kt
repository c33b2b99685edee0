/*
 * Tests the home screen's links and the tool list in FunctionActivity against the loopback
 * backend. Each test signs a user in, launches a screen, clicks a view, and uses AppTest.next to
 * wait for the activity that the click starts. Whether a tool opens depends on membership. The app
 * reads membership from the server's member_type into SaveUtil.vipType, which counts any value
 * other than 1 as a member. Picking a file goes through the photo picker, answered by
 * AppTest.answerPicker, and the chosen file reaches the tool screen as JSON in its "file" extra.
 */
package com.solvevo.pwjkzl

import android.Manifest
import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.solvevo.pwjkzl.bean.FileInfo
import com.solvevo.pwjkzl.ui.activity.VipActivity
import com.solvevo.pwjkzl.ui.activity.file.FileActivity
import com.solvevo.pwjkzl.ui.activity.file.FunctionActivity
import com.solvevo.pwjkzl.ui.activity.file.IMGCompressActivity
import com.solvevo.pwjkzl.ui.activity.file.VideoCompressActivity
import com.solvevo.pwjkzl.ui.activity.home.HomeActivity
import com.solvevo.pwjkzl.ui.activity.home.InformationActivity
import com.solvevo.pwjkzl.utils.SaveUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class HomeTest : AppTest() {
    @Test
    fun homeLeadsToTheToolsTheProfileAndMembership() {
        signIn()
        val home = launch(HomeActivity::class.java)
        home.findViewById<View>(R.id.home_top1)!!.performClick()
        next(home, FunctionActivity::class.java)
        home.findViewById<View>(R.id.home_top2)!!.performClick()
        // The file list is told its kind through the "file" extra; the second top button asks for
        // "pdf".
        assertEquals("pdf", next(home, FileActivity::class.java).intent.getStringExtra("file"))
        home.findViewById<View>(R.id.tvMine)!!.performClick()
        next(home, InformationActivity::class.java)
        home.findViewById<View>(R.id.tvVip)!!.performClick()
        next(home, VipActivity::class.java)
    }

    @Test
    fun aToolNeedsMembership() {
        signIn()
        val tools = launch(FunctionActivity::class.java)
        // signIn sets no member_type, so the saved member flag keeps its default of 1 and a tool
        // row leads to the membership offer.
        clickRow(tools.findViewById(R.id.functionList), "CAD转PDF")
        next(tools, VipActivity::class.java)
    }

    /** Makes the user a member as the server sees it, and waits for the screen to learn it. */
    private fun memberTools(): FunctionActivity {
        // member_type 2 is not 1, so vipType becomes true, but only after the screen has fetched
        // the user from the server; that is why memberTools waits for it.
        signIn().member_type = 2
        val tools = launch(FunctionActivity::class.java)
        waitFor("the membership") { SaveUtil.vipType }
        return tools
    }

    /** Answers the picker with [file] and returns the tool screen it leads to. */
    private fun <T : Activity> pick(tools: FunctionActivity, file: java.io.File, cls: Class<T>): T {
        answerPicker(tools, file)
        val screen = next(tools, cls)
        // The tool screen receives the picked file as a FileInfo in JSON, and its filePath must be
        // the path of the answered file.
        val picked = Gson().fromJson(screen.intent.getStringExtra("file"), FileInfo::class.java)
        assertEquals(file.path, picked.filePath)
        return screen
    }

    @Test
    fun aMemberOpensEachKindOfTool() {
        val tools = memberTools()
        clickRow(tools.findViewById(R.id.functionList), "CAD转PDF")
        assertEquals("cad", next(tools, FileActivity::class.java).intent.getStringExtra("file"))

        // The picture tool asks for storage and camera before it opens the picker, so both are
        // granted first.
        allowStorage()
        clickRow(tools.findViewById(R.id.functionList), "图片压缩")
        pick(tools, png(), IMGCompressActivity::class.java)

        clickRow(tools.findViewById<RecyclerView>(R.id.recyclerView), "文件压缩")
        // The video picker takes no pictures: storage alone opens it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA)
        clickRow(tools.findViewById(R.id.functionList), "视频压缩")
        // These are 2048 bytes of counting values rather than a real video; pick checks only that
        // the path reaches VideoCompressActivity.
        val video = java.io.File(png().parentFile, "clip.mp4").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        pick(tools, video, VideoCompressActivity::class.java)
    }
}
