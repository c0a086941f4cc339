/* Stand-in for GPUImage's GPUImageFilterGroup: its filters applied one after another, in order. */
package effects;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class ImageFilterGroup extends ImageFilter {
    private final List<ImageFilter> filters = new ArrayList<>();

    public void addFilter(ImageFilter filter) {
        filters.add(filter);
    }

    @Override
    public Bitmap apply(Bitmap source) {
        Bitmap result = super.apply(source);
        for (ImageFilter filter : filters) {
            result = filter.apply(result);
        }
        return result;
    }
}
