/*
 * Base for the screens. onPostCreate, which Android calls after onCreate, starts setupViews, and
 * the default setupViews runs onInitView. A subclass that sets its layout in onCreate can
 * therefore look up its views in either hook. The base also keeps at most one loading dialog,
 * which screens and fragments show and hide through it.
 */
package com.ralvovio.demo.ui

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.ralvovio.demo.R

/**
 * Base of every screen: one view hook chain (setupViews, then onInitView) that runs once the
 * content view is set, plus toasts, messages and a loading dialog.
 */
open class ParentActivity : AppCompatActivity() {

    /**
     * Non-null only while a dialog created by showLoading has not yet been hidden.
     */
    private var loadingDialog: Dialog? = null

    val viewContext: Context
        get() = this

    var titleText: CharSequence?
        get() = title
        set(value) {
            title = value
        }

    fun getContext(): Context = this

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        setupViews(savedInstanceState)
    }

    /**
     * An override must call super, or onInitView never runs.
     */
    open fun setupViews(savedInstanceState: Bundle?) {
        onInitView(savedInstanceState)
    }

    open fun onInitView(savedInstanceState: Bundle?) {}

    fun showToast(resId: Int) = showToast(getString(resId))

    fun showToast(msg: CharSequence) = Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()

    fun showMessage(msg: String) {
        AlertDialog.Builder(this).setMessage(msg).setPositiveButton(R.string.text_ok, null).show()
    }

    fun showLoading() {
        // A call while a dialog is showing is ignored, and a finishing activity gets no dialog, so
        // one hideLoading clears whatever is shown.
        if (loadingDialog?.isShowing == true || isFinishing) return
        loadingDialog = Dialog(this).apply {
            setContentView(ProgressBar(context))
            // Not cancelable, so Back cannot dismiss it; only hideLoading does.
            setCancelable(false)
            show()
        }
    }

    fun hideLoading() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    override fun onDestroy() {
        // Dismissed here so the dialog does not outlive the activity's window.
        hideLoading()
        super.onDestroy()
    }
}
