/*
 * Binds a growing, paged list of channels to rows, loading each image with Picasso. A single
 * loading flag links the scroll listener, setLoading, setLoaded, insertData and resetListData. A
 * load-more request raises the flag, and no further request fires until insertData, setLoaded or
 * resetListData clears it. Its ViewHolder and inflate are shared with AdapterAbout and
 * AdapterCategory.
 */
package com.nornerel.livefootythree.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nornerel.livefootythree.R;
import com.nornerel.livefootythree.models.Channel;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Channel rows. While loading, a progress row (a null item) stands at the end. Scrolling to the
 * last row asks the load-more listener for more, with the page the rows shown fill (rows / 10).
 */
public class AdapterChannel extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_PROGRESS = 0;
    private static final int VIEW_ITEM = 1;

    private final Context context;
    private final List<Channel> items;
    /**
     * While true the scroll listener stays quiet; a load-more listener that never calls insertData
     * or setLoaded stops paging until resetListData.
     */
    private boolean loading;
    private OnItemClickListener onItemClickListener;
    private OnLoadMoreListener onLoadMoreListener;

    public interface OnItemClickListener {
        void onItemClick(View view, Channel obj, int position);
    }

    public interface OnLoadMoreListener {
        void onLoadMore(int page);
    }

    /** One row: an image, a title and a subtitle. */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final TextView title;
        public final TextView subtitle;

        public ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.row_image);
            title = view.findViewById(R.id.row_title);
            subtitle = view.findViewById(R.id.row_subtitle);
        }

        /**
         * attachToRoot is false because RecyclerView attaches rows itself; all three adapters
         * depend on the ids the constructor looks up in item_row.
         */
        public static ViewHolder inflate(ViewGroup parent) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_row, parent, false));
        }
    }

    public AdapterChannel(Context context, RecyclerView view, List<Channel> items) {
        this.context = context;
        this.items = items;
        // The scroll listener is added once, here, so the adapter must be built with the
        // RecyclerView it serves.
        view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Requires a LinearLayoutManager or subclass already set on the view; any other
                // kind throws here on the first scroll.
                int last = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                // Page is rows / 10 by integer division: 10 rows ask for page 1, 15 also for page
                // 1, and 20 for page 2.
                if (!loading && onLoadMoreListener != null && getItemCount() > 0 && last == getItemCount() - 1) {
                    loading = true;
                    onLoadMoreListener.onLoadMore(getItemCount() / 10);
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) == null ? VIEW_PROGRESS : VIEW_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_PROGRESS) {
            // Built in code rather than inflated, and wrapped in an anonymous subclass because
            // RecyclerView.ViewHolder is abstract.
            ProgressBar progressBar = new ProgressBar(parent.getContext());
            progressBar.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(progressBar) { };
        }
        return ViewHolder.inflate(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (!(holder instanceof ViewHolder)) return;
        final Channel channel = items.get(position);
        ViewHolder row = (ViewHolder) holder;
        row.title.setText(channel.channel_name);
        row.subtitle.setText(channel.category_name);
        // Picasso shows the placeholder while the image loads and, for a recycled row, drops the
        // image request the view had before.
        Picasso.with(context).load(channel.channel_image).placeholder(R.drawable.ic_thumbnail).into(row.image);
        row.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) onItemClickListener.onItemClick(view, channel, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** Ends the loading state and appends the rows. */
    public void insertData(List<Channel> channels) {
        setLoaded();
        // setLoaded has already taken the progress entry off, so start is the first new index: 10
        // rows plus spinner become 10, and 10 new channels are reported at 10 to 19.
        int start = items.size();
        items.addAll(channels);
        notifyItemRangeInserted(start, channels.size());
    }

    public void setLoading() {
        loading = true;
        // Adds a progress entry only when the last entry is not one already, so repeated calls
        // keep a single spinner; an empty list gets one too.
        if (items.isEmpty() || items.get(items.size() - 1) != null) {
            items.add(null);
            notifyItemInserted(items.size() - 1);
        }
    }

    public void setLoaded() {
        loading = false;
        if (!items.isEmpty() && items.get(items.size() - 1) == null) {
            items.remove(items.size() - 1);
            // After removal, items.size() is the index that was removed: 11 entries with the
            // spinner at 10 become 10, and position 10 is reported.
            notifyItemRemoved(items.size());
        }
    }

    public void resetListData() {
        // Also re-opens load-more, since the flag is cleared together with every row, spinner
        // included.
        loading = false;
        items.clear();
        notifyDataSetChanged();
    }
}
