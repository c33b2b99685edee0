/*
 * Abstract fragment base that inflates a layout chosen by the subclass. Once the host activity is
 * created, it calls initData and then initView. It offers helpers that toggle toolbar widgets in
 * the host activity by id. It also keeps one loading-dialog slot and one toast slot. Each show
 * call replaces whatever the slot held before, so the fragment tracks at most one dialog and one
 * toast.
 */
package com.solvevo.pwjkzl.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.mumu.dialog.MMLoading
import com.mumu.dialog.MMToast
import com.solvevo.pwjkzl.R
import com.solvevo.pwjkzl.utils.ObjectOperateLock

abstract class BaseFragment : Fragment(){

    val TAG: String = javaClass.simpleName

    /**
     * Created on first access and then shared by every caller in this fragment.
     */
    val operateLock: ObjectOperateLock by lazy { ObjectOperateLock() }

    abstract fun layoutId(): Int

    abstract fun initView()

    abstract fun initData()

    abstract fun start()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view is inflated with no parent, so it is not attached here. The fragment manager
        // attaches the returned view.
        return inflater.inflate(layoutId(), null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * This runs after onViewCreated, so both the inflated view and the host activity's views are
     * available to initData and initView.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initData()
        initView()
    }

    /**
     * Swaps the toolbar title for the loading image. If the activity is detached or lacks either
     * id, that step is skipped silently.
     */
    open fun showToolbarLoading() {
        activity?.findViewById<TextView>(R.id.toolbar_title)?.apply {
            visibility = View.GONE
        }
        activity?.findViewById<ImageView>(R.id.toolbar_loading)?.apply {
            visibility = View.VISIBLE
        }
    }

    /**
     * Reverses showToolbarLoading and also clears any animation set on the loading image.
     */
    open fun hideToolbarLoading() {
        activity?.findViewById<TextView>(R.id.toolbar_title)?.apply {
            visibility = View.VISIBLE
        }
        activity?.findViewById<ImageView>(R.id.toolbar_loading)?.apply {
            visibility = View.GONE
        }
        activity?.findViewById<ImageView>(R.id.toolbar_loading)?.apply {
            clearAnimation()
        }
    }

    /**
     * Returns false when the activity is detached or has no loading image, because null never
     * equals VISIBLE.
     */
    open fun isLoading() : Boolean{
        return activity?.findViewById<ImageView>(R.id.toolbar_loading)?.visibility == View.VISIBLE
    }

    /**
     * Hides only the subtitle image. hideSearchLoading shows it again, and nothing else is
     * toggled.
     */
    open fun showSearchLoading() {
        activity?.findViewById<ImageView>(R.id.toolbar_subtitle_image)?.apply {
            visibility = View.GONE
        }
    }

    open fun hideSearchLoading() {
        activity?.findViewById<ImageView>(R.id.toolbar_subtitle_image)?.apply {
            visibility = View.VISIBLE
        }
    }

    //dialog
    private var mmLoading: MMLoading? = null
    /**
     * Any existing dialog is dismissed and replaced by a new one built for the given context.
     * Repeated calls therefore never stack dialogs. Back press and outside taps cannot close it.
     */
    open fun showLoading(context: Context?) {
        mmLoading = if (mmLoading == null) {
            MMLoading.Builder(context)
                .setMessage("加载中...")
                .setCancelable(false)
                .setCancelOutside(false)
                .create()
        } else {
            mmLoading!!.dismiss()
            MMLoading.Builder(context)
                .setMessage("加载中...")
                .setCancelable(false)
                .setCancelOutside(false)
                .create()
        }
        mmLoading!!.show()
    }

    /**
     * Same replacement rule as the one-argument overload, but the message comes from the caller.
     */
    open fun showLoading(context: Context?, msg: String?) {
        mmLoading = if (mmLoading == null) {
            MMLoading.Builder(context)
                .setMessage(msg)
                .setCancelable(false)
                .setCancelOutside(false)
                .create()
        } else {
            mmLoading!!.dismiss()
            MMLoading.Builder(context)
                .setMessage(msg)
                .setCancelable(false)
                .setCancelOutside(false)
                .create()
        }
        mmLoading!!.show()
    }

    //隐藏
    open fun hideLoading() {
        // Does nothing if no dialog was ever shown. The dialog object is kept, and the next
        // showLoading dismisses it again before replacing it.
        if (mmLoading != null) {
            if (mmLoading!!.isShowing()) mmLoading!!.dismiss()
        }
    }

    //toast
    private var mmToast: MMToast? = null
    /**
     * A pending toast is cancelled before the new success toast is built, so rapid calls show only
     * the latest message.
     */
    open fun showToastSuccess(context: Context?, msg: String?) {
        mmToast = if (mmToast == null) {
            MMToast.Builder(context)
                .setMessage(msg)
                .setSuccess(true)
                .create()
        } else {
            mmToast!!.cancel()
            MMToast.Builder(context)
                .setMessage(msg)
                .setSuccess(true)
                .create()
        }
        if (mmToast != null) mmToast!!.show()
    }

    /**
     * Same replacement rule as showToastSuccess, but the toast is built in the failure style.
     */
    open fun showToastFailure(context: Context?, msg: String?) {
        mmToast = if (mmToast == null) {
            MMToast.Builder(context)
                .setMessage(msg)
                .setSuccess(false)
                .create()
        } else {
            mmToast!!.cancel()
            MMToast.Builder(context)
                .setMessage(msg)
                .setSuccess(false)
                .create()
        }
        if (mmToast != null) mmToast!!.show()
    }
}
