/*
 * Common view of detector parameters, shared by the default and sentinel collections.
 */
package com.fr.store.detector.assist;

import java.util.Map;

/**
 * 探测用的参数: 状态服务是否打开和各项配置
 */
public interface DetectorParameterCollection {

    boolean isOpen();

    void setOpen(boolean open);

    Map<String, Object> getConfig();

    void setConfig(Map<String, Object> config);
}
