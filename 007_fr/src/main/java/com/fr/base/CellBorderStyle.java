package com.fr.base;

import java.awt.Color;
import java.io.Serializable;

/**
 * 单元格四边的边框: 线型和颜色
 */
public class CellBorderStyle implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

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

    public void setTopStyle(int topStyle) {
        this.topStyle = topStyle;
    }

    public Color getTopColor() {
        return topColor;
    }

    public void setTopColor(Color topColor) {
        this.topColor = topColor;
    }

    public int getLeftStyle() {
        return leftStyle;
    }

    public void setLeftStyle(int leftStyle) {
        this.leftStyle = leftStyle;
    }

    public Color getLeftColor() {
        return leftColor;
    }

    public void setLeftColor(Color leftColor) {
        this.leftColor = leftColor;
    }

    public int getBottomStyle() {
        return bottomStyle;
    }

    public void setBottomStyle(int bottomStyle) {
        this.bottomStyle = bottomStyle;
    }

    public Color getBottomColor() {
        return bottomColor;
    }

    public void setBottomColor(Color bottomColor) {
        this.bottomColor = bottomColor;
    }

    public int getRightStyle() {
        return rightStyle;
    }

    public void setRightStyle(int rightStyle) {
        this.rightStyle = rightStyle;
    }

    public Color getRightColor() {
        return rightColor;
    }

    public void setRightColor(Color rightColor) {
        this.rightColor = rightColor;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
