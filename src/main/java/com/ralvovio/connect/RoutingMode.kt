package com.ralvovio.connect

/** Which traffic the tunnel carries: all of it, or all but LAN and mainland China addresses. */
enum class RoutingMode { ALL, BYPASS_LAN_CHN }
