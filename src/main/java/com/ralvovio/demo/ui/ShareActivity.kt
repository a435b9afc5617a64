package com.ralvovio.demo.ui

import android.content.Intent
import android.os.Bundle
import com.ralvovio.demo.R

/**
 * Shares the app's store link through the system share sheet, then finishes.
 */
class ShareActivity : ParentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val send = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text, getString(R.string.app_name), packageName))
        startActivity(Intent.createChooser(send, getString(R.string.share_title)))
        finish()
    }
}
