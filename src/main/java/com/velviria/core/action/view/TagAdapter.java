package com.velviria.core.action.view;

import android.view.View;

import java.util.List;

/**
 * Makes the tag views of a FlowLayout from a list. After changing the list, call
 * notifyDataChanged() so the layout makes its tags anew.
 */
public abstract class TagAdapter<T> {
    private final List<T> data;
    private FlowLayout flowLayout;

    public TagAdapter(List<T> data) {
        this.data = data;
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public int getCount() {
        return data == null ? 0 : data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public void notifyDataChanged() {
        if (flowLayout != null) {
            flowLayout.rebuildTags();
        }
    }

    void attach(FlowLayout flowLayout) {
        this.flowLayout = flowLayout;
    }
}
