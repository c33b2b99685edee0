/*
 * Tests where SplashActivity sends the user on start-up: the privacy dialog first, then home or
 * the membership offer. Where it goes depends on the privacy flag, whether the user is a tourist,
 * the user's login count compared with the channel's, and whether the server knows the token. The
 * last test calls the application's onCreate directly to check when a guest login happens.
 */
package com.solvevo.pwjkzl

import android.app.Dialog
import android.widget.TextView
import com.solvevo.pwjkzl.ui.activity.VipActivity
import com.solvevo.pwjkzl.ui.activity.guide.SplashActivity
import com.solvevo.pwjkzl.ui.activity.home.HomeActivity
import com.solvevo.pwjkzl.utils.SaveUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

class SplashTest : AppTest() {
    @Test
    fun firstStartAsksForTheAgreementThenGoesHome() {
        val splash = launch(SplashActivity::class.java)
        var dialog: Dialog? = null
        // The privacy flag is true until the user agrees, so a first start shows the dialog.
        waitFor("the privacy dialog") { dialog = ShadowDialog.getLatestDialog(); dialog?.isShowing == true }
        dialog!!.findViewById<TextView>(R.id.tvAgree).performClick()
        assertFalse(SaveUtil.private)
        next(splash, HomeActivity::class.java)
    }

    @Test
    fun aNewUserBelowTheChannelsLoginCountIsOfferedMembership() {
        signIn(loginNum = 1)
        // A user who is not a tourist and has a login count of 1 gets the offer, opened with
        // "login" in its extras.
        val vip = next(launch(SplashActivity::class.java), VipActivity::class.java)
        assertEquals("login", vip.intent.getStringExtra("login"))
    }

    @Test
    fun touristsAndFrequentUsersGoHome() {
        signIn(tourist = "1", loginNum = 1)
        next(launch(SplashActivity::class.java), HomeActivity::class.java)
        // A login count of 4 goes home; signIn's default of 5 and this value both lie above the
        // threshold that sends a user to the offer.
        signIn(loginNum = 4)
        next(launch(SplashActivity::class.java), HomeActivity::class.java)
    }

    @Test
    fun anUnknownTokenGoesHome() {
        SaveUtil.setToken("no-such-token")
        SaveUtil.private = false
        // The server does not know this token, and the app goes home instead of stopping.
        next(launch(SplashActivity::class.java), HomeActivity::class.java)
    }

    @Test
    fun aChannelReplyWithNoEntryGoesHome() {
        signIn(loginNum = 1)
        set("channels", "0")
        // A channel reply without entries sends even a new user home.
        next(launch(SplashActivity::class.java), HomeActivity::class.java)
    }

    @Test
    fun afterTheAgreementTheNextStartLogsInAsAGuest() {
        val app = RuntimeEnvironment.getApplication()
        // While the privacy flag is still true, onCreate makes no guest login; the fixed
        // one-second wait gives it time to show that.
        app.onCreate()
        val end = System.currentTimeMillis() + 1000
        waitFor("a while") { System.currentTimeMillis() > end }
        assertNull(SaveUtil.getToken())

        SaveUtil.private = false
        app.onCreate()
        // Once the user has agreed, onCreate asks the server for a guest, and the server marks
        // that user with is_tourist "1".
        waitFor("the guest's token") { SaveUtil.getToken() != null }
        assertEquals("1", backend.users[SaveUtil.getToken()]!!.is_tourist)
    }
}
