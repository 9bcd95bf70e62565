/*
 * Gson fills these fields by name from channel lists, and AdapterFavorite copies each one into an
 * intent extra. FavoriteStore saves them and rebuilds them with the full constructor, whose
 * parameter order matches its columns.
 */
package com.nornerel.livefootythree.models;

/**
 * One channel as the server sends it. m, o and a are the referer, origin and user agent the
 * stream player sends.
 */
public class Channel {

    public String category_name;
    public String channel_id;
    public String channel_name;
    public String channel_image;
    public String channel_url;
    public String channel_description;
    public String channel_type;
    public String video_id;
    public String m;
    public String o;
    public String a;

    /**
     * Sets only channel_id, the one field deleteFavorite and getChannel_id read.
     */
    public Channel(String channel_id) {
        this.channel_id = channel_id;
    }

    /**
     * Parameter order is FavoriteStore's column order; its query passes cursor columns 0 to 10 in
     * this order.
     */
    public Channel(String category_name, String channel_id, String channel_name, String channel_image,
                   String channel_url, String channel_description, String channel_type, String video_id,
                   String m, String o, String a) {
        this.category_name = category_name;
        this.channel_id = channel_id;
        this.channel_name = channel_name;
        this.channel_image = channel_image;
        this.channel_url = channel_url;
        this.channel_description = channel_description;
        this.channel_type = channel_type;
        this.video_id = video_id;
        this.m = m;
        this.o = o;
        this.a = a;
    }

    public String getChannel_id() {
        return channel_id;
    }
}
