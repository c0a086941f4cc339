/*
 * A custom Android view that splits its area into four frames, using the shape set chosen by
 * layoutType, and shows one picture in each frame. The user can drag, rotate, resize, zoom or
 * remove the picture in the touched frame. setImage records a path and requests layout. onLayout
 * then rebuilds the frame paths and regions through buildFrames, decodes any pending bitmaps and
 * wraps each in a BitmapSticker sized to cover its frame. onDraw clips to each frame in turn and
 * draws its sticker or a filled outline. clickedIndex is shared state: onTouchEvent sets it on
 * each press, and setImage, setZoom and the touch code use it to pick the frame and sticker they
 * act on.
 */
package app.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import com.renlazo.stylishnamedesign.BitmapSticker;
import listeners.OnImagePickListener;
import utils.ImageUtils;
import utils.ShapeFactory;

/**
 * Frames are numbered 0 to 3; index i in images and imagePaths belongs to the first, second, third
 * or fourth path and region fields in that order.
 */
public class CollageView extends View {
    /**
     * Integer pixel areas of the four frame paths. onTouchEvent hit-tests against them and
     * onLayout uses their bounds to place and scale stickers. buildFrames replaces their contents
     * on every call.
     */
    private Region firstRegion, secondRegion, thirdRegion, fourthRegion;
    /**
     * One sticker per frame, indexed like the regions. A null entry is an empty frame, which
     * onDraw fills with boundaryPaint. ACTION_UP on the delete handle sets an entry back to null.
     */
    private BitmapSticker images[] = new BitmapSticker[4];

    /**
     * Clip and outline shapes for the four frames. onDraw draws nothing until all four are
     * non-null, which first happens when buildFrames runs with a layoutType from 0 to 8.
     */
    private Path firstFramePath;
    private Path secondFramePath;
    private Path thirdFramePath;
    private Path fourthFramePath;

    /**
     * Only the layoutType 8 branch assigns these. When one is non-null, onDraw fills it before the
     * matching frame, so it shows around that frame as a border.
     */
    private Path firstHighlightPath;
    private Path secondHighlightPath;
    private Path thirdHighlightPath;
    private Path fourthHighlightPath;

    /**
     * Pixel spacing between frames and from the view edges. setGap replaces it with a converted
     * value that is never below minGap.
     */
    private float gap = 15.0f;
    private Paint boundaryPaint;
    private Paint highlightPaint;

    /**
     * Selected frame, or -1 for none. It is set on ACTION_DOWN from the region hit test, or from
     * outside through setClickedFrameIndex.
     */
    private int clickedIndex = -1;
    private GestureDetector gestureDetector;
    /**
     * Latest pointer position, refreshed at the start of every touch event.
     */
    private float touchX;
    private float touchY;
    /**
     * Position of ACTION_DOWN, held for the whole gesture. The rotate branch measures its angle
     * from this fixed point rather than from the last move.
     */
    private float startX;
    private float startY;
    /**
     * Starts at the ACTION_DOWN position and is reset to the current position after each
     * ACTION_MOVE. A drag therefore moves the sticker by the step since the previous event, not by
     * the distance from the press.
     */
    private float downX;
    private float downY;
    /**
     * Snapshot taken on ACTION_DOWN of the sticker's delete handle position and its rotation. The
     * resize branch uses them as a fixed anchor while the finger moves.
     */
    private float handleX;
    private float handleY;
    private float rotation;
    /**
     * Half the side of the square hit box around each handle, in pixels.
     */
    private float handleTolerance = 50.0f;
    /**
     * Which handle the press landed on. They are computed on ACTION_DOWN and reset on ACTION_UP;
     * ACTION_MOVE reads them to choose between resize, rotate, delete tracking and drag.
     */
    private boolean deleteHandleHit;
    private boolean rotateHandleHit;
    private boolean resizeHandleHit;
    /**
     * Picks a branch in buildFrames. Values 0 to 8 build paths; any other value leaves the paths
     * and regions as they were.
     */
    private int layoutType;
    private OnImagePickListener onImagePickListener;

    /**
     * Screen size, used to cap decoded bitmaps at about half the screen in each dimension.
     */
    private DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
    /**
     * When true, onLayout loads every stored path into frames 0 upward. When false, it loads only
     * currentImagePath into clickedIndex.
     */
    private boolean multiImageMode;
    private String[] imagePaths;
    private String currentImagePath;
    /**
     * Set by setImage and cleared by onLayout once loading is done. Later layout passes therefore
     * rebuild frames without decoding again.
     */
    private boolean pendingLoad;
    /**
     * Lowest value setGap will store for gap. The layoutType 8 branch also uses it to inset each
     * frame inside its highlight.
     */
    private float minGap = 10;

    /**
     * Regions start empty and stay so until buildFrames runs. Both paints are anti-aliased and
     * keep their default colour until setBoundaryColor is called.
     */
    public CollageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        firstRegion = new Region();
        secondRegion = new Region();
        thirdRegion = new Region();
        fourthRegion = new Region();
        imagePaths = new String[4];
        boundaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener());
    }

    /**
     * No decoding happens here. The path is stored and a layout pass is requested, so onLayout
     * does the work once the view has its size and fresh regions.
     */
    public void setImage(String imagePath, boolean multiImageMode) {
        this.multiImageMode = multiImageMode;
        this.currentImagePath = imagePath;
        pendingLoad = true;
        // The path goes into imagePaths only when a frame is selected. With clickedIndex -1 it
        // lives only in currentImagePath, and in single mode onLayout then decodes it but matches
        // no frame, so nothing is placed.
        if (clickedIndex >= 0) {
            imagePaths[clickedIndex] = imagePath;
        }
        // requestLayout schedules onLayout on a later layout pass; it does not run it
        // synchronously.
        requestLayout();
    }

    /**
     * Builds four closed paths for the current layoutType from getWidth, getHeight and gap, then
     * turns each into a Region for hit testing. Before the view is laid out, width and height are
     * 0, so the shapes come from gap alone. onLayout calls it on each layout pass and setGap after
     * a change; callers changing layoutType need to call it too.
     */
    public void buildFrames() {
        // Height leaves two gaps and width four. Example at 1080 x 1000 with gap 15: height =
        // (1000 - 30) / 2 = 485 and width = (1080 - 60) / 2 = 510.
        float height = (getHeight() - (gap * 2)) / 2; // for quadrants
        float width = (getWidth() - (gap * 4)) / 2; // for quadrants

        // Layout 0 has a full-width rectangle on the top half. Below it sit three triangles: one
        // in the lower-left corner, one pointing up from the bottom edge to the centre, and one in
        // the lower-right corner.
        if (layoutType == 0) {
            firstFramePath = new Path();
            firstFramePath.moveTo(gap, gap);
            firstFramePath.lineTo(getWidth() - gap, gap);
            firstFramePath.lineTo(getWidth() - gap, (height + gap));
            firstFramePath.lineTo(gap, (height + gap));
            firstFramePath.close();
            // One RectF is reused for all four bounds. computeBounds with true gives exact bounds,
            // and each value is truncated to int for the clip region.
            RectF boundRect = new RectF();
            firstFramePath.computeBounds(boundRect, true);
            // Region.setPath keeps only the part of the path inside the clip region. Clipping to
            // the path's own bounding box keeps the whole shape. The int cast can trim less than a
            // pixel off the right and bottom edges.
            firstRegion.setPath(firstFramePath, new Region((int) boundRect.left, (int) boundRect.top, (int) boundRect.right, (int) boundRect.bottom));

            // A right triangle in the lower-left corner, with its right angle at the left edge
            // just below the top rectangle.
            secondFramePath = new Path();
            secondFramePath.moveTo(gap, (gap * 2) + height);
            secondFramePath.lineTo(width + gap, (gap * 2) + height);
            secondFramePath.lineTo(gap, getHeight() - ((gap + (gap / 2))));
            secondFramePath.close();
            secondFramePath.computeBounds(boundRect, true);
            secondRegion.setPath(secondFramePath, new Region((int) boundRect.left, (int) boundRect.top, (int) boundRect.right, (int) boundRect.bottom));

            // The bottom triangle's base runs along the bottom edge, inset by gap/2 more than the
            // side triangles. Its apex is the top centre of the lower half.
            thirdFramePath = new Path();
            thirdFramePath.moveTo(gap + (gap / 2), getHeight() - gap);
            thirdFramePath.lineTo((getWidth() - (gap + (gap / 2))), getHeight() - gap);
            thirdFramePath.lineTo(getWidth() / 2, (gap * 2) + height);
            thirdFramePath.close();
            thirdFramePath.computeBounds(boundRect, true);
            thirdRegion.setPath(thirdFramePath, new Region((int) boundRect.left, (int) boundRect.top, (int) boundRect.right, (int) boundRect.bottom));

            fourthFramePath = new Path();
            fourthFramePath.moveTo((gap * 3) + width, (gap * 2) + height);
            fourthFramePath.lineTo(getWidth() - gap, (gap * 2) + height);
            fourthFramePath.lineTo(getWidth() - gap, getHeight() - (gap + (gap / 2)));
            fourthFramePath.close();
            fourthFramePath.computeBounds(boundRect, true);
            fourthRegion.setPath(fourthFramePath, new Region((int) boundRect.left, (int) boundRect.top, (int) boundRect.right, (int) boundRect.bottom));
        } else if (layoutType == 1) {
            firstFramePath = new Path();
            firstFramePath.moveTo(gap, gap + (gap / 2));
            firstFramePath.lineTo(gap, gap + height);
            firstFramePath.lineTo(gap + width, gap + height);
            firstFramePath.close();
            RectF boundRect = new RectF();
            firstFramePath.computeBounds(boundRect, true);
            firstRegion.setPath(firstFramePath, new Region((int) boundRect.left, (int) boundRect.top, (int) boundRect.right, (int) boundRect.bottom));

            secondFramePath = new Path();
            secondFramePath.moveTo(gap + (gap / 2), gap);
            secondFramePath.lineTo((getWidth() - (gap + (gap / 2))), gap);
            secondFramePath.lineTo((getWidth() / 2), gap + height);
            secondFramePath.close();
            secondFramePath.computeBounds(boundRect, true);
            secondRegion.setPath(secondFramePath, new Region((int) boundRect.left, (int) boundRect.top, (int) boundRect.right, (int) boundRect.bottom));

            // A right triangle in the top-right corner, mirroring the first frame across the
            // vertical centre line.
            thirdFramePath = new Path();
            thirdFramePath.moveTo(getWidth() - gap, gap + (gap / 2));
            thirdFramePath.lineTo(getWidth() - gap, gap + height);
            thirdFramePath.lineTo((gap * 3) + width, gap + height);
            thirdFramePath.close();
            thirdFramePath.computeBounds(boundRect, true);
            thirdRegion.setPath(thirdFramePath, new Region((int) boundRect.left, (int) boundRect.top, (int) boundRect.right, (int) boundRect.bottom));

            // The bottom rectangle spans from 2*gap + height down to getHeight() - gap.
            fourthFramePath = new Path();
            fourthFramePath.moveTo(gap, (gap * 2) + height);
            fourthFramePath.lineTo(getWidth() - gap, (gap * 2) + height);
            fourthFramePath.lineTo(getWidth() - gap, getHeight() - gap);
            fourthFramePath.lineTo(gap, getHeight() - gap);
            fourthFramePath.close();
            fourthFramePath.computeBounds(boundRect, true);
            fourthRegion.setPath(fourthFramePath, new Region((int) boundRect.left, (int) boundRect.top, (int) boundRect.right, (int) boundRect.bottom));
        } else if (layoutType == 2) {
            float columnWidth = (getWidth() - (gap * 3)) / 2; // for quadrants
            float rowHeight = (getHeight() - (gap * 3)) / 2; // for quadrants
            float gapBetweenStrip = (getWidth() - (gap * 3)) * 0.20f; // for quadrants
            // Top frame: it runs along the top edge, stops short of the right strip by gap, and
            // slopes down to the centre at (W/2, gap + rowHeight).
            firstFramePath = new Path();
            firstFramePath.moveTo(gap, gap);
            firstFramePath.lineTo(getWidth() - ((gap * 2) + gapBetweenStrip), gap);
            firstFramePath.lineTo(getWidth() / 2, gap + rowHeight);
            firstFramePath.lineTo(gap, gap + gapBetweenStrip);
            firstFramePath.close();
            RectF boundRect = new RectF();
            firstFramePath.computeBounds(boundRect, true);
            firstRegion.setPath(firstFramePath, new Region((int) boundRect.left, (int) boundRect.top, (int) boundRect.right, (int) boundRect.bottom));

            // Right frame: a strip gapBetweenStrip wide down the right edge that bends in to the
            // centre on its left side.
            secondFramePath = new Path();
            secondFramePath.moveTo(getWidth() - (gap + gapBetweenStrip), gap);
            secondFramePath.lineTo(getWidth() - (gap), gap);
            secondFramePath.lineTo(getWidth() - (gap), getHeight() - ((gap * 2) + gapBetweenStrip));
            secondFramePath.lineTo((gap * 2) + columnWidth, getHeight() / 2);
            secondFramePath.close();
            secondFramePath.computeBounds(boundRect, true);
            secondRegion.setPath(secondFramePath, new Region((int) boundRect.left, (int) boundRect.top, (int) boundRect.right, (int) boundRect.bottom));

            // Left frame: it starts below the top frame's left corner, runs down the left edge and
            // narrows to the centre.
            thirdFramePath = new Path();
            thirdFramePath.moveTo(gap, ((gap * 2) + gapBetweenStrip));
            thirdFramePath.lineTo(gap, getHeight() - (gap));
            thirdFramePath.lineTo(gap + gapBetweenStrip, getHeight() - (gap));
            thirdFramePath.lineTo(gap + columnWidth, getHeight() / 2);
            thirdFramePath.close();
            thirdFramePath.computeBounds(boundRect, true);
            thirdRegion.setPath(thirdFramePath, new Region((int) boundRect.left, (int) boundRect.top, (int) boundRect.right, (int) boundRect.bottom));

            // Bottom frame: it meets the others at the centre point below the middle gap and
            // spreads along the bottom edge.
            fourthFramePath = new Path();
            fourthFramePath.moveTo(getWidth() / 2, (gap * 2) + rowHeight);
            fourthFramePath.lineTo(getWidth() - (gap), getHeight() - ((gap) + gapBetweenStrip));
            fourthFramePath.lineTo(getWidth() - (gap), getHeight() - (gap));
            fourthFramePath.lineTo((gap * 2) + gapBetweenStrip, getHeight() - (gap));
            fourthFramePath.close();
            fourthFramePath.computeBounds(boundRect, true);
            fourthRegion.setPath(fourthFramePath, new Region((int) boundRect.left, (int) boundRect.top, (int) boundRect.right, (int) boundRect.bottom));
        } else if (layoutType == 3) {
            float columnWidth = (getWidth() - (gap * 3)) / 2; // for quadrants
            float rowHeight = (getHeight() - (gap * 3)) / 2; // for quadrants
            float gapBetweenStrip = (getWidth() - (gap * 3)) * 0.20f; // for quadrants
            // Left frame: it starts at the top-left corner, runs down the left edge and reaches in
            // to the centre at (gap + columnWidth, H/2).
            firstFramePath = new Path();
            firstFramePath.moveTo(gap, gap);
            firstFramePath.lineTo(gap + gapBetweenStrip, gap);
            firstFramePath.lineTo(gap + columnWidth, getHeight() / 2);
            firstFramePath.lineTo(gap, getHeight() - (gap * 2 + gapBetweenStrip));
            firstFramePath.close();
            RectF boundRect = new RectF();
            firstFramePath.computeBounds(boundRect, true);
            firstRegion.setPath(firstFramePath, new Region((int) boundRect.left, (int) boundRect.top, (int) boundRect.right, (int) boundRect.bottom));

            // Top frame: it starts right of the left strip, spans the top edge and reaches down to
            // the centre at (W/2, gap + rowHeight).
            secondFramePath = new Path();
            secondFramePath.moveTo((gap * 2) + gapBetweenStrip, gap);
            secondFramePath.lineTo(getWidth() - gap, gap);
            secondFramePath.lineTo(getWidth() - gap, gap + gapBetweenStrip);
            secondFramePath.lineTo(getWidth() / 2, gap + rowHeight);
            secondFramePath.close();
            secondFramePath.computeBounds(boundRect, true);
            secondRegion.setPath(secondFramePath, new Region((int) boundRect.left, (int) boundRect.top, (int) boundRect.right, (int) boundRect.bottom));

            // Bottom frame: it runs from the lower-left corner along the bottom edge and reaches
            // up to the centre.
            thirdFramePath = new Path();
            thirdFramePath.moveTo(gap, getHeight() - (gap + gapBetweenStrip));
            thirdFramePath.lineTo(gap, getHeight() - (gap));
            thirdFramePath.lineTo(getWidth() - ((gap * 2) + gapBetweenStrip), getHeight() - gap);
            thirdFramePath.lineTo(getWidth() / 2, gap * 2 + rowHeight);
            thirdFramePath.close();
            thirdFramePath.computeBounds(boundRect, true);
            thirdRegion.setPath(thirdFramePath, new Region((int) boundRect.left, (int) boundRect.top, (int) boundRect.right, (int) boundRect.bottom));

            // Right frame: it runs down the right edge, below the top strip, and reaches in to the
            // centre from the right.
            fourthFramePath = new Path();
            fourthFramePath.moveTo((gap * 2) + columnWidth, getHeight() / 2);
            fourthFramePath.lineTo(getWidth() - gap, (gap * 2) + gapBetweenStrip);
            fourthFramePath.lineTo(getWidth() - gap, getHeight() - (gap));
            fourthFramePath.lineTo(getWidth() - (gap + gapBetweenStrip), getHeight() - (gap));
            fourthFramePath.close();
            fourthFramePath.computeBounds(boundRect, true);
            fourthRegion.setPath(fourthFramePath, new Region((int) boundRect.left, (int) boundRect.top, (int) boundRect.right, (int) boundRect.bottom));
        } else if (layoutType == 4) {
            float columnWidth = (getWidth() - (gap * 3)) / 2; // for quadrants
            float rowHeight = (getHeight() - (gap * 3)) / 2; // for quadrants
            firstFramePath = new Path();
            // The base ends are inset by gap/2 beyond the outer gap, so adjacent triangles do not
            // touch at the corners.
            firstFramePath.moveTo((gap) + (gap / 2), gap);
            firstFramePath.lineTo(getWidth() - (gap + (gap / 2)), gap);
            firstFramePath.lineTo(getWidth() / 2, gap + rowHeight);
            firstFramePath.close();
            RectF boundRect = new RectF();
            firstFramePath.computeBounds(boundRect, true);
            firstRegion.setPath(firstFramePath, new Region((int) boundRect.left, (int) boundRect.top, (int) boundRect.right, (int) boundRect.bottom));

            secondFramePath = new Path();
            secondFramePath.moveTo(gap, gap + (gap / 2));
            secondFramePath.lineTo(gap, getHeight() - (gap + (gap / 2)));
            secondFramePath.lineTo(gap + columnWidth, getHeight() / 2);
            secondFramePath.close();
            secondFramePath.computeBounds(boundRect, true);
            secondRegion.setPath(secondFramePath, new Region((int) boundRect.left, (int) boundRect.top, (int) boundRect.right, (int) boundRect.bottom));

            thirdFramePath = new Path();
            thirdFramePath.moveTo((gap + (gap / 2)), getHeight() - gap);
            thirdFramePath.lineTo(getWidth() - (gap + gap / 2), getHeight() - gap);
            thirdFramePath.lineTo(getWidth() / 2, gap * 2 + rowHeight);
            thirdFramePath.close();
            thirdFramePath.computeBounds(boundRect, true);
            thirdRegion.setPath(thirdFramePath, new Region((int) boundRect.left, (int) boundRect.top, (int) boundRect.right, (int) boundRect.bottom));

            fourthFramePath = new Path();
            fourthFramePath.moveTo((gap * 2) + columnWidth, getHeight() / 2);
            fourthFramePath.lineTo(getWidth() - gap, gap + (gap / 2));
            fourthFramePath.lineTo(getWidth() - gap, getHeight() - (gap + (gap / 2)));
            fourthFramePath.close();
            fourthFramePath.computeBounds(boundRect, true);
            fourthRegion.setPath(fourthFramePath, new Region((int) boundRect.left, (int) boundRect.top, (int) boundRect.right, (int) boundRect.bottom));
        } else if (layoutType == 5) {
            float gapBetweenStrip = (getWidth() - (gap * 3)) * 0.20f; // for quadrants
            firstFramePath = new Path();
            firstFramePath.moveTo(gap, gap);
            firstFramePath.lineTo(gap + gapBetweenStrip, gap);
            firstFramePath.lineTo(gap + gapBetweenStrip, gap + gapBetweenStrip);
            firstFramePath.lineTo(gap, gap + gapBetweenStrip);
            firstFramePath.close();
            RectF boundRect = new RectF();
            firstFramePath.computeBounds(boundRect, true);
            firstRegion.setPath(firstFramePath, new Region((int) boundRect.left, (int) boundRect.top, (int) boundRect.right, (int) boundRect.bottom));

            secondFramePath = new Path();
            secondFramePath.moveTo((getWidth() - (gap + gapBetweenStrip)), getHeight() - (gap + gapBetweenStrip));
            secondFramePath.lineTo(getWidth() - (gap + gapBetweenStrip), getHeight() - gap);
            secondFramePath.lineTo(getWidth() - gap, getHeight() - gap);
            secondFramePath.lineTo(getWidth() - gap, getHeight() - (gap + gapBetweenStrip));
            secondFramePath.close();
            secondFramePath.computeBounds(boundRect, true);
            secondRegion.setPath(secondFramePath, new Region((int) boundRect.left, (int) boundRect.top, (int) boundRect.right, (int) boundRect.bottom));

            // Five-sided frame down the left edge and along the bottom, stopping short of the
            // bottom-right square. Its diagonal inner edge faces the fourth frame.
            thirdFramePath = new Path();
            thirdFramePath.moveTo(gap, (gap * 2) + gapBetweenStrip);
            thirdFramePath.lineTo(gap, getHeight() - (gap));
            thirdFramePath.lineTo(getWidth() - ((gap * 2) + gapBetweenStrip), getHeight() - gap);
            thirdFramePath.lineTo(getWidth() - ((gap * 2) + gapBetweenStrip), getHeight() - (gap + gapBetweenStrip));
            thirdFramePath.lineTo(gap + gapBetweenStrip, (gap * 2) + gapBetweenStrip);
            thirdFramePath.close();
            thirdFramePath.computeBounds(boundRect, true);
            thirdRegion.setPath(thirdFramePath, new Region((int) boundRect.left, (int) boundRect.top, (int) boundRect.right, (int) boundRect.bottom));

            // Five-sided frame along the top and down the right edge, stopping above the
            // bottom-right square. Its diagonal inner edge runs opposite the third frame's.
            fourthFramePath = new Path();
            fourthFramePath.moveTo((gap * 2) + gapBetweenStrip, gap);
            fourthFramePath.lineTo(getWidth() - gap, gap);
            fourthFramePath.lineTo(getWidth() - gap, getHeight() - (gap * 2 + gapBetweenStrip));
            fourthFramePath.lineTo(getWidth() - (gap + gapBetweenStrip), getHeight() - (gap * 2 + gapBetweenStrip));
            fourthFramePath.lineTo((gap * 2) + gapBetweenStrip, gap + gapBetweenStrip);
            fourthFramePath.close();
            fourthFramePath.computeBounds(boundRect, true);
            fourthRegion.setPath(fourthFramePath, new Region((int) boundRect.left, (int) boundRect.top, (int) boundRect.right, (int) boundRect.bottom));
        } else if (layoutType == 6) {
            float gapBetweenStrip = (getWidth() - (gap * 3)) * 0.20f; // for quadrants
            firstFramePath = new Path();
            firstFramePath.moveTo(gap, getHeight() - (gap + gapBetweenStrip));
            firstFramePath.lineTo(gap + gapBetweenStrip, getHeight() - (gap + gapBetweenStrip));
            firstFramePath.lineTo(gap + gapBetweenStrip, getHeight() - gap);
            firstFramePath.lineTo(gap, getHeight() - gap);
            firstFramePath.close();
            RectF boundRect = new RectF();
            firstFramePath.computeBounds(boundRect, true);
            firstRegion.setPath(firstFramePath, new Region((int) boundRect.left, (int) boundRect.top, (int) boundRect.right, (int) boundRect.bottom));

            secondFramePath = new Path();
            secondFramePath.moveTo(getWidth() - (gap + gapBetweenStrip), gap);
            secondFramePath.lineTo(getWidth() - gap, gap);
            secondFramePath.lineTo(getWidth() - gap, gap + gapBetweenStrip);
            secondFramePath.lineTo(getWidth() - (gap + gapBetweenStrip), gap + gapBetweenStrip);
            secondFramePath.close();
            secondFramePath.computeBounds(boundRect, true);
            secondRegion.setPath(secondFramePath, new Region((int) boundRect.left, (int) boundRect.top, (int) boundRect.right, (int) boundRect.bottom));

            // Five-sided frame along the top and left edges, clear of both corner squares. Its
            // diagonal edge faces the lower-right frame.
            thirdFramePath = new Path();
            thirdFramePath.moveTo(gap, gap);
            thirdFramePath.lineTo(gap, getHeight() - ((gap * 2) + gapBetweenStrip));
            thirdFramePath.lineTo(gap + gapBetweenStrip, getHeight() - ((gap * 2) + gapBetweenStrip));
            thirdFramePath.lineTo(getWidth() - ((gap * 2) + gapBetweenStrip), gap + gapBetweenStrip);
            thirdFramePath.lineTo(getWidth() - ((gap * 2) + gapBetweenStrip), gap);
            thirdFramePath.close();
            thirdFramePath.computeBounds(boundRect, true);
            thirdRegion.setPath(thirdFramePath, new Region((int) boundRect.left, (int) boundRect.top, (int) boundRect.right, (int) boundRect.bottom));

            // Five-sided frame along the right and bottom edges, starting below the top-right
            // square and ending right of the bottom-left square.
            fourthFramePath = new Path();
            fourthFramePath.moveTo(getWidth() - (gap + gapBetweenStrip), (gap * 2) + gapBetweenStrip);
            fourthFramePath.lineTo(getWidth() - gap, (gap * 2) + gapBetweenStrip);
            fourthFramePath.lineTo(getWidth() - gap, getHeight() - gap);
            fourthFramePath.lineTo((gap * 2) + gapBetweenStrip, getHeight() - gap);
            fourthFramePath.lineTo((gap * 2) + gapBetweenStrip, getHeight() - (gap + gapBetweenStrip));
            fourthFramePath.close();
            fourthFramePath.computeBounds(boundRect, true);
            fourthRegion.setPath(fourthFramePath, new Region((int) boundRect.left, (int) boundRect.top, (int) boundRect.right, (int) boundRect.bottom));
        } else if (layoutType == 7) {
            float columnWidth = (getWidth() - (gap * 3)) / 2; // for quadrants
            float rowHeight = (getHeight() - (gap * 3)) / 2; // for quadrants
            float gapBetweenStrip = (getWidth() - (gap * 3)) * 0.10f; // for quadrants
            firstFramePath = new Path();
            firstFramePath.moveTo(gap, gap);
            firstFramePath.lineTo(gap + columnWidth, gap);
            // The first frame's right edge dents inward at mid-height, and the second frame's left
            // edge bulges into that dent.
            firstFramePath.lineTo(gap + columnWidth - gapBetweenStrip, gap + (rowHeight / 2));
            firstFramePath.lineTo(gap + columnWidth, gap + rowHeight);
            // The first frame's bottom edge bulges down at its midpoint, into the dent in the top
            // of the third frame.
            firstFramePath.lineTo(gap + (columnWidth / 2), gap + rowHeight + gapBetweenStrip);
            firstFramePath.lineTo(gap, gap + rowHeight);
            firstFramePath.close();
            RectF boundRect = new RectF();
            firstFramePath.computeBounds(boundRect, true);
            firstRegion.setPath(firstFramePath, new Region((int) boundRect.left, (int) boundRect.top, (int) boundRect.right, (int) boundRect.bottom));

            secondFramePath = new Path();
            secondFramePath.moveTo((gap * 2) + columnWidth, gap);
            secondFramePath.lineTo(getWidth() - gap, gap);
            secondFramePath.lineTo(getWidth() - gap, gap + rowHeight);
            // The second frame's bottom edge dents upward at its midpoint to leave room for the
            // fourth frame's bulge.
            secondFramePath.lineTo(getWidth() - (gap + (columnWidth / 2)), gap + rowHeight - gapBetweenStrip);
            secondFramePath.lineTo((gap * 2) + columnWidth, gap + rowHeight);
            secondFramePath.lineTo((gap * 2) + columnWidth - gapBetweenStrip, gap + (rowHeight / 2));
            secondFramePath.close();
            secondFramePath.computeBounds(boundRect, true);
            secondRegion.setPath(secondFramePath, new Region((int) boundRect.left, (int) boundRect.top, (int) boundRect.right, (int) boundRect.bottom));

            thirdFramePath = new Path();
            thirdFramePath.moveTo(gap, (gap * 2) + rowHeight);
            thirdFramePath.lineTo(gap, getHeight() - (gap));
            thirdFramePath.lineTo(gap + columnWidth, getHeight() - (gap));
            // The third frame's right edge bulges right at its midpoint, into the dent in the
            // fourth frame's left edge.
            thirdFramePath.lineTo(gap + columnWidth + gapBetweenStrip, getHeight() - (gap + (rowHeight / 2)));
            thirdFramePath.lineTo(gap + columnWidth, (getHeight() - (rowHeight + gap)));
            thirdFramePath.lineTo(gap + (columnWidth / 2), (getHeight() - (rowHeight + gap) + gapBetweenStrip));
            thirdFramePath.close();
            thirdFramePath.computeBounds(boundRect, true);
            thirdRegion.setPath(thirdFramePath, new Region((int) boundRect.left, (int) boundRect.top, (int) boundRect.right, (int) boundRect.bottom));

            fourthFramePath = new Path();
            fourthFramePath.moveTo(gap * 2 + columnWidth, gap * 2 + rowHeight);
            // The fourth frame's left side dents right at three quarters of the height, which
            // matches the third frame's bulge.
            fourthFramePath.lineTo(gap * 2 + columnWidth + gapBetweenStrip, gap * 2 + ((rowHeight / 2) + rowHeight));
            fourthFramePath.lineTo(gap * 2 + columnWidth, getHeight() - gap);
            fourthFramePath.lineTo(getWidth() - gap, getHeight() - gap);
            fourthFramePath.lineTo(getWidth() - gap, gap * 2 + rowHeight);
            fourthFramePath.lineTo(getWidth() - ((columnWidth / 2) + gap), gap * 2 + rowHeight - gapBetweenStrip);
            fourthFramePath.close();
            fourthFramePath.computeBounds(boundRect, true);
            fourthRegion.setPath(fourthFramePath, new Region((int) boundRect.left, (int) boundRect.top, (int) boundRect.right, (int) boundRect.bottom));
        } else if (layoutType == 8) {
            // The highlight shape uses the full inner width. The frame shape subtracts minGap on
            // both sides first, so the frame sits inside its highlight. Example at width 1080, gap
            // 15, minGap 10: highlightSize = 1050 * 0.70 = 735 and frameSize = 1030 * 0.70 = 721.
            float highlightSize = (getWidth() - (gap * 2)) * 0.70f;
            float frameSize = (getWidth() - (gap * 2) - (minGap * 2)) * 0.70f;
            // All eight ShapeFactory calls share the view centre, with getWidth() >> 1 as integer
            // halving. Each frame uses the same start and end angles as its highlight: 20-70,
            // 110-160, 200-250 and 290-340. Each range is 50 wide with 40 between neighbours.
            firstHighlightPath = ShapeFactory.createPath((int) highlightSize, 20.0, 70.0, new Point(getWidth() >> 1, getHeight() >> 1));
            firstFramePath = ShapeFactory.createPath((int) frameSize, 20.0, 70.0, new Point(getWidth() >> 1, getHeight() >> 1));
            RectF boundRect = new RectF();
            firstFramePath.computeBounds(boundRect, true);
            firstRegion.setPath(firstFramePath, new Region((int) boundRect.left, (int) boundRect.top, (int) boundRect.right, (int) boundRect.bottom));

            secondHighlightPath = ShapeFactory.createPath((int) highlightSize, 110.0, 160.0, new Point(getWidth() >> 1, getHeight() >> 1));
            secondFramePath = ShapeFactory.createPath((int) frameSize, 110.0, 160.0, new Point(getWidth() >> 1, getHeight() >> 1));
            secondFramePath.computeBounds(boundRect, true);
            secondRegion.setPath(secondFramePath, new Region((int) boundRect.left, (int) boundRect.top, (int) boundRect.right, (int) boundRect.bottom));

            thirdHighlightPath = ShapeFactory.createPath((int) highlightSize, 200.0, 250.0, new Point(getWidth() >> 1, getHeight() >> 1));
            thirdFramePath = ShapeFactory.createPath((int) frameSize, 200.0, 250.0, new Point(getWidth() >> 1, getHeight() >> 1));
            thirdFramePath.computeBounds(boundRect, true);
            thirdRegion.setPath(thirdFramePath, new Region((int) boundRect.left, (int) boundRect.top, (int) boundRect.right, (int) boundRect.bottom));

            fourthHighlightPath = ShapeFactory.createPath((int) highlightSize, 290.0, 340.0, new Point(getWidth() >> 1, getHeight() >> 1));
            fourthFramePath = ShapeFactory.createPath((int) frameSize, 290.0, 340.0, new Point(getWidth() >> 1, getHeight() >> 1));
            fourthFramePath.computeBounds(boundRect, true);
            fourthRegion.setPath(fourthFramePath, new Region((int) boundRect.left, (int) boundRect.top, (int) boundRect.right, (int) boundRect.bottom));
        }

        // Redraws with the new paths. When called from onLayout, this queues a draw once layout
        // finishes.
        invalidate();
    }

    /**
     * Draws frames 0 to 3 in order, each under its own save/restore. A sticker can only paint
     * inside its frame path, and no clip carries over to the next frame.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until buildFrames has assigned all four frame paths.
        if (firstFramePath == null || secondFramePath == null || thirdFramePath == null || fourthFramePath == null)
            return;
        canvas.save();

        if (firstHighlightPath != null) {
            canvas.clipPath(firstHighlightPath);
            canvas.drawPath(firstHighlightPath, highlightPaint);
            // Restoring and saving again drops the highlight clip before the frame clip is
            // applied. Otherwise the frame would be clipped to both shapes.
            canvas.restore();
            canvas.save();
        }
        canvas.clipPath(firstFramePath);
        if (images[0] != null)
            images[0].drawSticker(canvas, getContext());
        else{
            // boundaryPaint keeps Paint's default fill style, so an empty frame is painted solid
            // in the boundary colour rather than outlined.
            canvas.drawPath(firstFramePath, boundaryPaint);
        }
        canvas.restore();

        canvas.save();
        if (secondHighlightPath != null) {
            canvas.clipPath(secondHighlightPath);
            canvas.drawPath(secondHighlightPath, highlightPaint);
            canvas.restore();
            canvas.save();
        }
        canvas.clipPath(secondFramePath);
        if (images[1] != null)
            images[1].drawSticker(canvas, getContext());
        else{
            canvas.drawPath(secondFramePath, boundaryPaint);
        }
        canvas.restore();

        canvas.save();
        if (thirdHighlightPath != null) {
            canvas.clipPath(thirdHighlightPath);
            canvas.drawPath(thirdHighlightPath, highlightPaint);
            canvas.restore();
            canvas.save();
        }
        canvas.clipPath(thirdFramePath);
        if (images[2] != null)
            images[2].drawSticker(canvas, getContext());
        else{
            canvas.drawPath(thirdFramePath, boundaryPaint);
        }
        canvas.restore();

        canvas.save();
        if (fourthHighlightPath != null) {
            canvas.clipPath(fourthHighlightPath);
            canvas.drawPath(fourthHighlightPath, highlightPaint);
            canvas.restore();
            canvas.save();
        }
        canvas.clipPath(fourthFramePath);
        if (images[3] != null)
            images[3].drawSticker(canvas, getContext());
        else{
            canvas.drawPath(fourthFramePath, boundaryPaint);
        }
        canvas.restore();
    }

    /**
     * Frames are rebuilt on every layout pass before any sticker is placed. Region bounds read
     * below then match the current view size.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        buildFrames();

        // Without a pending load, a layout pass only rebuilds frames and leaves existing stickers
        // where they are.
        if (pendingLoad) {
            if (multiImageMode) {
                // The loop stops at the first null path, so paths must fill imagePaths from index
                // 0 with no holes. A path stored after an empty slot is never loaded here.
                for (int i = 0; i < imagePaths.length; i++) {
                    if (imagePaths[i] == null) {
                        break;
                    }
                    // The decode target is half the screen width and height, which keeps bitmap
                    // memory bounded whatever the source image size.
                    Bitmap bmp = ImageUtils.decodeSampledBitmap(imagePaths[i], (int) (displayMetrics.widthPixels * 0.5f), (int) (displayMetrics.heightPixels * 0.5f));
                    if (i == 0) {
                        // The sticker starts at the top-left corner of the frame region's bounding
                        // box.
                        BitmapSticker sticker = new BitmapSticker(getContext(), firstRegion.getBounds().left, firstRegion.getBounds().top, bmp, true);
                        // Math.max picks the larger scale, so the bitmap covers the whole bounding
                        // box and the frame clip crops the overflow. Example: bounds 500 x 300 and
                        // bitmap 1000 x 400 give scaleX 0.5 and scaleY 0.75. The result is 750 x
                        // 300, full height with width spilling over.
                        float scaleX = (float) (firstRegion.getBounds().right - firstRegion.getBounds().left) / bmp.getWidth();
                        float scaleY = (float) (firstRegion.getBounds().bottom - firstRegion.getBounds().top) / bmp.getHeight();
                        float scale = Math.max(scaleX, scaleY);
                        // setHalfWidth and setWidth both receive the full scaled width, and the
                        // height setters do the same. setZoom and the resize branch of
                        // onTouchEvent later read the values stored through the half setters.
                        sticker.setHalfWidth(bmp.getWidth() * scale);
                        sticker.setHalfHeight(bmp.getHeight() * scale);
                        sticker.setWidth(bmp.getWidth() * scale);
                        sticker.setHeight(bmp.getHeight() * scale);
                        // Called after the size setters, as in setZoom.
                        sticker.resetCorners();
                        images[i] = sticker;
                    } else if (i == 1) {
                        BitmapSticker sticker = new BitmapSticker(getContext(), secondRegion.getBounds().left, secondRegion.getBounds().top, bmp, true);
                        float scaleX = (float) (secondRegion.getBounds().right - secondRegion.getBounds().left) / bmp.getWidth();
                        float scaleY = (float) (secondRegion.getBounds().bottom - secondRegion.getBounds().top) / bmp.getHeight();
                        float scale = Math.max(scaleX, scaleY);
                        sticker.setHalfWidth(bmp.getWidth() * scale);
                        sticker.setHalfHeight(bmp.getHeight() * scale);
                        sticker.setWidth(bmp.getWidth() * scale);
                        sticker.setHeight(bmp.getHeight() * scale);
                        sticker.resetCorners();
                        images[i] = sticker;
                    } else if (i == 2) {
                        BitmapSticker sticker = new BitmapSticker(getContext(), thirdRegion.getBounds().left, thirdRegion.getBounds().top, bmp, true);
                        float scaleX = (float) (thirdRegion.getBounds().right - thirdRegion.getBounds().left) / bmp.getWidth();
                        float scaleY = (float) (thirdRegion.getBounds().bottom - thirdRegion.getBounds().top) / bmp.getHeight();
                        float scale = Math.max(scaleX, scaleY);
                        sticker.setHalfWidth(bmp.getWidth() * scale);
                        sticker.setHalfHeight(bmp.getHeight() * scale);
                        sticker.setWidth(bmp.getWidth() * scale);
                        sticker.setHeight(bmp.getHeight() * scale);
                        sticker.resetCorners();
                        images[i] = sticker;
                    } else if (i == 3) {
                        BitmapSticker sticker = new BitmapSticker(getContext(), fourthRegion.getBounds().left, fourthRegion.getBounds().top, bmp, true);
                        float scaleX = (float) (fourthRegion.getBounds().right - fourthRegion.getBounds().left) / bmp.getWidth();
                        float scaleY = (float) (fourthRegion.getBounds().bottom - fourthRegion.getBounds().top) / bmp.getHeight();
                        float scale = Math.max(scaleX, scaleY);
                        sticker.setHalfWidth(bmp.getWidth() * scale);
                        sticker.setHalfHeight(bmp.getHeight() * scale);
                        sticker.setWidth(bmp.getWidth() * scale);
                        sticker.setHeight(bmp.getHeight() * scale);
                        sticker.resetCorners();
                        images[i] = sticker;
                    }
                }
                // Cleared only after every available path is loaded, so the next layout pass does
                // not decode again.
                pendingLoad = false;
            } else {
                // Single mode decodes only currentImagePath and puts it in the selected frame. Any
                // sticker already in that frame is replaced.
                Bitmap bmp = ImageUtils.decodeSampledBitmap(currentImagePath, (int) (displayMetrics.widthPixels * 0.5f), (int) (displayMetrics.heightPixels * 0.5f));
                // With clickedIndex -1 no branch matches, so the decoded bitmap is not placed
                // anywhere.
                if (clickedIndex == 0) {
                    BitmapSticker sticker = new BitmapSticker(getContext(), firstRegion.getBounds().left, firstRegion.getBounds().top, bmp, true);
                    float scaleX = (float) (firstRegion.getBounds().right - firstRegion.getBounds().left) / bmp.getWidth();
                    float scaleY = (float) (firstRegion.getBounds().bottom - firstRegion.getBounds().top) / bmp.getHeight();
                    float scale = Math.max(scaleX, scaleY);
                    sticker.setHalfWidth(bmp.getWidth() * scale);
                    sticker.setHalfHeight(bmp.getHeight() * scale);
                    sticker.setWidth(bmp.getWidth() * scale);
                    sticker.setHeight(bmp.getHeight() * scale);
                    sticker.resetCorners();
                    images[clickedIndex] = sticker;
                } else if (clickedIndex == 1) {
                    BitmapSticker sticker = new BitmapSticker(getContext(), secondRegion.getBounds().left, secondRegion.getBounds().top, bmp, true);
                    float scaleX = (float) (secondRegion.getBounds().right - secondRegion.getBounds().left) / bmp.getWidth();
                    float scaleY = (float) (secondRegion.getBounds().bottom - secondRegion.getBounds().top) / bmp.getHeight();
                    float scale = Math.max(scaleX, scaleY);
                    sticker.setHalfWidth(bmp.getWidth() * scale);
                    sticker.setHalfHeight(bmp.getHeight() * scale);
                    sticker.setWidth(bmp.getWidth() * scale);
                    sticker.setHeight(bmp.getHeight() * scale);
                    sticker.resetCorners();
                    images[clickedIndex] = sticker;
                } else if (clickedIndex == 2) {
                    BitmapSticker sticker = new BitmapSticker(getContext(), thirdRegion.getBounds().left, thirdRegion.getBounds().top, bmp, true);
                    float scaleX = (float) (thirdRegion.getBounds().right - thirdRegion.getBounds().left) / bmp.getWidth();
                    float scaleY = (float) (thirdRegion.getBounds().bottom - thirdRegion.getBounds().top) / bmp.getHeight();
                    float scale = Math.max(scaleX, scaleY);
                    sticker.setHalfWidth(bmp.getWidth() * scale);
                    sticker.setHalfHeight(bmp.getHeight() * scale);
                    sticker.setWidth(bmp.getWidth() * scale);
                    sticker.setHeight(bmp.getHeight() * scale);
                    sticker.resetCorners();
                    images[clickedIndex] = sticker;
                } else if (clickedIndex == 3) {
                    BitmapSticker sticker = new BitmapSticker(getContext(), fourthRegion.getBounds().left, fourthRegion.getBounds().top, bmp, true);
                    float scaleX = (float) (fourthRegion.getBounds().right - fourthRegion.getBounds().left) / bmp.getWidth();
                    float scaleY = (float) (fourthRegion.getBounds().bottom - fourthRegion.getBounds().top) / bmp.getHeight();
                    float scale = Math.max(scaleX, scaleY);
                    sticker.setHalfWidth(bmp.getWidth() * scale);
                    sticker.setHalfHeight(bmp.getHeight() * scale);
                    sticker.setWidth(bmp.getWidth() * scale);
                    sticker.setHeight(bmp.getHeight() * scale);
                    sticker.resetCorners();
                    images[clickedIndex] = sticker;
                }
                // Cleared even when no frame matched, so a skipped image is not retried on the
                // next layout.
                pendingLoad = false;
            }
        }
    }

    /**
     * Every event goes to the selected sticker first. The down, move and up branches below then
     * handle selection, handle hits and transforms. The view returns true for every event, so it
     * receives the whole gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        touchX = event.getX();
        touchY = event.getY();
        // This runs before the ACTION_DOWN hit test updates clickedIndex. A press therefore
        // reaches the sticker that was selected before it.
        if (clickedIndex >= 0 && images[clickedIndex] != null) {
            images[clickedIndex].handleTouch(event);
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            // startX and startY are fixed for the gesture, while downX and downY are moved on each
            // ACTION_MOVE.
            startX = downX;
            startY = downY;

            // Regions are tested in order 0 to 3 and the first hit wins. A press outside all four
            // clears the selection.
            if (firstRegion.contains((int) event.getX(), (int) event.getY())) {
                clickedIndex = 0;
            } else if (secondRegion.contains((int) event.getX(), (int) event.getY())) {
                clickedIndex = 1;
            } else if (thirdRegion.contains((int) event.getX(), (int) event.getY())) {
                clickedIndex = 2;
            } else if (fourthRegion.contains((int) event.getX(), (int) event.getY())) {
                clickedIndex = 3;
            } else {
                clickedIndex = -1;
            }

            // A press on an empty frame or outside every frame sets no handle flags and skips the
            // sticker checks.
            if (clickedIndex < 0 || images[clickedIndex] == null)
                return true;

            // A press inside the frame but outside the sticker's own area deselects it and leaves
            // it in place.
            boolean contains = images[clickedIndex].isPointInside(downX, downY);
            if (contains) {
                images[clickedIndex].setSelected(true);
                // The delete handle position and current rotation become the fixed anchor that the
                // resize branch measures from during this gesture.
                handleX = images[clickedIndex].getDeleteHandleX();
                handleY = images[clickedIndex].getDeleteHandleY();
                rotation = images[clickedIndex].getRotation();

                // deleteHandleHit tests a square of ±handleTolerance px around the sticker's
                // top-left delete handle. With handleTolerance 50 that is a 100 x 100 px box.
                deleteHandleHit = downX <= images[clickedIndex].getDeleteHandleX() + handleTolerance
                        && downX >= images[clickedIndex].getDeleteHandleX() - handleTolerance
                        && downY <= images[clickedIndex].getDeleteHandleY() + handleTolerance
                        && downY >= images[clickedIndex].getDeleteHandleY() - handleTolerance;

                // rotateHandleHit tests the same size of box around the sticker's top-right
                // rotate handle. In ACTION_MOVE this flag drives rotation.
                rotateHandleHit = downX <= images[clickedIndex].getRotateHandleX() + handleTolerance
                        && downX >= images[clickedIndex].getRotateHandleX() - handleTolerance
                        && downY <= images[clickedIndex].getRotateHandleY() + handleTolerance
                        && downY >= images[clickedIndex].getRotateHandleY() - handleTolerance;

                // resizeHandleHit tests the box around the sticker's bottom-right resize handle.
                // In ACTION_MOVE this flag drives resizing.
                resizeHandleHit = downX <= images[clickedIndex].getResizeHandleX() + handleTolerance
                        && downX >= images[clickedIndex].getResizeHandleX() - handleTolerance
                        && downY <= images[clickedIndex].getResizeHandleY() + handleTolerance
                        && downY >= images[clickedIndex].getResizeHandleY() - handleTolerance;

            } else {
                // The handle flags are not recomputed on this path.
                images[clickedIndex].setSelected(false);
            }
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // The step since the previous event. Example: positions 100, 104 and 110 give dx of 4
            // and then 6, because downX is reset below after each move.
            float dx = touchX - downX;
            float dy = touchY - downY;
            if (clickedIndex < 0) {
                invalidate();
                return true;
            }
            // A locked sticker ignores moves, but the view still redraws.
            if (images[clickedIndex] == null || images[clickedIndex].locked) {
                invalidate();
                return true;
            }

            // Non-transformable stickers neither move nor change on drag. downX and downY are
            // still updated below.
            if (images[clickedIndex].isTransformable()) {
                // Only one branch runs per move. The order of precedence is resizeHandleHit, then
                // rotateHandleHit, then deleteHandleHit, then a plain drag.
                if (resizeHandleHit) {
                    // The midpoint between the anchor and the finger, and half their distance.
                    // Example: anchor (100, 100) and touch (300, 200) give a midpoint of (200,
                    // 150) and diagonal = sqrt(200^2 + 100^2) / 2, about 111.8.
                    float mpX = (handleX + touchX) / 2;
                    float mpY = (handleY + touchY) / 2;
                    float diagonal = (float) Math.sqrt(Math.pow((touchX - handleX), 2) +
                            Math.pow((touchY - handleY), 2)) / 2;
                    // 0.017453293 is π/180, so these terms turn degrees into radians with the sign
                    // flipped. They offset the midpoint by diagonal in the direction given by the
                    // sticker's rotation at ACTION_DOWN.
                    float centerX = mpX - (float) (Math.sin(rotation * -0.017453293) * diagonal);
                    float centerY = mpY - (float) (Math.cos(rotation * -0.017453293) * diagonal);
                    double angle = 180 - Math.toDegrees(ImageUtils.angleBetween(centerX, centerY, touchX, touchY, mpX, mpY));
                    //Get center after rotation with new angle
                    double rotatedAngle = (rotation + 180f + angle) * -0.017453293;
                    centerX = mpX - (float) (Math.sin(rotatedAngle) * diagonal);
                    centerY = mpY - (float) (Math.cos(rotatedAngle) * diagonal);

                    // Distances from the new centre to the anchor and to the finger. They are the
                    // candidate width and height.
                    float handleRadius = (float) (Math.sqrt(Math.pow((handleX - centerX), 2) +
                            Math.pow((handleY - centerY), 2)));
                    float touchRadius = (float) (Math.sqrt(Math.pow((touchX - centerX), 2) +
                            Math.pow((touchY - centerY), 2)));
                    // position applied when the image grows
                    float newX = mpX - (float) (Math.sin(-angle * -0.017453293) * diagonal);
                    float newY = mpY - (float) (Math.cos(-angle * -0.017453293) * diagonal);
                    // Width and height are set only when the new value is larger than the stored
                    // half size. Dragging this handle can therefore enlarge the sticker but never
                    // shrink it; setZoom is what reduces the size.
                    if (touchRadius > images[clickedIndex].getHalfWidth()) {
                        images[clickedIndex].setWidth(touchRadius);
                        images[clickedIndex].setX(newX);
                        images[clickedIndex].setY(newY);
                    }
                    if (handleRadius > images[clickedIndex].getHalfHeight()) {
                        images[clickedIndex].setHeight(handleRadius);
                        images[clickedIndex].setX(newX);
                        images[clickedIndex].setY(newY);
                    }
                } else if (rotateHandleHit) {
                    // The centre is the sticker position plus half its size, truncated to whole
                    // pixels.
                    int centerX = (int)(images[clickedIndex].getX() + images[clickedIndex].getWidth() / 2.0f);
                    int centerY = (int)(images[clickedIndex].getY() + images[clickedIndex].getHeight() / 2.0f);
                    double angle = ImageUtils.angleBetween(startX, startY, touchX, touchY, centerX, centerY);
                    // The rotation at press plus the angle swept from the press point, each
                    // truncated to whole degrees before adding.
                    images[clickedIndex].setRotation((int)rotation + (int) Math.toDegrees(angle));
                } else if (deleteHandleHit) {
                    // The flag stays set only while the finger remains in the delete box. After
                    // the finger leaves it once, later moves in this gesture take the drag branch
                    // instead.
                    deleteHandleHit = touchX <= images[clickedIndex].getDeleteHandleX() + handleTolerance
                            && touchX >= images[clickedIndex].getDeleteHandleX() - handleTolerance
                            && touchY <= images[clickedIndex].getDeleteHandleY() + handleTolerance
                            && touchY >= images[clickedIndex].getDeleteHandleY() - handleTolerance;
                } else {
                    // Moves the sticker by this event's step only, because dx and dy are measured
                    // from the previous position.
                    images[clickedIndex].setX(images[clickedIndex].getX() + dx);
                    images[clickedIndex].setY(images[clickedIndex].getY() + dy);
                }

            }

            downX = touchX;
            downY = touchY;
        }

        // Ends the gesture: it may delete the sticker and then clears the per-gesture state.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (clickedIndex < 0)
                return true;

            if (images[clickedIndex] == null)
                return true;

            // Lifting the finger while still inside the deleteHandleHit box removes the sticker from
            // the frame. The frame then draws empty on the next onDraw.
            if (deleteHandleHit)
                images[clickedIndex] = null;

            // These resets are skipped when no frame is selected or the frame is empty, because
            // those cases return above.
            rotation = 0;
            deleteHandleHit = false;
            resizeHandleHit = false;
            rotateHandleHit = false;
        }

        // Every event, including those not handled above, causes a redraw. Returning true keeps
        // the rest of the gesture coming to this view.
        invalidate();
        return true;
    }

    /**
     * Changes the fill colour for empty frames and redraws at once.
     */
    public void setBoundaryColor(int color) {
        boundaryPaint.setColor(color);
        invalidate();
    }

    /**
     * Callers must pass -1 or 0 to 3. setImage, setZoom and onTouchEvent use the value directly as
     * an index into the four-slot arrays. It stays in force until the next ACTION_DOWN replaces
     * it.
     */
    public void setClickedFrameIndex(int index) {
        clickedIndex = index;
    }

    /**
     * The given value is halved, then converted from dp to pixels, and never falls below minGap.
     * Example: a converted value of 8 px becomes 10, and 24 px is kept.
     */
    public void setGap(float gap) {
        // never go below the minimum gap
        float gapInPx = ImageUtils.dpToPx(gap / 2, getContext());
        if (gapInPx >= minGap) {
            this.gap = gapInPx;
        } else {
            this.gap = minGap;
        }
        // Frames are rebuilt at once from the current view size. Stickers keep their positions and
        // are not refitted to the new frames.
        buildFrames();
    }

    public void setOnImagePickListener(OnImagePickListener onImagePickListener) {
        this.onImagePickListener = onImagePickListener;
    }

    /**
     * value = zoom / 200, and the new size is base * (1 + value). Example: zoom 100 gives 1.5 times
     * the base, 0 gives the base size, and -200 gives 0.
     */
    public void setZoom(float zoom) {
        // Example: zoom 40 gives value 0.2, so a stored half width of 500 becomes a width of 600.
        float value = zoom / 200;
        // With no selected frame, or an empty one, this only redraws.
        if (clickedIndex >= 0 && images[clickedIndex] != null) {
            // Width and height get the same factor, so the sticker keeps its aspect ratio. A value
            // below -1, which is zoom below -200, gives negative sizes.
            images[clickedIndex].setWidth(images[clickedIndex].getHalfWidth() + images[clickedIndex].getHalfWidth() * (value));
            images[clickedIndex].setHeight(images[clickedIndex].getHalfHeight() + images[clickedIndex].getHalfHeight() * (value));
            images[clickedIndex].resetCorners();
        }
        invalidate();
    }
}
