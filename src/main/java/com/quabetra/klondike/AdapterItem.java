package com.quabetra.klondike;

import android.view.View;
import android.view.ViewGroup;

/**
 * A list row that builds its own view; the adapters hand getView on to it.
 */
public interface AdapterItem {
    View getView(View convertView, ViewGroup parent);
}
