/*
 * Shows a bitmap scaled to fit the view, draws a crop rectangle over it with a rule-of-thirds
 * grid, a dimmed surround and corner handles, and exports the chosen region as PNG bytes.
 * onMeasure fits the unrotated image and centres a minimum-size crop box. rotateLeft and
 * rotateRight rebuild the display matrix and recentre the box. onTouch arms a move or one corner
 * resize on ACTION_DOWN, applies finger deltas on ACTION_MOVE through the resize methods, and
 * clears the flags on ACTION_UP. All of these share the crop, image-box and last-touch fields, and
 * every crop change is clamped to the displayed image box.
 */
package app.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayOutputStream;

import com.renlazo.stylishnamedesign.R;

import utils.ImageUtils;

/**
 * This view displays an image, and allows the user to choose a crop region and aspect ratio.
 * It forces the crop region to be smaller, or equals with the image.
 */
public class CropView extends View implements View.OnTouchListener {
	private Paint paint = new Paint();
	private int aspectMode = 1; // 0 = free, 1 = square

	// This is the matrix used to display the original image, after the rotations and translation.
	private Matrix imageMatrix = new Matrix();

	// Image and crop frame size
	private float bitmapHeight;
	private float bitmapWidth;
	private float scaleX;
	private float scaleY;
	/**
	 * scaledWidth, scaledHeight, imageLeft and imageTop describe the box, in view pixels, where
	 * the image is drawn. Every move and resize keeps the crop rectangle inside this box.
	 */
	private float scaledWidth;
	private float scaledHeight;
	private float imageLeft;
	private float imageTop;
	private float viewRatio;
	private float rotationAngle;
	private float lastTouchX;
	private float lastTouchY;
	/**
	 * The four crop edges are in view pixels while the user edits. getCroppedPngBytes rewrites
	 * them in place, so afterwards they hold image-relative values.
	 */
	private float cropTop;
	private float cropBottom;
	private float cropLeft;
	private float cropRight;
	/**
	 * Lower bound for the crop's width and height in view pixels; computeImageLayout can
	 * permanently lower it.
	 */
	private float minCropSize;
	private float handleTouchRadius;
	/**
	 * At most one of movingCrop and the corner flags is set by a press, because the interior zone
	 * and the corner zones tested on ACTION_DOWN never overlap.
	 */
	private boolean movingCrop;
	private boolean dragTopLeft;
	private boolean dragBottomLeft;
	private boolean dragTopRight;
	private boolean dragBottomRight;

	private Bitmap bitmap;
	private Bitmap cornerTopLeft;
	private Bitmap cornerTopRight;
	private Bitmap cornerBottomLeft;
	private Bitmap cornerBottomRight;

	/**
	 * Keeps the given bitmap for drawing and export. It decodes the handle image four times, once
	 * per corner.
	 */
	public CropView(Context context, Bitmap bmp) {
		super(context);
		bitmap = bmp;

		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);

		bitmapHeight = bmp.getHeight();
		bitmapWidth = bmp.getWidth();
		minCropSize = ImageUtils.dpToPx(100.0f, context); // Min crop size
		handleTouchRadius = ImageUtils.dpToPx(30.0f, context); // Sensitivity of touch events

		cornerTopLeft = BitmapFactory.decodeResource(getResources(), R.drawable.crop_circle);
		cornerTopRight = BitmapFactory.decodeResource(getResources(), R.drawable.crop_circle);
		cornerBottomLeft = BitmapFactory.decodeResource(getResources(), R.drawable.crop_circle);
		cornerBottomRight = BitmapFactory.decodeResource(getResources(), R.drawable.crop_circle);
	}

	/** Puts the crop rect in the middle by default */
	private void centerCropRect() {
		// Uses integer halves of the view size. With a 1080x1920 view and a 300 px minimum, the
		// box is left 390, top 810, right 690, bottom 1110.
		cropLeft = getMeasuredWidth() / 2 - minCropSize / 2.0f;
		cropTop = getMeasuredHeight() / 2 - minCropSize / 2.0f;
		cropRight = cropLeft + minCropSize;
		cropBottom = cropTop + minCropSize;
	}

	/** Resizes bottom-left corner */
	private void resizeBottomLeft(float x, float y) {
		// The finger delta is truncated toward zero to whole pixels, so 2.7 becomes 2. Each resize
		// method applies the same conversion.
		int xDis = (int) (x - lastTouchX);
		int yDis = (int) (y - lastTouchY);
		int resizeDistance = xDis;

		switch (aspectMode) {
		case 0: // Free
			// In free mode each axis is checked on its own, so one edge can move while the other
			// is blocked at a limit.
			if (cropLeft + xDis >= imageLeft && cropLeft + xDis <= cropRight - minCropSize) {
				cropLeft += xDis;
			}

			if (cropBottom + yDis >= cropTop + minCropSize && cropBottom + yDis <= imageTop + scaledHeight) {
				cropBottom += yDis;
			}

			break;
		case 1: // Square
			// Determine if we're resizing horizontally or vertically.
			// Reverse the y-direction because we're dragging the bottom corner.
			if (Math.abs(xDis) <= Math.abs(yDis)) {
				resizeDistance = -yDis;
			}

			// Square mode moves left and bottom by the same amount in opposite directions. A drag
			// of x -10, y +4 picks the x delta -10: left moves -10 and bottom +10, and the box
			// grows by 10 each way.
			if (cropLeft + resizeDistance >= imageLeft && cropLeft + resizeDistance <= cropRight - minCropSize
					&& cropBottom + -resizeDistance >= cropTop + minCropSize
					&& cropBottom + -resizeDistance < imageTop + scaledHeight) {
				cropLeft += resizeDistance;
				cropBottom += -resizeDistance;
			}

			break;
		}
	}

	/** Resizes bottom-right corner */
	private void resizeBottomRight(float x, float y) {
		int xDis = (int) (x - lastTouchX);
		int yDis = (int) (y - lastTouchY);
		int resizeDistance = xDis;

		switch (aspectMode) {
		case 0: // Free
			if (cropRight + xDis >= cropLeft + minCropSize && cropRight + xDis <= imageLeft + scaledWidth) {
				cropRight += xDis;
			}

			if (cropBottom + yDis >= cropTop + minCropSize && cropBottom + yDis <= imageTop + scaledHeight) {
				cropBottom += yDis;
			}

			break;
		case 1: // Square
			// Both edges move by the same signed distance, so the box stays square. A drag of x 3,
			// y 8 grows right and bottom by 8.
			if (Math.abs(xDis) <= Math.abs(yDis)) {
				resizeDistance = yDis;
			}

			if (cropRight + resizeDistance >= cropLeft + minCropSize
					&& cropRight + resizeDistance <= imageLeft + scaledWidth
					&& cropBottom + resizeDistance >= cropTop + minCropSize
					&& cropBottom + resizeDistance < imageTop + scaledHeight) {
				cropRight += resizeDistance;
				cropBottom += resizeDistance;
			}

			break;
		}
	}

	/** Resizes top-left corner */
	private void resizeTopLeft(float x, float y) {
		int xDis = (int) (x - lastTouchX);
		int yDis = (int) (y - lastTouchY);
		int resizeDistance = xDis;

		switch (aspectMode) {
		case 0: // Free
			if (cropLeft + xDis >= imageLeft && cropLeft + xDis <= cropRight - minCropSize) {
				cropLeft += xDis;
			}

			if (cropTop + yDis >= imageTop && cropTop + yDis <= cropBottom - minCropSize) {
				cropTop += yDis;
			}

			break;
		case 1: // Square
			if (Math.abs(xDis) <= Math.abs(yDis)) {
				resizeDistance = yDis;
			}

			// Left and top move together by the same amount, and the move happens only if both
			// edges stay within the image and the minimum size.
			if (cropLeft + resizeDistance >= imageLeft && cropLeft + resizeDistance <= cropRight - minCropSize
					&& cropTop + resizeDistance >= imageTop && cropTop + resizeDistance <= cropBottom - minCropSize) {
				cropLeft += resizeDistance;
				cropTop += resizeDistance;
			}

			break;
		}
	}

	/** Resizes top-right corner */
	private void resizeTopRight(float x, float y) {
		int xDis = (int) (x - lastTouchX);
		int yDis = (int) (y - lastTouchY);
		int resizeDistance = xDis;

		switch (aspectMode) {
		case 0: // Free
			if (cropRight + xDis >= cropLeft + minCropSize && cropRight + xDis <= imageLeft + scaledWidth) {
				cropRight += xDis;
			}

			if (cropTop + yDis >= imageTop && cropTop + yDis <= cropBottom - minCropSize) {
				cropTop += yDis;
			}

			break;
		case 1: // Square
			// The y delta is negated because moving the top edge down must shrink the box while
			// moving the right edge right grows it.
			if (Math.abs(xDis) <= Math.abs(yDis)) {
				resizeDistance = -yDis;
			}

			if (cropRight + resizeDistance >= cropLeft + minCropSize
					&& cropRight + resizeDistance <= imageLeft + scaledWidth && cropTop + -resizeDistance >= imageTop
					&& cropTop + -resizeDistance <= cropBottom - minCropSize) {
				cropRight += resizeDistance;
				cropTop += -resizeDistance;
			}

			break;
		}
	}

	/**
	 * Rebuilds the display matrix for the current rotation, recomputes the image box and recentres
	 * the crop rectangle, discarding the previous crop.
	 */
	private void updateImageMatrix() {
		imageMatrix.reset();

		// Width is divided by the bitmap height and height by its width, which fits the image as
		// it appears after a quarter turn.
		float scaleFactor = Math.min((float) getMeasuredWidth() / (float) bitmap.getHeight(), (float) getMeasuredHeight()
				/ (float) bitmap.getWidth());

		if (Math.abs(rotationAngle) == 90 || Math.abs(rotationAngle) == 270) {
			scaledHeight = bitmap.getWidth() * scaleFactor;
			scaledWidth = bitmap.getHeight() * scaleFactor;
			imageLeft = (getMeasuredWidth() - scaledWidth) / 2.0f;
			imageTop = (getMeasuredHeight() - scaledHeight) / 2.0f;

			// x2 and y2 place the unrotated scaled image so its centre is the view centre, so
			// rotating about that centre lands it on the box. With a 2000x1000 bitmap in a
			// 1000x1600 view at 90°, the factor is 0.8, x2 is -300, y2 is 400 and the box is
			// 800x1600 at left 100.
			float x2 = (getMeasuredWidth() - scaledHeight) / 2.0f;
			float y2 = (getMeasuredHeight() - scaledWidth) / 2.0f;

			imageMatrix.preTranslate(x2, y2);
			imageMatrix.postScale(scaleFactor, scaleFactor, x2, y2);
		} else {
			// For 0, ±180 and ±360 degrees the plain fit from computeImageLayout is used, and
			// rotation about the centre leaves the box unchanged.
			computeImageLayout();
			imageLeft = getMeasuredWidth() / 2 - scaledWidth / 2.0f;
			imageTop = getMeasuredHeight() / 2 - scaledHeight / 2.0f;
		}

		imageMatrix.postRotate(rotationAngle, getMeasuredWidth() / 2, getMeasuredHeight() / 2);
		centerCropRect();
		invalidate();
	}

	/**
	 * Fits the unrotated bitmap inside the view, centred. A 2000x1000 bitmap in a 1000x1600 view
	 * gets factor min(0.5, 1.6) = 0.5, a 1000x500 box at left 0, top 550.
	 */
	private void computeImageLayout() {
		scaleX = (float) getMeasuredWidth() / bitmapWidth;
		scaleY = (float) getMeasuredHeight() / bitmapHeight;

		float scaleFactor = Math.min(scaleX, scaleY);
		scaledHeight = bitmapHeight * scaleFactor;
		scaledWidth = bitmapWidth * scaleFactor;
		imageLeft = getMeasuredWidth() / 2 - scaledWidth / 2.0f;
		imageTop = getMeasuredHeight() / 2 - scaledHeight / 2.0f;

		imageMatrix.reset();
		imageMatrix.preTranslate(imageLeft, imageTop);
		imageMatrix.postScale(scaleFactor, scaleFactor, imageLeft, imageTop);

		// When the 100 dp minimum is not below the image's shown height, the minimum drops to 20
		// dp so a crop box can still fit.
		if (minCropSize >= scaledHeight) {
			minCropSize = ImageUtils.dpToPx(20, this.getContext());
		}

		// viewRatio is only logged here.
		viewRatio = (float) getMeasuredHeight() / (float) getMeasuredWidth();
		Log.d("DEBUG", "Ratio : " + viewRatio);
	}

	/**
	 * Converts the crop edges from view pixels to bitmap pixels: it subtracts the image box
	 * offset, then divides by the same fit factor used for display. It needs a measured view and a
	 * crop inside the image box. With factor 0.5, a 300 px wide crop starting 50 px into the image
	 * becomes 600 bitmap pixels starting at 100.
	 */
	public byte[] getCroppedPngBytes() {
		cropTop -= imageTop;
		cropBottom -= imageTop;
		cropLeft -= imageLeft;
		cropRight -= imageLeft;

		Matrix matrix = new Matrix();
		matrix.postRotate(rotationAngle, getMeasuredWidth() >> 1, getMeasuredHeight());

		Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

		float scaleFactor;

		// The factor must match the display fit. The quarter-turn case swaps the bitmap dimensions
		// just as updateImageMatrix does.
		if (Math.abs(rotationAngle) == 90 || Math.abs(rotationAngle) == 270) {
			scaleFactor = Math.min((float) getMeasuredWidth() / (float) bitmap.getHeight(),
					(float) getMeasuredHeight() / (float) bitmap.getWidth());
		} else {
			scaleFactor = Math.min((float) getMeasuredWidth() / (float) bitmap.getWidth(),
					(float) getMeasuredHeight() / (float) bitmap.getHeight());
		}

		int width = (int) ((cropRight - cropLeft) / scaleFactor);
		int height = (int) ((cropBottom - cropTop) / scaleFactor);
		cropLeft /= scaleFactor;
		cropTop /= scaleFactor;
		Bitmap crop = Bitmap.createBitmap(rotatedBitmap, (int) cropLeft, (int) cropTop, width, height);
		ByteArrayOutputStream bOut = new ByteArrayOutputStream();
		crop.compress(Bitmap.CompressFormat.PNG, 100, bOut);
		byte[] b = bOut.toByteArray();
		// Both temporary bitmaps are released once the PNG bytes are copied out; the displayed
		// bitmap is kept.
		rotatedBitmap.recycle();
		crop.recycle();
		return b;
	}

	@Override
	protected void onAttachedToWindow() {
		// The view handles its own touches, so onTouch receives events only while attached.
		setOnTouchListener(this);
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		setOnTouchListener(null);
		// After detach the bitmap is released and set to null, so onDraw draws nothing from then
		// on.
		this.bitmap.recycle();
		this.bitmap = null;
	}

	@Override
	/** Draws the original image given the current transformation matrix, plus the crop area on top */
	protected void onDraw(Canvas canvas) {
		if (bitmap == null) {
			return;
		}

		canvas.drawBitmap(bitmap, imageMatrix, null);
		// Style, width and colour are reset on every pass because the overlay step leaves the
		// paint in fill mode.
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(5);
		paint.setColor(0xffb0b0b0);
		canvas.drawRect(new RectF(cropLeft, cropTop, cropRight, cropBottom), paint);

		// thirds
		float thirdHeight = (cropBottom - cropTop) / 3;
		float thirdWidth = (cropRight - cropLeft) / 3;

		paint.setStrokeWidth(2);
		canvas.drawLine(cropLeft, cropTop + thirdHeight, cropRight, cropTop + thirdHeight, paint);
		canvas.drawLine(cropLeft, cropTop + 2 * thirdHeight, cropRight, cropTop + 2 * thirdHeight, paint);
		canvas.drawLine(cropLeft + thirdWidth, cropTop, cropLeft + thirdWidth, cropBottom, paint);
		canvas.drawLine(cropLeft + 2 * thirdWidth, cropTop, cropLeft + 2 * thirdWidth, cropBottom, paint);

		// Dark overlay to indicate the cropped region
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0x66000000);
		paint.setStrokeWidth(0);
		// Four non-overlapping rectangles cover everything outside the crop: a full-width strip
		// above it, a strip left of it below the top edge, a strip below it from cropLeft, and a
		// strip right of it beside it. No area is darkened twice.
		canvas.drawRect(new RectF(0, 0, getMeasuredWidth(), cropTop), paint);
		canvas.drawRect(new RectF(0, cropTop, cropLeft, getMeasuredHeight()), paint);
		canvas.drawRect(new RectF(cropLeft, cropBottom, getMeasuredWidth(), getMeasuredHeight()), paint);
		canvas.drawRect(new RectF(cropRight, cropTop, getMeasuredWidth(), cropBottom), paint);

		// Draw handles last so they appear on top of the rest of the crop rect
		canvas.drawBitmap(cornerTopLeft, cropLeft - (int) (cornerTopLeft.getWidth() * 0.4), cropTop
				- (int) (cornerTopLeft.getWidth() * 0.4), null);
		// Every handle is offset by 0.4 or 0.6 of the top-left handle's width. With a 50 px
		// handle, each one spans 20 px outside the corner and 30 px inside it.
		canvas.drawBitmap(cornerTopRight, cropRight - (int) (cornerTopLeft.getWidth() * 0.6), cropTop
				- (int) (cornerTopLeft.getWidth() * 0.4), null);
		canvas.drawBitmap(cornerBottomLeft, cropLeft - (int) (cornerTopLeft.getWidth() * 0.4), cropBottom
				- (int) (cornerTopLeft.getWidth() * 0.6), null);
		canvas.drawBitmap(cornerBottomRight, cropRight - (int) (cornerTopLeft.getWidth() * 0.6), cropBottom
				- (int) (cornerTopLeft.getWidth() * 0.6), null);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Every measure pass rebuilds the unrotated layout and recentres the crop box, replacing
		// any current crop or rotation layout.
		computeImageLayout();
		centerCropRect();
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		float touch_x = event.getX();
		float touch_y = event.getY();

		// check for moving the crop area
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// The interior zone excludes a band handleTouchRadius wide along every edge, so a
			// press near a corner resizes rather than moves.
			if (touch_x > cropLeft + handleTouchRadius && touch_x < cropRight - handleTouchRadius
					&& touch_y > cropTop + handleTouchRadius && touch_y < cropBottom - handleTouchRadius) {
				movingCrop = true;
				lastTouchX = event.getX();
				lastTouchY = event.getY();
			} else {
				movingCrop = false;
			}

			// Check boundaries for each touch point
			if (touch_x >= cropLeft - handleTouchRadius && touch_x <= cropLeft + handleTouchRadius
					&& touch_y >= cropTop - handleTouchRadius && touch_y <= cropTop + handleTouchRadius) {
				lastTouchX = event.getX();
				lastTouchY = event.getY();
				dragTopLeft = true;
			} else {
				dragTopLeft = false;
			}

			// Each corner zone is a square of side 2 × handleTouchRadius centred on that corner.
			// Zones can overlap only when the box is narrower than that side.
			if (touch_x >= cropRight - handleTouchRadius && touch_x <= cropRight + handleTouchRadius
					&& touch_y >= cropTop - handleTouchRadius && touch_y <= cropTop + handleTouchRadius) {
				lastTouchX = event.getX();
				lastTouchY = event.getY();
				dragTopRight = true;
			} else {
				dragTopRight = false;
			}

			if (touch_x >= cropRight - handleTouchRadius && touch_x <= cropRight + handleTouchRadius
					&& touch_y >= cropBottom - handleTouchRadius && touch_y <= cropBottom + handleTouchRadius) {
				lastTouchX = event.getX();
				lastTouchY = event.getY();
				dragBottomRight = true;
			} else {
				dragBottomRight = false;
			}

			if (touch_x >= cropLeft - handleTouchRadius && touch_x <= cropLeft + handleTouchRadius
					&& touch_y >= cropBottom - handleTouchRadius && touch_y <= cropBottom + handleTouchRadius) {
				lastTouchX = event.getX();
				lastTouchY = event.getY();
				dragBottomLeft = true;
			} else {
				dragBottomLeft = false;
			}
		}

		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (movingCrop) {
				float dx = touch_x - this.lastTouchX;
				float dy = touch_y - this.lastTouchY;

				// Moving checks each axis separately, so the box can slide along an image edge
				// when the other axis is blocked.
				if (cropLeft + dx >= imageLeft && cropRight + dx <= imageLeft + scaledWidth) {
					cropLeft += dx;
					cropRight += dx;
				}

				if (cropTop + dy >= imageTop && cropBottom + dy <= imageTop + scaledHeight) {
					cropTop += dy;
					cropBottom += dy;
				}
			}

			// If several corner flags are set, only the first in this order is used: top-left,
			// bottom-right, top-right, bottom-left.
			if (dragTopLeft) {
				resizeTopLeft(touch_x, touch_y);
			} else if (dragBottomRight) {
				resizeBottomRight(touch_x, touch_y);
			} else if (dragTopRight) {
				resizeTopRight(touch_x, touch_y);
			} else if (dragBottomLeft) {
				resizeBottomLeft(touch_x, touch_y);
			}

			// The last touch is updated after every move so the next delta is measured from here.
			this.lastTouchX = touch_x;
			this.lastTouchY = touch_y;
		}

		if (event.getAction() == MotionEvent.ACTION_UP) {
			movingCrop = false;
			dragBottomRight = false;
			dragBottomLeft = false;
			dragTopRight = false;
			dragTopLeft = false;
		}

		invalidate();
		// Returning true consumes every event, including ACTION_DOWN, so the later ACTION_MOVE and
		// ACTION_UP events reach this listener.
		return true;
	}

	// Rotates the image 90 degrees to the left and recenters the crop rect
	public void rotateLeft() {
		// The reset before each step keeps the angle between -360 and 360. Four right turns give
		// 90, 180, 270 and 360, and a fifth resets to 0 and then gives 90.
		if (Math.abs(rotationAngle) == 360) {
			rotationAngle = 0;
		}

		rotationAngle -= 90;
		updateImageMatrix();
	}

	// Rotates the image 90 degrees to the right and recenters the crop rect
	public void rotateRight() {
		if (Math.abs(rotationAngle) == 360) {
			rotationAngle = 0;
		}

		rotationAngle += 90;
		updateImageMatrix();
	}

	/** Sets the aspect mode; mode 1 (square) resets the crop rect to a square */
	public void setAspectRatio(int mode) {
		// Square mode makes the box a minCropSize square anchored at its top-left corner. Any mode
		// other than 0 or 1 is stored but makes every corner resize do nothing.
		if (mode == 1) { // Square
			this.cropRight = this.cropLeft + this.minCropSize;
			this.cropBottom = this.cropTop + this.minCropSize;
		}

		this.aspectMode = mode;
		invalidate();
	}
}
