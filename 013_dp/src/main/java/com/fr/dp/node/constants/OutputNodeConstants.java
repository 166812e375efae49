/*
 * Byte codes for whether an output node's target table exists or is auto-created.
 */
package com.fr.dp.node.constants;

/**
 * 输出结点的常量
 */
public class OutputNodeConstants {

    /**
     * 输出表是否存在 0-存在 1-不存在，自动创建
     */
    public interface TableMode {

        byte TABLE_EXIST = 0;
        byte AUTO_CREATE = 1;
    }
}
