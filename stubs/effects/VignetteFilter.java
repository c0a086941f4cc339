/*
 * Stand-in for GPUImage's GPUImageVignetteFilter: darkens towards black from vignetteStart to
 * vignetteEnd, distances from the centre in image fractions (the corners are at about 0.71).
 * start = end = 1 (the default here) leaves the image as it was.
 */
package effects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;

public class VignetteFilter extends ImageFilter {
    /**
     * GPUImage's own defaults are 0.3 and 0.75, and its shader ramps between them with smoothstep,
     * not the straight fade this gradient gives.
     */
    private float vignetteStart = 1, vignetteEnd = 1;

    public float getVignetteStart() {
        return vignetteStart;
    }

    public void setVignetteStart(float vignetteStart) {
        this.vignetteStart = vignetteStart;
    }

    public float getVignetteEnd() {
        return vignetteEnd;
    }

    public void setVignetteEnd(float vignetteEnd) {
        this.vignetteEnd = vignetteEnd;
    }

    @Override
    public Bitmap apply(Bitmap source) {
        Bitmap result = super.apply(source);
        int w = result.getWidth(), h = result.getHeight();
        // A gradient of radius 1 about (0.5, 0.5), stretched to the image like texture coordinates.
        RadialGradient gradient = new RadialGradient(0.5f, 0.5f, 1,
                new int[]{0x00000000, 0x00000000, 0xFF000000, 0xFF000000},
                new float[]{0, vignetteStart, vignetteEnd, 1}, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        matrix.setScale(w, h);
        gradient.setLocalMatrix(matrix);
        Paint paint = new Paint();
        paint.setShader(gradient);
        new Canvas(result).drawRect(0, 0, w, h, paint);
        return result;
    }
}
