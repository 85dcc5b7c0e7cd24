package com.quabetra.klondike.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over mItems. Subclasses fill mItems in update(), which their constructors may
 * call, so the list is created with the field.
 */
public abstract class AbsBaseAdapter extends BaseAdapter {
    protected final List<Object> mItems = new ArrayList<>();

    public abstract String TAG();

    public abstract void update();

    public void clear() {
        mItems.clear();
    }

    public void setListView(ListView listView) {
        listView.setAdapter(this);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rows that do not draw themselves get an empty view.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return new View(parent.getContext());
    }
}
