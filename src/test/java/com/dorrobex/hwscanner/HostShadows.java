package com.dorrobex.hwscanner;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.YuvImage;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * Stand-ins for two parts that the test host (Robolectric) lacks, named for every run in
 * robolectric.properties. They let a camera frame and an album picture reach the scanner as the
 * real pictures they are.
 */
public final class HostShadows {

    private HostShadows() {
    }

    /**
     * Robolectric's YuvImage.compressToJpeg writes nothing: this converts the NV21 frame to RGB
     * and writes the JPEG with javax.imageio.
     */
    @Implements(YuvImage.class)
    public static class ShadowYuvImage {

        @Implementation
        protected static boolean nativeCompressToJpeg(byte[] yuv, int format, int width, int height, int[] offsets,
                                                      int[] strides, int quality, OutputStream stream, byte[] tempStorage) {
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int lum = yuv[offsets[0] + y * strides[0] + x] & 0xff;
                    int vu = offsets[1] + (y / 2) * strides[1] + (x & ~1);
                    int v = (yuv[vu] & 0xff) - 128;
                    int u = (yuv[vu + 1] & 0xff) - 128;
                    image.setRGB(x, y, clamp(lum + 1.402 * v) << 16
                            | clamp(lum - 0.344 * u - 0.714 * v) << 8 | clamp(lum + 1.772 * u));
                }
            }
            try {
                return ImageIO.write(image, "jpeg", stream);
            } catch (IOException e) {
                return false;
            }
        }

        private static int clamp(double value) {
            return (int) Math.max(0, Math.min(255, Math.round(value)));
        }
    }

    /**
     * Robolectric's MediaStore.Images.Media.getBitmap answers a blank picture: this reads the
     * picture behind the Uri, as Android does.
     */
    @Implements(MediaStore.Images.Media.class)
    public static class ShadowImagesMedia {

        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }
}
