/*
 * Hosts Home1Fragment in homeContent and opens the profile or the membership screen from two taps.
 */
package com.solvevo.pwjkzl.ui.activity.home

import android.content.Intent
import com.solvevo.pwjkzl.R
import com.solvevo.pwjkzl.base.BaseActivity
import com.solvevo.pwjkzl.ui.activity.VipActivity
import com.solvevo.pwjkzl.utils.click
import kotlinx.android.synthetic.main.activity_home.*

/** The main screen: the tools of Home1Fragment, with ways to the profile and to membership. */
class HomeActivity : BaseActivity() {

    override fun layoutId(): Int = R.layout.activity_home

    override fun initData() {}

    override fun initView() {
        // After recreation the fragment manager restores the old fragment, so adding one only when
        // none is found keeps a single copy.
        if (supportFragmentManager.findFragmentById(R.id.homeContent) == null) {
            supportFragmentManager.beginTransaction().add(R.id.homeContent, Home1Fragment.newInstance()).commit()
        }
        click(tvMine) { startActivity(Intent(this, InformationActivity::class.java)) }
        click(tvVip) { startActivity(Intent(this, VipActivity::class.java)) }
    }

    override fun start() {}
}
