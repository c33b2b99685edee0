/*
 * Tests the login and phone-binding screens against the loopback backend. The tests type a phone
 * number, ask for a code, read that code from the backend's codes map, and submit it. Each login
 * needs the agreement box, selectLayout, to be ticked first. The results are checked through
 * toasts, the token saved in SaveUtil, and the backend's user records.
 */
package com.solvevo.pwjkzl

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.solvevo.pwjkzl.ui.activity.VipActivity
import com.solvevo.pwjkzl.ui.activity.agreement.ClauseActivity
import com.solvevo.pwjkzl.ui.activity.agreement.PrivateActivity
import com.solvevo.pwjkzl.ui.activity.login.LoginActivity
import com.solvevo.pwjkzl.ui.activity.login.LoginsActivity
import com.solvevo.pwjkzl.utils.SaveUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class LoginTest : AppTest() {
    private fun type(screen: android.app.Activity, id: Int, text: String) =
        screen.findViewById<EditText>(id).setText(text)

    /** Asks for a code for [mobile] and answers the one the server sent. */
    private fun requestCode(screen: android.app.Activity, mobile: String): String {
        type(screen, R.id.etPhone, mobile)
        screen.findViewById<View>(R.id.tvValidation).performClick()
        // The toast "获取验证码" marks that the request was answered; the code is only in backend.codes
        // after that.
        waitFor("the code") { toast() == "获取验证码" }
        // Each entry is a pair of mobile and code, and the last pair for this mobile is the newest
        // code.
        return backend.codes.values.last { it[0] == mobile }[1]
    }

    @Test
    fun leavingTheOfferLogsOutAndTheCodeLogsBackIn() {
        signIn()
        val intent = Intent().putExtra("login", "login")
        val offer = launch(VipActivity::class.java, intent)
        // Backing out of an offer that was opened with "login" in its extras drops the token and
        // starts LoginActivity.
        offer.onBackPressed()
        assertNull(SaveUtil.getToken())
        val login = next(offer, LoginActivity::class.java)

        val code = requestCode(login, "13900000009")
        type(login, R.id.etValidation, code)
        login.findViewById<View>(R.id.tvValidationLogin).performClick()
        // With the agreement box not yet ticked, the login is refused with a toast, even though
        // the code is correct.
        assertEquals("请勾选协议", toast())
        login.findViewById<View>(R.id.selectLayout).performClick()
        login.findViewById<View>(R.id.tvValidationLogin).performClick()
        next(login, VipActivity::class.java)
        // The token saved after login belongs to a server user whose mobile is the number that was
        // typed.
        assertEquals("13900000009", backend.users[SaveUtil.getToken()]!!.mobile)
    }

    @Test
    fun aWrongPhoneOrCodeIsRefused() {
        val login = launch(LoginActivity::class.java)
        // Seven digits is not a valid phone number, so no code is requested and a toast is shown
        // straight away.
        type(login, R.id.etPhone, "1390000")
        login.findViewById<View>(R.id.tvValidation).performClick()
        assertEquals("请输入正确的手机号", toast())

        val code = requestCode(login, "13900000010")
        // Picks a code that cannot match: "1111" if the real code is "0000", and "0000" otherwise.
        type(login, R.id.etValidation, if (code == "0000") "1111" else "0000")
        login.findViewById<View>(R.id.selectLayout).performClick()
        login.findViewById<View>(R.id.tvValidationLogin).performClick()
        waitFor("the refusal") { toast() == "✘ 验证码输入错误" }
        // This test never signed in, so after the refusal there is still no token.
        assertNull(SaveUtil.getToken())
    }

    @Test
    fun aGuestBindsAPhone() {
        // A guest has no mobile and is_tourist "1"; binding gives the same server user a phone
        // number.
        val guest = signIn(mobile = null, tourist = "1")
        val bind = launch(LoginsActivity::class.java)
        type(bind, R.id.etValidation, requestCode(bind, "13900000011"))
        bind.findViewById<View>(R.id.selectLayout).performClick()
        bind.findViewById<View>(R.id.tvValidationLogin).performClick()
        // The bind screen closes once the server accepts the code, and the server's user object
        // then holds the new mobile.
        waitFor("the screen to close") { bind.isFinishing }
        assertEquals("13900000011", guest.mobile)
    }

    @Test
    fun theLinksOpenTheAgreements() {
        val login = launch(LoginActivity::class.java)
        login.findViewById<View>(R.id.tvUserRegister)!!.performClick()
        val terms = next(login, ClauseActivity::class.java)
        // Each agreement screen shows the full text of its string resource.
        assertEquals(terms.getString(R.string.agreement_user), terms.findViewById<TextView>(R.id.tvAgreement)!!.text.toString())
        login.findViewById<View>(R.id.tvPrivate)!!.performClick()
        val privacy = next(login, PrivateActivity::class.java)
        assertEquals(privacy.getString(R.string.agreement_private), privacy.findViewById<TextView>(R.id.tvAgreement)!!.text.toString())
    }
}
