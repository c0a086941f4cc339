/*
 * Records each gesture as a TouchClass holding its mode, size in pixels, colour or style,
 * smoothing and a flat x,y point array. Finished strokes are kept in a list that undo and redo
 * move to and from a redo list. Whenever that list changes or the view is resized, all finished
 * strokes are replayed into an offscreen bitmap, while the stroke in progress is drawn onto the
 * screen each frame. Size, colour and style setters affect only later gestures, since their values
 * are copied into the stroke on the down event.
 */
package collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import com.renlazo.stylishnamedesign.store_data.TouchClass;

import java.util.ArrayList;

import utils.ImageUtils;
import utils.ShapeFactory;

/**
 * The editor's paint layer: brush strokes, eraser strokes and magic brush stamps, with undo and
 * redo. Strokes are kept in their own bitmap, so the eraser clears only what was painted here.
 * With no tool on it takes no touches and the layers below get them.
 */
public class PaintView extends View {
    /**
     * Stored in each stroke's mode, so a saved or restored stroke redraws with the right tool
     * whatever tool is on now.
     */
    public static final int MODE_PAINT = 1;
    public static final int MODE_ERASE = 2;
    public static final int MODE_MAGIC = 3;

    private boolean painting, erase, magicBrush;
    // Slider positions 0..100
    private float paintSize = 20, eraserSize = 40, magicSize = 40, smoothEdge;
    private int paintColor = Color.BLACK;
    private int magicStyle = 1;

    /**
     * Undo moves the last stroke here to the redo list; a new stroke empties the redo list, and
     * loading data empties both, so redo only replays strokes undone since the last change.
     */
    private final ArrayList<TouchClass> strokes = new ArrayList<TouchClass>();
    private final ArrayList<TouchClass> redoStrokes = new ArrayList<TouchClass>();
    /**
     * Non-null only between a down event with a tool on and the following up or cancel.
     */
    private TouchClass current;
    private final ArrayList<Float> currentPoints = new ArrayList<Float>();
    /**
     * Sized to the view in onSizeChanged; null until the view first has a non-zero size.
     */
    private Bitmap layer;
    private Canvas layerCanvas;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PaintView(Context context) {
        super(context);
    }

    /** Each setter switches its tool on alone; switching one off leaves the others as they are. */
    public void setPainting(boolean painting) {
        this.painting = painting;
        if (painting) {
            erase = magicBrush = false;
        }
    }

    public void setErase(boolean erase) {
        this.erase = erase;
        if (erase) {
            painting = magicBrush = false;
        }
    }

    public void setMagicBrush(boolean magicBrush) {
        this.magicBrush = magicBrush;
        if (magicBrush) {
            painting = erase = false;
        }
    }

    /** The size of the tool that is on; the paint eraser and the magic eraser share one size. */
    public void setSize(float position) {
        // Erase is checked first, then magic. With no tool on, the position goes to the paint
        // size.
        if (erase) {
            eraserSize = position;
        } else if (magicBrush) {
            magicSize = position;
        } else {
            paintSize = position;
        }
    }

    public float getPaintPercentageSize() {
        return paintSize;
    }

    public float getEraserSizePercentage() {
        return eraserSize;
    }

    public void setSmoothEdgePosition(float position) {
        smoothEdge = position;
    }

    public void setPaintColor(int color) {
        paintColor = color;
    }

    /** A style number from the style buttons' tags: 1..30 and 50..61. */
    public void setMagicBrushStyle(int style) {
        magicStyle = style;
    }

    public void undo() {
        if (!strokes.isEmpty()) {
            redoStrokes.add(strokes.remove(strokes.size() - 1));
            redrawLayer();
        }
    }

    public void redo() {
        if (!redoStrokes.isEmpty()) {
            strokes.add(redoStrokes.remove(redoStrokes.size() - 1));
            redrawLayer();
        }
    }

    /** The strokes on show, oldest first; sizes and points are in this view's pixels. */
    public TouchClass[] getJSONPaintData() {
        return strokes.toArray(new TouchClass[0]);
    }

    /**
     * The strokes are drawn as stored, in the pixels of the view that made them, with no
     * rescaling; a view laid out at a different size shows them at their original coordinates.
     */
    public void setPaintDataFromJSON(TouchClass[] data) {
        strokes.clear();
        redoStrokes.clear();
        if (data != null) {
            for (TouchClass stroke : data) {
                strokes.add(stroke);
            }
        }
        redrawLayer();
    }

    /** A slider position as a size in pixels, 2dp to 50dp. */
    private float sizeInPixels(float position) {
        // The slider maps linearly onto 2dp to 50dp. For example, 0 gives 2dp, 50 gives 2 + 24 =
        // 26dp, and 100 gives 50dp.
        return ImageUtils.dpToPx(2 + position * 0.48f, getContext());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A bitmap cannot be created with a zero side. A new size discards the old bitmap and
        // replays every stroke, so no strokes are lost.
        if (w > 0 && h > 0) {
            layer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            layerCanvas = new Canvas(layer);
            redrawLayer();
        }
    }

    private void redrawLayer() {
        if (layer != null) {
            // The old pixels are cleared before the replay, so undone strokes disappear.
            layerCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            for (TouchClass stroke : strokes) {
                drawStroke(layerCanvas, stroke);
            }
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Declining the down event lets the gesture go to the views below this layer.
        if (!painting && !erase && !magicBrush) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = new TouchClass();
                if (erase) {
                    current.mode = MODE_ERASE;
                    current.size = sizeInPixels(eraserSize);
                } else if (magicBrush) {
                    current.mode = MODE_MAGIC;
                    current.size = sizeInPixels(magicSize);
                    current.style = magicStyle;
                } else {
                    current.mode = MODE_PAINT;
                    current.size = sizeInPixels(paintSize);
                    current.color = paintColor;
                }
                // Magic stamps are never blurred; brush and eraser strokes take the current
                // smoothing.
                current.smooth = magicBrush ? 0 : smoothEdge;
                currentPoints.clear();
                addPoint(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // A gesture whose down came while no tool was on has no stroke to extend.
                if (current == null) {
                    return false;
                }
                // Batched samples between frames are added too, so fast strokes follow the finger
                // instead of jumping between frames.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    addPoint(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                addPoint(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (current == null) {
                    return false;
                }
                addPoint(event.getX(), event.getY());
                current.points = currentPoints();
                strokes.add(current);
                // Any new stroke makes the undone strokes unreachable by redo.
                redoStrokes.clear();
                if (layerCanvas != null) {
                    // Only the new stroke is drawn onto the bitmap; a full replay is needed only
                    // after undo, redo, loading or resizing.
                    drawStroke(layerCanvas, current);
                }
                current = null;
                break;
        }
        invalidate();
        return true;
    }

    private void addPoint(float x, float y) {
        currentPoints.add(x);
        currentPoints.add(y);
    }

    private float[] currentPoints() {
        float[] points = new float[currentPoints.size()];
        for (int i = 0; i < points.length; i++) {
            points[i] = currentPoints.get(i);
        }
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke in progress is drawn in a layer with the finished ones, so an eraser stroke
        // clears this view's pixels only.
        int saved = canvas.saveLayer(null, null);
        if (layer != null) {
            canvas.drawBitmap(layer, 0, 0, null);
        }
        if (current != null) {
            // The point array is rebuilt from the growing list every frame, so the live stroke
            // shows every point so far.
            current.points = currentPoints();
            drawStroke(canvas, current);
        }
        canvas.restoreToCount(saved);
    }

    private void drawStroke(Canvas canvas, TouchClass stroke) {
        float[] p = stroke.points;
        // Fewer than one x,y pair means there is nothing to draw.
        if (p.length < 2) {
            return;
        }
        // The paint is shared by all strokes, so it is reset to drop the previous stroke's
        // transfer mode, blur and style.
        paint.reset();
        paint.setAntiAlias(true);
        if (stroke.mode == MODE_MAGIC) {
            drawStamps(canvas, stroke);
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(stroke.size);
        paint.setColor(stroke.color);
        if (stroke.mode == MODE_ERASE) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
        // Smoothness 0..100 blurs the edge by up to half the stroke width.
        float blur = stroke.size / 2 * stroke.smooth / 100;
        if (blur > 0) {
            paint.setMaskFilter(new BlurMaskFilter(blur, BlurMaskFilter.Blur.NORMAL));
        }
        Path path = new Path();
        path.moveTo(p[0], p[1]);
        for (int i = 2; i < p.length; i += 2) {
            path.lineTo(p[i], p[i + 1]);
        }
        // A path that never leaves its first point still shows as a dot.
        path.lineTo(p[p.length - 2] + 0.01f, p[p.length - 1]);
        canvas.drawPath(path, paint);
    }

    /** The style's shape, one stroke size across, at every stroke size along the finger's path. */
    private void drawStamps(Canvas canvas, TouchClass stroke) {
        float[] p = stroke.points;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(styleColor(stroke.style));
        // Stamps fall one stroke size apart. The floor of 1 keeps the loop below finite when the
        // size is 0.
        float spacing = Math.max(stroke.size, 1);
        float x = p[0], y = p[1];
        drawStamp(canvas, stroke.style, x, y, stroke.size / 2);
        float travelled = 0;
        for (int i = 2; i < p.length; i += 2) {
            float dx = p[i] - x, dy = p[i + 1] - y;
            float length = (float) Math.hypot(dx, dy);
            // Distance left before the next stamp, measured from the last point.
            float next = spacing - travelled;
            // Every whole spacing that fits in this segment gets a stamp, placed by linear
            // interpolation along it. A zero-length segment never enters the loop, because next
            // stays above zero.
            while (next <= length) {
                drawStamp(canvas, stroke.style, x + dx * next / length, y + dy * next / length, stroke.size / 2);
                next += spacing;
            }
            // The distance covered since the last stamp carries into the next segment. For
            // example, with spacing 10 and travelled 0, a 25px segment stamps at 10 and 20, leaves
            // next at 30, and sets travelled to 25 - 20 = 5, so the next segment's first stamp
            // comes 5px along it.
            travelled = length - (next - spacing);
            x = p[i];
            y = p[i + 1];
        }
    }

    /** The place of a style among the style buttons, 0..41 (styles 1..30, then 50..61). */
    private static int styleIndex(int style) {
        // For example, style 30 gives 29, style 50 gives 30, and style 61 gives 41.
        return style <= 30 ? style - 1 : style - 50 + 30;
    }

    /** The hue of the style's button. */
    private static int styleColor(int style) {
        // The 42 styles spread evenly round the hue circle. For example, index 21 gets hue 180.
        return Color.HSVToColor(new float[]{styleIndex(style) * 360f / 42, 0.82f, 0.64f});
    }

    /** Six shape kinds, so together with the colour every style stamps something of its own. */
    private void drawStamp(Canvas canvas, int style, float x, float y, float r) {
        Path shape;
        // The case is the style modulo 6, so styles 7 and 13 both take case 1 and differ only in
        // colour.
        switch (style % 6) {
            case 0:
                shape = ShapeFactory.createShape(Math.round(r), new Point(Math.round(x), Math.round(y)));
                break;
            case 1:
                shape = ShapeFactory.createStar(Math.round(x), Math.round(y), r, r * 0.45f);
                break;
            case 2:
                shape = ShapeFactory.createPolygon(new PointF(x, y), r, -90, 120);
                break;
            case 3:
                shape = ShapeFactory.createPolygon(new PointF(x, y), r, 45, 90);
                break;
            case 4:
                shape = ShapeFactory.createPolygon(new PointF(x, y), r, 0, 90);
                break;
            default:
                shape = ShapeFactory.createPolygon(new PointF(x, y), r, 0, 60);
                break;
        }
        canvas.drawPath(shape, paint);
    }
}
