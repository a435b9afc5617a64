/*
 * Hosts three page fragments in a NoScrollViewPager driven by a bottom navigation bar. The adapter
 * creates each page lazily and keeps it in the fragments SparseArray, which getCurrentFragment
 * also reads. The page-change listener syncs the menu check state and tells each page whether it
 * is shown. Tab taps set the pager's current item, and with the "v2b" panel type the second tab
 * switches only inside requireUser's callback.
 */
package com.ralvovio.demo.ui

import android.os.Bundle
import android.os.Parcelable
import android.util.SparseArray
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.ralvovio.common.widget.NoScrollViewPager
import com.ralvovio.demo.AppConfig
import com.ralvovio.demo.R
import com.ralvovio.demo.SignStatusEvent

class MainNewActivity : MainBaseActivity() {

    private val viewCache = mutableMapOf<Int, View>()

    /**
     * With this behavior only the current page's fragment reaches the resumed state.
     */
    inner class MainPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        // Returning null keeps the adapter from saving any fragment states.
        override fun saveState(): Parcelable? {
            // Do nothing
            return null
        }

        // Reuses the stored fragment unless it is absent or detached. For example, the first
        // getItem(2) creates MainMineFragment and later calls return that same instance. Positions
        // beyond 2 fall back to the connect page.
        override fun getItem(position: Int): Fragment {
            if (fragments.get(position) == null || fragments.get(position).isDetached) {
                fragments.put(position, when(position) {
                    0 -> MainConnectFragment3.instance()
                    1 -> MainStorePageFragment.newInstance()
                    2 -> MainMineFragment.newInstance()
                    else -> MainConnectFragment3.instance()
                })
            }
            return fragments.get(position)
        }

        override fun getCount(): Int = 3
    }

    inner class MainPageChangeListener : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            (findCachedView(R.id.bottomNavigate) as BottomNavigationView).menu.getItem(position).isChecked = true

            // Going through getItem here can create pages the pager has not built yet, so every
            // page is notified on each selection.
            for (i in 0 until pagerAdapter.count) {
                val fragment = pagerAdapter.getItem(i) as ParentFragment
                if (i == position) {
                    fragment.onPageShown()
                } else {
                    fragment.onPageHidden()
                }
            }
        }
    }

    /**
     * Declared after the inner classes but initialized before pagerAdapter, which is built during
     * field initialization.
     */
    private val fragments = SparseArray<ParentFragment>()
    private val pagerAdapter = MainPagerAdapter(supportFragmentManager)
    private val pageChangeListener = MainPageChangeListener()

    override fun initView(bundle: Bundle?) {
        super.initView(bundle)
        (findCachedView(R.id.viewPager) as NoScrollViewPager).offscreenPageLimit = 3
        (findCachedView(R.id.viewPager) as NoScrollViewPager).adapter = pagerAdapter
        (findCachedView(R.id.viewPager) as NoScrollViewPager).addOnPageChangeListener(pageChangeListener)

        (findCachedView(R.id.bottomNavigate) as BottomNavigationView).setOnNavigationItemSelectedListener { menuItem ->
            when (menuItem.itemId) {
                R.id.actionConnect -> {
                    setCurrentTab(0)
                }
                R.id.actionDiscover -> {
                    if (AppConfig.getInstance().getPanelType() == "v2b") {
                        requireUser { user ->
                            setCurrentTab(1)
                        }
                    } else {
                        setCurrentTab(1)
                    }
                }
                R.id.actionAbout -> {
                    setCurrentTab(2)
                }
                else -> {
                    // Returning false leaves the tapped item unselected and the page unchanged.
                    return@setOnNavigationItemSelectedListener false
                }
            }
            // True marks the tapped item as selected; with "v2b", before requireUser has switched
            // the page.
            true
        }
    }

    private fun setCurrentTab(position: Int) {
        (findCachedView(R.id.viewPager) as NoScrollViewPager).currentItem = position
    }

    /**
     * Null when the current page's fragment has not been created through getItem yet.
     */
    override fun getCurrentFragment(): ParentFragment? =
        fragments.get((findCachedView(R.id.viewPager) as NoScrollViewPager).getCurrentItem())

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_main_new2)
        RxBus.get().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        RxBus.get().unregister(this)
    }

    @Subscribe(tags = [Tag("sign_in_request")], thread = EventThread.MAIN_THREAD)
    override fun onSignRequest(event: String) {
        super.onSignRequest(event)
    }

    @Subscribe(tags = [Tag("sign_in_status_changed")], thread = EventThread.MAIN_THREAD)
    override fun onSignStatusChanged(event: SignStatusEvent) {
        super.onSignStatusChanged(event)
    }

    /**
     * Caches each non-null lookup for the activity's lifetime; nothing here clears viewCache.
     */
    fun findCachedView(id: Int): View? {
        return viewCache[id] ?: findViewById<View>(id)?.also { v ->
            viewCache[id] = v
        }
    }
}
