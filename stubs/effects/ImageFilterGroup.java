/* Stand-in for GPUImage's filter group. TODO(issue 7) */
package effects;

public class ImageFilterGroup extends ImageFilter {
    public void addFilter(ImageFilter filter) {
    }
}
