/*
 * Small helpers for short toasts, null-or-empty checks and click listeners, each also offered as
 * an extension.
 */
package com.solvevo.pwjkzl.utils

import android.content.Context
import android.view.View
import android.widget.Toast

fun toast(context: Context, msg: String) {
    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
}

/**
 * The extension compiles to the same JVM signature as the function above, so it needs its own JVM
 * name.
 */
@JvmName("toastOn")
fun Context.toast(msg: String) = toast(this, msg)

fun isNotNull(text: String?): Boolean = !text.isNullOrEmpty()

@JvmName("isNotNullOf")
fun String?.isNotNull(): Boolean = isNotNull(this)

fun <T : View> click(view: T, action: (T) -> Unit) {
    view.setOnClickListener { action(view) }
}

@JvmName("clickOn")
fun <T : View> T.click(action: (T) -> Unit) = click(this, action)
