package com.fr.dp.config.type;

/**
 * 工作类型
 *
 */
public enum WorkType {
    /**
     * timing work
     */
    TIMING;
}
