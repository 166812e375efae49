/*
 * A font for cells and similar uses that adds text color, an underline type, strikethrough,
 * shadow, superscript and subscript. Its size is kept in points as a float. Instances are
 * immutable and are made through getInstance or derived with applySize, which keeps every other
 * attribute. convResolution and applyResolutionNP convert sizes between 72 dpi points and other
 * resolutions in opposite directions. toJSONObject writes only the attributes that differ from
 * their defaults.
 */
package com.fr.general;

import com.fr.json.JSONObject;
import com.fr.stable.StableUtils;
import com.fr.stable.web.Repository;

import java.awt.Color;
import java.awt.Font;
import java.util.Objects;

/**
 * 单元格等使用的字体: 在字体之外带有颜色、下划线、删除线、阴影、上标和下标; 字号以磅为单位
 */
public class FRFont extends Font {

    /**
     * The private constructor takes every attribute, and each getInstance overload fills in the
     * missing ones.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 字号对应的分辨率: 磅按 72 dpi 计
     */
    public static final int DEFAULT_RESOLUTION = 72;

    /**
     * 无下划线
     */
    public static final int UNDERLINE_NONE = 0;

    private final Color foreground;
    private final int underline;
    private final boolean strikethrough;
    private final boolean shadow;
    private final boolean superscript;
    private final boolean subscript;

    private FRFont(String name, int style, float size, Color foreground, int underline,
                   boolean strikethrough, boolean shadow, boolean superscript, boolean subscript) {
        // The awt constructor only takes a whole size, so it receives the rounded value; setting
        // pointSize restores the exact size. For example, 10.5 passes 11 as the whole size, while
        // getSize2D still reports 10.5.
        super(name, style, Math.round(size));
        this.pointSize = size;
        // A null color becomes black, so the foreground is never null.
        this.foreground = foreground == null ? Color.BLACK : foreground;
        this.underline = underline;
        this.strikethrough = strikethrough;
        this.shadow = shadow;
        this.superscript = superscript;
        this.subscript = subscript;
    }

    public static FRFont getInstance(String name, int style, float size) {
        return new FRFont(name, style, size, Color.BLACK, UNDERLINE_NONE, false, false, false, false);
    }

    public static FRFont getInstance(String name, int style, float size, Color foreground, int underline,
                                     boolean strikethrough, boolean shadow, boolean superscript, boolean subscript) {
        return new FRFont(name, style, size, foreground, underline, strikethrough, shadow, superscript, subscript);
    }

    /**
     * @return 同一字体; 不是本类时按其名称、样式、字号新建, 其余属性取默认
     */
    public static FRFont getInstance(Font font) {
        if (font instanceof FRFont) {
            return (FRFont) font;
        }
        // The float size is used so that fractional sizes are not lost.
        return getInstance(font.getName(), font.getStyle(), font.getSize2D());
    }

    /**
     * 把某分辨率下的字号换回以磅计的字号
     */
    public static float convResolution(float size, int resolution) {
        // This is the inverse of applyResolutionNP: 16 at 96 dpi gives 16 × 72 / 96 = 12 points. A
        // resolution of zero or below returns the size unchanged.
        return resolution <= 0 ? size : size * DEFAULT_RESOLUTION / resolution;
    }

    /**
     * @return 只换字号的新字体
     */
    public FRFont applySize(float size) {
        // The font name and style are kept along with every extra attribute.
        return new FRFont(getName(), getStyle(), size, foreground, underline, strikethrough, shadow, superscript, subscript);
    }

    /**
     * @return 按分辨率换算字号后(用于屏幕等非打印输出)的新字体
     */
    public FRFont applyResolutionNP(int resolution) {
        // No conversion is needed at 72 dpi, and an invalid resolution returns this same font
        // rather than a copy.
        if (resolution <= 0 || resolution == DEFAULT_RESOLUTION) {
            return this;
        }
        // For example, 12 points at 96 dpi gives 12 × 96 / 72 = 16.
        return applySize(getSize2D() * resolution / DEFAULT_RESOLUTION);
    }

    public Color getForeground() {
        return foreground;
    }

    /**
     * @return 下划线线型, {@link #UNDERLINE_NONE} 为无
     */
    public int getUnderline() {
        return underline;
    }

    public boolean isStrikethrough() {
        return strikethrough;
    }

    public boolean isShadow() {
        return shadow;
    }

    public boolean isSuperscript() {
        return superscript;
    }

    public boolean isSubscript() {
        return subscript;
    }

    /**
     * @return 给前端的描述; 值为默认值的属性不输出
     */
    public JSONObject toJSONObject(Repository repository) {
        JSONObject json = JSONObject.create();
        json.put("name", getName());
        json.put("style", getStyle());
        json.put("size", getSize2D());
        // Black is the default color, so it is left out, and the receiver must treat a missing
        // color as black. The same applies to every later optional field.
        if (!Color.BLACK.equals(foreground)) {
            json.put("color", StableUtils.javaColorToCSSColor(foreground));
        }
        if (underline != UNDERLINE_NONE) {
            json.put("underline", underline);
        }
        if (strikethrough) {
            json.put("strikethrough", true);
        }
        if (shadow) {
            json.put("shadow", true);
        }
        if (superscript) {
            json.put("superscript", true);
        }
        if (subscript) {
            json.put("subscript", true);
        }
        return json;
    }

    @Override
    public boolean equals(Object obj) {
        // Instances of other Font classes are never equal, even when their name, style and size
        // match.
        if (!(obj instanceof FRFont) || !super.equals(obj)) {
            return false;
        }
        FRFont font = (FRFont) obj;
        // The float size is compared on top of the awt check, so 10.5 and 11 differ even though
        // both pass 11 as the whole size.
        return getSize2D() == font.getSize2D()
                && Objects.equals(foreground, font.foreground)
                && underline == font.underline
                && strikethrough == font.strikethrough
                && shadow == font.shadow
                && superscript == font.superscript
                && subscript == font.subscript;
    }

    @Override
    public int hashCode() {
        // Every attribute that equals compares goes into the hash, so equal fonts hash alike.
        return Objects.hash(super.hashCode(), foreground, underline, strikethrough, shadow, superscript, subscript);
    }

    @Override
    public String toString() {
        return "FRFont[name=" + getName() + ",style=" + getStyle() + ",size=" + getSize2D() + "]";
    }
}
