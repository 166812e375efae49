/*
 * Holds the line style and color of each of a cell's four sides; the fields have getters but no
 * setters. The flags in CellBorderSourceFlag choose which sides of it replace a cell style's
 * borders.
 */
package com.fr.base;

import java.awt.Color;
import java.io.Serializable;

/**
 * 单元格四边的边框: 线型和颜色
 */
public class CellBorderStyle implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    /**
     * Line styles start at 0 and colors at black until set.
     */
    private int topStyle;
    private Color topColor = Color.BLACK;
    private int leftStyle;
    private Color leftColor = Color.BLACK;
    private int bottomStyle;
    private Color bottomColor = Color.BLACK;
    private int rightStyle;
    private Color rightColor = Color.BLACK;

    public int getTopStyle() {
        return topStyle;
    }

    public Color getTopColor() {
        return topColor;
    }

    public int getLeftStyle() {
        return leftStyle;
    }

    public Color getLeftColor() {
        return leftColor;
    }

    public int getBottomStyle() {
        return bottomStyle;
    }

    public Color getBottomColor() {
        return bottomColor;
    }

    public int getRightStyle() {
        return rightStyle;
    }

    public Color getRightColor() {
        return rightColor;
    }

    /**
     * A shallow copy, which is enough here since the style fields are ints and Color is immutable.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
