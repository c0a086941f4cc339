package collage;

import android.content.Context;
import android.widget.ImageView;

/** TODO(issue 7) */
public class FilterItemView extends ImageView {
    public FilterItemView(Context context) {
        super(context);
    }

    public void setFilterFocus(boolean focus) {
    }
}
