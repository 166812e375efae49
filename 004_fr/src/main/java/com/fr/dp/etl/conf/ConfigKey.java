/*
 * Contract for configuration keys that can supply a default value.
 */
package com.fr.dp.etl.conf;

public interface ConfigKey {
    /**
     * 获取默认值
     */
    String getDefaultValue();
}
