/*
 * Receives the saved file's share Uri, or null when writing failed.
 */
package utils;

import android.net.Uri;

public interface SaveCallback {
    void onSaved(Uri uri);
}
