package com.fr.dp.conf.bean;

/**
 * @Description 定义开始节点类型: 自定义，默认
 */
public enum StartPointType {
    /**
     * Renaming a constant changes its name() string, which Jackson writes and reads by default.
     */
    CUSTOM,
    DEFAULT
}
