package collage;

import android.content.Context;
import android.view.View;

import com.renlazo.stylishnamedesign.store_data.TouchClass;

/** TODO(issue 6) */
public class PaintView extends View {
    public PaintView(Context context) {
        super(context);
    }

    public void setPainting(boolean painting) {
    }

    public void setErase(boolean erase) {
    }

    public void setMagicBrush(boolean magicBrush) {
    }

    public void setSize(float position) {
    }

    public float getPaintPercentageSize() {
        return 0;
    }

    public float getEraserSizePercentage() {
        return 0;
    }

    public void setSmoothEdgePosition(float position) {
    }

    public void setPaintColor(int color) {
    }

    public void setMagicBrushStyle(int style) {
    }

    public void undo() {
    }

    public void redo() {
    }

    public TouchClass[] getJSONPaintData() {
        return new TouchClass[0];
    }

    public void setPaintDataFromJSON(TouchClass[] strokes) {
    }
}
