package com.renlazo.stylishnamedesign;

import android.content.Context;
import android.widget.ArrayAdapter;

/** TODO(issue 5) */
public abstract class StickerListAdapter extends ArrayAdapter<Integer> {
    public StickerListAdapter(Context context, int resource, int[] drawableIds) {
        super(context, resource);
    }

    public abstract void onStickerClick(int position);
}
