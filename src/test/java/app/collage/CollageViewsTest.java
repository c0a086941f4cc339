/*
 * Robolectric tests that render each collage view with native graphics into a 400 x 400 bitmap and
 * judge the result by counting pure red and blue pixels. Each view test builds fresh views through
 * a supplier. It then runs the shared checks load, drag, remove, rotate and resize, each on its
 * own new view, so one gesture's result never feeds the next. gesture drives single-finger touches
 * and fingers builds two-pointer events.
 */
package app.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.function.IntFunction;
import java.util.function.Supplier;

/**
 * Each view at 400 x 400 px (density 1) in its default layout, with a picture of its frame's bounds:
 * left half red, right half blue. A cover-fitted picture then fills those bounds exactly.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageViewsTest {
    private static final int SIZE = 400;
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Advanced by a second per gesture, so every gesture starts at a later down time than the one
     * before.
     */
    private long clock = 10_000;

    @Test
    public void collageView() {
        // Frame 3: the triangle (215,215) (385,215) (385,377.5), bounds 216,215 - 385,377
        Supplier<View> view = () -> {
            CollageView v = new CollageView(app, null);
            v.setClickedFrameIndex(3);
            v.setImage(picture(169, 162), false);
            return v;
        };
        // Triangle legs of 170 and 162.5 give an area of 13812.5, and the halves meet near (216 +
        // 385) / 2 = 300.5.
        load(view.get(), 170 * 162.5f / 2, 216, 385);
        drag(view.get(), 330, 280, 385);
        remove(view.get(), 226, 218);
        // The handle at (378,222), turned about (300.5,296), lands at (374.5,373.5): its offset
        // (77.5,-74) becomes (74,77.5).
        rotate(view.get(), 378, 222, 300.5f, 296);
        resize(view.get(), 382, 368, 34, 32, 216);
    }

    @Test
    public void collageView2() {
        // Frame 1: (205,10) (390,10) (390,380) (205,195), bounds 205,10 - 390,379
        Supplier<View> view = () -> {
            CollageView2 v = new CollageView2(app);
            v.setClickedFrameIndex(1);
            v.setImage(picture(185, 369), false);
            return v;
        };
        // A 185 x 370 rectangle less the 185 x 185 corner triangle cut from (205,195) to
        // (390,380), giving 51337.5.
        load(view.get(), 185 * 370 - 185 * 185 / 2f, 205, 390);
        drag(view.get(), 330, 150, 390);
        remove(view.get(), 212, 17);
        rotate(view.get(), 383, 17, 297.5f, 194.5f);
        resize(view.get(), 387, 370, 37, 74, 205);
    }

    @Test
    public void collageFrameView() {
        // Frame 0: the triangle (15,15) (377.5,15) (15,377.5); frame 1 the opposite one, (385,22.5) (385,385) (22.5,385)
        IntFunction<View> view = frame -> {
            CollageFrameView v = new CollageFrameView(app);
            v.setClickedFrameIndex(frame);
            v.setImagePath(picture(362, 362), false);
            return v;
        };
        // Each triangle has legs of 362.5, so its area is half of 362.5 squared, about 65703.
        load(view.apply(0), 362.5f * 362.5f / 2, 15, 377);
        drag(view.apply(0), 120, 120, 377);
        remove(view.apply(0), 22, 22);
        rotate(view.apply(0), 357, 20, 196, 196);
        // Resize runs on frame 1, whose left bound is 23. The handle pulled to x 420 puts the blue
        // start at 23 + 397 / 2 = 221.5.
        resize(view.apply(1), 378, 378, 42, 42, 23);

        // A tap on each empty frame asks for a picture, which then fills the frame tapped.
        CollageFrameView v = new CollageFrameView(app);
        float[] asked = new float[2];
        v.setOnImagePickListener((x, y) -> {
            asked[0] = x;
            asked[1] = y;
            v.setImagePath(picture(362, 362), false);
        });
        // Drawn once first, so the view is measured and laid out before the tap.
        draw(v);
        gesture(v, 100, 100);
        assertEquals(100, asked[0], 0);
        int[] one = draw(v);
        // The 6% tolerance covers anti-aliased edge pixels, which match neither exact colour.
        assertEquals(362.5f * 362.5f / 2, one[0] + one[1], 362.5f * 362.5f / 2 * 0.06);
        gesture(v, 300, 300);
        assertEquals(300, asked[1], 0);
        int[] both = draw(v);
        // With both frames filled, the two triangles together cover about 362.5 squared.
        assertEquals(362.5f * 362.5f, both[0] + both[1], 362.5f * 362.5f * 0.06);
    }

    @Test
    public void imageFrameView() {
        // Centre frame: the square 80,80 - 320,320
        Supplier<View> view = () -> {
            ImageFrameView v = new ImageFrameView(app);
            v.setClickedFrameIndex(4);
            v.setImage(picture(240, 240), false);
            return v;
        };
        // A square picture cover-fitted into the 240 x 240 centre square fills 57600 pixels, and
        // its halves meet at 200.
        load(view.get(), 240 * 240, 80, 320);
        drag(view.get(), 200, 200, 320);
        remove(view.get(), 84, 84);
        rotate(view.get(), 316, 84, 200, 200);
        // The handle at (316,316) is pulled to (364,364). The picture then spans 80 to 364, so
        // blue starts near 222.
        resize(view.get(), 316, 316, 48, 48, 80);
    }

    @Test
    public void pinchScalesAndTurnsThePictureWithTheFingers() {
        ImageFrameView v = new ImageFrameView(app);
        v.setClickedFrameIndex(4);
        v.setImage(picture(240, 240), false);
        draw(v);
        // Two fingers from (160,200) (240,200) to (200,180) (200,220): half the size, a quarter turn clockwise
        long t = clock += 1000;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 200, 0));
        // The pointer index goes into the action's index bits, shifted by 8, marking finger 1 as
        // the one going down.
        v.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_POINTER_DOWN | 1 << 8, 160, 200, 240, 200));
        // The finger spacing goes from 80 to 40 and its direction turns from +x to +y, hence half
        // the size and a clockwise quarter turn.
        v.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_MOVE, 200, 180, 200, 220));
        v.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_POINTER_UP | 1 << 8, 200, 180, 200, 220));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 200, 180, 0));
        int[] s = draw(v);
        // Halving 240 on each side leaves a 120 x 120 picture, which is 14400 pixels.
        assertEquals(120 * 120, s[0] + s[1], 120 * 120 * 0.06);
        // Red above blue, meeting at the centre row 200, shows that the turn went clockwise.
        assertEquals(200, s[5], 3);
        assertEquals(200, s[6], 3);
    }

    @Test
    public void cropOverlayView() {
        // The star around (200,200): points on radius 188, notches on 94, bounds 22,13 - 378,352
        Supplier<CropOverlayView> view = () -> {
            CropOverlayView v = new CropOverlayView(app);
            v.setClickedFrameIndex(0);
            v.setImage(picture(356, 339), false);
            return v;
        };
        // Ten triangles, each of area R r sin 36° / 2, with R = 188 and r = 94: about 51937 pixels
        // in all.
        load(view.get(), 5 * 188 * 94 * (float) Math.sin(Math.toRadians(36)), 22, 378);
        // Its corners lie outside the star: halved (178 x 169.5) and dragged to 111,115 they are in reach
        Supplier<View> placed = () -> {
            CropOverlayView v = view.get();
            draw(v);
            v.setZoom(-100);
            // setZoom(-100) halves the picture, then this drag moves it by (89,102), so the
            // handles at its corners fall inside the star.
            gesture(v, 160, 150, 249, 252);
            return v;
        };
        drag(placed.get(), 200, 230, 378);
        remove(placed.get(), 136, 140);
        rotate(placed.get(), 264, 140, 200, 199.75f);
        resize(placed.get(), 279, 274, 36, 34, 111);
    }

    /** The picture fills the frame's shape (area) and nothing else; its halves meet midway between l and r. */
    private void load(View v, float area, float l, float r) {
        int[] s = draw(v);
        // Must be within 6% of the shape's area, since anti-aliased edge pixels count for neither
        // colour.
        assertEquals(area, s[0] + s[1], area * 0.06);
        // Red lying wholly left of blue shows that the picture is neither turned nor flipped.
        assertTrue(s[2] < s[3]);
        // Blue starts halfway between the bounds when the picture is cover-fitted and centred.
        assertEquals((l + r) / 2, s[3], 2);
    }

    /** A drag from (x,y) 20 px to the right moves the picture with it, still clipped at the frame's right bound r. */
    private void drag(View v, float x, float y, float r) {
        int before = draw(v)[3];
        gesture(v, x, y, x + 10, y, x + 20, y);
        int[] s = draw(v);
        // The seam between red and blue moves 20 px to the right, to within 1 px.
        assertEquals(before + 20, s[3], 1);
        // The rightmost coloured pixel stays within the frame, so the picture is clipped rather
        // than drawn past the shape.
        assertTrue(s[4] <= r);
    }

    /** A tap on the top-left handle removes the picture. */
    private void remove(View v, float x, float y) {
        draw(v);
        gesture(v, x, y);
        int[] s = draw(v);
        // No pure red or blue pixel may remain anywhere.
        assertEquals(0, s[0] + s[1]);
    }

    /** The top-right handle at (x,y) turned a quarter clockwise about the picture's centre: red goes on top. */
    private void rotate(View v, float x, float y, float cx, float cy) {
        draw(v);
        // The target point is the handle's offset from the centre turned by +90° in y-down
        // coordinates: (dx,dy) becomes (-dy,dx).
        gesture(v, x, y, cx - (y - cy), cy + (x - cx));
        int[] s = draw(v);
        // Both colours still show, so the picture was turned, not removed.
        assertTrue(s[0] > 1000 && s[1] > 1000);
        // Red's lowest row and blue's top row both sit at the centre, so red is now above blue.
        assertEquals(cy, s[5], 3);
        assertEquals(cy, s[6], 3);
    }

    /** The bottom-right handle at (x,y) dragged by (dx,dy): the top-left l stays, the picture grows to the finger. */
    private void resize(View v, float x, float y, float dx, float dy, float l) {
        draw(v);
        gesture(v, x, y, x + dx, y + dy);
        // With l fixed and the right edge at x + dx, the seam sits midway between them: l + (x +
        // dx - l) / 2.
        assertEquals(l + (x + dx - l) / 2, draw(v)[3], 2);
    }

    /** Lays out and draws the view: {red pixels, blue pixels, max x of red, min x of blue, max x of both, max y of red, min y of blue}. */
    private int[] draw(View v) {
        // Exactly 400 px in both directions, so every view gets the same layout before drawing.
        v.measure(View.MeasureSpec.makeMeasureSpec(SIZE, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(SIZE, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, SIZE, SIZE);
        Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        int[] pixels = new int[SIZE * SIZE];
        bitmap.getPixels(pixels, 0, SIZE, 0, 0, SIZE, SIZE);
        // The maximum trackers start at -1 and the minimum trackers at SIZE, so they keep those
        // values when a colour is absent.
        int[] s = {0, 0, -1, SIZE, -1, -1, SIZE};
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i], x = i % SIZE, y = i / SIZE;
            // Only exact opaque red and blue count; blended edge pixels are ignored.
            boolean red = c == 0xFFFF0000, blue = c == 0xFF0000FF;
            if (red) {
                s[0]++;
                s[2] = Math.max(s[2], x);
                s[5] = Math.max(s[5], y);
            } else if (blue) {
                s[1]++;
                s[3] = Math.min(s[3], x);
                s[6] = Math.min(s[6], y);
            }
            if (red || blue) s[4] = Math.max(s[4], x);
        }
        return s;
    }

    /** One finger: down at the first point, moves to the others, up at the last; a single point is a tap. */
    private void gesture(View v, float... xy) {
        // Each move comes 10 ms per coordinate step after this gesture's own down time, and the up
        // comes after the last move.
        long t = clock += 1000;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        for (int i = 2; i < xy.length; i += 2) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        }
        int last = xy.length - 2;
        // A single point yields only a down and an up at that spot, which is a tap.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * xy.length, MotionEvent.ACTION_UP, xy[last], xy[last + 1], 0));
    }

    private static MotionEvent fingers(long t, int action, float x0, float y0, float x1, float y1) {
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        // The pointer ids are 0 and 1; the first pointer keeps its default id of 0.
        properties[1].id = 1;
        coords[0].x = x0;
        coords[0].y = y0;
        coords[1].x = x1;
        coords[1].y = y1;
        // Two pointers, with no meta or button state, precision 1, device 0, and no edge flags,
        // source or flags.
        return MotionEvent.obtain(t, t + 20, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** A PNG file of w x h: the left half red, the right half blue. */
    private static String picture(int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Blue everywhere first, then red over the clipped left w/2 columns. For an odd w the blue
        // half is one column wider: 169 gives 84 red columns and 85 blue.
        bitmap.eraseColor(0xFF0000FF);
        Canvas canvas = new Canvas(bitmap);
        canvas.clipRect(0, 0, w / 2, h);
        canvas.drawColor(0xFFFF0000);
        try {
            File file = File.createTempFile("picture", ".png");
            // The temporary file is removed when the JVM exits.
            file.deleteOnExit();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return file.getPath();
        } catch (IOException e) {
            // Wrapped so the helper can be called inside lambdas and suppliers, which cannot throw
            // checked exceptions.
            throw new UncheckedIOException(e);
        }
    }
}
