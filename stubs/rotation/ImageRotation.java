/* Stand-in for GPUImage's Rotation; the app only ever shows images upright. */
package rotation;

/**
 * GPUImage's Rotation also has ROTATION_90, ROTATION_180 and ROTATION_270.
 */
public enum ImageRotation {NORMAL}
