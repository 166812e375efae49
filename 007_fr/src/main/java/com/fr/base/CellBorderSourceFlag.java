/*
 * Bit flags naming the sides of a cell whose border comes from a border style, and the method that
 * applies them. Flags combine by OR and each set bit replaces one side in turn. -1 has every bit
 * set and so takes all four sides.
 */
package com.fr.base;

/**
 * 单元格哪几边的边框取自边框样式, 按位组合; -1 表示四边都是
 */
public final class CellBorderSourceFlag {

    /**
     * TOP, LEFT, BOTTOM and RIGHT are bits 1, 2, 4 and 8; for example 5 means top and bottom.
     */
    public static final int TOP = 1;
    public static final int LEFT = 1 << 1;
    public static final int BOTTOM = 1 << 2;
    public static final int RIGHT = 1 << 3;

    private CellBorderSourceFlag() {
    }

    /**
     * @param style       原样式, 为 null 时从默认样式开始
     * @param borderStyle 边框样式, 为 null 时原样返回
     * @param flags       取自边框样式的边
     * @return 标出的边换成边框样式后的样式
     */
    public static Style deriveBorderedStyle(Style style, CellBorderStyle borderStyle, int flags) {
        // A null style starts from the default style, which is also returned when there is no
        // border style.
        Style result = style == null ? Style.DEFAULT_STYLE : style;
        if (borderStyle == null) {
            return result;
        }
        // Each derive call gives a new style that the next step builds on; unset bits leave that
        // side as it was.
        if ((flags & TOP) != 0) {
            result = result.deriveBorderTop(borderStyle.getTopStyle(), borderStyle.getTopColor());
        }
        if ((flags & LEFT) != 0) {
            result = result.deriveBorderLeft(borderStyle.getLeftStyle(), borderStyle.getLeftColor());
        }
        if ((flags & BOTTOM) != 0) {
            result = result.deriveBorderBottom(borderStyle.getBottomStyle(), borderStyle.getBottomColor());
        }
        if ((flags & RIGHT) != 0) {
            result = result.deriveBorderRight(borderStyle.getRightStyle(), borderStyle.getRightColor());
        }
        return result;
    }
}
