/*
 * Pull-to-refresh frame layout around a RecyclerView that keeps the content, empty and footer
 * views in step with the loading state. setRecycler must bind a list before setAdapter or
 * setLayoutManager have any effect, and the footer is attached only when setLayoutManager runs
 * after the footer exists. Each state change goes through onStateChanged, which may switch between
 * the content and empty pages. It then calls updateFooterState, which picks a FooterWrapper
 * callback from the state, the loading type and loadMoreEnabled.
 */
package com.ralvovio.common.widget.plus.df;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvovio.common.widget.plus.FooterWrapper;
import com.ralvovio.common.widget.plus.LoadState;
import com.ralvovio.common.widget.plus.LoadingType;
import com.ralvovio.common.widget.plus.OnLoadMoreListener;
import com.ralvovio.common.widget.plus.PlusRecyclerDecorationView;
import com.ralvovio.common.widget.recyclerview.adapter.AdapterPlus;
import com.ralvovio.demo.CollectionUtils;
import com.ralvovio.demo.LogUtil;
import com.ralvovio.demo.R;


public class PlusRecyclerView extends PlusDefaultFrameLayout {
    /**
     * Either a child with id plus_recycler_footer or a default footer created in initViews; null
     * when neither exists.
     */
    PlusRecyclerDecorationView footerView;
    private RecyclerView recyclerView;

    public PlusRecyclerView(Context context) {
        super(context);
    }

    public PlusRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlusRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each branch first checks that a footer exists. Example: Error during a More load with
     * loading enabled calls onError, and the same error during a Get or Refresh load calls
     * onComplete. During a More load with loading disabled, Error leaves the footer unchanged.
     */
    private void updateFooterState(LoadState state) {
        switch (state) {
            case Loading -> {
                if (loadMoreEnabled) {
                    if (getFooterWrapper() != null) {
                        getFooterWrapper().onLoading();
                    }
                } else {
                    if (getFooterWrapper() != null) {
                        getFooterWrapper().onComplete();
                    }
                }
            }
            case Error -> {
                if (getLoadingType() == LoadingType.Get || getLoadingType() == LoadingType.Refresh) {
                    if (getFooterWrapper() != null) {
                        getFooterWrapper().onComplete();
                    }
                } else {
                    if (loadMoreEnabled) {
                        if (getFooterWrapper() != null) {
                            getFooterWrapper().onError();
                        }
                    }
                }
            }
            case Empty, None -> {
                if (getFooterWrapper() != null) {
                    getFooterWrapper().onEmpty();
                }
            }
            case NoMore -> {
                // The no-more hint appears only after a More load; NoMore under any other loading
                // type calls onComplete.
                if (getLoadingType() == LoadingType.More) {
                    if (loadMoreEnabled) {
                        if (getFooterWrapper() != null) {
                            getFooterWrapper().onNoMore();
                        }
                    } else {
                        if (getFooterWrapper() != null) {
                            getFooterWrapper().onComplete();
                        }
                    }
                } else {
                    if (getFooterWrapper() != null) {
                        getFooterWrapper().onComplete();
                    }
                }
            }
        }
    }

    private void onLoadMore() {
        getLoadMoreListener().onLoadMore();
    }

    private FooterWrapper getFooterWrapper() {
        return (FooterWrapper) footerView;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // A footer declared in the layout must implement FooterWrapper, because getFooterWrapper
        // casts it; any other footer throws IllegalStateException here.
        PlusRecyclerDecorationView footer = findViewById(R.id.plus_recycler_footer);
        this.footerView = footer;
        if (footer != null) {
            if (!(footer instanceof FooterWrapper)) {
                throw new IllegalStateException("mRecyclerFooter  error");
            }
        }
        if (footer == null) {
            // The default footer is created only when load-more is enabled at this point; enabling
            // it later through setLoadMoreEnabled does not create one.
            if (loadMoreEnabled) {
                footerView = new PlusDefaultRecyclerFooterView(getContext());
                addView(footerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        if (footerView != null) {
            footerView.setLoadEnabled(loadMoreEnabled);
        }
    }

    @Override
    protected void onFooterReset() {
        super.onFooterReset();
        if (footerView != null) {
            footerView.refreshLayout();
        }
    }

    @Override
    public void onLoadingTypeChanged(LoadingType type) {
        super.onLoadingTypeChanged(type);
        if (type == LoadingType.Get) {
            if (getAdapter() != null) {
                // Switching to a Get load clears any data the adapter already holds.
                if (!CollectionUtils.isEmpty(getAdapter().getDataList())) {
                    getAdapter().clearData();
                }
            }
        }
    }

    @Override
    protected void onStateChanged(LoadState state) {
        LogUtil.logState(state);
        super.onStateChanged(state);
        //判断下是否有数据--内容页切换
        switch (state) {
            case Error -> {
                switch (getLoadingType()) {
                    case Refresh -> {
                        if (getAdapter() != null) {
                            if (getAdapter().getDataList() != null) {
                                // Example: a failed refresh with 5 items keeps the content page,
                                // and with 0 items shows the empty page; a null adapter or null
                                // list leaves the page as it is.
                                if (getAdapter().getDataList().size() > 0) {
                                    //显示内容页
                                    showContent();
                                } else {
                                    //显示空页面
                                    showEmpty();
                                }
                            }
                        }
                    }
                    case More -> {
                        showContent();
                    }
                }
            }
        }
        //更新footer状态
        updateFooterState(state);
    }

    public AdapterPlus getAdapter() {
        // Requires setRecycler to have run and the adapter to be an AdapterPlus, since the result
        // is cast.
        return (AdapterPlus) recyclerView.getAdapter();
    }

    public RecyclerView getRecycler() {
        return recyclerView;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        //忽略布局过程中的异常
        try {
            // Any exception from laying out the children is printed and not rethrown, so the pass
            // ends early without crashing.
            super.onLayout(changed, l, t, r, b);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAdapter(AdapterPlus adapter) {
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return recyclerView == null ? null : recyclerView.getLayoutManager();
    }

    public void setLayoutManager(@NonNull RecyclerView.LayoutManager layout) {
        if (recyclerView != null) {
            recyclerView.setLayoutManager(layout);
            if (footerView != null) {
                // Each time a layout manager is set the footer is attached to the list again; with
                // no footer, only the layout manager changes.
                footerView.attachTo(recyclerView, false);
            }
        }
    }

    @Override
    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        super.setLoadMoreEnabled(loadMoreEnabled);
        // Disabling also calls onComplete, which hides the default footer; enabling only updates
        // the footer's flag.
        if (footerView != null) {
            footerView.setLoadEnabled(loadMoreEnabled);
        }
        if (!loadMoreEnabled) {
            if (getFooterWrapper() != null) {
                getFooterWrapper().onComplete();
            }
        }
    }

    @Override
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        super.setOnLoadMoreListener(onLoadMoreListener);
        if (footerView != null) {
            // The footer gets this view's onLoadMore, which reads the listener when it fires, so a
            // later replacement is still called. If no footer exists at this moment, nothing is
            // wired.
            footerView.setLoadMoreListener(this::onLoadMore);
        }
    }

    public void setRecycler(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        if (recyclerView == null) {
            return;
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                LogUtil.log("onScrollStateChanged " + newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // 滚动到顶部后，延迟停止仍未结束的滚动
                if (recyclerView.computeVerticalScrollOffset() == 0) {
                    recyclerView.postDelayed(() -> {
                        if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                            recyclerView.stopScroll();
                        }
                    }, 100);
                }
            }
        });
    }
}
