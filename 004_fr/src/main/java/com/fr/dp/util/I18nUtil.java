package com.fr.dp.util;

import com.fr.general.log.MessageFormatter;
import com.fr.locale.InterProviderFactory;

import java.util.Locale;

/**
 * Looks up locale texts through the platform locale provider. A key without a translation comes
 * back unchanged.
 */
public class I18nUtil {

    private I18nUtil() {
    }

    public static String getLocText(String key) {
        return InterProviderFactory.getProvider().getLocText(key);
    }

    /**
     * The text with its placeholders filled from params in order.
     */
    public static String getLocText(String key, String... params) {
        return InterProviderFactory.getProvider().getLocText(key, params);
    }

    /**
     * The text in the locale of the current user, which the provider takes from the current
     * request.
     */
    public static String getUserLocaleText(String key) {
        return InterProviderFactory.getProvider().getLocText(key);
    }

    public static String getUserLocaleText(String key, String... params) {
        return InterProviderFactory.getProvider().getLocText(key, params);
    }

    /**
     * The text in the given locale, whatever the current one is. Placeholders "{}" are filled from
     * params in order.
     */
    public static String getLocText(String key, Locale locale, String... params) {
        String text = InterProviderFactory.getProvider().getEntireKV(locale).get(key);
        if (text == null) {
            return params == null || params.length == 0 ? getLocText(key) : getLocText(key, params);
        }
        if (params == null || params.length == 0) {
            return text;
        }
        return MessageFormatter.arrayFormat(text, params).getMessage();
    }
}
