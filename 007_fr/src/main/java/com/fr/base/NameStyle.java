/*
 * Refers to a Style by name: every getter and most derive methods first resolve the actual Style,
 * then delegate to it. Resolution runs again on each call. It prefers a passive style, with this
 * object's format applied, over a lookup by name in ServerPreferenceConfig, and falls back to the
 * default style. Identity rests on the name, format and border source flags, which equals and
 * hashCode compare. The resolved style is transient and is rebuilt after deserialization.
 */
package com.fr.base;

import com.fr.config.ServerPreferenceConfig;
import com.fr.general.Background;
import com.fr.general.ComparatorUtils;
import com.fr.general.FRFont;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.StringUtils;
import com.fr.stable.web.Repository;

import java.awt.Color;
import java.awt.Dimension;
import java.io.InvalidObjectException;
import java.text.Format;
import java.util.Map;
import java.util.Objects;

/**
 * NameStyle类似于一个引用：实际的Style按名称从ServerPreferenceConfig中获取，
 * 或由Passive Style派生得到。所有属性的读取与派生都委托给实际的Style。
 * getPassiveInstance函数用于动态设置某些属性。
 */
public class NameStyle extends Style {


    private static final long serialVersionUID = 3025586536902826179L;

    /**
     * If the configuration has no style under this name, the name is registered with TempNameStyle
     * and an unresolved NameStyle is returned. A stored NameStyle is returned as is, and any other
     * stored style is wrapped in a new NameStyle by name.
     */
    @Deprecated
    public static NameStyle getInstance(String name) {
        Style style = ServerPreferenceConfig.getInstance().getStyle(name);
        if (style == null) {
            TempNameStyle.getInstance().addStyle(name);
            return new NameStyle(name);
        }
        if (style instanceof NameStyle) {
            return (NameStyle) style;
        }
        return new NameStyle(name);
    }

    /**
     * 新建一个指定名称和Passive Style的NameStyle。
     */
    public static NameStyle getPassiveInstance(String name, Style passiveStyle) {

        // A border source flag of -1 matches the field's default.
        return getPassiveInstance(name, passiveStyle, -1);
    }

    /**
     * 新建一个指定名称，Passive Style和边框信息的NameStyle
     */
    public static NameStyle getPassiveInstance(String name, Style passiveStyle, int borderSourceFlags) {
        if (passiveStyle == null) {
            return getPassiveInstance(name, null, null, borderSourceFlags);
        }
        // The passive style's own format is passed along, so the new instance keeps it as a clone.
        return getPassiveInstance(name, passiveStyle, passiveStyle.getFormat(), borderSourceFlags);
    }

    private static NameStyle getPassiveInstance(String name, Style passiveStyle, Format format, int borderSourceFlags) {
        NameStyle style = new NameStyle(name);
        if (format != null) {
            // The format is cloned so this instance holds its own Format object, separate from the
            // one passed in.
            style._format = (Format) format.clone();
        }
        style._borderSourceFlags = borderSourceFlags;
        style._passiveStyle = passiveStyle;
        return style;
    }

    private Format _format;
    private int _borderSourceFlags = -1;
    private final String _name;

    private Style _passiveStyle;

    /**
     * Holds the resolved style, recomputed by refreshStyle. It is transient, so readResolve
     * rebuilds it after deserialization.
     */
    private transient Style _style;

    private NameStyle(String name) {
        _name = name;
    }

    public String getName() {
        return _name;
    }

    /**
     * 刷新样式
     */
    public void refreshStyle() {
        // A passive style takes precedence: the resolved style is the passive style derived again
        // with this object's format, and the name is not consulted.
        if (_passiveStyle != null) {
            _style = _passiveStyle.deriveFormat(_format);
            return;
        }
        // With an empty name no lookup happens, and the previously resolved style is kept, or
        // DEFAULT_STYLE is used when there is none.
        if (StringUtils.isNotEmpty(_name)) {
            _style = ServerPreferenceConfig.getInstance().getStyle(_name);
        }
        // A missing entry, or one that is itself a NameStyle, falls back to DEFAULT_STYLE, so
        // resolution never delegates to another name reference.
        if (_style == null || _style instanceof NameStyle) {
            _style = Style.DEFAULT_STYLE;
        }
    }

    public void refreshPassiveBorderStyle(CellBorderStyle borderStyle, int borderSourceFlags) {
        // Replaces the passive style with one derived with the given border and stores the flags;
        // refreshStyle then resolves again from the new passive style.
        _passiveStyle = CellBorderSourceFlag.deriveBorderedStyle(_passiveStyle, borderStyle, borderSourceFlags);
        _borderSourceFlags = borderSourceFlags;
        refreshStyle();
    }

    /**
     * Resolves afresh on every call, so each getter sees the current configuration and passive
     * style.
     */
    private Style createStyle() {
        refreshStyle();
        return _style;
    }

    public Style getRealStyle() {

        return createStyle();
    }

    public Style deriveBackground(Background bg) {
        return createStyle().deriveBackground(bg);
    }

    public Style deriveBorder(int top, Color topColor, int left, Color leftColor, int right, Color rightColor,
                              int bottom, Color bottomColor) {
        return createStyle().deriveBorder(top, topColor, left, leftColor, right, rightColor, bottom, bottomColor);
    }

    public Style deriveBorderBackgroundNone() {
        return createStyle().deriveBorderBackgroundNone();
    }

    public Style deriveBorderBottom(int bottom, Color color) {
        return createStyle().deriveBorderBottom(bottom, color);
    }

    public Style deriveBorderLeft(int left, Color color) {
        return createStyle().deriveBorderLeft(left, color);
    }

    public Style deriveBorderRight(int right, Color color) {
        return createStyle().deriveBorderRight(right, color);
    }

    public Style deriveBorderTop(int top, Color color) {
        return createStyle().deriveBorderTop(top, color);
    }

    /**
     * Unlike the other derive methods, this returns a new NameStyle with the same name, passive
     * style and border flags but the given format; the parameter shadows the field. The new format
     * affects resolution only when a passive style exists, because the name lookup ignores it, but
     * it always takes part in equals and hashCode.
     */
    public Style deriveFormat(Format _format) {
        NameStyle style = NameStyle.getPassiveInstance(_name, this._passiveStyle, _format, this._borderSourceFlags);
        style.refreshStyle();
        return style;
    }

    public Style deriveFRFont(FRFont frFont) {

        return createStyle().deriveFRFont(frFont);
    }

    public Style deriveHorizontalAlignment(int horizontalAlignment) {
        return createStyle().deriveHorizontalAlignment(horizontalAlignment);
    }

    public Style deriveImageLayout(int layout) {
        return createStyle().deriveImageLayout(layout);
    }

    public Style deriveLineSpacing(int value) {
        return createStyle().deriveLineSpacing(value);
    }

    public Style derivePadding(int padding_left, int padding_right) {
        return createStyle().derivePadding(padding_left, padding_right);
    }

    public Style derivePaddingLeft(int paddingLeft) {
        return createStyle().derivePaddingLeft(paddingLeft);
    }

    public Style derivePaddingRight(int paddingRight) {
        return createStyle().derivePaddingRight(paddingRight);
    }

    public Style deriveRotation(int rotation) {
        return createStyle().deriveRotation(rotation);
    }

    public Style deriveSpacingAfter(int value) {
        return createStyle().deriveSpacingAfter(value);
    }

    public Style deriveSpacingBefore(int value) {
        return createStyle().deriveSpacingBefore(value);
    }

    public Style deriveTextDirection(int textDirection) {
        return createStyle().deriveTextDirection(textDirection);
    }

    public Style deriveTextStyle(int textStyle) {
        return createStyle().deriveTextStyle(textStyle);
    }

    public Style deriveVerticalAlignment(int verticalAlignment) {
        return createStyle().deriveVerticalAlignment(verticalAlignment);
    }

    public Style deriveVerticalText(int verticalText) {
        return createStyle().deriveVerticalText(verticalText);
    }

    public Background getBackground() {
        return createStyle().getBackground();
    }

    public int getBorderBottom() {
        return createStyle().getBorderBottom();
    }

    public Color getBorderBottomColor() {
        return createStyle().getBorderBottomColor();
    }

    public int getBorderLeft() {
        return createStyle().getBorderLeft();
    }

    public Color getBorderLeftColor() {
        return createStyle().getBorderLeftColor();
    }

    public int getBorderRight() {
        return createStyle().getBorderRight();
    }

    public Color getBorderRightColor() {
        return createStyle().getBorderRightColor();
    }

    public int getBorderTop() {
        return createStyle().getBorderTop();
    }

    public Color getBorderTopColor() {
        return createStyle().getBorderTopColor();
    }

    public Format getFormat() {
        return createStyle().getFormat();
    }

    public FRFont getFRFont() {
        return createStyle().getFRFont();
    }

    public int getHorizontalAlignment() {
        // Horizontal alignment is the one getter routed through BaseUtils rather than read
        // straight from the resolved style.
        return BaseUtils.getAlignment4Horizontal(createStyle());
    }

    public int getImageLayout() {
        return createStyle().getImageLayout();
    }

    public String getContentClsCss() {
        return createStyle().getContentClsCss();
    }

    public Map getContentStyleCssMap() {
        return createStyle().getContentStyleCssMap();
    }

    public String getBorderClsCss() {
        return createStyle().getBorderClsCss();
    }

    public Map getBorderStyleCssMap() {
        return createStyle().getBorderStyleCssMap();
    }

    public int getPaddingLeft() {
        return createStyle().getPaddingLeft();
    }

    public int getPaddingRight() {
        return createStyle().getPaddingRight();
    }

    public byte getSpacingAfter() {
        return createStyle().getSpacingAfter();
    }

    public byte getSpacingBefore() {
        return createStyle().getSpacingBefore();
    }

    public byte getLineSpacing() {
        return createStyle().getLineSpacing();
    }

    public int getRotation() {
        return createStyle().getRotation();
    }

    public int getTextDirection() {
        return createStyle().getTextDirection();
    }

    public int getTextStyle() {
        return createStyle().getTextStyle();
    }

    public int getVerticalAlignment() {
        return createStyle().getVerticalAlignment();
    }

    public int getVerticalText() {
        return createStyle().getVerticalText();
    }

    /**
     * Changing the flags changes equals and hashCode but does not resolve the style again.
     */
    public void setBorderSourceFlags(int borderSourceFlags) {
        this._borderSourceFlags = borderSourceFlags;
    }

    public int getBorderSourceFlags() {
        return this._borderSourceFlags;
    }

    public int hashCode() {

        // Hashes the same three fields that equals compares; a null name hashes to 0 whatever the
        // format and flags.
        return _name == null ? 0 : Objects.hash(_name, _format, _borderSourceFlags);
    }

    public boolean equals(Object obj) {
        if (obj == this) {

            return true;
        }

        if (!(obj instanceof NameStyle)) {

            return false;
        }

        // Names and formats are compared through ComparatorUtils and flags by value; the resolved
        // style plays no part.
        return ComparatorUtils.equals(this._name, ((NameStyle) obj)._name)
                && ComparatorUtils.equals(this._format, ((NameStyle) obj)._format)
                && this._borderSourceFlags == ((NameStyle) obj)._borderSourceFlags;
    }

    /**
     * 返回自身
     */
    public Object clone() throws CloneNotSupportedException {

        // Returns the same instance rather than a copy, so a clone shares the name, format, flags
        // and passive style, and setBorderSourceFlags on either affects both.
        return this;
    }

    /**
     * 反序列化后刷新实际的Style
     */
    protected Object readResolve() throws InvalidObjectException {
        // Only exact NameStyle instances are accepted; an instance of a subclass makes
        // deserialization fail with InvalidObjectException.
        if (getClass() != NameStyle.class) {
            throw new InvalidObjectException("subclass didn't correctly implement readResolve");
        }
        // Rebuilds the transient resolved style before the object is handed back.
        this.refreshStyle();

        return this;
    }

    @Override
    public JSONObject toJSONObject(Repository repository, Dimension clientResolution) throws JSONException {
        // JSON output comes from the resolved style, so it reflects the passive style or the named
        // configuration at the time of the call.
        return getRealStyle().toJSONObject(repository, clientResolution);
    }

    @Override
    protected String contentStyle2class(Map styleMap, Object contentStyleCss) {
        // CSS class mapping is likewise delegated to the style resolved at the time of the call.
        return getRealStyle().contentStyle2class(styleMap, contentStyleCss);
    }

    @Override
    public JSONObject toJSONObject(Repository repository, Dimension clientResolution, boolean change) throws JSONException {
        return getRealStyle().toJSONObject(repository, clientResolution, change);
    }
}
