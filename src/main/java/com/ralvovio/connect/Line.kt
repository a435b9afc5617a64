package com.ralvovio.connect

import java.io.Serializable

/**
 * A server line from the panel: what the tunnel connects to.
 */
data class Line(val id: Long, val name: String?, val type: Int, val host: String?, val port: Int) : Serializable
