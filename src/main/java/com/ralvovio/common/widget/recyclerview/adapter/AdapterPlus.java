/*
 * Keeps the items in a list of its own and tells the RecyclerView about each change.
 * RecyclerView's onCreateViewHolder hands off to onCreateHolder, which by default calls the
 * three-argument onCreateViewHolder, which throws unless a subclass overrides one of the two.
 * onBindViewHolder passes each holder its position and item through bindItem.
 */
package com.ralvovio.common.widget.recyclerview.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter over a list of items. Subclasses create their holders by overriding either
 * onCreateHolder or the three-argument onCreateViewHolder.
 */
public abstract class AdapterPlus<T> extends RecyclerView.Adapter<BaseViewHolder<T>> {
    private final LayoutInflater inflater;
    /**
     * Items passed in are added to this list, but getDataList and getDatum return the list itself,
     * so edits made through them skip the notify calls.
     */
    private final List<T> dataList = new ArrayList<>();

    public AdapterPlus(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public BaseViewHolder<T> onCreateHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
        return onCreateViewHolder(parent, viewType, inflater);
    }

    public BaseViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
        // Reached when neither hook is overridden; the message names the concrete subclass.
        throw new IllegalStateException(getClass().getName() + " overrides neither onCreateHolder nor onCreateViewHolder");
    }

    @NonNull
    @Override
    public BaseViewHolder<T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return onCreateHolder(parent, viewType, inflater);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<T> holder, int position) {
        // The position indexes dataList directly, so the list must match the count RecyclerView
        // was last told.
        holder.bindItem(position, dataList.get(position));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /** Inflates an item layout for parent without attaching it. */
    public View inflate(int layout, ViewGroup parent) {
        return inflater.inflate(layout, parent, false);
    }

    public View inflateView(int layout, ViewGroup parent) {
        return inflate(layout, parent);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void clear() {
        dataList.clear();
        notifyDataSetChanged();
    }

    public void clearData() {
        clear();
    }

    public void addAll(List<T> data) {
        addAll(data, true);
    }

    /** Appends data (null adds nothing); animate tells inserted rows from a full rebind. */
    @SuppressLint("NotifyDataSetChanged")
    public void addAll(List<T> data, boolean animate) {
        // An empty list returns before any notify call, so no change is announced.
        if (data == null || data.isEmpty()) {
            return;
        }
        // The new rows go at the end: with 3 items and 2 added, start is 3 and the insert covers
        // positions 3 and 4.
        int start = dataList.size();
        dataList.addAll(data);
        if (animate) {
            notifyItemRangeInserted(start, data.size());
        } else {
            notifyDataSetChanged();
        }
    }

    public List<T> getDataList() {
        return dataList;
    }

    public List<T> getDatum() {
        return dataList;
    }

    /** Replaces the items. */
    @SuppressLint("NotifyDataSetChanged")
    public void setDatum(List<T> data) {
        dataList.clear();
        if (data != null) {
            dataList.addAll(data);
        }
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return dataList.get(position);
    }
}
