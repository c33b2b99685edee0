package com.solvevo.pwjkzl.ui.activity.carw

import android.app.Activity
import com.rain.crow.PhotoPick

/**
 * The picker's settings as the tool screens give them. The pick goes through the system's picker,
 * which shows its own grid and camera entry and returns one file, so only the media type and the
 * callback reach it.
 */
class myPhotoPickConfig {
    companion object {
        const val GRID_SPAN_COUNT = 3
        const val MODE_PICK_MORE = 1
    }

    class Builder(private val activity: Activity?) {
        private var mimeType = 1
        private var callback: PhotoPick.Callback? = null

        fun imageLoader(loader: GlideImageLoader) = this
        fun spanCount(count: Int) = this
        fun pickMode(mode: Int) = this
        fun maxPickSize(size: Int) = this
        fun showCamera(show: Boolean) = this
        fun clipCircle(clip: Boolean) = this
        fun showOriginal(show: Boolean) = this
        fun startCompression(compress: Boolean) = this

        /** 1 picks a picture, 2 a video. */
        fun setMimeType(type: Int) = apply { mimeType = type }

        fun setCallback(callback: PhotoPick.Callback) = apply { this.callback = callback }

        fun build() = PhotoPick.pick(activity!!, mimeType, callback!!)
    }
}
