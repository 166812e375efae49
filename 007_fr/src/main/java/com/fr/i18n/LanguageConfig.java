/*
 * Keeps the platform's default locale as one persisted configuration entry, reached through a
 * lazily created singleton taken from ConfigContext.
 */
package com.fr.i18n;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.Identifier;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

import java.util.Locale;

/**
 * 平台的默认语言
 */
public class LanguageConfig extends DefaultConfiguration {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully created instance to
     * other threads.
     */
    private static volatile LanguageConfig instance;

    @Identifier("locale")
    private Conf<String> locale = Holders.simple(Locale.getDefault().toString());

    public static LanguageConfig getInstance() {
        if (instance == null) {
            synchronized (LanguageConfig.class) {
                if (instance == null) {
                    instance = ConfigContext.getConfigInstance(LanguageConfig.class);
                }
            }
        }
        return instance;
    }

    /**
     * @return 语言, 如 zh_CN
     */
    public String getLocale() {
        return locale.get();
    }

    public void setLocale(String locale) {
        this.locale.set(locale);
    }
}
