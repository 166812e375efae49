/*
 * Holds one shared FontRenderContext for measuring text, with no transform, anti-aliasing and
 * fractional metrics.
 */
package com.fr.stable;

import java.awt.font.FontRenderContext;

/**
 * 绘制与计算尺寸共用的常量
 */
public final class CoreConstants {

    /**
     * 计算文字尺寸时使用的渲染环境: 无变换, 抗锯齿, 使用小数字宽
     */
    public static final FontRenderContext DEFAULT_FRC = new FontRenderContext(null, true, true);

    private CoreConstants() {
    }
}
