package com.ralvovio.connect

/** The tunnel's state, posted on RxBus as "vpn_state_changed". */
enum class VpnState { Idle, Connecting, Connected, Stopping, Stopped }
