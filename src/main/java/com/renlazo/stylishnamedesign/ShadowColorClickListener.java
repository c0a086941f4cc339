/*
 * On a click, opens the activity's colour picker, called with 3 and the preview. Each colour
 * chosen is stored as the text's shadow colour and redrawn on the preview's shadow.
 */
package com.renlazo.stylishnamedesign;

import android.view.View;

import com.renlazo.stylishnamedesign.views.MyCustomTextView;

import listeners.OnView2ClickListener;

/** Opens the colour picker for the shadow of the text being edited, shown on its preview. */
class ShadowColorClickListener implements View.OnClickListener {
    private final CreateTextActivity activity;
    private final MyCustomTextView hintText;

    ShadowColorClickListener(CreateTextActivity activity, MyCustomTextView hintText) {
        this.activity = activity;
        this.hintText = hintText;
    }

    @Override
    public void onClick(View v) {
        activity.showColorPickerWithListener(3, hintText, new OnView2ClickListener() {
            @Override
            public void onColorSelected(int color) {
                activity.textShadowColor = color;
                // Reads the radius at pick time, so a radius changed after the click is used;
                // offsets 0, 0 keep the shadow centred on the text.
                hintText.setShadowLayer(activity.textShadowRadius, 0, 0, color);
            }
        });
    }
}
