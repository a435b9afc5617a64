package com.ralvovio.demo;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Side margins on every item, a top margin above the first and a bottom margin below each.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int side;
    private final int top;
    private final int bottom;

    public SpacingItemDecoration(int side, int top, int bottom) {
        this.side = side;
        this.top = top;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.left = side;
        outRect.right = side;
        outRect.top = parent.getChildAdapterPosition(view) == 0 ? top : 0;
        outRect.bottom = bottom;
    }
}
