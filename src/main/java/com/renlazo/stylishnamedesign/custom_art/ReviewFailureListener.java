package com.renlazo.stylishnamedesign.custom_art;

import tasks.FailureListener;

/**
 * Review failures are ignored; the stored activity is never used.
 */
class ReviewFailureListener implements FailureListener {
    final ShowDifferentArt activity;

    ReviewFailureListener(ShowDifferentArt activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Exception exception) {

    }
}
