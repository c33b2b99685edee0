/*
 * Tests the membership offer in VipActivity and how it pays, against the loopback backend. offer()
 * launches the screen and waits for its three asynchronous loads: the prices, the pay data with
 * pay_version, and the user's phone. Buying starts from these loads. Backend settings changed with
 * set decide which path a purchase takes: the pay version, the channel status and the allowed pay
 * types. Each test checks the orders the backend recorded, the dialogs, the toasts, or the
 * activity started for result.
 */
package com.solvevo.pwjkzl

import android.view.View
import android.widget.TextView
import com.pay.paytypelibrary.CashierActivity
import com.solvevo.pwjkzl.base.ChannelCallback
import com.solvevo.pwjkzl.ui.activity.VipActivity
import com.solvevo.pwjkzl.ui.activity.agreement.VipAgreementActivity
import com.solvevo.pwjkzl.ui.activity.home.InformationActivity
import com.solvevo.pwjkzl.utils.SaveUtil
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class PurchaseTest : AppTest() {
    /** The offer with its prices, pay data, pay version and the user's phone loaded. */
    private fun offer(): VipActivity {
        val vip = launch(VipActivity::class.java)
        // "￥68" is the second package's price under the backend's default settings, so it shows
        // that the prices have been filled in.
        waitFor("the prices") { vip.findViewById<TextView>(R.id.newPrice2)!!.text.toString() == "￥68" }
        // Reading vipDataBean throws until it is set, so the read is wrapped in runCatching;
        // pay_version stays 0 until the server's answer arrives.
        waitFor("the pay data") { runCatching { vip.vipDataBean }.isSuccess && vip.pay_version != 0 }
        // The phone stays "" while the user is loaded; the wait also ends when the server user has
        // no mobile, because then it will never be filled.
        waitFor("the user's phone") { vip.phone != "" || backend.users[SaveUtil.getToken()]!!.mobile == null }
        return vip
    }

    /**
     * The list is copied while its lock is held, so the test reads a fixed snapshot while the
     * backend may still be adding orders.
     */
    private fun orders() = synchronized(backend.orders) { backend.orders.toList() }

    @Test
    fun aPackageBoughtByAlipayIsOrderedAndStaysUnpaid() {
        val user = signIn()
        val vip = offer()
        assertEquals("季度会员", vip.findViewById<TextView>(R.id.newDay2)!!.text.toString())
        val before = orders().size
        // Selects the second package, which the order records as level_id 2.
        vip.findViewById<View>(R.id.newLinPrice2)!!.performClick()
        vip.findViewById<View>(R.id.payAlipay)!!.performClick()
        vip.findViewById<View>(R.id.btnNewPurchase)!!.performClick()
        waitFor("the order") { orders().size > before }
        val order = orders().last()
        assertEquals(user.id, order["user_id"].asInt)
        assertEquals(2, order["level_id"].asInt)
        assertEquals("alipay", order["merchant_type"].asString)
        // An Alipay order is only created here, never paid, so the user gets no member_time and
        // the saved member flag stays false.
        assertFalse(order["paid"].asBoolean)
        assertNull(user.member_time)
        assertFalse(SaveUtil.vipType)
    }

    @Test
    fun pricesAreShownWithoutTrailingZeros() {
        set("packages", "1:月度会员:4.90:9.00:30,2:季度会员:12.50:20.00:90,3:年度会员:0.05:1.00:365")
        signIn()
        val vip = launch(VipActivity::class.java)
        // Prices such as 4.90, 12.50 and 0.05 are shown as 4.9, 12.5 and 0.05: trailing zeros are
        // dropped, but no needed digit is.
        waitFor("the prices") { vip.findViewById<TextView>(R.id.newPrice1)!!.text.toString() == "￥4.9" }
        // newPrice shows the first package's price without the ￥ sign.
        assertEquals("4.9", vip.findViewById<TextView>(R.id.newPrice)!!.text.toString())
        assertEquals("￥12.5", vip.findViewById<TextView>(R.id.newPrice2)!!.text.toString())
        assertEquals("￥0.05", vip.findViewById<TextView>(R.id.newPrice3)!!.text.toString())
    }

    @Test
    fun withoutAPhoneTheOfferAsksToBindOne() {
        signIn(mobile = null)
        val vip = offer()
        vip.findViewById<View>(R.id.btnNewPurchase)!!.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // A user without a phone is asked to bind one, and confirming opens the profile.
        assertEquals("是否绑定手机号", dialog.findViewById<TextView>(R.id.tvContent).text.toString())
        dialog.findViewById<View>(R.id.tvConfirm).performClick()
        next(vip, InformationActivity::class.java)
    }

    @Test
    fun withTheOldPayTheChannelPicksTheCashier() {
        set("pay_version", "1")
        set("pay_status", "sand")
        signIn()
        val vip = offer()
        val before = orders().size
        vip.findViewById<View>(R.id.btnNewPurchase)!!.performClick()
        // With pay version 1 and the channel set to sand, the payment opens CashierActivity for
        // result, and exactly one new order records merchant_type sand.
        waitFor("the cashier") { shadowOf(vip).peekNextStartedActivityForResult() != null }
        assertEquals(CashierActivity::class.java.name, shadowOf(vip).nextStartedActivityForResult.intent.component!!.className)
        assertEquals("sand", orders().drop(before).single()["merchant_type"].asString)
    }

    @Test
    fun aPausedChannelOrAnUnknownPayTypeMakesNoOrder() {
        set("pay_version", "1")
        set("pay_status", "false")
        signIn()
        var vip = offer()
        val before = orders().size
        vip.findViewById<View>(R.id.btnNewPurchase)!!.performClick()
        // A channel status of "false" stops the purchase with the pause notice and creates no
        // order.
        waitFor("the pause notice") { toast() == "暂停会员充值业务！" }

        set("pay_status", "alipay")
        set("pay_types", "sand")
        vip = offer()
        vip.findViewById<View>(R.id.btnNewPurchase)!!.performClick()
        val end = System.currentTimeMillis() + 2000
        // Nothing on the screen marks the end of this path, so the test waits a fixed two seconds
        // for the pay-types answer.
        waitFor("the pay types to be answered") { System.currentTimeMillis() > end }
        // Neither the paused channel nor the alipay channel with only sand offered created an
        // order.
        assertEquals(before, orders().size)
    }

    @Test
    fun anEmptyListOfPayTypesEndsTheLoading() {
        set("pay_version", "1")
        set("pay_types", "")
        signIn(mobile = null)
        val vip = offer()
        vip.findViewById<View>(R.id.btnNewPurchase)!!.performClick()
        // Cancelling the bind-phone dialog goes on to the purchase and shows a loading dialog, and
        // the empty list of pay types must then close it.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvCancel).performClick()
        val loading = ShadowDialog.getLatestDialog()
        assertTrue(loading.isShowing)
        waitFor("the pay types to end the loading") { !loading.isShowing }
    }

    @Test
    fun theChannelCheckStoresTheAuditFlagOfItsFirstEntry() {
        // The examine flag is false by default; an empty data array leaves it that way, and the
        // first entry's isAudit true sets it.
        ChannelCallback().onSuccess(JSONObject("""{"data":[]}"""))
        assertFalse(SaveUtil.getExamine())
        ChannelCallback().onSuccess(JSONObject("""{"data":[{"isAudit":true}]}"""))
        assertTrue(SaveUtil.getExamine())
    }

    @Test
    fun theMembershipAgreementOpens() {
        signIn()
        val vip = offer()
        vip.findViewById<View>(R.id.vip_agreement_new)!!.performClick()
        next(vip, VipAgreementActivity::class.java)
    }
}
