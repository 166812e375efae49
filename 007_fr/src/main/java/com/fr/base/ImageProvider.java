/*
 * A source of an image cell value, both as an AWT image and as raw bytes.
 */
package com.fr.base;

import java.awt.Image;

/**
 * 可以作为单元格内容的图片
 */
public interface ImageProvider {

    Image getImage();

    /**
     * @return 图片的数据
     */
    byte[] getBytes();
}
