/*
 * Locale image mark that can also form an attachment id from the base path, the language, the
 * country and the extension.
 */
package com.fr.general.locale.image;

import com.fr.general.locale.LocaleConstants;

import java.util.Locale;

public class LocaleImageMarkWithAttachID extends LocaleImageMark {

    public LocaleImageMarkWithAttachID(String dir, String suffix) {
        super(dir, suffix);
    }

    /**
     * 根据Locale获得对应的附件id
     *
     * @param locale locale
     * @return 附件id
     */
    public String getAttachIDWithLocale(Locale locale) {
        // The locale must not be null. There is no fallback: Locale.US on dir "img/logo" with
        // suffix ".png" gives "img/logo_en_US.png".
        return dir + LocaleConstants.UNDERLINE + locale.getLanguage() + LocaleConstants.UNDERLINE + locale.getCountry() + suffix;

    }

}
