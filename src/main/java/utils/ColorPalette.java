/*
 * Static tables of drawable ids and colour ints shared across screens. The sticker sets and
 * backgrounds feed the pickers. REWARD_ITEMS is the list ImageUtils.isLocked checks an id against,
 * so an id is locked only if it appears there. In BACKGROUNDS the bundled pictures start at index
 * 4, after the four action tiles, and the colour and promo tables are read by index.
 */
package utils;

import com.renlazo.stylishnamedesign.R;

/**
 * Colours and drawable sets of the app. The drawable arrays are told apart by reference, so each
 * is its own array.
 */
public class ColorPalette {
    /**
     * Every sticker set holds four ids. The fourth of each set is also listed in REWARD_ITEMS, so
     * it stays locked until a reward is earned.
     */
    public static final int[] STICKERS = {R.drawable.sticker1, R.drawable.sticker2,
            R.drawable.sticker3, R.drawable.sticker4};
    public static final int[] SYMBOLS = {R.drawable.symbol1, R.drawable.symbol2,
            R.drawable.symbol3, R.drawable.symbol4};
    public static final int[] SMILEYS = {R.drawable.smiley1, R.drawable.smiley2,
            R.drawable.smiley3, R.drawable.smiley4};
    public static final int[] HEARTS = {R.drawable.heart1, R.drawable.heart2,
            R.drawable.heart3, R.drawable.heart4};
    public static final int[] FEATHERS = {R.drawable.feather1, R.drawable.feather2,
            R.drawable.feather3, R.drawable.feather4};
    public static final int[] ILU_STICKERS = {R.drawable.ilu1, R.drawable.ilu2,
            R.drawable.ilu3, R.drawable.ilu4};
    public static final int[] COUPLES = {R.drawable.couple1, R.drawable.couple2,
            R.drawable.couple3, R.drawable.couple4};
    public static final int[] STROKES = {R.drawable.stroke1, R.drawable.stroke2,
            R.drawable.stroke3, R.drawable.stroke4};

    /** Four action tiles (white, camera, gallery, colour picker), then the bundled backgrounds. */
    public static final int[] BACKGROUNDS = {R.drawable.b0, R.drawable.b_camera, R.drawable.b_gallery,
            R.drawable.text_color_picker, R.drawable.bg1, R.drawable.bg2, R.drawable.bg3,
            R.drawable.bg4, R.drawable.bg21, R.drawable.bg22, R.drawable.bg23,
            R.drawable.bg24, R.drawable.bg25, R.drawable.bg26, R.drawable.bg27,
            R.drawable.bg28, R.drawable.bg29, R.drawable.bg30, R.drawable.bg31,
            R.drawable.bg32, R.drawable.bg33, R.drawable.bg34, R.drawable.bg35,
            R.drawable.bg36, R.drawable.bg37, R.drawable.bg38, R.drawable.bg39,
            R.drawable.bg40, R.drawable.bg41, R.drawable.bg42, R.drawable.bg43,
            R.drawable.bg44, R.drawable.bg45, R.drawable.bg46, R.drawable.bg47,
            R.drawable.bg48, R.drawable.bg49, R.drawable.bg50, R.drawable.bg51,
            R.drawable.bg52, R.drawable.bg53, R.drawable.bg54, R.drawable.bg55,
            R.drawable.bg56, R.drawable.bg57, R.drawable.bg58, R.drawable.bg59,
            R.drawable.bg60, R.drawable.bg61, R.drawable.bg62, R.drawable.bg63,
            R.drawable.bg64, R.drawable.bg65, R.drawable.bg66, R.drawable.bg67,
            R.drawable.bg68, R.drawable.bg69, R.drawable.bg70, R.drawable.bg71,
            R.drawable.bg72, R.drawable.bg73, R.drawable.bg74, R.drawable.bg75,
            R.drawable.bg76, R.drawable.bg77};

    /** Locked until a rewarded ad is watched. */
    public static final int[] REWARD_ITEMS = {R.drawable.sticker4, R.drawable.symbol4, R.drawable.smiley4,
            R.drawable.heart4, R.drawable.feather4, R.drawable.ilu4, R.drawable.couple4, R.drawable.stroke4,
            R.drawable.bg76, R.drawable.bg77};

    /** Rainbow text, one colour per letter; none is white, which marks rainbow text. */
    public static final int[] RAINBOW_COLORS = {0xFFE53935, 0xFFFB8C00, 0xFFFDD835, 0xFF43A047,
            0xFF1E88E5, 0xFF3949AB, 0xFF8E24AA};
    /**
     * Another name for the same array, not a copy. The fields are final but the array contents are
     * not, so a write through either name changes both.
     */
    public static final int[] letterColors = RAINBOW_COLORS;

    /** Swatches of the colour picker. */
    public static final int[] colors = {0xFF000000, 0xFF424242, 0xFF9E9E9E, 0xFFFAFAFA, 0xFFE53935,
            0xFFD81B60, 0xFF8E24AA, 0xFF5E35B1, 0xFF3949AB, 0xFF1E88E5, 0xFF039BE5, 0xFF00ACC1,
            0xFF00897B, 0xFF43A047, 0xFF7CB342, 0xFFC0CA33, 0xFFFDD835, 0xFFFFB300, 0xFFFB8C00,
            0xFFF4511E, 0xFF6D4C41};

    /** Promoted apps of the exit dialog, with their images in the same order. */
    public static final String[] adPackages = {"com.renlazo.promo.app1", "com.renlazo.promo.app2",
            "com.renlazo.promo.app3"};
    /**
     * Read in step with adPackages: index i of each array describes the same app, so both must
     * keep the same length and order.
     */
    public static final int[] adImages = {R.drawable.ad_app1, R.drawable.ad_app2, R.drawable.ad_app3};
}
