package com.fr.data.impl.restriction;

/**
 * 数据集相关的限制场景
 */
public enum DSRestrictionScene {
    /**
     * 取数行数
     */
    ROW_COUNT
}
