/*
 * Finds per-locale variants of an image by inserting locale codes between a base path and its
 * extension. getValueWithLocale tries base_language_country, then base_language, then the default
 * image read in the constructor; getImagePath runs the same chain but returns the first path whose
 * image reads, or the unsuffixed path. A null locale goes straight to the Chinese-language variant
 * with no fallback.
 */
package com.fr.general.locale.image;

import com.fr.general.GeneralContext;
import com.fr.general.IOUtils;
import com.fr.general.locale.LocaleConstants;
import com.fr.general.locale.LocaleMark;

import java.awt.image.BufferedImage;
import java.util.Locale;

public class LocaleImageMark implements LocaleMark<BufferedImage> {

    /**
     * 文件的后缀
     */
    protected final String suffix;
    /**
     * 文件路径
     */
    protected final String dir;
    /**
     * 默认图片的值
     */
    protected final BufferedImage DEFAULT_IMAGE;


    /**
     * 构造函数
     *
     * @param dir    目录
     * @param suffix 后缀
     */
    protected LocaleImageMark(String dir, String suffix) {
        this.suffix = suffix;
        this.dir = dir;

        // Read at construction, so every mark costs one image read even when a localized variant
        // is later found; it stays null if readImage returns null.
        this.DEFAULT_IMAGE = IOUtils.readImage(dir + suffix);
    }

    /**
     * 获取当前语言的值
     *
     * @return 值
     */
    @Override
    public BufferedImage getValue() {
        return getValueWithLocale(GeneralContext.getLocale());
    }

    /**
     * 获取对应语言的值
     */
    @Override
    public BufferedImage getValueWithLocale(Locale locale) {
        // This branch can return null, because the default image is not used as a fallback here.
        if (locale == null) {
            //locale为null则拿中文的图片
            return IOUtils.readImage(dir + LocaleConstants.UNDERLINE + Locale.CHINA.getLanguage() + suffix);
        }

        // For dir "img/logo", suffix ".png" and Locale.US this tries "img/logo_en_US.png", then
        // "img/logo_en.png", then falls back to DEFAULT_IMAGE.
        BufferedImage image = IOUtils.readImage(dir + LocaleConstants.UNDERLINE + locale.getLanguage() + LocaleConstants.UNDERLINE + locale.getCountry() + suffix);
        if (image == null) {
            image = IOUtils.readImage(dir + LocaleConstants.UNDERLINE + locale.getLanguage() + suffix);
        }
        return image == null ? DEFAULT_IMAGE : image;
    }


    /**
     * 根据语言获取图片地址
     *
     * @param locale 语言环境
     * @return 多语言图片地址
     */
    public String getImagePath(Locale locale) {
        if (locale == null) {
            return dir + LocaleConstants.UNDERLINE + Locale.CHINA.getLanguage() + suffix;
        }

        String fullImagePath = dir + LocaleConstants.UNDERLINE + locale.getLanguage() + LocaleConstants.UNDERLINE + locale.getCountry() + suffix;
        // fullImagePath 能转成功则返回
        if (IOUtils.readImage(fullImagePath) != null) {
            return fullImagePath;
        }
        // languageImagePath 能转成功则返回
        String languageImagePath = dir + LocaleConstants.UNDERLINE + locale.getLanguage() + suffix;
        if (IOUtils.readImage(languageImagePath) != null) {
            return languageImagePath;
        }
        // 否则返回默认图片地址
        return dir + suffix;
    }

    /**
     * 获取当前语言下的图片地址
     *
     * @return 多语言图片地址
     */
    public String getImagePath() {
        // Uses the locale held by GeneralContext.
        return getImagePath(GeneralContext.getLocale());
    }


}
