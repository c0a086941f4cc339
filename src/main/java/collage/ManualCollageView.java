/*
 * Holds one bitmap set by setCroppedImage and draws it scaled to fit wholly inside the view,
 * centred on both axes. An up event it receives is passed to the image pick listener with its view
 * coordinates.
 */
package collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

import listeners.OnImagePickListener;

/**
 * The editor's collage layer: a fill colour, and a cropped picture fitted in the middle. A tap is
 * reported to the image pick listener.
 */
public class ManualCollageView extends View {
    private OnImagePickListener onImagePickListener;
    private Bitmap croppedImage;

    public ManualCollageView(Context context) {
        super(context);
    }

    public void setOnImagePickListener(OnImagePickListener listener) {
        this.onImagePickListener = listener;
    }

    public void setCroppedImage(Bitmap image, byte[] pngData) {
        croppedImage = image;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && onImagePickListener != null) {
            onImagePickListener.onImagePick(event.getX(), event.getY());
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (croppedImage != null) {
            // The smaller of the two ratios fits the whole image without cropping. For example, a
            // 1000x500 view and a 2000x2000 image give min(0.5, 0.25) = 0.25, so the image is
            // drawn 500x500.
            float scale = Math.min(getWidth() / (float) croppedImage.getWidth(), getHeight() / (float) croppedImage.getHeight());
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            // The leftover space is split evenly. In the example, (1000 - 500) / 2 = 250 on the
            // left and 0 on top.
            matrix.postTranslate((getWidth() - croppedImage.getWidth() * scale) / 2, (getHeight() - croppedImage.getHeight() * scale) / 2);
            canvas.drawBitmap(croppedImage, matrix, null);
        }
    }
}
