/*
 * Keeps a static registry of record types grouped by operation category. Registration appends to a
 * category's list, creating the list on first use. Readers always get a fresh copy, so changing a
 * returned list does not change the registry.
 */
package com.fr.decision.log;

import com.fr.general.RecordType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 模板访问记录的操作类型, 按操作类别(如 execute、export、print)登记
 */
public class DecisionDeclareTypeHelper {

    /**
     * computeIfAbsent on the ConcurrentHashMap creates each category's list atomically, and the
     * copy-on-write lists let readers copy them while other threads register.
     */
    private static final Map<String, List<RecordType>> TYPES = new ConcurrentHashMap<>();

    private DecisionDeclareTypeHelper() {
    }

    /**
     * 登记一个属于该类别的操作类型
     */
    public static void register(String operateType, RecordType recordType) {
        // Duplicates are not filtered, so a type registered twice in a category appears twice.
        TYPES.computeIfAbsent(operateType, k -> new CopyOnWriteArrayList<>()).add(recordType);
    }

    /**
     * @return 该类别的操作类型, 没有时为空列表
     */
    public static List<RecordType> getOperateTypeList(String operateType) {
        List<RecordType> types = TYPES.get(operateType);
        // An unknown category gives a new empty list, never null.
        return types == null ? new ArrayList<>() : new ArrayList<>(types);
    }

    /**
     * @return 所有登记的操作类型
     */
    public static List<RecordType> getAllRecordType() {
        List<RecordType> result = new ArrayList<>();
        // Categories come out in the map's iteration order, not in registration order. A type
        // registered under several categories appears once for each.
        for (List<RecordType> types : TYPES.values()) {
            result.addAll(types);
        }
        return result;
    }
}
