package com.ralvovio.demo

/**
 * Payload of the "sign_in_status_changed" event.
 */
enum class SignStatusEvent { User, SignedOut }
