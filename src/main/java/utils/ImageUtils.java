/*
 * Stateless helpers used across the app: unit conversion, sampled decoding, touch geometry, saving
 * and sharing JPEGs, store links and the lock on rewarded items. saveBitmap writes the file, then
 * reports through SaveCallback with the Uri from getShareUri, the same kind of Uri
 * CollectionAdapter hands out on a tap. isLocked reads the reward time that PrefUtils keeps and
 * checks the ids that ColorPalette.REWARD_ITEMS lists.
 */
package utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdSize;
import com.renlazo.stylishnamedesign.NameArtHomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers for sizes, bitmaps, files, the store and the reward lock.
 */
public class ImageUtils {
    /**
     * One day in milliseconds, the span for which a reward unlocks items.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    public static float dpToPx(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int dpToPxInt(Context context, float dp) {
        // Rounded to the nearest pixel: 8 dp at density 2.625 is 21 px.
        return Math.round(dpToPx(dp, context));
    }

    /** Signed angle in radians from (x1,y1) to (x2,y2) around (cx,cy). */
    public static double angleBetween(float x1, float y1, float x2, float y2, float cx, float cy) {
        // The result is not normalised, so it lies between -2π and 2π. With y growing downward a
        // positive value is a clockwise turn: from (1,0) to (0,1) around (0,0) gives π/2.
        return Math.atan2(y2 - cy, x2 - cx) - Math.atan2(y1 - cy, x1 - cx);
    }

    /** Decodes a file, sampled down by powers of two while it stays at least reqWidth x reqHeight. */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Halves only while both halved sides still reach the request. A 4000 x 3000 file asked at
        // 220 x 220 gives sample 8 (500 x 375), since 16 would leave only 187 rows.
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        // If the bounds pass could not read the file, outWidth is negative, the loop never runs
        // and this decode returns null.
        return BitmapFactory.decodeFile(path, options);
    }

    /** Maps a slider position 0..100 onto min..max. */
    public static float mapRange(float min, float max, float position) {
        // Linear, with no clamping: min 0 and max 20 at position 50 give 10, and positions outside
        // 0..100 extrapolate.
        return min + (max - min) * position / 100f;
    }

    public static int getIntTag(View view) {
        // The tag must be a String holding a decimal int. Any other tag type throws
        // ClassCastException, and a null or non-numeric tag throws NumberFormatException.
        return Integer.parseInt((String) view.getTag());
    }

    /** A stamp with no '.', as base names end at the first '.'. */
    public static String getTimeStamp() {
        return new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.US).format(new Date());
    }

    /** An anchored banner as wide as the screen. */
    public static AdSize getBannerAdSize(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Width in dp is the pixel width over the density, so 1080 px at density 2.75 gives 392.
        // The height is fixed at 50 dp.
        return new AdSize((int) (metrics.widthPixels / metrics.density), 50);
    }

    /** Reward items are locked unless a reward was earned within the last day. */
    public static boolean isLocked(Context context, int drawableId) {
        for (int item : ColorPalette.REWARD_ITEMS) {
            if (item == drawableId) {
                // With no stored time the default 0 makes the gap huge, so listed items start
                // locked. Ids not in REWARD_ITEMS are never locked.
                return System.currentTimeMillis() - PrefUtils.getLong(context, PrefUtils.REWARD_TIME, 0) >= DAY;
            }
        }
        return false;
    }

    /** The file path behind a picked image, through the MediaStore DATA column. */
    public static String getPathFromUri(Uri uri, Context context) {
        // A file: Uri carries the path directly; any other Uri goes through the content resolver.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] column = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, column, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            // Returns null when the query yields no cursor or no rows. A provider without the DATA
            // column makes getColumnIndexOrThrow throw IllegalArgumentException.
            return cursor.getString(cursor.getColumnIndexOrThrow(column[0]));
        }
    }

    /**
     * Writes the bitmap as a JPEG to Pictures/folder/fileName, registers it with the media store and
     * hands the callback a content:// Uri of the app's FileProvider (null when writing failed).
     */
    public static void saveBitmap(String folder, String fileName, Bitmap bitmap, Context context, SaveCallback callback) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder);
        File file = new File(dir, fileName);
        // The folder is created before the stream opens, so the first save into a new folder
        // works.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            // On a write failure the callback gets null and no media scan runs.
            callback.onSaved(null);
            return;
        }
        // The scan is asynchronous and has no listener, so the gallery may index the file after
        // the callback below has run.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
        callback.onSaved(getShareUri(context, file));
    }

    public static Uri getShareUri(Context context, File file) {
        // The authority is the package name plus a fixed suffix, so it follows the application id.
        // It must match the provider declared for the app.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".com.renlazo.stylishnamedesign.provider", file);
    }

    /** true: this app's store page (to rate it); false: the maker's other apps. */
    public static void openStorePage(Context context, boolean rateThisApp) {
        String pkg = context.getPackageName();
        if (rateThisApp) {
            NameArtHomeActivity.openPlayStore(context, pkg);
            return;
        }
        // Strips the last package segment to search the store for the maker's apps: for x.y.app
        // the query is x.y.
        String query = pkg.substring(0, pkg.lastIndexOf('.'));
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=" + query + "&c=apps"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            // Flags 0 asks for no extra details, since only whether the package exists matters.
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
