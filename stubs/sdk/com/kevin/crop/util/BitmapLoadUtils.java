// Stand-in for the image-crop library com.kevin.crop (not served): null-safe close.
package com.kevin.crop.util;

import java.io.Closeable;
import java.io.IOException;

public final class BitmapLoadUtils {
    private BitmapLoadUtils() {
    }

    public static void close(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
}
