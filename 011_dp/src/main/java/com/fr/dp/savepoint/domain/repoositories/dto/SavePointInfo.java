/*
 * Holds a save point either as one value or as a map from DBTable to per-table save points. isMap
 * tests only the map, and isEmpty is true when both are null. empty() hands out one shared
 * instance with both fields null, cast unchecked to the caller's type.
 */
package com.fr.dp.savepoint.domain.repoositories.dto;

import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.savepoint.domain.dataobject.SavePoint;

import java.util.Map;

/**
 * @Description: 断点
 **/
public class SavePointInfo<T extends SavePoint> {

    private T savePoint;
    private Map<DBTable, T> savePointMap;

    private static final SavePointInfo<?> EMPTY = new SavePointInfo<>();

    private SavePointInfo() {
    }

    public SavePointInfo(T savePoint, Map<DBTable, T> savePointMap) {
        this.savePoint = savePoint;
        this.savePointMap = savePointMap;
    }

    public boolean isMap() {
        return savePointMap != null;
    }

    public boolean isEmpty() {
        return savePoint == null && savePointMap == null;
    }

    public T getSavePoint() {
        return savePoint;
    }

    public Map<DBTable, T> getSavePointMap() {
        return savePointMap;
    }

    public static <T extends SavePoint> SavePointInfo<T> empty() {
        return (SavePointInfo<T>) EMPTY;
    }


}
