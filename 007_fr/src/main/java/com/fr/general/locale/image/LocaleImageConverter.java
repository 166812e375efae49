/*
 * Singleton that picks the mark creator for a ConvertType and passes the base path and extension
 * on to it.
 */
package com.fr.general.locale.image;

import com.fr.general.locale.image.LocaleImageFactory.ConvertType;

import java.util.HashMap;
import java.util.Map;

public enum LocaleImageConverter {

    INSTANCE;

    /**
     * Filled once in the constructor with one creator per ConvertType value; a null type makes get
     * return null and the create call throw NullPointerException.
     */
    private final Map<ConvertType, LocaleImageMarkCreator> CREATOR_MAP = new HashMap<>();

    LocaleImageConverter() {

        CREATOR_MAP.put(ConvertType.NEED_ATTACH_ID, new AttachIDLocaleImageCreator());
        CREATOR_MAP.put(ConvertType.NEED_NOTHING, new DefaultLocaleImageCreator());
    }

    public LocaleImageMark convertLocaleImageMark(ConvertType convertType, String dir, String suffix) {
        return CREATOR_MAP.get(convertType).create(dir, suffix);
    }
}
