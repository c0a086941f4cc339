/*
 * Shows the static help layout and nothing more; it keeps no state and returns no result.
 */
package com.renlazo.stylishnamedesign;

import android.app.Activity;
import android.os.Bundle;

/** A plain page that tells how the editor is used; back returns to the editor. */
public class HelpActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
    }
}
