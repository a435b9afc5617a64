/*
 * Switches a list screen between its pages and runs pull-to-refresh. Each show method ends any
 * running refresh, switches the visible page through showOnly and reports a LoadState. A downward
 * drag on content already at its top becomes an offset, and moveTo applies that offset to the
 * content and the header. Releasing at or past triggerDistance starts a refresh, which lasts until
 * finishRefresh. The header gets onPull while dragging, then onRelease, then either onRefreshing
 * or onReset and onIdle.
 */
package com.ralvovio.common.widget.plus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.ralvovio.demo.R;

/**
 * Frame that shows one of its content, loading, empty and error pages, pulls a refresh header
 * down over the content, keeps the loading type, and hands load-state and loading-type changes to
 * its subclasses.
 * The state views come from initViews(), run by every constructor; the content is the child with
 * id plus_content_view, or else the child that is none of the state views.
 */
public class PlusFrameLayout extends FrameLayout {
    /**
     * Protected so subclasses can read it directly; this class only stores and returns it.
     */
    protected boolean loadMoreEnabled = true;
    private boolean refreshEnabled = true;

    /**
     * These stay null until their setters run, except contentView, which onFinishInflate looks up;
     * most uses null-check them.
     */
    private View headerView, footerView, loadingView, emptyView, errorView, contentView;
    /**
     * Holds the same object as headerView when that view implements PullRefreshHeader, and null
     * otherwise; while it is null, pull-to-refresh is off.
     */
    private PullRefreshHeader header;

    private LoadingType loadingType = LoadingType.Get;

    private RefreshListener refreshListener;
    private RefreshListener errorListener;
    private OnLoadMoreListener loadMoreListener;

    /**
     * Minimum downward travel, in pixels, before a move counts as a pull.
     */
    private final int touchSlop;
    /**
     * Y of the last ACTION_DOWN; every pull distance is measured from it.
     */
    private float downY;
    /**
     * Current translation of the content in pixels: half the finger travel while dragging, 0 at
     * rest.
     */
    private float offset;
    private boolean dragging;
    /**
     * True from startRefresh until finishRefresh, and blocks new pulls during that time.
     */
    private boolean refreshing;

    public PlusFrameLayout(Context context) {
        this(context, null);
    }

    public PlusFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlusFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // initViews runs inside the constructor, before any subclass field initializers, so an
        // override cannot rely on its own fields being set yet.
        initViews();
    }

    /** Builds the state views; subclasses call super first. */
    protected void initViews() {
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // A child with the explicit id wins. The loop below runs only when there is none, and it
        // stops at the first child that qualifies.
        contentView = findViewById(R.id.plus_content_view);
        for (int i = 0; contentView == null && i < getChildCount(); i++) {
            View child = getChildAt(i);
            // PlusRecyclerDecorationView children are also skipped and are never taken as the
            // content.
            if (child != headerView && child != footerView && child != loadingView && child != emptyView
                    && child != errorView && !(child instanceof PlusRecyclerDecorationView)) {
                contentView = child;
            }
        }
        setupRecyclerView();
    }

    /** Hook run once the children are inflated. */
    public void setupRecyclerView() {
    }

    /** Puts view where old was (same drawing order), or on top when there was none. */
    private View replace(View old, View view, LayoutParams params) {
        // Index -1 appends the view last, so it draws on top of the other children.
        int index = old == null ? -1 : indexOfChild(old);
        if (old != null) {
            removeView(old);
        }
        if (view != null) {
            // Default params apply only when the view has none, so params the caller set are kept.
            if (view.getLayoutParams() == null && params != null) {
                view.setLayoutParams(params);
            }
            addView(view, index);
        }
        return view;
    }

    public void setHeaderView(View view) {
        headerView = replace(headerView, view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        header = view instanceof PullRefreshHeader ? (PullRefreshHeader) view : null;
        if (header != null) {
            header.setIsHeaderOrFooter(true);
        }
        // Reapplies the current offset, so the new header starts in the right position and
        // visibility.
        moveTo(offset);
    }

    public void setFooterView(View view) {
        footerView = replace(footerView, view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setLoadingView(View view) {
        loadingView = replace(loadingView, view, null);
    }

    public void setEmptyView(View view) {
        emptyView = replace(emptyView, view, null);
    }

    public void setErrorView(View view) {
        errorView = replace(errorView, view, null);
    }

    public View getLoadingView() {
        return loadingView;
    }

    public View getEmptyView() {
        return emptyView;
    }

    public View getErrorView() {
        return errorView;
    }

    private static void setShown(View view, boolean shown) {
        if (view != null) {
            view.setVisibility(shown ? VISIBLE : GONE);
        }
    }

    /** Shows one page (the content view counts as one) and hides the others. */
    private void showOnly(View page) {
        // If the requested page was never set, page is null and every existing page is hidden, the
        // content included.
        setShown(contentView, page == contentView);
        setShown(emptyView, page == emptyView);
        setShown(errorView, page == errorView);
        // The null check stops a null page from matching a missing loading view; loading goes
        // through the overridable show and hide hooks.
        if (page != null && page == loadingView) {
            showLoadingView();
        } else {
            hideLoadingView();
        }
    }

    public void showContent() {
        // The refresh ends first, so the header slides away before the new page appears.
        finishRefresh();
        showOnly(contentView);
        onStateChanged(LoadState.Success);
    }

    public void showEmpty() {
        finishRefresh();
        showOnly(emptyView);
        onStateChanged(LoadState.Empty);
    }

    public void showError() {
        finishRefresh();
        showOnly(errorView);
        onStateChanged(LoadState.Error);
    }

    /** The loading page covers the content only for a first load; refresh and more keep it. */
    public void showLoading() {
        if (loadingType == LoadingType.Get) {
            showOnly(loadingView);
        }
        onStateChanged(LoadState.Loading);
    }

    public void hideLoading() {
        hideLoadingView();
    }

    public void hideError() {
        setShown(errorView, false);
    }

    protected void showLoadingView() {
        setShown(loadingView, true);
    }

    protected void hideLoadingView() {
        setShown(loadingView, false);
    }

    protected void onStateChanged(LoadState state) {
    }

    public void setLoadingType(LoadingType type) {
        // Setting the same type again does not call onLoadingTypeChanged.
        if (type != loadingType) {
            loadingType = type;
            onLoadingTypeChanged(type);
        }
    }

    public LoadingType getLoadingType() {
        return loadingType;
    }

    public void onLoadingTypeChanged(LoadingType type) {
    }

    /** Hook run after a refresh finishes. */
    protected void onFooterReset() {
    }

    /** Makes the error page's retry call the listener; by default a tap anywhere on the page. */
    protected void bindRefresh(RefreshListener refreshListener) {
        // Binding happens only if an error view exists at call time, so set the error view before
        // the error listener; a replaced error view loses the binding.
        if (errorView != null) {
            errorView.setOnClickListener(v -> refreshListener.onRefresh());
        }
    }

    public void setOnRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setOnErrorListener(RefreshListener errorListener) {
        this.errorListener = errorListener;
        bindRefresh(errorListener);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.loadMoreListener = onLoadMoreListener;
    }

    public OnLoadMoreListener getLoadMoreListener() {
        return loadMoreListener;
    }

    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
    }

    public boolean isLoadMoreEnabled() {
        return loadMoreEnabled;
    }

    public void setRefreshEnabled(boolean refreshEnabled) {
        this.refreshEnabled = refreshEnabled;
    }

    public boolean isRefreshEnabled() {
        return refreshEnabled;
    }

    // ---- pull to refresh ----

    private boolean canPull() {
        return refreshEnabled && header != null && !refreshing;
    }

    private boolean startsDrag(float y) {
        // For example, with touchSlop 8, a move from downY 100 to 109 starts a pull when the list
        // is scrolled to its top. Content that can still scroll up keeps the gesture for normal
        // scrolling.
        return y - downY > touchSlop && (contentView == null || !contentView.canScrollVertically(-1));
    }

    private int triggerDistance() {
        // The trigger is the header height, but at least 56dp; for example, a 40px header at
        // density 3 gives max(40, 168) = 168px.
        return Math.max(headerView.getHeight(), (int) (56 * getResources().getDisplayMetrics().density));
    }

    /** Slides the content down by offset and the header in above it; hidden at 0. */
    private void moveTo(float offset) {
        this.offset = offset;
        if (contentView != null) {
            contentView.setTranslationY(offset);
        }
        if (headerView != null) {
            // INVISIBLE rather than GONE keeps the header laid out, so getHeight still reports its
            // size.
            headerView.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
            // The header sits its own height above the top and moves down with the content; for
            // example, height 150 and offset 60 give a translation of -90.
            headerView.setTranslationY(offset - headerView.getHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canPull()) {
            return super.onInterceptTouchEvent(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
            dragging = startsDrag(ev.getY());
        }
        // Once dragging is true, returning it takes the gesture from the children, and later
        // events go to onTouchEvent.
        return dragging;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canPull()) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    dragging = startsDrag(ev.getY());
                }
                if (dragging) {
                    // Finger travel is halved and clamped at 0, so dragging back above the start
                    // point leaves the content at rest; a 300px drag gives an offset of 150.
                    moveTo(Math.max(0, (ev.getY() - downY) / 2));
                    // The ratio reaches 1 at the trigger distance; for example, 150 / 168 is about
                    // 0.89.
                    header.onPull(offset / triggerDistance());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    header.onRelease();
                    // CANCEL never refreshes. Only an UP at or past the trigger starts one, and
                    // anything shorter springs back to 0.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && offset >= triggerDistance()) {
                        startRefresh();
                    } else {
                        header.onReset();
                        moveTo(0);
                        header.onIdle();
                    }
                }
                break;
        }
        // The event is always consumed while pulling is possible, so the rest of the gesture keeps
        // arriving here.
        return true;
    }

    private void startRefresh() {
        refreshing = true;
        // While refreshing, the content is held at exactly the trigger distance, whatever the
        // release offset was.
        moveTo(triggerDistance());
        header.onRefreshing();
        header.startRotation();
        // With no listener set, the header stays parked until something calls finishRefresh.
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    /** Ends a running refresh: the header completes and slides away. */
    public void finishRefresh() {
        // Without a running refresh this returns at once, so the show methods can call it every
        // time.
        if (!refreshing) {
            return;
        }
        refreshing = false;
        header.onComplete();
        header.stopRotation();
        moveTo(0);
        header.onIdle();
        // onFooterReset runs only after a real refresh, once the header is back at rest.
        onFooterReset();
    }
}
