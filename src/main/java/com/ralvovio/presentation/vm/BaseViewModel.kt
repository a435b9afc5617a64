/*
 * Subscribes to each request and puts its outcome into one LiveData as Success or Failure. Every
 * observer given to observerData receives it, and the observers are kept in a list so destroy can
 * remove them. load and fail write with setValue, so results must arrive on the main thread, as
 * PanelApi delivers them.
 */
package com.ralvovio.presentation.vm

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable

/**
 * Runs panel requests and hands their results, on the main thread, to the observers.
 */
abstract class BaseViewModel<T> : ViewModel() {
    /**
     * A var so destroy can swap in a fresh LiveData, dropping the last result that a new observer
     * would otherwise get at once.
     */
    private var data = MutableLiveData<Resource<T>>()
    private val observers = mutableListOf<Observer<in Resource<T>>>()
    private val requests = CompositeDisposable()

    fun observerData(owner: LifecycleOwner, observer: (Resource<T>) -> Unit) =
        observerData(owner, Observer<Resource<T>> { observer(it) })

    fun observerData(owner: LifecycleOwner, observer: Observer<in Resource<T>>) {
        observers.add(observer)
        data.observe(owner, observer)
    }

    protected fun load(request: Single<T>) {
        requests.add(request.subscribe({ data.value = Resource.Success(it) }, { data.value = Resource.Failure(it) }))
    }

    protected fun fail(throwable: Throwable) {
        data.value = Resource.Failure(throwable)
    }

    /** Drops running requests and the observers, and forgets the last result. */
    fun destroy() {
        // clear disposes the running requests but leaves the container usable for later loads.
        requests.clear()
        observers.forEach { data.removeObserver(it) }
        observers.clear()
        data = MutableLiveData()
    }

    override fun onCleared() = destroy()
}
