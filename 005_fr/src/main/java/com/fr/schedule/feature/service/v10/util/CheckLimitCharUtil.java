package com.fr.schedule.feature.service.v10.util;

/**
 * Checks task names, which become folder names of the results, for characters a file name cannot
 * hold.
 */
public final class CheckLimitCharUtil {

    private static final String LIMIT_CHARS = "\\/:*?\"<>|";

    private CheckLimitCharUtil() {
    }

    /**
     * @return true when the text holds one of \ / : * ? " < > | or a control character
     */
    public static boolean containLimitChar(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (LIMIT_CHARS.indexOf(c) >= 0 || Character.isISOControl(c)) {
                return true;
            }
        }
        return false;
    }
}
