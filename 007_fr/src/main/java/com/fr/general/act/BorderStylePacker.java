/*
 * Declares a border style as plain getter and setter pairs for color, radius, alpha, type, border
 * value, border style, and a border image with its own opacity.
 */
package com.fr.general.act;

import com.fr.common.annotations.Open;
import com.fr.general.Background;

import java.awt.Color;

@Open
public interface BorderStylePacker {
    Color getColor();

    void setColor(Color color);

    int getBorderRadius();

    void setBorderRadius(int borderRadius);

    float getAlpha();

    void setAlpha(float alpha);

    int getType();

    void setType(int type);

    int getBorder();

    void setBorder(int border);

    int getBorderStyle();

    void setBorderStyle(int borderStyle);

    void setBorderImage(Background borderImage);

    Background getBorderImage();

    void setBorderImageOpacity(float borderImageOpacity);

    float getBorderImageOpacity();
}
