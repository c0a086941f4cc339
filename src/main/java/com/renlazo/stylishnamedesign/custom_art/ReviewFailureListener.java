/*
 * Failure callback for the in-app review flow that ShowDifferentArt launches; it holds the
 * activity and does nothing.
 */
package com.renlazo.stylishnamedesign.custom_art;

import com.google.android.gms.tasks.OnFailureListener;

class ReviewFailureListener implements OnFailureListener {
    final ShowDifferentArt activity;

    ReviewFailureListener(ShowDifferentArt activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Exception exception) {

    }
}
