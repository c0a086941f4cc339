/* Stand-in for GPUImage's filter. TODO(issue 7) */
package effects;

public class ImageFilter {
}
