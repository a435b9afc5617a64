package com.ralvovio.common.widget.recyclerview.adapter;

import android.view.View;

/** The same holder under the name the list screens use. */
public abstract class ViewHolderPlus<T> extends BaseViewHolder<T> {

    public ViewHolderPlus(View itemView) {
        super(itemView);
    }
}
