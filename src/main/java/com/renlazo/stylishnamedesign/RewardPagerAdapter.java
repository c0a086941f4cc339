/*
 * Feeds a ViewPager one inflated page per entry of IMAGES. Each page shows a picture sized to a
 * third of the screen's shorter side and the caption at the same index of a string array. Pages
 * are added to the container when created and removed when destroyed, and the page view itself
 * serves as the key object.
 */
package com.renlazo.stylishnamedesign;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

/** The reward dialog's pages, one per dot of its PageIndicator: what the reward unlocks. */
public class RewardPagerAdapter extends PagerAdapter {
    /**
     * The order must match the ed_reward_pages strings. getCount uses this array, so the string
     * array needs at least as many entries.
     */
    private static final int[] IMAGES = {R.drawable.sticker4, R.drawable.symbol4, R.drawable.smiley4,
            R.drawable.heart4, R.drawable.feather4, R.drawable.ilu4, R.drawable.couple4, R.drawable.bg77};
    private final Context context;
    private final String[] captions;
    private final int imageHeight;

    public RewardPagerAdapter(Context context, int screenWidth, int screenHeight) {
        this.context = context;
        captions = context.getResources().getStringArray(R.array.ed_reward_pages);
        // Example: a 1080×1920 screen gives 1080 / 3 = 360 px tall images, in portrait and
        // landscape alike.
        imageHeight = Math.min(screenWidth, screenHeight) / 3;
    }

    @Override
    public int getCount() {
        return IMAGES.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(context).inflate(R.layout.reward_page, container, false);
        ImageView image = (ImageView) page.findViewById(R.id.rewardPageImage);
        image.getLayoutParams().height = imageHeight;
        image.setImageResource(IMAGES[position]);
        ((TextView) page.findViewById(R.id.rewardPageText)).setText(captions[position]);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the page view itself as the key.
        return view == object;
    }
}
