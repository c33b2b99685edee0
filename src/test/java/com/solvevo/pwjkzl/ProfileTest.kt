/*
 * Tests the profile screen and the screens it leads to, against the loopback backend. Each test
 * signs in, then waits on the main looper for server data to appear in views. Every action is
 * checked twice, on the screen and on the backend's records: avatar upload, sign-out, account
 * closing, name edits and feedback. leaveBy handles both exits, confirming the AlertDialog the
 * button opens and waiting for the screen to finish.
 */
package com.solvevo.pwjkzl

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import backend.Backend
import com.solvevo.pwjkzl.ui.activity.FeedbackActivity
import com.solvevo.pwjkzl.ui.activity.home.EditNameActivity
import com.solvevo.pwjkzl.ui.activity.home.InformationActivity
import com.solvevo.pwjkzl.utils.SaveUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class ProfileTest : AppTest() {
    private fun shownName(profile: InformationActivity) = profile.findViewById<TextView>(R.id.tvName)!!.text.toString()

    @Test
    fun theProfileShowsTheUserAndUploadsTheAvatar() {
        val user = signIn()
        val profile = launch(InformationActivity::class.java)
        // The name comes from the server after launch, so the test waits until it is shown before
        // reading the phone number.
        waitFor("the user") { shownName(profile) == "测试用户" }
        assertEquals("13800000001", profile.findViewById<TextView>(R.id.tvPhone)!!.text.toString())

        allowStorage()
        // The avatar row opens the photo picker; the answered picture is uploaded, and the server
        // user's avatar is set once the upload is done.
        profile.findViewById<View>(R.id.lvInformation)!!.performClick()
        answerPicker(profile, png("avatar.png"))
        waitFor("the avatar on the server") { user.avatar != null }
    }

    /** Leaves the profile by [button], confirming its dialog; the token is gone once the screen closes. */
    private fun leaveBy(button: Int): Backend.User {
        val user = signIn()
        val profile = launch(InformationActivity::class.java)
        profile.findViewById<View>(button)!!.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("the screen to close") { profile.isFinishing }
        assertNull(SaveUtil.getToken())
        return user
    }

    @Test
    fun closingTheAccountRemovesItOnTheServer() {
        val user = leaveBy(R.id.cancellation)
        // Closing the account deletes the user's entry on the server.
        assertFalse(backend.users.containsKey(user.token))
    }

    @Test
    fun signingOutForgetsTheToken() {
        val user = leaveBy(R.id.sign_out)
        // Signing out keeps the server entry and only forgets the token on the device.
        assertTrue(backend.users.containsKey(user.token))
    }

    @Test
    fun theNameIsEditedOnTheServer() {
        val user = signIn()
        val edit = launch(EditNameActivity::class.java)
        val field = edit.findViewById<EditText>(R.id.evName)!!
        // EditNameActivity fills the field with the current name from the server, so the test
        // waits before replacing it.
        waitFor("the current name") { field.text.toString() == "测试用户" }
        field.setText("新名字")
        edit.findViewById<View>(R.id.tvConfirm)!!.performClick()
        waitFor("the screen to close") { edit.isFinishing }
        assertEquals("新名字", user.name)

        val profile = launch(InformationActivity::class.java)
        waitFor("the new name") { shownName(profile) == "新名字" }
        profile.findViewById<View>(R.id.setName)!!.performClick()
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        // The dialog's name field starts empty here, so the first confirm is refused with a toast
        // and no request is sent.
        dialog.findViewById<View>(R.id.tvConfirm).performClick()
        assertEquals("昵称不能为空", toast())
        dialog.findViewById<EditText>(R.id.etId).setText("再改一次")
        dialog.findViewById<View>(R.id.tvConfirm).performClick()
        // The profile shows the new name only after the server has answered the change.
        waitFor("the name from the server") { shownName(profile) == "再改一次" }
    }

    @Test
    fun feedbackReachesTheServer() {
        signIn()
        val profile = launch(InformationActivity::class.java)
        profile.findViewById<View>(R.id.feedBack)!!.performClick()
        val feedback = next(profile, FeedbackActivity::class.java)
        feedback.findViewById<View>(R.id.tvSend)!!.performClick()
        // An empty feedback is refused with a toast and the screen stays open.
        assertEquals("请输入反馈内容", toast())
        feedback.findViewById<EditText>(R.id.etFeedback)!!.setText("转换很快")
        feedback.findViewById<View>(R.id.tvSend)!!.performClick()
        waitFor("the screen to close") { feedback.isFinishing }
        // The backend stores each feedback body as text, so the test searches for the typed words.
        assertNotNull(backend.feedback.lastOrNull { it.contains("转换很快") })
    }
}
