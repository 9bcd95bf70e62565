/*
 * Declares an activity that adds nothing to its superclass; onCreate only passes the saved state
 * up.
 */
package com.nornerel.livefootythree.activities;

import android.os.Bundle;

import m5.a_2;

@SuppressWarnings("deprecation")
public class FullScreenVideoPlayerActivity extends a_2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
