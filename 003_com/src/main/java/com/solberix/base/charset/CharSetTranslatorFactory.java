/*
 * Hands out charset translators from one shared factory instance. When either name is blank, or
 * the names match ignoring case, it returns a single identity translator; otherwise it builds a
 * translator that re-encodes text between the two charsets.
 */
package com.solberix.base.charset;

import com.solberix.utils.StringUtils;

import java.nio.charset.Charset;

/**
 * Creates charset translators; without two different charsets text is left as it is.
 */
public final class CharSetTranslatorFactory {

    private static final CharSetTranslatorFactory INSTANCE = new CharSetTranslatorFactory();

    private static final CharSetTranslator IDENTITY = new CharSetTranslator() {
        @Override
        public String translate(String text) {
            return text;
        }

        @Override
        public String reverseTranslate(String text) {
            return text;
        }
    };

    private CharSetTranslatorFactory() {
    }

    public static CharSetTranslatorFactory getInstance() {
        return INSTANCE;
    }

    public CharSetTranslator getCharSetTranslator(String originalCharset, String newCharset) {
        if (StringUtils.isBlank(originalCharset) || StringUtils.isBlank(newCharset)
                || originalCharset.equalsIgnoreCase(newCharset)) {
            return IDENTITY;
        }
        // Names are resolved here, so an unknown or illegal charset name fails at creation time
        // with the exception Charset.forName throws, not later during translation.
        Charset original = Charset.forName(originalCharset);
        Charset target = Charset.forName(newCharset);
        return new CharSetTranslator() {
            @Override
            public String translate(String text) {
                // Encodes the text in the original charset and decodes those bytes as the target;
                // null passes through as null. Characters the original charset cannot encode
                // become its replacement bytes, so this step can lose characters.
                return text == null ? null : new String(text.getBytes(original), target);
            }

            @Override
            public String reverseTranslate(String text) {
                return text == null ? null : new String(text.getBytes(target), original);
            }
        };
    }
}
