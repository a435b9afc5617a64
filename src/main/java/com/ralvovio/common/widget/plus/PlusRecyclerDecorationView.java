package com.ralvovio.common.widget.plus;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A footer (or header) that sits beside a RecyclerView in the same parent: an item decoration
 * keeps room for it after the last (or before the first) item, and it follows that item while
 * the list scrolls. Scrolling to the end asks the load-more listener for more while loading is
 * enabled.
 */
public class PlusRecyclerDecorationView extends FrameLayout {
    private RecyclerView recycler;
    private boolean isHeader;
    private boolean loadEnabled;
    private OnLoadMoreListener loadMoreListener;

    private final RecyclerView.ItemDecoration decoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            if (isHeader && position == 0) {
                outRect.top = getMeasuredHeight();
            } else if (!isHeader && position == state.getItemCount() - 1) {
                outRect.bottom = getMeasuredHeight();
            }
        }
    };

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            reposition();
            if (loadEnabled && loadMoreListener != null && dy > 0 && !recyclerView.canScrollVertically(1)) {
                loadMoreListener.onLoadMore();
            }
        }
    };

    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = this::reposition;

    public PlusRecyclerDecorationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void attachTo(RecyclerView recycler, boolean isHeader) {
        if (this.recycler != null) {
            this.recycler.removeItemDecoration(decoration);
            this.recycler.removeOnScrollListener(scrollListener);
            this.recycler.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        this.recycler = recycler;
        this.isHeader = isHeader;
        recycler.addItemDecoration(decoration);
        recycler.addOnScrollListener(scrollListener);
        recycler.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        reposition();
    }

    /** Shown only while the list shows its first/last item, placed right before/after it. */
    private void reposition() {
        RecyclerView.LayoutManager layoutManager = recycler.getLayoutManager();
        int count = recycler.getAdapter() == null ? 0 : recycler.getAdapter().getItemCount();
        View edge = layoutManager == null || count == 0 ? null : layoutManager.findViewByPosition(isHeader ? 0 : count - 1);
        boolean shown = edge != null && recycler.getVisibility() == VISIBLE;
        setVisibility(shown ? VISIBLE : INVISIBLE);
        if (shown) {
            setTranslationY(recycler.getTop() + recycler.getTranslationY() + (isHeader ? edge.getTop() - getHeight() : edge.getBottom()));
        }
    }

    /** Re-measures this view and the room the list keeps for it, after its content changed. */
    public void refreshLayout() {
        requestLayout();
        if (recycler != null) {
            // Posted: the list refuses decoration changes while it lays out or scrolls.
            recycler.post(recycler::invalidateItemDecorations);
        }
    }

    public void setLoadEnabled(boolean loadEnabled) {
        this.loadEnabled = loadEnabled;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }
}
