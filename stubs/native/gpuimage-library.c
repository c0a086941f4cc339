/*
 * Stand-in for libgpuimage-library, GPUImage's native YUV decoder, whose Android build cannot be
 * loaded on this machine. The build compiles this file with gcc into
 * target/native/libgpuimage-library.so, which GPUImageNativeLibrary loads.
 */
#include <jni.h>

static int clamp(float value) {
    return value < 0 ? 0 : value > 255 ? 255 : (int) (value + 0.5f);
}

/*
 * yuv is an NV21 camera frame: width * height luma bytes, then one V and one U byte for each
 * 2 x 2 block. out gets one colour per pixel as Android's Bitmap ARGB_8888 ints (0xAARRGGBB),
 * alpha 255, by the full-range BT.601 (JPEG) conversion.
 */
JNIEXPORT void JNICALL Java_com_renlazo_stylishnamedesign_gles_GPUImageNativeLibrary_YUVtoRBGA(
        JNIEnv *env, jclass type, jbyteArray yuv, jint width, jint height, jintArray out) {
    jbyte *in = (*env)->GetPrimitiveArrayCritical(env, yuv, 0);
    jint *rgba = (*env)->GetPrimitiveArrayCritical(env, out, 0);
    for (int row = 0; row < height; row++) {
        for (int col = 0; col < width; col++) {
            int chroma = width * height + (row / 2) * width + (col & ~1);
            float y = (unsigned char) in[row * width + col];
            float v = (unsigned char) in[chroma] - 128.0f;
            float u = (unsigned char) in[chroma + 1] - 128.0f;
            int r = clamp(y + 1.402f * v);
            int g = clamp(y - 0.344136f * u - 0.714136f * v);
            int b = clamp(y + 1.772f * u);
            rgba[row * width + col] = (jint) (0xFF000000u | r << 16 | g << 8 | b);
        }
    }
    (*env)->ReleasePrimitiveArrayCritical(env, out, rgba, 0);
    (*env)->ReleasePrimitiveArrayCritical(env, yuv, in, JNI_ABORT);
}
