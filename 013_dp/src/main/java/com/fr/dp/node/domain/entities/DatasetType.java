/*
 * Maps the datasource type strings of the three dataset kinds to constants. The lookup map is
 * built once, when the enum loads, and is unmodifiable.
 */
package com.fr.dp.node.domain.entities;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public enum DatasetType {
    /**
     * 服务器数据集
     */
    SERVER_DATASET("serverdataset"),
    /**
     * 本地公共数据集
     */
    PUBLIC_BI_DATASET("publicdataset"),
    /**
     * 远程公共数据集
     */
    REMOTE_PUBLIC_BI_DATASET("finepublicdataset");

    private final String dsType;

    private static final Map<String, DatasetType> datasetTypeMap;

    static {
        Map<String, DatasetType> map = new HashMap<>();
        for (DatasetType instance : DatasetType.values()) {
            map.put(instance.dsType, instance);
        }
        datasetTypeMap = Collections.unmodifiableMap(map);
    }

    DatasetType(String dsType){
        this.dsType = dsType;
    }

    static DatasetType get(String dsType) {
        // The match is exact and case-sensitive, and an unknown or null string gives null, which
        // callers compare with ==.
        return datasetTypeMap.get(dsType);
    }
}
