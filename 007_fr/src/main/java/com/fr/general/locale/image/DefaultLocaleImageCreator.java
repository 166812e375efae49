/*
 * Creator that LocaleImageConverter registers for NEED_NOTHING; it builds plain LocaleImageMark
 * instances.
 */
package com.fr.general.locale.image;

public class DefaultLocaleImageCreator implements LocaleImageMarkCreator {

    @Override
    public LocaleImageMark create(String dir, String suffix) {
        return new LocaleImageMark(dir, suffix);
    }

}
