/* Stand-in for GPUImage's rotation. TODO(issue 7) */
package rotation;

public enum ImageRotation {NORMAL}
