/*
 * Default refresh frame layout that adds a NestedScrollView, built from the same attributes and
 * default style, as a child filling the whole layout.
 */
package com.ralvovio.common.widget.plus.df;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;

public class PlusDefaultNestedRecyclerView extends PlusDefaultFrameLayout {
    private NestedScrollView nestedScrollView;

    public PlusDefaultNestedRecyclerView(Context context) {
        this(context, null);
    }

    public PlusDefaultNestedRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlusDefaultNestedRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Created only after the super constructor has returned, so the scroll view does not exist
        // while that constructor runs.
        nestedScrollView = new NestedScrollView(context, attrs, defStyleAttr);
        addView(nestedScrollView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }
}
