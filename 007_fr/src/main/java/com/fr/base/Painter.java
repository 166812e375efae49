package com.fr.base;

import java.awt.Graphics2D;

/**
 * 自己绘制自己的单元格内容
 */
public interface Painter {

    /**
     * 在 (0, 0) 到 (width, height) 的区域内绘制
     *
     * @param resolution 分辨率
     * @param style      单元格样式
     */
    void paint(Graphics2D g, int width, int height, int resolution, Style style);
}
