/*
 * Robolectric tests, run with native graphics, of the editor's paint and magic-brush tools. setUp
 * opens an empty editor and finds the PaintView among the editing layout's children. The helpers
 * send touch events with dispatchTouchEvent and idle the looper after each one, draw the whole
 * editing layout into a bitmap, and compare colours channel by channel. The tests cover brush
 * colour and size, an eraser that removes only paint, magic-brush stamps, back navigation through
 * the panels, undo and redo history, and a round trip of paint data through an art record. They
 * also check that touches fall through to the layer below when no paint tool is active.
 */
package com.renlazo.stylishnamedesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.renlazo.stylishnamedesign.store_data.Art;
import com.renlazo.stylishnamedesign.store_data.DataUtil;
import com.renlazo.stylishnamedesign.store_data.NameArtClass;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import collage.PaintView;
import utils.ColorPalette;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaintTest {
    private CreateTextActivity activity;
    private ViewGroup editing;
    private PaintView paintView;

    @Before
    public void setUp() throws Exception {
        AppProcess.createProviders();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateTextActivity.class);
        intent.putExtra("collageType", "mannualCollage");
        activity = Robolectric.buildActivity(CreateTextActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        editing = activity.findViewById(R.id.editingLayout);
        // The loop keeps the last PaintView child it finds; paintView stays null if the layout has
        // none.
        for (int i = 0; i < editing.getChildCount(); i++) {
            if (editing.getChildAt(i) instanceof PaintView) {
                paintView = (PaintView) editing.getChildAt(i);
            }
        }
    }

    private static boolean send(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The event is recycled after dispatch, and the idle lets any redraw or handler posted by
        // the touch run before the next event.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        boolean handled = view.dispatchTouchEvent(event);
        event.recycle();
        ShadowLooper.idleMainLooper();
        return handled;
    }

    /** The editor's tool buttons act on ACTION_UP. */
    private void tap(int id) {
        View button = activity.findViewById(id);
        // (1, 1) lies inside any laid-out button, so both events reach it.
        send(button, MotionEvent.ACTION_DOWN, 1, 1);
        send(button, MotionEvent.ACTION_UP, 1, 1);
    }

    /** A finger drawn over the editing area in a straight line, as the user would. */
    private void stroke(float x1, float y1, float x2, float y2) {
        send(editing, MotionEvent.ACTION_DOWN, x1, y1);
        // Ten moves at equal fractions of the line. From x 40 to 200 the steps are 16 apart: 56,
        // 72, and so on up to 200.
        for (int i = 1; i <= 10; i++) {
            send(editing, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
        }
        send(editing, MotionEvent.ACTION_UP, x2, y2);
    }

    private Bitmap shot() {
        Bitmap bitmap = Bitmap.createBitmap(editing.getWidth(), editing.getHeight(), Bitmap.Config.ARGB_8888);
        // draw() renders every child layer, so the shot shows paint over the collage below it.
        editing.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void assertColor(int expected, int actual) {
        // Shifts 0, 8, 16 and 24 pick out blue, green, red and alpha. Each channel may differ by
        // up to 3, and a failure shows the actual colour in hex.
        for (int shift = 0; shift < 32; shift += 8) {
            assertEquals(Integer.toHexString(actual), (expected >>> shift) & 0xFF, (actual >>> shift) & 0xFF, 3);
        }
    }

    /** The undo (0) and redo (1) buttons. */
    private void undoRedo(int index) {
        ((ViewGroup) activity.findViewById(R.id.undoRedoLayout)).getChildAt(index).performClick();
    }

    private boolean shown(int id) {
        // isShown is true only when the view and all of its ancestors are visible, so a hidden
        // panel hides its buttons too.
        return activity.findViewById(id).isShown();
    }

    @Test
    public void brushPaintsInChosenColourAndSizeAndEraserClearsOnlyPaint() {
        tap(R.id.naBtnPaint);
        assertTrue(shown(R.id.paintOption) && shown(R.id.undoRedoLayout));
        tap(R.id.naBtnPaintColorPicker);
        View colors = ShadowDialog.getLatestDialog().findViewById(R.id.colorView);
        // An ACTION_UP at (1, 1) on the colour view picks the colour there, which the test expects
        // to be ColorPalette.colors[0].
        send(colors, MotionEvent.ACTION_UP, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.colorDialogOK).performClick();
        // Slider at the middle: 50 -> 2dp + 24dp across (mdpi)
        View slider = activity.findViewById(R.id.paintSizeSliderView);
        send(slider, MotionEvent.ACTION_DOWN, slider.getWidth() / 2f, 5);
        assertEquals(50, paintView.getPaintPercentageSize(), 0.5);

        // A 26 px brush at mdpi reaches 13 px either side of y 100, so y 110 is painted and y 116
        // stays white.
        stroke(40, 100, 200, 100);
        Bitmap bitmap = shot();
        assertColor(ColorPalette.colors[0], bitmap.getPixel(120, 100));
        assertColor(ColorPalette.colors[0], bitmap.getPixel(120, 110));
        assertColor(Color.WHITE, bitmap.getPixel(120, 116));

        // The eraser has its own size.
        tap(R.id.btnPaintErase);
        // The eraser keeps its own size, 40 by default, apart from the brush's 50; the slider then
        // moves to its far end.
        assertEquals(40, paintView.getEraserSizePercentage(), 0);
        send(slider, MotionEvent.ACTION_DOWN, slider.getWidth() - 1, 5);
        stroke(40, 100, 200, 100);
        // Only the paint is gone: the white collage below shows again.
        assertColor(Color.WHITE, shot().getPixel(120, 100));
        tap(R.id.naBtnPaintPaintBarush);
        // Returning to the brush restores its 50% size, so the eraser's change did not touch it.
        assertEquals(50, paintView.getPaintPercentageSize(), 0.5);
    }

    @Test
    public void magicBrushStampsChosenStyleAndBackUnwindsOneLevel() {
        tap(R.id.naBtnMagicBrush);
        assertTrue(shown(R.id.magicBrushOption));
        // The style options replace the magic panel rather than opening on top of it.
        tap(R.id.btn_magic_paint_brush_style_image);
        assertTrue(shown(R.id.magicBrushPaintBrushStyleOptions) && !shown(R.id.magicBrushOption));
        activity.findViewById(R.id.magicBrushStyle1).performClick();
        View style = activity.findViewById(R.id.magicBrushStyle52);
        style.performClick();
        // The chosen style gains a background, while the previously chosen style 1 gets a fully
        // transparent one.
        assertTrue(style.getBackground() != null && activity.findViewById(R.id.magicBrushStyle1).getBackground().getAlpha() == 0);

        stroke(60, 150, 300, 150);
        // The stamps have the colour of the style's button.
        Bitmap icon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_ed_style_52);
        Bitmap bitmap = shot();
        assertColor(icon.getPixel(2, 2), bitmap.getPixel(60, 150));
        // Diamonds one stroke size (2dp + 40% of 48dp) apart, at 60, 81, ...
        assertColor(icon.getPixel(2, 2), bitmap.getPixel(81, 150));
        // The point (71, 156) lies between two stamps and below the line, and it stays white, so
        // the stamps are drawn separately.
        assertColor(Color.WHITE, bitmap.getPixel(71, 156));

        // The first back press closes the style options and returns to the magic panel; the second
        // leaves the extra tools for the main tool bar.
        activity.onBackPressed();
        assertTrue(shown(R.id.magicBrushOption) && !shown(R.id.magicBrushPaintBrushStyleOptions));
        activity.onBackPressed();
        assertTrue(shown(R.id.toolsParentLayout) && !shown(R.id.extraToolsParentlayout));

        // The magic eraser shares the paint eraser's size; leaving its panel leaves no slider behind.
        tap(R.id.naBtnMagicBrush);
        tap(R.id.btn_magic_paint_eraser_size);
        View slider = activity.findViewById(R.id.magicBrushSizeSliderView);
        send(slider, MotionEvent.ACTION_DOWN, slider.getWidth() - 1, 5);
        stroke(40, 150, 310, 150);
        // The stroke from 40 to 310 with the eraser at full size clears the stamp at 81.
        assertColor(Color.WHITE, shot().getPixel(81, 150));
        activity.onBackPressed();
        tap(R.id.naBtnPaint);
        assertFalse(shown(R.id.magicBrushEraserSizeOption));
        tap(R.id.btnPaintErase);
        // The paint eraser now reads 100 after only the magic slider was moved, so the two erasers
        // share one size.
        assertEquals(100, paintView.getEraserSizePercentage(), 0);
    }

    @Test
    public void undoAndRedoOverStrokes() {
        tap(R.id.naBtnPaint);
        stroke(40, 100, 200, 100);
        stroke(40, 200, 200, 200);
        // Undo removes only the latest stroke, at y 200, and redo brings it back.
        undoRedo(0);
        Bitmap bitmap = shot();
        assertNotEquals(Color.WHITE, bitmap.getPixel(120, 100));
        assertColor(Color.WHITE, bitmap.getPixel(120, 200));
        undoRedo(1);
        assertNotEquals(Color.WHITE, shot().getPixel(120, 200));

        // A new stroke after an undo drops what could be redone.
        undoRedo(0);
        stroke(40, 150, 200, 150);
        undoRedo(1);
        // The redo after the new stroke does nothing, so the data holds the first stroke and the
        // new one, and y 200 stays white.
        assertEquals(2, paintView.getJSONPaintData().length);
        assertColor(Color.WHITE, shot().getPixel(120, 200));
    }

    @Test
    public void paintDataRoundTripsThroughTheArtRecordScaled() {
        tap(R.id.naBtnMagicBrush);
        // A magic stroke from 40 to 150, then the magic eraser over 40 to 80, then a brush stroke
        // at y 60, which gives painted, erased and stamped areas.
        stroke(40, 100, 150, 100);
        tap(R.id.btn_magic_paint_eraser_size);
        stroke(40, 100, 80, 100);
        activity.onBackPressed();
        tap(R.id.naBtnPaint);
        stroke(40, 60, 150, 60);
        Bitmap before = shot();

        // Saved and loaded as the editor does, onto an editor twice as wide.
        NameArtClass art = new NameArtClass();
        art.touchClasses = paintView.getJSONPaintData();
        Art.saveNameArt(activity, art, "painted");
        NameArtClass loaded = Art.getNameArt(activity, "painted");
        // A factor of 2 doubles the coordinates and sizes as if the editor were twice as wide. A
        // pixel at (x, y) before must therefore match (2x, 2y) after, for example (125, 100) maps
        // to (250, 200).
        DataUtil.updateDimensions(loaded, 2);
        paintView.setPaintDataFromJSON(loaded.touchClasses);
        Bitmap after = shot();
        for (int[] p : new int[][]{{60, 100}, {125, 100}, {100, 60}, {150, 110}}) {
            assertColor(before.getPixel(p[0], p[1]), after.getPixel(p[0] * 2, p[1] * 2));
        }
        // (120, 200) maps back to (60, 100), inside the erased part of the magic stroke, so it
        // must stay white; (250, 200) maps to a surviving stamp.
        assertColor(Color.WHITE, after.getPixel(120, 200));
        assertNotEquals(Color.WHITE, after.getPixel(250, 200));
    }

    @Test
    public void touchPassesThroughWithNoPaintTool() {
        tap(R.id.naBtnPaint);
        activity.onBackPressed();
        // Records the actions that reach the layer just below PaintView. The listener returns
        // false, so it observes without consuming.
        final ArrayList<Integer> below = new ArrayList<Integer>();
        View collage = editing.getChildAt(editing.indexOfChild(paintView) - 1);
        collage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                below.add(event.getActionMasked());
                return false;
            }
        });
        stroke(40, 100, 200, 100);
        // With the paint panel closed, the stroke stores no paint data, and its ACTION_DOWN
        // reaches the collage layer.
        assertEquals(0, paintView.getJSONPaintData().length);
        assertEquals(MotionEvent.ACTION_DOWN, (int) below.get(0));
    }
}
