/*
 * Success callback for the in-app review flow that ShowDifferentArt launches; it keeps the
 * activity and takes no action.
 */
package com.renlazo.stylishnamedesign.custom_art;

import com.google.android.gms.tasks.OnSuccessListener;

class ReviewSuccessListener implements OnSuccessListener<Void> {
    final ShowDifferentArt activity;

    ReviewSuccessListener(ShowDifferentArt activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Void unused) {

    }
}
