/*
 * Frame layout that fills the header, footer, loading, empty and error slots of PlusFrameLayout
 * from overridable factory methods during initViews, then starts on the content view. A subclass
 * replaces any part by overriding one factory, and a factory that returns null leaves that slot
 * unset.
 */
package com.ralvovio.common.widget.plus.df;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.ralvovio.common.widget.plus.PlusFrameLayout;
import com.ralvovio.demo.R;

public class PlusDefaultFrameLayout extends PlusFrameLayout {

    public PlusDefaultFrameLayout(Context context) {
        super(context);
    }

    public PlusDefaultFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlusDefaultFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        super.initViews();
        View headerView = createHeaderView(LayoutInflater.from(getContext()));
        if (headerView != null) {
            setHeaderView(headerView);
        }
        View footerView = createFooterView(LayoutInflater.from(getContext()));
        if (footerView != null) {
            setFooterView(footerView);
        }
        View loadingView = createLoadingView(LayoutInflater.from(getContext()));
        if (loadingView != null) {
            setLoadingView(loadingView);
        }

        View emptyView = createEmptyView(LayoutInflater.from(getContext()));
        if (emptyView != null) {
            setEmptyView(emptyView);
        }

        View errorView = createErrorView(LayoutInflater.from(getContext()));
        if (errorView != null) {
            setErrorView(errorView);
        }
        // After every view is installed, loading and error are hidden and content shown, whatever
        // visibility the inflated views declare.
        hideLoading();
        hideError();
        showContent();
    }

    protected View createEmptyView(LayoutInflater layoutInflater) {
        // Inflated with this as parent but not attached, so the root's layout attributes are kept
        // while adding the view is left to setEmptyView.
        return layoutInflater.inflate(R.layout.plus_frame_refresh_empty, this, false);
    }

    protected View createErrorView(LayoutInflater layoutInflater) {
        return layoutInflater.inflate(R.layout.plus_frame_refresh_error, this, false);
    }

    protected View createFooterView(LayoutInflater layoutInflater) {
        // Returns null by default, so initViews sets no footer unless a subclass overrides this.
        return null;
    }

    protected View createHeaderView(LayoutInflater layoutInflater) {
        return new PlusDefaultHeaderView(getContext());
    }

    protected View createLoadingView(LayoutInflater layoutInflater) {
        return layoutInflater.inflate(R.layout.plus_frame_refresh_loading, this, false);
    }
}
