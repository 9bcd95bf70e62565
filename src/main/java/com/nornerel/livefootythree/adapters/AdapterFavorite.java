/*
 * Gives a channel list a fixed click action at construction: a tap copies every field of the
 * tapped channel into the extras of an ActivityDetailChannel intent and starts it from the given
 * context. A later setOnItemClickListener call would replace this action, since it sets the same
 * single listener field.
 */
package com.nornerel.livefootythree.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.nornerel.livefootythree.activities.ActivityDetailChannel;
import com.nornerel.livefootythree.models.Channel;

import java.util.List;

/** Favourite channel rows; a tap opens the channel's detail with the extras the other lists pass. */
public class AdapterFavorite extends AdapterChannel {

    public AdapterFavorite(final Context context, RecyclerView view, List<Channel> items) {
        super(context, view, items);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, Channel obj, int position) {
                Intent intent = new Intent(context, ActivityDetailChannel.class);
                // The keys must match what ActivityDetailChannel reads; the detail test checks
                // that key.CHANNEL_ID, key.CHANNEL_TYPE, key.M and key.A come back unchanged from
                // the favourites store.
                intent.putExtra("key.CHANNEL_CATEGORY", obj.category_name);
                intent.putExtra("key.CHANNEL_ID", obj.channel_id);
                intent.putExtra("key.CHANNEL_NAME", obj.channel_name);
                intent.putExtra("key.CHANNEL_IMAGE", obj.channel_image);
                intent.putExtra("key.CHANNEL_URL", obj.channel_url);
                intent.putExtra("key.CHANNEL_DESCRIPTION", obj.channel_description);
                intent.putExtra("key.CHANNEL_TYPE", obj.channel_type);
                intent.putExtra("key.VIDEO_ID", obj.video_id);
                intent.putExtra("key.M", obj.m);
                intent.putExtra("key.O", obj.o);
                intent.putExtra("key.A", obj.a);
                context.startActivity(intent);
            }
        });
    }
}
