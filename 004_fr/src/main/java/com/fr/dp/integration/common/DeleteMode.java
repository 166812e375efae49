package com.fr.dp.integration.common;

/**
 * 删除模式
 */
public interface DeleteMode {
    /**
     * These are plain int codes, not an enum, so callers compare the raw values 0, 1 and 2.
     */
    int DELETE = 0; //直接删除

    int MARK = 1; //标识删除

    int IGNORE = 2; //不处理，直接忽略
}
