/*
 * Measures fonts and draws evenly spread text and images in an area that starts at the origin.
 * Every font measurement goes through one shared one-pixel Graphics2D with fractional metrics on,
 * and calls lock that object in turn. paintImage settles the displayed image size first, then
 * places the image by layout constant, with alignX and alignY giving the offset.
 */
package com.fr.stable;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * 文字测量与图片、文字的绘制
 */
public final class GraphDrawHelper {

    /**
     * 图片布局: 原始大小, 按对齐方式放置
     */
    public static final int IMAGE_ORIGINAL = 0;

    /**
     * 图片布局: 保持比例缩放到区域内, 按对齐方式放置
     */
    public static final int IMAGE_FIT = 1;

    /**
     * 图片布局: 拉伸铺满区域
     */
    public static final int IMAGE_EXTEND = 2;

    /**
     * 图片布局: 从左上角起平铺
     */
    public static final int IMAGE_TILED = 3;

    /**
     * Created once when the class loads. It is only asked for metrics and is never drawn on.
     */
    private static final Graphics2D MEASURE_GRAPHICS = createMeasureGraphics();

    private GraphDrawHelper() {
    }

    private static Graphics2D createMeasureGraphics() {
        Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
        g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        return g;
    }

    /**
     * @return 字体在无变换环境下的度量
     */
    public static FontMetrics getFontMetrics(Font font) {
        synchronized (MEASURE_GRAPHICS) {
            return MEASURE_GRAPHICS.getFontMetrics(font);
        }
    }

    /**
     * 两端对齐地绘制一行文字: 各字符均匀分布在宽度内
     *
     * @param x       起点
     * @param y       基线
     * @param width   宽度
     * @param spacing 字符宽度的缩放比例, 1 为原宽
     */
    public static void drawString4DistributeAlign(Graphics2D g, String text, int x, int y, int width, float spacing) {
        if (text == null || text.isEmpty()) {
            return;
        }
        FontMetrics metrics = g.getFontMetrics();
        int count = text.length();
        double[] widths = new double[count];
        double total = 0;
        for (int i = 0; i < count; i++) {
            // Widths come from the current font of the graphics passed in, scaled by spacing, so a
            // spacing of 0.5 halves each character's share.
            widths[i] = metrics.charWidth(text.charAt(i)) * spacing;
            total += widths[i];
        }
        // A single character has no gaps to spread over, so it is centred: with width 100 and a
        // character width of 20 it is drawn at x + 40.
        if (count == 1) {
            g.drawString(text, (float) (x + (width - total) / 2), y);
            return;
        }
        // The leftover width is shared among the count - 1 gaps. For three characters of width 10
        // in width 50, the gap is 10, so they land at x, x + 20 and x + 40.
        double gap = (width - total) / (count - 1);
        double position = x;
        for (int i = 0; i < count; i++) {
            g.drawString(String.valueOf(text.charAt(i)), (float) position, y);
            position += widths[i] + gap;
        }
    }

    /**
     * 在 (0, 0) 到 (width, height) 的区域内绘制图片
     *
     * @param layout    布局: {@link #IMAGE_ORIGINAL}, {@link #IMAGE_FIT}, {@link #IMAGE_EXTEND}, {@link #IMAGE_TILED}
     * @param hAlign    水平对齐: 2 靠左, 4 靠右, 0 居中, 其他为靠左
     * @param vAlign    垂直对齐: 1 靠上, 3 靠下, 0 居中, 其他为靠上
     * @param imgWidth  图片的显示宽度, 不大于 0 时取图片本身的宽度
     * @param imgHeight 图片的显示高度, 不大于 0 时取图片本身的高度
     */
    public static void paintImage(Graphics g, int width, int height, Image image, int layout,
                                  int hAlign, int vAlign, int imgWidth, int imgHeight) {
        if (image == null) {
            return;
        }
        CoreGraphHelper.waitForImage(image);
        int iw = imgWidth > 0 ? imgWidth : image.getWidth(null);
        int ih = imgHeight > 0 ? imgHeight : image.getHeight(null);
        // A size of zero or less, including the -1 that Image reports while its size is unknown,
        // paints nothing. This also keeps the FIT ratios and the TILED steps from using zero.
        if (iw <= 0 || ih <= 0) {
            return;
        }
        switch (layout) {
            case IMAGE_EXTEND:
                g.drawImage(image, 0, 0, width, height, null);
                break;
            case IMAGE_TILED:
                // Tiles are drawn at full display size from the origin, so the last row and column
                // may reach past width and height.
                for (int y = 0; y < height; y += ih) {
                    for (int x = 0; x < width; x += iw) {
                        g.drawImage(image, x, y, iw, ih, null);
                    }
                }
                break;
            case IMAGE_FIT: {
                // The smaller ratio keeps the whole image inside the area: a 200x100 image in a
                // 100x100 area gets scale 0.5, is drawn 100x50, and with vAlign 0 sits at y 25.
                double scale = Math.min((double) width / iw, (double) height / ih);
                int w = (int) Math.round(iw * scale);
                int h = (int) Math.round(ih * scale);
                g.drawImage(image, alignX(width, w, hAlign), alignY(height, h, vAlign), w, h, null);
                break;
            }
            default:
                // IMAGE_ORIGINAL and any unrecognised layout draw at the display size with no
                // scaling.
                g.drawImage(image, alignX(width, iw, hAlign), alignY(height, ih, vAlign), iw, ih, null);
                break;
        }
    }

    private static int alignX(int width, int w, int hAlign) {
        if (hAlign == 0) {
            // A wider image gives a negative offset and overflows both sides equally: width 100
            // and w 140 give -20.
            return (width - w) / 2;
        }
        return hAlign == 4 ? width - w : 0;
    }

    private static int alignY(int height, int h, int vAlign) {
        if (vAlign == 0) {
            return (height - h) / 2;
        }
        return vAlign == 3 ? height - h : 0;
    }
}
