package com.fr.dp.datasource.di.rdbms.read.util;

import com.fr.dp.integration.common.DIConstant;
import com.fr.dp.util.Configuration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Splits a pretreated RDBMS reader configuration into task slices. Every slice carries its own
 * "queryConfig" at the top level, which the reader task runs.
 * <p>
 * Only a TABLE read with concurrentRead on, a split key and adviceNumber above one is split
 * (see SingleTableSplitUtil); every other read gives one slice.
 */
public final class ReaderSplitUtil {

    static final String SPLIT_PK = "splitPk";
    static final String CONCURRENT_READ = "concurrentRead";
    static final String QUERY_CONFIG = "queryConfig";

    private ReaderSplitUtil() {
    }

    public static List<Configuration> doSplit(Configuration originalConfig, int adviceNumber) {
        Map<String, Object> queryConfig = OriginalConfPretreatmentUtil.getQueryConfig(originalConfig);
        List<String> querySqls = splitQueries(originalConfig, queryConfig, adviceNumber);
        List<Configuration> slices = new ArrayList<>();
        if (querySqls.isEmpty()) {
            Configuration slice = originalConfig.clone();
            slice.set(QUERY_CONFIG, queryConfig);
            slices.add(slice);
            return slices;
        }
        for (String querySql : querySqls) {
            Map<String, Object> sliceQueryConfig = new HashMap<>(queryConfig);
            sliceQueryConfig.put(OriginalConfPretreatmentUtil.QUERY_SQL, querySql);
            Configuration slice = originalConfig.clone();
            slice.set(QUERY_CONFIG, sliceQueryConfig);
            slices.add(slice);
        }
        return slices;
    }

    /**
     * Query texts of the slices of a splittable TABLE read, or an empty list when the read is
     * not split.
     */
    private static List<String> splitQueries(Configuration originalConfig, Map<String, Object> queryConfig, int adviceNumber) {
        if (!OriginalConfPretreatmentUtil.isTableMode(queryConfig) || adviceNumber <= 1
                || !Boolean.TRUE.equals(queryConfig.get(CONCURRENT_READ))) {
            return Collections.emptyList();
        }
        String splitPk = (String) queryConfig.get(SPLIT_PK);
        if (splitPk == null || splitPk.trim().isEmpty()) {
            return Collections.emptyList();
        }
        return SingleTableSplitUtil.genSplitSql(originalConfig.getString(DIConstant.FR_CONNECTION_NAME),
                (String) queryConfig.get(DIConstant.TABLE), (String) queryConfig.get(OriginalConfPretreatmentUtil.WHERE),
                splitPk.trim(), adviceNumber);
    }

    /**
     * What the pre-check looks at: "splitPk" (empty unless a concurrent TABLE read) and
     * "connection", one entry holding the query config of the read.
     */
    public static Configuration doPreCheckSplit(Configuration originalConfig) {
        Map<String, Object> queryConfig = OriginalConfPretreatmentUtil.getQueryConfig(originalConfig);
        Configuration result = Configuration.newDefault();
        String splitPk = "";
        if (OriginalConfPretreatmentUtil.isTableMode(queryConfig) && Boolean.TRUE.equals(queryConfig.get(CONCURRENT_READ))
                && queryConfig.get(SPLIT_PK) != null) {
            splitPk = ((String) queryConfig.get(SPLIT_PK)).trim();
        }
        result.set(SPLIT_PK, splitPk);
        Map<String, Object> connection = new HashMap<>();
        connection.put(QUERY_CONFIG, queryConfig);
        List<Object> connections = new ArrayList<>();
        connections.add(connection);
        result.set(DIConstant.CONN_MARK, connections);
        return result;
    }
}
