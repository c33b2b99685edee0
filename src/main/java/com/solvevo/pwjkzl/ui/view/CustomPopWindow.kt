/*
 * Wraps one PopupWindow that the builder configures in any order. create marks it focusable and
 * outside-touchable, then hands that same window to the wrapper, which shows and dismisses it.
 */
package com.solvevo.pwjkzl.ui.view

import android.content.Context
import android.view.View
import android.widget.PopupWindow

/** A PopupWindow made by a builder: its view, size, dismiss listener and animation. */
class CustomPopWindow private constructor(private val popupWindow: PopupWindow) {

    fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int): CustomPopWindow {
        popupWindow.showAtLocation(parent, gravity, x, y)
        return this
    }

    fun dissmiss() = popupWindow.dismiss()

    class PopupWindowBuilder(context: Context) {
        private val popupWindow = PopupWindow(context)

        fun setView(view: View) = apply { popupWindow.contentView = view }

        fun size(width: Int, height: Int) = apply {
            popupWindow.width = width
            popupWindow.height = height
        }

        fun setOnDissmissListener(listener: PopupWindow.OnDismissListener) = apply { popupWindow.setOnDismissListener(listener) }

        fun setAnimationStyle(style: Int) = apply { popupWindow.animationStyle = style }

        fun create(): CustomPopWindow {
            // Being focusable lets the back key or a tap outside close the popup, and closing
            // fires the dismiss listener.
            popupWindow.isFocusable = true
            popupWindow.isOutsideTouchable = true
            return CustomPopWindow(popupWindow)
        }
    }
}
