/*
 * Draws a two-frame photo collage. The view is split into two polygonal frames separated by a gap,
 * and each frame shows one picture sticker clipped to its shape or, when empty, an outline.
 * rebuildFrame turns the layout selected by frameShape (0 to 4) and the current size into two
 * Paths and matching Regions. onLayout rebuilds them and, after setImagePath raises needsReload,
 * decodes pictures and places stickers at the regions' bounds. onTouchEvent hit-tests the Regions
 * on ACTION_DOWN to pick clickedIndex, then moves, resizes, rotates or removes that frame's
 * sticker depending on which handle was pressed, while a GestureDetector turns taps into pick
 * requests and double taps into removal. clickedIndex is shared by touch handling, setImagePath
 * and setZoom, so it must name a frame before a path or zoom is applied.
 */
package app.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.renlazo.stylishnamedesign.BitmapSticker;
import listeners.OnImagePickListener;
import utils.ImageUtils;
import utils.ShapeFactory;

public class CollageFrameView extends View {
    /**
     * Screen size, used in onLayout to request decoded bitmaps at half the screen's width and
     * height.
     */
    private DisplayMetrics displayMetrics;
    /**
     * One sticker per frame, indexed like clickedIndex (0 for the first frame, 1 for the second).
     * null means the frame is empty, and onDraw then outlines it instead. There are ten slots, but
     * onLayout only fills 0 and 1.
     */
    private BitmapSticker[] items;
    /**
     * Per-frame picture paths for multi-image mode. onLayout reads them from index 0 and stops at
     * the first null, so a null slot hides every path after it.
     */
    private String[] imagePaths;
    /**
     * Stroke paint for an empty frame's outline. Its width is kept at 2×gap by the constructor and
     * setGap.
     */
    private Paint boundaryPaint;
    /**
     * Shape of the first frame in view pixels, replaced by rebuildFrame on every layout. onDraw
     * clips the first sticker to it, and firstRegion is rasterised from it for hit-testing.
     */
    private Path firstFramePath;
    private Path secondFramePath;
    /**
     * These inner paths are set only by the frameShape 4 branch. When non-null, onDraw fills them
     * with innerPaint beneath the matching frame, so the band between inner shape and frame shape
     * shows in that colour.
     */
    private Path secondInnerPath;
    private Path firstInnerPath;
    private Paint innerPaint;
    /**
     * onTouchEvent tests firstRegion before secondRegion. Where the two overlap (layout 4), a
     * press therefore picks frame 0, which onDraw also paints on top.
     */
    private Region firstRegion;
    private Region secondRegion;
    /**
     * Both in pixels. gap is the spacing between the frames and from the view edges. minGap is the
     * lower bound setGap clamps to and, in layout 4, how much smaller the frame shape's size
     * argument is than the inner shape's.
     */
    private float gap, minGap;

    /**
     * Selects the layout in rebuildFrame. Values 0 to 4 have branches; any other value leaves the
     * previous paths and regions as they were.
     */
    private int frameShape;

    /**
     * Picture loaded into the frame at clickedIndex when multiImageMode is false.
     */
    private String singleImagePath;

    /**
     * Frame picked by the last ACTION_DOWN: 0 or 1 from the region hit, or -1 when the press
     * missed both. setClickedFrameIndex can also set it.
     */
    private int clickedIndex;

    /**
     * When true, the next reload fills frames from imagePaths. When false, only the clicked frame
     * is filled, from singleImagePath.
     */
    private boolean multiImageMode;

    /**
     * Called when a tap lands on an empty frame or beside its picture. It may be null, in which
     * case such taps do nothing.
     */
    private OnImagePickListener pickListener;

    /**
     * 设置当前选中框的图片路径，下次布局时重新加载图片
     */
    public void setImagePath(String path, boolean multiMode) {

        multiImageMode = multiMode;
        singleImagePath = path;

        // Only state is stored here. The bitmap is decoded later in onLayout, which requestLayout
        // schedules, after the frame shapes are rebuilt for the current size.
        needsReload = true;
        // With clickedIndex -1 the path is not recorded in imagePaths, and in single mode onLayout
        // then decodes it but attaches it to no frame.
        if (clickedIndex >= 0) {
            imagePaths[clickedIndex] = path;
        }
        requestLayout();
    }

    /**
     * 根据 frameShape 创建两个框的路径和点击区域
     */
    public void rebuildFrame() {
        // Layout 0 is two right triangles split along the top-right to bottom-left diagonal, the
        // first in the top-left corner and the second in the bottom-right. Each stops gap/2 short
        // of the other's corners, so the long edges run parallel with space between them. Example,
        // W=H=600 and gap=30: first (30,30),(555,30),(30,555); second (570,45),(570,570),(45,570).
        // The long edges lie on x+y=585 and x+y=615.
        if (frameShape == 0) {
            {
                firstFramePath = new Path();
                firstFramePath.moveTo(gap, gap);
                firstFramePath.lineTo(getWidth() - (gap + gap / 2), gap);
                firstFramePath.lineTo(gap, getHeight() - (gap + gap / 2));
                firstFramePath.close();

                RectF bounds = new RectF();
                firstFramePath.computeBounds(bounds, true);
                // Region.setPath keeps only the part of the path inside the clip region given.
                // Passing the path's own bounds keeps the whole shape for onTouchEvent's contains
                // tests.
                firstRegion.setPath(firstFramePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));

                {
                    secondFramePath = new Path();
                    secondFramePath.moveTo(getWidth() - gap,
                            gap + gap / 2);
                    secondFramePath.lineTo(getWidth() - gap, getHeight() - gap);
                    secondFramePath.lineTo(gap + gap / 2, getHeight() - gap);
                    secondFramePath.close();
                    {
                        RectF secondBounds = new RectF();
                        secondFramePath.computeBounds(secondBounds, true);
                        secondRegion.setPath(secondFramePath, new Region((int) secondBounds.left, (int) secondBounds.top, (int) secondBounds.right, (int) secondBounds.bottom));
                    }
                }
            }

        } else if (frameShape == 1) {
            {
                // Layout 1 mirrors layout 0 across the other diagonal: the first triangle is
                // bottom-left and the second top-right, with the same gap/2 insets. With W=H=600
                // and gap=30 the first is (30,45),(30,570),(555,570) and the second
                // (45,30),(570,30),(570,555).
                firstFramePath = new Path();
                firstFramePath.moveTo(gap, gap + gap / 2);
                firstFramePath.lineTo(gap, getHeight() - gap);
                firstFramePath.lineTo(getWidth() - (gap + gap / 2), getHeight() - gap);
                firstFramePath.close();

                RectF bounds = new RectF();
                firstFramePath.computeBounds(bounds, true);
                firstRegion.setPath(firstFramePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));

                {
                    secondFramePath = new Path();
                    secondFramePath.moveTo(gap + gap / 2, gap);

                    secondFramePath.lineTo(getWidth() - gap, gap);
                    secondFramePath.lineTo(getWidth() - gap,
                            getHeight() - (gap + gap / 2));


                    secondFramePath.close();
                    {
                        RectF secondBounds = new RectF();
                        secondFramePath.computeBounds(secondBounds, true);
                        secondRegion.setPath(secondFramePath, new Region((int) secondBounds.left, (int) secondBounds.top, (int) secondBounds.right, (int) secondBounds.bottom));
                    }
                }
            }

        } else if (frameShape == 2) {
            // Layout 2 uses two columns. fwidth is one column's width after three gaps (left,
            // middle, right), and fheight is a fifth of the inner height, the pitch of the zigzag.
            // Example, W=630, H=530, gap=30: fwidth=270, fheight=94.
            float fwidth = (getWidth() - gap * 3) / 2;
            float fheight = (getHeight() - gap * 2) * 0.2f;
            {
                //jugged edge e.g. /\/\/\/\
                firstFramePath = new Path();
                // The first column's right edge alternates between x=gap+fwidth and fheight/2
                // further in, one step per fheight. With the example numbers that is x=300 and 253
                // at y=30,124,218,312,406,500. gap+5·fheight equals H-gap, so the last tooth ends
                // on the bottom edge before the path returns to (30,500).
                firstFramePath.moveTo(gap,
                        gap);
                firstFramePath.lineTo(gap + fwidth,
                        gap);
                firstFramePath.lineTo(gap + fwidth - fheight / 2,
                        gap + fheight);
                firstFramePath.lineTo(gap + fwidth,
                        gap + fheight * 2);
                firstFramePath.lineTo(gap + fwidth - fheight / 2,
                        gap + fheight * 3);
                firstFramePath.lineTo(gap + fwidth,
                        gap + fheight * 4);
                firstFramePath.lineTo(gap + fwidth - fheight / 2,
                        gap + fheight * 5);

                firstFramePath.lineTo(gap, getHeight() - gap);
                firstFramePath.close();

                {
                    RectF bounds = new RectF();
                    firstFramePath.computeBounds(bounds, true);
                    firstRegion.setPath(firstFramePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
                }

                {
                    secondFramePath = new Path();

                    // The second column's left edge repeats the same zigzag shifted right by
                    // exactly gap (x alternates 330 and 283 in the example). Its teeth reach into
                    // the first column's notches while each pair of facing edges stays gap apart
                    // horizontally.
                    secondFramePath.moveTo(gap + fwidth + gap,
                            gap);
                    secondFramePath.lineTo(gap + fwidth + gap - fheight / 2,
                            gap + fheight);
                    secondFramePath.lineTo(gap + fwidth + gap,
                            gap + fheight * 2);
                    secondFramePath.lineTo(gap + fwidth + gap - fheight / 2,
                            gap + fheight * 3);
                    secondFramePath.lineTo(gap + fwidth + gap,
                            gap + fheight * 4);
                    secondFramePath.lineTo(gap + fwidth + gap - fheight / 2,
                            gap + fheight * 5);
                    secondFramePath.lineTo(getWidth() - gap,
                            getHeight() - gap);
                    secondFramePath.lineTo(getWidth() - gap,
                            gap);


                    secondFramePath.close();

                    {
                        RectF secondBounds = new RectF();
                        secondFramePath.computeBounds(secondBounds, true);
                        secondRegion.setPath(secondFramePath, new Region((int) secondBounds.left, (int) secondBounds.top, (int) secondBounds.right, (int) secondBounds.bottom));
                    }
                }
            }
        } else if (frameShape == 3) {
            // Layout 3 is layout 2 turned sideways: two rows. fheight is one row's height after
            // three gaps, and fwidth is a fifth of the inner width. Example, W=530, H=630, gap=30:
            // fheight=270, fwidth=94, so the first row's bottom edge alternates y=300 and 253 at
            // x=30,124,218,312,406,500.
            float fheight = (getHeight() - gap * 3) / 2;
            float fwidth = (getWidth() - gap * 2) * 0.2f;
            {
                //jugged edge e.g. /\/\/\/\
                firstFramePath = new Path();
                firstFramePath.moveTo(gap,
                        gap);
                firstFramePath.lineTo(gap,
                        gap + fheight);
                firstFramePath.lineTo(gap + fwidth,
                        gap + fheight - (fwidth / 2));
                firstFramePath.lineTo(gap + fwidth * 2,
                        gap + fheight);
                firstFramePath.lineTo(gap + fwidth * 3,
                        gap + fheight - (fwidth / 2));
                firstFramePath.lineTo(gap + fwidth * 4,
                        gap + fheight);
                firstFramePath.lineTo(gap + fwidth * 5,
                        gap + fheight - (fwidth / 2));
                // gap+5·fwidth equals W-gap, so the last tooth sits on the right edge and this
                // segment runs straight up to the top-right corner.
                firstFramePath.lineTo(getWidth() - gap,
                        gap);

                firstFramePath.close();

                {
                    RectF bounds = new RectF();
                    firstFramePath.computeBounds(bounds, true);
                    firstRegion.setPath(firstFramePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
                }

                {
                    secondFramePath = new Path();

                    // The second row's top edge is the first row's zigzag moved down by gap, then
                    // the path follows the bottom corners.
                    secondFramePath.moveTo(gap,
                            gap * 2 + fheight);
                    secondFramePath.lineTo(gap + fwidth,
                            gap * 2 + fheight - (fwidth / 2));
                    secondFramePath.lineTo(gap + fwidth * 2,
                            gap * 2 + fheight);
                    secondFramePath.lineTo(gap + fwidth * 3,
                            gap * 2 + fheight - (fwidth / 2));
                    secondFramePath.lineTo(gap + fwidth * 4,
                            gap * 2 + fheight);
                    secondFramePath.lineTo(gap + fwidth * 5,
                            gap * 2 + fheight - (fwidth / 2));

                    secondFramePath.lineTo(getWidth() - gap,
                            getHeight() - gap);
                    secondFramePath.lineTo(gap, getHeight() - gap);

                    secondFramePath.close();

                    {
                        RectF secondBounds = new RectF();
                        secondFramePath.computeBounds(secondBounds, true);
                        secondRegion.setPath(secondFramePath, new Region((int) secondBounds.left, (int) secondBounds.top, (int) secondBounds.right, (int) secondBounds.bottom));
                    }
                }
            }
        } else if (frameShape == 4) {
            // 两个互相错开的形状：外形用 innerPaint 填充作边框，内形放图片
            float offset = (float) getWidth() * 0.15f - (gap / 4.0f);
            // offset moves the first pair's centre down-right and the second pair's up-left by the
            // same amount, so the shapes overlap diagonally. Each frame shape uses the same centre
            // as its inner shape, with a first argument smaller by minGap. Example, a 600×600 view
            // with gap=minGap=30: offset=82.5, centres (382,382) and (217,217), arguments 270 and
            // 240.
            firstInnerPath = ShapeFactory.createShape(
                    (int) ((getWidth() - gap * 2.0f) / 2.0f),
                    new Point(
                            (int) ((getWidth() >> 1) + offset),
                            (int) ((getHeight() >> 1) + offset)));
            firstFramePath = ShapeFactory.createShape(
                    (int) ((getWidth() - gap * 2.0f - minGap * 2) / 2.0f),
                    new Point(
                            (int) ((getWidth() >> 1) + offset),
                            (int) ((getHeight() >> 1) + offset)));
            RectF bounds = new RectF();
            firstFramePath.computeBounds(bounds, true);
            firstRegion.setPath(firstFramePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));

            secondInnerPath = ShapeFactory.createShape(
                    (int) ((getWidth() - gap * 2.0f) / 2.0f),
                    new Point(
                            (int) ((getWidth() >> 1) - offset),
                            (int) ((getHeight() >> 1) - offset)));
            secondFramePath = ShapeFactory.createShape(
                    (int) ((getWidth() - gap * 2.0f - minGap * 2) / 2.0f),
                    new Point(
                            (int) ((getWidth() >> 1) - offset),
                            (int) ((getHeight() >> 1) - offset)));

            // bounds is reused here; computeBounds overwrites it with the second frame's box.
            secondFramePath.computeBounds(bounds, true);
            secondRegion.setPath(secondFramePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
        }
        // Requests a redraw with the new shapes; this runs both from onLayout and from setGap.
        invalidate();
    }

    /**
     * Raised by setImagePath and cleared in onLayout after loading. Later layout passes then only
     * rebuild the shapes and keep the existing stickers with their moves, zoom and rotation.
     */
    private boolean needsReload;


    @Override
    protected void onDraw(Canvas canvas) {


        if (firstFramePath == null || secondFramePath == null) {
            return;
        }

        // One save is outstanding at every point below. Each inner-path block restores to drop its
        // clip and saves again, and the final restore matches this save. A clip added without that
        // pattern would also limit the next frame's drawing.
        canvas.save();

        if (frameShape == 4) {
            // 先画第二个框，第一个框叠在上面
            if (secondInnerPath != null) {
                canvas.clipPath(secondInnerPath);
                // The inner shape is filled whole. The sticker or outline drawn next is clipped to
                // the frame shape, so innerPaint stays visible only where the inner shape extends
                // beyond it.
                canvas.drawPath(secondInnerPath, innerPaint);
                canvas.restore();
                canvas.save();
            }
            // The sticker may be larger than the frame after onLayout's cover scaling, and this
            // clip keeps it inside the frame.
            canvas.clipPath(secondFramePath);

            if (items[1] != null) {
                items[1].drawSticker(canvas, getContext());
            } else {
                canvas.drawPath(secondFramePath, boundaryPaint);
            }


            // Without this restore, the first frame would also be clipped to the second frame's
            // shape.
            canvas.restore();
            canvas.save();

            if (firstInnerPath != null) {
                canvas.clipPath(firstInnerPath);
                canvas.drawPath(firstInnerPath, innerPaint);
                canvas.restore();
                canvas.save();
            }

            canvas.clipPath(firstFramePath);
            if (items[0] != null) {
                items[0].drawSticker(canvas, getContext());
            } else {

                canvas.drawPath(firstFramePath, boundaryPaint);
            }


        } else {

            // In layouts 0 to 3 the frames are separated by gap and do not overlap, so drawing
            // order does not affect the result.
            if (firstInnerPath != null) {
                canvas.clipPath(firstInnerPath);
                canvas.drawPath(firstInnerPath, innerPaint);
                canvas.restore();
                canvas.save();
            }

            canvas.clipPath(firstFramePath);
            if (items[0] != null) {
                items[0].drawSticker(canvas, getContext());
            } else {
                canvas.drawPath(firstFramePath, boundaryPaint);
            }


            canvas.restore();
            canvas.save();

            if (secondInnerPath != null) {
                canvas.clipPath(secondInnerPath);
                canvas.drawPath(secondInnerPath, innerPaint);
                canvas.restore();
                canvas.save();
            }

            canvas.clipPath(secondFramePath);

            if (items[1] != null) {
                items[1].drawSticker(canvas, getContext());
            } else {
                canvas.drawPath(secondFramePath, boundaryPaint);
            }

        }
        canvas.restore();

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // rebuildFrame must run before loading, because each sticker is placed at its region's
        // bounds and scaled to them, and the regions must match the current size.
        rebuildFrame();

        if (needsReload) {
            // 每次layout 都会执行，这里只在确有必要的时候，才重新加载图片
            {
                if (multiImageMode) {
                    // Multi mode rebuilds the sticker of every frame with a listed path, replacing
                    // any earlier sticker, move, zoom or rotation there.
                    for (int i = 0; i < imagePaths.length; i++) {
                        String path = imagePaths[i];
                        if (path == null) {
                            break;
                        }
                        Bitmap bitmap = ImageUtils.decodeSampledBitmap(path,
                                (int) (displayMetrics.widthPixels * 0.5f),
                                (int) (displayMetrics.heightPixels * 0.5f)
                        );
                        if (i == 0) {
                            BitmapSticker bs = new BitmapSticker(getContext(),
                                    firstRegion.getBounds().left, firstRegion.getBounds().top,
                                    bitmap, true);
                            // Cover scaling: the larger of the two ratios makes the picture at
                            // least as wide and as tall as the region's bounds, and onDraw clips
                            // the excess. Example: bounds 500×400 and a 1000×500 bitmap give
                            // max(0.5, 0.8)=0.8, so the sticker is 800×400.
                            float scale = Math.max(
                                    (float) (firstRegion.getBounds().right - firstRegion.getBounds().left) / bitmap.getWidth(),
                                    (float) (firstRegion.getBounds().bottom - firstRegion.getBounds().top) / bitmap.getHeight());
                            // The half values receive the same scaled size as width and height.
                            // setZoom uses them as its base size, and the resize drag uses them as
                            // its lower limit.
                            bs.setHalfWidth(bitmap.getWidth() * scale);
                            bs.setHalfHeight(bitmap.getHeight() * scale);
                            bs.setWidth(bitmap.getWidth() * scale);
                            bs.setHeight(bitmap.getHeight() * scale);
                            bs.resetCorners();
                            items[i] = bs;
                        } else if (i == 1) {
                            BitmapSticker bs = new BitmapSticker(getContext(),
                                    secondRegion.getBounds().left, secondRegion.getBounds().top,
                                    bitmap, true);
                            float scale = Math.max(
                                    (float) (secondRegion.getBounds().right - secondRegion.getBounds().left) / bitmap.getWidth(),
                                    (float) (secondRegion.getBounds().bottom - secondRegion.getBounds().top) / bitmap.getHeight());
                            bs.setHalfWidth(bitmap.getWidth() * scale);
                            bs.setHalfHeight(bitmap.getHeight() * scale);
                            bs.setWidth(bitmap.getWidth() * scale);
                            bs.setHeight(bitmap.getHeight() * scale);
                            bs.resetCorners();
                            items[i] = bs;
                        }
                    }
                } else {
                    //单张图片
                    Bitmap bitmap = ImageUtils.decodeSampledBitmap(singleImagePath,
                            (int) (displayMetrics.widthPixels * 0.5f),
                            (int) (displayMetrics.heightPixels * 0.5f)
                    );
                    // Single mode replaces only the clicked frame's sticker and leaves the other
                    // frame unchanged. With clickedIndex -1 no sticker is created.
                    if (clickedIndex == 0) {
                        BitmapSticker bs = new BitmapSticker(getContext(),
                                firstRegion.getBounds().left, firstRegion.getBounds().top,
                                bitmap, true);
                        float scale = Math.max(
                                (float) (firstRegion.getBounds().right - firstRegion.getBounds().left) / bitmap.getWidth(),
                                (float) (firstRegion.getBounds().bottom - firstRegion.getBounds().top) / bitmap.getHeight());
                        bs.setHalfWidth(bitmap.getWidth() * scale);
                        bs.setHalfHeight(bitmap.getHeight() * scale);
                        bs.setWidth(bitmap.getWidth() * scale);
                        bs.setHeight(bitmap.getHeight() * scale);
                        bs.resetCorners();
                        items[clickedIndex] = bs;
                    } else if (clickedIndex == 1) {
                        BitmapSticker bs = new BitmapSticker(getContext(),
                                secondRegion.getBounds().left, secondRegion.getBounds().top,
                                bitmap, true);
                        float scale = Math.max(
                                (float) (secondRegion.getBounds().right - secondRegion.getBounds().left) / bitmap.getWidth(),
                                (float) (secondRegion.getBounds().bottom - secondRegion.getBounds().top) / bitmap.getHeight());
                        bs.setHalfWidth(bitmap.getWidth() * scale);
                        bs.setHalfHeight(bitmap.getHeight() * scale);
                        bs.setWidth(bitmap.getWidth() * scale);
                        bs.setHeight(bitmap.getHeight() * scale);
                        bs.resetCorners();
                        items[clickedIndex] = bs;
                    }
                }

            }

            needsReload = false;
        }
    }

    /**
     * touchX/touchY hold the latest event's position. During a drag downX/downY hold the previous
     * event's position, and startX/startY stay at the press position.
     */
    private float touchX, touchY;
    private float downX, downY;
    private float startX, startY;

    /**
     * Half the side of the square around each handle that counts as a hit.
     */
    private float handleTolerance;
    /**
     * Delete-handle position and sticker rotation captured at the press. The resize drag keeps
     * that handle fixed as its anchor.
     */
    private float handleX, handleY;
    private float startAngle;
    private boolean resizeHandleHit, rotateHandleHit, deleteHandleHit;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // The detector sees each event before the fields below are updated, so its callbacks read
        // touchX, touchY, clickedIndex and the handle flags as they stood after the previous
        // event.
        gestureDetector.onTouchEvent(event);

        touchX = event.getX();
        touchY = event.getY();

        BitmapSticker currentItem;

        // On ACTION_DOWN this is still the sticker picked by the previous gesture, because
        // clickedIndex is only updated below.
        if (clickedIndex >= 0) {
            currentItem = items[clickedIndex];
            if (currentItem != null) {
                currentItem.handleTouch(event);
            }
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            startX = downX;
            startY = downY;
            if (firstRegion.contains((int) event.getX(), (int) event.getY())) {
                clickedIndex = 0;
            } else if (secondRegion.contains((int) event.getX(), (int) event.getY())) {
                clickedIndex = 1;
            } else {
                clickedIndex = -1;
            }
            // Returning true even for a press outside both frames keeps the rest of the gesture
            // coming to this view.
            if (clickedIndex < 0) {
                return true;
            }

            currentItem = items[clickedIndex];

            if (currentItem == null) {
                return true;
            }
            // Each handle test is a square of side 2×handleTolerance centred on that handle.
            // Several flags can be true at once, and the MOVE branch then prefers resize, then
            // rotate, then delete.
            if (currentItem.isPointInside(downX, downY)) {
                items[clickedIndex].setSelected(true);
                handleX = items[clickedIndex].getDeleteHandleX();
                handleY = items[clickedIndex].getDeleteHandleY();
                startAngle = items[clickedIndex].getRotation();
                // 判断按下的是哪个角的控制点
                if (downX <= items[clickedIndex].getDeleteHandleX() + handleTolerance && downX >= items[clickedIndex].getDeleteHandleX() - handleTolerance && downY <= items[clickedIndex].getDeleteHandleY() + handleTolerance && downY >= items[clickedIndex].getDeleteHandleY() - handleTolerance) {
                    deleteHandleHit = true;
                } else {
                    deleteHandleHit = false;
                }
                if (downX <= items[clickedIndex].getRotateHandleX() + handleTolerance && downX >= items[clickedIndex].getRotateHandleX() - handleTolerance && downY <= items[clickedIndex].getRotateHandleY() + handleTolerance && downY >= items[clickedIndex].getRotateHandleY() - handleTolerance) {
                    rotateHandleHit = true;
                } else {
                    rotateHandleHit = false;
                }
                if (downX <= items[clickedIndex].getResizeHandleX() + handleTolerance && downX >= items[clickedIndex].getResizeHandleX() - handleTolerance && downY <= items[clickedIndex].getResizeHandleY() + handleTolerance && downY >= items[clickedIndex].getResizeHandleY() - handleTolerance) {
                    resizeHandleHit = true;
                } else {
                    resizeHandleHit = false;
                }
            } else {
                // A press inside the frame but beside its picture deselects the picture.
                items[clickedIndex].setSelected(false);
            }
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // dx and dy measure from the previous event, not from the press, because downX/downY
            // are advanced at the end of this branch, so plain drags move the sticker step by
            // step.
            float dx = touchX - downX;
            float dy = touchY - downY;
            if (clickedIndex < 0) {
                invalidate();
                return true;
            }

            currentItem = items[clickedIndex];
            // A locked sticker ignores drags, but the view still redraws.
            if (currentItem == null || currentItem.locked) {
                invalidate();
                return true;
            }
            if (currentItem.isTransformable()) {

                if (resizeHandleHit) {
                    // 拖动第三个角：按对角线调整宽高
                    float cx = (handleX + touchX) / 2;
                    float cy = (handleY + touchY) / 2;

                    float a1 = touchX - handleX;
                    float b1 = touchY - handleY;
                    float a1b1 = (float) Math.sqrt(Math.pow(a1, 2) + Math.pow(b1, 2));
                    a1b1 = a1b1 / 2;


                    double a2 = a1b1 * Math.sin(-startAngle * 0.017453293);
                    double b2 = a1b1 * Math.cos(-startAngle * 0.017453293);

                    float ax = cx - (float) a2;
                    float ay = cy - (float) b2;

                    double angle = ImageUtils.angleBetween(ax, ay, touchX, touchY, cx, cy);
                    angle = 180 - Math.toDegrees(angle);
                    double rad = (startAngle + 180f + angle) * -0.017453293;

                    ax = cx - (float) (a1b1 * Math.sin(rad));
                    ay = cy - (float) (a1b1 * Math.cos(rad));

                    float ac1 = (float) Math.sqrt(Math.pow((handleX - ax), 2) + Math.pow((handleY - ay), 2));
                    float bc2 = (float) Math.sqrt(Math.pow((touchX - ax), 2) + Math.pow((touchY - ay), 2));

                    // The new position is another point on the same circle, placed from angle
                    // alone. Size and position change only when the new value exceeds getHalfWidth
                    // or getHalfHeight, so this drag never sets a size at or below the loaded
                    // size.
                    rad = -angle * -0.017453293;
                    ax = cx - (float) (a1b1 * Math.sin(rad));
                    ay = cy - (float) (a1b1 * Math.cos(rad));
                    if (bc2 > items[clickedIndex].getHalfWidth()) {
                        items[clickedIndex].setWidth(bc2);
                        items[clickedIndex].setX(ax);
                        items[clickedIndex].setY(ay);
                    }
                    if (ac1 > items[clickedIndex].getHalfHeight()) {
                        items[clickedIndex].setHeight(ac1);
                        items[clickedIndex].setX(ax);
                        items[clickedIndex].setY(ay);
                    }
                } else if (rotateHandleHit) {
                    // 拖动第二个角：绕中心旋转
                    int x = (int) (items[clickedIndex].getX() + (items[clickedIndex].getWidth() / 2));
                    int y = (int) (items[clickedIndex].getY() + (items[clickedIndex].getHeight() / 2));

                    // startX and startY stay fixed from ACTION_DOWN, so the angle is
                    // measured from the start of the gesture and added to the rotation taken at
                    // press time. It is not accumulated per move. Both parts are truncated to
                    // whole degrees.
                    double angle = ImageUtils.angleBetween(startX, startY, touchX, touchY, x, y);

                    // Example: rotation 30 at the press and 0.5 rad turned since then give 30 + 28
                    // = 58 degrees.
                    items[clickedIndex].setRotation((int) (startAngle) + (int) Math.toDegrees(angle));

                } else if (deleteHandleHit) {

                    // deleteHandleHit stays true only while the finger remains within
                    // handleTolerance of the first corner. Drifting away cancels the removal that
                    // ACTION_UP would otherwise do.
                    if (touchX <= items[clickedIndex].getDeleteHandleX() + handleTolerance && touchX >= items[clickedIndex].getDeleteHandleX() - handleTolerance && touchY <= items[clickedIndex].getDeleteHandleY() + handleTolerance && touchY >= items[clickedIndex].getDeleteHandleY() - handleTolerance) {
                        deleteHandleHit = true;
                    } else {
                        deleteHandleHit = false;
                    }
                } else {
                    // Plain drag: the sticker shifts by the step since the previous event.
                    items[clickedIndex].setX(items[clickedIndex].getX() + dx);
                    items[clickedIndex].setY(items[clickedIndex].getY() + dy);
                }
            }

            downX = touchX;
            downY = touchY;

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (clickedIndex < 0) {
                return true;
            }
            if (items[clickedIndex] == null) {
                return true;
            }
            // 在第一个角上按下并抬起时移除图片
            if (deleteHandleHit) {
                // The frame becomes empty. onDraw then outlines it, and a later tap on it asks the
                // listener for a picture.
                items[clickedIndex] = null;
            }

            // Clearing these means the next gesture's handle hits come only from its own
            // ACTION_DOWN.
            startAngle = 0f;
            deleteHandleHit = false;
            resizeHandleHit = false;
            rotateHandleHit = false;
        }

        // Every handled event, including actions not branched on here such as extra pointers, ends
        // in a redraw, and the whole gesture is consumed.
        postInvalidate();
        return true;
    }

    /**
     * Only empty frames show this colour, since frames with a sticker are not outlined.
     */
    public void setBoundaryColor(int boundaryColor) {
        boundaryPaint.setColor(boundaryColor);
        invalidate();
    }

    /**
     * Sets the frame that setImagePath and setZoom act on, without redrawing. The value must stay
     * below 10, the size of items, because onTouchEvent indexes items with it. A negative value
     * means no frame.
     */
    public void setClickedFrameIndex(int i) {
        clickedIndex = i;
    }

    public void setGap(float v) {
        // The input is halved and then converted from dp. It is clamped to minGap (15dp), the
        // border stroke follows it, and the frames are rebuilt at once. Example: v=40 becomes
        // 20dp, which is 40px at density 2.
        v = ImageUtils.dpToPx(v / 2, getContext());
        if (v >= minGap) {
            gap = v;
        } else {
            gap = minGap;
        }
        boundaryPaint.setStrokeWidth(gap * 2);
        rebuildFrame();
    }

    public void setOnImagePickListener(OnImagePickListener listener) {
        pickListener = listener;
    }

    public void setZoom(float zoom) {

        // With no picked frame, or an empty one, this only redraws.
        if (clickedIndex >= 0) {
            BitmapSticker selectedItem = items[clickedIndex];
            if (selectedItem != null) {
                // The zoom is relative to the stored half values, not the current size, so
                // repeated calls do not compound. zoom=100 gives 1.5× the half values, and zoom=0
                // restores them.
                float scale = zoom / 200;
                selectedItem.setWidth(selectedItem.getHalfWidth() + (items[clickedIndex].getHalfWidth() * scale));
                selectedItem.setHeight(selectedItem.getHalfHeight() + (items[clickedIndex].getHalfHeight() * scale));
                items[clickedIndex].resetCorners();
            }
        }
        invalidate();
    }

    /**
     * Base for the view's detector listener. Each callback it overrides returns false or does
     * nothing, and onSingleTapUp is abstract so a subclass must define the tap. Because
     * SimpleOnGestureListener also implements GestureDetector.OnDoubleTapListener, the detector
     * delivers double-tap callbacks to subclasses as well.
     */
    abstract static class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // onTouchEvent ignores the detector's return value, so these results do not decide
            // whether the view consumes events.
            return false;
        }

        @Override
        public abstract boolean onSingleTapUp(MotionEvent e);

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                               float velocityX, float velocityY) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            return false;
        }

    }

    /**
     * As a field initialiser, this runs after the View constructor's super call has returned, so
     * getContext() is already set.
     */
    private GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureListener() {

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            Log.d("GESTURE", "DoubleTap");

            // Fires on the second press of a double tap, before onTouchEvent updates its fields.
            // clickedIndex and touchX/touchY therefore still describe the first tap, and a double
            // tap on that frame's picture empties the frame.
            if (clickedIndex < 0) {
                return true;
            }

            BitmapSticker currentItem = items[clickedIndex];

            if (currentItem != null && currentItem.isPointInside(touchX, touchY)) {
                items[clickedIndex] = null;
            }

            invalidate();
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            Log.d("GESTURE", "Down");
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            // This runs during ACTION_UP, before onTouchEvent's own ACTION_UP branch clears the
            // handle flags, so deleteHandleHit still holds the value from the press and drag.
            if (clickedIndex < 0) {
                return true;
            }
            // A tap on the delete handle keeps the selection, so that ACTION_UP removes the picture.
            if (deleteHandleHit) {
                return false;
            }

            BitmapSticker currentItem = items[clickedIndex];

            // The frame that ACTION_DOWN found under the finger stays selected, so that
            // setImagePath and setZoom act on it. Other frames' pictures are clipped to their own
            // frames, so none of them is under the finger. An empty frame, or a tap beside its
            // picture, asks the listener for a picture.
            if ((currentItem == null || !currentItem.isPointInside(touchX, touchY)) && pickListener != null) {
                // The listener receives view coordinates, taken from the event before the lift.
                pickListener.onImagePick(touchX, touchY);
            }
            invalidate();
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                               float velocityX, float velocityY) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

    });

    public CollageFrameView(Context context) {
        this(context, null);
    }

    public CollageFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        {
            // All sizes are in pixels from dp. gap and minGap start at 15dp, and the stroke is
            // 2×gap so that the clipped half equals one gap. Handles are hit within 35dp, as in
            // CropOverlayView.
            float unit = ImageUtils.dpToPx(1, getContext());
            gap = 15 * unit;
            minGap = 15 * unit;
            handleTolerance = 35 * unit;
            items = new BitmapSticker[10];
            imagePaths = new String[10];
            displayMetrics = getResources().getDisplayMetrics();
            firstFramePath = new Path();
            secondFramePath = new Path();
            boundaryPaint = new Paint();
            innerPaint = new Paint();
            firstRegion = new Region();
            secondRegion = new Region();
            // innerPaint keeps Paint's default fill style, so the inner shapes in layout 4 are
            // filled solid.
            innerPaint.setColor(Color.RED);
            boundaryPaint.setStyle(Paint.Style.STROKE);
            boundaryPaint.setStrokeWidth(gap * 2);
            boundaryPaint.setColor(Color.BLACK);
        }
        // onDraw clips to arbitrary paths. The software layer draws those clips without depending
        // on the hardware renderer.
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
}
