/*
 * Typed access to one private SharedPreferences file shared by every caller. Reads fall back to 0
 * for ints, or to the caller's default for longs. Writes use apply, so they return before reaching
 * disk, but reads in the same process see the new value at once.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own preferences: the exit dialog's promo index and the time of the last reward.
 */
public class PrefUtils {
    public static final String KEY_AD_INDEX = "ad_index";
    public static final String REWARD_TIME = "reward_time";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("name_art_prefs", Context.MODE_PRIVATE);
    }

    public static int get(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static void put(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return prefs(context).getLong(key, defaultValue);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }
}
