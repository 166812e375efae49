/*
 * Static registry of factories that build a RecordOperate for a DescType from a RecordContext. By
 * default only ETLCONTEXT is registered, and registerContext adds or replaces entries.
 */
package com.solberix.adapt.record.impl;

import com.solberix.adapt.record.api.RecordOperate;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public class PolarsRecordOperateManager {
    static Map<DescType, Function<RecordContext, RecordOperate>> map = new HashMap<>();

    static {
        map.put(DescType.ETLCONTEXT, ETLContextOperator::new);
    }

    /**
     * Restores the ETLCONTEXT factory and keeps every other registered entry.
     */
    public static void reset() {
        map.put(DescType.ETLCONTEXT, ETLContextOperator::new);
    }

    public static void registerContext(DescType descType, Function<RecordContext, RecordOperate> howToCreate) {
        map.put(descType, howToCreate);
    }

    public static RecordOperate create(DescType descType, RecordContext context) {
        Function<RecordContext, RecordOperate> howToCreate = map.get(descType);
        RecordOperate polarsExecContext = howToCreate == null ? null : howToCreate.apply(context);
        // A missing factory and a factory that returns null both end in
        // UnsupportedOperationException.
        if (polarsExecContext == null) {
            throw new UnsupportedOperationException("unsupported type " + descType.name());
        }
        return polarsExecContext;
    }
}
