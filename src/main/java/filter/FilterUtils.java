/*
 * Builds colour-matrix filters by numeric id and uses them to render preview thumbnails.
 * createFilter turns an id into a ColorMatrix wrapped in an ImageFilter. createThumbnail scales
 * the source down and runs it through that filter on a GPUImage. range converts a slider position
 * through ImageUtils.mapRange.
 */
package filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

import com.renlazo.stylishnamedesign.gles.GPUImage;

import effects.ImageFilter;
import utils.ImageUtils;

/**
 * The filters of the filter screen. Their ids are view ids and are saved with each art, so an id
 * keeps its filter for good.
 */
public class FilterUtils {
    /** 1 is the original picture; it comes first. */
    public static final int[] FILTER_IDS = {1, 2, 3, 4, 5, 6};

    /** 2 mono, 3 sepia, 4 vivid, 5 warm, 6 cool; 1 and unknown ids give the original picture. */
    public static ImageFilter createFilter(int id, Context context, Object unused) {
        // Starts as the identity matrix, so id 1 and any id the switch does not list leave colours
        // unchanged.
        ColorMatrix matrix = new ColorMatrix();
        switch (id) {
            case 2:
                matrix.setSaturation(0);
                break;
            case 3:
                // Sepia is grey first, then tinted: postConcat applies the scale after the
                // desaturation, so a mid grey of 128 comes out near 137, 95, 55.
                matrix.setSaturation(0);
                ColorMatrix tint = new ColorMatrix();
                tint.setScale(1.07f, 0.74f, 0.43f, 1);
                matrix.postConcat(tint);
                break;
            case 4:
                matrix.setSaturation(1.8f);
                break;
            case 5:
                // A gain per channel, with red up 15% and blue down 20%; a channel value that
                // would pass 255 is clamped.
                matrix.setScale(1.15f, 1, 0.8f, 1);
                break;
            case 6:
                matrix.setScale(0.8f, 1, 1.2f, 1);
                break;
        }
        return new ImageFilter(matrix);
    }

    /** The source, shrunk to a thumbnail, through the filter with this id. */
    public static Bitmap createThumbnail(int id, Bitmap source, Context context) {
        int size = ImageUtils.dpToPxInt(context, 64);
        GPUImage gpuImage = new GPUImage(context);
        // Width is 64 dp and height keeps the source's aspect ratio, never below 1: at density 2 a
        // 4000 x 3000 source becomes 128 x 96.
        gpuImage.setImageBitmap(Bitmap.createScaledBitmap(source, size, Math.max(1, size * source.getHeight() / source.getWidth()), true));
        gpuImage.setFilter(createFilter(id, context, null));
        return gpuImage.getBitmapWithFilterApplied();
    }

    /** Maps a slider position 0..100 onto min..max. */
    public static float range(int position, float min, float max) {
        return ImageUtils.mapRange(min, max, position);
    }
}
