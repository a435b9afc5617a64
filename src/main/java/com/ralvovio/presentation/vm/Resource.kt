package com.ralvovio.presentation.vm

/**
 * The outcome of a request: its data or what went wrong.
 */
sealed class Resource<out T> {
    class Success<out T>(val data: T) : Resource<T>()
    class Failure<out T>(val throwable: Throwable) : Resource<T>()
}
