package com.fr.stable.fun;

import com.fr.stable.fun.mark.Mutable;

import java.util.Locale;

/**
 * Plugin that maps a locale text from a request to a locale.
 */
public interface WebLocaleProvider extends Mutable {

    String MARK_STRING = "WebLocaleProvider";

    /**
     * The locale of the text, null when this provider does not know it.
     */
    Locale dispatchLocale(String localeText);
}
