/*
 * Builds the rows from the package manager's launcher activities and checks the packages
 * VpnManager already proxies. Each tap writes the whole checked set back to VpnManager.
 */
package com.ralvovio.demo.ui

import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import com.ralvovio.connect.VpnManager
import com.ralvovio.demo.R

/**
 * Lists the launchable apps with check boxes; the checked packages are the ones the VPN service
 * proxies when per-app proxy is on.
 */
class ProxyAppActivity : ParentActivity() {

    private lateinit var listView: ListView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        listView = ListView(this)
        setContentView(listView)
        titleText = getString(R.string.proxy_app_title)
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        super.onInitView(savedInstanceState)
        // Only activities with a launcher entry are queried, so apps without one never appear.
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        // Gives one row per package even when a package has several launcher activities, sorted by
        // lowercase label. Row index i stays equal to index i of apps.
        val apps = packageManager.queryIntentActivities(launcher, 0)
            .map { it.activityInfo.applicationInfo }
            .distinctBy { it.packageName }
            .map { it.packageName to packageManager.getApplicationLabel(it).toString() }
            .sortedBy { it.second.lowercase() }
        // In multiple choice mode the ListView tracks the checks itself, and the click handler
        // reads them back.
        listView.choiceMode = ListView.CHOICE_MODE_MULTIPLE
        listView.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_multiple_choice, apps.map { it.second })
        val chosen = VpnManager.getProxyApps()
        apps.forEachIndexed { index, app -> listView.setItemChecked(index, app.first in chosen) }
        // The ListView toggles the check before calling this listener, so the saved set already
        // includes the tap. Chosen packages that are no longer listed drop out of the set.
        listView.setOnItemClickListener { _, _, _, _ ->
            VpnManager.setProxyApps(apps.filterIndexed { index, _ -> listView.isItemChecked(index) }.map { it.first }.toSet())
        }
    }
}
