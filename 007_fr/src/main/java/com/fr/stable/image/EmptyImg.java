/*
 * Creates and recognizes a placeholder image: a 1×1 image of type TYPE_INT_ARGB. Recognition
 * checks only size and type, so any 1×1 ARGB image counts as empty, whatever its pixels hold.
 */
package com.fr.stable.image;

import java.awt.image.BufferedImage;

public class EmptyImg {
    private static final int EMPTY_BUFFERED_IMAGE_WIDTH = 1;
    private static final int EMPTY_BUFFERED_IMAGE_HEIGHT = 1;
    private static final int EMPTY_BUFFERED_IMAGE_TYPE = BufferedImage.TYPE_INT_ARGB;

    /**
     * 返回一个空BufferedImage对象
     *
     * @return 空BufferedImage对象
     */
    public static BufferedImage get() {
        return new BufferedImage(EMPTY_BUFFERED_IMAGE_WIDTH, EMPTY_BUFFERED_IMAGE_HEIGHT, EMPTY_BUFFERED_IMAGE_TYPE);
    }

    /**
     * 判断传入的图片是否是空图片
     *
     * @param image
     *         图片
     * @return 是否是空图片
     */
    public static boolean isEmpty(BufferedImage image) {
        // A null image is reported as not empty rather than raising an error.
        if (image == null) {
            return false;
        }

        return image.getWidth() == EMPTY_BUFFERED_IMAGE_WIDTH &&
                image.getHeight() == EMPTY_BUFFERED_IMAGE_HEIGHT &&
                image.getType() == EMPTY_BUFFERED_IMAGE_TYPE;
    }
}
