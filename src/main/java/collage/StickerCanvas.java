/*
 * Keeps an ordered list of collage items, at most one of them selected. Touch gestures become
 * moves, rotations, resizes or deletion of that item through a drag mode chosen on the down event
 * and used by the move and up events that follow. The background is kept both as a BgClass record,
 * for saving, and as a decoded bitmap, for drawing. getStickersAndTextClassArray and
 * setStickersAndTextWithWords turn the items into stored records and back. onContentChanged runs
 * after each change to the items or to a text's colour, for a subclass to react to.
 */
package collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.renlazo.stylishnamedesign.BitmapSticker;
import com.renlazo.stylishnamedesign.CollageItem;
import com.renlazo.stylishnamedesign.CropActivity;
import com.renlazo.stylishnamedesign.R;
import com.renlazo.stylishnamedesign.TextSticker;
import com.renlazo.stylishnamedesign.store_data.Art;
import com.renlazo.stylishnamedesign.store_data.BgClass;
import com.renlazo.stylishnamedesign.store_data.DataUtil;
import com.renlazo.stylishnamedesign.store_data.StickersAndTextClass;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import listeners.OnTextEditListener;
import utils.BitmapUtils;
import utils.ImageUtils;

/**
 * A layer of the editor that draws its texts and stickers over an optional background. A touch
 * selects an item and moves it; the selected item's corner handles delete (top left), rotate (top
 * right) and resize (bottom right) it, and a tap on a selected text asks to edit it. Touches that
 * hit no item are not taken, so the layers below get them.
 */
public class StickerCanvas extends View {
    /**
     * Chosen in onDown and read by later move and up events; NONE means this canvas is not
     * handling the current gesture.
     */
    private static final int NONE = 0, MOVE = 1, ROTATE = 2, RESIZE = 3;

    /**
     * The list is in drawing order: later items are drawn on top, and hit testing walks it
     * backwards so the topmost item wins.
     */
    private final ArrayList<CollageItem> items = new ArrayList<>();
    private CollageItem selected;
    private OnTextEditListener onTextEditListener;
    private boolean touchEnable = true;
    private boolean hasBackground, backgroundLayer, printLogo, printLogoSmall;
    private BgClass bgClass = new BgClass();
    private Bitmap bgBitmap;
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Half the side of each handle's square hit area, and also the smallest width and height a
     * resize may give a sticker.
     */
    private final float handleRadius;
    /**
     * The finger must move this far from the down point before a gesture stops counting as a tap.
     */
    private final float touchSlop;

    private int mode = NONE;
    /**
     * wasSelected records whether the touched item was already selected before this down; moved
     * records whether the finger has passed the slop.
     */
    private boolean wasSelected, moved;
    /**
     * Captured on down, so rotation and resize are measured against the item's centre and size at
     * the start of the drag.
     */
    private float downX, downY, lastX, lastY, centerX, centerY, startDistance, startWidth, startHeight, startTextSize;

    public StickerCanvas(Context context) {
        super(context);
        handleRadius = ImageUtils.dpToPx(24, context);
        touchSlop = ImageUtils.dpToPx(8, context);
    }

    /** Called after the texts or stickers changed. */
    public void onContentChanged() {
    }

    public void setOnTextEditListener(OnTextEditListener listener) {
        this.onTextEditListener = listener;
    }

    public void setTouchEnable(boolean touchEnable) {
        this.touchEnable = touchEnable;
    }

    /** Marks this canvas as the bottom layer, the one that holds the art's background. */
    public void setBackgroundClass(boolean backgroundLayer) {
        this.backgroundLayer = backgroundLayer;
    }

    public void setHasBackground(boolean hasBackground) {
        this.hasBackground = hasBackground;
    }

    public boolean hasBackground() {
        return hasBackground;
    }

    public void setBgColorCode(int color) {
        bgClass = new BgClass();
        // Type 1 is a plain colour. Type 2 is a bundled drawable and type 3 an image file or the
        // cropped picture, as set below. Type 0, from an empty record, means no background.
        bgClass.type = 1;
        bgClass.color = color;
        bgBitmap = null;
        hasBackground = true;
        invalidate();
    }

    /**
     * A bundled drawable when fromResources, else the image file at path, or with no path the
     * picture last cropped in CropActivity.
     */
    public void setBackgroundImage(String path, int drawableId, boolean fromResources) {
        bgClass = new BgClass();
        if (fromResources) {
            bgClass.type = 2;
            // The record keeps DataUtil's id rather than the resource id; setBgClass turns it back
            // with getBGResIDForId.
            bgClass.id = DataUtil.getIdForBGResID(drawableId);
            bgBitmap = BitmapFactory.decodeResource(getResources(), drawableId);
        } else {
            bgClass.type = 3;
            bgClass.path = path;
            // With no path, the cropped picture is shown, and the record keeps a null path until
            // getBgClass writes the picture to a file.
            bgBitmap = path != null ? BitmapFactory.decodeFile(path) : CropActivity.croppedImage;
        }
        hasBackground = true;
        invalidate();
    }

    /** The background as a record; a cropped photo is written to a file first so it can reload. */
    public BgClass getBgClass() {
        // The file is written only once: after that, the record has a path and later calls return
        // it as it is.
        if (bgClass.type == 3 && bgClass.path == null && bgBitmap != null) {
            File file = Art.getFile("bg" + ImageUtils.getTimeStamp() + ".jpg");
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bgBitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
                bgClass.path = file.getAbsolutePath();
            } catch (IOException e) {
                // On a write failure, an empty record, meaning no background, is returned while
                // the canvas keeps showing its picture.
                return new BgClass();
            }
        }
        return bgClass;
    }

    public void setBgClass(BgClass bg) {
        // A null record clears the background.
        bgClass = bg != null ? bg : new BgClass();
        bgBitmap = null;
        if (bgClass.type == 2) {
            bgBitmap = BitmapFactory.decodeResource(getResources(), DataUtil.getBGResIDForId(bgClass.id));
        } else if (bgClass.type == 3 && bgClass.path != null) {
            bgBitmap = BitmapFactory.decodeFile(bgClass.path);
        }
        // Only type 0 counts as no background, even when a type 3 record without a path has left
        // no bitmap.
        hasBackground = bgClass.type != 0;
        invalidate();
    }

    public void setPrintLogo(boolean printLogo) {
        this.printLogo = printLogo;
        invalidate();
    }

    public void setPrintLogoSmall(boolean printLogoSmall) {
        this.printLogoSmall = printLogoSmall;
        invalidate();
    }

    public void addText(TextSticker sticker) {
        items.add(sticker);
        select(sticker);
        invalidate();
        onContentChanged();
    }

    /** Adds the drawable as a sticker in the middle of the canvas, selected. */
    public void addSticker(int drawableId) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), drawableId);
        BitmapSticker sticker = new BitmapSticker(getContext(), 0, 0, bitmap, true);
        // The sticker's own width and height centre it on the canvas.
        sticker.setX((getWidth() - sticker.getWidth()) / 2);
        sticker.setY((getHeight() - sticker.getHeight()) / 2);
        // The resource entry name is saved as the record's drawable and turned back into an id by
        // getIdentifier when restoring.
        sticker.setTag(getResources().getResourceEntryName(drawableId));
        items.add(sticker);
        select(sticker);
        invalidate();
        onContentChanged();
    }

    public TextSticker getSelectedTextSticker() {
        return selected instanceof TextSticker ? (TextSticker) selected : null;
    }

    /** Colours the selected text; its colour index becomes 1, the custom colour. */
    public void setSelectedTextColor(int color) {
        TextSticker text = getSelectedTextSticker();
        if (text != null) {
            text.setTextColor(color);
            // The stroke colour field holds a colour index here, and 1 stands for the custom
            // colour.
            text.setStrokeColor(1);
            invalidate();
            onContentChanged();
        }
    }

    public void flipSelected() {
        if (selected instanceof BitmapSticker) {
            ((BitmapSticker) selected).flipHorizontal();
            invalidate();
            onContentChanged();
        }
    }

    public StickersAndTextClass[] getStickersAndTextClassArray() {
        // One record per item in list order, so restoring keeps the same stacking.
        StickersAndTextClass[] records = new StickersAndTextClass[items.size()];
        for (int i = 0; i < records.length; i++) {
            CollageItem item = items.get(i);
            StickersAndTextClass record = new StickersAndTextClass();
            record.x = item.getX();
            record.y = item.getY();
            record.rotation = item.getRotation();
            if (item instanceof TextSticker) {
                TextSticker text = (TextSticker) item;
                record.isText = true;
                record.text = text.getText();
                record.typefacePath = text.getTypefacePath();
                record.textColor = text.getTextColor();
                record.alpha = text.getAlpha();
                record.shadowColor = text.getShadowColor();
                record.shadowRadius = text.getShadowRadius();
                record.textSize = text.getTextSize();
                record.fillColor = text.getFillColor();
                record.strokeColor = text.getStrokeColor();
            } else {
                // Every item that is not a text is treated as a BitmapSticker.
                BitmapSticker sticker = (BitmapSticker) item;
                record.drawable = sticker.getTag();
                record.width = sticker.getWidth();
                record.height = sticker.getHeight();
                record.flip = sticker.getFlip();
            }
            records[i] = record;
        }
        return records;
    }

    public void setStickersAndTextClassArray(StickersAndTextClass[] records) {
        setStickersAndTextWithWords(records, null);
    }

    /**
     * Restores the items; the texts take the given words: the k-th text the k-th word, or a single
     * text all the words. Texts beyond the words keep their own.
     */
    public void setStickersAndTextWithWords(StickersAndTextClass[] records, String[] words) {
        items.clear();
        selected = null;
        if (records == null) {
            records = new StickersAndTextClass[0];
        }
        // The texts are counted first, because a template with a single text takes all the words,
        // and that is only known after the count.
        int texts = 0;
        for (StickersAndTextClass record : records) {
            if (record.isText) {
                texts++;
            }
        }
        int k = 0;
        for (StickersAndTextClass record : records) {
            if (record.isText) {
                items.add(createText(record, textForWords(record.text, words, texts, k++)));
            } else {
                int id = getResources().getIdentifier(record.drawable, "drawable", getContext().getPackageName());
                // getIdentifier returns 0 for an unknown name, so stickers whose drawable no
                // longer exists are left out.
                if (id != 0) {
                    items.add(createSticker(record, id));
                }
            }
        }
        invalidate();
        onContentChanged();
    }

    private static String textForWords(String text, String[] words, int textCount, int index) {
        if (words == null || words.length == 0) {
            return text;
        }
        if (textCount == 1) {
            // For example, with the words Ann and Lee, a lone text becomes "Ann Lee". Three texts
            // become Ann, then Lee, and the third keeps its own.
            return String.join(" ", words);
        }
        return index < words.length ? words[index] : text;
    }

    private TextSticker createText(StickersAndTextClass record, String text) {
        // The sizes are raised to 1 so a canvas not yet laid out still passes positive dimensions.
        TextSticker sticker = new TextSticker(text, Math.max(1, getWidth()), Math.max(1, getHeight()), getContext());
        sticker.setX(record.x);
        sticker.setY(record.y);
        sticker.setRotation(record.rotation);
        sticker.setTypefacePath(record.typefacePath);
        sticker.setTextSize(record.textSize);
        sticker.setTextColor(record.textColor);
        sticker.setAlpha(record.alpha);
        sticker.setShadowColor(record.shadowColor);
        sticker.setShadowRadius(record.shadowRadius);
        sticker.setFillColor(record.fillColor);
        // A rainbow text's colour index is 0, whatever was stored; the editor keeps it rainbow.
        sticker.setStrokeColor(record.textColor == -1 ? 0 : record.strokeColor);
        return sticker;
    }

    private BitmapSticker createSticker(StickersAndTextClass record, int drawableId) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), drawableId);
        BitmapSticker sticker = new BitmapSticker(getContext(), record.x, record.y, bitmap, true);
        sticker.setTag(record.drawable);
        sticker.setWidth(record.width);
        sticker.setHeight(record.height);
        sticker.setRotation(record.rotation);
        sticker.setFlip(record.flip);
        return sticker;
    }

    private void select(CollageItem item) {
        for (CollageItem each : items) {
            // Only the chosen item shows its handles; passing null hides them all.
            each.setShowControls(each == item);
            if (each instanceof BitmapSticker) {
                ((BitmapSticker) each).setSelected(each == item);
            }
        }
        selected = item;
    }

    private boolean near(float x, float y, float handleX, float handleY) {
        return Math.abs(x - handleX) <= handleRadius && Math.abs(y - handleY) <= handleRadius;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (!touchEnable) {
            // A paint tool is open: the strokes belong to the layers below.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && selected != null) {
                select(null);
                invalidate();
            }
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return onDown(x, y);
            case MotionEvent.ACTION_MOVE:
                if (mode == NONE) {
                    return false;
                }
                onDrag(x, y);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mode == NONE) {
                    return false;
                }
                // Only a tap that stayed within the slop, on a text that was already selected and
                // ending in a real up event, opens the editor. The first tap on a text selects it;
                // the second asks to edit it.
                if (mode == MOVE && !moved && wasSelected && selected instanceof TextSticker
                        && onTextEditListener != null && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    onTextEditListener.onTextEdit((TextSticker) selected);
                }
                mode = NONE;
                onContentChanged();
                return true;
            default:
                // Other actions, such as a second pointer, are taken only while this canvas is
                // handling a drag.
                return mode != NONE;
        }
    }

    private boolean onDown(float x, float y) {
        mode = NONE;
        moved = false;
        downX = lastX = x;
        downY = lastY = y;
        // The handles are checked before the items and in a fixed order, delete first, so where
        // handles overlap the earlier one wins.
        if (selected != null) {
            centerX = selected.getCenterX();
            centerY = selected.getCenterY();
            if (near(x, y, selected.getDeleteHandleX(), selected.getDeleteHandleY())) {
                items.remove(selected);
                selected = null;
                invalidate();
                onContentChanged();
                return true;
            }
            if (near(x, y, selected.getRotateHandleX(), selected.getRotateHandleY())) {
                mode = ROTATE;
                return true;
            }
            if (near(x, y, selected.getResizeHandleX(), selected.getResizeHandleY())) {
                mode = RESIZE;
                // The resize factor is the finger's distance from the centre relative to this
                // starting distance.
                startDistance = (float) Math.hypot(x - centerX, y - centerY);
                startWidth = selected.getWidth();
                startHeight = selected.getHeight();
                if (selected instanceof TextSticker) {
                    startTextSize = ((TextSticker) selected).getTextSize();
                }
                return true;
            }
        }
        CollageItem hit = null;
        for (int i = items.size() - 1; i >= 0 && hit == null; i--) {
            if (items.get(i).isPointInside(x, y)) {
                hit = items.get(i);
            }
        }
        if (hit == null) {
            if (selected != null) {
                select(null);
                invalidate();
            }
            // Declining a down that hits nothing lets the layers below take the gesture.
            return false;
        }
        wasSelected = hit == selected;
        select(hit);
        mode = MOVE;
        invalidate();
        return true;
    }

    private void onDrag(float x, float y) {
        // Once set, moved stays true for the rest of the gesture, even if the finger comes back.
        if (Math.hypot(x - downX, y - downY) > touchSlop) {
            moved = true;
        }
        if (mode == MOVE) {
            // The item moves by the change since the previous event, not since the down.
            selected.setX(selected.getX() + x - lastX);
            selected.setY(selected.getY() + y - lastY);
        } else if (mode == ROTATE) {
            // The angle swept around the item's centre between the previous and current finger
            // positions is converted to degrees and added to the current rotation.
            double angle = ImageUtils.angleBetween(lastX, lastY, x, y, centerX, centerY);
            selected.setRotation(selected.getRotation() + (float) Math.toDegrees(angle));
        } else if (mode == RESIZE && startDistance > 0) {
            // For example, a drag from 100px to 150px from the centre gives 1.5: a 20px text
            // becomes 30px, and a 200x100 sticker becomes 300x150. The check that startDistance is
            // positive keeps a down exactly on the centre from dividing by zero.
            float factor = (float) Math.hypot(x - centerX, y - centerY) / startDistance;
            if (selected instanceof TextSticker) {
                ((TextSticker) selected).setTextSize(startTextSize * factor);
            } else if (startWidth * factor >= handleRadius && startHeight * factor >= handleRadius) {
                // A centre-anchored sticker keeps its centre: its position is the unrotated top left.
                selected.setWidth(startWidth * factor);
                // A resize that would make either side smaller than handleRadius is ignored, so
                // the handles stay reachable.
                selected.setHeight(startHeight * factor);
                selected.setX(centerX - selected.getWidth() / 2);
                selected.setY(centerY - selected.getHeight() / 2);
            }
        }
        lastX = x;
        lastY = y;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A colour record paints the colour even if a bitmap is left over; otherwise a decoded
        // image is drawn, and with neither, nothing is drawn.
        if (bgClass.type == 1) {
            canvas.drawColor(bgClass.color);
        } else if (bgBitmap != null) {
            // Fills the canvas, cropping the image's overflow around its centre.
            float scale = Math.max(getWidth() / (float) bgBitmap.getWidth(), getHeight() / (float) bgBitmap.getHeight());
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            // For example, a 1000x1000 view and a 500x250 image give max(2, 4) = 4, a 2000x1000
            // image, and an x offset of -500, so 500px are cut from each side.
            matrix.postTranslate((getWidth() - bgBitmap.getWidth() * scale) / 2, (getHeight() - bgBitmap.getHeight() * scale) / 2);
            canvas.drawBitmap(bgBitmap, matrix, bitmapPaint);
        }
        // Items are drawn after the background in list order, so the last added appears on top.
        for (CollageItem item : items) {
            item.drawSticker(canvas, getContext());
        }
        if (printLogo) {
            Bitmap logo = BitmapUtils.loadBitmap(getContext(), printLogoSmall ? R.drawable.logo_small : R.drawable.logo);
            float margin = ImageUtils.dpToPx(4, getContext());
            // The logo sits in the bottom right corner, 4dp in from both edges, over everything
            // else.
            canvas.drawBitmap(logo, getWidth() - logo.getWidth() - margin, getHeight() - logo.getHeight() - margin, bitmapPaint);
        }
    }
}
