package com.ralvovio.common.widget.plus;

/**
 * A pull-to-refresh header. PlusFrameLayout calls onPull while the header is dragged (fraction 1
 * is the trigger distance), onRelease when let go, onRefreshing and startRotation when the refresh
 * starts, onComplete and stopRotation when it finishes, onReset when a short pull springs back,
 * and onIdle once the header is hidden again.
 */
public interface PullRefreshHeader {
    void onPull(float fraction);

    void onComplete();

    void setIsHeaderOrFooter(boolean isHeader);

    default void onRelease() {
    }

    default void onRefreshing() {
    }

    default void onReset() {
    }

    default void onIdle() {
    }

    default void startRotation() {
    }

    default void stopRotation() {
    }
}
