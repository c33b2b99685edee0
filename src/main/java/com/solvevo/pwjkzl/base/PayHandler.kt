/*
 * A Handler subclass whose handleMessage does nothing, so every message it receives is dropped.
 */
package com.solvevo.pwjkzl.base

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message

class PayHandler  : Handler(){
    @SuppressLint("HandlerLeak")
    override fun handleMessage(msg: Message) {
    }
}
