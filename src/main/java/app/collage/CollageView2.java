/*
 * Lays out three image frames inside a custom View, draws a picked photo into each, and lets the
 * user drag, resize, rotate, zoom or remove the photo in a frame. buildFrameShapes turns the view
 * size, the frame gap and one of 26 layout styles into three Paths for clipping and three Regions
 * for hit testing. setImage does not decode anything. It records the image path and a pending
 * flag, then requests layout. onLayout rebuilds the shapes first and only then decodes the image
 * into a BitmapSticker fitted to the frame's region bounds, so placement always uses the current
 * geometry. onTouchEvent picks a frame by region on each down event and edits that frame's
 * sticker, and setZoom, setImage and onLayout act on the same selected frame index.
 */
package app.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import com.renlazo.stylishnamedesign.BitmapSticker;
import com.renlazo.stylishnamedesign.CollageItem;
import listeners.OnImagePickListener;
import utils.ImageUtils;

public class CollageView2 extends View {
    private OnImagePickListener imagePickListener;
    /**
     * Frame outlines in view pixels. Each build replaces them with new Path objects. They stay
     * null until the first build, and onDraw checks for that before drawing anything.
     */
    private Path firstFramePath, secondFramePath, thirdFramePath;
    /**
     * Hit-test areas that match the three outlines. The Region objects are made once in the
     * constructor and refilled by setPath on every build. Their bounds also give the position and
     * size used when an image is placed.
     */
    private Region firstFrameRegion, secondFrameRegion, thirdFrameRegion;
    /**
     * Frame chosen by the last down event or by setClickedFrameIndex. It is -1 for none, otherwise
     * 0, 1 or 2, and it indexes frameImages, imagePaths and the three regions.
     */
    private int selectedFrameIndex;
    /**
     * downX/downY move forward with every move event, while startX/startY keep the down
     * position for the whole gesture. handleX/handleY keep corner A as it was at the down.
     */
    private float touchX, touchY, downX, downY, startX, startY, handleX, handleY;
    /**
     * All three are in pixels. frameGap is the space between and around frames, minFrameGap is the
     * floor that setGap enforces, and handleTolerance is half the side of the square around each
     * sticker handle that counts as a hit.
     */
    private float frameGap, minFrameGap, handleTolerance;
    /**
     * setImage sets pendingImageLoad, and onLayout clears it once the image is placed. The three
     * handle flags are decided on a down event and steer the move branch until an up event resets
     * them. loadAllImages chooses between reloading every stored path and loading only
     * pendingImagePath.
     */
    private boolean pendingImageLoad, deleteHandleHit, rotateHandleHit, resizeHandleHit, loadAllImages;
    /**
     * Sticker rotation in degrees, read on the down event. The rotate and resize branches measure
     * against it for the whole gesture.
     */
    private float startAngle;
    /**
     * Screen size in pixels, read once in the constructor. It is used only to pick the decode
     * target size in onLayout.
     */
    private DisplayMetrics displayMetrics;
    /**
     * One sticker per frame, in the same order as the paths and regions. A null slot is drawn as a
     * plain filled outline.
     */
    private BitmapSticker[] frameImages;
    /**
     * Image path from the last setImage call. Single-image mode decodes this one.
     */
    private String pendingImagePath;
    /**
     * Image path remembered per frame, read when onLayout reloads all frames. A slot is only
     * written while a frame is selected.
     */
    private String[] imagePaths;
    /**
     * Chooses which of the 26 shape sets (0 to 25) buildFrameShapes builds. Any other value leaves
     * the previous shapes in place.
     */
    private int layoutStyle;
    private GestureDetector gestureDetector;
    /**
     * Paint for empty frames. It keeps the default fill style, and its color stays the Paint
     * default until setBoundaryColor changes it.
     */
    private Paint boundaryPaint;

    public CollageView2(Context context) {
        this(context, null);
    }

    /**
     * Sets up empty regions and three-slot arrays and converts the fixed sizes from dp. The paths
     * stay null, so nothing is drawn until the first layout pass builds them.
     */
    public CollageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        firstFrameRegion = new Region();
        secondFrameRegion = new Region();
        thirdFrameRegion = new Region();
        frameImages = new BitmapSticker[3];
        imagePaths = new String[3];
        // Starts at -1 so that no frame is edited until a down event lands inside one.
        selectedFrameIndex = -1;
        displayMetrics = getResources().getDisplayMetrics();
        // Every touch event is passed to this detector first; its listener is the default
        // SimpleOnGestureListener.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener());
        boundaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Fixed sizes: a 5 dp minimum gap, a 10 dp starting gap and a 25 dp handle tolerance. With
        // that tolerance a handle answers to any touch inside a 50 dp square centred on it.
        minFrameGap = ImageUtils.dpToPx(5, context);
        frameGap = ImageUtils.dpToPx(10, context);
        handleTolerance = ImageUtils.dpToPx(25, context);
    }

    /**
     * Queues an image instead of decoding it here. The path and flags are stored, and
     * requestLayout leads to onLayout, which rebuilds the frame shapes before it builds the
     * sticker, because placement reads the region bounds. With loadAll true, onLayout reloads
     * every remembered path instead of just this one.
     */
    public void setImage(String imagePath, boolean loadAll) {
        this.loadAllImages = loadAll;
        this.pendingImagePath = imagePath;
        this.pendingImageLoad = true;
        // The path is remembered only for the selected frame. With no frame selected the slot
        // arrays stay unchanged, so a later reload of all frames does not see this image.
        int i = this.selectedFrameIndex;
        if (i >= 0) {
            this.imagePaths[i] = imagePath;
        }
        requestLayout();
    }

    // Rebuilds the three frame outlines and their touch regions for the current layout style.
    public void buildFrameShapes() {
        // Worked example used for the styles below: a 1000 × 1000 view with gap 10 gives cellWidth
        // = cellHeight = (1000 − 30) / 2 = 485 and spanWidth = spanHeight = 970. Two cells plus
        // three gaps therefore fill the side exactly.
        float gap = this.frameGap;
        float cellWidth = (getWidth() - gap * 3.0f) / 2.0f;
        float cellHeight = (getHeight() - gap * 3.0f) / 2.0f;
        // The span is the full side less three gaps, not two. Styles use it for edges that run
        // almost the whole side, either stopping one gap short of the far edge or starting shifted
        // by half a gap.
        float spanWidth = getWidth() - gap * 3.0f;
        float spanHeight = getHeight() - gap * 3.0f;
        int style = this.layoutStyle;
        // Style 0, at 1000 × 1000 with gap 10: the left frame runs (10,10), (495,10), (495,495),
        // (10,980), and the right frame mirrors it from x 505 to 990, so their lower edges slope
        // down toward the outer corners. The third frame is the triangle (15,990), (500,505),
        // (985,990), standing on the bottom edge with its tip just below the middle and its sides
        // parallel to the sloped edges.
        if (style == 0) {
            this.firstFramePath = new Path();
            this.firstFramePath.moveTo(gap, gap);
            this.firstFramePath.lineTo(gap + cellWidth, gap);
            this.firstFramePath.lineTo(gap + cellWidth, gap + cellHeight);
            this.firstFramePath.lineTo(gap, gap + spanHeight);
            this.firstFramePath.close();
            // One RectF is reused for the bounds of all three paths in a style. computeBounds with
            // exact=true measures the path itself. Those bounds, cut to whole pixels by the int
            // casts, become the clip Region that setPath needs, and the resulting Region holds the
            // path's interior. The casts can drop a fraction of a pixel at the right and bottom
            // edges.
            RectF bounds = new RectF();
            this.firstFramePath.computeBounds(bounds, true);
            this.firstFrameRegion.setPath(this.firstFramePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
            this.secondFramePath = new Path();
            this.secondFramePath.moveTo(gap * 2.0f + cellWidth, gap);
            this.secondFramePath.lineTo(gap * 2.0f + cellWidth * 2.0f, gap);
            this.secondFramePath.lineTo(gap * 2.0f + cellWidth * 2.0f, gap + spanHeight);
            this.secondFramePath.lineTo(gap * 2.0f + cellWidth, gap + cellHeight);
            this.secondFramePath.close();
            this.secondFramePath.computeBounds(bounds, true);
            this.secondFrameRegion.setPath(this.secondFramePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
            this.thirdFramePath = new Path();
            // The triangle's base sits at y = 2·gap + spanHeight, which equals height − gap. Its
            // apex uses getWidth() / 2, an int division that rounds down for odd widths.
            this.thirdFramePath.moveTo(gap / 2.0f + gap, gap * 2.0f + spanHeight);
            this.thirdFramePath.lineTo(getWidth() / 2, gap * 2.0f + cellHeight);
            this.thirdFramePath.lineTo(gap / 2.0f + gap + spanWidth, gap * 2.0f + spanHeight);
            this.thirdFramePath.close();
            this.thirdFramePath.computeBounds(bounds, true);
            this.thirdFrameRegion.setPath(this.thirdFramePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
        } else if (style == 1) {
            this.firstFramePath = new Path();
            this.firstFramePath.moveTo(gap, gap * 2.0f);
            this.firstFramePath.lineTo(gap, gap * 2.0f + spanHeight);
            this.firstFramePath.lineTo(gap + cellWidth, gap * 2.0f + spanHeight);
            this.firstFramePath.lineTo(gap + cellWidth, gap * 2.0f + cellHeight);
            this.firstFramePath.close();
            RectF bounds = new RectF();
            this.firstFramePath.computeBounds(bounds, true);
            this.firstFrameRegion.setPath(this.firstFramePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
            this.secondFramePath = new Path();
            this.secondFramePath.moveTo(gap * 2.0f + cellWidth * 2.0f, gap * 2.0f);
            this.secondFramePath.lineTo(gap * 2.0f + cellWidth * 2.0f, gap * 2.0f + spanHeight);
            this.secondFramePath.lineTo(gap * 2.0f + cellWidth, gap * 2.0f + spanHeight);
            this.secondFramePath.lineTo(gap * 2.0f + cellWidth, gap * 2.0f + cellHeight);
            this.secondFramePath.close();
            this.secondFramePath.computeBounds(bounds, true);
            this.secondFrameRegion.setPath(this.secondFramePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
            this.thirdFramePath = new Path();
            this.thirdFramePath.moveTo(gap / 2.0f + gap, gap);
            this.thirdFramePath.lineTo(getWidth() / 2, gap + cellHeight);
            this.thirdFramePath.lineTo(gap / 2.0f + gap + spanWidth, gap);
            this.thirdFramePath.close();
            this.thirdFramePath.computeBounds(bounds, true);
            this.thirdFrameRegion.setPath(this.thirdFramePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
        } else if (style == 2) {
            this.firstFramePath = new Path();
            this.firstFramePath.moveTo(gap * 2.0f, gap);
            this.firstFramePath.lineTo(gap * 2.0f + spanWidth, gap);
            this.firstFramePath.lineTo(gap * 2.0f + spanWidth, gap + cellHeight);
            this.firstFramePath.lineTo(gap * 2.0f + cellWidth, gap + cellHeight);
            this.firstFramePath.close();
            RectF bounds = new RectF();
            this.firstFramePath.computeBounds(bounds, true);
            this.firstFrameRegion.setPath(this.firstFramePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
            this.secondFramePath = new Path();
            this.secondFramePath.moveTo(gap * 2.0f, gap * 2.0f + spanHeight);
            this.secondFramePath.lineTo(gap * 2.0f + spanWidth, gap * 2.0f + spanHeight);
            this.secondFramePath.lineTo(gap * 2.0f + spanWidth, gap * 2.0f + cellHeight);
            this.secondFramePath.lineTo(gap * 2.0f + cellWidth, gap * 2.0f + cellHeight);
            this.secondFramePath.close();
            this.secondFramePath.computeBounds(bounds, true);
            this.secondFrameRegion.setPath(this.secondFramePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
            this.thirdFramePath = new Path();
            this.thirdFramePath.moveTo(gap, gap / 2.0f + gap);
            this.thirdFramePath.lineTo(gap, gap / 2.0f + gap + spanHeight);
            // getHeight() >> 1 halves the height and rounds down, the same as getHeight() / 2 for
            // the non-negative sizes a view has.
            this.thirdFramePath.lineTo(gap + cellWidth, getHeight() >> 1);
            this.thirdFramePath.close();
            this.thirdFramePath.computeBounds(bounds, true);
            this.thirdFrameRegion.setPath(this.thirdFramePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
        } else if (style == 3) {
            this.firstFramePath = new Path();
            this.firstFramePath.moveTo(gap, gap);
            this.firstFramePath.lineTo(gap + spanWidth, gap);
            this.firstFramePath.lineTo(gap + cellWidth, gap + cellHeight);
            this.firstFramePath.lineTo(gap, gap + cellHeight);
            this.firstFramePath.close();
            RectF bounds = new RectF();
            this.firstFramePath.computeBounds(bounds, true);
            this.firstFrameRegion.setPath(this.firstFramePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
            this.secondFramePath = new Path();
            this.secondFramePath.moveTo(gap, gap * 2.0f + cellHeight);
            this.secondFramePath.lineTo(gap + cellWidth, gap * 2.0f + cellHeight);
            this.secondFramePath.lineTo(gap + spanWidth, gap * 2.0f + spanHeight);
            this.secondFramePath.lineTo(gap, gap * 2.0f + spanHeight);
            this.secondFramePath.close();
            this.secondFramePath.computeBounds(bounds, true);
            this.secondFrameRegion.setPath(this.secondFramePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
            this.thirdFramePath = new Path();
            this.thirdFramePath.moveTo(gap * 2.0f + spanWidth, gap + gap / 2.0f);
            this.thirdFramePath.lineTo(gap * 2.0f + spanWidth, gap + gap / 2.0f + spanHeight);
            this.thirdFramePath.lineTo(gap * 2.0f + cellWidth, getHeight() >> 1);
            this.thirdFramePath.close();
            this.thirdFramePath.computeBounds(bounds, true);
            this.thirdFrameRegion.setPath(this.thirdFramePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
        } else if (style == 4) {
            // border is 20% of the width less three gaps. It is taken from the width even for the
            // top and bottom edges, so the ring has the same thickness on all four sides when the
            // view is not square.
            float border = (getWidth() - gap * 3.0f) * 0.2f;
            float columnWidth = (getWidth() - gap * 3.0f) / 2.0f;
            this.firstFramePath = new Path();
            this.firstFramePath.moveTo(gap, gap);
            this.firstFramePath.lineTo(gap + columnWidth, gap);
            this.firstFramePath.lineTo(gap + columnWidth, gap + border);
            this.firstFramePath.lineTo(gap + border, gap + border);
            this.firstFramePath.lineTo(gap + border, getHeight() - (gap + border));
            this.firstFramePath.lineTo(gap + columnWidth, getHeight() - (gap + border));
            this.firstFramePath.lineTo(gap + columnWidth, getHeight() - gap);
            this.firstFramePath.lineTo(gap, getHeight() - gap);
            this.firstFramePath.close();
            RectF bounds = new RectF();
            this.firstFramePath.computeBounds(bounds, true);
            this.firstFrameRegion.setPath(this.firstFramePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
            this.secondFramePath = new Path();
            this.secondFramePath.moveTo(gap * 2.0f + columnWidth, gap);
            this.secondFramePath.lineTo(getWidth() - gap, gap);
            this.secondFramePath.lineTo(getWidth() - gap, getHeight() - gap);
            this.secondFramePath.lineTo(gap * 2.0f + columnWidth, getHeight() - gap);
            this.secondFramePath.lineTo(gap * 2.0f + columnWidth, getHeight() - (gap + border));
            this.secondFramePath.lineTo(getWidth() - (gap + border), getHeight() - (gap + border));
            this.secondFramePath.lineTo(getWidth() - (gap + border), gap + border);
            this.secondFramePath.lineTo(gap * 2.0f + columnWidth, gap + border);
            this.secondFramePath.close();
            this.secondFramePath.computeBounds(bounds, true);
            this.secondFrameRegion.setPath(this.secondFramePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
            this.thirdFramePath = new Path();
            this.thirdFramePath.moveTo(gap * 2.0f + border, gap * 2.0f + border);
            this.thirdFramePath.lineTo(getWidth() - (gap * 2.0f + border), gap * 2.0f + border);
            this.thirdFramePath.lineTo(getWidth() - (gap * 2.0f + border), getHeight() - (gap * 2.0f + border));
            this.thirdFramePath.lineTo(gap * 2.0f + border, getHeight() - (gap * 2.0f + border));
            this.thirdFramePath.close();
            this.thirdFramePath.computeBounds(bounds, true);
            this.thirdFrameRegion.setPath(this.thirdFramePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
        } else if (style == 5) {
            float border = (getWidth() - gap * 3.0f) * 0.2f;
            float rowHeight = (getHeight() - gap * 3.0f) / 2.0f;
            this.firstFramePath = new Path();
            this.firstFramePath.moveTo(gap, gap);
            this.firstFramePath.lineTo(getWidth() - gap, gap);
            this.firstFramePath.lineTo(getWidth() - gap, gap + rowHeight);
            this.firstFramePath.lineTo(getWidth() - (gap + border), gap + rowHeight);
            this.firstFramePath.lineTo(getWidth() - (gap + border), gap + border);
            this.firstFramePath.lineTo(gap + border, gap + border);
            this.firstFramePath.lineTo(gap + border, gap + rowHeight);
            this.firstFramePath.lineTo(gap, gap + rowHeight);
            this.firstFramePath.close();
            RectF bounds = new RectF();
            this.firstFramePath.computeBounds(bounds, true);
            this.firstFrameRegion.setPath(this.firstFramePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
            this.secondFramePath = new Path();
            this.secondFramePath.moveTo(gap, gap * 2.0f + rowHeight);
            this.secondFramePath.lineTo(gap + border, gap * 2.0f + rowHeight);
            this.secondFramePath.lineTo(gap + border, getHeight() - (gap + border));
            this.secondFramePath.lineTo(getWidth() - (gap + border), getHeight() - (gap + border));
            this.secondFramePath.lineTo(getWidth() - (gap + border), gap * 2.0f + rowHeight);
            this.secondFramePath.lineTo(getWidth() - gap, gap * 2.0f + rowHeight);
            this.secondFramePath.lineTo(getWidth() - gap, getHeight() - gap);
            this.secondFramePath.lineTo(gap, getHeight() - gap);
            this.secondFramePath.close();
            this.secondFramePath.computeBounds(bounds, true);
            this.secondFrameRegion.setPath(this.secondFramePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
            this.thirdFramePath = new Path();
            this.thirdFramePath.moveTo(gap * 2.0f + border, gap * 2.0f + border);
            this.thirdFramePath.lineTo(getWidth() - (gap * 2.0f + border), gap * 2.0f + border);
            this.thirdFramePath.lineTo(getWidth() - (gap * 2.0f + border), getHeight() - (gap * 2.0f + border));
            this.thirdFramePath.lineTo(gap * 2.0f + border, getHeight() - (gap * 2.0f + border));
            this.thirdFramePath.close();
            this.thirdFramePath.computeBounds(bounds, true);
            this.thirdFrameRegion.setPath(this.thirdFramePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
        } else if (style == 6) {
            float border = (getWidth() - gap * 2.0f) * 0.2f;
            float columnWidth = (getWidth() - gap * 3.0f) / 2.0f;
            this.firstFramePath = new Path();
            this.firstFramePath.moveTo(gap, gap);
            this.firstFramePath.lineTo(gap, getHeight() - gap);
            this.firstFramePath.lineTo(gap + columnWidth, getHeight() - gap);
            this.firstFramePath.lineTo(gap + columnWidth, getHeight() - (gap + border));
            float arcHeight = getHeight() - (gap * 2.0f + border * 2.0f);
            float arcHalfWidth = (getWidth() - (gap * 2.0f + border * 2.0f)) / 2.0f;
            RectF firstArc = new RectF(gap + columnWidth - arcHalfWidth, getHeight() - (gap + border) - arcHeight, gap + columnWidth + arcHalfWidth, getHeight() - (gap + border));
            // Android measures arc angles clockwise from the positive x axis. Starting at 90° and
            // sweeping 180° therefore goes from the bottom of the oval, through its leftmost
            // point, to its top. In the example the arc starts at (495,794), exactly where the
            // previous segment ended, and ends at (495,206) before the path climbs back to the top
            // edge.
            this.firstFramePath.arcTo(firstArc, 90.0f, 180.0f);
            this.firstFramePath.lineTo(gap + columnWidth, gap);
            this.firstFramePath.close();
            RectF bounds = new RectF();
            this.firstFramePath.computeBounds(bounds, true);
            this.firstFrameRegion.setPath(this.firstFramePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
            this.secondFramePath = new Path();
            this.secondFramePath.moveTo(gap * 2.0f + columnWidth, gap);
            this.secondFramePath.lineTo(gap * 2.0f + columnWidth, gap + border);
            RectF secondArc = new RectF(gap * 2.0f + columnWidth - arcHalfWidth, gap + border, gap * 2.0f + columnWidth + arcHalfWidth, gap + border + arcHeight);
            // Starting at −90°, the top of the oval, and sweeping 180° clockwise traces the right
            // half of the oval. The second column thus loses the mirror-image bite on its left
            // side.
            this.secondFramePath.arcTo(secondArc, -90.0f, 180.0f);
            this.secondFramePath.lineTo(gap * 2.0f + columnWidth, getHeight() - gap);
            this.secondFramePath.lineTo(getWidth() - gap, getHeight() - gap);
            this.secondFramePath.lineTo(getWidth() - gap, gap);
            this.secondFramePath.close();
            this.secondFramePath.computeBounds(bounds, true);
            this.secondFrameRegion.setPath(this.secondFramePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
            this.thirdFramePath = new Path();
            // The start point is the top of the ellipse, because its top edge is height/2 −
            // innerHalfHeight = 2·gap + border. The two 180° arcs then trace the right half and
            // the left half, giving a whole ellipse. At 1000 × 1000 with gap 10 that is the circle
            // centred at (500,500) with radius 284.
            this.thirdFramePath.moveTo(getWidth() / 2, gap * 2.0f + border);
            float innerHalfWidth = (getWidth() - (gap * 4.0f + border * 2.0f)) / 2.0f;
            float innerHalfHeight = (getHeight() - (gap * 4.0f + border * 2.0f)) / 2.0f;
            RectF ellipse = new RectF(getWidth() / 2 - innerHalfWidth, getHeight() / 2 - innerHalfHeight, getWidth() / 2 + innerHalfWidth, getHeight() / 2 + innerHalfHeight);
            this.thirdFramePath.arcTo(ellipse, -90.0f, 180.0f);
            this.thirdFramePath.arcTo(ellipse, 90.0f, 180.0f);
            this.thirdFramePath.computeBounds(bounds, true);
            this.thirdFrameRegion.setPath(this.thirdFramePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
        } else if (style == 7) {
            float border = (getWidth() - gap * 2.0f) * 0.2f;
            float rowHeight = (getHeight() - gap * 3.0f) / 2.0f;
            this.firstFramePath = new Path();
            this.firstFramePath.moveTo(gap, gap);
            this.firstFramePath.lineTo(gap, gap + rowHeight);
            this.firstFramePath.lineTo(gap + border, gap + rowHeight);
            float arcWidth = getWidth() - (gap * 2.0f + border * 2.0f);
            float arcHalfHeight = (getHeight() - (gap * 2.0f + border * 2.0f)) / 2.0f;
            RectF firstArc = new RectF(gap + border, gap + rowHeight - arcHalfHeight, gap + border + arcWidth, gap + rowHeight + arcHalfHeight);
            // −180° is the leftmost point of the oval. From there the sweep runs clockwise over
            // the top of the oval to its rightmost point, carving the bite upward into the top
            // row.
            this.firstFramePath.arcTo(firstArc, -180.0f, 180.0f);
            this.firstFramePath.lineTo(getWidth() - gap, gap + rowHeight);
            this.firstFramePath.lineTo(getWidth() - gap, gap);
            this.firstFramePath.close();
            RectF bounds = new RectF();
            this.firstFramePath.computeBounds(bounds, true);
            this.firstFrameRegion.setPath(this.firstFramePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
            this.secondFramePath = new Path();
            this.secondFramePath.moveTo(gap, gap * 2.0f + rowHeight);
            this.secondFramePath.lineTo(gap, getHeight() - gap);
            this.secondFramePath.lineTo(getWidth() - gap, getHeight() - gap);
            this.secondFramePath.lineTo(getWidth() - gap, gap * 2.0f + rowHeight);
            this.secondFramePath.lineTo(getWidth() - (gap + border), gap * 2.0f + rowHeight);
            RectF secondArc = new RectF(gap + border, gap * 2.0f + rowHeight - arcHalfHeight, gap + border + arcWidth, gap * 2.0f + rowHeight + arcHalfHeight);
            // From 0°, the rightmost point, a 180° clockwise sweep passes the bottom of the oval
            // and ends at its leftmost point. close() then runs the edge back along the row's top
            // at y = 2·gap + rowHeight.
            this.secondFramePath.arcTo(secondArc, 0.0f, 180.0f);
            this.secondFramePath.close();
            this.secondFramePath.computeBounds(bounds, true);
            this.secondFrameRegion.setPath(this.secondFramePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
            this.thirdFramePath = new Path();
            this.thirdFramePath.moveTo(getWidth() / 2, gap * 2.0f + border);
            float innerHalfWidth = (getWidth() - (gap * 4.0f + border * 2.0f)) / 2.0f;
            float innerHalfHeight = (getHeight() - (gap * 4.0f + border * 2.0f)) / 2.0f;
            RectF ellipse = new RectF(getWidth() / 2 - innerHalfWidth, getHeight() / 2 - innerHalfHeight, getWidth() / 2 + innerHalfWidth, getHeight() / 2 + innerHalfHeight);
            this.thirdFramePath.arcTo(ellipse, -90.0f, 180.0f);
            this.thirdFramePath.arcTo(ellipse, 90.0f, 180.0f);
            this.thirdFramePath.computeBounds(bounds, true);
            this.thirdFrameRegion.setPath(this.thirdFramePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
        } else if (style == 8) {
            float border = (getWidth() - gap * 2.0f) * 0.2f;
            float innerHeight = getHeight() - gap * 2.0f;
            float columnWidth = (getWidth() - gap * 3.0f) / 2.0f;
            // getHeight() / 2 is an int division done before widening to float, so an odd height
            // loses half a pixel.
            float centerY = getHeight() / 2;
            this.firstFramePath = new Path();
            this.firstFramePath.moveTo(gap, gap);
            this.firstFramePath.lineTo(gap, getHeight() - gap);
            this.firstFramePath.lineTo(gap + columnWidth, getHeight() - gap);
            this.firstFramePath.lineTo(gap + columnWidth, getHeight() - (gap + border));
            float halfBorder = border / 2.0f;
            this.firstFramePath.lineTo(gap + halfBorder, centerY);
            this.firstFramePath.lineTo(gap + columnWidth, gap + border);
            this.firstFramePath.lineTo(gap + columnWidth, gap);
            this.firstFramePath.close();
            RectF bounds = new RectF();
            this.firstFramePath.computeBounds(bounds, true);
            this.firstFrameRegion.setPath(this.firstFramePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
            this.secondFramePath = new Path();
            this.secondFramePath.moveTo(gap * 2.0f + columnWidth, gap);
            this.secondFramePath.lineTo(getWidth() - gap, gap);
            // gap + innerHeight equals height − gap, the same bottom edge the left column uses.
            this.secondFramePath.lineTo(getWidth() - gap, gap + innerHeight);
            this.secondFramePath.lineTo(gap * 2.0f + columnWidth, gap + innerHeight);
            this.secondFramePath.lineTo(gap * 2.0f + columnWidth, getHeight() - (gap + border));
            this.secondFramePath.lineTo(getWidth() - (gap + halfBorder), centerY);
            this.secondFramePath.lineTo(gap * 2.0f + columnWidth, gap + border);
            this.secondFramePath.close();
            this.secondFramePath.computeBounds(bounds, true);
            this.secondFrameRegion.setPath(this.secondFramePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
            this.thirdFramePath = new Path();
            this.thirdFramePath.moveTo(getWidth() / 2, gap * 2.0f + border - gap / 2.0f);
            this.thirdFramePath.lineTo(getWidth() - (gap * 2.0f + halfBorder), centerY);
            this.thirdFramePath.lineTo(getWidth() / 2, getHeight() - (gap * 2.0f + border) + gap / 2.0f);
            this.thirdFramePath.lineTo(gap * 2.0f + halfBorder, centerY);
            this.thirdFramePath.close();
            this.thirdFramePath.computeBounds(bounds, true);
            this.thirdFrameRegion.setPath(this.thirdFramePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
        } else if (style == 9) {
            float border = (getWidth() - gap * 2.0f) * 0.2f;
            float innerWidth = getWidth() - gap * 2.0f;
            float rowHeight = (getHeight() - gap * 3.0f) / 2.0f;
            this.firstFramePath = new Path();
            this.firstFramePath.moveTo(gap, gap);
            this.firstFramePath.lineTo(gap + innerWidth, gap);
            this.firstFramePath.lineTo(innerWidth + gap, gap + rowHeight);
            this.firstFramePath.lineTo(getWidth() - (gap + border), gap + rowHeight);
            float halfBorder = border / 2.0f;
            this.firstFramePath.lineTo(getWidth() / 2, gap + halfBorder);
            this.firstFramePath.lineTo(gap + border, gap + rowHeight);
            this.firstFramePath.lineTo(gap, gap + rowHeight);
            this.firstFramePath.close();
            RectF bounds = new RectF();
            this.firstFramePath.computeBounds(bounds, true);
            this.firstFrameRegion.setPath(this.firstFramePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
            this.secondFramePath = new Path();
            this.secondFramePath.moveTo(gap, gap * 2.0f + rowHeight);
            this.secondFramePath.lineTo(gap, getHeight() - gap);
            this.secondFramePath.lineTo(getWidth() - gap, getHeight() - gap);
            this.secondFramePath.lineTo(getWidth() - gap, gap * 2.0f + rowHeight);
            this.secondFramePath.lineTo(getWidth() - (gap + border), gap * 2.0f + rowHeight);
            this.secondFramePath.lineTo(getWidth() / 2, getHeight() - (gap + halfBorder));
            this.secondFramePath.lineTo(gap + border, gap * 2.0f + rowHeight);
            this.secondFramePath.close();
            this.secondFramePath.computeBounds(bounds, true);
            this.secondFrameRegion.setPath(this.secondFramePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
            this.thirdFramePath = new Path();
            this.thirdFramePath.moveTo(getWidth() / 2, gap * 2.0f + halfBorder);
            this.thirdFramePath.lineTo(getWidth() - (gap * 2.0f + border) + gap / 2.0f, getHeight() / 2);
            this.thirdFramePath.lineTo(getWidth() / 2, getHeight() - (gap * 2.0f + halfBorder));
            this.thirdFramePath.lineTo(gap * 2.0f + border - gap / 2.0f, getHeight() / 2);
            this.thirdFramePath.close();
            this.thirdFramePath.computeBounds(bounds, true);
            this.thirdFrameRegion.setPath(this.thirdFramePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
        } else if (style == 10) {
            float columnWidth = (getWidth() - gap * 3.0f) / 2.0f;
            float rowHeight = (getHeight() - gap * 3.0f) / 2.0f;
            this.firstFramePath = new Path();
            this.firstFramePath.moveTo(gap, gap / 2.0f + gap);
            this.firstFramePath.lineTo(gap, getHeight() - (gap + gap / 2.0f));
            this.firstFramePath.lineTo(gap + columnWidth, getHeight() / 2);
            this.firstFramePath.close();
            RectF bounds = new RectF();
            this.firstFramePath.computeBounds(bounds, true);
            this.firstFrameRegion.setPath(this.firstFramePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
            this.secondFramePath = new Path();
            this.secondFramePath.moveTo(gap / 2.0f + gap, gap);
            this.secondFramePath.lineTo(getWidth() - (gap / 2.0f + gap), gap);
            this.secondFramePath.lineTo(getWidth() / 2, gap + rowHeight);
            this.secondFramePath.close();
            this.secondFramePath.computeBounds(bounds, true);
            this.secondFrameRegion.setPath(this.secondFramePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
            this.thirdFramePath = new Path();
            this.thirdFramePath.moveTo(getWidth() - gap, gap + gap / 2.0f);
            this.thirdFramePath.lineTo(getWidth() - gap, getHeight() - gap);
            this.thirdFramePath.lineTo(gap + gap / 2.0f, getHeight() - gap);
            this.thirdFramePath.close();
            this.thirdFramePath.computeBounds(bounds, true);
            this.thirdFrameRegion.setPath(this.thirdFramePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
        } else if (style == 11) {
            float columnWidth = (getWidth() - gap * 3.0f) / 2.0f;
            float rowHeight = (getHeight() - gap * 3.0f) / 2.0f;
            this.firstFramePath = new Path();
            this.firstFramePath.moveTo(gap, gap / 2.0f + gap);
            this.firstFramePath.lineTo(gap, getHeight() - gap);
            // gap + (width − 2.5·gap) is width − 1.5·gap, so the hypotenuse ends half a gap short
            // of the right edge that the other frames reach.
            this.firstFramePath.lineTo(gap + (getWidth() - (gap * 2.0f + gap / 2.0f)), getHeight() - gap);
            this.firstFramePath.close();
            RectF bounds = new RectF();
            this.firstFramePath.computeBounds(bounds, true);
            this.firstFrameRegion.setPath(this.firstFramePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
            this.secondFramePath = new Path();
            this.secondFramePath.moveTo(gap / 2.0f + gap, gap);
            this.secondFramePath.lineTo(getWidth() - (gap / 2.0f + gap), gap);
            this.secondFramePath.lineTo(getWidth() / 2, gap + rowHeight);
            this.secondFramePath.close();
            this.secondFramePath.computeBounds(bounds, true);
            this.secondFrameRegion.setPath(this.secondFramePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
            this.thirdFramePath = new Path();
            this.thirdFramePath.moveTo(getWidth() - gap, gap + gap / 2.0f);
            this.thirdFramePath.lineTo(getWidth() - gap, getHeight() - (gap + gap / 2.0f));
            this.thirdFramePath.lineTo(getWidth() - (gap + columnWidth), getHeight() / 2);
            this.thirdFramePath.close();
            this.thirdFramePath.computeBounds(bounds, true);
            this.thirdFrameRegion.setPath(this.thirdFramePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
        } else if (style == 12) {
            float columnWidth = (getWidth() - gap * 3.0f) / 2.0f;
            float rowHeight = (getHeight() - gap * 3.0f) / 2.0f;
            this.firstFramePath = new Path();
            this.firstFramePath.moveTo(gap, gap);
            this.firstFramePath.lineTo(gap, getHeight() - (gap + gap / 2.0f));
            this.firstFramePath.lineTo(getWidth() - (gap / 2.0f + gap), gap);
            this.firstFramePath.close();
            RectF bounds = new RectF();
            this.firstFramePath.computeBounds(bounds, true);
            this.firstFrameRegion.setPath(this.firstFramePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
            this.secondFramePath = new Path();
            this.secondFramePath.moveTo(getWidth() - gap, gap + gap / 2.0f);
            this.secondFramePath.lineTo(getWidth() - gap, getHeight() - (gap + gap / 2.0f));
            this.secondFramePath.lineTo(getWidth() - (gap + columnWidth), getHeight() / 2);
            this.secondFramePath.close();
            this.secondFramePath.computeBounds(bounds, true);
            this.secondFrameRegion.setPath(this.secondFramePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
            this.thirdFramePath = new Path();
            this.thirdFramePath.moveTo(gap + gap / 2.0f, getHeight() - gap);
            this.thirdFramePath.lineTo(getWidth() - (gap + gap / 2.0f), getHeight() - gap);
            this.thirdFramePath.lineTo(getWidth() / 2, getHeight() - (gap + rowHeight));
            this.thirdFramePath.close();
            this.thirdFramePath.computeBounds(bounds, true);
            this.thirdFrameRegion.setPath(this.thirdFramePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
        } else if (style == 13) {
            float columnWidth = (getWidth() - gap * 3.0f) / 2.0f;
            float rowHeight = (getHeight() - gap * 3.0f) / 2.0f;
            this.firstFramePath = new Path();
            this.firstFramePath.moveTo(gap, gap / 2.0f + gap);
            this.firstFramePath.lineTo(gap, getHeight() - (gap + gap / 2.0f));
            this.firstFramePath.lineTo(gap + columnWidth, getHeight() / 2);
            this.firstFramePath.close();
            RectF bounds = new RectF();
            this.firstFramePath.computeBounds(bounds, true);
            this.firstFrameRegion.setPath(this.firstFramePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
            this.secondFramePath = new Path();
            this.secondFramePath.moveTo(gap / 2.0f + gap, gap);
            this.secondFramePath.lineTo(getWidth() - gap, gap);
            this.secondFramePath.lineTo(getWidth() - gap, getHeight() - (gap + gap / 2.0f));
            this.secondFramePath.close();
            this.secondFramePath.computeBounds(bounds, true);
            this.secondFrameRegion.setPath(this.secondFramePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
            this.thirdFramePath = new Path();
            this.thirdFramePath.moveTo(gap + gap / 2.0f, getHeight() - gap);
            this.thirdFramePath.lineTo(getWidth() - (gap + gap / 2.0f), getHeight() - gap);
            this.thirdFramePath.lineTo(getWidth() / 2, getHeight() - (gap + rowHeight));
            this.thirdFramePath.close();
            this.thirdFramePath.computeBounds(bounds, true);
            this.thirdFrameRegion.setPath(this.thirdFramePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
        } else if (style == 14) {
            float columnWidth = (getWidth() - gap * 3.0f) / 2.0f;
            float rowHeight = (getHeight() - gap * 3.0f) / 2.0f;
            this.firstFramePath = new Path();
            this.firstFramePath.moveTo(gap, gap);
            this.firstFramePath.lineTo(gap, getHeight() - (gap + gap / 2.0f));
            this.firstFramePath.lineTo(gap + columnWidth, getHeight() / 2);
            this.firstFramePath.lineTo(gap + columnWidth, gap);
            this.firstFramePath.close();
            RectF bounds = new RectF();
            this.firstFramePath.computeBounds(bounds, true);
            this.firstFrameRegion.setPath(this.firstFramePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
            this.secondFramePath = new Path();
            this.secondFramePath.moveTo(gap * 2.0f + columnWidth, gap);
            this.secondFramePath.lineTo(getWidth() - gap, gap);
            this.secondFramePath.lineTo(getWidth() - gap, gap + rowHeight);
            this.secondFramePath.lineTo(gap * 2.0f + columnWidth, gap + rowHeight);
            this.secondFramePath.close();
            this.secondFramePath.computeBounds(bounds, true);
            this.secondFrameRegion.setPath(this.secondFramePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
            this.thirdFramePath = new Path();
            this.thirdFramePath.moveTo(gap + gap / 2.0f, getHeight() - gap);
            this.thirdFramePath.lineTo(getWidth() - gap, getHeight() - gap);
            this.thirdFramePath.lineTo(getWidth() - gap, getHeight() - (gap + rowHeight));
            this.thirdFramePath.lineTo(getWidth() / 2, getHeight() - (gap + rowHeight));
            this.thirdFramePath.close();
            this.thirdFramePath.computeBounds(bounds, true);
            this.thirdFrameRegion.setPath(this.thirdFramePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
        } else if (style == 15) {
            float columnWidth = (getWidth() - gap * 3.0f) / 2.0f;
            float rowHeight = (getHeight() - gap * 3.0f) / 2.0f;
            this.firstFramePath = new Path();
            this.firstFramePath.moveTo(gap, gap);
            this.firstFramePath.lineTo(gap, gap + rowHeight);
            this.firstFramePath.lineTo(gap + columnWidth, gap + rowHeight);
            this.firstFramePath.lineTo(gap + columnWidth, gap);
            this.firstFramePath.close();
            RectF bounds = new RectF();
            this.firstFramePath.computeBounds(bounds, true);
            this.firstFrameRegion.setPath(this.firstFramePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
            this.secondFramePath = new Path();
            this.secondFramePath.moveTo(gap * 2.0f + columnWidth, gap);
            this.secondFramePath.lineTo(getWidth() - gap, gap);
            this.secondFramePath.lineTo(getWidth() - gap, getHeight() - (gap + gap / 2.0f));
            this.secondFramePath.lineTo(gap * 2.0f + columnWidth, getHeight() / 2);
            this.secondFramePath.close();
            this.secondFramePath.computeBounds(bounds, true);
            this.secondFrameRegion.setPath(this.secondFramePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
            this.thirdFramePath = new Path();
            this.thirdFramePath.moveTo(gap, gap * 2.0f + rowHeight);
            this.thirdFramePath.lineTo(getWidth() / 2, gap * 2.0f + rowHeight);
            this.thirdFramePath.lineTo(getWidth() - (gap + gap / 2.0f), getHeight() - gap);
            this.thirdFramePath.lineTo(gap, getHeight() - gap);
            this.thirdFramePath.close();
            this.thirdFramePath.computeBounds(bounds, true);
            this.thirdFrameRegion.setPath(this.thirdFramePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
        } else if (style == 16) {
            float columnWidth = (getWidth() - gap * 3.0f) / 2.0f;
            float rowHeight = (getHeight() - gap * 3.0f) / 2.0f;
            this.firstFramePath = new Path();
            this.firstFramePath.moveTo(gap, gap);
            this.firstFramePath.lineTo(gap, gap + rowHeight);
            this.firstFramePath.lineTo(getWidth() / 2, gap + rowHeight);
            this.firstFramePath.lineTo(getWidth() - (gap / 2.0f + gap), gap);
            this.firstFramePath.close();
            RectF bounds = new RectF();
            this.firstFramePath.computeBounds(bounds, true);
            this.firstFrameRegion.setPath(this.firstFramePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
            this.secondFramePath = new Path();
            this.secondFramePath.moveTo(gap, gap * 2.0f + rowHeight);
            this.secondFramePath.lineTo(gap + columnWidth, gap * 2.0f + rowHeight);
            this.secondFramePath.lineTo(gap + columnWidth, getHeight() - gap);
            this.secondFramePath.lineTo(gap, getHeight() - gap);
            this.secondFramePath.close();
            this.secondFramePath.computeBounds(bounds, true);
            this.secondFrameRegion.setPath(this.secondFramePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
            this.thirdFramePath = new Path();
            this.thirdFramePath.moveTo(getWidth() - gap, gap + gap / 2.0f);
            this.thirdFramePath.lineTo(getWidth() - gap, getHeight() - gap);
            this.thirdFramePath.lineTo(gap * 2.0f + columnWidth, getHeight() - gap);
            this.thirdFramePath.lineTo(gap * 2.0f + columnWidth, getHeight() / 2);
            this.thirdFramePath.close();
            this.thirdFramePath.computeBounds(bounds, true);
            this.thirdFrameRegion.setPath(this.thirdFramePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
        } else if (style == 17) {
            float sideHeight = getHeight() - (gap + gap / 2.0f);
            float columnWidth = (getWidth() - gap * 3.0f) / 2.0f;
            float rowHeight = (getHeight() - gap * 3.0f) / 2.0f;
            this.firstFramePath = new Path();
            this.firstFramePath.moveTo(gap, gap / 2.0f + gap);
            this.firstFramePath.lineTo(gap, gap + sideHeight);
            this.firstFramePath.lineTo(gap + columnWidth, gap + sideHeight);
            this.firstFramePath.lineTo(gap + columnWidth, getHeight() / 2);
            this.firstFramePath.close();
            RectF bounds = new RectF();
            this.firstFramePath.computeBounds(bounds, true);
            this.firstFrameRegion.setPath(this.firstFramePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
            this.secondFramePath = new Path();
            this.secondFramePath.moveTo(gap / 2.0f + gap, gap);
            this.secondFramePath.lineTo(getWidth() - gap, gap);
            this.secondFramePath.lineTo(getWidth() - gap, gap + rowHeight);
            this.secondFramePath.lineTo(getWidth() / 2, gap + rowHeight);
            this.secondFramePath.close();
            this.secondFramePath.computeBounds(bounds, true);
            this.secondFrameRegion.setPath(this.secondFramePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
            this.thirdFramePath = new Path();
            this.thirdFramePath.moveTo(gap * 2.0f + columnWidth, gap * 2.0f + rowHeight);
            this.thirdFramePath.lineTo(getWidth() - gap, gap * 2.0f + rowHeight);
            this.thirdFramePath.lineTo(getWidth() - gap, getHeight() - gap);
            this.thirdFramePath.lineTo(gap * 2.0f + columnWidth, getHeight() - gap);
            this.thirdFramePath.close();
            this.thirdFramePath.computeBounds(bounds, true);
            this.thirdFrameRegion.setPath(this.thirdFramePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
        } else if (style == 18) {
            float columnWidth = (getWidth() - gap * 3.0f) / 2.0f;
            this.firstFramePath = new Path();
            this.firstFramePath.moveTo(gap, gap / 2.0f + gap);
            this.firstFramePath.lineTo(gap, getHeight() - gap);
            this.firstFramePath.lineTo(gap + columnWidth, getHeight() - gap);
            this.firstFramePath.close();
            RectF bounds = new RectF();
            this.firstFramePath.computeBounds(bounds, true);
            this.firstFrameRegion.setPath(this.firstFramePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
            this.secondFramePath = new Path();
            this.secondFramePath.moveTo(gap / 2.0f + gap, gap);
            this.secondFramePath.lineTo(getWidth() - (gap / 2.0f + gap), gap);
            this.secondFramePath.lineTo(getWidth() / 2, getHeight() - (gap + gap / 2.0f));
            this.secondFramePath.close();
            this.secondFramePath.computeBounds(bounds, true);
            this.secondFrameRegion.setPath(this.secondFramePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
            this.thirdFramePath = new Path();
            this.thirdFramePath.moveTo(getWidth() - gap, gap + gap / 2.0f);
            this.thirdFramePath.lineTo(getWidth() - gap, getHeight() - gap);
            this.thirdFramePath.lineTo(gap * 2.0f + columnWidth, getHeight() - gap);
            this.thirdFramePath.close();
            this.thirdFramePath.computeBounds(bounds, true);
            this.thirdFrameRegion.setPath(this.thirdFramePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
        } else if (style == 19) {
            float columnWidth = (getWidth() - gap * 3.0f) / 2.0f;
            this.firstFramePath = new Path();
            this.firstFramePath.moveTo(gap, gap);
            this.firstFramePath.lineTo(gap, getHeight() - (gap + gap / 2.0f));
            this.firstFramePath.lineTo(gap + columnWidth, gap);
            this.firstFramePath.close();
            RectF bounds = new RectF();
            this.firstFramePath.computeBounds(bounds, true);
            this.firstFrameRegion.setPath(this.firstFramePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
            this.secondFramePath = new Path();
            this.secondFramePath.moveTo(getWidth() / 2, gap + gap / 2.0f);
            this.secondFramePath.lineTo(getWidth() - (gap + gap / 2.0f), getHeight() - gap);
            this.secondFramePath.lineTo(gap + gap / 2.0f, getHeight() - gap);
            this.secondFramePath.close();
            this.secondFramePath.computeBounds(bounds, true);
            this.secondFrameRegion.setPath(this.secondFramePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
            this.thirdFramePath = new Path();
            this.thirdFramePath.moveTo(gap * 2.0f + columnWidth, gap);
            this.thirdFramePath.lineTo(getWidth() - gap, gap);
            this.thirdFramePath.lineTo(getWidth() - gap, getHeight() - (gap + gap / 2.0f));
            this.thirdFramePath.close();
            this.thirdFramePath.computeBounds(bounds, true);
            this.thirdFrameRegion.setPath(this.thirdFramePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
        } else if (style == 20) {
            float columnWidth = (getWidth() - gap * 3.0f) / 2.0f;
            float rowHeight = (getHeight() - gap * 3.0f) / 2.0f;
            this.firstFramePath = new Path();
            this.firstFramePath.moveTo(gap, gap);
            this.firstFramePath.lineTo(gap, gap + rowHeight);
            this.firstFramePath.lineTo(gap + columnWidth, gap);
            this.firstFramePath.close();
            RectF bounds = new RectF();
            this.firstFramePath.computeBounds(bounds, true);
            this.firstFrameRegion.setPath(this.firstFramePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
            this.secondFramePath = new Path();
            this.secondFramePath.moveTo(gap * 2.0f + columnWidth, gap);
            this.secondFramePath.lineTo(getWidth() - gap, gap);
            this.secondFramePath.lineTo(getWidth() - gap, gap + rowHeight);
            this.secondFramePath.lineTo(gap + columnWidth, getHeight() - gap);
            this.secondFramePath.lineTo(gap, getHeight() - gap);
            this.secondFramePath.lineTo(gap, gap * 2.0f + rowHeight);
            this.secondFramePath.close();
            this.secondFramePath.computeBounds(bounds, true);
            this.secondFrameRegion.setPath(this.secondFramePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
            this.thirdFramePath = new Path();
            this.thirdFramePath.moveTo(getWidth() - gap, gap * 2.0f + rowHeight);
            this.thirdFramePath.lineTo(getWidth() - gap, getHeight() - gap);
            this.thirdFramePath.lineTo(gap * 2.0f + columnWidth, getHeight() - gap);
            this.thirdFramePath.close();
            this.thirdFramePath.computeBounds(bounds, true);
            this.thirdFrameRegion.setPath(this.thirdFramePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
        } else if (style == 21) {
            float columnWidth = (getWidth() - gap * 3.0f) / 2.0f;
            float rowHeight = (getHeight() - gap * 3.0f) / 2.0f;
            this.firstFramePath = new Path();
            this.firstFramePath.moveTo(gap, gap);
            this.firstFramePath.lineTo(gap, gap + rowHeight);
            this.firstFramePath.lineTo(gap * 2.0f + columnWidth, getHeight() - gap);
            this.firstFramePath.lineTo(getWidth() - gap, getHeight() - gap);
            this.firstFramePath.lineTo(getWidth() - gap, getHeight() - (gap + rowHeight));
            this.firstFramePath.lineTo(gap + columnWidth, gap);
            this.firstFramePath.close();
            RectF bounds = new RectF();
            this.firstFramePath.computeBounds(bounds, true);
            this.firstFrameRegion.setPath(this.firstFramePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
            this.secondFramePath = new Path();
            this.secondFramePath.moveTo(gap, gap * 2.0f + rowHeight);
            this.secondFramePath.lineTo(gap, getHeight() - gap);
            this.secondFramePath.lineTo(gap + columnWidth, getHeight() - gap);
            this.secondFramePath.close();
            this.secondFramePath.computeBounds(bounds, true);
            this.secondFrameRegion.setPath(this.secondFramePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
            this.thirdFramePath = new Path();
            this.thirdFramePath.moveTo(2.0f * gap + columnWidth, gap);
            this.thirdFramePath.lineTo(getWidth() - gap, gap);
            this.thirdFramePath.lineTo(getWidth() - gap, gap + rowHeight);
            this.thirdFramePath.close();
            this.thirdFramePath.computeBounds(bounds, true);
            this.thirdFrameRegion.setPath(this.thirdFramePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
        } else if (style == 22) {
            float columnWidth = (getWidth() - (3.0f * gap + gap / 2.0f)) / 2.0f;
            this.firstFramePath = new Path();
            this.firstFramePath.moveTo(gap, gap);
            this.firstFramePath.lineTo(gap, getHeight() - (gap + gap / 2.0f));
            this.firstFramePath.lineTo(gap + columnWidth, gap);
            this.firstFramePath.close();
            RectF bounds = new RectF();
            this.firstFramePath.computeBounds(bounds, true);
            this.firstFrameRegion.setPath(this.firstFramePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
            this.secondFramePath = new Path();
            this.secondFramePath.moveTo(gap * 2.0f + columnWidth, gap);
            this.secondFramePath.lineTo(getWidth() - (gap / 2.0f + gap), gap);
            this.secondFramePath.lineTo(gap + gap / 2.0f + columnWidth, getHeight() - gap);
            this.secondFramePath.lineTo(gap + gap / 2.0f, getHeight() - gap);
            this.secondFramePath.close();
            this.secondFramePath.computeBounds(bounds, true);
            this.secondFrameRegion.setPath(this.secondFramePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
            this.thirdFramePath = new Path();
            this.thirdFramePath.moveTo(getWidth() - gap, gap + gap / 2.0f);
            this.thirdFramePath.lineTo(getWidth() - gap, getHeight() - gap);
            this.thirdFramePath.lineTo(getWidth() - (gap + columnWidth), getHeight() - gap);
            this.thirdFramePath.close();
            this.thirdFramePath.computeBounds(bounds, true);
            this.thirdFrameRegion.setPath(this.thirdFramePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
        } else if (style == 23) {
            float columnWidth = (getWidth() - (3.0f * gap + gap / 2.0f)) / 2.0f;
            this.firstFramePath = new Path();
            this.firstFramePath.moveTo(gap, gap / 2.0f + gap);
            this.firstFramePath.lineTo(gap, getHeight() - gap);
            this.firstFramePath.lineTo(gap + columnWidth, getHeight() - gap);
            this.firstFramePath.close();
            RectF bounds = new RectF();
            this.firstFramePath.computeBounds(bounds, true);
            this.firstFrameRegion.setPath(this.firstFramePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
            this.secondFramePath = new Path();
            this.secondFramePath.moveTo(gap / 2.0f + gap, gap);
            this.secondFramePath.lineTo(gap / 2.0f + gap + columnWidth, gap);
            this.secondFramePath.lineTo(getWidth() - (gap + gap / 2.0f), getHeight() - gap);
            this.secondFramePath.lineTo(gap * 2.0f + columnWidth, getHeight() - gap);
            this.secondFramePath.close();
            this.secondFramePath.computeBounds(bounds, true);
            this.secondFrameRegion.setPath(this.secondFramePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
            this.thirdFramePath = new Path();
            this.thirdFramePath.moveTo(gap * 2.0f + gap / 2.0f + columnWidth, gap);
            this.thirdFramePath.lineTo(getWidth() - gap, gap);
            this.thirdFramePath.lineTo(getWidth() - gap, getHeight() - (gap + gap / 2.0f));
            this.thirdFramePath.close();
            this.thirdFramePath.computeBounds(bounds, true);
            this.thirdFrameRegion.setPath(this.thirdFramePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
        } else if (style == 24) {
            float border = (getWidth() - gap * 2.0f) * 0.2f;
            this.firstFramePath = new Path();
            this.firstFramePath.moveTo(getWidth() - gap, gap);
            this.firstFramePath.lineTo(getWidth() - gap, gap + border);
            RectF firstArc = new RectF(getWidth() - gap - border, gap - border, getWidth() - gap + border, gap + border);
            // Starting at 90°, the bottom of the circle around the corner point, a 90° clockwise
            // sweep ends at its leftmost point. With close() the path then bounds a quarter disc
            // tucked into the corner.
            this.firstFramePath.arcTo(firstArc, 90.0f, 90.0f);
            this.firstFramePath.close();
            RectF bounds = new RectF();
            this.firstFramePath.computeBounds(bounds, true);
            this.firstFrameRegion.setPath(this.firstFramePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
            this.secondFramePath = new Path();
            this.secondFramePath.moveTo(gap, getHeight() - (gap + border));
            RectF secondArc = new RectF(gap - border, getHeight() - (gap + border), gap + border, getHeight() - gap + border);
            // From −90°, the top of the circle around the bottom-left corner point, the 90°
            // clockwise sweep ends at its rightmost point, on the bottom edge at height − gap.
            this.secondFramePath.arcTo(secondArc, -90.0f, 90.0f);
            this.secondFramePath.lineTo(gap, getHeight() - gap);
            this.secondFramePath.close();
            this.secondFramePath.computeBounds(bounds, true);
            this.secondFrameRegion.setPath(this.secondFramePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
            this.thirdFramePath = new Path();
            this.thirdFramePath.moveTo(gap, gap);
            this.thirdFramePath.lineTo(gap, getHeight() - (gap * 2.0f + border));
            // This oval is centred on (gap, height − gap) with radius border + gap, so the path
            // turns around the bottom-left disc one gap away from it. upperArc does the same
            // around the top-right disc.
            RectF lowerArc = new RectF(gap - (border + gap), getHeight() - (gap * 2.0f + border), gap * 2.0f + border, getHeight() - gap + (gap + border));
            this.thirdFramePath.arcTo(lowerArc, -90.0f, 90.0f);
            this.thirdFramePath.lineTo(getWidth() - gap, getHeight() - gap);
            this.thirdFramePath.lineTo(getWidth() - gap, gap * 2.0f + border);
            RectF upperArc = new RectF(getWidth() - (2.0f * gap + border), gap - (border + gap), getWidth() - gap + (border + gap), gap + (border + gap));
            this.thirdFramePath.arcTo(upperArc, 90.0f, 90.0f);
            this.thirdFramePath.close();
            this.thirdFramePath.computeBounds(bounds, true);
            this.thirdFrameRegion.setPath(this.thirdFramePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
        } else if (style == 25) {
            float border = (getWidth() - gap * 2.0f) * 0.2f;
            this.firstFramePath = new Path();
            this.firstFramePath.moveTo(gap, gap);
            this.firstFramePath.lineTo(gap + border, gap);
            RectF firstArc = new RectF(gap - border, gap - border, gap + border, gap + border);
            // From 0°, the rightmost point, a 90° clockwise sweep ends at the bottom of the circle
            // around the top-left corner point, closing a quarter disc.
            this.firstFramePath.arcTo(firstArc, 0.0f, 90.0f);
            this.firstFramePath.close();
            RectF bounds = new RectF();
            this.firstFramePath.computeBounds(bounds, true);
            this.firstFrameRegion.setPath(this.firstFramePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
            this.secondFramePath = new Path();
            this.secondFramePath.moveTo(getWidth() - gap, getHeight() - gap);
            this.secondFramePath.lineTo(getWidth() - (gap + border), getHeight() - gap);
            RectF secondArc = new RectF(getWidth() - (gap + border), getHeight() - (gap + border), getWidth() - gap + border, getHeight() - gap + border);
            // 180° is the leftmost point of the circle around the bottom-right corner point, and
            // the 90° clockwise sweep ends at its top.
            this.secondFramePath.arcTo(secondArc, 180.0f, 90.0f);
            this.secondFramePath.close();
            this.secondFramePath.computeBounds(bounds, true);
            this.secondFrameRegion.setPath(this.secondFramePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
            this.thirdFramePath = new Path();
            this.thirdFramePath.moveTo(gap * 2.0f + border, gap);
            RectF upperArc = new RectF(gap - (border + gap), gap - (border + gap), border + gap + gap, gap + (border + gap));
            this.thirdFramePath.arcTo(upperArc, 0.0f, 90.0f);
            this.thirdFramePath.lineTo(gap, getHeight() - gap);
            this.thirdFramePath.lineTo(getWidth() - (gap * 2.0f + border), getHeight() - gap);
            RectF lowerArc = new RectF(getWidth() - (gap * 2.0f + border), getHeight() - (gap * 2.0f + border), getWidth() - gap + (gap + border), getHeight() - gap + (border + gap));
            this.thirdFramePath.arcTo(lowerArc, 180.0f, 90.0f);
            this.thirdFramePath.lineTo(getWidth() - gap, gap);
            this.thirdFramePath.close();
            this.thirdFramePath.computeBounds(bounds, true);
            this.thirdFrameRegion.setPath(this.thirdFramePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
        }
        // The shapes may have changed, so the view asks to be redrawn. A style outside 0 to 25
        // matches no branch and leaves every path and region as it was.
        this.invalidate();
    }

    /**
     * Draws each frame inside its own clip, in the order first, second, third. A frame with a
     * sticker draws the sticker, and the clip trims any part of it that reaches past the outline.
     * A frame without a sticker is painted with boundaryPaint. Nothing is drawn until all three
     * paths exist, which first happens during the first layout pass.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (this.firstFramePath != null && this.secondFramePath != null && this.thirdFramePath != null) {
            // save and restore around each clip keep one frame's clip from narrowing the next
            // frame's drawing. clipPath intersects with the current clip, so without the restore
            // later frames would be cut to the overlap of the outlines.
            canvas.save();
            canvas.clipPath(this.firstFramePath);
            BitmapSticker bitmapSticker = this.frameImages[0];
            if (bitmapSticker != null) {
                bitmapSticker.drawSticker(canvas, this.getContext());
            } else {
                // boundaryPaint keeps the default fill style, so this paints the empty frame as a
                // solid shape in the boundary color.
                canvas.drawPath(this.firstFramePath, this.boundaryPaint);
            }
            canvas.restore();
            canvas.save();
            canvas.clipPath(this.secondFramePath);
            bitmapSticker = this.frameImages[1];
            if (bitmapSticker != null) {
                bitmapSticker.drawSticker(canvas, this.getContext());
            } else {
                canvas.drawPath(this.secondFramePath, this.boundaryPaint);
            }
            canvas.restore();
            canvas.save();
            canvas.clipPath(this.thirdFramePath);
            bitmapSticker = this.frameImages[2];
            if (bitmapSticker != null) {
                bitmapSticker.drawSticker(canvas, this.getContext());
            } else {
                canvas.drawPath(this.thirdFramePath, this.boundaryPaint);
            }
            canvas.restore();

        }

    }

    /**
     * Rebuilds the frame shapes on every layout pass. If setImage left an image pending, it then
     * decodes it and places it as a sticker. Placement needs the fresh region bounds, so
     * buildFrameShapes has to run before the load.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        buildFrameShapes();
        if (this.pendingImageLoad) {
            boolean loadAll = this.loadAllImages;

            int index = 0;
            // Reload-all mode walks imagePaths from slot 0 and stops at the first null. A path set
            // in a later slot is skipped if an earlier slot is empty.
            if (loadAll) {
                while (index < this.imagePaths.length) {
                    String path = this.imagePaths[index];
                    if (path == null) {
                        break;
                    }
                    // The decode target is half the screen's width and height in pixels, for
                    // example 540 × 1170 on a 1080 × 2340 display. How closely the result matches
                    // is decided by ImageUtils.decodeSampledBitmap.
                    Bitmap bitmap = ImageUtils.decodeSampledBitmap(path, (int) (this.displayMetrics.widthPixels * 0.5f), (int) (this.displayMetrics.heightPixels * 0.5f));
                    if (index == 0) {
                        // The sticker starts at the top-left of the frame's region bounds. scale
                        // is the larger of the two ratios, so the image covers the whole bounds in
                        // both directions and the clip in onDraw trims the overflow. Example:
                        // bounds of 485 × 970 and a 400 × 300 bitmap give ratios of 1.2125 and
                        // about 3.233, so the sticker becomes about 1293 × 970.
                        BitmapSticker bitmapSticker = new BitmapSticker(this.getContext(), this.firstFrameRegion.getBounds().left, this.firstFrameRegion.getBounds().top, bitmap, true);
                        float scale = Math.max((float) (this.firstFrameRegion.getBounds().right - this.firstFrameRegion.getBounds().left) / bitmap.getWidth(),
                                (float) (this.firstFrameRegion.getBounds().bottom - this.firstFrameRegion.getBounds().top) / bitmap.getHeight());
                        // The half and full sizes get the same scaled value. setZoom grows from
                        // the half values, and the resize branch of onTouchEvent only accepts
                        // sizes above them, so they act as the placed base size.
                        bitmapSticker.setHalfWidth(bitmap.getWidth() * scale);
                        bitmapSticker.setHalfHeight(bitmap.getHeight() * scale);
                        bitmapSticker.setWidth(bitmap.getWidth() * scale);
                        bitmapSticker.setHeight(bitmap.getHeight() * scale);
                        // resetCorners is called once all four sizes are set, the same order
                        // setZoom uses.
                        bitmapSticker.resetCorners();
                        this.frameImages[index] = bitmapSticker;
                    } else if (index == 1) {
                        BitmapSticker bitmapSticker = new BitmapSticker(this.getContext(), this.secondFrameRegion.getBounds().left, this.secondFrameRegion.getBounds().top, bitmap, true);
                        float scale = Math.max((float) (this.secondFrameRegion.getBounds().right - this.secondFrameRegion.getBounds().left) / bitmap.getWidth(),
                                (float) (this.secondFrameRegion.getBounds().bottom - this.secondFrameRegion.getBounds().top) / bitmap.getHeight());
                        bitmapSticker.setHalfWidth(bitmap.getWidth() * scale);
                        bitmapSticker.setHalfHeight(bitmap.getHeight() * scale);
                        bitmapSticker.setWidth(bitmap.getWidth() * scale);
                        bitmapSticker.setHeight(bitmap.getHeight() * scale);
                        bitmapSticker.resetCorners();
                        this.frameImages[index] = bitmapSticker;
                    } else if (index == 2) {
                        BitmapSticker bitmapSticker = new BitmapSticker(this.getContext(), this.thirdFrameRegion.getBounds().left, this.thirdFrameRegion.getBounds().top, bitmap, true);
                        float scale = Math.max((float) (this.thirdFrameRegion.getBounds().right - this.thirdFrameRegion.getBounds().left) / bitmap.getWidth(),
                                (float) (this.thirdFrameRegion.getBounds().bottom - this.thirdFrameRegion.getBounds().top) / bitmap.getHeight());
                        bitmapSticker.setHalfWidth(bitmap.getWidth() * scale);
                        bitmapSticker.setHalfHeight(bitmap.getHeight() * scale);
                        bitmapSticker.setWidth(bitmap.getWidth() * scale);
                        bitmapSticker.setHeight(bitmap.getHeight() * scale);
                        bitmapSticker.resetCorners();
                        this.frameImages[index] = bitmapSticker;
                    }
                    ++index;
                }
            } else {
                // Single-image mode places pendingImagePath in the selected frame. With
                // selectedFrameIndex at -1 no branch matches, and the decoded bitmap is not
                // stored.
                Bitmap bitmap = ImageUtils.decodeSampledBitmap(this.pendingImagePath, (int) (this.displayMetrics.widthPixels * 0.5f), (int) (this.displayMetrics.heightPixels * 0.5f));
                index = this.selectedFrameIndex;
                if (index == 0) {
                    BitmapSticker bitmapSticker = new BitmapSticker(this.getContext(), this.firstFrameRegion.getBounds().left, this.firstFrameRegion.getBounds().top, bitmap, true);
                    float scale = Math.max((float) (this.firstFrameRegion.getBounds().right - this.firstFrameRegion.getBounds().left) / bitmap.getWidth(),
                            (float) (this.firstFrameRegion.getBounds().bottom - this.firstFrameRegion.getBounds().top) / bitmap.getHeight());
                    bitmapSticker.setHalfWidth(bitmap.getWidth() * scale);
                    bitmapSticker.setHalfHeight(bitmap.getHeight() * scale);
                    bitmapSticker.setWidth(bitmap.getWidth() * scale);
                    bitmapSticker.setHeight(bitmap.getHeight() * scale);
                    bitmapSticker.resetCorners();
                    this.frameImages[this.selectedFrameIndex] = bitmapSticker;
                } else if (index == 1) {
                    BitmapSticker bitmapSticker = new BitmapSticker(this.getContext(), this.secondFrameRegion.getBounds().left, this.secondFrameRegion.getBounds().top, bitmap, true);
                    float scale = Math.max((float) (this.secondFrameRegion.getBounds().right - this.secondFrameRegion.getBounds().left) / bitmap.getWidth(),
                            (float) (this.secondFrameRegion.getBounds().bottom - this.secondFrameRegion.getBounds().top) / bitmap.getHeight());
                    bitmapSticker.setHalfWidth(bitmap.getWidth() * scale);
                    bitmapSticker.setHalfHeight(bitmap.getHeight() * scale);
                    bitmapSticker.setWidth(bitmap.getWidth() * scale);
                    bitmapSticker.setHeight(bitmap.getHeight() * scale);
                    bitmapSticker.resetCorners();
                    this.frameImages[this.selectedFrameIndex] = bitmapSticker;
                } else if (index == 2) {
                    BitmapSticker bitmapSticker = new BitmapSticker(this.getContext(), this.thirdFrameRegion.getBounds().left, this.thirdFrameRegion.getBounds().top, bitmap, true);
                    float scale = Math.max((float) (this.thirdFrameRegion.getBounds().right - this.thirdFrameRegion.getBounds().left) / bitmap.getWidth(),
                            (float) (this.thirdFrameRegion.getBounds().bottom - this.thirdFrameRegion.getBounds().top) / bitmap.getHeight());
                    bitmapSticker.setHalfWidth(bitmap.getWidth() * scale);
                    bitmapSticker.setHalfHeight(bitmap.getHeight() * scale);
                    bitmapSticker.setWidth(bitmap.getWidth() * scale);
                    bitmapSticker.setHeight(bitmap.getHeight() * scale);
                    bitmapSticker.resetCorners();
                    this.frameImages[this.selectedFrameIndex] = bitmapSticker;
                }
            }
            // Cleared only after loading, so later layout passes rebuild the shapes without
            // decoding the image again.
            this.pendingImageLoad = false;
        }
    }

    /**
     * Keeps the default View measuring, so the frames take whatever size the parent's measure
     * specs give.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Handles one gesture at a time on the selected frame's sticker. A down event picks the frame
     * under the finger and records which sticker handle, if any, was hit. Move events then resize,
     * rotate, track the delete handle or drag, in that order of priority. An up event that is
     * still on the delete handle removes the sticker. Every path returns true so the view keeps
     * receiving the rest of the gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Each event goes to the gesture detector before anything else; its listener is the plain
        // SimpleOnGestureListener.
        this.gestureDetector.onTouchEvent(motionEvent);
        this.touchX = motionEvent.getX();
        this.touchY = motionEvent.getY();
        // This local copy holds the selection from before this event. The sticker's own
        // handleTouch, the move branch and the up branch all use the frame chosen by the last down
        // event, even after the down branch below changes the field.
        int selectedFrameIndex = this.selectedFrameIndex;
        if (selectedFrameIndex >= 0) {
            CollageItem collageItem = this.frameImages[selectedFrameIndex];
            if (collageItem != null) {
                collageItem.handleTouch(motionEvent);
            }
        }
        // getAction() is compared whole. Pointer-down and pointer-up events from extra fingers
        // carry index bits, match none of the branches, and only reach the final invalidate.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            this.downX = motionEvent.getX();
            this.downY = motionEvent.getY();
            this.startX = this.downX;
            this.startY = this.downY;
            // Regions are tested in order, so where two overlap the first frame wins. A touch in a
            // gap or outside all three clears the selection to -1.
            if (this.firstFrameRegion.contains((int) motionEvent.getX(), (int) motionEvent.getY())) {
                this.selectedFrameIndex = 0;
            } else if (this.secondFrameRegion.contains((int) motionEvent.getX(), (int) motionEvent.getY())) {
                this.selectedFrameIndex = 1;
            } else if (this.thirdFrameRegion.contains((int) motionEvent.getX(), (int) motionEvent.getY())) {
                this.selectedFrameIndex = 2;
            } else {
                this.selectedFrameIndex = -1;
            }
            // If the chosen frame has no sticker, the down handling ends here without a redraw.
            if (this.selectedFrameIndex < 0 || this.frameImages[this.selectedFrameIndex] == null) return true;
            // Touching the sticker selects it and snapshots the delete handle's position and the
            // rotation. The resize and rotate branches measure from these values for the whole
            // gesture.
            if (this.frameImages[this.selectedFrameIndex].isPointInside(this.downX, this.downY)) {
                this.frameImages[this.selectedFrameIndex].setSelected(true);
                this.handleX = this.frameImages[this.selectedFrameIndex].getDeleteHandleX();
                this.handleY = this.frameImages[this.selectedFrameIndex].getDeleteHandleY();
                this.startAngle = this.frameImages[this.selectedFrameIndex].getRotation();
                // Work out which corner handle, if any, the touch landed on.
                if (this.downX <= this.frameImages[this.selectedFrameIndex].getDeleteHandleX() + this.handleTolerance && this.downX >= this.frameImages[this.selectedFrameIndex].getDeleteHandleX() - this.handleTolerance && this.downY <= this.frameImages[this.selectedFrameIndex].getDeleteHandleY() + this.handleTolerance && this.downY >= this.frameImages[this.selectedFrameIndex].getDeleteHandleY() - this.handleTolerance) {
                    this.deleteHandleHit = true;
                } else {
                    this.deleteHandleHit = false;
                }
                // Each handle test is a square 2·handleTolerance wide centred on the handle. For
                // example, a handle at (300,200) with a 75-pixel tolerance answers to x 225 to 375
                // and y 125 to 275. The three tests are independent, so overlapping squares can
                // set more than one flag, and the move branch then honours resize first, then
                // rotate, then delete.
                if (this.downX <= this.frameImages[this.selectedFrameIndex].getRotateHandleX() + this.handleTolerance && this.downX >= this.frameImages[this.selectedFrameIndex].getRotateHandleX() - this.handleTolerance && this.downY <= this.frameImages[this.selectedFrameIndex].getRotateHandleY() + this.handleTolerance && this.downY >= this.frameImages[this.selectedFrameIndex].getRotateHandleY() - this.handleTolerance) {
                    this.rotateHandleHit = true;
                } else {
                    this.rotateHandleHit = false;
                }
                if (this.downX <= this.frameImages[this.selectedFrameIndex].getResizeHandleX() + this.handleTolerance && this.downX >= this.frameImages[this.selectedFrameIndex].getResizeHandleX() - this.handleTolerance && this.downY <= this.frameImages[this.selectedFrameIndex].getResizeHandleY() + this.handleTolerance && this.downY >= this.frameImages[this.selectedFrameIndex].getResizeHandleY() - this.handleTolerance) {
                    this.resizeHandleHit = true;
                } else {
                    this.resizeHandleHit = false;
                }
            } else {
                // A touch inside the frame but off the sticker deselects the sticker, while the
                // frame stays selected. The handle flags are not touched here; after a normal up
                // they are false, so a move in this gesture drags the sticker.
                this.frameImages[this.selectedFrameIndex].setSelected(false);
            }
        }
        if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            // dx and dy are the step since the previous move, because downX and downY are advanced
            // at the end of each handled move. A finger going from x 100 to 104 to 109 gives steps
            // of 4 and then 5.
            float dx = this.touchX - this.downX;
            float dy = this.touchY - this.downY;
            // With no selected frame, or with a missing or locked sticker, the move only redraws,
            // and downX/downY are not advanced.
            if (selectedFrameIndex < 0) {
                this.invalidate();
                return true;
            }
            CollageItem collageItem = this.frameImages[selectedFrameIndex];
            if (collageItem == null || collageItem.locked) {
                this.invalidate();
                return true;
            }
            // A sticker that is not transformable does not move or resize, but the reference point
            // below still advances.
            if (collageItem.isTransformable()) {
                if (this.resizeHandleHit) {
                    // Resize around the midpoint between the fixed handle and the finger.
                    float midX = (this.handleX + this.touchX) / 2.0f;
                    float midY = (this.handleY + this.touchY) / 2.0f;
                    // halfDistance is half the length of the diagonal from the fixed handle to the
                    // finger, so a circle of this radius around the midpoint passes through both
                    // points. Example: handle (0,0) and finger (300,400) give midpoint (150,200)
                    // and radius 250.
                    float halfDistance = (float) Math.sqrt(Math.pow(this.touchX - this.handleX, 2.0) + Math.pow(this.touchY - this.handleY, 2.0)) / 2.0f;
                    double radius = halfDistance;
                    // −0.017453293 is −π/180. It converts degrees to radians and flips the sign,
                    // so the sin/cos pairs here measure angles in the opposite direction to the
                    // values passed in.
                    double startSin = Math.sin(this.startAngle * -0.017453293);
                    double startCos = Math.cos(this.startAngle * -0.017453293);
                    // angleBetween's result goes through Math.toDegrees, so it is in radians. The
                    // reference point lies on the circle in the direction of the start rotation,
                    // and turnAngle is 180° minus the angle it makes with the finger around the
                    // midpoint.
                    double turnAngle = 180.0 - Math.toDegrees(ImageUtils.angleBetween(midX - (float) (startSin * radius), midY - (float) (startCos * radius), this.touchX, this.touchY, midX, midY));
                    // The corner is another point on the same circle. The handle and the finger
                    // are opposite ends of a diameter, so the angle at this corner is a right
                    // angle. distance1 and distance2 are therefore the two sides of a rectangle
                    // whose diagonal runs from the handle to the finger; with the 500-long
                    // diagonal above, sides of 300 and 400 would fit.
                    double cornerRadians = (this.startAngle + 180.0f + turnAngle) * -0.017453293;
                    float cornerX = midX - (float) (Math.sin(cornerRadians) * radius);
                    float cornerY = midY - (float) (Math.cos(cornerRadians) * radius);
                    float distance1 = (float) Math.sqrt(Math.pow(this.handleX - cornerX, 2.0) + Math.pow(this.handleY - cornerY, 2.0));
                    float distance2 = (float) Math.sqrt(Math.pow(this.touchX - cornerX, 2.0) + Math.pow(this.touchY - cornerY, 2.0));
                    // originRadians simplifies to turnAngle converted to radians with no sign
                    // flip, so the origin is the point on the circle at that angle. It becomes the
                    // sticker's new x and y whenever a side is accepted.
                    double originRadians = -turnAngle * -0.017453293;
                    float originX = midX - (float) (Math.sin(originRadians) * radius);
                    float originY = midY - (float) (Math.cos(originRadians) * radius);
                    // A side is applied only when it is longer than the matching half value, which
                    // onLayout set to the placed size, so this branch cannot shrink a side to that
                    // size or below. Width and height are tested separately, either may change
                    // alone, and each accepted side moves x and y to the origin point.
                    if (distance2 > this.frameImages[this.selectedFrameIndex].getHalfWidth()) {
                        this.frameImages[this.selectedFrameIndex].setWidth(distance2);
                        this.frameImages[this.selectedFrameIndex].setX(originX);
                        this.frameImages[this.selectedFrameIndex].setY(originY);
                    }
                    if (distance1 > this.frameImages[this.selectedFrameIndex].getHalfHeight()) {
                        this.frameImages[this.selectedFrameIndex].setHeight(distance1);
                        this.frameImages[this.selectedFrameIndex].setX(originX);
                        this.frameImages[this.selectedFrameIndex].setY(originY);
                    }
                } else if (this.rotateHandleHit) {
                    // The centre is taken from the sticker's current x, y and size, truncated to
                    // whole pixels.
                    int x = (int) (this.frameImages[this.selectedFrameIndex].getX() + this.frameImages[this.selectedFrameIndex].getWidth() / 2.0f);
                    int y = (int) (this.frameImages[this.selectedFrameIndex].getY() + this.frameImages[this.selectedFrameIndex].getHeight() / 2.0f);
                    // The angle is measured from the down position, which stays fixed, rather than
                    // from the last move. Each move therefore sets an absolute rotation of
                    // startAngle plus the swept angle instead of adding small steps. Both parts
                    // are truncated to whole degrees.
                    double angle = ImageUtils.angleBetween(this.startX, this.startY, this.touchX, this.touchY, x, y);
                    this.frameImages[this.selectedFrameIndex].setRotation(((int) this.startAngle) + (int) Math.toDegrees(angle));
                } else if (this.deleteHandleHit) {
                    // The delete flag is re-tested against the current finger on each move.
                    // Sliding more than handleTolerance off the handle cancels the pending delete.
                    // The flag does not come back if the finger returns, because this branch only
                    // runs while the flag is still true, and later moves drag the sticker instead.
                    this.deleteHandleHit = (this.touchX <= this.frameImages[this.selectedFrameIndex].getDeleteHandleX() + this.handleTolerance && this.touchX >= this.frameImages[this.selectedFrameIndex].getDeleteHandleX() - this.handleTolerance && this.touchY <= this.frameImages[this.selectedFrameIndex].getDeleteHandleY() + this.handleTolerance && this.touchY >= this.frameImages[this.selectedFrameIndex].getDeleteHandleY() - this.handleTolerance);
                } else {
                    // Plain drag: the sticker shifts by the step since the last move.
                    this.frameImages[this.selectedFrameIndex].setX(this.frameImages[this.selectedFrameIndex].getX() + dx);
                    this.frameImages[this.selectedFrameIndex].setY(this.frameImages[this.selectedFrameIndex].getY() + dy);
                }
            }
            this.downX = this.touchX;
            this.downY = this.touchY;
        }
        // An up event ends the gesture. If the delete flag survived every move, the frame's
        // sticker is dropped and the frame draws as an empty outline again. The path stored in
        // imagePaths is kept.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            // Returning here skips the flag reset below.
            if (selectedFrameIndex < 0 || this.frameImages[selectedFrameIndex] == null) return true;
            // Releasing on the delete handle removes the image from the frame.
            if (this.deleteHandleHit) {
                this.frameImages[selectedFrameIndex] = null;
            }
            // Reset so that the next gesture starts with no handle active.
            this.startAngle = 0.0f;
            this.deleteHandleHit = false;
            this.resizeHandleHit = false;
            this.rotateHandleHit = false;
        }
        // Every handled down, move or up that gets this far requests a redraw so the sticker's new
        // state is shown.
        this.invalidate();
        return true;
    }

    /**
     * Sets the color of every empty frame and redraws. Frames that hold a sticker do not use this
     * paint.
     */
    public void setBoundaryColor(int color) {
        this.boundaryPaint.setColor(color);
        this.invalidate();
    }

    /**
     * Lets the caller choose the frame directly, for example before calling setImage. The value
     * must be -1 or 0 to 2 to index the three-slot arrays. No check is made and no redraw is
     * requested here.
     */
    public void setClickedFrameIndex(int selectedFrameIndex) {
        this.selectedFrameIndex = selectedFrameIndex;
    }

    /**
     * Takes the gap in dp, halves it, converts it to pixels, raises it to at least the 5 dp floor
     * and rebuilds the shapes. Example: setGap(30) becomes 15 dp before conversion, which is above
     * the floor, while setGap(6) becomes 3 dp, which is below it, so frameGap takes minFrameGap.
     */
    public void setGap(final float gap) {
        final float gapInPx = ImageUtils.dpToPx(gap / 2.0f, this.getContext());
        if (gapInPx >= this.minFrameGap) {
            this.frameGap = gapInPx;
        } else {
            this.frameGap = this.minFrameGap;
        }
        // The shapes are rebuilt at once, but stickers already placed keep their size and
        // position, because buildFrameShapes does not touch frameImages.
        this.buildFrameShapes();
    }

    /**
     * Only stores the listener.
     */
    public void setOnImagePickListener(final OnImagePickListener imagePickListener) {
        this.imagePickListener = imagePickListener;
    }

    /**
     * Scales the selected frame's sticker from its half values: new size = half value × (1 + zoom
     * / 200). With a half width of 600, zoom 100 gives 900, zoom 200 gives 1200 and zoom 0 gives
     * 600 again, because this method never changes the half values. It does not set x or y.
     */
    public void setZoom(float zoom) {

        int index = this.selectedFrameIndex;
        if (index >= 0) {
            BitmapSticker bitmapSticker = this.frameImages[index];
            if (bitmapSticker != null) {
                bitmapSticker.setWidth(bitmapSticker.getHalfWidth() + this.frameImages[index].getHalfWidth() * (zoom / 200.0f));
                bitmapSticker.setHeight(bitmapSticker.getHalfHeight() + this.frameImages[index].getHalfHeight() * (zoom / 200.0f));
                // resetCorners follows the size change, in the same order onLayout uses.
                this.frameImages[index].resetCorners();
            }
        }
        // Redraws even when no frame is selected or the frame has no sticker, in which case
        // nothing has changed.
        this.invalidate();
    }
}
