/*
 * Copies an AWT colour, alpha included, and compares colours by their packed ARGB value.
 */
package com.fr.base;

import java.awt.Color;

/**
 * 可复制的颜色; 两个颜色的红、绿、蓝和透明度都相同时相等
 */
public class FineColor extends Color implements Cloneable {

    private static final long serialVersionUID = 1L;

    public FineColor(Color color) {
        super(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha());
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public boolean equals(Object obj) {
        // Any Color with the same ARGB value counts as equal, not only a FineColor; hashCode uses
        // the same value, so the two stay consistent.
        return obj instanceof Color && ((Color) obj).getRGB() == getRGB();
    }

    @Override
    public int hashCode() {
        return getRGB();
    }
}
