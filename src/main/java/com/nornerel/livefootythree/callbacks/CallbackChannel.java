/*
 * Response body for a channel page, filled by Gson by field name; when the JSON leaves out posts,
 * the empty list stands and count_total stays 0.
 */
package com.nornerel.livefootythree.callbacks;

import com.nornerel.livefootythree.models.Channel;

import java.util.ArrayList;
import java.util.List;

/** A page of channels; posts2, when not "", carries the list encoded instead of posts. */
public class CallbackChannel {

    public String status = "";
    public int count_total = 0;
    public List<Channel> posts = new ArrayList<>();
    public String posts2 = "";
}
