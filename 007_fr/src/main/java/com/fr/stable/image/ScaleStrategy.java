/*
 * Provides interchangeable ways to resize a BufferedImage to an exact width and height, picked by
 * constant or by name through parse. DEFAULT reaches the target in steps: each pass halves or
 * doubles each dimension and redraws with bicubic interpolation, so no single pass changes a
 * dimension by more than a factor of two. SPEED draws the source once into a new ARGB image
 * through GraphDrawHelper. QUALITY uses AWT's getScaledInstance with smooth scaling and converts
 * that result with CoreGraphHelper.
 */
package com.fr.stable.image;

import com.fr.log.FineLoggerFactory;
import com.fr.stable.CoreGraphHelper;
import com.fr.stable.GraphDrawHelper;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

public enum ScaleStrategy {
    /**
     * default, stepwise bicubic scaling
     */
    DEFAULT {
        @Override
        public BufferedImage scale(BufferedImage srcImage, int w, int h, int imageType) {
            return doScale(srcImage, w, h, RenderingHints.VALUE_INTERPOLATION_BICUBIC, imageType);
        }

        // Each pass draws the previous result into a new image of the next intermediate size,
        // until both dimensions equal the target. For example, 1000×400 to 300×300 goes first to
        // 500×300 and then to 300×300.
        private BufferedImage doScale(BufferedImage srcImage, int w, int h, Object hint, int imageType) {
            int imageWidth = srcImage.getWidth(), imageHeight = srcImage.getHeight();
            BufferedImage ret = srcImage;
            int newWidth, newHeight;

            while (imageWidth != w || imageHeight != h) {
                Rectangle rect = calRectangle(imageWidth, imageHeight, w, h);
                newWidth = rect.width;
                newHeight = rect.height;
                BufferedImage scaleImage = new BufferedImage(newWidth, newHeight, imageType);
                Graphics2D g = scaleImage.createGraphics();
                g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, hint);
                g.drawImage(ret, 0, 0, newWidth, newHeight, null);
                ret = scaleImage;
                imageWidth = newWidth;
                imageHeight = newHeight;
                g.dispose();
            }
            return ret;
        }

        // Each dimension moves on its own: it halves when above its target and doubles when at or
        // below it, clamped so it never passes the target. Once a dimension is equal, doubling
        // clamps back to the same value, so it stays put while the other keeps moving.
        private Rectangle calRectangle(int imageWidth, int imageHeight, int w, int h) {
            int newWidth;
            if (imageWidth > w) {
                newWidth = imageWidth >> 1;
                if (newWidth < w) {
                    newWidth = w;
                }
            } else {
                newWidth = imageWidth << 1;
                if (newWidth > w) {
                    newWidth = w;
                }
            }

            int newHeight;
            if (imageHeight > h) {
                newHeight = imageHeight >> 1;
                if (newHeight < h) {
                    newHeight = h;
                }
            } else {
                newHeight = imageHeight << 1;
                if (newHeight > h) {
                    newHeight = h;
                }
            }
            return new Rectangle(newWidth, newHeight);
        }

        class Rectangle {
            public final int width;
            public final int height;

            Rectangle(int width, int height) {
                this.width = width;
                this.height = height;
            }
        }
    },

    /**
     * for drawImage scale
     */
    SPEED {
        @Override
        public BufferedImage scale(BufferedImage srcImage, int w, int h, int imageType) {
            BufferedImage targetImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = targetImage.createGraphics();
            GraphDrawHelper.paintImage(g, w, h, srcImage, Image.SCALE_FAST, -1, 0, -1, -1);
            g.dispose();
            return targetImage;
        }
    },

    /**
     * for getScaledInstance
     */
    QUALITY {
        @Override
        @SuppressWarnings("all")
        public BufferedImage scale(BufferedImage srcImage, int w, int h, int imageType) {
            BufferedImage targetImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            Image target = srcImage.getScaledInstance(w, h, Image.SCALE_SMOOTH); 
            Graphics2D g = targetImage.createGraphics();
            GraphDrawHelper.paintImage(g, w, h, targetImage, Image.SCALE_FAST, -1, 0, -1, -1);
            g.dispose();
            return CoreGraphHelper.toBufferedImage(target);
        }
    };

    public abstract BufferedImage scale(BufferedImage srcImage, int w, int h, int imageType);

    /**
     * Matching uses the constant names exactly as declared, so lower-case "speed" is rejected. An
     * unknown name is logged and falls back to DEFAULT instead of propagating the exception.
     */
    public static ScaleStrategy parse(String value) {
        try {
            return valueOf(value);
        } catch (IllegalArgumentException e) {
            FineLoggerFactory.getLogger().error("value {} can't convert to {}", value, ScaleStrategy.class.getName());
            return DEFAULT;
        }
    }
}
