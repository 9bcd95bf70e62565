/*
 * Binds a list of about entries to AdapterChannel's shared row holder, one row per entry, and sets
 * no click handling.
 */
package com.nornerel.livefootythree.adapters;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.AboutFragment;

import java.util.List;

/** About rows: icon, title and subtitle. */
public class AdapterAbout extends RecyclerView.Adapter<AdapterChannel.ViewHolder> {

    private final List<AboutFragment.AboutItem> items;

    /**
     * The list is held by reference, so the caller must notify the adapter after changing it.
     */
    public AdapterAbout(List<AboutFragment.AboutItem> items, Context context) {
        this.items = items;
    }

    @NonNull
    @Override
    public AdapterChannel.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return AdapterChannel.ViewHolder.inflate(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterChannel.ViewHolder holder, int position) {
        AboutFragment.AboutItem item = items.get(position);
        // getIcon must be a drawable resource id, as it goes straight to setImageResource.
        holder.image.setImageResource(item.getIcon());
        holder.title.setText(item.getTitle());
        holder.subtitle.setText(item.getSubtitle());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
