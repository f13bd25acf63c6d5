package app.blur;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs a bitmap: it is scaled down, box-blurred three times (close to a gaussian blur) and scaled
 * back to its size.
 */
public class FastBlur {
    private static final int SCALE = 4;
    private static final int RADIUS = 4;

    private Bitmap bitmap;

    public static FastBlur from(Context context) {
        return new FastBlur();
    }

    public FastBlur setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        return this;
    }

    public Bitmap blur() {
        int w = Math.max(1, bitmap.getWidth() / SCALE);
        int h = Math.max(1, bitmap.getHeight() / SCALE);
        Bitmap small = Bitmap.createScaledBitmap(bitmap, w, h, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, tmp, w, h, 1, w);
            boxBlur(tmp, pixels, h, w, w, 1);
        }
        small = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        return Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
    }

    /**
     * Averages each pixel with RADIUS neighbours on both sides along one direction (colours weighted
     * by their alpha, so transparent pixels do not darken): "len" pixels per line, "lines" lines,
     * "step" between neighbours and "lineStep" between lines.
     */
    private static void boxBlur(int[] in, int[] out, int len, int lines, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - RADIUS); k <= Math.min(len - 1, i + RADIUS); k++) {
                    int c = in[base + k * step];
                    int alpha = c >>> 24;
                    a += alpha;
                    r += ((c >> 16) & 0xFF) * alpha;
                    g += ((c >> 8) & 0xFF) * alpha;
                    b += (c & 0xFF) * alpha;
                    n++;
                }
                out[base + i * step] = a == 0 ? 0 : (a / n) << 24 | (r / a) << 16 | (g / a) << 8 | (b / a);
            }
        }
    }
}
