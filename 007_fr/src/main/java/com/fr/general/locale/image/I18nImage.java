package com.fr.general.locale.image;

import com.fr.general.GeneralContext;
import com.fr.general.locale.image.LocaleImageFactory.ConvertType;

import java.awt.image.BufferedImage;
import java.util.Locale;

/**
 * Static helpers only. Every call builds a new LocaleImageMark, so images, including the default
 * one, are read from the classpath again each time.
 */
public class I18nImage {

    private I18nImage() {
    }

    /**
     * 获取类路径下指定语言的图片，会根据语言调整路径。
     *
     * @param rawPath     图片的原始路径（多语言图片在类路径下的相对路径）
     * @param convertType 转化类型
     * @param locale      语言
     * @return {@link BufferedImage} 实例
     */
    public static BufferedImage getImage(String rawPath, ConvertType convertType, Locale locale) {
        // rawPath must contain a dot; the extension is split off to build the localized file
        // names.
        return LocaleImageFactory.createLocaleMark(rawPath, convertType).getValueWithLocale(locale);
    }

    /**
     * 获取类路径下当前语言的图片（不带语言的原始文件名）。
     *
     * @param rawPath 图片的原始路径（多语言图片在类路径下的相对路径）
     * @return {@link BufferedImage} 实例
     */
    public static BufferedImage getImage(String rawPath) {
        // Resolves against the GeneralContext locale at the moment of the call.
        return I18nImage.getImage(rawPath, ConvertType.NEED_NOTHING);
    }

    /**
     * 获取类路径下的不同语言图片。
     *
     * @param rawPath 图片的原始路径（多语言图片在类路径下的相对路径）
     * @param locale  语言
     * @return {@link BufferedImage} 实例
     */
    public static BufferedImage getImage(String rawPath, Locale locale) {
        return LocaleImageFactory.createLocaleMark(rawPath, ConvertType.NEED_NOTHING).getValueWithLocale(locale);
    }

    /**
     * 获取类路径下的图片
     *
     * @param rawPath     图片的原始路径（多语言图片在类路径下的相对路径）
     * @param convertType 转化类型
     * @return {@link BufferedImage} 实例
     */
    public static BufferedImage getImage(String rawPath, ConvertType convertType) {
        return LocaleImageFactory.createLocaleMark(rawPath, convertType).getValue();
    }

    /**
     * 根据当前显示的语言，获取多语言图片地址，如果没有当前语言的图片，则使用默认图片地址。
     *
     * @param rawPath 原始路径
     * @return 多语言图片地址
     */
    public static String getImagePath(String rawPath) {
        // Falls back to rawPath itself when neither the language_country nor the language variant
        // can be read.
        return I18nImage.getImagePath(rawPath, GeneralContext.getLocale());
    }

    /**
     * 根据当前显示的语言，获取指定语言的图片地址
     *
     * @param rawPath 原始路径
     * @return 多语言图片地址
     */
    public static String getImagePath(String rawPath, Locale locale) {
        return LocaleImageFactory.createLocaleMark(rawPath).getImagePath(locale);
    }

}
