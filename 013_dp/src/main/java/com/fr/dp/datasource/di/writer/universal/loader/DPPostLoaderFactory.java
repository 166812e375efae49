/*
 * Maps a configured loader type name to a loader class, creates an instance through ClassUtil by
 * class name, and prepares it with the same configuration it was chosen from.
 */
package com.fr.dp.datasource.di.writer.universal.loader;

import com.fr.dp.datasource.di.writer.universal.loader.sql.SqlLoader;
import com.fr.dp.datasource.di.writer.universal.loader.sql.TxSqlLoader;
import com.fr.dp.util.ClassUtil;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.StringUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DPPostLoaderFactory {

    /**
     * Only the keys "sql" and "txSql" are registered, and lookups match them exactly, including
     * case.
     */
    private static final Map<String, Class<? extends DPPostLoader>> loaderClassMap;

    static {
        Map<String, Class<? extends DPPostLoader>> classMap = new ConcurrentHashMap<>();
        classMap.put("sql", SqlLoader.class);
        classMap.put("txSql", TxSqlLoader.class);
        loaderClassMap = classMap;
    }

    public static DPPostLoader createLoader(String type) {
        // A null type throws NullPointerException from ConcurrentHashMap.get instead of the
        // IllegalArgumentException below.
        Class<? extends DPPostLoader> clazz = loaderClassMap.get(type);
        if (clazz == null) {
            throw new IllegalArgumentException("Unsupported loader type: " + type);
        }

        return ClassUtil.instantiate(clazz.getName(), clazz);
    }

    public static DPPostLoader createLoaderAndInit(Configuration config) {
        String type = config.getString("jobPostLoader");
        // An empty "jobPostLoader" value yields the shared no-op loader, and prepare is not called
        // on it.
        if (StringUtils.isEmpty(type)) {
            return DPPostLoader.EMPTY;
        }

        DPPostLoader loader = DPPostLoaderFactory.createLoader(type);
        // Loaders come back already prepared, so callers can go straight to load.
        loader.prepare(config);
        return loader;
    }

    private DPPostLoaderFactory() {
    }
}
