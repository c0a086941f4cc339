/*
 * Keeps each decoded drawable resource, by id, for the life of the process.
 */
package utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

public class BitmapUtils {
    private static final SparseArray<Bitmap> cache = new SparseArray<>();

    /** Decodes a drawable once and keeps it, as stickers ask for their icons on every draw. */
    public static Bitmap loadBitmap(Context context, int resId) {
        // Entries are never evicted and are shared by every caller, so a returned bitmap must not
        // be recycled or modified. A failed decode stores null, and the decode is tried again on
        // the next call.
        Bitmap bitmap = cache.get(resId);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            cache.put(resId, bitmap);
        }
        return bitmap;
    }
}
