/*
 * Load-more footer for a recycler list. The constructor inflates its layout straight into this
 * view, and each FooterWrapper callback sets whether loading is enabled, which of arrow, progress
 * and hint are visible, and the hint text, then calls refreshLayout.
 */
package com.ralvovio.common.widget.plus.df;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ralvovio.common.widget.plus.FooterWrapper;
import com.ralvovio.common.widget.plus.PlusRecyclerDecorationView;
import com.ralvovio.demo.R;

public class PlusDefaultRecyclerFooterView extends PlusRecyclerDecorationView implements FooterWrapper {
    /**
     * String resource ids, which TextView.setText(int) resolves when the text is shown.
     */
    private static final int loadingTextRes = R.string.plus_refresh_footer_loading;
    private static final int errorTextRes = R.string.plus_refresh_footer_error;
    private static final int noMoreTextRes = R.string.plus_refresh_footer_nomore;

    View footerLayout;
    View progressView;
    TextView hintText;
    View arrowImage;

    public PlusDefaultRecyclerFooterView(Context context) {
        this(context, null);
    }

    public PlusDefaultRecyclerFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlusDefaultRecyclerFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.plus_recycler_footerview, this);
        footerLayout = findViewById(R.id.plus_footer_layout);
        progressView = findViewById(R.id.plus_footer_progress);
        hintText = findViewById(R.id.plus_footer_hint);
        arrowImage = findViewById(R.id.plus_footer_image);
    }

    @Override
    public void onComplete() {
        // Like onEmpty this disables loading and hides the footer, but it does not call
        // refreshLayout.
        setLoadEnabled(false);
        footerLayout.setVisibility(GONE);
    }

    @Override
    public void onNoMore() {
        showFooterLayout();
        // No further loads are enabled, and the arrow replaces the progress indicator beside the
        // no-more text.
        setLoadEnabled(false);
        arrowImage.setVisibility(VISIBLE);
        progressView.setVisibility(GONE);
        hintText.setVisibility(VISIBLE);
        hintText.setText(noMoreTextRes);
        refreshLayout();
    }

    @Override
    public void onError() {
        showFooterLayout();
        // Loading stays enabled after an error, unlike onNoMore and onEmpty.
        setLoadEnabled(true);
        arrowImage.setVisibility(GONE);
        progressView.setVisibility(GONE);
        hintText.setVisibility(VISIBLE);
        hintText.setText(errorTextRes);
        refreshLayout();
    }

    @Override
    public void onEmpty() {
        setLoadEnabled(false);
        hideFooterLayout();
        refreshLayout();
    }

    public void hideFooterLayout() {
        footerLayout.setVisibility(GONE);
    }

    public void showFooterLayout() {
        footerLayout.setVisibility(VISIBLE);
    }

    @Override
    public void onLoading() {
        showFooterLayout();
        // Progress replaces the arrow, and loading stays enabled.
        setLoadEnabled(true);
        arrowImage.setVisibility(GONE);
        progressView.setVisibility(VISIBLE);
        hintText.setVisibility(VISIBLE);
        hintText.setText(loadingTextRes);
        refreshLayout();
    }
}
