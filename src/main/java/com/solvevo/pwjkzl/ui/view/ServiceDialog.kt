/*
 * Builds a dialog that cannot be cancelled. Its two links open the user agreement and privacy
 * screens while the dialog stays open. Agree and disagree each close it before calling their
 * listener. builder() creates the dialog, so it must come before the setters and show, which
 * otherwise fail on the uninitialized field.
 */
package com.solvevo.pwjkzl.ui.view

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.solvevo.pwjkzl.R
import com.solvevo.pwjkzl.ui.activity.agreement.ClauseActivity
import com.solvevo.pwjkzl.ui.activity.agreement.PrivateActivity

/** The first start's privacy agreement: its two links open the texts; agree or leave. */
class ServiceDialog(private val context: Context) {

    interface OnClickItemListener {
        fun onItemClick()
    }

    interface OnCancelClickListener {
        fun onCancelClick()
    }

    private lateinit var dialog: Dialog

    fun builder() = apply {
        dialog = Dialog(context)
        dialog.setContentView(R.layout.dialog_service)
        // Because it cannot be cancelled, the back key and outside taps leave it open. It closes
        // only through the two buttons once their listeners are set.
        dialog.setCancelable(false)
        dialog.findViewById<TextView>(R.id.tvUser).setOnClickListener {
            context.startActivity(Intent(context, ClauseActivity::class.java))
        }
        dialog.findViewById<TextView>(R.id.tvPrivate).setOnClickListener {
            context.startActivity(Intent(context, PrivateActivity::class.java))
        }
    }

    fun setOnClickItemListener(listener: OnClickItemListener) = apply {
        dialog.findViewById<TextView>(R.id.tvAgree).setOnClickListener {
            dialog.dismiss()
            listener.onItemClick()
        }
    }

    fun setOnCancelListener(listener: OnCancelClickListener) = apply {
        dialog.findViewById<TextView>(R.id.tvDisagree).setOnClickListener {
            dialog.dismiss()
            listener.onCancelClick()
        }
    }

    fun show() = dialog.show()
}
