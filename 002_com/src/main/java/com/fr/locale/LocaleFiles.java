/*
 * Lets LocaleManager test for a key in a locale before fetching that locale's bundle.
 */
package com.fr.locale;

import java.util.Locale;

/**
 * 同一路径下各语言的国际化文件
 */
public interface LocaleFiles {

    boolean contains(Locale locale, String key);

    LocaleBundle getBundle(Locale locale);
}
