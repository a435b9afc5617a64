/*
 * Load states that PlusFrameLayout reports to subclasses through onStateChanged.
 */
package com.ralvovio.common.widget.plus;

public enum LoadState {
    None, Loading, Success, Error, Empty, NoMore
}
