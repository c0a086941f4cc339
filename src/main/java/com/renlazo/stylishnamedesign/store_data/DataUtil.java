/*
 * Helpers for loading stored arts. One rescales an art's coordinates by a factor; the others map
 * stable background ids to resource ids and back, using the order of ColorPalette.BACKGROUNDS.
 */
package com.renlazo.stylishnamedesign.store_data;

import utils.ColorPalette;

public class DataUtil {

    /** Multiplies every stored position and size by factor, to fit the art to another width. */
    public static void updateDimensions(NameArtClass nameArt, float factor) {
        if (nameArt.stickersAndTexts != null) {
            for (StickersAndTextClass item : nameArt.stickersAndTexts) {
                item.x *= factor;
                item.y *= factor;
                item.width *= factor;
                item.height *= factor;
                // The text size scales with its box, so a text keeps its size relative to the art;
                // rotation and flip are left as they are.
                item.textSize *= factor;
            }
        }
        if (nameArt.touchClasses != null) {
            for (TouchClass touch : nameArt.touchClasses) {
                touch.size *= factor;
                // points holds x, y pairs, and both scale by the same factor. Example: factor 0.5
                // turns (200, 80) into (100, 40).
                for (int i = 0; i < touch.points.length; i++) {
                    touch.points[i] *= factor;
                }
            }
        }
    }

    /** Bundled backgrounds are stored by their place in ColorPalette.BACKGROUNDS. */
    public static int getBGResIDForId(int id) {
        // An id outside the array throws ArrayIndexOutOfBoundsException. Stored ids keep their
        // meaning only while the array keeps its order.
        return ColorPalette.BACKGROUNDS[id];
    }

    public static int getIdForBGResID(int resId) {
        for (int i = 0; i < ColorPalette.BACKGROUNDS.length; i++) {
            if (ColorPalette.BACKGROUNDS[i] == resId) {
                return i;
            }
        }
        // -1 when the resource is not a bundled background.
        return -1;
    }
}
