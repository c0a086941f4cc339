package com.renlazo.stylishnamedesign;

import android.app.Activity;
import android.graphics.Bitmap;

/** TODO(issue 5) */
public class CropActivity extends Activity {
    public static Bitmap croppedImage;
    public static byte[] cropData;
}
