/*
 * Callback pair: accept filters by configuration class, and change is invoked with no arguments.
 */
package com.fr.config.holder;

import com.fr.config.Configuration;

/**
 * 配置变化的监听
 */
public interface ConfigChangeListener {

    /**
     * @return 是否关心该配置类的变化
     */
    boolean accept(Class<? extends Configuration> clazz);

    void change();
}
