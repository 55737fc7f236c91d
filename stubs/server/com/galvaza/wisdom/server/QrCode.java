// Stands in for the app's backend server: the QR images of coupon tickets
// (QR version 1, error correction L, byte mode, mask 0; up to 17 bytes of text).
package com.galvaza.wisdom.server;

import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;

final class QrCode {

    private static final int SIZE = 21, DATA = 19, EC = 7;

    static BufferedImage image(String text, int scale) {
        boolean[][] m = modules(text);
        int quiet = 4, side = (SIZE + 2 * quiet) * scale;
        BufferedImage img = new BufferedImage(side, side, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                int my = y / scale - quiet, mx = x / scale - quiet;
                boolean dark = my >= 0 && mx >= 0 && my < SIZE && mx < SIZE && m[my][mx];
                img.setRGB(x, y, dark ? 0x000000 : 0xffffff);
            }
        }
        return img;
    }

    private static boolean[][] modules(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        if (bytes.length > 17) {
            throw new IllegalArgumentException("too long for a version 1 code: " + text);
        }
        // data codewords: mode 0100, 8-bit count, the bytes, terminator, then the pad bytes
        int[] cw = new int[DATA + EC];
        int bit = 0;
        long[] fields = {0b0100, bytes.length};
        int[] widths = {4, 8};
        for (int i = 0; i < 2 + bytes.length; i++) {
            long v = i < 2 ? fields[i] : bytes[i - 2] & 0xff;
            for (int w = (i < 2 ? widths[i] : 8) - 1; w >= 0; w--, bit++) {
                cw[bit >> 3] |= (int) ((v >> w) & 1) << (7 - (bit & 7));
            }
        }
        for (int i = (bit + 4 + 7) / 8, pad = 0xEC; i < DATA; i++, pad ^= 0xEC ^ 0x11) {
            cw[i] = pad;
        }
        // Reed-Solomon error correction codewords over GF(256), polynomial 0x11D
        int[] exp = new int[512], log = new int[256];
        for (int i = 0, x = 1; i < 255; i++, x = (x << 1) ^ ((x >> 7) * 0x11D)) {
            exp[i] = exp[i + 255] = x;
            log[x] = i;
        }
        int[] gen = {1};
        for (int i = 0; i < EC; i++) {
            int[] next = new int[gen.length + 1];
            for (int j = 0; j < next.length; j++) {
                next[j] = (j < gen.length ? gen[j] : 0) ^ (j > 0 && gen[j - 1] != 0 ? exp[log[gen[j - 1]] + i] : 0);
            }
            gen = next;
        }
        int[] rem = cw.clone();
        for (int i = 0; i < DATA; i++) {
            int c = rem[i];
            for (int j = 0; c != 0 && j < gen.length; j++) {
                rem[i + j] ^= gen[j] == 0 ? 0 : exp[log[gen[j]] + log[c]];
            }
        }
        System.arraycopy(rem, DATA, cw, DATA, EC);
        // function patterns: finders with separators, timing, format (level L, mask 0), dark module
        boolean[][] m = new boolean[SIZE][SIZE], fn = new boolean[SIZE][SIZE];
        for (int[] f : new int[][]{{0, 0}, {0, SIZE - 7}, {SIZE - 7, 0}}) {
            for (int dy = -1; dy <= 7; dy++) {
                for (int dx = -1; dx <= 7; dx++) {
                    int y = f[0] + dy, x = f[1] + dx;
                    if (y >= 0 && x >= 0 && y < SIZE && x < SIZE) {
                        int d = Math.max(Math.abs(dy - 3), Math.abs(dx - 3));
                        set(m, fn, x, y, d != 2 && d != 4);
                    }
                }
            }
        }
        for (int i = 8; i < SIZE - 8; i++) {
            set(m, fn, 6, i, i % 2 == 0);
            set(m, fn, i, 6, i % 2 == 0);
        }
        int data = 1 << 3, r = data;
        for (int i = 0; i < 10; i++) {
            r = (r << 1) ^ ((r >>> 9) * 0x537);
        }
        int format = (data << 10 | r) ^ 0x5412;
        for (int i = 0; i < 15; i++) {
            boolean b = ((format >>> i) & 1) != 0;
            if (i < 6) set(m, fn, 8, i, b);
            else if (i < 8) set(m, fn, 8, i + 1, b);
            else if (i == 8) set(m, fn, 7, 8, b);
            else set(m, fn, 14 - i, 8, b);
            if (i < 8) set(m, fn, SIZE - 1 - i, 8, b);
            else set(m, fn, 8, SIZE - 15 + i, b);
        }
        set(m, fn, 8, SIZE - 8, true);
        // codewords in the zigzag from the bottom right, then mask 0 ((x + y) even flips)
        int i = 0;
        for (int right = SIZE - 1; right >= 1; right -= 2) {
            if (right == 6) {
                right = 5;
            }
            for (int vert = 0; vert < SIZE; vert++) {
                for (int j = 0; j < 2; j++) {
                    int x = right - j, y = ((right + 1) & 2) == 0 ? SIZE - 1 - vert : vert;
                    if (!fn[y][x]) {
                        boolean b = i < cw.length * 8 && ((cw[i >> 3] >> (7 - (i & 7))) & 1) != 0;
                        m[y][x] = b ^ ((x + y) % 2 == 0);
                        i++;
                    }
                }
            }
        }
        return m;
    }

    private static void set(boolean[][] m, boolean[][] fn, int x, int y, boolean dark) {
        m[y][x] = dark;
        fn[y][x] = true;
    }
}
