package com.fr.general;

/**
 * Date checks of texts.
 */
public class CommonDateUtils {

    private CommonDateUtils() {
    }

    /**
     * True when the whole text is a date (or date and time) in one of the usual formats.
     */
    public static boolean isDate(String text) {
        return DateUtils.string2Date(text, true) != null;
    }
}
