/*
 * Maps an image to a known format, either from a suffix string or by sniffing raw bytes. The byte
 * path asks ImageIO for a reader that recognizes the content and passes that reader's format name
 * to the string path. The string path matches it case-insensitively against each constant's names;
 * unmatched or unreadable input yields UN_SUPPORTED.
 */
package com.fr.stable.image;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

public enum ImageFormat {
    PNG("png"),
    GIF("gif"),
    BMP("bmp"),
    /**
     * Both names map here, so a reader reporting "JPEG" resolves to JPG.
     */
    JPG("jpg", "jpeg"),
    WBMP("wbmp"),
    UN_SUPPORTED("");

    private final String[] formats;

    ImageFormat(String... formats) {
        this.formats = formats;
    }

    public static ImageFormat parse(byte[] bytes) {
        try {
            ImageInputStream iis = ImageIO.createImageInputStream(new BufferedInputStream(new ByteArrayInputStream(bytes)));
            Iterator iter = ImageIO.getImageReaders(iis);

            if (!iter.hasNext()) {
                iis.close();
                return UN_SUPPORTED;
            }

            ImageReader reader = (ImageReader) iter.next();
            iis.close();
            return parse(reader.getFormatName());
        } catch (IOException e) {
            //if image read error
            return UN_SUPPORTED;
        }
    }

    public static ImageFormat parse(String suffix) {
        // A null suffix matches no constant, because equalsIgnoreCase returns false for null, and
        // falls through to UN_SUPPORTED.
        for (ImageFormat format : ImageFormat.values()) {
            if (format.accept(suffix)) {
                return format;
            }
        }

        return UN_SUPPORTED;
    }

    private boolean accept(String suffix) {
        for (String format : formats) {
            if (format.equalsIgnoreCase(suffix)) {
                return true;
            }
        }

        return false;
    }
}
