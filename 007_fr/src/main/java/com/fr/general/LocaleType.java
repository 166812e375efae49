package com.fr.general;

import java.util.Locale;

/**
 * Reads locales from texts like "zh_CN", "en-US" or "en".
 */
public class LocaleType {

    private LocaleType() {
    }

    /**
     * The locale of the text; the default locale when the text is empty or names no language.
     */
    public static Locale parse(String text, Locale defaultLocale) {
        if (text == null || text.trim().isEmpty()) {
            return defaultLocale;
        }
        String[] parts = text.trim().split("[_-]");
        String language = parts[0];
        if (!language.matches("[A-Za-z]{2,8}")) {
            return defaultLocale;
        }
        if (parts.length == 1) {
            return new Locale(language.toLowerCase(Locale.ENGLISH));
        }
        if (parts.length == 2) {
            return new Locale(language.toLowerCase(Locale.ENGLISH), parts[1].toUpperCase(Locale.ENGLISH));
        }
        return new Locale(language.toLowerCase(Locale.ENGLISH), parts[1].toUpperCase(Locale.ENGLISH), parts[2]);
    }
}
