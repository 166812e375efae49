package com.fr.stable;

import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;

import javax.swing.ImageIcon;

public class CoreGraphHelper {
    // 伴随使用应用的周期不需要回收
    private static final MediaTracker MEDIA_TRACKER = new MediaTracker(null);

    private CoreGraphHelper() {

    }

    /**
     * Blocks until img finishes loading or fails; interruptions and errors are ignored. The
     * tracker is shared with id 0, so waitForAll also waits on images other threads have added.
     * Removing img afterwards keeps the tracker from growing.
     */
    public static void waitForImage(Image img) {
        MEDIA_TRACKER.addImage(img, 0);
        try {
            MEDIA_TRACKER.waitForAll();
        } catch (Exception e) {
        }
        MEDIA_TRACKER.removeImage(img);
    }

    /**
     * 返回一个指定宽，高的兼容的BufferedImage，该对象用以作为画布使用，它有着specified的宽和高。
     *
     * @param width  宽
     * @param height 高
     * @return 图片
     */
    public static BufferedImage createBufferedImage(int width, int height) {
        return createBufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    }

    /**
     * 返回一个指定宽，高和颜色模式的兼容的BufferedImage，该对象用以作为画布使用，它有着specified的宽和高，
     *
     * @param width  宽
     * @param height 高
     * @param type   颜色模式
     * @return 图片
     */
    public static BufferedImage createBufferedImage(int width, int height, int type) {
        // BufferedImage rejects sizes below 1 and TYPE_CUSTOM, so sizes clamp to 1 and TYPE_CUSTOM
        // becomes ARGB. For example, 0 by -5 gives a 1 by 1 image.
        return new BufferedImage(width <= 0 ? 1 : width,
                height <= 0 ? 1 : height,
                type == BufferedImage.TYPE_CUSTOM ?
                        BufferedImage.TYPE_INT_ARGB : type);
    }

    /**
     * 将Image转换为BufferedImage，同时该BufferedImage保
     * 持和本地环境兼容，最大程度不损失图片。
     *
     * @param image 原始图片
     * @return 转换后图片
     */
    public static BufferedImage toBufferedImage(Image image) {
        // Returned as is, not copied, so drawing on the result changes the source.
        if (image instanceof BufferedImage) {
            return (BufferedImage) image;
        }

        // ImageIcon waits for the image to load, so width and height are known below.
        image = new ImageIcon(image).getImage();

        boolean hasAlpha = hasAlpha(image);

        // Create a buffered image with a format that's compatible with the
        // screen
        BufferedImage bimage = null;
        ImageObserver observer = null;
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        try {
            // Determine the type of transparency of the new buffered image
            int transparency = Transparency.OPAQUE;
            if (hasAlpha) {
                // BITMASK keeps only fully clear or fully opaque pixels, so partial transparency
                // is lost on the screen-compatible path.
                transparency = Transparency.BITMASK;
            }

            // Create the buffered image
            GraphicsDevice gs = ge.getDefaultScreenDevice();
            GraphicsConfiguration gc = gs.getDefaultConfiguration();
            bimage = gc.createCompatibleImage(
                    image.getWidth(observer), image.getHeight(observer), transparency);
        } catch (HeadlessException e) {
            // The system does not have a screen
        }

        // Reached when headless or when no compatible image was made; this path keeps full alpha
        // through ARGB.
        if (bimage == null) {
            // Create a buffered image using the default color model
            int type = BufferedImage.TYPE_INT_RGB;
            if (hasAlpha) {
                type = BufferedImage.TYPE_INT_ARGB;
            }
            // Unknown sizes of -1 are clamped to 1 by createBufferedImage.
            bimage = createBufferedImage(image.getWidth(observer), image.getHeight(observer), type);
        }

        // Copy image to buffered image
        Graphics g = bimage.createGraphics();

        // Paint the image onto the buffered image
        g.drawImage(image, 0, 0, observer);
        g.dispose();

        return bimage;
    }

    private static boolean hasAlpha(Image image) {
        if (image instanceof BufferedImage) {
            BufferedImage bimage = (BufferedImage) image;
            return bimage.getColorModel().hasAlpha();
        }

        // Grabs a single pixel only to learn the colour model; alpha is decided from the model,
        // not from pixel values.
        PixelGrabber pg = new PixelGrabber(image, 0, 0, 1, 1, false);
        try {
            pg.grabPixels();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        ColorModel cm = pg.getColorModel();
        return cm != null && cm.hasAlpha();
    }

    /**
     * 图片超出最大宽高时，把适应布局改回原始布局
     *
     * @param img       图片
     * @param layout    布局方式 0-原  1-适应
     * @param maxWidth  最大宽度
     * @param maxHeight 最大高度
     * @return 布局方式
     */
    public static int changeImageLayout4Draw(Image img, int layout, int maxWidth, int maxHeight) {
        // Only fit layout 1 is downgraded to original layout 0, when either side exceeds its
        // bound. For example, 800 by 300 with a 600 by 400 limit gives 0. A null image keeps the
        // layout unchanged.
        if (img != null && layout == 1) {
            if ((img.getWidth(null) > maxWidth || img.getHeight(null) > maxHeight)) {
                layout = 0;
            }
        }
        return layout;
    }
}
