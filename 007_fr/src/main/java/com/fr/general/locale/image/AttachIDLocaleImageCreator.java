/*
 * Creator that LocaleImageConverter registers for NEED_ATTACH_ID; it builds
 * LocaleImageMarkWithAttachID marks.
 */
package com.fr.general.locale.image;

public class AttachIDLocaleImageCreator implements LocaleImageMarkCreator {

    @Override
    public LocaleImageMark create(String dir, String suffix) {
        return new LocaleImageMarkWithAttachID(dir, suffix);
    }

}
