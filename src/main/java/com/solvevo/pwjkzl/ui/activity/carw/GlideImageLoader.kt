/*
 * Loads an image from a path into an ImageView through Glide, which decodes it and sets the
 * result.
 */
package com.solvevo.pwjkzl.ui.activity.carw

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide

/** Shows a picked picture through Glide. */
class GlideImageLoader {
    fun displayImage(context: Context, path: String, imageView: ImageView) {
        Glide.with(context).load(path).into(imageView)
    }
}
