/*
 * Configuration that holds raw SQL text, and the JSON default subtype when no type is given. The
 * text can be encrypted or decrypted in place, rendered with parameters into a new config, checked
 * for being non-empty, and passed with its sqlType to SqlExecutor.
 */
package com.fr.dp.devwork.entity;

import com.fr.dp.datasource.executor.SqlExecutor;
import com.fr.dp.datasource.util.SqlUtil;
import com.fr.dp.devwork.check.DevCheckUtils;
import com.fr.dp.param.DPParam;
import com.fr.dp.param.ParamRenderUtil;
import com.fr.dp.util.EncryptUtil;
import com.fr.dp.util.StringUtils;
import com.fr.dp.validaty.ValidityResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SQL配置
 *
 */
public class SQLConfig implements DataBaseConfig {

    public static final String TYPE = "SQL";
    private String sql;
    /**
     * Kept when the no-argument or single-argument constructor is used, or when the JSON does not
     * set it.
     */
    private String sqlType = "multipleSql";

    public SQLConfig() {
    }

    public SQLConfig(String sql) {
        this.sql = sql;
    }

    public SQLConfig(String sql, String sqlType) {
        this.sql = sql;
        this.sqlType = sqlType;
    }

    @Override
    public String getType() {
        return TYPE;
    }

    public String getSql() {
        return sql;
    }

    public String getSqlType() {
        return sqlType;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public void setSqlType(String sqlType) {
        this.sqlType = sqlType;
    }

    @Override
    public void decrypt(String decryptType) {
        // Overwrites sql in place, so it should be applied only to text that was encrypted with
        // the same type.
        this.sql = EncryptUtil.decrypt(this.sql, decryptType);
    }

    @Override
    public void encrypt(String encryptType) {
        this.sql = EncryptUtil.encrypt(this.sql, encryptType);
    }

    @Override
    public DataBaseConfig executeRender(List<DPParam> params) {
        // clearSqlLonely runs before rendering. The result is a new config that keeps sqlType and
        // leaves this one unchanged.
        return new SQLConfig(ParamRenderUtil.renderParam(StringUtils.clearSqlLonely(this.sql), params), this.sqlType);
    }

    @Override
    public void executeCheck(List<ValidityResult> results) {
        if (!DevCheckUtils.check(this.sql)) {
            results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("Dec-Plugin_Prep_Executor_Check_Sql")));
        }
    }

    @Override
    public Map<String, Object> buildConfig(String connectionName) {
        Map<String, Object> config = new HashMap<>();
        config.put("contentType", TYPE);
        // formatSemicolon is applied only to the map's copy. createDataBaseExecutor passes the
        // stored text unchanged.
        config.put("sql", SqlUtil.formatSemicolon(sql));
        return config;
    }

    @Override
    public SqlExecutor createDataBaseExecutor(String connectionName) {
        return new SqlExecutor(connectionName, sql, this.sqlType);
    }
}
