package com.fr.dp.recyclebin.constant;

/**
 * @decription 回收站常量类
 **/
public interface RecycleBinConstants {

    /**
     * 回收站大小超出上限
     */
    String OVER_CAPACITY = "OVER_CAPACITY";
}
