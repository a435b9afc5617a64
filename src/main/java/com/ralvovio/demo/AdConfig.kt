package com.ralvovio.demo

/**
 * Ad settings: whether ads are shown, and how long AdsHelper waits before loading one.
 */
class AdConfig private constructor() {
    var isAdEnabled = true
    var delayMillis = 1000L

    companion object {
        private val instance = AdConfig()

        fun getInstance() = instance
    }
}
