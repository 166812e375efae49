package com.fr.locale;

import com.fr.module.StableKey;

/**
 * 模块登记国际化文件所用的键
 */
public enum InterMutableKey implements StableKey<LocaleMarker> {
    /**
     * 国际化文件路径
     */
    Path
}
