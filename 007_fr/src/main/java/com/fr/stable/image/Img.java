package com.fr.stable.image;

import com.fr.stable.GraphDrawHelper;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Transparency;
import java.awt.image.BufferedImage;

import org.jetbrains.annotations.NotNull;

/**
 * Wraps a source image. scale swaps in a new working image, and later calls act on whatever getImg
 * returns.
 */
public class Img {

    private final BufferedImage srcImage;
    private BufferedImage targetImage;
    private final int srcType;

    public Img(@NotNull BufferedImage srcImage) {
        this.srcImage = srcImage;
        // Opaque sources scale into TYPE_INT_RGB and anything with transparency into
        // TYPE_INT_ARGB, so alpha survives default scaling.
        this.srcType = srcImage.getTransparency() == Transparency.OPAQUE ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB;
    }

    /**
     * 按照宽高缩放图片
     *
     * @param w
     *         宽
     * @param h
     *         高
     * @param strategy
     *         缩放策略
     * @return img
     */
    public Img scale(int w, int h, ScaleStrategy strategy) {
        scale(w, h, strategy, srcType);
        return this;
    }

    public Img scale(int w, int h, ScaleStrategy strategy, int imageType) {
        // Scales from the current image, so repeated calls compound on the previous result rather
        // than on the source.
        targetImage = strategy.scale(getImg(), w, h, imageType);
        return this;
    }

    /**
     * 在图片上写字，默认大小为40将传入的字绘制到图片（X,Y）轴上，未验证中文英文哪个字长哪个字短
     *
     * @param content
     *         写入图片的字
     * @param X
     *         x轴
     * @param Y
     *         y轴
     * @return img
     */
    public Img drawString(String content, int X, int Y) {
        Font f = new Font("Dialog", Font.PLAIN, 40);
        // Wraps text 10 pixels short of the current image width.
        int wrapWidth = getImg().getWidth() - 10;
        return this.drawString(f, Color.RED, content, X, Y, wrapWidth);
    }

    /**
     * 在图片上写字
     *
     * @param f
     *         字体
     * @param color
     *         字体颜色
     * @param content
     *         写入图片的字
     * @param X
     *         x轴
     * @param Y
     *         y轴
     * @param wrapWidth
     *         自动换行宽度
     * @return img
     */
    public Img drawString(Font f, Color color, String content, int X, int Y, int wrapWidth) {
        // Draws straight into the current image. Before any scale this is the caller's source
        // image itself.
        Graphics2D g = getImg().createGraphics();
        g.setColor(color);
        g.setFont(f);

        FontMetrics fm = GraphDrawHelper.getFontMetrics(f);
        int lineHeight = fm.getHeight();
        String string = content;
        int stringWidth = fm.stringWidth(string);

        // 判断文字是否长度是否大于图片，大于自动换行
        doDrawString( string, X, Y, wrapWidth, stringWidth, fm, g, lineHeight);

        g.dispose();
        return this;
    }

    /**
     * Each pass guesses how many characters fit by dividing the length by the number of widths
     * spanned, then trims one at a time until the line fits or one character remains. For
     * example, width 300 against wrap 100 with 30 characters gives a first guess of 10.
     */
    private static void doDrawString(String string, int x, int y, int wrapWidth, int stringWidth, FontMetrics fm, Graphics2D g, int lineHeight) {
        while (stringWidth > wrapWidth) {
            // The loop condition guarantees this integer quotient is at least 1.
            int tempLenth = stringWidth / wrapWidth;
            int tempStringLength = Math.max(1, string.length() / tempLenth);
            String tempString = string.substring(0, tempStringLength);
            int tempLength = fm.stringWidth(tempString);

            while (tempLength > wrapWidth && tempStringLength > 1) {
                tempStringLength--;
                tempString = string.substring(0, tempStringLength);
                tempLength = fm.stringWidth(tempString);
            }
            g.drawString(tempString, x, y);
            // Y is a baseline, and each wrapped line moves down by the font line height.
            y += lineHeight;
            stringWidth -= tempLength;
            string = string.substring(tempStringLength);
        }
        g.drawString(string, x, y);
    }

    /**
     * 获取BufferedImg对象
     *
     * @return img
     */
    public BufferedImage getImg() {
        return getSrcImage();
    }

    private BufferedImage getSrcImage() {
        // Returns the scaled image once scale has run, otherwise the source.
        return targetImage == null ? srcImage : targetImage;
    }
}
