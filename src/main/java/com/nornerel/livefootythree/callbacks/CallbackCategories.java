/*
 * Response body for the category list, filled by Gson by field name; the initial values stand
 * whenever the JSON leaves a field out.
 */
package com.nornerel.livefootythree.callbacks;

import com.nornerel.livefootythree.models.Category;

import java.util.ArrayList;
import java.util.List;

/** All categories; categories2, when not "", carries the list encoded instead of categories. */
public class CallbackCategories {

    public String status = "";
    public List<Category> categories = new ArrayList<>();
    public String categories2 = "";
}
