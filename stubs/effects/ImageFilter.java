/*
 * Stand-in for GPUImage's GPUImageFilter (the GPU image renderer's filter base). Here a filter is a
 * ColorMatrix (identity by default: the image as it was), applied on the CPU with android.graphics.
 */
package effects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public class ImageFilter {
    private final ColorMatrix colorMatrix;

    public ImageFilter() {
        this(new ColorMatrix());
    }

    public ImageFilter(ColorMatrix colorMatrix) {
        this.colorMatrix = colorMatrix;
    }

    /** A new bitmap: the source drawn through this filter. */
    public Bitmap apply(Bitmap source) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }
}
