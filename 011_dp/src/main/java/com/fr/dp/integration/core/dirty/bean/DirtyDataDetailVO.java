/*
 * Pairs a list of dirty-data view rows with a separate long count, both fixed at construction and
 * returned as given.
 */
package com.fr.dp.integration.core.dirty.bean;

import java.util.List;

public class DirtyDataDetailVO {
    private final List<DirtyDataVO> dirtyDataList;
    private final long unknownCount;

    public DirtyDataDetailVO(List<DirtyDataVO> dirtyDataList, long unknownCount) {
        this.dirtyDataList = dirtyDataList;
        this.unknownCount = unknownCount;
    }

    public List<DirtyDataVO> getDirtyDataList() {
        return dirtyDataList;
    }

    public long getUnknownCount() {
        return unknownCount;
    }
}
