package com.renlazo.stylishnamedesign;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;

/** TODO(issue 5) */
public class RewardPagerAdapter extends PagerAdapter {
    public RewardPagerAdapter(Context context, int screenWidth, int screenHeight) {
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
