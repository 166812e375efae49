/*
 * Wraps the AWT drawing and measuring used for cell content: font metrics, strings at a baseline
 * or rotated about a centre, the size of rotated text, images and border lines. The methods that
 * change Graphics2D state restore it in a finally block: the transform for rotation, and the
 * stroke and composite for lines. Font metrics without a Graphics, and image painting, are passed
 * to GraphDrawHelper. Border widths and line types come from BaseUtils.
 */
package com.fr.base;

import com.fr.stable.GraphDrawHelper;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * 单元格的文字、图片和边框的绘制与测量
 */
public final class GraphHelper {

    private GraphHelper() {
    }

    /**
     * Metrics obtained without a Graphics, from GraphDrawHelper.
     */
    public static FontMetrics getFontMetrics(Font font) {
        return GraphDrawHelper.getFontMetrics(font);
    }

    /**
     * @return 字体在该画笔下的度量
     */
    public static FontMetrics getFontMetrics(Font font, Graphics g) {
        // A null Graphics falls back to the metrics obtained without a Graphics.
        return g == null ? getFontMetrics(font) : g.getFontMetrics(font);
    }

    /**
     * 以 (x, y) 为基线起点绘制文字
     */
    public static void drawString(Graphics g, String text, double x, double y) {
        if (text == null) {
            return;
        }
        // Graphics2D keeps fractional coordinates; plain Graphics truncates them toward zero.
        if (g instanceof Graphics2D) {
            ((Graphics2D) g).drawString(text, (float) x, (float) y);
        } else {
            g.drawString(text, (int) x, (int) y);
        }
    }

    /**
     * @param rotation 旋转角度, 度
     * @return 文字旋转后所占的宽和高
     */
    public static Dimension2D stringDimensionWithRotation(String text, Font font, int rotation, FontRenderContext frc) {
        // Null text is measured as an empty string.
        Rectangle2D bounds = font.getStringBounds(text == null ? "" : text, frc);
        double radians = Math.toRadians(rotation);
        double cos = Math.abs(Math.cos(radians));
        double sin = Math.abs(Math.sin(radians));
        Dimension2D dimension = new Dimension2DDouble();
        // This is the size of the box around the rotated text rectangle: width·|cos| +
        // height·|sin| by width·|sin| + height·|cos|. Example: 100 by 20 rotated 90 degrees gives
        // 20 by 100, and at 0 degrees it stays 100 by 20.
        dimension.setSize(bounds.getWidth() * cos + bounds.getHeight() * sin, bounds.getWidth() * sin + bounds.getHeight() * cos);
        return dimension;
    }

    /**
     * 以 (x, y) 为中心绘制旋转后的文字
     *
     * @param rotation 旋转角度, 度
     */
    public static void drawRotatedString(Graphics2D g, String text, double x, double y, int rotation) {
        if (text == null) {
            return;
        }
        AffineTransform old = g.getTransform();
        // The transform is restored in finally even if drawing throws.
        try {
            g.translate(x, y);
            g.rotate(Math.toRadians(rotation));
            // The metrics come from the graphics' current font, so callers must set the font
            // first.
            FontMetrics metrics = g.getFontMetrics();
            Rectangle2D bounds = metrics.getStringBounds(text, g);
            // Shifting by half the bounds centres the text on the rotated origin, and the ascent
            // moves the point from the top of the box to the baseline.
            g.drawString(text, (float) (-bounds.getWidth() / 2), (float) (-bounds.getHeight() / 2 + metrics.getAscent()));
        } finally {
            g.setTransform(old);
        }
    }

    /**
     * @param lineStyle 边框线型
     * @return 线宽, 像素
     */
    public static int getLineStyleSize(int lineStyle) {
        return BaseUtils.getBorderWidth(lineStyle);
    }

    public static void paintImage(Graphics g, int width, int height, Image image, int layout,
                                  int hAlign, int vAlign, int imgWidth, int imgHeight) {
        GraphDrawHelper.paintImage(g, width, height, image, layout, hAlign, vAlign, imgWidth, imgHeight);
    }

    /**
     * 按边框线型画线: 实线、虚线、点线或双线, 线宽见 {@link #getLineStyleSize(int)}
     *
     * @param alpha 不透明度, 0 到 1
     */
    public static void drawLine(Graphics2D g, double x1, double y1, double x2, double y2, int lineStyle, float alpha) {
        // Line style 0 draws nothing.
        if (lineStyle == 0) {
            return;
        }
        Stroke oldStroke = g.getStroke();
        Composite oldComposite = g.getComposite();
        try {
            // An alpha below 1 blends with SRC_OVER, with negative values clamped to 0; an alpha
            // of 1 or more leaves the composite as it was.
            if (alpha < 1f) {
                g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Math.max(0f, alpha)));
            }
            // The width is at least one pixel, even if the style reports 0.
            float width = Math.max(1, getLineStyleSize(lineStyle));
            String type = BaseUtils.border2Style(lineStyle);
            if ("double".equals(type)) {
                double length = Math.hypot(x2 - x1, y2 - y1);
                // (dx, dy) is the unit normal of the line. Example: (0,0) to (10,0) gives length
                // 10, dx 0 and dy -1, so the two 1-pixel lines lie at y = 1 and y = -1. A
                // zero-length line has a zero normal, and both lines coincide.
                double dx = length == 0 ? 0 : (y2 - y1) / length;
                double dy = length == 0 ? 0 : (x1 - x2) / length;
                g.setStroke(new BasicStroke(1f));
                g.draw(new Line2D.Double(x1 - dx, y1 - dy, x2 - dx, y2 - dy));
                g.draw(new Line2D.Double(x1 + dx, y1 + dy, x2 + dx, y2 + dy));
            } else {
                float[] dash = null;
                if ("dotted".equals(type)) {
                    // Dotted lines use dashes and gaps as long as the line width; dashed lines use
                    // three widths on and two off. Any other type is solid.
                    dash = new float[]{width, width};
                } else if ("dashed".equals(type)) {
                    dash = new float[]{width * 3, width * 2};
                }
                g.setStroke(dash == null ? new BasicStroke(width)
                        : new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, dash, 0f));
                g.draw(new Line2D.Double(x1, y1, x2, y2));
            }
        } finally {
            // The stroke and composite are put back even if draw throws.
            g.setStroke(oldStroke);
            g.setComposite(oldComposite);
        }
    }

    /**
     * A mutable Dimension2D that holds a double width and height, filled in by setSize.
     */
    private static final class Dimension2DDouble extends Dimension2D {

        private double width;
        private double height;

        @Override
        public double getWidth() {
            return width;
        }

        @Override
        public double getHeight() {
            return height;
        }

        @Override
        public void setSize(double width, double height) {
            this.width = width;
            this.height = height;
        }
    }
}
