/*
 * Collects the asset paths under arts once, at construction, and binds each path to a reusable
 * cell that draws the template through the same layer views the editor uses. The constructor also
 * splits the user's text once. getView loads the template record for the row's path and passes it,
 * with those words, to the cell. The cell lays each layer out at the template size, derives its
 * own height from the width it is given, and scales the layers down from their top left corner. A
 * subclass supplies onImageClicked to act on the tap.
 */
package artgrid;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import com.renlazo.stylishnamedesign.store_data.Art;
import com.renlazo.stylishnamedesign.store_data.NameArtClass;

import java.io.IOException;
import java.util.ArrayList;

import collage.PaintView;
import collage.StickerCanvas;

/**
 * One cell per art template in assets/arts. A cell draws its template with the editor's layers
 * (background, paint, stickers and texts) at the template's own size, scaled down to the cell;
 * the texts take the words of userText as in the editor, or keep their own when userText is null.
 * A tap on a cell hands the template's asset path and the cell, whose drawing is the picture, to
 * onImageClicked.
 */
public abstract class ArtGridAdapter extends ArrayAdapter<String> {
    private static final String FOLDER = "arts";
    /**
     * Shared by every cell. Null keeps each template's own texts; an empty array does the same,
     * because the text lookup falls back to the stored text when there are no words.
     */
    private final String[] words;

    public ArtGridAdapter(Context context, int resource, String userText) {
        super(context, resource);
        words = splitWords(userText);
        try {
            // Each name from the arts folder becomes one row, as a path the asset manager can
            // open. If listing fails, the error is logged and the adapter stays empty.
            for (String name : context.getAssets().list(FOLDER)) {
                add(FOLDER + "/" + name);
            }
        } catch (IOException e) {
            Log.e("ArtGridAdapter", "list", e);
        }
    }

    public abstract void onImageClicked(String imagePath, View view);

    /** The words as CreateTextActivity splits them, or null to keep the templates' texts. */
    private static String[] splitWords(String userText) {
        if (userText == null) {
            return null;
        }
        ArrayList<String> words = new ArrayList<>();
        // Splitting on single spaces leaves empty tokens between runs of spaces, and the length
        // check drops them. For example, "  Ann  Lee " trims to "Ann  Lee", splits to "Ann", ""
        // and "Lee", and yields Ann and Lee. An empty text yields an empty array, not null.
        for (String token : userText.trim().split(" ")) {
            String word = token.trim();
            if (word.length() > 0) {
                words.add(word);
            }
        }
        return words.toArray(new String[0]);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final String path = getItem(position);
        // A recycled view is reused only when it is an ArtCell, so its three layer views are kept
        // and only their content is replaced.
        final ArtCell cell = convertView instanceof ArtCell ? (ArtCell) convertView : new ArtCell(getContext());
        cell.show(Art.getNameArt(getContext(), path, getContext().getAssets()), words);
        // The listener is set again on every bind, so a recycled cell reports the path of the row
        // it now shows rather than the one it was made for.
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onImageClicked(path, cell);
            }
        });
        return cell;
    }

    /**
     * The layers are laid out at the art's size and scaled to the cell's width, so texts keep the
     * sizes they were made with. The cell takes every touch.
     */
    private static class ArtCell extends FrameLayout {
        private final StickerCanvas background, stickers;
        private final PaintView paintView;
        /**
         * Starting at 1 keeps the divisions in onMeasure and onLayout away from zero before show
         * has set the real size.
         */
        private int artWidth = 1, artHeight = 1;

        ArtCell(Context context) {
            super(context);
            // As the editor's white collage under an art without a background.
            setBackgroundColor(Color.WHITE);
            background = new StickerCanvas(context);
            paintView = new PaintView(context);
            stickers = new StickerCanvas(context);
            // The editor's order: background, paint, then stickers and texts; scaled from the top left.
            for (View layer : new View[]{background, paintView, stickers}) {
                layer.setPivotX(0);
                layer.setPivotY(0);
                addView(layer);
            }
        }

        void show(NameArtClass art, String[] words) {
            // With no record, the layers keep whatever they last showed.
            if (art == null) {
                return;
            }
            artWidth = art.artInfo.width;
            artHeight = art.artInfo.height;
            for (int i = 0; i < getChildCount(); i++) {
                // Each layer is laid out at the template's full size, so stored positions, stroke
                // sizes and text sizes, all in template pixels, land where they were made. Scaling
                // happens afterwards in onLayout.
                getChildAt(i).setLayoutParams(new LayoutParams(artWidth, artHeight));
            }
            background.setBgClass(art.bg);
            paintView.setPaintDataFromJSON(art.touchClasses);
            stickers.setStickersAndTextWithWords(art.stickersAndTexts, words);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The height keeps the template's aspect ratio for the width the grid offers. For
            // example, a 300px wide cell for a 600x800 template gets 300 * 800 / 600 = 400px.
            int height = Math.round(MeasureSpec.getSize(widthMeasureSpec) * artHeight / (float) artWidth);
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            for (int i = 0; i < getChildCount(); i++) {
                // One factor, cell width over template width, is used for both axes, so the art
                // keeps its shape. Because the height was derived with the same ratio, the scaled
                // art exactly fills the cell. With the 300px cell and 600px template, the factor
                // is 0.5.
                getChildAt(i).setScaleX(getWidth() / (float) artWidth);
                getChildAt(i).setScaleY(getWidth() / (float) artWidth);
            }
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // Intercepting every event keeps the stickers and paint layers from moving or drawing;
            // the events reach the cell itself, whose click listener reports the tap.
            return true;
        }
    }
}
