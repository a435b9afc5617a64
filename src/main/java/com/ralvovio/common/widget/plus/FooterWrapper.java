package com.ralvovio.common.widget.plus;

/** The states a load-more footer shows. */
public interface FooterWrapper {
    void onLoading();

    void onError();

    void onEmpty();

    void onNoMore();

    void onComplete();
}
