/*
 * Shows a collage of five photo slots on one view, each slot a closed Path with a matching Region
 * used for hit-testing, laid out in one of four geometric styles picked by layoutStyle. setImage
 * marks an image load as pending and requests layout; onLayout then rebuilds the slot geometry and
 * decodes the file into a BitmapSticker scaled to cover its slot. onDraw clips to each slot's path
 * in turn and draws the sticker there, or just the slot outline when the slot is empty.
 * onTouchEvent picks the slot under a finger press, then moves, resizes, rotates or deletes that
 * slot's sticker. Slot index 0 to 4 maps to the left, top, right, bottom and center paths and
 * regions throughout.
 */
package app.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import com.renlazo.stylishnamedesign.BitmapSticker;
import listeners.OnImagePickListener;
import utils.ImageUtils;

/**
 * Custom View that owns all slot geometry, decoded stickers and gesture state; none of it is
 * shared outside, and callers talk to it only through the public setters and updateFramePaths.
 */
public class ImageFrameView extends View {
    /**
     * Outlines of the five slots, rebuilt as new Path objects on each updateFramePaths call;
     * onDraw clips to them.
     */
    private Path topPath, leftPath, rightPath, bottomPath, centerPath;
    /**
     * Hit-test areas that mirror the paths above; they are updated in place by setPath, so these
     * objects are created once and reused.
     */
    private Region leftRegion, topRegion, rightRegion, bottomRegion, centerRegion;
    private Paint boundaryPaint;
    /**
     * Slot being edited: 0 left, 1 top, 2 right, 3 bottom, 4 center, or -1 for none. It also picks
     * which slot setImage fills in single-image mode.
     */
    private int selectedIndex = -1;
    /**
     * Gap between slots in pixels; it stays 0 until setGap runs, after which it is at least
     * minGap.
     */
    private float gap = 0;
    /**
     * Lower bound in pixels that setGap applies to the converted gap.
     */
    private float minGap = 8f;
    /**
     * Last path passed to setImage, decoded in onLayout when multipleImages is false.
     */
    private String imagePath;
    private GestureDetector gestureDetector;
    /**
     * Chooses how onLayout loads: true decodes every recorded path in imagePaths, false decodes
     * only imagePath into the selected slot.
     */
    private boolean multipleImages;
    /**
     * Per-slot file paths in the same index order as frames; onLayout reads them from index 0 and
     * stops at the first null.
     */
    private String[] imagePaths = new String[5];
    /**
     * Per-slot stickers; a null entry means the slot draws only its outline, and deleting a
     * sticker sets its entry back to null.
     */
    private BitmapSticker[] frames = new BitmapSticker[5];
    /**
     * Geometry style 0 to 3 read by updateFramePaths; any other value leaves the paths and regions
     * as they were.
     */
    private int layoutStyle = 0;
    private OnImagePickListener imagePickListener;
    private DisplayMetrics displayMetrics;
    /**
     * Finger position of the current event, read by the move branch for dragging, resizing and
     * rotating.
     */
    private float touchX, touchY;
    /**
     * startX and startY hold the press point for the whole gesture; rotation measures its angle
     * from here, not from the last move.
     */
    private float startY;
    /**
     * Delete-handle position captured on press; the resize math uses it as the fixed end of the
     * sticker's diagonal.
     */
    private float handleX, handleY;
    private float startX;
    /**
     * Sticker rotation at press time; rotation and resize both work from it, and ACTION_UP resets
     * it to 0.
     */
    private float startAngle;
    /**
     * Which handle the press landed on; at most one branch of the move logic acts on them, in the
     * order resize, rotate, delete.
     */
    private boolean deleteTouched, rotateTouched, resizeTouched;
    /**
     * Last finger position: set on press and moved forward after each ACTION_MOVE, so drags apply
     * only the change since the previous event.
     */
    private float downY, downX;
    /**
     * Half side of the square hit box around each handle, in pixels.
     */
    private float touchSlop;
    /**
     * Set by setImage and cleared at the end of onLayout, so each call decodes its image once, on
     * the next layout pass.
     */
    private boolean imageLoadPending = false;

    public ImageFrameView(Context context) {
        super(context);
        init();
    }

    public ImageFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImageFrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Builds all drawing and touch helpers; each constructor calls it, so the paths and regions
     * exist before the first draw or touch.
     */
    private void init() {
        leftPath = new Path();
        topPath = new Path();
        rightPath = new Path();
        bottomPath = new Path();
        centerPath = new Path();
        leftRegion = new Region();
        topRegion = new Region();
        rightRegion = new Region();
        bottomRegion = new Region();
        centerRegion = new Region();
        // Stroke-only paint used to outline empty slots; setBoundaryColor changes its color.
        boundaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        boundaryPaint.setStyle(Paint.Style.STROKE);
        boundaryPaint.setStrokeWidth(2);
        boundaryPaint.setColor(Color.BLACK);
        // The listener overrides nothing, so the detector only sees each event and adds no gesture
        // handling of its own.
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener());
        // Screen size from here caps the decode size in onLayout at half the screen in each
        // direction.
        displayMetrics = getResources().getDisplayMetrics();
        // Handles get a hit box 1.5 times the platform touch slop; for a slop of 16 px, a press
        // within 24 px of a handle on both axes counts.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop() * 1.5f;
    }

    public void setOnImagePickListener(OnImagePickListener listener) {
        this.imagePickListener = listener;
    }

    /**
     * Only stores the index; with multipleImages false, the next setImage puts its path and
     * decoded sticker in this slot.
     */
    public void setClickedFrameIndex(int index) {
        selectedIndex = index;
    }

    /**
     * Draws the five slots in the fixed order left, top, right, bottom, center. Each slot is
     * clipped to its own path, so a sticker larger than its slot never shows outside it.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Every path is built in init and replaced by updateFramePaths rather than set to null, so
        // in this class this guard always passes.
        if (leftPath != null && topPath != null && rightPath != null && bottomPath != null && centerPath != null) {
            {
                // save and restore wrap each clip so the next slot starts with the full canvas and
                // not the intersection of two clips.
                canvas.save();
                canvas.clipPath(leftPath);
                // A filled slot shows only its sticker; the outline is stroked only for an empty
                // slot.
                if (frames[0] != null) {
                    frames[0].drawSticker(canvas, getContext());
                } else canvas.drawPath(leftPath, boundaryPaint);
                canvas.restore();
            }

            {
                canvas.save();
                canvas.clipPath(topPath);
                if (frames[1] != null) {
                    frames[1].drawSticker(canvas, getContext());
                } else canvas.drawPath(topPath, boundaryPaint);
                canvas.restore();
            }

            {
                canvas.save();
                canvas.clipPath(rightPath);
                if (frames[2] != null) {
                    frames[2].drawSticker(canvas, getContext());
                } else canvas.drawPath(rightPath, boundaryPaint);
                canvas.restore();
            }

            {
                canvas.save();
                canvas.clipPath(bottomPath);
                if (frames[3] != null) {
                    frames[3].drawSticker(canvas, getContext());
                } else canvas.drawPath(bottomPath, boundaryPaint);
                canvas.restore();
            }

            {
                canvas.save();
                canvas.clipPath(centerPath);
                if (frames[4] != null) {
                    frames[4].drawSticker(canvas, getContext());
                } else canvas.drawPath(centerPath, boundaryPaint);
                canvas.restore();
            }

        }
    }

    /**
     * Runs on every layout pass: it rebuilds the slot geometry for the current size, then, only
     * when setImage has queued a load, decodes images and fits them into the freshly computed
     * regions.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The paths must be rebuilt before stickers are placed, because placement reads the region
        // bounds, which are empty until the view has a size.
        updateFramePaths();
        if (imageLoadPending) {
            if (multipleImages) {
                // Fills slots 0 upward and stops at the first slot with no recorded path, so a
                // path stored in a later slot after a gap is not loaded.
                for (int i = 0; i < imagePaths.length && imagePaths[i] != null; i++) {
                    // Asks for a bitmap sampled to about half the screen width and height, which
                    // keeps memory use down; the result is stretched to its slot afterwards.
                    Bitmap bitmap = ImageUtils.decodeSampledBitmap(imagePaths[i], (int) (displayMetrics.widthPixels * 0.5f), (int) (displayMetrics.heightPixels * 0.5f));
                    // The five branches differ only in which region they read: the sticker starts
                    // at the top-left of that region's bounding box and is scaled to cover it.
                    if (i == 0) {
                        BitmapSticker sticker = new BitmapSticker(getContext(), leftRegion.getBounds().left, leftRegion.getBounds().top, bitmap, true);
                        // Scaling uses the larger of the two ratios so the bitmap covers the whole
                        // box. For example, a 200 by 400 box and a 100 by 100 bitmap give ratios 2
                        // and 4, so scale 4 and a 400 by 400 sticker that overflows only to the
                        // side.
                        float scaleX = (leftRegion.getBounds().right - leftRegion.getBounds().left) / (float) bitmap.getWidth();
                        float scaleY = (leftRegion.getBounds().bottom - leftRegion.getBounds().top) / (float) bitmap.getHeight();
                        float scale = Math.max(scaleX, scaleY);
                        // Half width and half height hold the fitted base size: setZoom scales
                        // from them, and a resize may not shrink below them.
                        sticker.setHalfWidth(bitmap.getWidth() * scale);
                        sticker.setHalfHeight(bitmap.getHeight() * scale);
                        sticker.setWidth(bitmap.getWidth() * scale);
                        sticker.setHeight(bitmap.getHeight() * scale);
                        // resetCorners runs after the size changes so the sticker's corner and
                        // handle positions match the new width and height.
                        sticker.resetCorners();
                        frames[i] = sticker;
                    } else if (i == 1) {
                        BitmapSticker sticker = new BitmapSticker(getContext(), topRegion.getBounds().left, topRegion.getBounds().top, bitmap, true);
                        float scaleX = (topRegion.getBounds().right - topRegion.getBounds().left) / (float) bitmap.getWidth();
                        float scaleY = (topRegion.getBounds().bottom - topRegion.getBounds().top) / (float) bitmap.getHeight();
                        float scale = Math.max(scaleX, scaleY);
                        sticker.setHalfWidth(bitmap.getWidth() * scale);
                        sticker.setHalfHeight(bitmap.getHeight() * scale);
                        sticker.setWidth(bitmap.getWidth() * scale);
                        sticker.setHeight(bitmap.getHeight() * scale);
                        sticker.resetCorners();
                        frames[i] = sticker;
                    } else if (i == 2) {
                        BitmapSticker sticker = new BitmapSticker(getContext(), rightRegion.getBounds().left, rightRegion.getBounds().top, bitmap, true);
                        float scaleX = (rightRegion.getBounds().right - rightRegion.getBounds().left) / (float) bitmap.getWidth();
                        float scaleY = (rightRegion.getBounds().bottom - rightRegion.getBounds().top) / (float) bitmap.getHeight();
                        float scale = Math.max(scaleX, scaleY);
                        sticker.setHalfWidth(bitmap.getWidth() * scale);
                        sticker.setHalfHeight(bitmap.getHeight() * scale);
                        sticker.setWidth(bitmap.getWidth() * scale);
                        sticker.setHeight(bitmap.getHeight() * scale);
                        sticker.resetCorners();
                        frames[i] = sticker;
                    } else if (i == 3) {
                        BitmapSticker sticker = new BitmapSticker(getContext(), bottomRegion.getBounds().left, bottomRegion.getBounds().top, bitmap, true);
                        float scaleX = (bottomRegion.getBounds().right - bottomRegion.getBounds().left) / (float) bitmap.getWidth();
                        float scaleY = (bottomRegion.getBounds().bottom - bottomRegion.getBounds().top) / (float) bitmap.getHeight();
                        float scale = Math.max(scaleX, scaleY);
                        sticker.setHalfWidth(bitmap.getWidth() * scale);
                        sticker.setHalfHeight(bitmap.getHeight() * scale);
                        sticker.setWidth(bitmap.getWidth() * scale);
                        sticker.setHeight(bitmap.getHeight() * scale);
                        sticker.resetCorners();
                        frames[i] = sticker;

                    } else if (i == 4) {

                        BitmapSticker sticker = new BitmapSticker(getContext(), centerRegion.getBounds().left, centerRegion.getBounds().top, bitmap, true);
                        float scaleX = (centerRegion.getBounds().right - centerRegion.getBounds().left) / (float) bitmap.getWidth();
                        float scaleY = (centerRegion.getBounds().bottom - centerRegion.getBounds().top) / (float) bitmap.getHeight();
                        float scale = Math.max(scaleX, scaleY);
                        sticker.setHalfWidth(bitmap.getWidth() * scale);
                        sticker.setHalfHeight(bitmap.getHeight() * scale);
                        sticker.setWidth(bitmap.getWidth() * scale);
                        sticker.setHeight(bitmap.getHeight() * scale);
                        sticker.resetCorners();
                        frames[i] = sticker;
                    }

                }
            } else {
                // Single-image mode decodes only the latest path and replaces the sticker in the
                // selected slot; the other slots keep their stickers.
                Bitmap bitmap = ImageUtils.decodeSampledBitmap(imagePath, (int) (displayMetrics.widthPixels * 0.5f), (int) (displayMetrics.heightPixels * 0.5f));
                // With selectedIndex at -1 no branch matches, so the decoded bitmap is not placed
                // anywhere.
                if (selectedIndex == 0) {
                    BitmapSticker sticker = new BitmapSticker(getContext(), leftRegion.getBounds().left, leftRegion.getBounds().top, bitmap, true);
                    float scaleX = (leftRegion.getBounds().right - leftRegion.getBounds().left) / (float) bitmap.getWidth();
                    float scaleY = (leftRegion.getBounds().bottom - leftRegion.getBounds().top) / (float) bitmap.getHeight();
                    float scale = Math.max(scaleX, scaleY);
                    sticker.setHalfWidth(bitmap.getWidth() * scale);
                    sticker.setHalfHeight(bitmap.getHeight() * scale);
                    sticker.setWidth(bitmap.getWidth() * scale);
                    sticker.setHeight(bitmap.getHeight() * scale);
                    sticker.resetCorners();
                    frames[selectedIndex] = sticker;
                } else if (selectedIndex == 1) {
                    BitmapSticker sticker = new BitmapSticker(getContext(), topRegion.getBounds().left, topRegion.getBounds().top, bitmap, true);
                    float scaleX = (topRegion.getBounds().right - topRegion.getBounds().left) / (float) bitmap.getWidth();
                    float scaleY = (topRegion.getBounds().bottom - topRegion.getBounds().top) / (float) bitmap.getHeight();
                    float scale = Math.max(scaleX, scaleY);
                    sticker.setHalfWidth(bitmap.getWidth() * scale);
                    sticker.setHalfHeight(bitmap.getHeight() * scale);
                    sticker.setWidth(bitmap.getWidth() * scale);
                    sticker.setHeight(bitmap.getHeight() * scale);
                    sticker.resetCorners();
                    frames[selectedIndex] = sticker;
                } else if (selectedIndex == 2) {
                    BitmapSticker sticker = new BitmapSticker(getContext(), rightRegion.getBounds().left, rightRegion.getBounds().top, bitmap, true);
                    float scaleX = (rightRegion.getBounds().right - rightRegion.getBounds().left) / (float) bitmap.getWidth();
                    float scaleY = (rightRegion.getBounds().bottom - rightRegion.getBounds().top) / (float) bitmap.getHeight();
                    float scale = Math.max(scaleX, scaleY);
                    sticker.setHalfWidth(bitmap.getWidth() * scale);
                    sticker.setHalfHeight(bitmap.getHeight() * scale);
                    sticker.setWidth(bitmap.getWidth() * scale);
                    sticker.setHeight(bitmap.getHeight() * scale);
                    sticker.resetCorners();
                    frames[selectedIndex] = sticker;

                } else if (selectedIndex == 3) {

                    BitmapSticker sticker = new BitmapSticker(getContext(), bottomRegion.getBounds().left, bottomRegion.getBounds().top, bitmap, true);
                    float scaleX = (bottomRegion.getBounds().right - bottomRegion.getBounds().left) / (float) bitmap.getWidth();
                    float scaleY = (bottomRegion.getBounds().bottom - bottomRegion.getBounds().top) / (float) bitmap.getHeight();
                    float scale = Math.max(scaleX, scaleY);
                    sticker.setHalfWidth(bitmap.getWidth() * scale);
                    sticker.setHalfHeight(bitmap.getHeight() * scale);
                    sticker.setWidth(bitmap.getWidth() * scale);
                    sticker.setHeight(bitmap.getHeight() * scale);
                    sticker.resetCorners();
                    frames[selectedIndex] = sticker;

                } else if (selectedIndex == 4) {
                    BitmapSticker sticker = new BitmapSticker(getContext(), centerRegion.getBounds().left, centerRegion.getBounds().top, bitmap, true);
                    float scaleX = (centerRegion.getBounds().right - centerRegion.getBounds().left) / (float) bitmap.getWidth();
                    float scaleY = (centerRegion.getBounds().bottom - centerRegion.getBounds().top) / (float) bitmap.getHeight();
                    float scale = Math.max(scaleX, scaleY);
                    sticker.setHalfWidth(bitmap.getWidth() * scale);
                    sticker.setHalfHeight(bitmap.getHeight() * scale);
                    sticker.setWidth(bitmap.getWidth() * scale);
                    sticker.setHeight(bitmap.getHeight() * scale);
                    sticker.resetCorners();
                    frames[selectedIndex] = sticker;

                }
            }
            // Cleared only after loading, so later layout passes from resizing or setGap rebuild
            // the geometry without decoding again.
            imageLoadPending = false;
        }
    }

    /**
     * Only the outline color of empty slots changes; invalidate redraws at once.
     */
    public void setBoundaryColor(int color) {
        boundaryPaint.setColor(color);
        invalidate();
    }

    /**
     * Takes a gap in dp, halves it, converts it to pixels and puts a floor of minGap under the
     * result. If ImageUtils.dpToPx gives 20 px for a 10 dp gap, the 5 dp half is 10 px and is
     * kept; a result of 4 px is raised to 8.
     */
    public void setGap(float gapDp) {
        float gapPx = ImageUtils.dpToPx((gapDp / 2), getContext());
        this.gap = gapPx >= minGap ? gapPx : minGap;
        // Slots are rebuilt at once with the new gap; stickers keep their positions and sizes, and
        // updateFramePaths ends with invalidate.
        updateFramePaths();
    }

    /**
     * Only records the request; decoding waits for onLayout, which requestLayout triggers. Slot
     * choice comes from an earlier setClickedFrameIndex or a press in a slot.
     */
    public void setImage(String imagePath, boolean multipleImages) {
        this.multipleImages = multipleImages;
        this.imagePath = imagePath;
        imageLoadPending = true;
        // The path is kept per slot so a later multi-image load can decode it again; with no slot
        // selected it is kept only in imagePath.
        if (selectedIndex >= 0) imagePaths[selectedIndex] = imagePath;
        requestLayout();
    }

    /**
     * Sets the selected sticker's size to its base size times 1 plus value/200. For example, value
     * 100 gives 1.5 times the fitted size, 0 gives the fitted size, and -100 gives half.
     */
    public void setZoom(float value) {
        if (selectedIndex >= 0 && frames[selectedIndex] != null) {
            frames[selectedIndex].setWidth(frames[selectedIndex].getHalfWidth() + (frames[selectedIndex].getHalfWidth() * (value / 200)));
            frames[selectedIndex].setHeight(frames[selectedIndex].getHalfHeight() + (frames[selectedIndex].getHalfHeight() * (value / 200)));
            // Corners and handles are recomputed from the new size before redraw.
            frames[selectedIndex].resetCorners();
        }
        invalidate();
    }

    /**
     * Always returns true so the view keeps getting the rest of each gesture. The sticker selected
     * before this event receives it first, then a press may switch selection, and moves are
     * applied to the newly selected sticker.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        touchX = ev.getX();
        touchY = ev.getY();


        // This call runs before ACTION_DOWN updates selectedIndex, so on a press the previously
        // selected sticker still gets the event.
        if (selectedIndex >= 0 && frames[selectedIndex] != null) {
            frames[selectedIndex].handleTouch(ev);
        }

        // On press: remember the start point, find the slot under the finger, and, if its sticker
        // is hit, decide which handle the press is on.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();

            downY = ev.getY();
            startX = downX;
            startY = downY;

            // Regions are tested in slot order and the first one holding the point wins; a press
            // outside all five clears the selection.
            if (leftRegion.contains((int) ev.getX(), (int) ev.getY())) {
                selectedIndex = 0;
            } else if (topRegion.contains((int) ev.getX(), (int) ev.getY())) {
                selectedIndex = 1;
            } else if (rightRegion.contains((int) ev.getX(), (int) ev.getY())) {
                selectedIndex = 2;
            } else if (bottomRegion.contains((int) ev.getX(), (int) ev.getY())) {
                selectedIndex = 3;
            } else if (centerRegion.contains((int) ev.getX(), (int) ev.getY())) {
                selectedIndex = 4;
            } else {
                selectedIndex = -1;
            }
            // A press on an empty area or an empty slot ends here without the redraw at the
            // bottom.
            if (selectedIndex < 0) return true;
            if (frames[selectedIndex] == null) return true;
            // Whether the sticker is selected follows whether the press is on the sticker itself,
            // not just inside its slot.
            if (frames[selectedIndex].isPointInside(downX, downY)) {
                frames[selectedIndex].setSelected(true);
                // The delete handle's position is frozen here because the resize math needs a
                // fixed end point while the sticker itself changes size.
                handleX = frames[selectedIndex].getDeleteHandleX();
                handleY = frames[selectedIndex].getDeleteHandleY();

                startAngle = frames[selectedIndex].getRotation();

                // which of the delete, rotate and resize handles was hit
                if (downX <= frames[selectedIndex].getDeleteHandleX() + touchSlop && downX >= frames[selectedIndex].getDeleteHandleX() - touchSlop && downY <= frames[selectedIndex].getDeleteHandleY() + touchSlop && downY >= frames[selectedIndex].getDeleteHandleY() - touchSlop) {
                    // Each handle test checks a 2*touchSlop square around that handle; the three
                    // flags are set on their own, so when handle boxes overlap more than one can
                    // be true.
                    deleteTouched = true;
                } else deleteTouched = false;

                if (downX <= frames[selectedIndex].getRotateHandleX() + touchSlop && downX >= frames[selectedIndex].getRotateHandleX() - touchSlop && downY <= frames[selectedIndex].getRotateHandleY() + touchSlop && downY >= frames[selectedIndex].getRotateHandleY() - touchSlop) {
                    rotateTouched = true;
                } else rotateTouched = false;

                if (downX <= frames[selectedIndex].getResizeHandleX() + touchSlop && downX >= frames[selectedIndex].getResizeHandleX() - touchSlop && downY <= frames[selectedIndex].getResizeHandleY() + touchSlop && downY >= frames[selectedIndex].getResizeHandleY() - touchSlop) {
                    resizeTouched = true;
                } else resizeTouched = false;

            } else frames[selectedIndex].setSelected(false);
        }

        // On move: resize, rotate, delete-tracking or drag, chosen in that priority by the flags
        // set on press.
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Change since the previous event, because downX and downY are moved forward at the
            // end of each move.
            float dx = touchX - downX;
            float dy = touchY - downY;

            if (selectedIndex < 0) {
                invalidate();
                return true;
            }
            if (frames[selectedIndex] == null) {
                invalidate();
                return true;
            }

            // A locked sticker ignores moves but the view still redraws.
            if (frames[selectedIndex].locked) {
                invalidate();
                return true;
            }
            if (frames[selectedIndex].isTransformable()) {
                // Treats the frozen delete handle and the finger as opposite ends of the resized
                // sticker's diagonal; its center is their midpoint and radius is half their
                // distance.
                if (resizeTouched) {

                    float centerX = (handleX + touchX) / 2;
                    float centerY = (handleY + touchY) / 2;
                    // Example: handle at (100,100) and finger at (300,100) give center (200,100)
                    // and radius 100.
                    float radius = ((float) Math.sqrt(Math.pow((touchX - handleX), 2) + Math.pow((touchY - handleY), 2))) / 2;
                    // Multiplying by -0.017453293 converts degrees to radians with the sign
                    // flipped, so this point sits radius away from center in the direction given
                    // by the start rotation.
                    float startHandleX = (float) (centerX - (radius * Math.sin(-0.017453293 * (startAngle))));
                    float startHandleY = (float) (centerY - (radius * Math.cos(-0.017453293 * (startAngle))));
                    // turnAngle measures how far the finger has swung around the center from that
                    // start point.
                    double turnAngle = 180 - Math.toDegrees(ImageUtils.angleBetween(startHandleX, startHandleY, touchX, touchY, centerX, centerY));
                    // Adding 180 to the rotation sum points this angle the other way, placing the
                    // derived corner on the opposite side of the center.
                    double rotationAngle = -0.017453293 * (startAngle + 180 + turnAngle);
                    float resizeOppositeX = (float) (centerX - (radius * Math.sin(rotationAngle)));
                    float resizeOppositeY = (float) (centerY - (radius * Math.cos(rotationAngle)));
                    float newHeight, newWidth;
                    // The new height is the distance from the delete handle to the derived corner,
                    // and the new width the distance from the finger to it.
                    newHeight = (float) Math.sqrt(Math.pow((handleX - resizeOppositeX), 2) + Math.pow((handleY - resizeOppositeY), 2));
                    newWidth = (float) Math.sqrt(Math.pow((touchX - resizeOppositeX), 2) + Math.pow((touchY - resizeOppositeY), 2));
                    // New top-left position for the sticker, found by stepping radius from the
                    // center at the turn angle.
                    float newCenterTLx = (float) (centerX - ((radius) * Math.sin(-0.017453293 * -turnAngle)));
                    float newCenterTLy = (float) (centerY - ((radius) * Math.cos(-0.017453293 * -turnAngle)));
                    // Each dimension is applied only when it exceeds the fitted base size, so a
                    // resize can enlarge but not shrink the sticker below its loaded size.
                    if (newWidth > frames[selectedIndex].getHalfWidth()) {
                        frames[selectedIndex].setWidth(newWidth);
                        frames[selectedIndex].setX(newCenterTLx);
                        frames[selectedIndex].setY(newCenterTLy);
                    }
                    if (newHeight > frames[selectedIndex].getHalfHeight()) {
                        frames[selectedIndex].setHeight(newHeight);
                        frames[selectedIndex].setX(newCenterTLx);
                        frames[selectedIndex].setY(newCenterTLy);
                    }
                } else if (rotateTouched) {
                    // Rotation pivots on the sticker's center, from its top-left position plus
                    // half its current size, truncated to whole pixels.
                    int x = (int) (frames[selectedIndex].getX() + (frames[selectedIndex].getWidth() / 2.0f));
                    int y = (int) (frames[selectedIndex].getY() + (frames[selectedIndex].getHeight() / 2.0f));
                    // The angle is measured from the press point, which stays fixed, so each move
                    // sets an absolute rotation from startAngle instead of adding steps up.
                    double angleBetweenStartAndLast = ImageUtils.angleBetween(startX, startY, touchX, touchY, x, y);
                    // Both parts are truncated to whole degrees before being added.
                    int newAngle = (int) startAngle + (int) Math.toDegrees(angleBetweenStartAndLast);
                    frames[selectedIndex].setRotation(newAngle);
                } else if (deleteTouched) {
                    // The delete flag stays true only while the finger stays inside the delete
                    // handle's box, so sliding off the handle cancels the delete.
                    deleteTouched = touchX <= frames[selectedIndex].getDeleteHandleX() + touchSlop && touchX >= frames[selectedIndex].getDeleteHandleX() - touchSlop && touchY <= frames[selectedIndex].getDeleteHandleY() + touchSlop && touchY >= frames[selectedIndex].getDeleteHandleY() - touchSlop;
                } else {
                    // Plain drag: moves the sticker by the change since the last event.
                    frames[selectedIndex].setX(frames[selectedIndex].getX() + dx);
                    frames[selectedIndex].setY(frames[selectedIndex].getY() + dy);
                }
            }
            // Keeps the next move's dx and dy relative to this event.
            downX = touchX;
            downY = touchY;
        }
        // On release, a delete that is still armed removes the sticker, and all handle state is
        // cleared for the next gesture.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (selectedIndex < 0) return true;
            if (frames[selectedIndex] == null) return true;
            // Clearing the slot makes onDraw show its outline again; the path stored in imagePaths
            // is kept.
            if (deleteTouched) {
                frames[selectedIndex] = null;
            }
            startAngle = 0;
            deleteTouched = false;
            rotateTouched = false;
            resizeTouched = false;

        }
        // Every path that reaches here redraws, covering press, move and release.
        invalidate();
        return true;
    }

    /**
     * Recomputes the five slot paths and their hit regions from the current width, height, gap and
     * layoutStyle, then redraws. Each region is the path clipped to the path's own bounding box,
     * so hit-testing matches the drawn shape.
     */
    public void updateFramePaths() {
        // Style 0 is a picture frame: four trapezoid borders around a central square.
        if (layoutStyle == 0) {
            // Border depth is a fifth of the width left after four gaps. For a 1000 by 1000 view
            // with gap 10, sq is 192.
            float sq = ((getWidth() - (gap * 4)) * 0.2f);

            {
                // With those numbers the left border runs from (10,15) down to (10,985) and inward
                // to (202,793) and (202,207); the extra half gap keeps it clear of the top and
                // bottom borders.
                leftPath = new Path();
                leftPath.moveTo(gap, gap + (gap / 2));
                leftPath.lineTo(gap, getHeight() - (gap + (gap / 2)));
                leftPath.lineTo(gap + sq, getHeight() - (gap + (gap / 2) + sq));
                leftPath.lineTo(gap + sq, gap + (gap / 2) + sq);
                leftPath.close();


                // Bounds are computed exactly so the clip region covers the whole path and setPath
                // does not cut any of it off.
                RectF bounds = new RectF();
                leftPath.computeBounds(bounds, true);
                leftRegion.setPath(leftPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
            }

            {
                // Top border mirrors the left one: (15,10) to (985,10), narrowing to (793,202) and
                // (207,202).
                topPath = new Path();
                topPath.moveTo(gap + (gap / 2), gap);
                topPath.lineTo(getWidth() - (gap + (gap / 2)), gap);
                topPath.lineTo(getWidth() - (gap + (gap / 2) + sq), gap + sq);
                topPath.lineTo(gap + (gap / 2) + sq, gap + sq);
                topPath.close();

                RectF bounds = new RectF();
                topPath.computeBounds(bounds, true);
                topRegion.setPath(topPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
             }

            {
                // Right border mirrors the left border around the view's vertical center line.
                rightPath = new Path();
                rightPath.moveTo(getWidth() - gap, gap+ (gap / 2));
                rightPath.lineTo(getWidth() - gap, getHeight() - (gap + (gap / 2)));
                rightPath.lineTo(getWidth() - (gap + sq), getHeight() - (gap + (gap / 2) + sq));
                rightPath.lineTo(getWidth() - (gap + sq), gap + (gap / 2) + sq);
                rightPath.close();


                RectF bounds = new RectF();
                rightPath.computeBounds(bounds, true);
                rightRegion.setPath(rightPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
            }

            {
                // Bottom border mirrors the top border around the view's horizontal center line.
                bottomPath = new Path();
                bottomPath.moveTo(gap + (gap / 2), getHeight() - gap);
                bottomPath.lineTo(getWidth() - (gap + (gap / 2)), getHeight() - gap);
                bottomPath.lineTo(getWidth() - (gap + (gap / 2) + sq), getHeight() - (gap + sq));
                bottomPath.lineTo(gap + (gap / 2) + sq, getHeight() - (gap + sq));
                bottomPath.close();

                RectF bounds = new RectF();
                bottomPath.computeBounds(bounds, true);
                bottomRegion.setPath(bottomPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));

            }

            {
                // Center square inset by two gaps plus sq on every side: for the sample view it
                // spans 212 to 788 on both axes.
                centerPath = new Path();
                centerPath.moveTo(gap * 2+ sq, gap * 2+ sq);
                centerPath.lineTo(getWidth() - (gap * 2+ sq), gap * 2+ sq);
                centerPath.lineTo(getWidth() - (gap * 2+ sq), getHeight() - (gap * 2+ sq));
                centerPath.lineTo(gap * 2+ sq, getHeight() - (gap * 2+ sq));
                centerPath.close();
                RectF bounds = new RectF();
                centerPath.computeBounds(bounds, true);
                centerRegion.setPath(centerPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));

            }

        } else if (layoutStyle == 1) {
            // Style 1 splits the view into four quadrants, each with its inner corner cut off, and
            // puts a diamond in the middle. For a 1000 by 1000 view with gap 10, w and h are 485
            // and sq is 192.
            float w = (getWidth() - (gap * 3)) / 2;
            float h = (getHeight() - (gap * 3)) / 2;
            float sq = ((getWidth() - (gap * 4)) * 0.2f);

            {
                // Slot 0 is the top-left quadrant: (10,10), (10,495), (202,495), (495,202),
                // (495,10), with the diagonal cut facing the center.
                leftPath = new Path();
                leftPath.moveTo(gap, gap);
                leftPath.lineTo(gap, gap + h);
                leftPath.lineTo(gap + sq, gap + h);
                leftPath.lineTo(gap + w, gap + sq);
                leftPath.lineTo(gap + w, gap);
                leftPath.close();


                RectF bounds = new RectF();
                leftPath.computeBounds(bounds, true);
                leftRegion.setPath(leftPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
            }

            {
                // Slot 1 is the top-right quadrant, with the cut on its lower-left corner.
                topPath = new Path();
                topPath.moveTo(gap * 2 + w, gap);
                topPath.lineTo(getWidth() - gap, gap);
                topPath.lineTo(getWidth() - gap, gap + h);
                topPath.lineTo(getWidth() - (gap + sq), gap + h);
                topPath.lineTo(gap * 2 + w, gap + sq);
                topPath.close();


                RectF bounds = new RectF();
                topPath.computeBounds(bounds, true);
                topRegion.setPath(topPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
            }

            {
                // Slot 2 is the bottom-left quadrant here, despite the right name, with its cut on
                // the upper-right corner.
                rightPath = new Path();
                rightPath.moveTo(gap, gap * 2 + h);
                rightPath.lineTo(gap, getHeight() - gap);
                rightPath.lineTo(gap + w, getHeight() - gap);
                rightPath.lineTo(gap + w, getHeight() - (gap + sq));
                rightPath.lineTo(gap + sq, gap * 2 + h);
                rightPath.close();


                RectF bounds = new RectF();
                rightPath.computeBounds(bounds, true);
                rightRegion.setPath(rightPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
            }

            {
                // Slot 3 is the bottom-right quadrant, with its cut on the upper-left corner.
                bottomPath = new Path();
                bottomPath.moveTo(getWidth() - (gap + sq), gap * 2 + h);
                bottomPath.lineTo(getWidth() - gap, gap * 2 + h);
                bottomPath.lineTo(getWidth() - gap, getHeight() - gap);
                bottomPath.lineTo(gap * 2 + w, getHeight() - gap);
                bottomPath.lineTo(gap * 2 + w, getHeight() - (gap + sq));
                bottomPath.close();


                RectF bounds = new RectF();
                bottomPath.computeBounds(bounds, true);
                bottomRegion.setPath(bottomPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
            }


            {
                // Diamond with corners two gaps plus sq in from each edge at mid-width and
                // mid-height: (500,212), (788,500), (500,788), (212,500) for the sample view.
                centerPath = new Path();
                centerPath.moveTo(getWidth() / 2, gap * 2 + sq);
                centerPath.lineTo(getWidth() - (gap * 2 + sq), getHeight() / 2);
                centerPath.lineTo(getWidth() / 2, getHeight() - (gap * 2 + sq));
                centerPath.lineTo(gap * 2 + sq, getHeight() / 2);
                centerPath.close();
                RectF bounds = new RectF();
                centerPath.computeBounds(bounds, true);
                centerRegion.setPath(centerPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
            }
        }
        else if  (layoutStyle == 2) {
            // Style 2 places four corner strips with slanted inner edges and a six-sided center
            // slot. sq is three tenths of the width left after four gaps, 288 for a 1000-wide view
            // with gap 10.
            float w = (getWidth() - (gap * 3)) / 2;
            float h = getHeight();
            float sq = ((getWidth() - (gap * 4)) * 0.3f);

            {
                // Top-left strip: full depth sq at the outer edge, sloping to half depth at
                // mid-width, so (10,10), (10,298), (495,154), (495,10) in the sample.
                leftPath = new Path();
                leftPath.moveTo(gap, gap);
                leftPath.lineTo(gap, gap + sq);
                leftPath.lineTo(gap + w, gap + sq - (sq/2));
                leftPath.lineTo(gap + w, gap);
                leftPath.close();


                RectF bounds = new RectF();
                leftPath.computeBounds(bounds, true);
                leftRegion.setPath(leftPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
            }

            {
                // Top-right strip mirrors the top-left one, deep at the right edge and shallow at
                // the middle.
                topPath = new Path();
                topPath.moveTo(gap * 2 + w, gap);
                topPath.lineTo(getWidth() - gap, gap);
                topPath.lineTo(getWidth() - gap, gap + sq);
                topPath.lineTo(gap * 2 + w, gap + (sq/2) );
                topPath.close();


                RectF bounds = new RectF();
                topPath.computeBounds(bounds, true);
                topRegion.setPath(topPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
            }

            {
                // Slot 2 is the bottom-left strip, the top-left strip flipped vertically.
                rightPath = new Path();
                rightPath.moveTo(gap, getHeight() - (gap + sq));
                rightPath.lineTo(gap, getHeight() - gap);
                rightPath.lineTo(gap + w, getHeight() - gap);
                rightPath.lineTo(gap + w, getHeight() - (gap + (sq/2)));
                rightPath.close();


                RectF bounds = new RectF();
                rightPath.computeBounds(bounds, true);
                rightRegion.setPath(rightPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
            }

            {
                // Slot 3 is the bottom-right strip, deepest at the right edge.
                bottomPath = new Path();
                bottomPath.moveTo(gap * 2 + w, getHeight() - (gap + (sq/2)));
                bottomPath.lineTo(gap * 2 + w, getHeight() - gap);
                bottomPath.lineTo(getWidth() - gap, getHeight() - gap);
                bottomPath.lineTo(getWidth() - gap, getHeight() - (gap + sq));
                bottomPath.close();


                RectF bounds = new RectF();
                bottomPath.computeBounds(bounds, true);
                bottomRegion.setPath(bottomPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
            }


            {
                // Hexagon spanning the full width inside the gaps; its top and bottom points at
                // mid-width fit into the notch left between the slanted strips.
                centerPath = new Path();
                centerPath.moveTo(getWidth()/2, gap * 2 + (sq/2));
                centerPath.lineTo(getWidth() - gap, gap * 2 + sq);
                centerPath.lineTo(getWidth() - gap, getHeight() - (gap * 2 + sq));
                centerPath.lineTo(getWidth()/2, getHeight() - (gap * 2 + (sq/2)));
                centerPath.lineTo(gap, getHeight() - (gap * 2 +  sq));
                centerPath.lineTo(gap, gap * 2 + sq);
                centerPath.close();
                RectF bounds = new RectF();
                centerPath.computeBounds(bounds, true);
                centerRegion.setPath(centerPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
            }
        } else if (layoutStyle == 3) {
            // Style 3 puts a tilted square in the middle, with four triangles reaching from its
            // corners to the view edges. sq is four tenths of the width left after four gaps.
            float sq = ((getWidth() - (gap * 4)) * 0.4f);
            // corners of a tilted square around the middle of the view
            float leftX = getWidth() / 2, topX = getWidth() / 2, rightX = getWidth() / 2, bottomX = getWidth() / 2;
            float leftY = getHeight() / 2, topY = getHeight() / 2, rightY = getHeight() / 2, bottomY = getHeight() / 2;
            // Half of sq on both legs gives an atan of 1, so alphaAngle is always 45 degrees.
            float diagonal = sq / 2;
            double alphaAngle = Math.atan(diagonal / diagonal) * 180 / Math.PI;
            float centerCalculator = (sq * sq);
            // Distance from center to each corner of a square with side sq; the int cast comes
            // before the division, so 2 is integer division. With sq 384 the root is about 543.06,
            // cast to 543, then halved to 271.
            int centerToSquareEndDistance = (int) Math.sqrt(centerCalculator + centerCalculator) / 2;

            // A 25 degree tilt plus 45 puts the corners at 70, 160, 250 and 340 degrees, each a
            // quarter turn from the next.
            double phi = 25;
            double alpha = phi + alphaAngle;
            double delta = alpha + 180;
            double theta = 90 + alpha;
            double eta = alpha + 270;
            // Each corner is the view center moved by the corner distance at its angle, measured
            // clockwise from straight up: x grows with the sine and y shrinks with the cosine.
            float topX1 = topX - (float) (Math.sin(alpha * -0.017453293) * centerToSquareEndDistance);
            float topY1 = topY - (float) (Math.cos(alpha * -0.017453293) * centerToSquareEndDistance);
            float bottomX1 = bottomX - (float) (Math.sin(delta * -0.017453293) * centerToSquareEndDistance);
            float bottomY1 = bottomY - (float) (Math.cos(delta * -0.017453293) * centerToSquareEndDistance);
            float rightX1 = rightX - (float) (Math.sin(theta * -0.017453293) * centerToSquareEndDistance);
            float rightY1 = rightY - (float) (Math.cos(theta * -0.017453293) * centerToSquareEndDistance);
            float leftX1 = leftX - (float) (Math.sin(eta * -0.017453293) * centerToSquareEndDistance);
            float leftY1 = leftY - (float) (Math.cos(eta * -0.017453293) * centerToSquareEndDistance);

           {
               // Each triangle joins one square corner, pushed out by the gap, to two points along
               // one edge of the view; this one uses the corner at 340 degrees and the left edge.
               leftPath = new Path();
               leftPath.moveTo(leftX1 - gap, leftY1 - gap);
               leftPath.lineTo(gap, getHeight() - (gap + (gap / 2)));
               leftPath.lineTo(gap, gap + (gap / 2));
               leftPath.close();

               RectF bounds = new RectF();
               leftPath.computeBounds(bounds, true);
               leftRegion.setPath(leftPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
           }

            {
                // Top triangle joins the corner at 70 degrees to two points along the top edge.
                topPath = new Path();
                topPath.moveTo(topX1 + gap, topY1 - gap);
                topPath.lineTo(gap + (gap / 2), gap);
                topPath.lineTo(getWidth() - (gap + (gap / 2)), gap);
                topPath.close();

                RectF bounds = new RectF();
                topPath.computeBounds(bounds, true);
                topRegion.setPath(topPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
            }

            {
                // Right triangle joins the corner at 160 degrees to two points along the right
                // edge.
                rightPath = new Path();
                rightPath.moveTo(rightX1 + gap, gap + rightY1);
                rightPath.lineTo(getWidth() - gap, gap + (gap / 2));
                rightPath.lineTo(getWidth() - gap, getHeight() - (gap + (gap / 2)));
                rightPath.close();

                RectF bounds = new RectF();
                rightPath.computeBounds(bounds, true);
                rightRegion.setPath(rightPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
            }


            {
                // Bottom triangle joins the corner at 250 degrees to two points along the bottom
                // edge.
                bottomPath = new Path();
                bottomPath.moveTo(bottomX1 - gap, gap + bottomY1);
                bottomPath.lineTo(gap + (gap / 2), getHeight() - gap);
                bottomPath.lineTo(getWidth() - (gap + (gap / 2)), getHeight() - gap);
                bottomPath.close();

                RectF bounds = new RectF();
                bottomPath.computeBounds(bounds, true);
                bottomRegion.setPath(bottomPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
            }


            {
                // The center slot is the tilted square itself, with no gap applied to its corners.
                centerPath = new Path();
                centerPath.moveTo(leftX1, leftY1);
                centerPath.lineTo(topX1, topY1);
                centerPath.lineTo(rightX1, rightY1);
                centerPath.lineTo(bottomX1, bottomY1);
                centerPath.close();

                RectF bounds = new RectF();
                centerPath.computeBounds(bounds, true);
                centerRegion.setPath(centerPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
            }
        }

        // Redraw after every rebuild, so setGap and layout changes show at once.
        invalidate();
    }
}
