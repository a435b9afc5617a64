/*
 * Shows the version stored by the last config fetch in a dialog titled with its name, or with its
 * code when the name is null. The download button opens the version's url in a viewing activity,
 * and does nothing when the url is null.
 */
package com.ralvovio.demo.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import com.ralvovio.demo.R
import com.ralvovio.presentation.remote.AppConfig

object UpdateManager {

    /** Shows the last checked version with a button that opens its download address. */
    fun showUpdate(activity: Activity) {
        val version = AppConfig.version ?: return
        AlertDialog.Builder(activity)
            .setTitle(activity.getString(R.string.version_update_title, version.name ?: version.code.toString()))
            .setPositiveButton(R.string.version_update_download) { _, _ ->
                version.url?.let { activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it))) }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
