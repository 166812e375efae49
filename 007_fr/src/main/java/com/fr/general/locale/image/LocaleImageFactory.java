/*
 * Splits an image path at its last dot into a base path and an extension, then lets
 * LocaleImageConverter build the mark for the requested ConvertType.
 */
package com.fr.general.locale.image;

import com.fr.general.locale.LocaleConstants;

public class LocaleImageFactory {

    private LocaleImageFactory() {
    }

    /**
     * 创建一个locale标记对象
     *
     * @param rawPath     图片的原始路径
     * @param convertType 生成的类型
     * @return locale标记对象
     */
    public static LocaleImageMark createLocaleMark(String rawPath, ConvertType convertType) {
        // For "img/logo.png", dir is "img/logo" and suffix is ".png". A path with no dot gives -1
        // here and substring throws; a dot only in a folder name splits there, so "a.b/logo" gives
        // dir "a" and suffix ".b/logo".
        int suffixIndex = rawPath.lastIndexOf(LocaleConstants.DOT);
        String dir = rawPath.substring(0, suffixIndex);
        String suffix = rawPath.substring(suffixIndex);

        return LocaleImageConverter.INSTANCE.convertLocaleImageMark(convertType, dir, suffix);

    }

    /**
     * Uses NEED_NOTHING, which yields a plain LocaleImageMark.
     */
    public static LocaleImageMark createLocaleMark(String rawPath) {
        return LocaleImageFactory.createLocaleMark(rawPath, ConvertType.NEED_NOTHING);
    }

    public enum ConvertType {

        /**
         * 需要附加语言的
         */
        NEED_ATTACH_ID,

        /**
         * 无需附加处理
         */
        NEED_NOTHING

    }


}
