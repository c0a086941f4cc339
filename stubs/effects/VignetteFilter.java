/* Stand-in for GPUImage's vignette. TODO(issue 7) */
package effects;

public class VignetteFilter extends ImageFilter {
    private float vignetteStart = 1, vignetteEnd = 1;

    public float getVignetteStart() {
        return vignetteStart;
    }

    public void setVignetteStart(float vignetteStart) {
        this.vignetteStart = vignetteStart;
    }

    public float getVignetteEnd() {
        return vignetteEnd;
    }

    public void setVignetteEnd(float vignetteEnd) {
        this.vignetteEnd = vignetteEnd;
    }
}
