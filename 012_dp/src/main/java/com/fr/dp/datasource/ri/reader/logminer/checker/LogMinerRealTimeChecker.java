/*
 * Holds the Oracle column type names that LogMiner capture does not accept, plus a
 * case-insensitive lookup over that set.
 */
package com.fr.dp.datasource.ri.reader.logminer.checker;

import com.fr.third.guava.collect.Sets;

import java.util.Collections;
import java.util.Set;

/**
 * logminer实时检查
 */
public class LogMinerRealTimeChecker {
    /**
     * blob,clob等字段
     */
    public static final Set<String> LOG_MINER_NOT_SUPPORTED_TYPE_NAMES = Collections.unmodifiableSet(
            Sets.newHashSet(new String[]{"BFILE", "LONG", "LONG RAW", "RAW", "BLOB", "CLOB", "NCLOB"}));


    /**
     * 是否为logminer不支持的字段类型
     */
    public static boolean isLogMinerNotSupportedType(String typeName) {
        // Upper-cases the input before the lookup, so "clob" and "Clob" both match; a null
        // typeName throws NullPointerException.
        return LOG_MINER_NOT_SUPPORTED_TYPE_NAMES.contains(typeName.toUpperCase());
    }
}
