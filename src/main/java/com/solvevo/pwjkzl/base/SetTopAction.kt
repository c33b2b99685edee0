/*
 * When invoked, gives the activity's toolbar back button the black back icon and makes a tap call
 * onBackPressed. The ?. calls skip layouts that lack that view.
 */
package com.solvevo.pwjkzl.base

import android.widget.ImageButton
import androidx.core.content.ContextCompat
import com.solvevo.pwjkzl.R

class SetTopAction(private val activity: BaseActivity) : () -> Unit {
    override fun invoke() {
        //设置返回键
        activity.findViewById<ImageButton>(R.id.toolbar_left_image_back)?.setImageDrawable(
            ContextCompat.getDrawable(
                activity,
                R.drawable.black_back
            )
        )
        activity.findViewById<ImageButton>(R.id.toolbar_left_image_back)?.setOnClickListener {
            activity.onBackPressed()
        }
    }
}
