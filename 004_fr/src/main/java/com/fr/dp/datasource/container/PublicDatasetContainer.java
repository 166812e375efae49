package com.fr.dp.datasource.container;

import com.fr.dp.datasource.exception.DatasourceErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.param.DPParam;
import com.fr.dp.util.StringUtils;
import com.fr.third.guava.cache.Cache;
import com.fr.third.guava.cache.CacheBuilder;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Holds public data tables together with the parameter values a run gives them, under a random
 * id the reading side is handed instead of the table id.
 */
public enum PublicDatasetContainer {
    INSTANCE;

    private static final int CONTAINER_SIZE = 1024;

    /**
     * At most 1024 entries, each dropped after an hour without access.
     */
    private final Cache<String, PublicDataEntity> container = CacheBuilder
            .newBuilder()
            .maximumSize(CONTAINER_SIZE)
            .expireAfterAccess(1, TimeUnit.HOURS)
            .build();

    /**
     * Stores the table with the values of the params and returns the id to read it by.
     */
    public String addPublicDataEntity(String tableId, List<DPParam> params) {
        Map<String, Object> values = new HashMap<>();
        if (params != null) {
            for (DPParam param : params) {
                values.put(param.getName(), param.getValue());
            }
        }
        String id = UUID.randomUUID().toString();
        container.put(id, new PublicDataEntity(tableId, values));
        return id;
    }

    /**
     * An unknown, expired or evicted id throws TABLE_DATA_REMOVED_ERROR.
     */
    public PublicDataEntity getPublicDataEntity(String id) {
        if (StringUtils.isEmpty(id)) {
            throw FineDPException.asException(DatasourceErrorCode.TABLE_DATA_NAME_INVALID);
        }
        return Optional.ofNullable(container.getIfPresent(id)).orElseThrow(() ->
                FineDPException.asException(DatasourceErrorCode.TABLE_DATA_REMOVED_ERROR));
    }

    /**
     * A public data table and the parameter values given for it, by parameter name.
     */
    public static class PublicDataEntity {

        private final String tableId;

        private final Map<String, Object> params;

        public PublicDataEntity(String tableId, Map<String, Object> params) {
            this.tableId = tableId;
            this.params = Collections.unmodifiableMap(params);
        }

        public String getTableId() {
            return tableId;
        }

        public Map<String, Object> getParams() {
            return params;
        }
    }
}
