package com.lorbenex.polars.api.lake;

/**
 * Each LakeWriteInfo subclass returns one fixed constant from getWriteMode.
 */
public enum LakeWriteMode {
    /**
     * Append操作
     * 将Block数据直接追加到表中
     */
    APPEND,
    /**
     * 更新写入
     * 更新已存在的数据 插入不存在的数据
     */
    UPSERT,
    /**
     * 更新写入
     * 用Block中的数据 覆盖表和分区
     */
    OVERWRITE,
    /**
     * 原子写入 删除已存在的数据 通过主键
     */
    DELETE,
    /**
     * 用户的操作方式和DELETE一致 但是内部会存 INSERT|DELETE 到两个独立的delta文件进行存储
     */
    DELTA;

}
