/*
 * Decodes wallpaper images from resources, files or a BitmapSource. It relies on KSystemUtils for
 * the context and screen size, so initSysSettings must have run first. Disk loads read only the
 * bounds first to choose a power-of-two subsample, then decode with the requested config.
 * loadBitmapFromSource pairs a bitmap with a size scaled to fill the screen.
 */
package com.engine.parser.lib.widget.livewallpaper.background;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.engine.parser.lib.widget.livewallpaper.KSystemUtils;

import java.io.File;

/**
 * Loads wallpaper bitmaps and works out the rectangle size that covers the screen.
 */
public class WallpaperBitmapUtil {

    private WallpaperBitmapUtil() {
    }

    /**
     * Decodes a resource through KSystemUtils' context.
     */
    public static Bitmap loadResourceBitmap(int resId, Bitmap.Config config) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = config;
        // If the KSystemUtils context was never set, this throws NullPointerException.
        return BitmapFactory.decodeResource(KSystemUtils.getContext().getResources(), resId, options);
    }

    /**
     * Subsamples by the largest power of two that keeps the image at least maxWidth x maxHeight.
     * Example: 4000 x 3000 with a bound of 1080 x 1920 keeps sample size 1, since 2 would leave
     * 1500 rows; 4320 x 7680 gets 4. Null when the file is missing or cannot be decoded.
     */
    public static Bitmap loadDiskBitmap(File file, int maxWidth, int maxHeight, Bitmap.Config config) {
        String path = file.getAbsolutePath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds pass decodes no pixels. It only fills outWidth and outHeight, which stay at
        // or below 0 when the file cannot be read, and the check below catches that.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int width = options.outWidth;
        int height = options.outHeight;
        if (width <= 0 || height <= 0) {
            return null;
        }

        int sampleSize = 1;
        // Each step tests the next sample size before taking it. For 4320 x 7680: 2160 x 3840
        // passes and so does 1080 x 1920, but 540 is under 1080, so the loop stops at 4.
        while (width / (sampleSize * 2) >= maxWidth && height / (sampleSize * 2) >= maxHeight) {
            sampleSize *= 2;
        }

        // Fresh options, so inJustDecodeBounds from the first pass does not carry over.
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        options.inPreferredConfig = config;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * The rectangle keeps the bitmap's aspect ratio and covers the screen. Example: a 1000 x 1000
     * bitmap on a 1080 x 1920 screen gives 1920 x 1920. Without a bitmap it is the screen size.
     */
    public static BitmapSource.RectangleBitmap loadBitmapFromSource(BitmapSource source) {
        // The source may be null and createBitmap may return null; both leave the size at the
        // screen's below.
        Bitmap bitmap = source != null ? source.createBitmap(Bitmap.Config.ARGB_8888) : null;
        float screenWidth = KSystemUtils.getScreenWidth();
        float screenHeight = KSystemUtils.getScreenHeight();

        float[] size = new float[]{screenWidth, screenHeight};
        if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            // The larger ratio brings both sides to at least the screen's size. For 1000 x 1000 on
            // 1080 x 1920 the ratios are 1.08 and 1.92, so 1.92 is used.
            float scale = Math.max(screenWidth / bitmap.getWidth(), screenHeight / bitmap.getHeight());
            size[0] = bitmap.getWidth() * scale;
            size[1] = bitmap.getHeight() * scale;
        }

        BitmapSource.RectangleBitmap rectangleBitmap = new BitmapSource.RectangleBitmap();
        rectangleBitmap.setFinalBitmap(bitmap);
        rectangleBitmap.setRectangleSize(size);
        return rectangleBitmap;
    }
}
