/*
 * Configuration for calling a stored procedure. It holds the location, the procedure name, the
 * input parameter beans and how results are read: a query result by index or a named cursor.
 * executeRender produces a rendered copy, executeCheck validates the fields, and buildConfig and
 * createDataBaseExecutor both branch on the result type.
 */
package com.fr.dp.devwork.entity;

import com.fr.dp.config.domain.entities.bean.ProcedureParamBean;
import com.fr.dp.datasource.executor.ProcedureCursorExecutor;
import com.fr.dp.datasource.executor.ProcedureExecutor;
import com.fr.dp.datasource.executor.ProcedureQueryExecutor;
import com.fr.dp.devwork.check.DevCheckUtils;
import com.fr.dp.param.DPParam;
import com.fr.dp.util.StringUtils;
import com.fr.dp.validaty.ValidityResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * 存储过程配置
 *
 */
public class ProcedureConfig implements DataBaseConfig {

    /**
     * Used both as the JSON subtype name in DataBaseConfig and as contentType in buildConfig.
     */
    public static final String TYPE = "PROCEDURE";
    private String database;
    private String schema;
    private String procedureName;
    /**
     * Null is allowed. createDataBaseExecutor then uses the plain ProcedureExecutor, while
     * buildConfig takes the cursor branch.
     */
    private ResultType resultType;
    private String cursor;
    /**
     * Only read for QUERY results. executeCheck requires it to be greater than zero.
     */
    private int index;
    private List<ProcedureParamBean> inParams;

    @Override
    public String getType() {
        return TYPE;
    }

    public String getDatabase() {
        return database;
    }

    public void setDatabase(String database) {
        this.database = database;
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public String getProcedureName() {
        return procedureName;
    }

    public void setProcedureName(String procedureName) {
        this.procedureName = procedureName;
    }

    public ResultType getResultType() {
        return resultType;
    }

    public void setResultType(ResultType resultType) {
        this.resultType = resultType;
    }

    /**
     * The name must match a constant exactly, "QUERY" or "CURSOR". Any other text makes valueOf
     * throw IllegalArgumentException.
     */
    public void setResultType(String resultType) {
        this.resultType = resultType == null ? null : ResultType.valueOf(resultType);
    }

    public String getCursor() {
        return cursor;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public List<ProcedureParamBean> getInParams() {
        return inParams;
    }

    public void setInParams(List<ProcedureParamBean> inParams) {
        this.inParams = inParams;
    }

    /**
     * Procedure settings are held as plain text, so neither hook changes any field.
     */
    @Override
    public void decrypt(String decryptType) {

    }

    @Override
    public void encrypt(String encryptType) {

    }

    @Override
    public DataBaseConfig executeRender(List<DPParam> params) {
        // A new object is built so this config keeps its unrendered parameter values. Only the
        // parameter beans are rendered, and every other field is copied as is.
        ProcedureConfig procedureConfig = new ProcedureConfig();
        procedureConfig.setDatabase(database);
        procedureConfig.setSchema(schema);
        procedureConfig.setProcedureName(procedureName);
        procedureConfig.setInParams(inParams.stream().map(param -> param.renderParam(params)).collect(Collectors.toList()));
        procedureConfig.setResultType(resultType);
        procedureConfig.setCursor(cursor);
        procedureConfig.setIndex(index);
        return procedureConfig;
    }

    @Override
    public void executeCheck(List<ValidityResult> results) {
        // A missing name returns at once, so it is the only failure reported. With a null
        // resultType, only the name is checked.
        if (!DevCheckUtils.check(procedureName)) {
            results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("FDL_DataDev_Executor_Check_Procedure_Name")));
            return;
        }
        if (resultType == ResultType.QUERY) {
            if (index <= 0) {
                results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("FDL_DataDev_Executor_Check_Procedure_Query_Index")));
            }
        } else if (resultType == ResultType.CURSOR) {
            if (StringUtils.isEmpty(cursor)) {
                results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("FDL_DataDev_Executor_Check_Procedure_Cursor")));
            }
        }
    }

    @Override
    public Map<String, Object> buildConfig(String connectionName) {
        Map<String, Object> config = new HashMap<>();
        config.put("contentType", TYPE);
        config.put("database", database);
        config.put("schema", schema);
        config.put("procedureName", procedureName);
        // params and paramValues are parallel lists in inParams order, so position i in each
        // belongs to the same parameter.
        config.put("params", inParams.stream().map(ProcedureParamBean::getName).collect(Collectors.toList()));
        config.put("paramValues", inParams.stream().map(ProcedureParamBean::getValue).collect(Collectors.toList()));
        // Any value other than QUERY, including null, falls into the cursor branch.
        if (resultType == ResultType.QUERY) {
            config.put("resultType", "query");
            config.put("queryIndex", index);
        } else {
            config.put("resultType", "cursor");
            config.put("cursor", cursor);
        }
        return config;
    }

    @Override
    public ProcedureExecutor createDataBaseExecutor(String connectionName) {
        if (resultType == null) {
            return new ProcedureExecutor(connectionName, database, schema, procedureName, inParams);
        }
        if (resultType == ResultType.QUERY) {
            return new ProcedureQueryExecutor(connectionName, database, schema, procedureName, inParams, index);
        }
        return new ProcedureCursorExecutor(connectionName, database, schema, procedureName, inParams, cursor);
    }

    public enum ResultType {
        QUERY,
        CURSOR
    }
}
