package com.fr.platform.scaffold.provider.i18n;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * 国际化: 当前语言及资源包的加载
 */
public interface PlatformScaffoldI18NProvider {

    /**
     * @return 当前使用的语言, 默认为 JVM 的默认语言
     */
    default Locale getLocale() {
        return Locale.getDefault();
    }

    /**
     * 从 owner 所在的类加载器加载资源包
     *
     * @param path   资源包的基础名
     * @param locale 语言
     * @param owner  决定类加载器的类
     * @throws java.util.MissingResourceException 找不到资源包
     */
    default ResourceBundle getBundle(String path, Locale locale, Class<?> owner) {
        ClassLoader loader = owner == null ? Thread.currentThread().getContextClassLoader() : owner.getClassLoader();
        return ResourceBundle.getBundle(path, locale, loader);
    }
}
