/*
 * One locale's texts; each lookup is handed the LocaleManager asking, as LocaleManager passes
 * itself.
 */
package com.fr.locale;

import java.util.Locale;
import java.util.Map;

/**
 * 某一语言的国际化文件
 */
public interface LocaleBundle {

    Locale getLocale();

    String getText(LocaleManager localeManager, String key);

    String getText(LocaleManager localeManager, String key, String... params);

    Map<String, String> getKV(LocaleManager localeManager);
}
