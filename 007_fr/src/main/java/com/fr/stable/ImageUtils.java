/*
 * Makes placeholder images and writes any AWT Image through ImageIO. The image is redrawn into a
 * new BufferedImage when it is not one already, or when it carries alpha but the target format is
 * JPEG or BMP.
 */
package com.fr.stable;

import javax.imageio.ImageIO;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Image helpers.
 */
public class ImageUtils {

    private ImageUtils() {
    }

    /**
     * A new transparent 1x1 image, used in place of an image that cannot be read.
     */
    public static BufferedImage getEmptyBufferedImage() {
        return new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
    }

    /**
     * Writes the image in the format (e.g. "png", "jpg") to the stream.
     */
    public static void writeImage(Image image, String format, OutputStream output) {
        if (image == null || output == null) {
            return;
        }
        BufferedImage buffered;
        // These formats get an opaque RGB buffer, and drawing into it drops the alpha channel.
        boolean opaque = "jpg".equalsIgnoreCase(format) || "jpeg".equalsIgnoreCase(format) || "bmp".equalsIgnoreCase(format);
        if (image instanceof BufferedImage && !(opaque && ((BufferedImage) image).getColorModel().hasAlpha())) {
            buffered = (BufferedImage) image;
        } else {
            // Image reports -1 for an unknown size, so each side is at least one pixel.
            int width = Math.max(1, image.getWidth(null));
            int height = Math.max(1, image.getHeight(null));
            buffered = new BufferedImage(width, height, opaque ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = buffered.createGraphics();
            g.drawImage(image, 0, 0, null);
            g.dispose();
        }
        try {
            ImageIO.write(buffered, format, output);
        } catch (IOException e) {
            // The I/O failure is rethrown unchecked, so writeImage declares no exception.
            throw new IllegalStateException(e);
        }
    }
}
