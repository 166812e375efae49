/*
 * Decodes image bytes with ImageIO into a BufferedImage that also carries its lowercased format
 * name, or wraps an existing image with a given suffix. The byte path uses the first reader
 * ImageIO offers for the stream and reads only image 0. It returns null for null or empty bytes,
 * when no reader is found, or when nothing is decoded.
 */
package com.fr.general;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Iterator;

/**
 * 带格式后缀(png、jpeg 等)的图片
 */
public class ImageWithSuffix extends BufferedImage {

    private final String suffix;

    private ImageWithSuffix(BufferedImage image, String suffix) {
        // Passes the source image's raster and color model instead of copying pixels, so the two
        // images share pixel data.
        super(image.getColorModel(), image.getRaster(), image.isAlphaPremultiplied(), null);
        this.suffix = suffix;
    }

    /**
     * @return 图片, 数据无法解码为图片时为 null
     */
    public static ImageWithSuffix build(byte[] bytes) throws IOException {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        try (ImageInputStream input = ImageIO.createImageInputStream(new ByteArrayInputStream(bytes))) {
            Iterator<ImageReader> readers = ImageIO.getImageReaders(input);
            if (!readers.hasNext()) {
                return null;
            }
            ImageReader reader = readers.next();
            try {
                // seekForwardOnly and ignoreMetadata are both true, because only the first image
                // is read and its metadata is not needed.
                reader.setInput(input, true, true);
                BufferedImage image = reader.read(0);
                return image == null ? null : new ImageWithSuffix(image, reader.getFormatName().toLowerCase());
            } finally {
                reader.dispose();
            }
        }
    }

    public static ImageWithSuffix build(BufferedImage image, String suffix) {
        return image == null ? null : new ImageWithSuffix(image, suffix);
    }

    /**
     * @return 图片格式的后缀
     */
    public String getSuffix() {
        return suffix;
    }
}
