/*
 * Loads the gpuimage-library native library and declares its YUV-to-RGBA conversion.
 */
package com.renlazo.stylishnamedesign.gles;

public class GPUImageNativeLibrary {
    static {
        System.loadLibrary("gpuimage-library");
    }

    public static native void YUVtoRBGA(byte[] yuv, int width, int height, int[] out);
}
