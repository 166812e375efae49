/*
 * Holds parameter-bound copies of table data in an in-memory cache under random UUID keys, so
 * later calls can fetch them by key. addTableData clones the given table data, fills its
 * parameters from the DP params, stores the clone and returns the key. getTableData reads without
 * removing, while getTableDataAndRemove reads once and evicts. Entries disappear after an hour
 * without access or when the cache exceeds 1024 entries, after which lookups throw
 * TABLE_DATA_REMOVED_ERROR.
 */
package com.fr.dp.datasource.util;

import com.fr.base.StoreProcedureParameter;
import com.fr.base.TableData;
import com.fr.dp.datasource.exception.DatasourceErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.param.DPParam;
import com.fr.dp.param.ParamRenderUtil;
import com.fr.dp.util.StringUtils;
import com.fr.script.Calculator;
import com.fr.stable.ParameterProvider;
import com.fr.third.guava.cache.Cache;
import com.fr.third.guava.cache.CacheBuilder;

import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public enum ServerDatasetContainer {
    INSTANCE;

    private static final int CONTAINER_SIZE = 1024;
    /**
     * One cache shared by every caller through the enum singleton.
     */
    Cache<String, TableData> container = CacheBuilder
            .newBuilder()
            .maximumSize(CONTAINER_SIZE)
            .expireAfterAccess(1, TimeUnit.HOURS)
            .build();

    public String addTableData(TableData tableData, List<DPParam> params) {
        String id = UUID.randomUUID().toString();
        try {
            // Parameters are set on the clone, so the caller's table data keeps its own values.
            TableData cloneTableData = (TableData) tableData.clone();
            ParameterProvider[] parameters = cloneTableData.getParameters(Calculator.createCalculator());
            for (ParameterProvider parameter : parameters) {
                // 未给出参数值的存储过程参数, 单独构造
                if (parameter instanceof StoreProcedureParameter && getParamValue(parameter.getName(), params) == null) {
                    parameter.setValue(new StoreProcedureParameter());
                } else {
                    // Any other parameter without a rendered value fails the whole call with
                    // PARAM_NOT_FOUND, and nothing is stored.
                    String value = Optional.ofNullable(getParamValue(parameter.getName(), params)).orElseThrow(() ->
                            FineDPException.asException(DatasourceErrorCode.PARAM_NOT_FOUND, String.format("Parameter [%s] not found!", parameter.getName())));
                    parameter.setValue(value);
                }
            }
            container.put(id, cloneTableData);
            return id;
        } catch (CloneNotSupportedException e) {
            throw FineDPException.asException(DatasourceErrorCode.PARAM_RENDER_ERROR, "Parameter render error!", e);
        }
    }

    private String getParamValue(String paramName, List<DPParam> params) {
        // A parameter named region is rendered as ${region} against the params; a null result is
        // treated as missing by addTableData.
        return ParamRenderUtil.renderParam("${" + paramName + "}", params);
    }

    public TableData getTableData(String name) {
        if (StringUtils.isEmpty(name)) {
            throw FineDPException.asException(DatasourceErrorCode.TABLE_DATA_NAME_INVALID);
        }
        return Optional.ofNullable(container.getIfPresent(name)).orElseThrow((() ->
                FineDPException.asException(DatasourceErrorCode.TABLE_DATA_REMOVED_ERROR)));
    }

    public TableData getTableDataAndRemove(String name) {
        if (StringUtils.isEmpty(name)) {
            throw FineDPException.asException(DatasourceErrorCode.TABLE_DATA_NAME_INVALID);
        }
        // Reading and then invalidating lets each stored entry be consumed once through this
        // method.
        TableData tableData = container.getIfPresent(name);
        if (tableData != null) {
            container.invalidate(name);
            return tableData;
        } else {
            throw FineDPException.asException(DatasourceErrorCode.TABLE_DATA_REMOVED_ERROR);
        }
    }
}
