package com.fr.report.fun;

import com.fr.base.Style;

import java.awt.Font;

/**
 * 竖排文字的分列
 */
public interface VerticalTextProcessor {

    /**
     * Splits the text into columns, each one read top to bottom.
     *
     * @param y         cell height in pixels at the report resolution
     * @param x         cell width in pixels at the report resolution
     * @param reportDpi report resolution
     */
    String[] process(String text, Style style, Font font, double y, double x, int reportDpi);
}
