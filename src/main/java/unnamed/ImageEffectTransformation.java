package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

/** Blurs the picture: a box blur, across and then down, over 4dp each way. */
public class ImageEffectTransformation implements ImageTransformation {
    private final int radius;

    public ImageEffectTransformation(Context context) {
        radius = Math.max(1, Math.round(4 * context.getResources().getDisplayMetrics().density));
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        pixels = blur(blur(pixels, height, width, width, 1), width, height, 1, width);
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /* Each pixel becomes the mean of the pixels within radius of it along its line. */
    private int[] blur(int[] in, int lines, int length, int lineStep, int step) {
        int[] out = new int[in.length];
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++, n++) {
                    int c = in[line * lineStep + k * step];
                    a += c >>> 24;
                    r += (c >> 16) & 0xFF;
                    g += (c >> 8) & 0xFF;
                    b += c & 0xFF;
                }
                out[line * lineStep + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
            }
        }
        return out;
    }
}
