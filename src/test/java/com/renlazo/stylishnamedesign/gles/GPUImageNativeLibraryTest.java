/*
 * Checks that GPUImageNativeLibrary.YUVtoRBGA turns a 4 x 4 NV21 frame into ARGB ints. The frame
 * is built from four 2 x 2 colour blocks, and every channel of every pixel must match the expected
 * colour within 2.
 */
package com.renlazo.stylishnamedesign.gles;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GPUImageNativeLibraryTest {
    private static final int GREY = 0xFF808080, RED = 0xFFFF0000, WHITE = 0xFFFFFFFF;

    @Test
    public void nv21FrameBecomesArgbColours() {
        // A 4 x 4 frame of 2 x 2 blocks: grey, red / white, grey, as (Y, U, V)
        int[][] blocks = {{128, 128, 128}, {76, 85, 255}, {255, 128, 128}, {128, 128, 128}};
        int[] colours = {GREY, RED, WHITE, GREY};
        byte[] yuv = new byte[16 + 8];
        int[] expected = new int[16];
        for (int i = 0; i < 16; i++) {
            // The block index is block row (i / 8) × 2 plus block column (i % 4 / 2); for example,
            // i = 6 (row 1, column 2) gives 0 × 2 + 1 = 1, the red block.
            int block = i / 8 * 2 + i % 4 / 2;
            yuv[i] = (byte) blocks[block][0];
            expected[i] = colours[block];
        }
        for (int block = 0; block < 4; block++) {
            // In NV21 the chroma follows the 16 luma bytes as one interleaved V, U pair per 2 x 2
            // block, with V first.
            yuv[16 + 2 * block] = (byte) blocks[block][2];
            yuv[17 + 2 * block] = (byte) blocks[block][1];
        }
        int[] out = new int[16];
        GPUImageNativeLibrary.YUVtoRBGA(yuv, 4, 4, out);
        for (int i = 0; i < 16; i++) {
            for (int shift = 0; shift < 32; shift += 8) {
                // Each of the four bytes is compared separately, with a tolerance of 2 for
                // conversion rounding.
                assertEquals("pixel " + i, expected[i] >>> shift & 255, out[i] >>> shift & 255, 2);
            }
        }
    }
}
