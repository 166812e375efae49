/*
 * Splits cell text into vertical columns. A line break starts a new column, and each segment is
 * cut into pieces no longer than the number of characters that fit the cell height.
 */
package com.fr.report.fun.impl;

import com.fr.base.Style;
import com.fr.report.fun.VerticalTextProcessor;

import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

/**
 * 按单元格高度分列：每列放得下的字数由字号和分辨率算出；换行符（或文字"\n"）另起一列
 */
public class DefaultVerticalTextProcessor implements VerticalTextProcessor {

    private static final double POINTS_PER_INCH = 72d;

    @Override
    public String[] process(String text, Style style, Font font, double y, double x, int reportDpi) {
        if (text == null || text.isEmpty()) {
            return new String[0];
        }
        int charsPerColumn = charsPerColumn(font, y, reportDpi);
        List<String> columns = new ArrayList<>();
        // The literal two characters backslash and n become a real newline first. The limit of -1
        // keeps trailing empty segments, so "ab\n" yields "ab" followed by an empty column.
        for (String segment : text.replace("\\n", "\n").split("\n", -1)) {
            if (segment.isEmpty()) {
                columns.add(segment);
                continue;
            }
            // Splitting by code point keeps a surrogate pair together in one column.
            int[] codePoints = segment.codePoints().toArray();
            for (int start = 0; start < codePoints.length; start += charsPerColumn) {
                int end = Math.min(codePoints.length, start + charsPerColumn);
                columns.add(new String(codePoints, start, end - start));
            }
        }
        return columns.toArray(new String[0]);
    }

    private static int charsPerColumn(Font font, double height, int reportDpi) {
        double fontSize = font == null ? 12d : font.getSize2D();
        // Converts the font size in points to pixels. At 96 dpi, 12pt is 12*96/72 = 16px, so a
        // 50px-high cell fits floor(50/16) = 3 characters and "abcd" becomes "abc" and "d". A dpi
        // of zero or less is treated as 72.
        double charHeight = fontSize * (reportDpi <= 0 ? POINTS_PER_INCH : reportDpi) / POINTS_PER_INCH;
        if (charHeight <= 0 || height <= 0) {
            // When there is no usable height, each segment stays a single column.
            return Integer.MAX_VALUE;
        }
        // At least one character per column, even when one character is taller than the cell.
        return Math.max(1, (int) Math.floor(height / charHeight));
    }
}
