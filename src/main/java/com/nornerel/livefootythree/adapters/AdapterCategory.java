/*
 * Shows categories in AdapterChannel's shared row layout with a fixed thumbnail and a hidden
 * subtitle, and passes taps to one optional listener. It binds the caller's own list, which
 * setListData and resetListData rewrite in place before redrawing every row.
 */
package com.nornerel.livefootythree.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nornerel.livefootythree.R;
import com.nornerel.livefootythree.models.Category;

import java.util.List;

/** Category rows: the category's name. */
public class AdapterCategory extends RecyclerView.Adapter<AdapterChannel.ViewHolder> {

    private final List<Category> items;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, Category category, int position);
    }

    public AdapterCategory(Context context, List<Category> items) {
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public AdapterChannel.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return AdapterChannel.ViewHolder.inflate(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterChannel.ViewHolder holder, final int position) {
        final Category category = items.get(position);
        holder.image.setImageResource(R.drawable.ic_thumbnail);
        holder.title.setText(category.category_name);
        // Hidden on every bind, so a recycled row never shows an old subtitle.
        holder.subtitle.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position was captured at bind time; every change here redraws all rows, which
                // rebinds them, so it stays current. Taps before a listener is set do nothing.
                if (onItemClickListener != null) onItemClickListener.onItemClick(view, category, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setListData(List<Category> categories) {
        // categories must be a different list from items, which is cleared before the copy;
        // passing the same list would leave no rows.
        items.clear();
        items.addAll(categories);
        notifyDataSetChanged();
    }

    public void resetListData() {
        items.clear();
        notifyDataSetChanged();
    }
}
