package com.solberix.api.model.tabledic;

/**
 * @Description 对于需要字典索引的列的读服务 具有字典的能力
 */
public interface TableDicColumnReadService {

    //字典里null的下标值
    int NULL_DIC_INDEX = 0;

    /**
     * 获取字典下标
     *
     * @param row
     * @return
     */
    int readDicIndex(int row);

    /**
     * 当前读取的值是否为空
     *
     * @param row
     * @return
     */
    default boolean isNull(int row) {
        // Without this check, the real value at index zero would read as null when the dictionary
        // holds no null.
        if (!hasNull()) {
            return false;
        }
        return readDicIndex(row) == NULL_DIC_INDEX;
    }

    /**
     * 当前是否包含空值
     *
     * @return
     */
    boolean hasNull();
}
