/*
 * AdapterPlus calls the package-private bindItem, which stores the item before the subclass's bind
 * runs, so getItem already returns the new item inside bind.
 */
package com.ralvovio.common.widget.recyclerview.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A holder that keeps the item it was last bound to. */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {
    private T item;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(int position, T data);

    void bindItem(int position, T data) {
        item = data;
        bind(position, data);
    }

    public T getItem() {
        return item;
    }

    public Context getContext() {
        return itemView.getContext();
    }
}
