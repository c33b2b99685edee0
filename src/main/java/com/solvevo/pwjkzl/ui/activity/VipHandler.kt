/*
 * Handler subclass whose handleMessage ignores every message posted to it.
 */
package com.solvevo.pwjkzl.ui.activity

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message

class VipHandler:Handler(){
    @SuppressLint("HandlerLeak")
    override fun handleMessage(msg: Message) {

    }
}
