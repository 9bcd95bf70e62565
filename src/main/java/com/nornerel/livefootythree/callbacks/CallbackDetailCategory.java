package com.nornerel.livefootythree.callbacks;

/** A page of one category's channels, in the same form as the recent page. */
public class CallbackDetailCategory extends CallbackChannel {
}
