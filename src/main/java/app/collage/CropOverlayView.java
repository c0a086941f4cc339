/*
 * Shows one image clipped to a selectable outline with a shadowed white border, and lets the user
 * drag, rotate, resize, zoom and delete it. setImage stores a path and requests layout. onLayout
 * then rebuilds the border and clip paths through updateShape and, while needsRebuild is set,
 * decodes the image into a BitmapSticker sized to cover the clip bounds. onDraw paints the border
 * and then the sticker inside the clip path. onTouchEvent hit-tests the clip Region on down, picks
 * a handle mode, applies it on move and clears it on up. Only slot 0 of the nine-slot frames array
 * ever receives a sticker.
 */
package app.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.renlazo.stylishnamedesign.BitmapSticker;
import com.renlazo.stylishnamedesign.R;
import listeners.OnImagePickListener;
import utils.ImageUtils;
import utils.ShapeFactory;

public class CropOverlayView extends View {

	/**
	 * Draws the outline of the clip path as a placeholder while no sticker is present.
	 */
	private Paint boundaryPaint;
	private GestureDetector gestureDetector;
	private int shape;
	private int selectedIndex;
	private OnImagePickListener imagePickListener;
	/**
	 * Inset in pixels between the view's width and the border path; init sets it and setGap
	 * updates it.
	 */
	private float gap;
	private Paint borderPaint;
	/**
	 * The raw value 2 is subtracted as pixels when the clip path is shrunk, but it is converted
	 * from dp for the stroke width.
	 */
	private float borderWidth;
	private float touchX, touchY, lastX, lastY;
	private boolean rotating, resizing, removing;
	private float handleTolerance;
	/**
	 * Captured on ACTION_DOWN: the delete-handle position serves as the fixed anchor for resizing,
	 * and rotation is the starting angle for a rotate gesture.
	 */
	private float anchorX, anchorY, rotation, downX, downY;
	private BitmapSticker[] frames;
	private DisplayMetrics metrics;
	private String[] imagePaths;
	private boolean multipleImages;
	/**
	 * Set by setImage so that the next onLayout decodes the image; onLayout clears it.
	 */
	private boolean needsRebuild;
	private Path borderPath, imageClipPath;
	private Region bounds;
	private String pendingImage;

	public CropOverlayView(Context context) {
		super(context);
		init();

	}

	/**
	 * The image is not decoded here. It is loaded in onLayout after requestLayout, once the clip
	 * bounds for the current size are known.
	 */
	public void setImage(String imagePath, boolean multipleImages) {
		this.multipleImages = multipleImages;

		pendingImage = imagePath;
		needsRebuild = true;
		if (selectedIndex >= 0) imagePaths[selectedIndex] = imagePath;

		requestLayout();
	}

	/**
	 * Each branch builds a border path and a smaller clip path around the view centre and then
	 * recomputes bounds; an unmatched shape code leaves the old paths and bounds unchanged.
	 */
	public void updateShape() {
		if (shape == 0) {

			// Sizes come from the width alone, while the height only fixes the centre. With width
			// 500 and gap 30, the outer size is (500 - 60) / 2 = 220 and the clip size is (500 -
			// 60 - 4) / 2 = 218, so the image sits borderWidth inside the border.
			borderPath = ShapeFactory.createStar(getWidth() >> 1, getHeight() >> 1, (getWidth() - gap * 2) / 2, (getWidth() - gap * 2) / 4);
			imageClipPath = ShapeFactory.createStar(getWidth() >> 1, getHeight() >> 1, (getWidth() - gap * 2 - borderWidth * 2) / 2, (getWidth() - gap * 2 - borderWidth * 2) / 4);

			RectF bound = new RectF();
			imageClipPath.computeBounds(bound, true);
			// A Region clipped by the path's bounding box turns the star outline into a hit-test
			// area; onTouchEvent uses it for selection and onLayout uses its box to place the
			// sticker.
			bounds.setPath(imageClipPath, new Region((int) bound.left, (int) bound.top, (int) bound.right, (int) bound.bottom));

		} else if (shape == 1) {
			borderPath = ShapeFactory.createShape((int) ((getWidth() - gap * 2) / 2), new Point(getWidth() >> 1, getHeight() >> 1));
			imageClipPath = ShapeFactory.createShape((int) ((getWidth() - gap * 2 - borderWidth * 2) / 2), new Point(getWidth() >> 1, getHeight() >> 1));

			RectF bound = new RectF();
			imageClipPath.computeBounds(bound, true);
			bounds.setPath(imageClipPath, new Region((int) bound.left, (int) bound.top, (int) bound.right, (int) bound.bottom));
		} else if (shape == 2) {
			borderPath = ShapeFactory.createPolygon(new PointF(getWidth() / 2, getHeight() / 2), (getWidth() - gap * 2) / 2, 30, 60);
			imageClipPath = ShapeFactory.createPolygon(new PointF(getWidth() / 2, getHeight() / 2), (getWidth() - gap * 2 - borderWidth * 2) / 2, 30, 60);

			RectF bound = new RectF();
			imageClipPath.computeBounds(bound, true);
			bounds.setPath(imageClipPath, new Region((int) bound.left, (int) bound.top, (int) bound.right, (int) bound.bottom));
		} else if (shape == 3) {
			borderPath = ShapeFactory.createPolygon(new PointF(getWidth() / 2, getHeight() / 2), (getWidth() - gap * 2) / 2, 0, 60);
			imageClipPath = ShapeFactory.createPolygon(new PointF(getWidth() / 2, getHeight() / 2), (getWidth() - gap * 2 - borderWidth * 2) / 2, 0, 60);

			RectF bound = new RectF();
			imageClipPath.computeBounds(bound, true);
			bounds.setPath(imageClipPath, new Region((int) bound.left, (int) bound.top, (int) bound.right, (int) bound.bottom));
		} else if (shape == 4) {

			borderPath = ShapeFactory.createPolygon(new PointF(getWidth() / 2, getHeight() / 2), (getWidth() - gap * 2) / 2, 30, 120);
			imageClipPath = ShapeFactory.createPolygon(new PointF(getWidth() / 2, getHeight() / 2), (getWidth() - gap * 2 - borderWidth * 2) / 2, 30, 120);

			RectF bound = new RectF();
			imageClipPath.computeBounds(bound, true);
			bounds.setPath(imageClipPath, new Region((int) bound.left, (int) bound.top, (int) bound.right, (int) bound.bottom));
		} else if (shape == 5) {
			borderPath = ShapeFactory.createPolygon(new PointF(getWidth() / 2, getHeight() / 2), (getWidth() - gap * 2) / 2, 90, 120);
			imageClipPath = ShapeFactory.createPolygon(new PointF(getWidth() / 2, getHeight() / 2), (getWidth() - gap * 2 - borderWidth * 2) / 2, 90, 120);

			RectF bound = new RectF();
			imageClipPath.computeBounds(bound, true);
			bounds.setPath(imageClipPath, new Region((int) bound.left, (int) bound.top, (int) bound.right, (int) bound.bottom));
		} else if (shape == 6) {

			borderPath = ShapeFactory.createPolygon(new PointF(getWidth() / 2, getHeight() / 2), (getWidth() - gap * 2) / 2, 0, 90);
			imageClipPath = ShapeFactory.createPolygon(new PointF(getWidth() / 2, getHeight() / 2), (getWidth() - gap * 2 - borderWidth * 2) / 2, 0, 90);

			RectF bound = new RectF();
			imageClipPath.computeBounds(bound, true);
			bounds.setPath(imageClipPath, new Region((int) bound.left, (int) bound.top, (int) bound.right, (int) bound.bottom));
		} else if (shape == 7) {
			// The circle branch builds its paths directly instead of through ShapeFactory, with
			// the same radius rule as the other branches.
			borderPath = new Path();
			borderPath.addCircle(getWidth() / 2, getHeight() / 2, (getWidth() - gap * 2) / 2, Path.Direction.CW);

			imageClipPath = new Path();
			imageClipPath.addCircle(getWidth() / 2, getHeight() / 2, (getWidth() - gap * 2 - borderWidth * 2) / 2, Path.Direction.CW);

			RectF bound = new RectF();
			imageClipPath.computeBounds(bound, true);
			bounds.setPath(imageClipPath, new Region((int) bound.left, (int) bound.top, (int) bound.right, (int) bound.bottom));

		}
		invalidate();

	}


	@Override protected void onDraw(Canvas canvas) {
		// Until updateShape has run during layout there is no clip path, so nothing is drawn.
		if (imageClipPath == null) return;

		canvas.save();


		if (borderPath != null) {
			// Clipping to the same path that is stroked keeps only the inner half of the stroke
			// and its shadow. restore and save then reset the clip so that the image clip is
			// applied on its own.
			canvas.clipPath(borderPath);
			canvas.drawPath(borderPath, borderPaint);
			canvas.restore();
			canvas.save();
		}
		canvas.clipPath(imageClipPath);

		// Without a sticker, only the outline is drawn with boundaryPaint.
		if (frames[0] != null) frames[0].drawSticker(canvas, getContext());
		else canvas.drawPath(imageClipPath, boundaryPaint);

		canvas.restore();
	}

	@Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The paths are rebuilt on every layout so they follow the current size, even when no new
		// image is pending.
		updateShape();
		if (needsRebuild) {
			if (multipleImages) {
				for (int i = 0; i < imagePaths.length; i++) {
					// Paths are read in order up to the first null. Each one is decoded, but only
					// index 0 becomes a sticker.
					if (imagePaths[i] == null) break;

					// Decoding targets half the screen size in each dimension to limit the size of
					// the bitmap.
					Bitmap bitmap = ImageUtils.decodeSampledBitmap(imagePaths[i], (int) (metrics.widthPixels * 0.5f), (int) (metrics.heightPixels * 0.5f));

					if (i == 0) {
						// scale the image so it covers the clip region
						BitmapSticker frame = new BitmapSticker(getContext(), bounds.getBounds().left, bounds.getBounds().top, bitmap, true);
						// The larger of the two ratios makes the image cover the clip bounds on
						// both axes. For bounds of 400x400 and a bitmap of 800x600, the ratios are
						// 0.5 and 0.667, so the sticker becomes about 533x400 and the overflow is
						// hidden by the clip.
						float scale = Math.max((float) (bounds.getBounds().right - bounds.getBounds().left) / bitmap.getWidth(), (float) (bounds.getBounds().bottom - bounds.getBounds().top) / bitmap.getHeight());
						frame.setHalfWidth(bitmap.getWidth() * scale);
						frame.setHalfHeight(bitmap.getHeight() * scale);
						frame.setWidth(bitmap.getWidth() * scale);
						frame.setHeight(bitmap.getHeight() * scale);
						frame.resetCorners();
						frames[i] = frame;
					}

				}

			} else {
				Bitmap bitmap = ImageUtils.decodeSampledBitmap(pendingImage, (int) (metrics.widthPixels * 0.5f), (int) (metrics.heightPixels * 0.5f));
				// In single-image mode a sticker is built only when the selected slot is 0.
				if (selectedIndex == 0) {
					BitmapSticker frame = new BitmapSticker(getContext(), bounds.getBounds().left, bounds.getBounds().top, bitmap, true);
					float scale = Math.max((float) (bounds.getBounds().right - bounds.getBounds().left) / bitmap.getWidth(), (float) (bounds.getBounds().bottom - bounds.getBounds().top) / bitmap.getHeight());
					frame.setHalfWidth(bitmap.getWidth() * scale);
					frame.setHalfHeight(bitmap.getHeight() * scale);
					frame.setWidth(bitmap.getWidth() * scale);
					frame.setHeight(bitmap.getHeight() * scale);
					frame.resetCorners();
					frames[selectedIndex] = frame;
				}
			}
			needsRebuild = false;
		}
	}

	@Override public boolean onTouchEvent(MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		touchX = event.getX();
		touchY = event.getY();

		// The sticker receives the raw event first, before this view runs its own down, move and
		// up logic.
		if (selectedIndex == 0 && frames[selectedIndex] != null)
			frames[selectedIndex].handleTouch(event);

		if (event.getAction() == MotionEvent.ACTION_DOWN) {

			lastX = event.getX();
			lastY = event.getY();

			downX = lastX;
			downY = lastY;

			// Selection depends only on whether the touch falls inside the clip Region: inside
			// gives slot 0, outside gives -1, and -1 makes the rest of the gesture return early.
			if (bounds.contains((int) event.getX(), (int) event.getY()))
				selectedIndex = 0;
			else selectedIndex = -1;

			if (selectedIndex < 0) return true;
			if (frames[selectedIndex] == null) return true;

			// A touch inside the clip region but outside the sticker deselects the sticker, so
			// later moves do nothing to it.
			if (!frames[selectedIndex].isPointInside(lastX, lastY))
				frames[selectedIndex].setSelected(false);
			else {
				frames[selectedIndex].setSelected(true);
				// Handles are hit within handleTolerance (35 dp) on each axis; the MOVE branches act
				// on the flags they set.
				anchorX = frames[selectedIndex].getDeleteHandleX();
				anchorY = frames[selectedIndex].getDeleteHandleY();
				rotation = frames[selectedIndex].getRotation();

				// check which corner handle, if any, was touched
				if (lastX <= frames[selectedIndex].getDeleteHandleX() + handleTolerance && lastX >= frames[selectedIndex].getDeleteHandleX() - handleTolerance &&
						lastY <= frames[selectedIndex].getDeleteHandleY() + handleTolerance && lastY >= frames[selectedIndex].getDeleteHandleY() - handleTolerance)
					removing = true;
				else removing = false;

				// The three handle tests are independent, so overlapping handles can set several
				// flags. On move, resizing takes precedence over rotating, then removing, then a
				// plain drag.
				if (lastX <= frames[selectedIndex].getRotateHandleX() + handleTolerance && lastX >= frames[selectedIndex].getRotateHandleX() - handleTolerance &&
						lastY <= frames[selectedIndex].getRotateHandleY() + handleTolerance && lastY >= frames[selectedIndex].getRotateHandleY() - handleTolerance)
					rotating = true;
				else rotating = false;

				if (lastX <= frames[selectedIndex].getResizeHandleX() + handleTolerance && lastX >= frames[selectedIndex].getResizeHandleX() - handleTolerance &&
						lastY <= frames[selectedIndex].getResizeHandleY() + handleTolerance && lastY >= frames[selectedIndex].getResizeHandleY() - handleTolerance)
					resizing = true;
				else resizing = false;

			}
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			float dx = touchX - lastX;
			float dy = touchY - lastY;

			// No selection, no sticker, or a locked sticker means nothing moves, but the view is
			// still redrawn.
			if (selectedIndex < 0) {
				invalidate();
				return true;
			} else if (frames[selectedIndex] == null) {
				invalidate();
				return true;
			} else if (frames[selectedIndex].locked) {
				invalidate();
				return true;
			}

			if (frames[selectedIndex].isSelected()) {
				if (resizing) {

					// The midpoint between the anchor and the finger, with half their distance as
					// a radius, is the basis for projecting the dragged corner along the sticker's
					// rotation.
					float centerX = (anchorX + touchX) / 2;
					float centerY = (anchorY + touchY) / 2;
					float spinRadius = (float) (Math.sqrt(Math.pow((touchX - anchorX), 2) + Math.pow((touchY - anchorY), 2))) / 2;
					double rotationAmount = 180 - (Math.toDegrees((ImageUtils.angleBetween(centerX - (float) (spinRadius * Math.sin(rotation * (-0.017453293))),
							centerY - (float) (spinRadius * Math.cos(rotation * (-0.017453293))), touchX, touchY, centerX, centerY))));

					float newTouchX = centerX - (float) (spinRadius * Math.sin(((rotation + 180) + rotationAmount) * (-0.017453293)));
					float newTouchY = centerY - (float) (spinRadius * Math.cos(((rotation + 180) + rotationAmount) * (-0.017453293)));

					float anchorRadius = (float) (Math.sqrt(Math.pow((anchorX - newTouchX), 2) + Math.pow((anchorY - newTouchY), 2)));

					float touchRadius = (float) (Math.sqrt(Math.pow((touchX - newTouchX), 2) + Math.pow((touchY - newTouchY), 2)));

					centerX = centerX - (float) (spinRadius * Math.sin((-rotationAmount) * (-0.017453293)));
					centerY = centerY - (float) (spinRadius * Math.cos((-rotationAmount) * (-0.017453293)));

					// Width and height are set only when the new span is larger than the current
					// one, so this drag can enlarge the sticker but never shrink it. Shrinking is
					// possible through setZoom with a negative progress.
					if (touchRadius > frames[selectedIndex].getWidth()) {
						frames[selectedIndex].setWidth(touchRadius);
						frames[selectedIndex].setX(centerX);//where our center is
						frames[selectedIndex].setY(centerY);
					}
					if (anchorRadius > frames[selectedIndex].getHeight()) {
						frames[selectedIndex].setHeight(anchorRadius);
						frames[selectedIndex].setX(centerX);
						frames[selectedIndex].setY(centerY);
					}
				} else if (rotating) {
					// The pivot is taken as getX/getY plus half the size.
					float x = (frames[selectedIndex].getX() + frames[selectedIndex].getWidth() / 2);
					float y = (frames[selectedIndex].getY() + frames[selectedIndex].getHeight() / 2);

					// The angle is measured from the down point rather than the previous event,
					// and it is added to the rotation captured on down. Each move therefore sets
					// an absolute angle for the gesture instead of accumulating small steps.
					double angle = ImageUtils.angleBetween(downX, downY, touchX, touchY, (int) x, (int) y);

					frames[selectedIndex].setRotation((int) rotation + (int) Math.toDegrees(angle));
				} else if (removing)
					removing = touchX <= frames[selectedIndex].getDeleteHandleX() + handleTolerance && touchX >= frames[selectedIndex].getDeleteHandleX() - handleTolerance &&
							touchY <= frames[selectedIndex].getDeleteHandleY() + handleTolerance && touchY >= frames[selectedIndex].getDeleteHandleY() - handleTolerance;
				else if (selectedIndex == 0) {
					// A plain drag moves the sticker by the change since the last event. lastX and
					// lastY are updated below after every handled move to keep this delta
					// per-event.
					frames[selectedIndex].setX(frames[selectedIndex].getX() + dx);
					frames[selectedIndex].setY(frames[selectedIndex].getY() + dy);
				}

			}

			lastX = touchX;
			lastY = touchY;

		}
		if (event.getAction() == MotionEvent.ACTION_UP) {

			if (selectedIndex < 0) return true;
			if (frames[selectedIndex] == null) return true;

			// removing stays true only while the finger stays within tolerance of the delete
			// handle during the move, so the sticker is deleted only if the finger lifts on that
			// handle.
			if (removing) frames[selectedIndex] = null;

			// The handle modes and rotation are reset so the next down starts fresh.
			rotation = 0.0f;
			removing = false;
			resizing = false;
			rotating = false;
		}
		invalidate();
		return true;
	}

	/**
	 * Runs from the constructor, before the view is laid out.
	 */
	private void init() {
		WindowManager windowManager = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE));
		DisplayMetrics metrics = new DisplayMetrics();

		windowManager.getDefaultDisplay().getMetrics(metrics);

		handleTolerance = ImageUtils.dpToPx(35, getContext());
		this.metrics = metrics;
		this.gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener());
		// Nine slots are allocated. setImage and setClickedFrameIndex address them by
		// selectedIndex, but the build and touch logic uses only slot 0.
		imagePaths = new String[9];
		frames = new BitmapSticker[9];

		this.boundaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		boundaryPaint.setColor(getResources().getColor(R.color.white));
		boundaryPaint.setStyle(Paint.Style.STROKE);
		boundaryPaint.setStrokeWidth(ImageUtils.dpToPx(0.5f, getContext()));

		bounds = new Region();

		borderWidth = 2f;
		this.borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.borderPaint.setColor(Color.WHITE);
		this.borderPaint.setStyle(Paint.Style.STROKE);
		this.borderPaint.setStrokeWidth(ImageUtils.dpToPx(borderWidth, getContext()));
		// With the default gap of 10 dp, the border's diameter is the view width minus 20 dp.
		gap = ImageUtils.dpToPx(10, getContext());
		borderPaint.setShadowLayer(ImageUtils.dpToPx(5f, getContext()), 0, 0, Color.BLACK);

	}

	public void setBoundaryColor(int color) {
		boundaryPaint.setColor(color);
		invalidate();
	}

	public void setClickedFrameIndex(int clickedIndex) {
		this.selectedIndex = clickedIndex;
	}

	/**
	 * The input is halved and then converted from dp, with borderWidth as the minimum. At density
	 * 2, setGap(20) gives a gap of 20 px, while setGap(1) gives 1 px and is raised to 2.
	 */
	public void setGap(float gap) {
		gap /= 2;
		if (ImageUtils.dpToPx(gap, getContext()) >= borderWidth) this.gap = ImageUtils.dpToPx(gap, getContext());
		else this.gap = borderWidth;

		updateShape();
	}

	public void setOnImagePickListener(OnImagePickListener l) {
		this.imagePickListener = l;
	}

	/**
	 * Growth is relative to the current size and compounds on each call: width 400 with progress
	 * 50 becomes 400 + 400 * 0.25 = 500. A progress of -200 reduces the size to zero.
	 */
	public void setZoom(float progress) {
		if (selectedIndex >= 0 && frames[selectedIndex] != null) {
			frames[selectedIndex].setWidth(frames[selectedIndex].getWidth() + (frames[selectedIndex].getWidth() * (progress / 200)));
			frames[selectedIndex].setHeight(frames[selectedIndex].getHeight() + (frames[selectedIndex].getHeight() * (progress / 200)));
			frames[selectedIndex].resetCorners();
		}
		invalidate();
	}




}
