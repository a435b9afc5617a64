/*
 * Recycler list with pull-to-refresh that creates its own RecyclerView, gives it the id
 * plus_content_view and adds it at full size, then binds it in setupRecyclerView with a linear
 * layout manager.
 */
package com.ralvovio.common.widget.plus.df;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvovio.common.widget.recyclerview.LinearLayoutManagerWrapper;
import com.ralvovio.demo.R;

public class PlusDefaultRecyclerView extends PlusRecyclerView {

    RecyclerView recyclerView;

    public PlusDefaultRecyclerView(Context context) {
        this(context, null);
    }

    public PlusDefaultRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlusDefaultRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        recyclerView = new RecyclerView(context, attrs, defStyleAttr);
        recyclerView.setId(R.id.plus_content_view);
        addView(recyclerView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public void setupRecyclerView() {
        super.setupRecyclerView();
        // setRecycler must come first, because setLayoutManager does nothing while the recycler
        // field is null, and that call also attaches the footer to the list.
        setRecycler(recyclerView);
        setLayoutManager(new LinearLayoutManagerWrapper(getContext()));
    }
}
