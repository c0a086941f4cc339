package com.renlazo.stylishnamedesign;

import android.app.Activity;

/** TODO(issue 4) */
public class HelpActivity extends Activity {
}
