/*
 * Draws a text sticker: each character is placed along the bottom edge of a rotated text box, and
 * a border with delete, rotate and scale icons is added when controls are shown. The constructor
 * sets a text size of twice 25dp and puts posX/posY at a random spot inside the given w by h area.
 * drawSticker calls computeCorners on every draw to rebuild the four corners from posX/posY, the
 * text's measured size, padding and rotation, then lays the text along those corners with
 * drawTextOnPath.
 */
package com.renlazo.stylishnamedesign;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Typeface;
import android.util.Log;

import utils.BitmapUtils;
import utils.ColorPalette;
import utils.ImageUtils;

import java.util.Random;

public class TextSticker extends CollageItem {
    private int alpha = 255;// 0 --> 255
    private float shadowRadius = 0f;
    private int shadowColor;
    private int fillColor = Color.WHITE;
    private int strokeColor = Color.WHITE;
    private int textColor;
    private String typefacePath;
    private Paint textPaint = new Paint();

    private String text;
    private float textSize;
    private float padding;

    private int scaleIconRes = R.drawable.scale_text;
    private int deleteIconRes = R.drawable.delete_text;
    private int rotateIconRes = R.drawable.rotate_text;

    private Context context;
    public TextSticker(String text, int w, int h, Context context) {
        super(context);
        this.context = context;
        Random rand = new Random();

        this.text = text;
        textSize = ImageUtils.dpToPx(25, context)*2;
        textPaint.setTextSize(textSize);
        textPaint.setDither(true);
        textPaint.setAntiAlias(true);
        textPaint.setFilterBitmap(true);


        // Text wider than w is pushed right by half its width plus a random 0 to 40dp offset;
        // otherwise the offset is chosen so the text centre stays within the width.
        if(w < (int)textPaint.measureText(text)){
            posX += rand.nextInt(ImageUtils.dpToPxInt(context, 40)) + textPaint.measureText(text) / 2.0f;
        }else{
            posX = posX + rand.nextInt((Math.abs(w - (int)textPaint.measureText(text))+1)) + (int)(textPaint.measureText(text) / 2.0f);
        }

        // When h is below the text size, a random offset under h is used, and h must be positive
        // because Random.nextInt rejects a bound of zero or less; otherwise the centre is kept at
        // least half the text size below the top.
        if(h < (int)textPaint.getTextSize()){
            posY = posY + rand.nextInt(h);
        }else{
            posY = posY + (int)(textPaint.getTextSize() / 2.0f) + rand.nextInt(Math.abs((h - (int)textPaint.getTextSize())));
        }
        textColor = Color.BLACK;

        padding = ImageUtils.dpToPx(5, context);
    }
    private void drawTextOnPath (Canvas canvas, Path path, String text, Paint paint){
        // Blank or whitespace-only text draws nothing.
        if (text.trim().length() <= 0)
            return;
        PathMeasure pathMeasure = new PathMeasure(path, false);
        float distance = 0f;

        float[] coordinate = new float[2];
        float[] tan = new float[2];

        for (int i = 0; i < text.length(); i++) {
            // Each character is drawn at the path point reached so far, turned to the path's
            // tangent direction.
            pathMeasure.getPosTan(distance, coordinate, tan);
            float degrees = (float) (Math.atan2(tan[1], tan[0]) * 180.0 / Math.PI);
            canvas.save();
            canvas.translate(coordinate[0], coordinate[1]);
            canvas.rotate(degrees, 0, 0);

            // A text color of -1 draws each letter in a palette color
            if(textColor == -1){
                // Because Color.WHITE is -1 as an int, opaque white text also takes this palette
                // path; letters cycle through the palette by index.
                paint.setColor(ColorPalette.letterColors[i%ColorPalette.letterColors.length]);
                // setColor also sets the alpha, so the text's own alpha is put back.
                paint.setAlpha(alpha);
            }

            // Drawing at -descent lifts the glyph so its lowest point rests on the path, and half
            // the padding shifts it right.
            canvas.drawText(text.charAt(i) + "", padding/2, -paint.descent(), paint);
            canvas.restore();
            // Advancing by each character's own width keeps letters spaced along the rotated path.
            distance += paint.measureText(text.charAt(i) + "");
        }
    }

    /**
     * Computes the corners of the padded text box, rotated by rotation about posX/posY, which act
     * as the centre. For a 200x60 box, halfDiagonal is (int)sqrt(43600) >> 1 = 104.
     */
    public void computeCorners() {
        int paddedWidth = (int) (textPaint.measureText(text) + padding);
        int paddedHeight = (int) (textPaint.getTextSize() + padding);




        // All four corners start at the centre and are then moved out by half the diagonal.
        topLeftX = posX;
        topLeftY = posY;
        topRightX = posX;
        topRightY = posY;
        bottomRightX = posX;
        bottomRightY = posY;
        bottomLeftX = posX;
        bottomLeftY = posY;

        // For a 200x60 box with rotation 0, atan(100 / 30) ≈ 73.3 degrees puts the top-right
        // corner at about (posX + 100, posY - 30) and bottom-left at the opposite offset; the
        // second angle, atan(30 / 100) ≈ 16.7 degrees, does the same for bottom-right and
        // top-left.
        double rotAngle = Math.atan(
                (double) (paddedWidth / 2) /
                        (paddedHeight / 2))
                * 180 / Math.PI;
        int halfDiagonal = (int) Math.sqrt(paddedWidth * paddedWidth + paddedHeight * paddedHeight) >> 1;

        // Degrees to radians with the rotation direction inverted
        topRightX -= (float) (halfDiagonal * Math.sin((rotation + rotAngle) * -0.017453293));
        topRightY -= (float) (halfDiagonal * Math.cos((rotation + rotAngle) * -0.017453293));
        bottomLeftX -= (float) (halfDiagonal * Math.sin((rotation + rotAngle + 180) * -0.017453293));
        bottomLeftY -= (float) (halfDiagonal * Math.cos((rotation + rotAngle + 180) * -0.017453293));
        rotAngle = Math.atan(
                (double) (paddedHeight / 2) /
                        (paddedWidth / 2))
                * 180 / Math.PI;
        bottomRightX -= (float) (halfDiagonal * Math.sin((rotation + rotAngle + 90) * -0.017453293));
        bottomRightY -= (float) (halfDiagonal * Math.cos((rotation + rotAngle + 90) * -0.017453293));
        topLeftX -= (float) (halfDiagonal * Math.sin((rotation + rotAngle + 270) * -0.017453293));
        topLeftY -= (float) (halfDiagonal * Math.cos((rotation + rotAngle + 270) * -0.017453293));
    }

    public void drawSticker(Canvas canvas, Context context) {
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);

        // compute point
        computeCorners();

        Path p = new Path();
        // The text runs along the bottom edge, from bottom-left to bottom-right, so it turns with
        // the box.
        p.moveTo(bottomLeftX, bottomLeftY);
        p.lineTo(bottomRightX, bottomRightY);

        Log.d("shadow radious", "" + shadowRadius);
        // The cap is written back into the field, so getShadowRadius reports at most 20 after a
        // draw.
        if(shadowRadius > 20)shadowRadius = 20;
        textPaint.setShadowLayer(shadowRadius, 0, 0, shadowColor);
        textPaint.setColor(textColor);
        // Set after setColor, which would otherwise replace the alpha.
        textPaint.setAlpha(alpha);

        drawTextOnPath(canvas, p, text, textPaint);

        if (showControls) {
            // The same paint draws the border, so its style is switched to stroke here and set to
            // FILL_AND_STROKE afterwards.
            textPaint.setStyle(Paint.Style.STROKE);
            p.reset();
            p.moveTo(topLeftX, topLeftY);
            p.lineTo(topRightX, topRightY);
            p.lineTo(bottomRightX, bottomRightY);
            p.lineTo(bottomLeftX, bottomLeftY);
            p.lineTo(topLeftX, topLeftY);

            textPaint.setColor(0xffaf21ef);
            canvas.drawPath(p, textPaint);

            Bitmap bitmapDelete = BitmapUtils.loadBitmap(context, deleteIconRes);
            Bitmap bitmapScale = BitmapUtils.loadBitmap(context, scaleIconRes);
            Bitmap bitmapRotate = BitmapUtils.loadBitmap(context, rotateIconRes);

            Matrix matrix = new Matrix();

            // Icons sit on the corners, each moved back by half an icon's size and turned about
            // its corner: delete at top-left, rotate at top-right, scale at bottom-right.
            matrix.preTranslate(topLeftX - (bitmapDelete.getWidth() >> 1), topLeftY - (bitmapDelete.getHeight() >> 1));
            matrix.postRotate(rotation, topLeftX, topLeftY);
            canvas.drawBitmap(bitmapDelete, matrix, null);

            matrix.reset();
            matrix.preTranslate(topRightX - (bitmapScale.getWidth() >> 1), topRightY - (bitmapScale.getHeight() >> 1));
            matrix.postRotate(rotation, topRightX, topRightY);
            canvas.drawBitmap(bitmapRotate, matrix, null);

            matrix.reset();
            matrix.preTranslate(bottomRightX - (bitmapRotate.getWidth() >> 1), bottomRightY - (bitmapRotate.getHeight() >> 1));
            matrix.postRotate(rotation, bottomRightX, bottomRightY);
            canvas.drawBitmap(bitmapScale, matrix, null);

            textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        }
    }

    /**
     *
     * Properties
     */

    public int getTextColor() {
        return textColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }


    public int getFillColor() {
        return fillColor;
    }

    public String getTypefacePath() {
        return typefacePath;
    }

    public int getAlpha() {
        return alpha;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public float getShadowRadius() {
        return shadowRadius;
    }

    @Override
    public float getWidth2() {
        // The measured width and the text size are cut to whole pixels.
        return (int) textPaint.measureText(text);
    }

    @Override
    public float getHeight() {
        return (int) textPaint.getTextSize();
    }

    public float getTextSize() {
        return textSize;
    }

    public String getText() {
        return text;
    }

    public boolean isPointInside(float x, float y) {
        int paddedWidth = (int) (textPaint.measureText(text) + padding);
        int paddedHeight = (int) (textPaint.getTextSize() + padding);
        int delta = BitmapUtils.loadBitmap(context, scaleIconRes).getWidth() / 2;
        double dist = distanceFromCenter(x, y);
        // Accepts points whose distanceFromCenter value is at most the padded box's width times
        // height, each grown by 2 and half the scale icon's width; the icon is loaded on every
        // call.
        return dist <= (paddedWidth + 2 + delta) * (paddedHeight + 2 + delta);
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public void setShadowRadius(float textShadowRadius) {
        this.shadowRadius = textShadowRadius;
    }

    @Override
    void scale(float f) {
        // Goes through setTextSize, so a result below 25dp is ignored and the size is left
        // unchanged.
        setTextSize(initialScaleX * f);
    }

    public void setTextSize(float textSize) {
        if(textSize >= ImageUtils.dpToPx(25, context)){
            this.textSize = textSize;
        }

    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTypefacePath(String typefacePath) {
        this.typefacePath = typefacePath;
        // A null path puts the paint back to the default typeface; otherwise the font is loaded
        // from the app's assets.
        if (typefacePath != null) {
            final Typeface tf = Typeface.createFromAsset(context.getAssets(), typefacePath);
            textPaint.setTypeface(tf);
        }
        else{
            textPaint.setTypeface(null);
        }
    }
}
