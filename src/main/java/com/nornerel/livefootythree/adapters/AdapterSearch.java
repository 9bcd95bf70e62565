/*
 * Reuses AdapterChannel unchanged: the constructor only forwards its arguments, so rows, progress
 * entry and scroll hook behave as they do there.
 */
package com.nornerel.livefootythree.adapters;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.nornerel.livefootythree.models.Channel;

import java.util.List;

/** Search results: channel rows without load-more. */
public class AdapterSearch extends AdapterChannel {

    public AdapterSearch(Context context, RecyclerView view, List<Channel> items) {
        super(context, view, items);
    }
}
