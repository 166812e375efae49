/*
 * Converts spacing and left and right padding from points to pixels at a given DPI; all three use
 * the same PT.pt2pix conversion.
 */
package com.fr.base;

import com.fr.stable.unit.PT;

/**
 * 单元格内边距、间距由磅转为像素
 */
public final class PaddingConvertUtils {

    private PaddingConvertUtils() {
    }

    /**
     * @param spacing 间距, 磅
     * @param dpi     分辨率
     * @return 像素
     */
    public static double spacingPT2PX(int spacing, int dpi) {
        return PT.pt2pix(spacing, dpi);
    }

    public static double paddingLeftPT2PX(int padding, int dpi) {
        return PT.pt2pix(padding, dpi);
    }

    public static double paddingRightPT2PX(int padding, int dpi) {
        return PT.pt2pix(padding, dpi);
    }
}
