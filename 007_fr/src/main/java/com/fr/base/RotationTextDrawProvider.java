package com.fr.base;

import java.awt.Font;
import java.awt.Graphics2D;

/**
 * 绘制斜向或竖向的文字
 */
public interface RotationTextDrawProvider {

    /**
     * @param width      区域宽
     * @param height     区域高
     * @param align      水平对齐
     * @param resolution 分辨率
     */
    void drawRotationText(Graphics2D g2d, String text, Style style, Font font, int width, int height, int align, int resolution);
}
