/*
 * Hosts a preference screen that mirrors VPN, theme and version settings stored elsewhere. On
 * creation each preference is looked up lazily, seeded from VpnManager or AdManager, and given a
 * listener that writes the user's choice back. The per-app proxy flag instead flows through the
 * default SharedPreferences change listener, which is registered only between onStart and onStop.
 * The version entry asks AppConfig for the latest version and offers an update when the remote
 * code is newer.
 */
package com.ralvovio.demo.ui

import android.content.SharedPreferences
import android.os.Bundle
import android.preference.CheckBoxPreference
import android.preference.ListPreference
import android.preference.PreferenceFragment
import android.preference.PreferenceManager
import android.preference.SwitchPreference

import androidx.appcompat.app.AppCompatDelegate

import com.ralvovio.connect.RoutingMode
import com.ralvovio.connect.VpnManager
import com.ralvovio.demo.ActivityNavigator
import com.ralvovio.demo.AdManager
import com.ralvovio.demo.ArrayUtils
import com.ralvovio.demo.DisplayUtils
import com.ralvovio.demo.R
import com.ralvovio.demo.utils.UpdateManager
import com.ralvovio.presentation.remote.AppConfig

class SettingActivity : ParentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
    }

    class SettingsFragment : PreferenceFragment(), SharedPreferences.OnSharedPreferenceChangeListener {

        /**
         * Lookups are lazy because findPreference only works after addPreferencesFromResource in
         * onCreate; reading any of these earlier would fail the lookup or the cast.
         */
        val perAppProxyPref by lazy {
            findPreference("pref_per_app_proxy")
        }
        val dayNightPref by lazy {
            findPreference("pref_day_night") as SwitchPreference
        }
        val routingModePref by lazy {
            findPreference("pref_routing_mode") as ListPreference
        }
        val forwardIpv6Pref by lazy {
            findPreference("pref_forward_ipv6") as CheckBoxPreference
        }
        val forwardUdpPref by lazy {
            findPreference("pref_forward_udp") as CheckBoxPreference
        }
        val versionPref by lazy {
            findPreference("pref_version")
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            addPreferencesFromResource(R.xml.pref_settings_)

            // Clicking here only opens ProxyAppActivity; the flag itself reaches VpnManager
            // through onSharedPreferenceChanged.
            perAppProxyPref.setOnPreferenceClickListener {
                ActivityNavigator.startActivity(activity, ProxyAppActivity::class.java)
                true
            }
            dayNightPref.setSummaryOn(R.string.setting_day_night_enable)
            dayNightPref.setSummaryOff(R.string.setting_day_night_disabled)
            dayNightPref.isChecked = AdManager.getInstance().getNightMode() == AppCompatDelegate.MODE_NIGHT_YES
            // A switch preference toggles its own checked state before the click listener runs, so
            // isChecked here already holds the new choice.
            dayNightPref.setOnPreferenceClickListener {
                AdManager.getInstance().setNightMode(
                    if (dayNightPref.isChecked) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO
                )
                true
            }
            // The list index is the position of the current mode in [ALL, BYPASS_LAN_CHN], so
            // BYPASS_LAN_CHN selects entry 1.
            routingModePref.setValueIndex(ArrayUtils.indexOf(arrayOf(RoutingMode.ALL, RoutingMode.BYPASS_LAN_CHN), VpnManager.getRoutingMode()))
            routingModePref.setOnPreferenceChangeListener { _, newValue ->
                VpnManager.setRoutingMode(arrayOf(RoutingMode.ALL, RoutingMode.BYPASS_LAN_CHN)[newValue.toString().toInt()])
                true
            }
            forwardIpv6Pref.isChecked = VpnManager.isForwardIpv6()
            forwardIpv6Pref.setOnPreferenceClickListener {
                // As with the switch, the checkbox already shows its new state when this listener
                // reads it.
                VpnManager.setForwardIpv6(forwardIpv6Pref.isChecked)
                true
            }
            forwardUdpPref.isChecked = VpnManager.isForwardUdp()
            forwardUdpPref.setOnPreferenceClickListener {
                VpnManager.setForwardUdp(forwardUdpPref.isChecked)
                true
            }
            versionPref.summary = DisplayUtils.getVersionName()
            val parentActivity = activity as ParentActivity
            versionPref.setOnPreferenceClickListener {
                parentActivity.showLoading()
                AppConfig.checkVersion().subscribe(
                    {
                        parentActivity.hideLoading()

                        // An update is offered only when the remote code is strictly greater than
                        // the installed one; an equal code shows the up-to-date toast.
                        if (it.code > DisplayUtils.getVersionCode()) {
                            UpdateManager.showUpdate(parentActivity)
                        } else {
                            parentActivity.showToast(R.string.version_newest)
                        }

                    },
                    {
                        parentActivity.hideLoading()
                        parentActivity.showToast(R.string.error_retry)
                    }
                )
                true
            }
        }

        override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
            // Only the per-app proxy key is forwarded, and a missing value reads as false.
            if (key == "pref_per_app_proxy") VpnManager.setPerAppProxy(sharedPreferences.getBoolean(key, false))
        }

        override fun onStart() {
            super.onStart()
            // Registered in onStart and removed in onStop, so preference changes made while the
            // fragment is stopped are not passed to VpnManager.
            PreferenceManager.getDefaultSharedPreferences(activity).registerOnSharedPreferenceChangeListener(this)
        }

        override fun onStop() {
            super.onStop()
            PreferenceManager.getDefaultSharedPreferences(activity).unregisterOnSharedPreferenceChangeListener(this)
        }

    }

}
