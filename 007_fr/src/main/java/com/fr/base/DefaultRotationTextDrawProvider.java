/*
 * Draws cell text inside a width-by-height area, choosing a horizontal or a vertical layout from
 * the style. Horizontal text is split into lines by BaseUtils, placed using the style's padding,
 * alignment and line spacing, and drawn one line per baseline. Vertical text is cut into columns
 * that fit the height. The columns are placed side by side as one block, and each character is
 * drawn centred in its column. All drawing goes through GraphHelper.drawString, using the font
 * metrics of the given Graphics2D.
 */
package com.fr.base;

import com.fr.stable.unit.PT;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

/**
 * 默认的文字绘制: 横排文字按样式换行、对齐后逐行绘制; 竖排文字逐字自上而下, 一列放不下时换到下一列
 */
public class DefaultRotationTextDrawProvider implements RotationTextDrawProvider {

    /**
     * 两端对齐
     */
    private static final int ALIGN_DISTRIBUTE = 6;

    @Override
    public void drawRotationText(Graphics2D g2d, String text, Style style, Font font, int width, int height, int align, int resolution) {
        // With no text or an empty area there is nothing to draw, so neither layout has to handle
        // a zero width or height.
        if (text == null || text.isEmpty() || width <= 0 || height <= 0) {
            return;
        }
        if (style.getVerticalText() == Style.VERTICALTEXT) {
            drawVerticalText(g2d, text, style, font, width, height, resolution);
        } else {
            drawHorizontalText(g2d, text, style, font, width, height, align, resolution);
        }
    }

    private void drawHorizontalText(Graphics2D g2d, String text, Style style, Font font, int width, int height, int align, int resolution) {
        FontMetrics metrics = g2d.getFontMetrics(font);
        // Line breaking depends on the style, font and width; an empty result draws nothing.
        List<String> lines = BaseUtils.getLineTextList(text, style, font, width, resolution);
        if (lines.isEmpty()) {
            return;
        }
        int lineHeight = metrics.getHeight();
        double lineSpacing = PT.pt2pix(style.getLineSpacing(), resolution);
        // y is the baseline of the first line; each later line adds the line height plus the
        // spacing.
        double y = BaseUtils.calculateTextY(style, height, lineHeight, metrics.getAscent(), lines, resolution);
        // The left and right padding, in pixels, narrow the space that a distributed line spreads
        // over.
        double left = BaseUtils.padding2PixExcludeRight(style.getPaddingLeft(), resolution);
        double right = BaseUtils.paddingRight2Pix(style.getPaddingRight(), resolution);
        for (String line : lines) {
            if (align == ALIGN_DISTRIBUTE) {
                // Distributed lines are spread across the width between the paddings, starting at
                // the left padding.
                BaseUtils.drawTextWihenDistributeAlign(g2d, line, metrics, (int) (width - left - right), (int) left, (int) y);
            } else {
                // Every other alignment takes x from the measured width of the line.
                double x = BaseUtils.calculateTextX(style, width, metrics.stringWidth(line), align, resolution);
                GraphHelper.drawString(g2d, line, x, y);
            }
            // Line spacing is stored in points, so it is converted at the given resolution before
            // it is added.
            y += lineHeight + lineSpacing;
        }
    }

    private void drawVerticalText(Graphics2D g2d, String text, Style style, Font font, int width, int height, int resolution) {
        FontMetrics metrics = g2d.getFontMetrics(font);
        int charHeight = metrics.getHeight();
        // Characters per column is the number of whole character heights that fit the area, at
        // least one; the inner max avoids dividing by zero. Example: height 50 and charHeight 16
        // give 3.
        int perColumn = Math.max(1, height / Math.max(1, charHeight));
        List<String> columns = new ArrayList<>();
        StringBuilder column = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // A newline closes the column and is dropped. A full column is closed before the next
            // character starts a new one. With 3 per column, "abcd\nef" gives "abc", "d" and "ef".
            if (c == '\n' || column.length() >= perColumn) {
                columns.add(column.toString());
                column.setLength(0);
                if (c == '\n') {
                    continue;
                }
            }
            column.append(c);
        }
        // The last column is always added, so text ending in a newline leaves an empty final
        // column that still takes a column width.
        columns.add(column.toString());
        // Every column is as wide as 'W' plus the line spacing in pixels; total is the width of
        // the whole block.
        int columnWidth = metrics.charWidth('W') + (int) PT.pt2pix(style.getLineSpacing(), resolution);
        int total = columnWidth * columns.size();
        double start;
        // Horizontal alignment 2 puts the block after the left padding, 4 ends it before the right
        // padding, and any other value centres it.
        if (style.getHorizontalAlignment() == 2) {
            start = BaseUtils.padding2PixExcludeRight(style.getPaddingLeft(), resolution);
        } else if (style.getHorizontalAlignment() == 4) {
            start = width - BaseUtils.paddingRight2Pix(style.getPaddingRight(), resolution) - total;
        } else {
            start = (width - total) / 2.0;
        }
        for (int i = 0; i < columns.size(); i++) {
            // 从右到左时第一列在最右边
            int index = style.getTextDirection() == Style.RIGHT_TO_LEFT ? columns.size() - 1 - i : i;
            String chars = columns.get(i);
            // Each column is aligned on its own height: vertical alignment 1 places it at the top,
            // 3 at the bottom, and any other value centres it.
            int columnHeight = chars.length() * charHeight;
            double y;
            if (style.getVerticalAlignment() == 1) {
                y = 0;
            } else if (style.getVerticalAlignment() == 3) {
                y = height - columnHeight;
            } else {
                y = (height - columnHeight) / 2.0;
            }
            // Adding the ascent turns the top of the column into the baseline of its first
            // character.
            y += metrics.getAscent();
            double x = start + index * columnWidth;
            for (int j = 0; j < chars.length(); j++) {
                char c = chars.charAt(j);
                // Each character is centred in the column according to its own width.
                GraphHelper.drawString(g2d, String.valueOf(c), x + (columnWidth - metrics.charWidth(c)) / 2.0, y);
                y += charHeight;
            }
        }
    }
}
