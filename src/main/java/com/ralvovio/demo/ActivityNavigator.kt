/*
 * Builds an explicit intent for a screen class, copies the supported extras onto it and starts it.
 */
package com.ralvovio.demo

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import java.io.Serializable

/**
 * Starts screens, with extras given as name to value pairs.
 */
object ActivityNavigator {

    fun start(context: Context?, cls: Class<*>, args: Array<out Pair<String, Any?>>? = null) {
        context ?: return
        val intent = Intent(context, cls)
        // Int, Long, Boolean and String are checked before Parcelable and Serializable, so they
        // use their own overloads; values of any other type, and null, are dropped.
        args?.forEach { (key, value) ->
            when (value) {
                is Int -> intent.putExtra(key, value)
                is Long -> intent.putExtra(key, value)
                is Boolean -> intent.putExtra(key, value)
                is String -> intent.putExtra(key, value)
                is Parcelable -> intent.putExtra(key, value)
                is Serializable -> intent.putExtra(key, value)
            }
        }
        // A context that is not an activity has no task to start into, so the screen gets its own.
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    fun startActivity(context: Context?, cls: Class<*>, args: Array<out Pair<String, Any?>>? = null) = start(context, cls, args)
}
