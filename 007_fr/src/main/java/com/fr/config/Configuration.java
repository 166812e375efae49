package com.fr.config;

/**
 * 配置。其中的 {@link com.fr.config.holder.Conf} 字段由 {@link ConfigContext} 绑定到以命名空间为前缀的存储位置
 */
public abstract class Configuration {

    /**
     * @return 配置在存储中的命名空间，缺省为类的简单名
     */
    public String getNameSpace() {
        return getClass().getSimpleName();
    }
}
