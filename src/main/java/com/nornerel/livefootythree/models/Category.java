/*
 * Filled by Gson from the category list; Serializable so a whole Category can travel as an intent
 * extra.
 */
package com.nornerel.livefootythree.models;

import java.io.Serializable;

/** A category as the server sends it; passed whole to its detail screen. */
public class Category implements Serializable {

    public String cid;
    public String category_name;
}
