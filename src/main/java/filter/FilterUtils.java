package filter;

import android.content.Context;
import android.graphics.Bitmap;

import effects.ImageFilter;

/** TODO(issue 7) */
public class FilterUtils {
    public static final int[] FILTER_IDS = {1};

    public static ImageFilter createFilter(int id, Context context, Object unused) {
        return new ImageFilter();
    }

    public static Bitmap createThumbnail(int id, Bitmap source, Context context) {
        return source;
    }

    public static float range(int position, float min, float max) {
        return min + (max - min) * position / 100f;
    }
}
