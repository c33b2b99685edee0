/*
 * Both buttons close the dialog from the start, and the two listener setters replace that with
 * closing and then calling back. Every setter returns the dialog so calls can be chained.
 */
package com.solvevo.pwjkzl.ui.view

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.solvevo.pwjkzl.R

/** A question with a second line and two buttons; confirm and cancel each close it first. */
class TextDialog(context: Context) : Dialog(context) {

    interface OnCancelListener {
        fun onCancel()
    }

    interface OnClickListener {
        fun onClick(etContent: EditText)
    }

    init {
        setContentView(R.layout.dialog_text)
        findViewById<TextView>(R.id.tvCancel).setOnClickListener { dismiss() }
        // These default handlers make either button close the dialog even when no listener is set.
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener { dismiss() }
    }

    fun setTitle(title: String) = apply { findViewById<TextView>(R.id.tvTitle).text = title }

    fun setContent(content: String) = apply { findViewById<TextView>(R.id.tvContent).text = content }

    /**
     * Also makes the second line visible, so giving it text is enough to show it.
     */
    fun setContent1(content: String) = apply {
        findViewById<TextView>(R.id.tvContent1).apply {
            text = content
            visibility = View.VISIBLE
        }
    }

    fun setConfirmText(text: String) = apply { findViewById<TextView>(R.id.tvConfirm).text = text }

    fun setCancelText(text: String) = apply { findViewById<TextView>(R.id.tvCancel).text = text }

    fun setOnCancelListener(listener: OnCancelListener) = apply {
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
            listener.onCancel()
        }
    }

    fun setOnClickListener(listener: OnClickListener) = apply {
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            dismiss()
            // The listener gets the etContent field itself and reads its text after the dialog has
            // closed.
            listener.onClick(findViewById(R.id.etContent))
        }
    }
}
