/*
 * Maps a locale to a file-name suffix. A null locale gives an empty suffix; CHINA and US give an
 * underscore plus the language, TAIWAN gives an underscore plus the full locale string, and any
 * other locale falls back to the US language. So CHINA gives "_zh", TAIWAN "_zh_TW" and FRANCE
 * "_en".
 */
package com.fr.general.locale;

import com.fr.general.GeneralContext;
import com.fr.stable.StringUtils;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class LocaleFileUtils {

    private static final Set<Locale> FILE_SUFFIX_LOCALES = new HashSet<Locale>() {
        {
            add(Locale.CHINA);
            add(Locale.TAIWAN);
            add(Locale.US);
        }
    };


    public static String getSuffixFromLocale(Locale locale) {

        if (locale == null) {
            return StringUtils.EMPTY;
        }

        if (FILE_SUFFIX_LOCALES.contains(locale)) {
            //注意如果是台湾的, 用语言_国家
            return LocaleConstants.UNDERLINE + (Locale.TAIWAN.equals(locale) ? locale.toString() : locale.getLanguage());
        }
        return LocaleConstants.UNDERLINE + Locale.US.getLanguage();
    }

    /**
     * Uses the locale held by GeneralContext.
     */
    public static String getSuffixFromLocale() {
        return LocaleFileUtils.getSuffixFromLocale(GeneralContext.getLocale());
    }

}
