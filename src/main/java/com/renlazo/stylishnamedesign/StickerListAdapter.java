/*
 * Backs a list of drawable resources. Each row shows the drawable, shows or hides a lock mark by
 * asking ImageUtils.isLocked for that drawable, and forwards taps to the subclass with the row's
 * position. Rows are recycled, so every bind sets each part of the row again.
 */
package com.renlazo.stylishnamedesign;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import utils.ImageUtils;

/**
 * One row per drawable of a sticker set or of the backgrounds, with a lock mark on the items a
 * reward unlocks. A tap on a row reports its index into the array.
 */
public abstract class StickerListAdapter extends BaseAdapter {
    private final Context context;
    private final int[] drawableIds;

    public StickerListAdapter(Context context, int resource, int[] drawableIds) {
        this.context = context;
        this.drawableIds = drawableIds;
    }

    public abstract void onStickerClick(int position);

    @Override
    public int getCount() {
        return drawableIds.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the resource id boxed as an Integer.
        return drawableIds[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.sticker_list_row, parent, false);
        ((ImageView) row.findViewById(R.id.stickerRowImage)).setImageResource(drawableIds[position]);
        // Set both ways on every bind, because a recycled row may still show the previous item's
        // mark.
        row.findViewById(R.id.stickerRowLock).setVisibility(
                ImageUtils.isLocked(context, drawableIds[position]) ? View.VISIBLE : View.GONE);
        // A new listener replaces the old one on a recycled row, so a tap always reports the row's
        // current position.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStickerClick(position);
            }
        });
        return row;
    }
}
