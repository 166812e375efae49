/*
 * Static helpers for report code: reading images and resources, converting cell addresses, laying
 * out and drawing styled cell text, converting maps and JSON, comparing images and colors, and
 * checking for a license file. Text drawing enters through drawStringStyleInRotation, which
 * resolves a font with getStyleFont and the plugin FontProcessor, infers horizontal alignment, and
 * then hands off to drawComposedText (text beside an image), drawHorizontalText (rotated text) or
 * a RotationTextDrawProvider. The getLineTextList overloads split text into lines;
 * drawComposedText uses them together with calculateTextY to position each line. Plugin hooks are
 * fetched from the PluginModule ExtraCore agent on each call rather than held in fields.
 */
package com.fr.base;

import com.fr.base.regist.LicenseConfigManager;
import com.fr.config.ServerPreferenceConfig;
import com.fr.data.api.TableDataAssist;
import com.fr.general.ComparatorUtils;
import com.fr.general.FArray;
import com.fr.general.FRFont;
import com.fr.general.GeneralContext;
import com.fr.general.GeneralUtils;
import com.fr.general.IOUtils;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.json.JSONUtils;
import com.fr.json.revise.EmbedJson;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.plugin.injectable.PluginModule;
import com.fr.report.fun.VerticalTextProcessor;
import com.fr.report.fun.impl.DefaultVerticalTextProcessor;
import com.fr.script.Calculator;
import com.fr.stable.ColumnRow;
import com.fr.stable.GraphDrawHelper;
import com.fr.stable.ListSet;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.bridge.ObjectHolder;
import com.fr.stable.fun.AutoChangeLineAndDrawProcess;
import com.fr.stable.fun.FontProcessor;
import com.fr.stable.plugin.ExtraClassManagerProvider;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.unit.FU;
import com.fr.stable.unit.PT;
import com.fr.workspace.WorkContext;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.awt.image.BufferedImage;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.io.IOException;
import java.io.InputStream;
import java.text.Format;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

/**
 * This class provide some general methods for whole system.
 */
@SuppressWarnings({"unused","unchecked"})
public class BaseUtils {

    // Private so the class cannot be instantiated; every member is static.
    private BaseUtils() {
    }

    // Pure delegation to IOUtils; caching and failure behaviour are decided there.
    public static BufferedImage readImageWithCache(String path) {
        return IOUtils.readImageWithCache(path);
    }

    /**
     * 从本地拿缓存,若没有创建,再去现场读取.
     *
     * @param path 本地文件的路径
     * @return 文件通过本地缓存读取得到的图片
     */
    public static BufferedImage readCacheImage(String path) {
        return IOUtils.readCacheImage(path);
    }

    /**
     * 读取图片
     *
     * @param path path
     * @return the java.awt.Image
     */
    public static BufferedImage readImage(String path) {
        return IOUtils.readImage(path);
    }

    /**
     * Reads image to a javax.swing.Icon
     */
    public static javax.swing.Icon readIcon(String path) {
        return IOUtils.readIcon(path);
    }

    /**
     * 从输入流读取图片
     *
     * @throws java.io.IOException exc
     * @return the Buffered Image file
     */
    public static BufferedImage readImage(InputStream inputstream) throws IOException {
        return IOUtils.readImage(inputstream);
    }

    /**
     * is the char num.
     *
     * @param ch the character
     * @return true if the character is number '0' to '9'
     */
    public static boolean isNum(char ch) {
        return StableUtils.isNum(ch);
    }

    /**
     * 列行转cell字符串
     */
    public static String convertColumnRowToCellString(ColumnRow cr) {
        // A null position gives an empty string instead of throwing, so unset cells still print as
        // text.
        if (cr == null) {
            return "";
        }
        return cr.toString();
    }

    /**
     * 将cellString转换为ColumnRow
     */
    public static ColumnRow convertCellStringToColumnRow(String cellstr) {
        // All parsing and any rejection of malformed input happen in ColumnRow.valueOf.
        return ColumnRow.valueOf(cellstr);
    }


    /**
     * read BuildNO
     *
     * @return String 构建号
     */
    public static String readBuildNO() {
        return GeneralUtils.readBuildNO();
    }

    /**
     * 读取资源。
     *
     * @param path 资源路径
     * @return 资源
     */
    public static String readResourceAsString(String path) {
        return IOUtils.readResourceAsString(path);
    }

    /**
     * 读取资源
     *
     * @param path    资源路径
     * @param charset 字符集
     * @return 资源
     */
    public static String readResourceAsString(String path, String charset) {
        return IOUtils.readResourceAsString(path, charset);
    }

    @Deprecated
    public static String[] getDependence(Object o, CalculatorProvider cal) {
        // The form-module method is called reflectively by class name, so this class has no
        // compile-time reference to it. Any exception from the reflective call is logged and
        // turned into null, so callers must handle a null result.
        try {
            return (String[]) StableUtils.invokeMethod("com.fr.form.FormUtils",
                    "getDependence",
                    new Class[]{Object.class, CalculatorProvider.class},
                    new Object[]{o, cal});
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return null;
        }
    }

    /**
     * 读取资源
     *
     * @param path 资源路径
     * @return 资源
     */
    public static InputStream readResource(String path) {
        return IOUtils.readResource(path);
    }

    /**
     * 切图
     *
     * @param x      x
     * @param y      y
     * @param width  宽
     * @param height 高
     * @return ImageIcon
     */
    public static ImageIcon createIcon(Image image , int x, int y, int width, int height) {
        // The new JFrame serves only as the Component that turns the filtered source into an
        // Image; CropImageFilter keeps the rectangle whose top-left corner is (x, y) with the
        // given size.
        Image tile = new JFrame().createImage(new FilteredImageSource(
                                              image.getSource(), new CropImageFilter(x, y, width, height)));

        return new ImageIcon(tile);
    }

    // Separators go only between elements, so {1, 2, 3} with ',' gives "1,2,3"; a null or empty
    // array gives "". toLongArrayFromStr reverses this.
    public static String toLongArrayString(long[] arr, char separator) {
        StringBuffer str = new StringBuffer();
        if (arr != null) {
            for (int i = 0; i < arr.length; i++) {
                if (i != 0) {
                    str.append(separator);
                }
                str.append(arr[i]);
            }
        }
        return str.toString();
    }

    public static long[] toLongArrayFromStr(String str, char separator) {
        List array = new ArrayList();
        // A null string yields an empty array rather than null.
        if (str == null) {
            return new long[0];
        }
        // Tokens are trimmed before parsing, so "1, 2 ,3" gives {1, 2, 3}; a token that is not a
        // long makes Long.valueOf throw NumberFormatException, which is not caught here.
        String[] tokens = StableUtils.splitString(str, String.valueOf(separator));
        for (int i = 0; i < tokens.length; i++) {
            array.add(Long.valueOf(tokens[i].trim()));
        }
        // Copies the boxed values into the primitive array that is returned.
        long[] temp = new long[array.size()];
        for (int i = 0; i < temp.length; i++) {
            temp[i] = ((Long) array.get(i)).longValue();
        }
        return temp;
    }

    /**
     * 获取给制定的字体
     *
     * @param g2d 画笔
     * @return 字体
     */
    public static Font getStyleFont(Graphics2D g2d, Style style, int reportResolution) {
        // Resolves the style's font at the report resolution and sets it and the foreground color
        // on g2d only when they differ from what g2d already holds. g2d keeps the new font and
        // paint afterwards, which is why drawStringStyleInRotation saves and restores them around
        // its call.
        FRFont frFont = style.getFRFont();
        Font font = initFontWithLocaleAndG2d(g2d, frFont, reportResolution);
        if(!ComparatorUtils.equals(font, g2d.getFont())) {
            g2d.setFont(font);
        }
        Color foreground = frFont.getForeground();
        if (!ComparatorUtils.equals(foreground, g2d.getPaint())) {
            g2d.setPaint(foreground);
        }
        return font;
    }

    // Scales the FRFont to the given resolution with applyResolutionNP. Only for a PDF graphics
    // with a font named "SimSun" does it build another FRFont, taking the localized song typeface
    // name, the scaled style and size, and the original font's color, underline, strikethrough,
    // shadow and script flags.
    private static Font initFontWithLocaleAndG2d(Graphics2D g2d, FRFont font, int reportResolution) {
        Locale locale = GeneralContext.getLocale();
        if(ComparatorUtils.equals(Locale.ENGLISH, locale)) {
            FRFont.getInstance("Dialog", font.getStyle(), font.getSize());
        }

        Font fontNoPrint = font.applyResolutionNP(reportResolution);

        // The PDF case is detected by matching the Graphics2D's toString text, so only graphics
        // whose description contains "PdfGraphics2D" take this branch.
        if (g2d.toString().indexOf("PdfGraphics2D") != -1) {
            if(ComparatorUtils.equals("SimSun", font.getName())) {
                return FRFont.getInstance(InterProviderFactory.getProvider().getLocText("Fine-Core_Base_Song_TypeFace"),
                        fontNoPrint.getStyle(), fontNoPrint.getSize(), font.getForeground(), font.getUnderline(),
                        font.isStrikethrough(), font.isShadow(), font.isSuperscript(), font.isSubscript());
            }
        }

        return fontNoPrint;
    }


    /**
     * 获取横向对齐方式
     *
     * @param style
     * @return 横向对齐方式
     */
    public static int getAlignment4Horizontal(Style style) {
       // Passing null as the value means an unset alignment (-1) is returned as is, with no
       // inference.
       return BaseUtils.getAlignment4Horizontal(style,null);
    }

    /**
     * 获取不同值的得model
     * @param dm
     * @param columnIndex
     * @return
     * @throws com.fr.general.data.TableDataException
     */
    public static Object[] getDistinctValues(DataModel dm,int columnIndex) throws TableDataException {
               // Each row's value in the column is added to a ListSet, which is what makes the
               // result distinct. A column index of -1 skips the scan and returns an empty array
               // without reading the model.
               ListSet set = new ListSet();
        if (columnIndex != -1) {
            int rowCount = dm.getRowCount();
            for (int i = 0; i < rowCount; i++) {
                set.add(dm.getValueAt(i, columnIndex));
            }
        }
        return set.toArray();
    }

    /**
     * 获取横向对齐方式
     *
     * @param style
     * @param o 对象
     * @return 水平方向对齐方式
     */
    public static int getAlignment4Horizontal(Style style, Object o) {
        // Inference happens only when the style leaves alignment unset (-1) and a value is given;
        // an explicit alignment is never overridden.
        int totalAlignment = style.getHorizontalAlignment();
        // -1: 未设置, 2: 靠左, 4: 靠右
        if (o != null && totalAlignment == -1) {
            // A String goes right (4) when the style's format is a NumberFormat or the string
            // parses as a number, otherwise left (2); a Number goes right; any other type keeps
            // -1. With an unset style, "12.5" gives 4 and "abc" gives 2.
            if (o instanceof String) {
                Format format = style.getFormat();
                if (format instanceof NumberFormat || StableUtils.isNumber((String) o))
                    totalAlignment = 4;
                else
                    totalAlignment = 2;
            } else if (o instanceof Number) {
                totalAlignment = 4;
            }
        }
        return totalAlignment;
    }

    /**
     * 斜向打印字符串样式
     *
     * @param g2d   图片画笔
     * @param x     横坐标
     * @param y     纵坐标
     * @param text  打印字符串
     * @param style 样式
     * @param reportResolution 报表DPI
     */
    public static void drawStringStyleInRotation(Graphics2D g2d, int x, int y, String text, Style style, int reportResolution) {
    	// Draws plain text only: no image, zero gap and no image on either side.
    	drawStringStyleInRotation(g2d, x, y, text, style, null, 0, false, false, reportResolution);
    }

    /**
     * 斜向打印字符串样式(可带图片)
     * @param g2d   图片画笔
     * @param x     横坐标
     * @param y     纵坐标
     * @param text  打印字符串
     * @param style 样式
     * @param image 图片
     * @param imageAndTextGap 文字与图片之间的缝隙
     * @param imageLeft 图片是否在左侧
     * @param imageRight 图片是否在右侧
     * @param reportResolution 报表DPI
     */
    public static void drawStringStyleInRotation(Graphics2D g2d, int x, int y, String text, Style style,
                                                 Image image, int imageAndTextGap, boolean imageLeft,
                                                 boolean imageRight, int reportResolution) {
    	// Supplies the default provider that handles any case not taken by the image or rotation
    	// branches.
    	drawStringStyleInRotation(g2d, x, y, text, style, image, imageAndTextGap, imageLeft, imageRight,
    			reportResolution, new DefaultRotationTextDrawProvider());
    }

    // Blank text returns before anything on g2d changes. Otherwise the font and paint are saved,
    // changed for drawing and put back at the end, so the caller's Graphics2D state is the same
    // after the call.
    public static void drawStringStyleInRotation(Graphics2D g2d, int x, int y, String text, Style style,
                                                 Image image, int imageAndTextGap, boolean imageLeft,
                                                 boolean imageRight, int reportResolution, RotationTextDrawProvider rotationTextDrawProvider) {
        if (StringUtils.isBlank(text)) {
            return;
        }
        // getStyleFont and readExtraFont both change g2d's font or paint, so the old values are
        // kept here for the restore below.
        Paint oldPaint = g2d.getPaint();
        Font oldFont = g2d.getFont();

        // style为空时使用默认样式
        if (style == null) {
            style = Style.DEFAULT_STYLE;
        }
        // A null style was swapped for the default style just above, so getStyleFont receives a
        // non-null style.
        Font font = getStyleFont(g2d, style, reportResolution);

        // 插件可能会替换字体
        font = readExtraFont(g2d, font);

        // 得到对齐方式值
        int align = getAlignment4Horizontal(style, text);

        //用于打印内容包含图片
        if(image != null){
            // An image takes precedence: text with an image goes to the composed layout even when
            // the style is rotated.
            drawComposedText(g2d, text, font, style, image, imageAndTextGap, imageLeft, imageRight,
                    x, y, align, reportResolution);
        }
        //有旋转角度且不是竖向文字
        else if(style.getRotation() != 0 && style.getVerticalText() == 0) {
            // Rotated text that is not vertical goes to drawHorizontalText, which draws the string
            // turned by the style's angle; vertical text and unrotated text fall through to the
            // provider.
            drawHorizontalText(g2d, text, font, style, x, y, align);
        }
        else {
            //其余的斜向与竖向打印交给provider处理
        	rotationTextDrawProvider.drawRotationText(g2d, text, style, font, x, y, align, reportResolution);
        }
        // Restores the font and paint saved at the start, undoing the changes made by getStyleFont
        // and readExtraFont.
        g2d.setFont(oldFont);
        g2d.setPaint(oldPaint);
    }

    // When the plugin registry has a FontProcessor, the font it returns replaces the input and is
    // also set on g2d. Without a registry or processor, the input font comes back unchanged and
    // g2d is not touched.
    private static Font readExtraFont(Graphics2D g2d, Font font) {
        ExtraClassManagerProvider managerProvider = (ExtraClassManagerProvider) PluginModule.getAgent(PluginModule.ExtraCore);
        if(managerProvider != null) {
            FontProcessor fontProcessor = (FontProcessor) managerProvider.getSingle("FontProcessor");
            if(fontProcessor != null) {
                font = fontProcessor.readExtraFont(font);
                g2d.setFont(font);
            }
        }
        return font;
    }

    // Here x and y are the width and height of the area, with the layout starting at its origin.
    // If a plugin AutoChangeLineAndDrawProcess is registered, it draws the text and returns, and
    // this method draws no image.
    private static void drawComposedText(Graphics2D g , String text, Font font, Style style, Image image, int gap, boolean imageLeft, boolean imageRight,
                                  int x, int y, int align, int reportResolution){

        AutoChangeLineAndDrawProcess process = AutoChangeLineAndDrawManager.getProcess();
        if(process != null){
            process.drawRotationText(g, text, new ObjectHolder(style),font, x, y, align, reportResolution);
            return;
        }


        // A zero or negative width or height draws nothing.
        if(x <= 0 || y <= 0){
            return;
        }
        FontMetrics metrics = GraphHelper.getFontMetrics(font);
        int perLineHeight = metrics.getHeight();
        double spacing = PT.pt2pix(style.getLineSpacing(), reportResolution);
        // Width-to-height ratio of the image: a 200x100 image gives 2.0. The image is later sized
        // from the text height and then this ratio.
        double weightH = (double) image.getWidth(null) / image.getHeight(null);
        double imgWidth = 0;
        double imgHeight = 0;
        //由文字占的位置已经决定图片应该占的宽度与高度。
        int initHeight = y - 10;
        double startWidth = 0;
        double endWidth = 0;
        int imageRightWidth = 0;
        int imageLeftWidth = 0;
        //init width
        double textWidth = 0;
        if(imageLeft){
            imageLeftWidth = gap;
        }
        if(imageRight){
            imageRightWidth = gap;

        }
        //初始认为图片为空白，文字总行数
        List lines = getLineTextList(text, style, font, y, x, reportResolution);
        //文字部分占的高度
        double textHeight = 0;
        //文字行数是否发生变化
        boolean textOver = true;
        //图片高度是否已达上限
        boolean imgOver = false;

        // The first split above treats the whole width as text, as if there were no image.
        List beforeLines;
        // The image is as tall as the text block, and its width follows from the ratio; that width
        // is taken from the text area, and the text is split again. The loop repeats while the
        // line count changes and the height is below the cap. Example: width 300, ratio 2.0, line
        // height 20, no spacing or gaps, image on the left only. One line gives height 20, image
        // width 40 and text width 260. If it still fits on one line the loop stops; if it wraps to
        // two lines, the next pass uses height 40, image width 80 and text width 220.
        do{
            //信息要前后一致，所以临时变量存一下
            beforeLines = lines;
            // Text height is the lines' height plus spacing between lines only (count minus one
            // gaps), capped at initHeight.
            textHeight = Math.min(initHeight, lines.size() *  perLineHeight + Math.max(0, lines.size() - 1) * spacing);
            imgHeight = 1 * textHeight;
            imgWidth = imgHeight * weightH;
            startWidth = imageLeft ? imgWidth : 0;
            endWidth = imageRight ? imgWidth : 0;
            double tempWidth = x - startWidth - imageLeftWidth - imageRightWidth - endWidth;
            lines = getLineTextList(text, style, font, y, tempWidth, reportResolution);
            textOver = lines.size() != beforeLines.size();
            imgOver = textHeight == initHeight;
        }while (textOver && !imgOver);
        // endHeight is the full height of the final lines, not capped. textWidth becomes the
        // widest line, which sets the text column used for alignment below.
        double endHeight = 0;
        for(int i = 0; i < lines.size(); i++){
            String linetxt = (String) lines.get(i);
            int width = metrics.stringWidth(linetxt);
            if(width > textWidth){
                textWidth = width;
            }
            if(i > 0){
                endHeight += spacing;
            }
            endHeight += perLineHeight;
        }
        //图片部分x, imgstartw, 文字部分x, imgendw, 文字部分y, imgendh
        double imgstartw = 0;
        double textX = 0;
        double imgendw = 0;
        double textY = 0;
        double imgendh = 0;
        // 2: 靠左, 4: 靠右, 其余居中
        if (align == 2) {
            // Left alignment packs from the left edge: left image, gap, text column, gap, right
            // image.
            imgstartw = 0;
            textX = imgstartw + startWidth + imageLeftWidth;
            imgendw = textX + textWidth + imageRightWidth;
        } else if (align == 4) {
            // Right alignment packs from the right edge leftward: the right image ends at the area
            // width, and the text and left image sit before it.
            imgendw = x - endWidth;
            textX = imgendw - imageRightWidth - textWidth;
            imgstartw = textX - imageLeftWidth - startWidth;
        } else {
            // Centre alignment splits the unused width equally on both sides. With width 300, left
            // image 40, no gaps, text 100 and no right image: imgstartw = (300 - 40 - 100) / 2 =
            // 80 and textX = 120.
            imgstartw = (x - startWidth - imageLeftWidth- textWidth - imageRightWidth - endWidth) / 2;
            textX = imgstartw + startWidth + imageLeftWidth;
            imgendw = textX + textWidth + imageRightWidth;
        }
        textY = (y - endHeight) / 2;
        //居中处理
        imgendh = (y - textHeight) / 2;
        // The left image is scaled to startWidth by textHeight and placed at imgendh = (y -
        // textHeight) / 2, which centres it vertically in the area.
        if (imageLeft && startWidth > 0) {
            AffineTransform trans = new AffineTransform();
            trans.translate(imgstartw, imgendh);
            trans.scale(startWidth / image.getWidth(null), textHeight / image.getHeight(null));
            g.drawImage(image, trans, null);
        }
        // The ascent is passed as calculateTextY's text height, so the first baseline sits one
        // ascent below the vertical offset.
        double textStartY = calculateTextY(style, y, perLineHeight, metrics.getAscent(), lines, reportResolution);
        // Each line is aligned inside the text column of width textWidth, and the baseline moves
        // down by line height plus line spacing per line.
        for (int i = 0; i < lines.size(); i++) {
            String lineStr = (String) lines.get(i);
            double width = metrics.stringWidth(lineStr);
            double textStartX = 0;
            if (align == 2) {
                textStartX = textX;
            } else if (align == 4) {
                textStartX = textX + textWidth - width;
            } else {
                textStartX = textX + (textWidth - width) / 2;
            }
            GraphHelper.drawString(g, lineStr, textStartX, textStartY);
            textStartY += perLineHeight + spacing;
        }
        // The right image uses the same scale as the left one and starts at imgendw, after the
        // text column and right gap.
        if (imageRight && endWidth > 0) {
                AffineTransform trans = new AffineTransform();
                trans.translate(imgendw, imgendh);
                trans.scale(endWidth / image.getWidth(null), textHeight / image.getHeight(null));
                if (imageLeft) {
                    // 两侧都有图片时右侧图片水平翻转
                    trans.translate(image.getWidth(null) / 2.0, 0);
                    // This step comes after the scale, so the flip works in image pixel units:
                    // shift by half the image width, mirror horizontally, shift back. The result
                    // is the image mirrored about its own centre.
                    trans.scale(-1, 1);
                    trans.translate(-image.getWidth(null) / 2.0, 0);
                }
                g.drawImage(image, trans, null);
        }
    }

    /**
     * 绘制旋转的文本
     * @param g2d   图片画笔
     * @param text  打印字符串
     * @param font  字体
     * @param style 样式
     * @param x     横坐标
     * @param y     纵坐标
     * @param align 对齐方式
     *
     */
    private static void drawHorizontalText(Graphics2D g2d, String text, Font font, Style style, double x,
                                           double y, int align){
        // x and y are the area's width and height. The text is rotated by the negative of the
        // style angle, and the point passed to drawRotatedString starts at the middle of the area.
        AffineTransform transform = new AffineTransform();
        transform.rotate(-Math.toRadians(style.getRotation()));
        double xx = x / 2;
        double yy = y / 2;
        // 旋转后字符串所占的宽和高
        Dimension2D sd = GraphHelper.stringDimensionWithRotation(text, font, -style.getRotation(), g2d.getFontRenderContext());
        // Horizontal alignment moves the point only when the rotated text is narrower than the
        // area; otherwise it stays centred. Left puts it half the rotated width from the left
        // edge.
        if (sd.getWidth() < x) {
            // 2: 靠左, 4: 靠右
            if (align == 2) {
                xx = sd.getWidth() / 2;
            } else if (align == 4) {
                // Right puts it half the rotated width from the right edge, less paddingLeft times
                // the cosine of the angle. With width 200, rotated width 80 and a 90-degree
                // rotation, the cosine is 0, so xx = 160.
                xx = x - sd.getWidth() / 2
                        - style.getPaddingLeft()
                        * Math.cos(Math.toRadians(style.getRotation()));
            }
        }
        // Vertical placement works the same way when the rotated height is smaller than the area:
        // top (1) uses half the height, bottom (3) uses the far edge less half the height and
        // paddingLeft times the sine. Any other value stays centred.
        if (sd.getHeight() < y) {
            // 1: 靠上, 3: 靠下
            if (style.getVerticalAlignment() == 1) {
                yy = sd.getHeight() / 2;
            } else if (style.getVerticalAlignment() == 3) {
                yy = y - sd.getHeight() / 2
                        - style.getPaddingLeft() * Math.sin(Math.toRadians(style.getRotation()));
            }
        }
        // The angle is negated here, matching the sign used for the transform and the size
        // measurement above.
        GraphHelper.drawRotatedString(g2d, text, xx, yy, -style.getRotation());
    }


    public static int calculateTextY(Style style,
                                     int y,
                                     int singleLineHeight,
                                     int textHeight,
                                     List lineTextList,
                                     int reportDpi) {
    	// Uses a factor of 1, so style spacings are converted from points at the report dpi only.
    	return calculateTextY(style, y, singleLineHeight, textHeight, lineTextList, reportDpi, 1);
    }

    // Returns the y of the first baseline. The block height is lines times line height, plus
    // spacing before and after, plus line spacing times the number of lines; screenResolution
    // multiplies each point value before conversion.
    public static int calculateTextY(Style style,
                                     int y,
                                     int singleLineHeight,
                                     int textHeight,
                                     List lineTextList,
                                     int reportDpi,
                                     int screenResolution) {
        int offSet = 0;
        //获取lineTextList里面文字的高度
        int txtHeight = singleLineHeight * lineTextList.size();
        //上间距
        double spacingBefore = PT.pt2pix(style.getSpacingBefore() * screenResolution, reportDpi);
        //下间距
        double spacingAfter = PT.pt2pix(style.getSpacingAfter()  * screenResolution, reportDpi);
        //行间距
        double lineSpacing = PT.pt2pix(style.getLineSpacing() * screenResolution, reportDpi);
        //整体高度 = 文字高度 + 上下间距 + lineSpacing * 文字行数
        int totalHeight = (int) (txtHeight + ( spacingBefore + spacingAfter +  lineSpacing * lineTextList.size()));
        //靠上(1)时偏移为0
        if (style.getVerticalAlignment() != 1) {
            // Centre (0) offsets by half the leftover height and bottom (3) by all of it, both
            // only when the area is taller than the block. Top and any other value use offset 0.
            if (style.getVerticalAlignment() == 0) {
                //居中
                if (y > totalHeight) {
                    offSet = (y - totalHeight) / 2;
                }
            } else if (style.getVerticalAlignment() == 3 && y > totalHeight) {
                //靠下, 偏移量为差值
                offSet = y - totalHeight;
            }
        }
        // Adds the caller's text height (drawComposedText passes the ascent), the spacing before
        // and half the line spacing. Example: y 100, line height 20, two lines, no spacing,
        // centred, ascent 15: total 40, offset 30, result 45. The cast drops any fraction.
        return (int) (offSet + textHeight + (spacingBefore + lineSpacing / 2));
    }


    public static int calculateTextX(Style style,
                                  Font font,
                                  String text,
                                  int x,
                                  int textWidth,
                                  int totalAlignment) {
    	// Factor 1: paddings are used at their stored value.
    	return calculateTextX(style, font, text, x, textWidth, totalAlignment, 1);
    }

    public static int calculateTextX(Style style,
                                  Font font,
                                  String text,
                                  int x,
                                  int textWidth,
                                  int totalAlignment,
                                  int screenResolution) {
        // In this integer overload paddings are used as stored, multiplied by the factor, and not
        // converted from points.
        int offsetX = style.getPaddingLeft() * screenResolution;
        // 0: 居中, 4: 靠右
        if (totalAlignment == 0) {
            // Centre adds half the room left after the text and left padding; right padding plays
            // no part. Width 100, text 40, left padding 2: 2 + (100 - 40 - 2) / 2 = 31 with
            // integer division.
            offsetX += (x - textWidth - offsetX) / 2;
        } else if (totalAlignment == 4) {
            // Right (4) sits against the right padding. Any other alignment value, left included,
            // keeps the left padding offset.
            offsetX = x - style.getPaddingRight() * screenResolution - textWidth;
        }
        return offsetX;
    }

    public static double calculateTextX(Style style,
                                         int x,
                                         int textWidth,
                                         int totalAlignment,
                                         int reportDpi) {
    	// Factor 1, with paddings converted from points at the report dpi.
    	return calculateTextX(style, x, textWidth, totalAlignment, reportDpi, 1);
    }

    public static double calculateTextX(Style style,
                                         int x,
                                         int textWidth,
                                         int totalAlignment,
                                         int reportDpi,
                                         int screenResolution) {
        //剩下的部分平均分
        double leftPad = padding2PixExcludeRight(style.getPaddingLeft(), reportDpi) * screenResolution;
        // Both paddings are converted to pixels by PaddingConvertUtils and then multiplied by the
        // factor; left and right use different conversion methods.
        double rightPad = paddingRight2Pix(style.getPaddingRight(), reportDpi) * screenResolution;
        double maxOffsetX = leftPad;
        // 0: 居中, 4: 靠右
        if (totalAlignment == 0) {
            // Centre subtracts both paddings: width 100, text 40, left 2, right 4 gives 2 + (100 -
            // 40 - 2 - 4) / 2 = 29.
            maxOffsetX += (x - textWidth - leftPad - rightPad) / 2;
        } else if (totalAlignment == 4) {
            // Right gives 100 - 4 - 40 = 56 with the figures above. Any other alignment returns
            // just the left padding.
            maxOffsetX = x -  rightPad - textWidth;
        }
        return maxOffsetX;
    }

    /**
     * 左侧padding由磅转为像素
     */
    public static double padding2PixExcludeRight(int padding, int reportDpi) {
        return PaddingConvertUtils.spacingPT2PX(padding, reportDpi);
    }

    /**
     * 右侧padding由磅转为像素
     */
    public static double paddingRight2Pix(int padding, int reportDpi) {
        return PaddingConvertUtils.paddingRightPT2PX(padding, reportDpi);
    }

    /**
     * 判断是否自动折行
     *
     * @param style 单元格样式
     * @param align 对齐方式
     * @return 自动折行与否
     */
    public static boolean isAutomaticLine(Style style, int align, boolean setWidth){
        // True for alignment 6 with text style 0, or alignment 6 with text style 1 when setWidth
        // is false.
        return align == 6 && style.getTextStyle() == 0 || align == 6 && style.getTextStyle() == 1 && !setWidth;
    }

    // Complement of isAutomaticLine for alignment 6 with text style 1: exactly one of the two is
    // true, depending on setWidth.
    public static boolean isDistributeAlign(Style style, int align, boolean setWidth) {
        return align == 6 && style.getTextStyle() == 1 && setWidth;
    }

    /**
     * 当水平方向对齐方式为两端对齐时， 画字符串
     *
     * @param text    文本内容。
     * @param metrics 字体测量信息对象。
     * @param x       x坐标位置。
     * @param y       y坐标位置。
     */
    public static void drawTextWihenDistributeAlign(Graphics2D g2d, String text, FontMetrics metrics, int width, int x, int y) {
        // Passes a spacing of 1.0f to the drawing helper.
        drawTextWihenDistributeAlign(g2d, text, metrics, width, x, y, 1.0f);
    }

    public static void drawTextWihenDistributeAlign(Graphics2D g2d, String text, FontMetrics metrics, int width, int x, int y, float spacing) {
        // The text is first cut to the prefix that fits within width, so characters beyond it are
        // dropped rather than wrapped.
        String content = getSingleLineText(text, metrics, width);
        //空字符过滤
        if (StringUtils.isNotEmpty(content)) {
            // Nothing is drawn when no character fits.
            GraphDrawHelper.drawString4DistributeAlign(g2d, content, x, y, width, spacing);
        }
    }

    // Grows the prefix one character at a time and measures the whole prefix at each step.
    private static String getSingleLineText(String text, FontMetrics metrics, int width) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            buffer.append(text.charAt(i));
            // Returns the prefix before the character that first goes over the limit. With
            // 10-pixel characters and width 25, "abc" gives "ab"; if the first character alone is
            // too wide, the result is empty.
            if (metrics.stringWidth(new String(buffer)) > width) {
                return buffer.substring(0, i);
            }
        }
        return buffer.toString();
    }

    /**
     * 将字符串中的\n变回换行回车
     *
     * @param text 任意的文本字符串
     * @return 将\n变回换行回车的字符串
     */
    public static String textToString(String text) {
        // Null becomes an empty string, not null.
        if (text == null) {
            return "";
        }

        int length = text.length();
        StringBuffer sb = new StringBuffer(length);
        for (int i = 0; i < length; i++) {
            char c = text.charAt(i);
            // A backslash looks at the next character. Backslash then n becomes a newline; two
            // backslashes become one, because the second is skipped and the first appended. A
            // backslash before anything else, or at the end, is kept.
            if (c == '\\') {
                if (i + 1 < length) {
                    char next = text.charAt(i + 1);
                    // Example: the characters a, \, n, b give "a", newline, "b"; the characters a,
                    // \, \, n give "a\n" as literal text, because the escaped backslash consumes
                    // the pair.
                    if (next == 'n') {
                        c = '\n';
                        i++;
                    } else if (next == '\\') {
                        i++;
                    }
                }
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * 自动折行
     *
     * @param text      文本值
     * @param style     样式
     * @param font      字体
     * @param x         表格宽度
     * @param reportDpi 报表的分辨率dpi
     * @param provider  默认行分配定义
     * @return 得到自动折行后的文本值List
     */
    public static List<String> getLineTextList(String text, Style style, Font font, double x, int reportDpi, AutoChangeLineProvider provider){
        List lineTextList = new ArrayList();
        // Null or empty text gives an empty, modifiable list.
        if (text == null || text.length() <= 0) {
            return lineTextList;
        }
        // A null style is replaced by the default style for the checks below.
        Style tempStyle = style == null ? Style.DEFAULT_STYLE : style;
        // Rotated text is never wrapped and stays a single line.
        if (tempStyle.getRotation() != 0) {
            lineTextList.add(text);
        }else if (tempStyle.getTextStyle() != 0) {
            //按照\n折行。
            lineTextListNotChangeLine(lineTextList, text);
        } else {
            // Any other text style splits only at literal backslash-n escapes. Text style 0 is
            // wrapped by the provider, with the pixel width truncated to an int and converted to
            // FU at reportDpi.
            lineTextList = provider.textAutoChangeLine(text, font, tempStyle, FU.valueOfPix((int)x, reportDpi), reportDpi);
        }
        return lineTextList;
    }

    public static List<String> getLineTextList(String text, Style style, Font font, double x, int reportDpi){
        return getLineTextList(text, style, font, x, reportDpi,  new DefaultAutoChangeLine());
    }


    // Fills the list passed in; the caller ignores the return value and relies on that list being
    // changed in place.
    private static List<String> lineTextListNotChangeLine(List<String> lineTextList , String text) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char start = text.charAt(i);
            if (start == '\\') {
                // Only the two-character sequence backslash then n ends a line; any other
                // backslash is kept as text.
                if (i + 1 < text.length() && text.charAt(i + 1) == 'n') {
                    i++;
                    lineTextList.add(buffer.toString());
                    buffer.delete(0, buffer.length());
                } else {
                    buffer.append(start);
                }
            } else {
                buffer.append(start);
            }
        }
        // A trailing escape leaves an empty buffer, which is not added. Empty lines in the middle
        // are kept: "a\nb\n" gives [a, b], while "a\n\nb" gives [a, "", b].
        if (buffer.length() > 0) {
            lineTextList.add(buffer.toString());
            buffer.delete(0, buffer.length());
        }
        return lineTextList;
    }

    /**
     * 判断是否是数字或字母
     *
     * @param ch 字符
     * @return 是否是数字或字母
     */
    public static boolean isNumOrLetter(char ch){
        // Letter test from GeneralUtils, digit test from StableUtils.
        return GeneralUtils.isLetter(ch) || StableUtils.isNum(ch);
    }

    /**
     * 判断字符是否是标点符号
     *
     * @param ch 标点符号
     * @return 是否是标点符号
     */
    public static boolean isPunctuation(char ch) {
        // Codes 20 to 24 are the Character dash, start, end, connector and other punctuation
        // categories; initial-quote and final-quote punctuation are not included.
        int type = Character.getType(ch);
        return type == 24 || type == 20 || type == 21 || type == 22 || type == 23;
    }

    /**
     * get linetext List by wrap autowrap and component
     *
     * @param item      String
     * @param y         report height
     * @param x         report width
     * @return line text
     */
    public static List getLineTextList(String item, Style style, Font font, double y, double x) {
        // Uses 72 dpi. Height comes before width here, while the five-argument overload ending in
        // an int takes width then dpi; the type of the last argument picks which one a call
        // reaches.
        return getLineTextList(item, style, font, y, x, 72);
    }

    public static List getLineTextList(String text, Style style, Font font, double y, double x, int reportDpi, AutoChangeLineProvider provider) {
        List lineTextList = new ArrayList();
        // 1: 竖排文字
        if (style != null && style.getVerticalText() == 1) {
            // 取扩展的插件
            ExtraClassManagerProvider managerProvider = (ExtraClassManagerProvider) PluginModule.getAgent(PluginModule.ExtraCore);
            // Vertical text (1) asks the plugin registry for a VerticalTextProcessor, with
            // DefaultVerticalTextProcessor as the fallback class given to getSingle.
            if(managerProvider != null){
                VerticalTextProcessor verticalTextProcessor = (VerticalTextProcessor) managerProvider.getSingle("VerticalText", DefaultVerticalTextProcessor.class);
                // Arrays.asList gives a fixed-size list, so callers of this branch cannot add or
                // remove lines.
                lineTextList = Arrays.asList(verticalTextProcessor.process(text, style, font, y, x, reportDpi));
            }else {
                // Without a plugin registry, a new default processor is used directly.
                lineTextList = Arrays.asList(new DefaultVerticalTextProcessor().process(text, style, font, y, x, reportDpi));
            }
        }else{
            // Non-vertical text, including a null style, goes to the width-based overload, so y is
            // not used.
            lineTextList = getLineTextList(text, style, font, x, reportDpi, provider);
        }
        return lineTextList;
    }

    public static List getLineTextList(String text, Style style, Font font, double y, double x, int reportDpi) {
        return getLineTextList(text, style, font, y, x, reportDpi, new DefaultAutoChangeLine());
    }

    /**
     * 得到字体的FontMetrics，如果有插件，使用经过插件处理过的字体。
     *
     * @param font 字体
     * @return FontMetrics
     */
    public static java.awt.FontMetrics getFontMetrics(Font font) {
        // Applies the same plugin FontProcessor as readExtraFont but sets nothing on a Graphics2D,
        // so measurements match the font used for drawing.
        ExtraClassManagerProvider managerProvider = (ExtraClassManagerProvider) PluginModule.getAgent(PluginModule.ExtraCore);
        FontProcessor fontProcessor = null;
        if(managerProvider != null) {
            fontProcessor = (FontProcessor) managerProvider.getSingle("FontProcessor");
        }
        if (fontProcessor != null) {
            font = fontProcessor.readExtraFont(font);
        }
        return GraphHelper.getFontMetrics(font);
    }

    /**
     * 得到字体的FontMetrics，如果有插件，则使用插件处理后的FontMetrics。(按96dpi计算)
     *
     * @param style 样式
     * @return FontMetrics
     */
    public static java.awt.FontMetrics getFontMetrics(Style style) {
        // The style font is scaled to 96 dpi whatever the report resolution is, then passed
        // through the plugin font processor.
        Font font = style.getFRFont().applyResolutionNP(96);
        return getFontMetrics(font);
    }


    /**
     * 对于EXCEL文件使用的是外围边框而EXCEL采用的是绘制，需要做一个等效的width的转换。
     *
     * @param width 边框宽度
     * @return EXCEL的边框宽度
     */
    public static int getBorderWidth(int width) {
        // Code 0 gives 0; codes 1, 3, 4, 7, 14 and 17 give 1; code 5 gives 3; any other code,
        // negative or unknown ones included, gives 2.
        switch (width) {
            case 1:
            case 3:
            case 4:
            case 7:
            case 14:
            case 17:
                return 1;
            case 0:
                return 0;
            case 5:
                return 3;
            default :
                return 2;
        }
    }

    /**
     * 根据边线粗细返回边线样式
     *
     * @param type 边线的粗细
     * @return 边线样式
     */
    public static String border2Style(int type) {
        // Maps border codes to CSS border-style keywords: 0 is none; 1, 2, 5 and 17 are solid; 6,
        // 7 and 9 are double; 11 is dotted; any other code is dashed.
        switch (type) {
            case 0:
                return "none";
            case 1:
                return "solid";
            case 2:
                return "solid";
            case 5:
                return "solid";
            case 6:
                return "double";
            case 7:
                return "double";
            case 9:
                return "double";
            case 11:
                return "dotted";
            case 17:
                return "solid";
            default:
                return "dashed";
        }
    }

    /**
     * Clone o
     *
     * @param o the object to be cloned.
     * @return the cloned object.
     * @throws CloneNotSupportedException if o cannot be cloned
     */
    public static Object cloneObject(Object o) throws CloneNotSupportedException {
        return StableUtils.cloneObject(o);
    }

    // A null map throws NullPointerException at entrySet, and a key that is not a String throws
    // ClassCastException at the cast below.
    public static JSONObject map2JSON(Map attr) throws JSONException {
        JSONObject js = new JSONObject();
        Set<Map.Entry> entries = attr.entrySet();
        for (Map.Entry entry : entries) {
            Object value = entry.getValue();
            // FArray values are copied element by element into a JSONArray; any other value is put
            // into the JSONObject as is.
            if (value instanceof FArray) {
                JSONArray jsArr = new JSONArray();
                FArray arr = (FArray) value;
                for (int i = 0; i < arr.length(); i++) {
                    jsArr.put(arr.elementAt(i));
                }
                value = jsArr;
            }
            js.put((String) entry.getKey(), value);
        }
        return js;
    }


    public static String jsonEncode(Object obj) throws JSONException {
        // Encoding is left to EmbedJson; decoding below uses JSONUtils.
        return EmbedJson.encode(obj);
    }

    public static Object jsonDecode(String jsonStr) throws JSONException {
        return JSONUtils.jsonDecode(jsonStr);
    }

    @Deprecated
    public static boolean imageEquals(Image image1, Image image2) {
        // The same reference, including both null, is equal; a single null is not.
        if (image1 == image2) {
            return true;
        }
        if (image1 == null || image2 == null) {
            return false;
        }
        // Images count as equal when their encoded bytes match in length and in every position, so
        // the result depends on GeneralXMLTools.imageEncode and not on comparing pixels directly.
        byte[] byteArray1 = GeneralXMLTools.imageEncode(image1);
        byte[] byteArray2 = GeneralXMLTools.imageEncode(image2);
        if (byteArray1.length != byteArray2.length) {
            return false;
        }
        for(int i=0; i<byteArray1.length; i++){
            if(byteArray1[i]!=byteArray2[i]){
                return false;
            }
        }
        return true;
    }

    /**
     * 根据tableData的Name来得到model的数据
     */
    public static DataModel getDataModelFromTableDataName(Calculator calculator, String tableDataName) {
        // A shared live data model is tried first; only if that gives null is the table data
        // looked up and asked to create a model. The result is null when neither source finds the
        // name.
        String tableName = tableDataName;
        DataModel dataModel = SynchronizedLiveDataModelUtils.getSELiveDataModel4Share(calculator, tableName);
        if (dataModel == null) {
            TableData tbl = TableDataAssist.getTableData(calculator, tableName);
            dataModel = tbl == null ? null : tbl.createDataModel(calculator);
        }
        return dataModel;
    }

    // Each element must be a List, or the cast throws ClassCastException. The column count is the
    // longest row.
    public static Object[][] list2Array2D(List list) {
        int maxLen = 0;
        int topIndex = list.size();
        for (int j = 0; j < topIndex; j++) {
            List row = (List)list.get(j);
            if (row.size() > maxLen) {
                maxLen = row.size();
            }
        }
        // Shorter rows are padded with null: [[1, 2], [3]] gives {{1, 2}, {3, null}}. An empty
        // list gives a 0-by-0 array.
        Object[][] result = new Object[topIndex][maxLen];
        for (int j = 0; j < topIndex; j++) {
            List row = (List)list.get(j);
            for (int k = 0; k < maxLen; k++) {
                if (k < row.size()) {
                    result[j][k] = row.get(k);
                } else {
                    result[j][k] = null;
                }
            }
        }
        return result;
    }

    /**
     * 检查license文件是否存在
     */
    public static boolean checkLicExist() {
        // The lock setting and non-file license mode both return true before any file is read.
        if (ServerPreferenceConfig.getInstance().isLicUseLock()) {
            return true;
        }
        if (!LicenseConfigManager.getInstance().isUseFile()) {
            //如果使用license server，则始终为true
            return true;
        }
        try {
            // Reads resources/<license name> from the work resource; the result is true only for a
            // non-null, non-empty byte array.
            String licName = FRContext.getCommonOperator().getLicenseName();
            byte[] contentBytes = WorkContext.getWorkResource().readFully(
                    StableUtils.pathJoin(new String[]{"resources", licName}));
            // Any exception while reading counts as no license file.
            return (contentBytes != null && contentBytes.length != 0);
        } catch (Exception e) {
            return false;
        }
    }

    // True only when jo has a "value" object whose "type" is exactly "simplechart"; a null object
    // or a missing key gives false.
    public static boolean isChartCell(JSONObject jo) {
        if (jo != null) {
            JSONObject temp = jo.optJSONObject("value");
            if (temp != null) {
                return ComparatorUtils.equals("simplechart", temp.optString("type"));
            }
        }
        return false;
    }

    // Same rule as the Image overload, but compares the providers' own bytes, so no encoding step
    // is involved.
    public static boolean imageEquals(ImageProvider imageA, ImageProvider imageB) {
        if (imageA == imageB) {
            return true;
        }
        if (imageA == null || imageB == null) {
            return false;
        }
        byte[] byteArray1 = imageA.getBytes();
        byte[] byteArray2 = imageB.getBytes();
        if (byteArray1.length != byteArray2.length) {
            return false;
        }
        for(int i = 0; i < byteArray1.length; i++){
            if(byteArray1[i] != byteArray2[i]){
                return false;
            }
        }
        return true;
    }

    // Same reference or both null is equal; a single null is not.
    public static boolean colorEquals(Color color1, Color color2){
        if (color1 == color2){
            return true;
        }
        if (color1 == null || color2 == null){
            return false;
        }
        // Plain Colors are wrapped in FineColor, so both sides are compared with FineColor
        // equality and a plain Color can match a FineColor.
        if (!(color1 instanceof FineColor)) {
            color1 = new FineColor(color1);
        }
        if (!(color2 instanceof FineColor)){
            color2 = new FineColor(color2);
        }
        return ComparatorUtils.equals(color1, color2);
    }

    // Null gives null, and a FineColor gives its clone. Any other Color is returned as the same
    // instance, not copied.
    public static Color colorClone(Color color) throws CloneNotSupportedException {
        Color clone;
        if (color == null){
            return null;
        }else if(color instanceof FineColor){
            clone = (Color) ((FineColor) color).clone();
            return clone;
        }
        return color;
    }
}
