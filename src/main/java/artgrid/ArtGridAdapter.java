package artgrid;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;

/** TODO(issue 9) */
public abstract class ArtGridAdapter extends ArrayAdapter<String> {
    public ArtGridAdapter(Context context, int resource, String userText) {
        super(context, resource);
    }

    public abstract void onImageClicked(String imagePath, View view);
}
