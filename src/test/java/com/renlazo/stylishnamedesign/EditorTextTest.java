/*
 * Before each test, providers are recreated, the home screen's create button builds the editor
 * intent, and CreateTextActivity is set up from that intent, so the editor starts as a user would
 * reach it. Helpers turn taps, drags and slider positions into MotionEvents, and idle the main
 * looper so dialogs appear. The draw helper renders editingLayout to a bitmap, and tests call it
 * before reading sticker centres or handles. The editor, editing and canvas fields are shared by
 * every helper.
 */
package com.renlazo.stylishnamedesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlazo.stylishnamedesign.store_data.StickersAndTextClass;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import collage.ManualCollageView;
import collage.PaintView;
import collage.StickerCanvas;
import utils.ColorPalette;

/** The editor's text jobs, driven through CreateTextActivity as the home screen opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTextTest {
    /**
     * Set in openFromHome before each test and used by the helpers.
     */
    private CreateTextActivity editor;
    private RelativeLayout editing;
    private StickerCanvas canvas;

    @Before
    public void openFromHome() throws Exception {
        AppProcess.createProviders();
        NameArtHomeActivity home = Robolectric.buildActivity(NameArtHomeActivity.class).setup().get();
        home.btnCreateClick(null);
        Intent intent = shadowOf(home).getNextStartedActivity();
        editor = Robolectric.buildActivity(CreateTextActivity.class, intent).setup().get();
        idle();
        editing = editor.findViewById(R.id.editingLayout);
        // Child 3 is the sticker layer; opensWithItsLayers checks that children 1 and 2 are the
        // collage and paint layers beneath it.
        canvas = (StickerCanvas) editing.getChildAt(3);
    }

    private static void idle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static void touch(View v, int action, float x, float y) {
        // Each event gets the current uptime as both down and event time, and is recycled once
        // dispatched.
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private static void tap(View v, float x, float y) {
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_UP, x, y);
        idle();
    }

    private static void drag(View v, float x, float y, float toX, float toY) {
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_MOVE, toX, toY);
        touch(v, MotionEvent.ACTION_UP, toX, toY);
    }

    private void tool(int id) {
        // Taps the tool with real touch events near its top-left corner, then idles so any dialog
        // it opens is shown.
        tap(editor.findViewById(id), 1, 1);
    }

    private static Dialog dialog() {
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
        idle();
    }

    /** Taps the picker's swatch of ColorPalette.colors[i]. */
    private static void pickColor(Dialog picker, int i) {
        View tab = picker.findViewById(R.id.colorView);
        // Treats the swatches as a grid of 7 columns and 3 rows filled row by row, and taps the
        // centre of a cell. For example, i = 9 is row 1, column 2, at 2.5/7 of the width and 1.5/3
        // of the height.
        tap(tab, (i % 7 + .5f) * tab.getWidth() / 7, (i / 7 + .5f) * tab.getHeight() / 3);
    }

    private static void slide(Dialog d, int id, float pos) {
        View slider = d.findViewById(id);
        // r, a third of the slider's height, is used as the inset at both ends of the track, so
        // pos 0 maps to x = r and pos 100 to width - r. For example, width 300 and height 30 give
        // r = 10, and pos 50 lands at x = 150.
        float r = slider.getHeight() / 3f;
        tap(slider, r + (slider.getWidth() - 2 * r) * pos / 100, r);
    }

    private Dialog openTextEditor(String text) {
        tool(R.id.naBtnText);
        Dialog d = dialog();
        ((EditText) d.findViewById(R.id.addeditText)).setText(text);
        return d;
    }

    private TextSticker addCentredText(String text) {
        return done(openTextEditor(text));
    }

    /** Closes the text editor with Done and puts the new text in the middle of the canvas, drawn. */
    private TextSticker done(Dialog textEditor) {
        click(textEditor, R.id.doneButtonLayout);
        TextSticker sticker = canvas.getSelectedTextSticker();
        // Centres the sticker so later taps and drags at its centre land on it wherever Done first
        // placed it.
        sticker.setX(canvas.getWidth() / 2f);
        sticker.setY(canvas.getHeight() / 2f);
        draw();
        return sticker;
    }

    private Bitmap draw() {
        // The bitmap is the same size as editingLayout, so its pixels match touch coordinates on
        // that view.
        Bitmap bitmap = Bitmap.createBitmap(editing.getWidth(), editing.getHeight(), Bitmap.Config.ARGB_8888);
        editing.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static boolean shows(Bitmap bitmap, int color) {
        // Only exact ARGB matches count, so blended edge pixels never satisfy the check.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (int p : pixels) {
            if (p == color) return true;
        }
        return false;
    }

    @Test
    public void opensWithItsLayers() {
        assertFalse(editor.isFinishing());
        assertTrue(editing.getChildAt(1) instanceof ManualCollageView);
        assertTrue(editing.getChildAt(2) instanceof PaintView);
        assertTrue(canvas.getWidth() > 0 && canvas.getHeight() == editing.getHeight());
    }

    @Test
    public void addTextCarriesFontColourOpacityAndShadow() {
        Dialog d = openTextEditor("Ann");
        // Each click idles, so the choices apply in order: font view 7, colour view 5, then the
        // page switch before the sliders are used.
        click(d, R.id.fontTypetextView7);
        click(d, R.id.dialogSelectColorView5);
        click(d, R.id.filter_text_pager_btn);
        // Opacity 50 of 100 must give an alpha near 127, and shadow 25 a radius near 5, as
        // asserted below.
        slide(d, R.id.naSliderTextOpacity, 50);
        slide(d, R.id.naSliderTextShadow, 25);
        click(d, R.id.btn_text_shadow_color_pick);
        Dialog picker = dialog();
        pickColor(picker, 9);
        // Cancel closes the picker yet keeps the tapped shadow colour, as the
        // ColorPalette.colors[9] assertion shows.
        click(picker, R.id.colorDialogCancel);
        assertFalse(picker.isShowing());
        click(d, R.id.doneButtonLayout);

        TextSticker t = canvas.getSelectedTextSticker();
        assertEquals("Ann", t.getText());
        // Font view 7 yields font8.ttf, and the fill colour carries the view's number 7.
        assertEquals("fonts/font8.ttf", t.getTypefacePath());
        assertEquals(7, t.getFillColor());
        assertEquals(4, t.getStrokeColor());
        assertEquals(0xFFD81B60, t.getTextColor());
        assertEquals(127, t.getAlpha(), 2);
        assertEquals(5, t.getShadowRadius(), .2);
        assertEquals(ColorPalette.colors[9], t.getShadowColor());

        // Done with empty text adds no sticker, so the canvas still holds one item.
        click(openTextEditor(""), R.id.doneButtonLayout);
        assertEquals(1, canvas.getStickersAndTextClassArray().length);
    }

    @Test
    public void rainbowTextIsDrawnInRainbowColours() {
        Dialog d = openTextEditor("WMW");
        click(d, R.id.dialogSelectColorView1);
        TextSticker t = done(d);
        // Rainbow text is stored as text colour -1 with stroke index 0.
        assertEquals(-1, t.getTextColor());
        assertEquals(0, t.getStrokeColor());
        // A down at (2, 2) hits no item and deselects before the bitmap is drawn.
        touch(editing, MotionEvent.ACTION_DOWN, 2, 2);
        Bitmap drawn = draw();
        for (int i = 0; i < 3; i++) {
            assertTrue(shows(drawn, ColorPalette.RAINBOW_COLORS[i]));
        }
    }

    @Test
    public void tapOnSelectedTextEditsIt() {
        // A rainbow text as a template may store it: colour index not 0.
        StickersAndTextClass record = new StickersAndTextClass();
        record.isText = true;
        record.text = "Ann";
        record.typefacePath = "fonts/font3.ttf";
        record.fillColor = 2;
        record.strokeColor = 3;
        record.textColor = -1;
        record.textSize = 60;
        record.x = canvas.getWidth() / 2f;
        record.y = canvas.getHeight() / 2f;
        // Loads the record as a template would and draws, so the sticker has bounds that a tap can
        // hit.
        canvas.setStickersAndTextClassArray(new StickersAndTextClass[]{record});
        draw();
        Dialog before = ShadowDialog.getLatestDialog();

        // The first tap only selects the text and opens no dialog; the second tap, on the now
        // selected text, opens the text editor.
        tap(editing, record.x, record.y);
        assertEquals(before, ShadowDialog.getLatestDialog());
        tap(editing, record.x, record.y);
        Dialog d = dialog();
        EditText text = d.findViewById(R.id.addeditText);
        assertEquals("Ann", text.getText().toString());
        text.setText("Bob");
        click(d, R.id.doneButtonLayout);

        TextSticker t = canvas.getSelectedTextSticker();
        assertEquals("Bob", t.getText());
        assertEquals("fonts/font3.ttf", t.getTypefacePath());
        assertEquals(-1, t.getTextColor());
        // Editing changes the existing item in place, keeping its font and rainbow colour, rather
        // than adding a second one.
        assertEquals(1, canvas.getStickersAndTextClassArray().length);
    }

    @Test
    public void fontPickerSetsTheSelectedTextsFont() {
        TextSticker first = addCentredText("Ann");
        tool(R.id.naBtnFont);
        Dialog d = dialog();
        click(d, R.id.fontTypetextView10);
        click(d, R.id.doneButtonLayout);
        // Font view 10 yields font11.ttf, and the fill colour carries 10.
        assertEquals("fonts/font11.ttf", first.getTypefacePath());
        assertEquals(10, first.getFillColor());

        // Another text's font choice must not leak into a Done that picked no font.
        Dialog second = openTextEditor("Lee");
        click(second, R.id.fontTypetextView20);
        click(second, R.id.doneButtonLayout);
        // Moves the second text 100 px above the first, so the tap at the first's centre selects
        // the first.
        canvas.getSelectedTextSticker().setY(first.getY() - 100);
        draw();
        tap(editing, first.getCenterX(), first.getCenterY());
        tool(R.id.naBtnFont);
        click(dialog(), R.id.doneButtonLayout);
        // A Done with no pick keeps 10 and must not take the 20 chosen for the second text.
        assertEquals(10, first.getFillColor());
    }

    @Test
    public void colourPickerColoursTheSelectedText() {
        TextSticker t = addCentredText("Ann");
        tool(R.id.naBtnTextColor);
        Dialog picker = dialog();
        pickColor(picker, 13);
        click(picker, R.id.colorDialogOK);
        // OK applies swatch 13 as the text colour and sets the stroke index to 1.
        assertEquals(ColorPalette.colors[13], t.getTextColor());
        assertEquals(1, t.getStrokeColor());
    }

    @Test
    public void textMovesRotatesScalesAndDeletesByTouch() {
        TextSticker t = addCentredText("Hello");
        float x = t.getX(), size = t.getTextSize();
        drag(editing, t.getCenterX(), t.getCenterY(), t.getCenterX() + 20, t.getCenterY() + 10);
        // A drag from the centre moves the sticker by the same 20 px in x.
        assertEquals(x + 20, t.getX(), .01);

        draw();
        float cx = t.getCenterX(), cy = t.getCenterY();
        // The rotate handle's offset from the centre is turned 30 degrees with the usual rotation
        // matrix, so dragging the handle there must set the rotation to about 30.
        float rx = t.getRotateHandleX() - cx, ry = t.getRotateHandleY() - cy;
        double a = Math.toRadians(30);
        drag(editing, cx + rx, cy + ry, cx + (float) (rx * Math.cos(a) - ry * Math.sin(a)),
                cy + (float) (rx * Math.sin(a) + ry * Math.cos(a)));
        assertEquals(30, t.getRotation(), .5);

        draw();
        float sx = t.getResizeHandleX(), sy = t.getResizeHandleY();
        // Dragging the resize handle to 1.5 times its distance from the centre must scale the text
        // size by 1.5, within 1.
        drag(editing, sx, sy, cx + (sx - cx) * 1.5f, cy + (sy - cy) * 1.5f);
        assertEquals(size * 1.5, t.getTextSize(), 1);

        // A touch on no item is left to the layers below and deselects.
        touch(editing, MotionEvent.ACTION_DOWN, 2, 2);
        assertNull(canvas.getSelectedTextSticker());
        // Tapping at the old centre reselects the text, so its delete handle is drawn and can be
        // tapped.
        tap(editing, cx, cy);
        draw();
        tap(editing, t.getDeleteHandleX(), t.getDeleteHandleY());
        assertEquals(0, canvas.getStickersAndTextClassArray().length);
    }

    @Test
    public void exitDialogStaysOrLeaves() {
        // Yes keeps the editor open and No finishes it; the test asserts exactly this pairing.
        editor.onBackPressed();
        click(dialog(), R.id.yesButtonSureToExit);
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        click(dialog(), R.id.noButtonSureToExit);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void helpOpensHelpScreen() {
        editor.findViewById(R.id.naBtnHelp).performClick();
        Intent help = shadowOf(editor).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        HelpActivity screen = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
        TextView text = screen.findViewById(R.id.helpText);
        assertNotNull(text);
        // Only checks that the help text mentions Done.
        assertTrue(text.getText().toString().contains("Done"));
    }
}
