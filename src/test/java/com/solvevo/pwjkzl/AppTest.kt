package com.solvevo.pwjkzl

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.rain.crow.PhotoPickActivity
import com.solvevo.pwjkzl.utils.SaveUtil
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/**
 * What the tests share: the backend replacement on loopback, and waiting for the app's answers.
 * One graphics mode for all (native, so pictures are really encoded), so that all run in one
 * sandbox and share the one backend.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var backend: Backend

    @Before
    fun startBackend() {
        backend = Backend.start()
    }

    private val changed = HashMap<String, String>()

    /** Changes a setting of the backend for this test alone. */
    fun set(key: String, value: String) {
        changed.putIfAbsent(key, backend.settings[key]!!)
        backend.settings[key] = value
    }

    @After
    fun restoreSettings() = backend.settings.putAll(changed)

    /** Runs the main looper (and its clock) until [done] holds, as the server's answers arrive. */
    fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!done()) {
            assertTrue("waited for $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent).setup().get()

    /** Waits for [from] to start an activity of [cls], then launches it with its intent. */
    fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        var intent: Intent? = null
        waitFor("${cls.simpleName} from ${from.javaClass.simpleName}") {
            intent = shadowOf(from).nextStartedActivity
            intent != null
        }
        assertTrue("${intent!!.component} is ${cls.name}", intent!!.component!!.className == cls.name)
        return launch(cls, intent)
    }

    /** A user on the server with this app holding its token, past the privacy dialog. */
    fun signIn(mobile: String? = "13800000001", tourist: String = "0", loginNum: Int = 5): Backend.User {
        val user = Backend.User()
        user.id = 90000 + backend.users.size
        user.token = "token-" + System.nanoTime()
        user.name = "测试用户"
        user.mobile = mobile
        user.is_tourist = tourist
        user.login_num = loginNum
        backend.users[user.token] = user
        SaveUtil.setToken(user.token)
        SaveUtil.private = false
        return user
    }

    /** A small picture in the device's storage, made for the run. */
    fun png(name: String = "photo.png"): File {
        val bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.rgb(30, 120, 200))
        val file = File(Environment.getExternalStorageDirectory(), name)
        file.parentFile!!.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    /** Storage and camera allowed, as the user would on the system's pages. */
    fun allowStorage() {
        ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().path)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.MANAGE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
    }

    /** Answers the picker that [from] opened with [file], as the system's picker does. */
    fun answerPicker(from: Activity, file: File) {
        val picker = next(from, PhotoPickActivity::class.java)
        val asked = shadowOf(picker).nextStartedActivityForResult
        shadowOf(picker).receiveResult(asked.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Lays the list out and clicks the row that shows [text]. */
    fun clickRow(list: RecyclerView, text: String) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { text in texts(it) }
        row.performClick()
    }
}
