package helpers;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

/** TODO(issue 8) */
public abstract class CollectionAdapter extends ArrayAdapter<String> {
    public CollectionAdapter(Context context, int resource, boolean showHeader, LinearLayout emptyView) {
        super(context, resource);
    }

    public abstract void onImageClick(String uiLocation, Uri filepath, Drawable fileimage);
}
