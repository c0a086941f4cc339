package com.renlazo.stylishnamedesign.custom_art;

import tasks.SuccessListener;

/**
 * A successful review needs no action; the activity is never used.
 */
class ReviewSuccessListener implements SuccessListener<Void> {
    final ShowDifferentArt activity;

    ReviewSuccessListener(ShowDifferentArt activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Void unused) {

    }
}
